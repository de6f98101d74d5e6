/*
 * Describes one prize card entry (prize name, image, winners, price, total, gift type, type and
 * ids) with a min and max position, and moves it through an Android Parcel. The two positions are
 * the only ints; the other nine fields are strings. The Parcel constructor and writeToParcel use
 * the same order, with the two ints between price and total, and both must change together.
 */
package com.sp.force11.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class priceCardGetSet implements Parcelable {
    /**
     * Values such as winners, price and total are strings, so arithmetic on them needs parsing
     * first.
     */
    String challengersId, prize_name, image, winners, price, total, gift_type, type, _id;
    /**
     * Plain ints defaulting to 0; nothing here requires min_position <= max_position, so an entry
     * with 1 and 3 and one with 3 and 1 both parcel unchanged.
     */
    int min_position, max_position;

    protected priceCardGetSet(Parcel in) {
        challengersId = in.readString();
        prize_name = in.readString();
        image = in.readString();
        winners = in.readString();
        price = in.readString();
        // The ints are read right after price, not at the end of the field list, to match
        // writeToParcel.
        min_position = in.readInt();
        max_position = in.readInt();
        total = in.readString();
        gift_type = in.readString();
        type = in.readString();
        _id = in.readString();
    }

    /**
     * Parcel calls createFromParcel for each entry and newArray when a typed array of entries is
     * needed.
     */
    public static final Creator<priceCardGetSet> CREATOR = new Creator<priceCardGetSet>() {
        @Override
        public priceCardGetSet createFromParcel(Parcel in) {
            return new priceCardGetSet(in);
        }

        @Override
        public priceCardGetSet[] newArray(int size) {
            return new priceCardGetSet[size];
        }
    };

    public String getChallengersId() {
        return challengersId;
    }

    public void setChallengersId(String challengersId) {
        this.challengersId = challengersId;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWinners() {
        return winners;
    }

    public void setWinners(String winners) {
        this.winners = winners;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getMin_position() {
        return min_position;
    }

    public void setMin_position(int min_position) {
        this.min_position = min_position;
    }

    public int getMax_position() {
        return max_position;
    }

    public void setMax_position(int max_position) {
        this.max_position = max_position;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getGift_type() {
        return gift_type;
    }

    public void setGift_type(String gift_type) {
        this.gift_type = gift_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(challengersId);
        dest.writeString(prize_name);
        dest.writeString(image);
        dest.writeString(winners);
        dest.writeString(price);
        // Written with writeInt to mirror readInt; changing a position's type on one side only
        // would throw every later field out of step.
        dest.writeInt(min_position);
        dest.writeInt(max_position);
        dest.writeString(total);
        dest.writeString(gift_type);
        dest.writeString(type);
        dest.writeString(_id);
    }
}
