/*
 * A Lounge moves between Android components as a Parcelable. writeToParcel writes its four strings
 * in a fixed order, and CREATOR reads them back in that same order, so the two sides must change
 * together.
 */
package com.garnotix.dnymarianne.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lounge of assets/exclusive.json. image is the asset path of its logo, url the key of its
 * stored HTML page (quadrio, most, chodov or smichov).
 */
public class Lounge implements Parcelable {

    private String mall;
    private String address;
    private String image;
    private String url;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering one side alone
     * swaps values, so mall would receive the address.
     */
    public static final Creator<Lounge> CREATOR = new Creator<Lounge>() {
        @Override
        public Lounge createFromParcel(Parcel in) {
            Lounge lounge = new Lounge();
            lounge.mall = in.readString();
            lounge.address = in.readString();
            lounge.image = in.readString();
            lounge.url = in.readString();
            return lounge;
        }

        @Override
        public Lounge[] newArray(int size) {
            return new Lounge[size];
        }
    };

    public String getMall() {
        return mall;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mall);
        dest.writeString(address);
        dest.writeString(image);
        dest.writeString(url);
    }
}
