/*
 * Holds the parsed detail of one history entry as a list of check points. Each point has a title,
 * numeric state, inspection time, description, image addresses and check items, and each item has
 * a name and a string state. Both the point and the item classes are Parcelable, and a point
 * writes its items with writeTypedList, so a whole point can travel in an Intent together with its
 * items and image list. The point's Parcel constructor rebuilds the items through the item class's
 * CREATOR.
 */
package com.drarotia.patrol.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HistoryInfoEntity {

    /**
     * errorCode : 0
     * result : {"checkPointList":[...]}
     */

    private int errorCode;
    /**
     * Null unless the parser sets it, so callers check it before reading the point list.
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
         * checkPointList : [
         *     {
         *       "title": "string",
         *       "state": 0,
         *       "inspectTime": "string",
         *       "description": "string",
         *       "checkImageUrl": ["string"],
         *       "checkItemList": [
         *         {
         *           "name": "string",
         *           "state": "string"
         *         }
         *       ]
         *     }
         *   ]
         */

        private List<CheckPointListEntity> checkPointList;

        public List<CheckPointListEntity> getCheckPointList() {
            return checkPointList;
        }

        /**
         * A point is passed whole, with its image list and nested items, so everything it holds
         * must go through writeToParcel and come back in the same order.
         */
        public static class CheckPointListEntity implements Parcelable {

            private String title;
            /**
             * An int here, while CheckItemListEntity keeps its state as a string, so the two
             * levels are compared differently.
             */
            private int state;
            private String inspectTime;
            private String description;
            private List<String> checkImageUrl;
            private List<CheckItemListEntity> checkItemList;

            public String getTitle() {
                return title;
            }

            public int getState() {
                return state;
            }

            public String getInspectTime() {
                return inspectTime;
            }

            public String getDescription() {
                return description;
            }

            public List<String> getCheckImageUrl() {
                return checkImageUrl;
            }

            public List<CheckItemListEntity> getCheckItemList() {
                return checkItemList;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order is title, state, inspectTime, description, checkImageUrl, then
                // checkItemList; the Parcel constructor below must follow it exactly.
                dest.writeString(this.title);
                dest.writeInt(this.state);
                dest.writeString(this.inspectTime);
                dest.writeString(this.description);
                // writeStringList records a null list as length -1, and createStringArrayList
                // reads that back as null, so a missing image list stays null after the round
                // trip.
                dest.writeStringList(this.checkImageUrl);
                // writeTypedList writes each item through its own writeToParcel without its class
                // name, so reading needs the item CREATOR; a null list is written as -1 and read
                // back as null.
                dest.writeTypedList(this.checkItemList);
            }

            public CheckPointListEntity() {
            }

            protected CheckPointListEntity(Parcel in) {
                this.title = in.readString();
                this.state = in.readInt();
                this.inspectTime = in.readString();
                this.description = in.readString();
                // createStringArrayList builds a new ArrayList, so the rebuilt point does not
                // share its image list with the original.
                this.checkImageUrl = in.createStringArrayList();
                // Uses the nested item CREATOR that matches the writeTypedList call in
                // writeToParcel.
                this.checkItemList = in.createTypedArrayList(CheckItemListEntity.CREATOR);
            }

            /**
             * Android finds this field by name when a point is read with getParcelableExtra or a
             * typed list call.
             */
            public static final Parcelable.Creator<CheckPointListEntity> CREATOR = new Parcelable.Creator<CheckPointListEntity>() {
                @Override
                public CheckPointListEntity createFromParcel(Parcel source) {
                    return new CheckPointListEntity(source);
                }

                @Override
                public CheckPointListEntity[] newArray(int size) {
                    return new CheckPointListEntity[size];
                }
            };

            /**
             * Parcelable so the enclosing point can write its items with writeTypedList and read
             * them back with createTypedArrayList.
             */
            public static class CheckItemListEntity implements Parcelable {
                /**
                 * name : string
                 * state : string ("10" pass, "01" fail)
                 */

                private String name;
                private String state;

                public String getName() {
                    return name;
                }

                public String getState() {
                    return state;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Two strings in the order name then state; the Parcel constructor reads them
                    // back in that order.
                    dest.writeString(this.name);
                    dest.writeString(this.state);
                }

                public CheckItemListEntity() {
                }

                /**
                 * The read order must match writeToParcel, or name and state would swap.
                 */
                protected CheckItemListEntity(Parcel in) {
                    this.name = in.readString();
                    this.state = in.readString();
                }

                public static final Parcelable.Creator<CheckItemListEntity> CREATOR = new Parcelable.Creator<CheckItemListEntity>() {
                    @Override
                    public CheckItemListEntity createFromParcel(Parcel source) {
                        return new CheckItemListEntity(source);
                    }

                    @Override
                    public CheckItemListEntity[] newArray(int size) {
                        return new CheckItemListEntity[size];
                    }
                };
            }
        }
    }
}
