/*
 * Holds the parsed reply for one check point's follow-ups: an error code, the point's own summary
 * and one summary per check item. Fields are private and have getters only, so values come from
 * whatever builds the object and callers can only read them. Only the check-item level is
 * Parcelable, so a single item can travel in an Intent or Bundle while the outer objects cannot.
 */
package com.drarotia.patrol.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FollowPointEntity {

    /**
     * errorCode : 0
     * result : {"content":"string","creatUser":"string","creatTime":"string","count":0,
     *           "checkItemList":[{"checkItemId":"string","content":"string","creatUser":"string","creatTime":"string","count":0}]}
     */

    private int errorCode;
    /**
     * Stays null unless the parser sets it, so callers should check it before reading.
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
         * content : string (latest follow-up of the point)
         * creatUser : string
         * creatTime : string (epoch seconds)
         * count : 0
         * checkItemList : [...]
         */

        private String content;
        private String creatUser;
        private String creatTime;
        private int count;
        private List<CheckItemListEntity> checkItemList;

        public String getContent() {
            return content;
        }

        public String getCreatUser() {
            return creatUser;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public int getCount() {
            return count;
        }

        public List<CheckItemListEntity> getCheckItemList() {
            return checkItemList;
        }

        /**
         * Parcelable lets one item be put into an Intent or Bundle; the Parcel constructor must
         * read the fields in the same order that writeToParcel wrote them.
         */
        public static class CheckItemListEntity implements Parcelable {
            /**
             * checkItemId : string
             * content : string
             * creatUser : string
             * creatTime : string (epoch seconds)
             * count : 0
             */

            private String checkItemId;
            private String content;
            private String creatUser;
            private String creatTime;
            private int count;

            public String getCheckItemId() {
                return checkItemId;
            }

            public String getContent() {
                return content;
            }

            public String getCreatUser() {
                return creatUser;
            }

            public String getCreatTime() {
                return creatTime;
            }

            public int getCount() {
                return count;
            }

            @Override
            public int describeContents() {
                // Zero means the parcel carries no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order is checkItemId, content, creatUser, creatTime, then count; a new
                // field has to be added at the same point here and in the Parcel constructor.
                dest.writeString(this.checkItemId);
                dest.writeString(this.content);
                dest.writeString(this.creatUser);
                dest.writeString(this.creatTime);
                dest.writeInt(this.count);
            }

            public CheckItemListEntity() {
            }

            /**
             * Reads back in exactly the write order; any mismatch would shift every later value
             * into the wrong field.
             */
            protected CheckItemListEntity(Parcel in) {
                this.checkItemId = in.readString();
                this.content = in.readString();
                this.creatUser = in.readString();
                this.creatTime = in.readString();
                this.count = in.readInt();
            }

            /**
             * Android looks this static field up by name when unparcelling the class, e.g. through
             * getParcelableExtra or createTypedArrayList.
             */
            public static final Parcelable.Creator<CheckItemListEntity> CREATOR = new Parcelable.Creator<CheckItemListEntity>() {
                @Override
                public CheckItemListEntity createFromParcel(Parcel source) {
                    return new CheckItemListEntity(source);
                }

                @Override
                public CheckItemListEntity[] newArray(int size) {
                    // newArray only allocates; its entries start as null.
                    return new CheckItemListEntity[size];
                }
            };
        }
    }
}
