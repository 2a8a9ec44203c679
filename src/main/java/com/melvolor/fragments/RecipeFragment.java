/*
 * Shows one recipe: a large image from assets, the cook, prep and servings values, a favourite
 * toggle in the options menu, and a two-page ViewPager with instructions first and ingredients
 * second. A two-button segmented RadioGroup stays in step with that pager. The recipe arrives
 * through setRecipe, is passed to both child fragments, and is saved and restored under "recipe".
 * All setup runs in onActivityCreated, with views found through the activity. When the layout has
 * a blur area, a BlurTask blurs the same bitmap off the main thread and shows the result there.
 */
package com.melvolor.fragments;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.melvolor.FontManager;
import com.melvolor.R;
import com.melvolor.Recipe;
import com.melvolor.SegmentedControlButton;
import com.melvolor.SlidingUpPanelLayout;
import com.melvolor.UserDetails;

import enrique.stackblur.StackBlurManager;

import java.io.IOException;
import java.io.InputStream;

public class RecipeFragment extends Fragment {

	/**
	 * Must be non-null by onActivityCreated, set either through setRecipe or from the saved
	 * bundle.
	 */
	Recipe recipe;

	ImageView mRecipeView;
	TextView mCookTime;
	TextView mCookTitle;
	TextView mPrepTime;
	TextView mPrepTitle;
	TextView mServings;
	TextView mServingsTitle;
	ImageView mBlurArea;

	MenuItem mFavouriteItem;
	MenuItem mShareItem;
	ShareActionProvider mShareActionProvider;

