/*
 * Supplies the navigation drawer's rows from a list of titles and restyles each row view that
 * ArrayAdapter builds from drawer_list_item.
 */
package com.melvolor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<String> {

    public DrawerAdapter(Context context, List<String> titles) {
        super(context, R.layout.drawer_list_item, titles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only because the row layout's root is a TextView; the text is uppercased
        // when FontManager asks for it.
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (FontManager.shouldUseUppercase(getContext())) {
            view.setText(getItem(position).toUpperCase());
        }
        view.setTypeface(FontManager.getInstance().getMainFont(getContext()));
        return view;
    }
}
