/*
 * A named category with a logo, its recipe list and a separate list of cover recipes. It can be
 * written to a Parcel and read back, so it can be passed between components.
 */
package com.melvolor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecipeCategory implements Parcelable {

    public String name;
    public String logo;
    /**
     * Both lists start empty rather than null, so code can add recipes to a freshly built
     * category.
     */
    public ArrayList<Recipe> recipes = new ArrayList<Recipe>();
    public ArrayList<Recipe> coverRecipes = new ArrayList<Recipe>();

    public RecipeCategory() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must mirror writeToParcel: name, logo, recipes, then coverRecipes. Each list
     * is rebuilt through Recipe.CREATOR.
     */
    private RecipeCategory(Parcel in) {
        this.name = in.readString();
        this.logo = in.readString();
        this.recipes = in.createTypedArrayList(Recipe.CREATOR);
        this.coverRecipes = in.createTypedArrayList(Recipe.CREATOR);
    }

    public static final Parcelable.Creator<RecipeCategory> CREATOR = new Parcelable.Creator<RecipeCategory>() {

        @Override
        public RecipeCategory createFromParcel(Parcel parcel) {
            return new RecipeCategory(parcel);
        }

        @Override
        public RecipeCategory[] newArray(int i) {
            return new RecipeCategory[i];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(logo);
        // The writeTypedList calls must stay in the same order as the createTypedArrayList calls
        // in the private constructor.
        dest.writeTypedList(recipes);
        dest.writeTypedList(coverRecipes);
    }
}
