/*
 * Holds the token, task log id, checkpoint id and a type string that submitTaskTime turns into its
 * JSON body with Gson. Gson reads the fields directly, so the field names are the JSON keys, and a
 * field left null is left out of the body.
 */
package com.drarotia.patrol.model.request;

public class SubmitTimeEntity {

    /**
     * token : string
     * taskLogId : string
     * checkPointId : string
     * type : string
     */

    private String token;
    private String taskLogId;
    private String checkPointId;
    private String type;

    public void setToken(String token) {
        this.token = token;
    }

    public void setTaskLogId(String taskLogId) {
        this.taskLogId = taskLogId;
    }

    public void setCheckPointId(String checkPointId) {
        this.checkPointId = checkPointId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public String getTaskLogId() {
        return taskLogId;
    }

    public String getCheckPointId() {
        return checkPointId;
    }

    public String getType() {
        return type;
    }
}
