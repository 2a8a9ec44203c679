/*
 * Lazily creates and caches the app's four typefaces, each loaded from the asset file named by a
 * string resource, behind one shared instance. The Context is used only on the first call for each
 * font; after that the cached Typeface comes back whatever context is passed. It also decides
 * whether display text is uppercased.
 */
package com.melvolor;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    private static FontManager instance;

    private Typeface mainFont;
    private Typeface mainFontBold;
    private Typeface mainFontItalic;
    private Typeface mainFontReg;

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public Typeface getMainFont(Context context) {
        if (mainFont == null) {
            mainFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_light_name));
        }
        return mainFont;
    }

    public Typeface getMainFontBold(Context context) {
        if (mainFontBold == null) {
            mainFontBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold_name));
        }
        return mainFontBold;
    }

    public Typeface getMainFontItalic(Context context) {
        if (mainFontItalic == null) {
            mainFontItalic = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_ital_name));
        }
        return mainFontItalic;
    }

    public Typeface getMainFontReg(Context context) {
        if (mainFontReg == null) {
            mainFontReg = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_reg_name));
        }
        return mainFontReg;
    }

    /**
     * True for every package whose name lacks "garden"; DrawerAdapter and MainActivity use it to
     * uppercase titles and fragment tags.
     */
    public static boolean shouldUseUppercase(Context context) {

        return (!RecipeApps.isGardenPlate(context));
    }
}
