/*
 * Holds one recipe's text fields, flags, ingredients, tags and image map, carries it between
 * components as a Parcelable, and treats two recipes as equal when their names match.
 */
package com.melvolor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Recipe implements Parcelable {

	public String name;
	public String instructions;
    public String prepTime;
    public String cookTime;
    public String servings;
    public HashMap<String,String> images;
    public Ingredients ingredients;

	/**
	 * MainActivity.showRecipe checks this to decide whether a user who is not pro may open the
	 * recipe.
	 */
	public Boolean free;

    public Boolean cover;

    public String[] tags;

    public Recipe() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one order must
     * be mirrored in the other.
     */
    private Recipe(Parcel in){
        this.name = in.readString();
        this.instructions = in.readString();
        this.prepTime = in.readString();
        this.cookTime = in.readString();
        this.servings = in.readString();
        // Flags are stored inverted, with 0 meaning true, to match writeToParcel.
        this.free = in.readInt() == 0;
        this.cover = in.readInt() == 0;
        this.ingredients = in.readParcelable(Ingredients.class.getClassLoader());
        this.tags = in.createStringArray();
        this.images = new HashMap<String, String>();
        in.readMap(this.images, String.class.getClassLoader());
    }

    public static final Parcelable.Creator<Recipe> CREATOR = new Parcelable.Creator<Recipe>() {

        @Override
        public Recipe createFromParcel(Parcel parcel) {
            return new Recipe(parcel);
        }

        @Override
        public Recipe[] newArray(int i) {
            return new Recipe[i];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(instructions);
        dest.writeString(prepTime);
        dest.writeString(cookTime);
        dest.writeString(servings);
        dest.writeInt(free?0:1);
        // A null cover is written as 1 and so reads back as false.
        dest.writeInt(Boolean.TRUE.equals(cover)?0:1);
        dest.writeParcelable(ingredients,0);
        dest.writeStringArray(tags);
        dest.writeMap(images);
    }

    /**
     * Equality and hashCode both use only the name, so two recipes with the same name count as
     * one, for example in a set or when matched in a list.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) { return true; }
        if (o.getClass() == Recipe.class) {
            Recipe ro = (Recipe) o;
            return name.equals(ro.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
