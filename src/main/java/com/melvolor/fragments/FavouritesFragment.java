/*
 * Reuses the RecipeListFragment grid to show the user's favourite recipes, wrapping them in an
 * unnamed RecipeCategory that is set before the superclass's onActivityCreated runs. When there
 * are no favourites it hides the grid and adds a message view into the list layout instead.
 */
package com.melvolor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvolor.FontManager;
import com.melvolor.R;
import com.melvolor.Recipe;
import com.melvolor.RecipeCategory;
import com.melvolor.UserDetails;

import java.util.ArrayList;

public class FavouritesFragment extends RecipeListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        RecipeCategory category = new RecipeCategory();
        // Null when nothing has ever been stored, so category.recipes may be null; the check below
        // covers both null and empty.
        ArrayList<Recipe> favourites = UserDetails.getFavouriteRecipes(getActivity());
        category.recipes = favourites;
        setCategory(category);

        super.onActivityCreated(savedInstanceState);

        // If there are no favourites set, show a message in place of the grid
        if (category == null || category.recipes == null || category.recipes.size() == 0) {
            // The message is added into recipe_list_layout and the grid below is hidden, so the
            // message takes the grid's place.
            LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.recipe_list_layout);
            LayoutInflater inflater = getLayoutInflater(savedInstanceState);
            View view = inflater.inflate(R.layout.no_favourites, null, false);
            // Fills the parent both ways, so the message takes the whole area the grid would have
            // used.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addView(view);

            mGridView.setVisibility(View.GONE);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView body = (TextView) view.findViewById(R.id.body);
            title.setTypeface(FontManager.getInstance().getMainFont(getActivity()));
            body.setTypeface(FontManager.getInstance().getMainFontItalic(getActivity()));
        }

    }

}
