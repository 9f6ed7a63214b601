/*
 * Holds a parsed user-info reply: an error code and message, plus a result with a token, name,
 * phone and the pname and call fields, all read only through getters.
 */
package com.drarotia.patrol.model;

public class UserInfoEntity {

    /**
     * errorCode : 0
     * errorMessage : string
     * result : {"token":"string","name":"string","phone":"string","pname":"string","call":"string"}
     */

    private int errorCode;
    private String errorMessage;
    /**
     * Null when the reply carries no result object, so test errorCode before calling
     * getResult().getToken().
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
         * token : string
         * name : string
         * phone : string
         * pname : string
         * call : string
         */

        private String token;
        private String name;
        private String phone;
        private String pname;
        private String call;

        /**
         * The token exactly as received. Nothing here stores or refreshes it.
         */
        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPname() {
            return pname;
        }

        public String getCall() {
            return call;
        }
    }
}
