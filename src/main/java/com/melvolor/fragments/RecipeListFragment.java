/*
 * Shows one category's recipes in a grid. Each cell shows the name, comma-joined tags for the
 * Garden Plate variant, a lock overlay on non-free recipes for non-pro users, and a background
 * image that ImageFetcher loads and caches. Tapping a cell passes its Recipe to the host activity
 * through RecipeListCommunicator.recipePressed. The category is set through setCategory and saved
 * and restored under "category". The grid's column width is picked from the screen's physical
 * diagonal.
 */
package com.melvolor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolor.FontManager;
import com.melvolor.R;
import com.melvolor.Recipe;
import com.melvolor.RecipeApps;
import com.melvolor.RecipeCategory;
import com.melvolor.UserDetails;
import com.melvolor.helpers.bitmapfun.ImageCache;
import com.melvolor.helpers.bitmapfun.ImageFetcher;
import com.melvolor.helpers.bitmapfun.RecyclingImageView;

public class RecipeListFragment extends Fragment {

	private RecipeCategory category;

	GridView mGridView;
	private ImageFetcher mImageFetcher;
	private static final String IMAGE_CACHE_DIR = "recipeImgs";

	public void setCategory(RecipeCategory c) {
		category = c;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_recipe_list, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		restoreState(savedInstanceState);
		// The host activity must implement RecipeListCommunicator, or this cast throws
		// ClassCastException.
		communicator = (RecipeListCommunicator) getActivity();
		mGridView = (GridView) getActivity().findViewById(R.id.recipesGrid);
		mGridView
				.setAdapter(new RecipeAdapter(category));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The item comes from the adapter, so the position maps straight into
				// category.recipes.
				Recipe r = (Recipe) mGridView.getAdapter()
						.getItem(position);
				communicator.recipePressed(r);
			}
		});

		// Column width depends on the screen's diagonal size in inches
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		float xdpi = metrics.xdpi;
		float ydpi = metrics.ydpi;
		// Pixels divided by dots per inch gives inches on each axis. For example, 1080x1920 at 480
		// dpi gives 2.25 and 4.0 inches, a diagonal of about 4.59. That falls below 6.5, so the
		// width is min(400, 1080) = 400.
		float x = screenWidth / xdpi;
		float y = screenHeight / ydpi;
		double diagonalInches = Math.sqrt(x * x + y * y);
		if (diagonalInches >= 10) {
			mGridView.setColumnWidth(Math.min(800, screenWidth));
		} else if (diagonalInches >= 6.5) {
			mGridView.setColumnWidth(Math.min(600, screenWidth));
		} else {
			mGridView.setColumnWidth(Math.min(400, screenWidth));
		}

	}

	/**
	 * A null bundle keeps the category given by setCategory.
	 */
	public void restoreState(Bundle bundle) {
		if (bundle != null) {
			category = bundle.getParcelable("category");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreState(savedInstanceState);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
				IMAGE_CACHE_DIR);
		// Lets the memory cache use a quarter of the app's available memory, as ImageCacheParams
		// measures it.
		cacheParams.setMemCacheSizePercent(0.25f);

		// The ImageFetcher loads images into the grid's image views
		mImageFetcher = new ImageFetcher(getActivity(), 100);
		mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putParcelable("category", category);
	}

	public interface RecipeListCommunicator {
		public void recipePressed(Recipe r);

	}

	private RecipeListCommunicator communicator;

	public class RecipeAdapter extends BaseAdapter {
		RecipeCategory category;

		public RecipeAdapter(RecipeCategory category) {
			super();
			this.category = category;
		}

		/**
		 * A missing category or recipe list shows an empty grid instead of failing.
		 */
		public int getCount() {
			if (category == null || category.recipes == null) {
				return 0;
			}
			return category.recipes.size();
		}

		public Object getItem(int position) {
			return category.recipes.get(position);
		}

		/**
		 * The id is just the position.
		 */
		public long getItemId(int id) {
			return id;
		}

		class RecipeHolder {
			RecyclingImageView bgView;
			TextView recipeName;
			TextView recipeTags;
			ImageView lockIcon;
			View lockBg;

			/**
			 * The tags view is looked up only in the Garden Plate variant, and getView touches it
			 * only under the same check.
			 */
			RecipeHolder(View row) {
				bgView = (RecyclingImageView) row
						.findViewById(R.id.recipeBgImg);
				recipeName = (TextView) row.findViewById(R.id.recipeName);
				lockIcon = (ImageView) row.findViewById(R.id.lock_icon);
				lockBg = row.findViewById(R.id.lock_shadow);
				if(RecipeApps.isGardenPlate(getActivity())){
				recipeTags = (TextView) row.findViewById(R.id.recipeTags);
				}
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			RecipeHolder holder = null;
			Recipe current = (Recipe) getItem(position);

			// Recycled rows reuse the holder kept in their tag, so findViewById runs once per
			// inflated row.
			if (row == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				row = inflater.inflate(R.layout.recipe_grid_item, null);
				holder = new RecipeHolder(row);

				row.setTag(holder);
			} else {
				holder = (RecipeHolder) row.getTag();
			}
			FontManager f = FontManager.getInstance();

			TextView view = holder.recipeName;
			if (FontManager.shouldUseUppercase(getActivity())) {
				view.setText(current.name.toUpperCase());
			} else {
				view.setText(current.name);
			}
			// The lock overlay is hidden when the recipe is free or the user is pro. Both branches
			// set visibility every time, because recycled rows carry over the previous state.
			if (current.free || UserDetails.isProUser(getActivity())) {
				holder.lockBg.setVisibility(View.GONE);
				holder.lockIcon.setVisibility(View.GONE);
			} else {
				holder.lockBg.setVisibility(View.VISIBLE);
				holder.lockIcon.setVisibility(View.VISIBLE);
			}

			view.setTypeface(f.getMainFont(row.getContext()));
			if (RecipeApps.isGardenPlate(getActivity()) && current.tags != null) {
				holder.recipeTags.setTypeface(f.getMainFont(row.getContext()));
				// Joins the tags with ", ", drops the trailing separator, then adds a space. For
				// example, ["vegan","quick"] becomes "vegan, quick, ", then "vegan, quick", then
				// "vegan, quick ". An empty list leaves just " ".
				String tags = "";
				for (String string : current.tags) {
					tags += string + ", ";
				}
				if (tags.length() >= 2) {
					tags = tags.substring(0, tags.length() - 2);
				}
				tags += " ";
				holder.recipeTags.setText(tags);
			}
			RecyclingImageView image = holder.bgView;
			String recipeImg = "recipes/images/"
					+ current.images.get("small-ipad");
			recipeImg = recipeImg.replace(".jpg", "@2x.jpg");
			// The fetcher loads the image and fills the recycled view.
			mImageFetcher.loadImage(recipeImg, image);
			return row;
		}

	}
}
