/*
 * Shows the drawer entries in a ListView and reports each tap to the host activity by position.
 * onAttach requires the activity to implement NavigationDrawerCallbacks. onCreateView builds the
 * list, attaches a DrawerAdapter over mTitles and fills the titles through updateDrawer. The
 * activity must then call setUp to supply the DrawerLayout; until it does, taps still select an
 * entry but nothing opens or closes.
 */
package com.melvolor.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvolor.DrawerAdapter;
import com.melvolor.R;
import com.melvolor.RecipeManager;
import com.melvolor.UserDetails;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The drawer's list: Home, Favourites, each category, then Unlock while the user is not pro.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private ArrayList<String> mTitles = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mDrawerLayout stays null until setUp is called, so a tap before then selects the
                // entry without closing anything.
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
                // The position indexes mTitles as updateDrawer builds it: 0 is Home, 1 is
                // Favourites, the categories start at 2, and Unlock comes last for users who are
                // not pro. getTitleForItem maps the same index back to a title.
                mCallbacks.onNavigationDrawerItemSelected(position);
            }
        });
        mDrawerListView.setAdapter(new DrawerAdapter(getActivity(), mTitles));
        // updateDrawer reads the adapter from mDrawerListView, so it must run after setAdapter.
        updateDrawer();
        return mDrawerListView;
    }

    /**
     * The activity must have an action bar, because getActionBar is dereferenced without a null
     * check. fragmentId names the view that the drawer slides; that view is used to open, close
     * and query the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    public String getTitleForItem(int position) {
        return mTitles.get(position);
    }

    /**
     * Rebuilds the list from scratch on each call, so calling it again after the user becomes pro
     * drops Unlock. It dereferences mDrawerListView, so it only works after onCreateView.
     */
    public void updateDrawer() {
        mTitles.clear();
        mTitles.add(getString(R.string.title_home));
        mTitles.add(getString(R.string.title_favourites));
        mTitles.addAll(Arrays.asList(RecipeManager.getInstance(getActivity()).getCategoryNames()));
        if (!UserDetails.isProUser(getActivity())) {
            mTitles.add(getString(R.string.title_unlock));
        }
        ((DrawerAdapter) mDrawerListView.getAdapter()).notifyDataSetChanged();
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp instead of failing on the null layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer: it closes an open drawer and otherwise opens the
        // drawer on the start side. Returning true consumes the event; any other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home && mDrawerLayout != null) {
            if (isDrawerOpen()) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
