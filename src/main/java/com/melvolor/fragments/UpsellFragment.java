/*
 * Upsell screen for the pro upgrade. It cross-fades through three background images every three
 * seconds, bolds the "UNLOCK n" part of the description, and sends buy-button taps to the host's
 * initiatePurchase. updateUI shows either the buy button or an error text, depending on whether a
 * pro price is known, and labels the button by billing type. The rotation is posted in onStart and
 * removed in onPause and onStop. On resume, a user who is already pro is sent back.
 */
package com.melvolor.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvolor.Billing;
import com.melvolor.CustomTypefaceSpan;
import com.melvolor.FontManager;
import com.melvolor.R;
import com.melvolor.RecipeManager;
import com.melvolor.UserDetails;

public class UpsellFragment extends Fragment implements ViewSwitcher.ViewFactory {

	TextView mTitleText;
	TextView mDescText;
	TextView mErrorText;
	Button mProButton;
	ImageSwitcher mImageSwitcher;

	private Handler myHandler = new Handler();
	/**
	 * Moves to the next image and re-posts itself, so it keeps repeating until removeCallbacks is
	 * called. It also refreshes the UI on each tick.
	 */
	private Runnable myRunnable = new Runnable() {
		public void run() {
			// Wraps around the three images: index 2 goes to 3, and 3 % 3 gives 0.
			index++;
			index = index % images.length;
			mImageSwitcher.setImageResource(images[index]);
			myHandler.postDelayed(this, interval);
			updateUI();
		}
	};
	private final int[] images = new int[] { R.drawable.probg01,
			R.drawable.probg02, R.drawable.probg03 };
	/**
	 * Milliseconds between image changes. It is longer than the 1000 ms fades set below.
	 */
	private final int interval = 3000;
	private int index = 0;
	private boolean paused;

	UpsellCommunicator communicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_upsell, container, false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		communicator = (UpsellCommunicator) getActivity();
		mTitleText = (TextView) getActivity().findViewById(R.id.title);
		mDescText = (TextView) getActivity().findViewById(R.id.pro_desc);
		mErrorText = (TextView) getActivity().findViewById(R.id.pro_error);
		mErrorText.setTypeface(FontManager.getInstance()
				.getMainFontBold(getActivity()));
		mTitleText.setTypeface(FontManager.getInstance()
				.getMainFontBold(getActivity()));
		mDescText.setTypeface(FontManager.getInstance()
				.getMainFont(getActivity()));

		Animation aniIn = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in);
		aniIn.setDuration(1000);
		Animation aniOut = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_out);
		aniOut.setDuration(1000);

		mImageSwitcher = (ImageSwitcher) getActivity().findViewById(R.id.bg_img);
		mImageSwitcher.setInAnimation(aniIn);
		mImageSwitcher.setOutAnimation(aniOut);
		// The factory has to be set before setImageResource, because the switcher gets its image
		// views from makeView.
		mImageSwitcher.setFactory(this);

		mImageSwitcher.setImageResource(images[index]);
		String appName = getString(R.string.app_name).toUpperCase();
		int remainingRecipes = RecipeManager.getInstance(getActivity())
				.numberOfProRecipes();
		String description = getString(R.string.go_pro_desc, appName,
				remainingRecipes);
		SpannableString spanString = new SpannableString(description);
		// Finds the bold part inside the formatted text, such as "UNLOCK 12" when there are 12 pro
		// recipes. The go_pro_desc string has to contain this exact wording.
		String boldSubstring = "UNLOCK " + remainingRecipes;
		int start = description.indexOf(boldSubstring);

		// SPAN_EXCLUSIVE_INCLUSIVE makes the bold span grow over text inserted at its end, but not
		// at its start.
		spanString.setSpan(new CustomTypefaceSpan("", FontManager.getInstance()
				.getMainFontBold(getActivity())), start, start
				+ boldSubstring.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mDescText.setText(spanString);
		mProButton = (Button) getActivity().findViewById(R.id.pro_button);
		mProButton.setTypeface(FontManager.getInstance().getMainFontBold(
				getActivity()));
		// Runs after mProButton is found, because updateUI sets that button's visibility and text.
		updateUI();
		mProButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				communicator.initiatePurchase();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		updateUI();
		// A finished purchase makes the user pro, so this screen closes itself when the user comes
		// back to it.
		if (UserDetails.isProUser(getActivity())) {
			getActivity().onBackPressed();
		}
	}

	/**
	 * Also refreshes the button and error text whenever the visibility hint is read.
	 */
	@Override
	public boolean getUserVisibleHint() {
		updateUI();
		return super.getUserVisibleHint();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			updateUI();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts the first change one interval after start; the first image was already shown in
		// onActivityCreated.
		myHandler.postDelayed(myRunnable, interval);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the callback stops the self-posting loop, so no change runs while the fragment
		// is paused.
		myHandler.removeCallbacks(myRunnable);
	}

	@Override
	public void onStop() {
		super.onStop();
		myHandler.removeCallbacks(myRunnable);
	}

	// ViewFactory - creates the views shown by the image switcher
	@Override
	public View makeView() {
		// Both images fill the switcher and are center-cropped, so the cross-fade does not shift
		// the layout.
		ImageView imageView = new ImageView(getActivity());
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		return imageView;
	}

	public interface UpsellCommunicator {
		public void initiatePurchase();
	}

	/**
	 * A null price means pricing is unknown. In that case only the error text is shown, and the
	 * buy button is hidden.
	 */
	public void updateUI() {
		String price = UserDetails.getProPrice();
		if (price == null) {
			mProButton.setVisibility(View.GONE);
			mErrorText.setVisibility(View.VISIBLE);
		} else {
			mProButton.setVisibility(View.VISIBLE);
			mErrorText.setVisibility(View.GONE);
		}
		
		// The Google build shows the price in the label, so with a null price it reads "BUY -
		// null", but that button is hidden anyway.
		if (Billing.isGoogleApp(getActivity())) {
			String title = "BUY - " + price;
			mProButton.setText(title);
		} else {
			mProButton.setText("BUY NOW");
		}
	}

}
