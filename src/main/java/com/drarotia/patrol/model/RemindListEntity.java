/*
 * Holds a parsed remind-list reply: an error code and, as the result itself, a list of reminds,
 * each tying a content text to a task and check point, with a remind time and a creation time.
 */
package com.drarotia.patrol.model;

import java.util.List;

public class RemindListEntity {

    /**
     * errorCode : 0
     * result : [{"remindId":"string","taskId":"string","checkPointId":"string","content":"string","remindTime":"string","creatTime":"string"}]
     */

    private int errorCode;
    /**
     * Unlike the other replies, the result here is the array itself rather than an object. It
     * stays null when the key is absent.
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
         * remindId : string
         * taskId : string
         * checkPointId : string
         * content : string
         * remindTime : string (epoch seconds)
         * creatTime : string (epoch seconds)
         */

        private String remindId;
        private String taskId;
        private String checkPointId;
        private String content;
        private String remindTime;
        /**
         * Both times are strings of epoch seconds, while the CommonUtils formatters take
         * milliseconds. For example, "1500000000" is parsed and multiplied by 1000 to give
         * 1500000000000 before formatting.
         */
        private String creatTime;

        public String getRemindId() {
            return remindId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getCheckPointId() {
            return checkPointId;
        }

        public String getContent() {
            return content;
        }

        public String getRemindTime() {
            return remindTime;
        }

        public String getCreatTime() {
            return creatTime;
        }
    }
}
