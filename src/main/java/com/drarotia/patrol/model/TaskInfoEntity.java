/*
 * Holds a parsed task-detail reply: an error code and a result with the task log id, name,
 * content, uuid and a list of check points. Each check point carries its own list of check items.
 * Only the check point's state and inspect time can be changed after parsing. Only the innermost
 * check-item class can be written to an Android Parcel, so check items can travel in Intents or
 * Bundles while the outer objects cannot.
 */
package com.drarotia.patrol.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskInfoEntity {

    /**
     * errorCode : 0
     * result : {"taskLogId":"string","name":"string","content":"string","uuid":"string","checkPointList":[...]}
     */

    private int errorCode;
    /**
     * Null when the reply has no result object. Read errorCode first.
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
         * taskLogId : string
         * name : string
         * content : string
         * uuid : string
         * checkPointList : [
         *     {
         *       "checkPointId": "string",
         *       "title": "string",
         *       "state": 0,
         *       "inspectTime": "string",
         *       "major": "string",
         *       "minor": "string",
         *       "distance": 0,
         *       "checkItemList": [
         *         {
         *           "checkItemId": "string",
         *           "name": "string"
         *         }
         *       ]
         *     }
         *   ]
         */

        private String taskLogId;
        private String name;
        private String content;
        private String uuid;
        /**
         * Null, not empty, when the key is missing from the reply.
         */
        private List<CheckPointListEntity> checkPointList;

        public String getTaskLogId() {
            return taskLogId;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getUuid() {
            return uuid;
        }

        public List<CheckPointListEntity> getCheckPointList() {
            return checkPointList;
        }

        /**
         * One check point of the task, taken from the JSON object shape shown in ResultEntity's
         * comment. Gson fills it by field name, so renaming a field breaks the mapping.
         */
        public static class CheckPointListEntity {

            private String checkPointId;
            private String title;
            private int state;
            private String inspectTime;
            private String major;
            private String minor;
            /**
             * Stored as a double, so a JSON 0 arrives as 0.0.
             */
            private double distance;
            private List<CheckItemListEntity> checkItemList;

            public String getCheckPointId() {
                return checkPointId;
            }

            public String getTitle() {
                return title;
            }

            public int getState() {
                return state;
            }

            /**
             * state and inspectTime are the only mutable fields here. Their setters change only
             * this in-memory object.
             */
            public void setState(int state) {
                this.state = state;
            }

            public String getInspectTime() {
                return inspectTime;
            }

            public void setInspectTime(String inspectTime) {
                this.inspectTime = inspectTime;
            }

            public String getMajor() {
                return major;
            }

            public String getMinor() {
                return minor;
            }

            public double getDistance() {
                return distance;
            }

            public List<CheckItemListEntity> getCheckItemList() {
                return checkItemList;
            }

            /**
             * Parcelable so that single items or lists of them can be put into a Bundle. The write
             * order in writeToParcel must match the read order in the Parcel constructor.
             */
            public static class CheckItemListEntity implements Parcelable {
                /**
                 * checkItemId : string
                 * name : string
                 */

                private String checkItemId;
                private String name;

                public String getCheckItemId() {
                    return checkItemId;
                }

                public String getName() {
                    return name;
                }

                /**
                 * Returns 0 because the item holds no file descriptors.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes checkItemId and then name. If one order changes without the other, the
                 * two strings swap on reading.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.checkItemId);
                    dest.writeString(this.name);
                }

                /**
                 * The no-argument constructor is kept beside the Parcel one so that plain
                 * construction, including by Gson, still works.
                 */
                public CheckItemListEntity() {
                }

                /**
                 * Reads the strings in the same order writeToParcel wrote them. A null written by
                 * writeString comes back as null.
                 */
                protected CheckItemListEntity(Parcel in) {
                    this.checkItemId = in.readString();
                    this.name = in.readString();
                }

                /**
                 * Android looks up this exact static field name, CREATOR, to rebuild items from a
                 * Parcel. newArray supports reading typed arrays.
                 */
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
