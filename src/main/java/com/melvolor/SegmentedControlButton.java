/*
 * Styles a RadioButton as one flat segment. Every constructor ends up in init. The single-argument
 * constructor reaches it through the two-argument one. init swaps the background for a state list
 * keyed on the checked state, removes the radio circle, centres the label and sets text colours
 * for the checked and unchecked states.
 */
package com.melvolor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * RadioButton drawn as one segment of a segmented control: dark with white text when checked,
 * light with dark text otherwise.
 */
public class SegmentedControlButton extends RadioButton {
    private static final int DARK = Color.parseColor("#2E7D32");
    private static final int LIGHT = Color.parseColor("#E8F5E9");

    public SegmentedControlButton(Context context) {
        this(context, null);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // StateListDrawable and ColorStateList both use the first state set that matches. The
        // empty set matches every state, so checked must come first; if the order were reversed,
        // the checked look would never show.
        int[] checked = new int[] {android.R.attr.state_checked};
        StateListDrawable background = new StateListDrawable();
        background.addState(checked, new ColorDrawable(DARK));
        background.addState(new int[0], new ColorDrawable(LIGHT));
        setBackgroundDrawable(background);
        // Passing null removes the radio indicator, so only the coloured background marks which
        // segment is selected.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        setTextColor(new ColorStateList(new int[][] {checked, new int[0]},
                new int[] {Color.WHITE, DARK}));
    }
}
