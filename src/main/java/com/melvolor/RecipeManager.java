/*
 * Loads the recipe catalogue from property-list files in the app's assets into one shared
 * instance, built on the first call to getInstance. The constructor reads the category list, then
 * each category's recipe-name list, then each recipe's own dictionary, and copies the fields into
 * Recipe, Ingredients and RecipeCategory objects. Each recipe lands in its category's list, in the
 * category's cover list when flagged, and in the instance-wide all-recipes and pro-recipes lists.
 * The lookup methods only read these lists afterwards. A parse failure ends loading early, keeping
 * the categories completed before it.
 */
package com.melvolor;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RecipeManager {

    /**
     * Categories in the order of categories.plist; each holds the recipes read for it.
     */
    private ArrayList<RecipeCategory> categories;
    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static RecipeManager manager;
    /**
     * Recipes from every category, added only when contains does not already match;
     * getRecipeWithName searches this list.
     */
    private ArrayList<Recipe> allRecipes;
    /**
     * Recipes whose "free" flag is false, filled alongside allRecipes.
     */
    private ArrayList<Recipe> proRecipes;

    public ArrayList<RecipeCategory> getCategories() {
        return categories;
    }

    /**
     * Case-insensitive match, so "desserts" finds "Desserts"; the first match wins and null is
     * returned when none matches.
     */
    public RecipeCategory getCategoryWithName(String categoryName) {
        for (RecipeCategory category : categories) {
            if (category.name.compareToIgnoreCase(categoryName) == 0) {
                return category;
            }
        }
        return null;
    }

    /**
     * Names come out in the same order as getCategories, so index i of both refers to the same
     * category.
     */
    public String[] getCategoryNames() {
        ArrayList<String> catNames = new ArrayList<String>(categories.size());
        for (RecipeCategory cat : this.categories) {
            catNames.add(cat.name);
        }
        String[] catNamesStr = new String[catNames.size()];
        return catNames.toArray(catNamesStr);
    }

    /**
     * Exact, case-sensitive name match over allRecipes; UserDetails resolves stored favourite
     * names through this and gets null for a name no longer present.
     */
    public Recipe getRecipeWithName(String recipeName) {
        for (Recipe recipe : allRecipes) {
            if (recipe.name.equals(recipeName)) {
                return recipe;
            }
        }
        return null;
    }

    public int numberOfProRecipes() {
        return this.proRecipes.size();
    }

    /**
     * Reads categories.plist (an array of dictionaries with "name", "logo" and "recipes"), then
     * each category's recipe-name array, then each named recipe dictionary.
     */
    private RecipeManager(Context context) {
        this.categories = new ArrayList<RecipeCategory>();
        this.allRecipes = new ArrayList<Recipe>();
        this.proRecipes = new ArrayList<Recipe>();
        AssetManager assetManager = context.getResources().getAssets();
        try {
            NSArray categoriesArray = (NSArray) parsePlist(assetManager, "recipes/categories/categories.plist");
            NSObject[] categoriesObjArray = categoriesArray.getArray();
            for (NSObject catObj : categoriesObjArray) {
                NSDictionary cat = (NSDictionary) catObj;
                RecipeCategory category = new RecipeCategory();
                // Every key read with objectForKey(...).toString() must be present; a missing one
                // raises an exception that ends the whole load through the catch below.
                category.name = cat.objectForKey("name").toString();
                category.logo = cat.objectForKey("logo").toString();
                String recipesFileName;
                recipesFileName = cat.objectForKey("recipes").toString();
                // The "recipes" value is a file name relative to recipes/categories/, while each
                // entry inside that file names a recipe plist under recipes/plists/.
                recipesFileName = "recipes/categories/" + recipesFileName;
                NSArray recipesArray = (NSArray) parsePlist(assetManager, recipesFileName);
                NSObject[] recipeStringArray = recipesArray.getArray();
                for (NSObject recipeObj : recipeStringArray) {
                    String recipeFileName = ((NSString) recipeObj).toString();
                    recipeFileName = "recipes/plists/" + recipeFileName;
                    NSDictionary recipeDict = (NSDictionary) parsePlist(assetManager, recipeFileName);
                    Recipe recipe = new Recipe();
                    recipe.name = recipeDict.objectForKey("name").toString();
                    recipe.instructions = recipeDict.objectForKey("instructions").toString();
                    recipe.prepTime = recipeDict.objectForKey("prep_time").toString();
                    recipe.cookTime = recipeDict.objectForKey("cook_time").toString();
                    recipe.servings = recipeDict.objectForKey("servings").toString();
                    // "free" and "cover_image" must be plist booleans, since toJavaObject yields a
                    // Boolean that is cast and unboxed here.
                    recipe.free = (Boolean) recipeDict.objectForKey("free").toJavaObject();
                    recipe.cover = (Boolean) recipeDict.objectForKey("cover_image").toJavaObject();

                    // Ingredients
                    Object[] ingredientsObj = (Object[]) recipeDict.objectForKey("ingredients").toJavaObject();
                    Ingredients ingredients = new Ingredients();
                    // The shape is decided by the first element only; for [["Sauce","1
                    // egg","salt"],["Base","flour"]] this yields two sections, "Sauce" with
                    // entries ["1 egg","salt"] and "Base" with ["flour"].
                    if (ingredientsObj.length > 0 && ingredientsObj[0].getClass() == Object[].class) {
                        // Complex Ingredients
                        ingredients.complex = true;
                        IngredientsSub[] ingredientsSublist = new IngredientsSub[ingredientsObj.length];
                        for (int i = 0; i < ingredientsObj.length; i++) {
                            Object[] list = (Object[]) ingredientsObj[i];
                            IngredientsSub sub = new IngredientsSub();
                            sub.title = (String) list[0];

                            // A section array holding only a title gets a zero-length entries
                            // array.
                            sub.entries = new String[list.length - 1];
                            for (int j = 1; j < list.length; j++) {
                                sub.entries[j - 1] = (String) list[j];
                            }

                            ingredientsSublist[i] = sub;
                        }
                        ingredients.complexIngredients = ingredientsSublist;
                    } else {
                        // Simple Ingredients
                        ingredients.complex = false;
                        // An empty ingredients array takes this branch and gives zero simple
                        // ingredients; copyOf into String[] requires every element to be a string.
                        ingredients.simpleIngredients = Arrays.copyOf(ingredientsObj, ingredientsObj.length, String[].class);
                    }
                    recipe.ingredients = ingredients;

                    // The images dictionary maps size keys to file names; CategoriesFragment reads
                    // the "small-ipad" key.
                    recipe.images = (HashMap) recipeDict.objectForKey("images").toJavaObject();
                    // Tags are optional and recipe.tags stays unset when the key is absent or the
                    // array is empty.
                    if (recipeDict.containsKey("tags")) {
                        Object[] tagsObj = (Object[]) recipeDict.objectForKey("tags").toJavaObject();
                        if (tagsObj != null && tagsObj.length > 0) {
                            recipe.tags = Arrays.copyOf(tagsObj, tagsObj.length, String[].class);
                        }
                    }

                    category.recipes.add(recipe);
                    // Cover recipes are the pool CategoriesFragment picks category backgrounds
                    // from.
                    if (recipe.cover) {
                        category.coverRecipes.add(recipe);
                    }
                    if (!recipe.free && !proRecipes.contains(recipe)) {
                        proRecipes.add(recipe);
                    }
                    if (!allRecipes.contains(recipe)) {
                        allRecipes.add(recipe);
                    }
                }

                // A category is added only after all its recipes parse, so a failure inside it
                // drops that whole category.
                this.categories.add(category);
            }
        } catch (Exception e) {
            Log.e("RECIPEAPP", e.getLocalizedMessage());
        }
    }

    /**
     * The stream is closed in finally so the asset is released whether parsing succeeds or throws.
     */
    private static NSObject parsePlist(AssetManager assetManager, String path) throws Exception {
        InputStream in = assetManager.open(path);
        try {
            return PropertyListParser.parse(in);
        } finally {
            in.close();
        }
    }

    /**
     * Only the first call's Context is used to load; later calls return the existing instance
     * whatever Context they pass.
     */
    public static RecipeManager getInstance(Context context) {
        if (manager == null) {
            manager = new RecipeManager(context);
        }
        return manager;
    }

}
