/*
 * Shows the recipe categories in a grid and reports a tapped category to the host activity.
 * onCreate sets up an ImageFetcher with a cache; onActivityCreated casts the activity to
 * CategoriesCommunicator and binds a CategoryAdapter over RecipeManager's category list. The
 * adapter fills each cell with the category name, recipe count, logo drawable and a background
 * photo of a randomly picked cover recipe loaded through the fetcher. When
 * RecipeApps.isGardenPlate is true, cells also swap their two halves row by row and cycle through
 * four colour styles.
 */
package com.melvolor.fragments;

import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvolor.BLGridView;
import com.melvolor.FontManager;
import com.melvolor.R;
import com.melvolor.Recipe;
import com.melvolor.RecipeApps;
import com.melvolor.RecipeCategory;
import com.melvolor.RecipeManager;
import com.melvolor.helpers.bitmapfun.ImageCache;
import com.melvolor.helpers.bitmapfun.ImageFetcher;
import com.melvolor.helpers.bitmapfun.RecyclingImageView;

import java.util.ArrayList;
import java.util.Random;

public class CategoriesFragment extends Fragment {

    private BLGridView mGridView;
    private ImageFetcher mImageFetcher;

    /**
     * Name of the cache folder handed to ImageCacheParams for the background photos.
     */
    private static final String IMAGE_CACHE_DIR = "catImgs";

    /**
     * The host activity must implement this, as onActivityCreated casts it directly.
     */
    public interface CategoriesCommunicator {
        void categorySelected(RecipeCategory category);
    }