	RadioGroup mSegmentedControlGroup;
	ViewPager mViewPager;
	IngredientsFragment mIngredientsFragment;
	InstructionsFragment mInstructionsFragment;
	SegmentedControlButton mInstructionsButton, mIngredientsButton;
	SlidingUpPanelLayout mSlidingPanel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_recipe, container, false);
	}

	private void restoreState(Bundle bundle) {
		if (bundle != null) {
			recipe = bundle.getParcelable("recipe");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreState(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		restoreState(savedInstanceState);
		mSlidingPanel = (SlidingUpPanelLayout) getActivity().findViewById(
				R.id.sliding_layout);
		// The host activity must implement RecipeCommunicator, or this cast throws
		// ClassCastException.
		communicator = (RecipeCommunicator) getActivity();
		mRecipeView = (ImageView) getActivity().findViewById(R.id.recipeImg);
		String recipeImg = "recipes/images/"
				+ recipe.images.get("full-ipad");
		recipeImg = recipeImg.replace(".jpg", "@2x.jpg");

		AssetManager assetManager = getResources().getAssets();
		InputStream is;
		Bitmap bitmap = null;
		// If the asset cannot be opened, bitmap stays null. The image view is then cleared and the
		// null bitmap is still passed to BlurTask.
		try {
			is = assetManager.open(recipeImg);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			Log.e("RECIPEAPP", e.getLocalizedMessage());
		}

		mRecipeView.setImageBitmap(bitmap);

		// Both child fragments are created here and get the same recipe, so they must be built
		// before the adapter below can hand them out.
		mIngredientsFragment = new IngredientsFragment();
		mInstructionsFragment = new InstructionsFragment();
		mIngredientsFragment.setRecipe(recipe);
		mInstructionsFragment.setRecipe(recipe);

		mViewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);
		// Page 0 is instructions and page 1 is ingredients. This order must match the radio-button
		// ids used in both listeners below.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
					@Override
					public Fragment getItem(int position) {
						if (position == 0) {
							return mInstructionsFragment;
						} else if (position == 1) {
							return mIngredientsFragment;
						} else {
							return null;
						}
					}

					@Override
					public int getCount() {
						return 2;
					}

				});

		// Keeps the radio group in step when the user swipes pages. It reads
		// mSegmentedControlGroup, which is assigned further down, before any swipe can happen.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageSelected(int position) {
				if (position == 0) {
					mSegmentedControlGroup
							.check(R.id.instructions_button);
				} else if (position == 1) {
					mSegmentedControlGroup
							.check(R.id.ingredients_button);
				}

			}

			public void onPageScrollStateChanged(int state) {

			}
		});

		mCookTime = (TextView) getActivity().findViewById(R.id.cook_time);
		mPrepTime = (TextView) getActivity().findViewById(R.id.prep_time);
		mServings = (TextView) getActivity().findViewById(R.id.servings);
		mPrepTitle = (TextView) getActivity().findViewById(R.id.prep_title);
		mCookTitle = (TextView) getActivity().findViewById(R.id.cook_title);
		mServingsTitle = (TextView) getActivity().findViewById(
				R.id.serv_title);

		// Each title view may be absent from some layouts, so each one is styled only if it was
		// found.
		if (mPrepTitle != null) {
			mPrepTitle.setTypeface(FontManager.getInstance()
					.getMainFontBold(getActivity()));
		}
		if (mCookTitle != null) {
			mCookTitle.setTypeface(FontManager.getInstance()
					.getMainFontBold(getActivity()));
		}
		if (mServingsTitle != null) {
			mServingsTitle.setTypeface(FontManager.getInstance()
					.getMainFontBold(getActivity()));
		}

		mSegmentedControlGroup = (RadioGroup) getActivity().findViewById(
				R.id.inst_group);
		mInstructionsButton = (SegmentedControlButton) getActivity()
				.findViewById(R.id.instructions_button);
		mIngredientsButton = (SegmentedControlButton) getActivity()
				.findViewById(R.id.ingredients_button);

		mIngredientsButton.setTypeface(FontManager.getInstance()
				.getMainFontReg(getActivity()));
		mInstructionsButton.setTypeface(FontManager.getInstance()
				.getMainFontReg(getActivity()));

		// The initial check is made before the listener is attached, so it does not move the
		// pager.
		mSegmentedControlGroup.check(R.id.instructions_button);
		mSegmentedControlGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					// A page is set only when it differs from the current one. This stops the
					// pager and radio listeners from triggering each other in a loop.
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.instructions_button) {
							if (mViewPager.getCurrentItem() != 0) {
								mViewPager.setCurrentItem(0);
							}
						} else if (checkedId == R.id.ingredients_button) {
							if (mViewPager.getCurrentItem() != 1) {
								mViewPager.setCurrentItem(1);
							}
						}
					}
				});
		mCookTime.setText(recipe.cookTime);
		mPrepTime.setText(recipe.prepTime);
		mServings.setText(recipe.servings);
		// Starts on the instructions page, to match the radio button checked above.
		mViewPager.setCurrentItem(0);
		mBlurArea = (ImageView) getActivity().findViewById(R.id.blur_area);
		if (mBlurArea != null) {
			// blur the recipe image in the background if the blur area is shown
			BlurTask blurTask = new BlurTask(bitmap);

			blurTask.execute();
		}
		// Asks for onCreateOptionsMenu to be called, which adds the favourite item.
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// Inflate the menu; this adds items to the action bar if it
		// is present.
		menuInflater.inflate(R.menu.menu_recipe, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
		mFavouriteItem = menu.findItem(R.id.menu_item_favourite);
		// The item's checked state mirrors whether the recipe is stored as a favourite.
		// onOptionsItemSelected reads this state to decide which way to toggle.
		if (UserDetails.isFavouriteRecipe(recipe, getActivity())) {
			mFavouriteItem.setIcon(R.drawable.favourite_selected);
			mFavouriteItem.setChecked(true);
		} else {
			mFavouriteItem.setIcon(R.drawable.favourite);
			mFavouriteItem.setChecked(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Only the favourite item is handled here; any other goes on to the other handlers.
		if (menuItem == mFavouriteItem) {
			// Checked means the recipe is currently a favourite, so the tap removes it. Otherwise
			// the tap adds it. The icon and stored state change together each time.
			if (mFavouriteItem.isChecked()) {
				mFavouriteItem.setChecked(false);
				mFavouriteItem.setIcon(R.drawable.favourite);
				UserDetails.removeFromFavourites(recipe, getActivity());
			} else {
				mFavouriteItem.setChecked(true);
				mFavouriteItem
						.setIcon(R.drawable.favourite_selected);
				UserDetails.addToFavourites(recipe, getActivity());
			}
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putParcelable("recipe", recipe);
	}

	public void setRecipe(Recipe r) {
		recipe = r;
	}

	/**
	 * Has no methods; the activity is only cast to it in onActivityCreated.
	 */
	public interface RecipeCommunicator {

	}

	private RecipeCommunicator communicator;

	/**
	 * Blurs a bitmap on a background thread and puts the result into mBlurArea on the main thread.
	 */
	class BlurTask extends AsyncTask<Void, Void, Bitmap> {
		StackBlurManager stackBlurManager;

		BlurTask(Bitmap b) {
			stackBlurManager = new StackBlurManager(b);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result, from the out-of-memory case, leaves the blur area unchanged.
			if (result != null) {
				mBlurArea.setImageBitmap(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			Bitmap ret = null;
			// The argument 50 is passed to the blur library unchanged.
			stackBlurManager.process(50);
			try {
				// If the library runs out of memory, the error is swallowed and null is returned,
				// which onPostExecute then ignores.
				ret = stackBlurManager.returnBlurredImage();
			} catch (OutOfMemoryError e) {

			}
			return ret;

		}
	}

}
