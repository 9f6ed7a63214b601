/*
 * Holds the parsed detail of one follow-up: who created it and when, its state, text and image,
 * plus a list of attached entries that each carry their own user, text, time and image. None of
 * these classes is Parcelable, so this data cannot be put into an Intent as a Parcelable.
 */
package com.drarotia.patrol.model;

import java.util.List;

public class FollowUpInfoEntity {

    /**
     * errorCode : 0
     * result : {"creatUser":"string","creatTime":"string","state":0,"content":"string","image":"string",
     *           "gjBeizhuList":[{"user":"string","content":"string","creatTime":"string","image":"string"}]}
     */

    private int errorCode;
    /**
     * Null unless the parser sets it; readers of getResult should check it, as MsgDetailActivity
     * does for its own reply type.
     */
    private ResultEntity result;

    public int getErrorCode() {
        return errorCode;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * creatUser : string
         * creatTime : string (epoch seconds)
         * state : 0 open, 1 complete
         * content : string
         * image : string (url)
         * gjBeizhuList : [...]
         */

        private String creatUser;
        private String creatTime;
        /**
         * Kept as an int, unlike the string states in the history models, so comparisons are
         * numeric.
         */
        private int state;
        private String content;
        private String image;
        /**
         * Null unless the parser fills it, so callers should check before iterating.
         */
        private List<GjBeizhuListEntity> gjBeizhuList;

        public String getCreatUser() {
            return creatUser;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public int getState() {
            return state;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public List<GjBeizhuListEntity> getGjBeizhuList() {
            return gjBeizhuList;
        }

        public static class GjBeizhuListEntity {
            /**
             * user : string
             * content : string
             * creatTime : string (epoch seconds)
             * image : string (url)
             */

            private String user;
            private String content;
            private String creatTime;
            private String image;

            public String getUser() {
                return user;
            }

            public String getContent() {
                return content;
            }

            public String getCreatTime() {
                return creatTime;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
