/*
 * Holds one check item: its number, text, name and id, UI flags for focus, failed check and edit
 * visibility, and the underlying check item list entity. It implements Parcelable so it can pass
 * through Intents and Bundles; writeToParcel and the Parcel constructor must list fields in
 * exactly the same order, and CREATOR ties them together for Android's unmarshalling.
 */
package com.drarotia.patrol.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务详情检查项实体
 */
public class CheckItemEntity implements Parcelable {

    private int num;
    private String text;
    private boolean focus;
    private boolean isCheckNotPass;
    private boolean isEditVisible;
    private String name;
    private String checkItemId;
    private FollowPointEntity.ResultEntity.CheckItemListEntity entity;

    public CheckItemEntity() {
    }


    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isCheckNotPass() {
        return isCheckNotPass;
    }

    public void setCheckNotPass(boolean checkNotPass) {
        isCheckNotPass = checkNotPass;
    }

    public boolean isEditVisible() {
        return isEditVisible;
    }

    public void setEditVisible(boolean editVisible) {
        isEditVisible = editVisible;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public FollowPointEntity.ResultEntity.CheckItemListEntity getEntity() {
        return entity;
    }

    public void setEntity(FollowPointEntity.ResultEntity.CheckItemListEntity entity) {
        this.entity = entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.num);
        dest.writeString(this.text);
        // Booleans are written as one byte each, 1 for true and 0 for false; reading treats any
        // non-zero byte as true.
        dest.writeByte(this.focus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCheckNotPass ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEditVisible ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.checkItemId);
        // The nested entity is written with its class name and may be null; reading uses that
        // class's loader to rebuild it.
        dest.writeParcelable(this.entity, flags);
    }

    /**
     * Reads fields in the write order; adding a field means adding it at the same position in both
     * methods, or later fields are read from the wrong bytes.
     */
    protected CheckItemEntity(Parcel in) {
        this.num = in.readInt();
        this.text = in.readString();
        this.focus = in.readByte() != 0;
        this.isCheckNotPass = in.readByte() != 0;
        this.isEditVisible = in.readByte() != 0;
        this.name = in.readString();
        this.checkItemId = in.readString();
        this.entity = in.readParcelable(FollowPointEntity.ResultEntity.CheckItemListEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<CheckItemEntity> CREATOR = new Parcelable.Creator<CheckItemEntity>() {
        @Override
        public CheckItemEntity createFromParcel(Parcel source) {
            return new CheckItemEntity(source);
        }

        @Override
        public CheckItemEntity[] newArray(int size) {
            return new CheckItemEntity[size];
        }
    };
}
