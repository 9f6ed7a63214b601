/*
 * Holds a list of history summaries, each with an id, end time, progress and state. All four are
 * kept as strings, so callers convert them before using them as numbers or times.
 */
package com.drarotia.patrol.model;

import java.util.List;

public class HistoryListEntity {

    /**
     * errorCode : 0
     * result : [{"taskLogId":"string","endTime":"string","progress":"string","state":"string"}]
     */

    private int errorCode;
    private List<ResultEntity> result;

    public int getErrorCode() {
        return errorCode;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * taskLogId : string
         * endTime : string (epoch seconds)
         * progress : string (0..1)
         * state : string ("1" normal, "2" abnormal)
         */

        private String taskLogId;
        private String endTime;
        /**
         * Stored as text, so numeric use needs parsing, e.g. Double.parseDouble("0.5") gives 0.5.
         */
        private String progress;
        private String state;

        public String getTaskLogId() {
            return taskLogId;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getProgress() {
            return progress;
        }

        public String getState() {
            return state;
        }
    }
}
