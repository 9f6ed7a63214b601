/*
 * Holds the parsed reply for one notice: an error code, a server message, and the notice's id,
 * title, body and time. MsgDetailActivity reads only errorCode and result, and treats a null
 * result as a failed request even when errorCode is zero.
 */
package com.drarotia.patrol.model;

public class MsgInfoEntity {

    /**
     * errorCode : 0
     * errorMessage : string
     * result : {"noticeId":"string","title":"string","content":"string","time":"string"}
     */

    private int errorCode;
    /**
     * Holds the server's text for a non-zero errorCode; MsgDetailActivity shows its own request
     * error instead.
     */
    private String errorMessage;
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
         * noticeId : string
         * title : string
         * content : string
         * time : string (epoch seconds)
         */

        private String noticeId;
        private String title;
        private String content;
        private String time;

        public String getNoticeId() {
            return noticeId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
