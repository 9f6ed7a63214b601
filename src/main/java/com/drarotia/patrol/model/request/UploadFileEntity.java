/*
 * Plain holder for a token, task log id and checkpoint id, read and written only through its
 * setters and getters. Unlike the submit entities beside it, it is not Parcelable.
 */
package com.drarotia.patrol.model.request;

public class UploadFileEntity {
    /**
     * token : string
     * taskLogId : string
     * checkPointId : string
     */

    private String token;
    private String taskLogId;
    private String checkPointId;

    public void setToken(String token) {
        this.token = token;
    }

    public void setTaskLogId(String taskLogId) {
        this.taskLogId = taskLogId;
    }

    public void setCheckPointId(String checkPointId) {
        this.checkPointId = checkPointId;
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

}
