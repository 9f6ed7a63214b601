/*
 * Holds the result of one patrol run for upload. It carries the task and log ids, start and end
 * times, an integer state and a progress figure, and, for each checkpoint, its state, inspection
 * time, description and the state of each check item. Instances move between Android components as
 * Parcelables, and submitTask turns them into a JSON body with Gson, which names keys after the
 * fields. Parcelling nests: the task writes its checkpoints as a typed list, and each checkpoint
 * writes its check items the same way, so at every level the read order must match the write
 * order. Checkpoints and check items compare equal by id alone, so List methods that rely on
 * equals, such as indexOf or contains, match entries by id.
 */
package com.drarotia.patrol.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SubmitTaskEntity implements Parcelable{


    /**
     * token : string
     * taskLogId : string
     * taskId : string
     * startTime : string
     * endTime : string
     * state : 0
     * progress : 0
     * checkPointList : [
     *     {
     *       "checkPointId": "string",
     *       "state": 0,
     *       "inspectTime": "string",
     *       "description": "string",
     *       "checkItemList": [
     *         {
     *           "checkItemId": "string",
     *           "state": "string",
     *           "description": "string"
     *         }
     *       ]
     *     }
     *   ]
     */

    private String token;
    private String taskLogId;
    private String taskId;
    private String startTime;
    private String endTime;
    private int state;
    /**
     * Stored and parcelled as float; only the getter widens it to double.
     */
    private float progress;
    private List<CheckPointListEntity> checkPointList;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTaskLogId() {
        return taskLogId;
    }

    public void setTaskLogId(String taskLogId) {
        this.taskLogId = taskLogId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns double although the field is float; for example, 0.1f comes back as
     * 0.10000000149011612, not 0.1.
     */
    public double getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public List<CheckPointListEntity> getCheckPointList() {
        return checkPointList;
    }

    public void setCheckPointList(List<CheckPointListEntity> checkPointList) {
        this.checkPointList = checkPointList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.taskLogId);
        dest.writeString(this.taskId);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.state);
        dest.writeFloat(this.progress);
        // writeTypedList writes only each element's own fields, with no class name, so the reader
        // must pass the matching CREATOR. A null list is written as -1.
        dest.writeTypedList(this.checkPointList);
    }

    public SubmitTaskEntity() {
    }

    protected SubmitTaskEntity(Parcel in) {
        this.token = in.readString();
        this.taskLogId = in.readString();
        this.taskId = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.state = in.readInt();
        this.progress = in.readFloat();
        // Rebuilt through the checkpoint CREATOR to match writeTypedList. The result is null when
        // the list was written as null, so callers must check before iterating.
        this.checkPointList = in.createTypedArrayList(CheckPointListEntity.CREATOR);
    }

    public static final Parcelable.Creator<SubmitTaskEntity> CREATOR = new Parcelable.Creator<SubmitTaskEntity>() {
        @Override
        public SubmitTaskEntity createFromParcel(Parcel source) {
            return new SubmitTaskEntity(source);
        }

        @Override
        public SubmitTaskEntity[] newArray(int size) {
            return new SubmitTaskEntity[size];
        }
    };

    public static class CheckPointListEntity implements Parcelable {
        /**
         * checkPointId : string
         * state : 0
         * inspectTime : string
         * description : string
         * checkItemList : [
         *         {
         *           "checkItemId": "string",
         *           "state": "string",
         *           "description": "string"
         *         }
         *       ]
         */

        private String checkPointId;
        /**
         * The explicit 0 is the Java default anyway; a checkpoint whose state is never set is
         * parcelled and sent with state 0.
         */
        private int state = 0;
        private String inspectTime;
        private String description;
        private List<CheckItemListEntity> checkItemList;

        public CheckPointListEntity() {
        }

        protected CheckPointListEntity(Parcel in) {
            this.checkPointId = in.readString();
            this.state = in.readInt();
            this.inspectTime = in.readString();
            this.description = in.readString();
            // Check items are rebuilt with their own CREATOR, mirroring the writeTypedList call in
            // writeToParcel.
            this.checkItemList = in.createTypedArrayList(CheckItemListEntity.CREATOR);
        }

        public String getCheckPointId() {
            return checkPointId;
        }

        public void setCheckPointId(String checkPointId) {
            this.checkPointId = checkPointId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getInspectTime() {
            return inspectTime;
        }

        public void setInspectTime(String inspectTime) {
            this.inspectTime = inspectTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<CheckItemListEntity> getCheckItemList() {
            return checkItemList;
        }

        public void setCheckItemList(List<CheckItemListEntity> checkItemList) {
            this.checkItemList = checkItemList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.checkPointId);
            dest.writeInt(this.state);
            dest.writeString(this.inspectTime);
            dest.writeString(this.description);
            // The nested typed list is written last, and the Parcel constructor also reads it
            // last; any new field has to keep the two orders aligned.
            dest.writeTypedList(this.checkItemList);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if(o == null) {
                return false;
            } else if(!(o instanceof CheckPointListEntity)) {
                return false;
            } else {
                CheckPointListEntity lhs = (CheckPointListEntity)o;
                return this.getCheckPointId() != null && this.getCheckPointId().equals(lhs.getCheckPointId());
            }
        }

        @Override
        public int hashCode() {
            // Hashes only the id, matching equals; a null id hashes to 0.
            return checkPointId == null ? 0 : checkPointId.hashCode();
        }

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
         * One check item's result. Unlike the checkpoint, its state is a String, so Gson sends it
         * as a JSON string rather than a number.
         */
        public static class CheckItemListEntity implements Parcelable{
            /**
             * checkItemId : string
             * state : string
             * description : string
             */

            private String checkItemId;
            private String state;
            private String description;

            public String getCheckItemId() {
                return checkItemId;
            }

            public void setCheckItemId(String checkItemId) {
                this.checkItemId = checkItemId;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // These three writes must stay in the order the protected Parcel constructor reads
                // them.
                dest.writeString(this.checkItemId);
                dest.writeString(this.state);
                dest.writeString(this.description);
            }

            public CheckItemListEntity() {
            }

            protected CheckItemListEntity(Parcel in) {
                this.checkItemId = in.readString();
                this.state = in.readString();
                this.description = in.readString();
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

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                } else if(o == null) {
                    return false;
                } else if(!(o instanceof CheckItemListEntity)) {
                    return false;
                } else {
                    CheckItemListEntity lhs = (CheckItemListEntity)o;
                    // Same id-only rule as the checkpoint: an item with a null checkItemId never
                    // equals another instance, even one whose id is also null.
                    return this.getCheckItemId() != null && this.getCheckItemId().equals(lhs.getCheckItemId());
                }
            }

            @Override
            public int hashCode() {
                // Hashes the id alone, so two items that are equal under equals always share a
                // hash code.
                return checkItemId == null ? 0 : checkItemId.hashCode();
            }
        }
    }
}
