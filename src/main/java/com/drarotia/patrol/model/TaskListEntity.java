/*
 * Holds a parsed task-list reply: an error code and a list of tasks, each with an id, a name and a
 * content string.
 */
package com.drarotia.patrol.model;

import java.util.List;

public class TaskListEntity {

    /**
     * errorCode : 0
     * result : [{"taskId":"string","name":"string","content":"string"}]
     */

    private int errorCode;
    /**
     * The result is a bare array. It stays null when the key is absent, so callers must guard
     * before iterating.
     */
    private List<ResultEntity> result;

    public int getErrorCode() {
        return errorCode;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * taskId : string
         * name : string
         * content : string
         */

        private String taskId;
        private String name;
        private String content;

        /**
         * The task's id as sent by the server, kept as a string.
         */
        public String getTaskId() {
            return taskId;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
