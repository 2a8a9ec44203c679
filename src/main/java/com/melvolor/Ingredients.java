/*
 * Holds a recipe's ingredients either as a flat list of strings or as titled IngredientsSub
 * groups, with complex telling which form is in use. The class writes these fields to a Parcel and
 * reads them back.
 */
package com.melvolor;

import android.os.Parcel;
import android.os.Parcelable;

public class Ingredients implements Parcelable {

    public boolean complex;
    public String[] simpleIngredients;
    public IngredientsSub[] complexIngredients;

    public Ingredients() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the flag int, then the
     * string array, then the typed array. Changing one side without the other misreads the parcel.
     */
    private Ingredients(Parcel in) {
        this.complex = in.readInt() == 1;
        this.simpleIngredients = in.createStringArray();
        this.complexIngredients = in.createTypedArray(IngredientsSub.CREATOR);
    }

    public static final Parcelable.Creator<Ingredients> CREATOR = new Parcelable.Creator<Ingredients>() {

        @Override
        public Ingredients createFromParcel(Parcel parcel) {
            return new Ingredients(parcel);
        }

        @Override
        public Ingredients[] newArray(int i) {
            return new Ingredients[i];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as an int, 1 or 0, and reading treats only 1 as true.
        dest.writeInt(complex ? 1 : 0);
        dest.writeStringArray(simpleIngredients);
        dest.writeTypedArray(complexIngredients, flags);
    }
}
