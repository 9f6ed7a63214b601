/*
 * Carries one task's memo and reminder entries, with the session token, so they can move between
 * Android components as a Parcelable and be turned into JSON by submitRemind with Gson. The outer
 * object parcels token, taskId and then the whole list. Each nested RemindListEntity parcels its
 * five strings in a fixed order. At both levels the Parcel constructor must read fields in exactly
 * the order writeToParcel wrote them, or values land in the wrong fields.
 */
package com.drarotia.patrol.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubmitRemindEntity implements Parcelable {

    /**
     * token : string
     * taskId : string
     * remindList : [
     *     {
     *       "remindId": "string",
     *       "creatTime": "string",
     *       "checkPointId": "string",
     *       "content": "string",
     *       "remindTime": "string"
     *     }
     *   ]
     */

    private String token;
    private String taskId;
    /**
     * Parcelled with writeList, so each element is written with its class name and read back
     * through the nested class's class loader rather than through its CREATOR.
     */
    private List<RemindListEntity> remindList;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<RemindListEntity> getRemindList() {
        return remindList;
    }

    public void setRemindList(List<RemindListEntity> remindList) {
        this.remindList = remindList;
    }


    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor; only strings and a list of strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.taskId);
        // A null list is written as a length of -1; the Parcel constructor still hands back an
        // empty list, not null.
        dest.writeList(this.remindList);
    }

    public SubmitRemindEntity() {
    }

    protected SubmitRemindEntity(Parcel in) {
        this.token = in.readString();
        this.taskId = in.readString();
        // Pre-allocated because readList fills an existing list, so remindList is never null after
        // unparcelling, even when the sender's list was null.
        this.remindList = new ArrayList<RemindListEntity>();
        in.readList(this.remindList, RemindListEntity.class.getClassLoader());
    }

    /**
     * The Parcelable contract needs this static field under exactly this name; the framework looks
     * it up to rebuild instances.
     */
    public static final Parcelable.Creator<SubmitRemindEntity> CREATOR = new Parcelable.Creator<SubmitRemindEntity>() {
        @Override
        public SubmitRemindEntity createFromParcel(Parcel source) {
            return new SubmitRemindEntity(source);
        }

        @Override
        public SubmitRemindEntity[] newArray(int size) {
            return new SubmitRemindEntity[size];
        }
    };

    /**
     * One memo entry. Gson uses its field names, creatTime included, as the JSON keys, so renaming
     * a field changes the request body that submitRemind sends.
     */
    public static class RemindListEntity implements Parcelable{
        /**
         * remindId : string
         * creatTime : string
         * checkPointId : string
         * content : string
         * remindTime : string
         */

        private String remindId;
        private String creatTime;
        private String checkPointId;
        private String content;
        private String remindTime;

        public String getRemindId() {
            return remindId;
        }

        public void setRemindId(String remindId) {
            this.remindId = remindId;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public void setCreatTime(String creatTime) {
            this.creatTime = creatTime;
        }

        public String getCheckPointId() {
            return checkPointId;
        }

        public void setCheckPointId(String checkPointId) {
            this.checkPointId = checkPointId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRemindTime() {
            return remindTime;
        }

        public void setRemindTime(String remindTime) {
            this.remindTime = remindTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The five strings are written in the same order the Parcel constructor reads them; a
            // null string is written and read back as null.
            dest.writeString(this.remindId);
            dest.writeString(this.creatTime);
            dest.writeString(this.checkPointId);
            dest.writeString(this.content);
            dest.writeString(this.remindTime);
        }

        public RemindListEntity() {
        }

        protected RemindListEntity(Parcel in) {
            this.remindId = in.readString();
            this.creatTime = in.readString();
            this.checkPointId = in.readString();
            this.content = in.readString();
            this.remindTime = in.readString();
        }

        public static final Parcelable.Creator<RemindListEntity> CREATOR = new Parcelable.Creator<RemindListEntity>() {
            @Override
            public RemindListEntity createFromParcel(Parcel source) {
                return new RemindListEntity(source);
            }

            @Override
            public RemindListEntity[] newArray(int size) {
                return new RemindListEntity[size];
            }
        };
    }
}
