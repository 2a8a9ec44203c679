/*
 * Shows a recipe's instructions text on one page. The recipe comes in through setRecipe before the
 * fragment is attached, and is saved to and read back from the instance-state bundle under the
 * "recipe" key so it survives recreation.
 */
package com.melvolor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvolor.R;
import com.melvolor.Recipe;

public class InstructionsFragment extends Fragment {

	Recipe recipe;
	TextView mInstructions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_instructions, container,
				false);
	}

	/**
	 * A null bundle means a fresh start, so the recipe given by setRecipe is kept.
	 */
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

	/**
	 * The instructions view is found through the activity, which works because the activity's
	 * views exist by now. The recipe must already be set, either by setRecipe or from restored
	 * state.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		restoreState(savedInstanceState);
		mInstructions = (TextView) getActivity().findViewById(
				R.id.instructions);
		mInstructions.setText(recipe.instructions);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putParcelable("recipe", recipe);
	}

	public void setRecipe(Recipe r) {
		recipe = r;
	}

}
