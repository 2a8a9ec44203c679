/*
 * Holds a titled group of ingredient entry strings and flattens it into a Parcel and back:
 * writeToParcel writes the title and then the entries array, and the private constructor, reached
 * through CREATOR, reads them in that same order.
 */
package com.melvolor;

import android.os.Parcel;
import android.os.Parcelable;

public class IngredientsSub implements Parcelable {

    public String title;
    public String[] entries;

    public IngredientsSub() {}

    @Override
    public int describeContents() {
        return 0;
    }

    private IngredientsSub(Parcel in){
        this.title = in.readString();
        this.entries = in.createStringArray();
    }

    public static final Parcelable.Creator<IngredientsSub> CREATOR = new Parcelable.Creator<IngredientsSub>() {

        @Override
        public IngredientsSub createFromParcel(Parcel parcel) {
            return new IngredientsSub(parcel);
        }

        @Override
        public IngredientsSub[] newArray(int i) {
            return new IngredientsSub[i];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeStringArray(entries);
    }
}
