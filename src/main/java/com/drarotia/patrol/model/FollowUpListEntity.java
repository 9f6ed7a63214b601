/*
 * Holds a list of follow-up summaries, each with an id, text, last updater, update time and
 * numeric state. result is a JSON array, so it maps to a List rather than to a single object.
 */
package com.drarotia.patrol.model;

import java.util.List;

public class FollowUpListEntity {

    /**
     * errorCode : 0
     * result : [{"genjinId":"string","content":"string","updataUser":"string","updataTime":"string","state":0}]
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
         * genjinId : string
         * content : string
         * updataUser : string
         * updataTime : string (epoch seconds)
         * state : 0 open, 1 complete
         */

        private String genjinId;
        private String content;
        private String updataUser;
        /**
         * Kept as a string of seconds; a caller parses it and multiplies by 1000, as
         * MsgListAdapter does for notice times.
         */
        private String updataTime;
        /**
         * Numeric, unlike HistoryListEntity, whose state is a string.
         */
        private int state;

        public String getGenjinId() {
            return genjinId;
        }

        public String getContent() {
            return content;
        }

        public String getUpdataUser() {
            return updataUser;
        }

        public String getUpdataTime() {
            return updataTime;
        }

        public int getState() {
            return state;
        }
    }
}
