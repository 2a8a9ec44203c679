/*
 * A GridView subclass that adds no behaviour. Each of its three constructors passes the context,
 * the attributes and the default style straight to GridView, so layouts can inflate the grid under
 * this name.
 */
package com.melvolor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that the grid layouts name.
 */
public class BLGridView extends GridView {

    public BLGridView(Context context) {
        super(context);
    }

    public BLGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BLGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
