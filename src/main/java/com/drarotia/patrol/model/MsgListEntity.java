/*
 * Holds a parsed notice-list reply: an error code and message, plus a result with the fetch time
 * and a list of notices, each holding an id, a title and a time as strings. The fields have no
 * setters, so their values come only from a reflective JSON parser such as the Gson call in
 * CustomRequest.
 */
package com.drarotia.patrol.model;

import java.util.List;

public class MsgListEntity {

    /**
     * errorCode : 0
     * errorMessage : string
     * result : {"getTime":"string","noticeList":[{"noticeId":"string","title":"string","time":"string"}]}
     */

    private int errorCode;
    private String errorMessage;
    /**
     * Null when the reply has no result key, because Gson leaves an absent field at its default,
     * so check errorCode before reading it.
     */
    private ResultEntity result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * getTime : string (epoch seconds of this fetch)
         * noticeList : [...]
         */

        private String getTime;
        /**
         * Null rather than empty when the key is missing. Times are strings of epoch seconds and
         * must be parsed and multiplied by 1000 before CommonUtils formats them.
         */
        private List<NoticeListEntity> noticeList;

        public String getGetTime() {
            return getTime;
        }

        public List<NoticeListEntity> getNoticeList() {
            return noticeList;
        }

        public static class NoticeListEntity {
            /**
             * noticeId : string
             * title : string
             * time : string (epoch seconds)
             */

            private String noticeId;
            private String title;
            private String time;

            public String getNoticeId() {
                return noticeId;
            }

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
