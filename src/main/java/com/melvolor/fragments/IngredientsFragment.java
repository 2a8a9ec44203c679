/*
 * Lists a recipe's ingredients in a non-clickable list. The recipe comes from setRecipe and is
 * saved to and restored from instance state as a Parcelable. IngredientsAdapter flattens sectioned
 * ingredients into one run of rows, each section's title row followed by its entries, each kind
 * with its own layout; a flat list gives one row per string. getCount and getView walk the
 * sections in the same order, so their row numbering agrees.
 */
package com.melvolor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolor.IngredientsSub;
import com.melvolor.R;
import com.melvolor.Recipe;

public class IngredientsFragment extends Fragment {

    ListView mListView;
    Recipe recipe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ingredients, container, false);
    }

    /**
     * Only overwrites recipe when a saved bundle exists, so a recipe given through setRecipe
     * before a fresh creation is kept.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            recipe = savedInstanceState.getParcelable("recipe");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        restoreState(savedInstanceState);

        mListView = (ListView) getActivity().findViewById(R.id.ingredients_list);
        mListView.setAdapter(new IngredientsAdapter());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Requires Recipe to be Parcelable so it can be restored by restoreState.
        outState.putParcelable("recipe", recipe);
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    private class IngredientsAdapter extends BaseAdapter implements ListAdapter {

        @Override
        public int getCount() {
            // No recipe yields an empty list rather than an exception.
            if (recipe == null) return 0;
            if (recipe.ingredients.complex) {
                IngredientsSub[] subs = recipe.ingredients.complexIngredients;
                int count = 0;
                for (int i = 0; i < subs.length; i++) {
                    IngredientsSub sub = subs[i];
                    // Each section adds one title row plus one row per entry, e.g. sections with 2
                    // and 1 entries give 3 + 2 = 5 rows.
                    for (int j = 0; j < sub.entries.length+1; j++) {
                        count++;
                    }
                }
                return count;
            } else {
                return recipe.ingredients.simpleIngredients.length;
            }
        }

        @Override
        public Object getItem(int pos) {
            // Sectioned lists return null since a row index does not map directly to one string.
            return recipe.ingredients.complex ? null : recipe.ingredients.simpleIngredients[pos];
        }

        @Override
        public boolean isEnabled(int position) { return false; }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int layoutResource = R.layout.ingredients_list_item;

            String text = null;

            // Counts rows in the same order as getCount until reaching the position; with sections
            // A (2 entries) and B (1 entry), row 3 is B's title and row 4 is B's entry.
            if (recipe.ingredients.complex) {
                IngredientsSub[] subs = recipe.ingredients.complexIngredients;
                int acc = 0;
                boolean found = false;
                for (int i = 0; i < subs.length; i++) {
                    IngredientsSub sub = subs[i];
                    for (int j = 0; j < sub.entries.length+1; j++) {
                        if (acc == position) {
                            if (j == 0) {
                                layoutResource = R.layout.ingredients_list_item_header;
                                // Section titles are shown uppercased using the header layout;
                                // entries use the sub-item layout.
                                text = sub.title.toUpperCase();
                            } else {
                                layoutResource = R.layout.ingredients_list_subitem;
                                text = sub.entries[j-1];
                            }

                            found = true;
                            break;
                        }
                        acc++;
                    }
                    if (found) break;
                }
            } else {
                // Flat lists map the position straight to the string array.
                text = recipe.ingredients.simpleIngredients[position];
            }

            View rowView = null;
            IngredientHolder holder;
            if (convertView == null || convertView.getId() != layoutResource) {
                rowView = LayoutInflater.from(parent.getContext()).
                        inflate(layoutResource, null);
                holder = new IngredientHolder(rowView);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (IngredientHolder) rowView.getTag();
            }

            holder.ingredientText.setText(text);

            return rowView;
        }

        class IngredientHolder {
            TextView ingredientText;
            IngredientHolder(View view) {
                this.ingredientText = (TextView)view.findViewById(R.id.ingredient_text);
            }
        }

    }

}