    private CategoriesCommunicator communicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A host activity that does not implement CategoriesCommunicator raises ClassCastException
        // here.
        communicator = (CategoriesCommunicator) getActivity();
        mGridView = (BLGridView) getActivity().findViewById(R.id.categoriesGrid);
        RecipeManager manager = RecipeManager.getInstance(getActivity());
        // The adapter keeps the manager's own list, so its positions match getCategories order.
        mGridView.setAdapter(new CategoryAdapter(manager.getCategories()));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes the adapter's list, so the category passed on is the one
                // drawn in the tapped cell.
                RecipeCategory category = (RecipeCategory) mGridView.getAdapter().getItem(position);
                communicator.categorySelected(category);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
        // Gives a quarter of the available memory to the in-memory image cache.
        cacheParams.setMemCacheSizePercent(0.25f);
        mImageFetcher = new ImageFetcher(getActivity(), 100);
        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
    }

    /**
     * Adapter over a category list; the item id is simply the position.
     */
    public class CategoryAdapter extends BaseAdapter {

        ArrayList<RecipeCategory> categories;

        public CategoryAdapter(ArrayList<RecipeCategory> _categories) {
            this.categories = _categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled cells reuse their CategoryHolder from the tag, avoiding repeated
            // findViewById lookups.
            CategoryHolder holder;
            View rowView = convertView;
            RecipeCategory category = categories.get(position);

            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                rowView = inflater.inflate(R.layout.category, null);
                holder = new CategoryHolder(rowView);
                rowView.setTag(holder);
            } else {
                holder = (CategoryHolder) rowView.getTag();
            }

            FontManager manager = FontManager.getInstance();
            TextView categoryName = holder.categoryName;
            // "gluten-free" is shown split over two lines; every other name is shown uppercased.
            if (category.name.equalsIgnoreCase("gluten-free")) {
                categoryName.setText("GLUTEN\nFREE");
            } else {
                categoryName.setText(category.name.toUpperCase());
            }

            // Recycled cells keep the child order from their last use, so both halves are removed
            // and re-added in the order this position needs.
            if (RecipeApps.isGardenPlate(getActivity())) {
                LinearLayout layout = (LinearLayout) rowView;
                layout.removeView(holder.leftSide);
                layout.removeView(holder.rightSide);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int columnWidth = mGridView.getColumnWidth();
                // Cells per row from screen width over column width, e.g. 1080 / 360 = 3;
                // positions 0–2 put left then right, 3–5 swap them and 6–8 return to the first
                // order.
                int cellsInARow = width / columnWidth;

                if (position % (cellsInARow*2) < cellsInARow) {
                    layout.addView(holder.leftSide);
                    layout.addView(holder.rightSide);
                } else {
                    layout.addView(holder.rightSide);
                    layout.addView(holder.leftSide);
                }

                int fontColour;
                // The style cycles every four positions independently of rows, e.g. position 5
                // gives 5 % 4 = 1, the drawable background with white text.
                if (position % 4 == 0) {
                    holder.leftSide.setBackgroundColor(getResources().getColor(R.color.gp_white));
                    fontColour = getResources().getColor(R.color.gp_green);
                } else if (position % 4 == 1) {
                    holder.leftSide.setBackgroundResource(R.drawable.poo);
                    fontColour = getResources().getColor(R.color.gp_white);
                }

                else if (position % 4 == 2) {
                    holder.leftSide.setBackgroundColor(getResources().getColor(R.color.gp_green));
                    fontColour = getResources().getColor(R.color.gp_white);
                } else {
                    holder.leftSide.setBackgroundColor(getResources().getColor(R.color.gp_grey));
                    fontColour = getResources().getColor(R.color.gp_white);
                }

                // SRC_ATOP tints only the icon's opaque pixels, so the logo keeps its shape in the
                // chosen colour.
                holder.categoryIcon.setColorFilter(fontColour, PorterDuff.Mode.SRC_ATOP);
                holder.categoryName.setTextColor(fontColour);
                holder.numRecipes.setTextColor(fontColour);
            }

            categoryName.setTypeface(manager.getMainFontBold(rowView.getContext()));

            TextView numRecipes = holder.numRecipes;
            // Built from the category's recipe count, e.g. "12 recipes", uppercased when
            // FontManager.shouldUseUppercase says so.
            String numRecipesStr = category.recipes.size() + " recipes";
            if (FontManager.shouldUseUppercase(getActivity())) {
                numRecipesStr = numRecipesStr.toUpperCase();
            }
            numRecipes.setText(numRecipesStr);
            numRecipes.setTypeface(manager.getMainFontItalic(rowView.getContext()));

            ImageView categoryIcon = holder.categoryIcon;
            // The category's logo string is looked up as a drawable resource name in this package.
            int imageResource = getResources().getIdentifier(category.logo, "drawable", getActivity().getPackageName());
            categoryIcon.setImageResource(imageResource);

            RecyclingImageView bgView = holder.bgView;
            // A new random pick on every bind means a cell may show a different background each
            // time it is redrawn while scrolling.
            Random random = new Random();
            if (!RecipeApps.isGardenPlate(getActivity())) {
                int columnWidth = mGridView.getColumnWidth();
                // Outside isGardenPlate the cell is three quarters as tall as wide, e.g. a 400 px
                // column gives a 300 px row.
                int rowHeight = (int) (columnWidth * 0.75);
                rowView.setMinimumHeight(rowHeight);
                bgView.setMinimumHeight(rowHeight);
                rowView.setMinimumWidth(columnWidth);
                bgView.setMinimumWidth(columnWidth);
                bgView.setMaxHeight(rowHeight);
            }

            // nextInt needs a positive bound, so this relies on every category having at least one
            // cover recipe.
            Recipe randomRecipe = category.coverRecipes.get(random.nextInt(category.coverRecipes.size()));
            String filePath = "recipes/images/" + randomRecipe.images.get("small-ipad");
            filePath = filePath.replace(".jpg", "@2x.jpg");
            mImageFetcher.loadImage(filePath, bgView);
            mImageFetcher.setImageFadeIn(true);

            return rowView;
        }

        /**
         * Caches a cell's views; leftSide and rightSide are looked up only when isGardenPlate is
         * true and stay null otherwise.
         */
        class CategoryHolder {
            TextView categoryName;
            TextView numRecipes;
            RecyclingImageView bgView;
            ImageView categoryIcon;
            RelativeLayout leftSide;
            RelativeLayout rightSide;

            CategoryHolder(View view) {
                categoryName = (TextView) view.findViewById(R.id.categoryName);
                this.numRecipes = (TextView) view.findViewById(R.id.recipeCount);
                this.bgView = (RecyclingImageView) view.findViewById(R.id.categoryBgImg);
                this.categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);

                if (RecipeApps.isGardenPlate(getActivity())) {
                    this.leftSide = (RelativeLayout) view.findViewById(R.id.left_side);
                    this.rightSide = (RelativeLayout) view.findViewById(R.id.right_side);
                }
            }

        }

    }

}
