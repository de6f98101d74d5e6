/*
 * Parcelable answer option that holds a value and a selection flag and is rebuilt by CREATOR
 * through the Parcel constructor.
 */
package com.sp.force11.Pojo.Overs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable answer option: value is the answer sent; isSelected is the UI state.
 */
public class Options implements Parcelable {
    String value;
    boolean isSelected;

    /**
     * This is the class's only constructor and it reads a Parcel. It reads value and then one
     * byte, mirroring writeToParcel, and any nonzero byte counts as selected.
     */
    protected Options(Parcel in) {
        value = in.readString();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<Options> CREATOR = new Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel in) {
            return new Options(in);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        // The flag goes out as one byte, 1 for true and 0 for false, because Parcel is written
        // here with bytes rather than booleans and the reader tests for nonzero.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
