/*
 * Checks the garden build. The home grid has two columns, and each cell pairs a side with a colour
 * background with a side with an image background. The second row swaps the sides, and the text
 * colours follow each cell. The test then checks the tag line in a recipe cell and the mixed-case
 * drawer entry.
 */
package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

/** Job 16, run by the garden build (-Pgarden): checkerboard cells in the garden colours, tags, mixed case. */
public class GardenTest extends AppTestBase {

    @Test
    public void gardenAppShowsCheckerboardCellsTagsAndMixedCase() {
        start();
        // Makes sure the test runs against the garden package and not the default one.
        assertEquals("com.melvolor.garden", activity().getPackageName());
        int white = activity().getResources().getColor(R.color.gp_white);
        int green = activity().getResources().getColor(R.color.gp_green);
        GridView grid = (GridView) view(R.id.categoriesGrid);
        assertEquals(2, grid.getNumColumns());
        // Cells 0 and 1 form the first row, and cell 2 starts the second row.
        ViewGroup first = (ViewGroup) grid.getChildAt(0), second = (ViewGroup) grid.getChildAt(1),
                third = (ViewGroup) grid.getChildAt(2);

        assertEquals(R.id.left_side, first.getChildAt(0).getId());
        assertEquals(white, ((ColorDrawable) first.getChildAt(0).getBackground()).getColor());
        assertEquals(green, ((TextView) first.findViewById(R.id.categoryName)).getCurrentTextColor());
        assertEquals("3 recipes", text(first, R.id.recipeCount));
        // The second cell's first child uses the image drawable instead of a plain colour.
        assertEquals(R.drawable.poo, shadowOf(second.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(white, ((TextView) second.findViewById(R.id.recipeCount)).getCurrentTextColor());
        // the second row swaps the sides
        assertEquals(R.id.right_side, third.getChildAt(0).getId());
        assertEquals(green, ((ColorDrawable) third.getChildAt(1).getBackground()).getColor());

        tap(R.id.categoriesGrid, 0);
        View porridge = ((GridView) view(R.id.recipesGrid)).getChildAt(1);
        assertEquals("Banana Oat Porridge", text(porridge, R.id.recipeName));
        // The tags text ends with a trailing space after the last tag.
        assertEquals("vegan, quick ", text(porridge, R.id.recipeTags));
        // The drawer's second row shows Favourites in mixed case, as the title string is written.
        assertEquals("Favourites", ((TextView) drawer().getChildAt(1)).getText().toString());
    }
}
