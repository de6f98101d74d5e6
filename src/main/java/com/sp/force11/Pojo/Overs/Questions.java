/*
 * Parcelable question with an id, text and a list of Options. writeToParcel and the Parcel
 * constructor use the same order, and Options.CREATOR rebuilds each option.
 */
package com.sp.force11.Pojo.Overs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable question of an over, with its answer options.
 */
public class Questions implements Parcelable {
    String _id, question;
    ArrayList<Options> options;

    /**
     * Reads _id, question and then options, matching writeToParcel; a null list written there
     * comes back as null, not as an empty list.
     */
    protected Questions(Parcel in) {
        _id = in.readString();
        question = in.readString();
        // createTypedArrayList builds a new ArrayList of new Options, so selection changes made on
        // the unparcelled copy do not reach the sender's objects.
        options = in.createTypedArrayList(Options.CREATOR);
    }

    public static final Creator<Questions> CREATOR = new Creator<Questions>() {
        @Override
        public Questions createFromParcel(Parcel in) {
            return new Questions(in);
        }

        @Override
        public Questions[] newArray(int size) {
            return new Questions[size];
        }
    };

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(question);
        // writeTypedList parcels each Options through its own writeToParcel, so every option's
        // isSelected travels with the question.
        dest.writeTypedList(options);
    }
}
