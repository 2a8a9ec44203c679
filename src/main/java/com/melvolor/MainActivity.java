/*
 * Hosts the navigation drawer and one content container, swapping category, recipe, favourites and
 * upsell fragments through the back stack, where each screen's tag doubles as its back stack name
 * and action bar title held in mTitle. For the free app it also keeps the pro flag in UserDetails
 * current, using the Play billing helper or the Amazon observer depending on which store installed
 * it. On Play installs, onCreate builds the helper and setupHelper runs an inventory query whose
 * listener sets the flag and refreshes the drawer. A connectivity receiver retries setup while it
 * has not finished, and a completed pro purchase refreshes the drawer and closes the upsell
 * screen.
 */
package com.melvolor;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.amazon.inapp.purchasing.AmazonPurchasingObserver;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.melvolor.fragments.CategoriesFragment;
import com.melvolor.fragments.FavouritesFragment;
import com.melvolor.fragments.NavigationDrawerFragment;
import com.melvolor.fragments.RecipeFragment;
import com.melvolor.fragments.RecipeListFragment;
import com.melvolor.fragments.UpsellFragment;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import sample.android.util.IabHelper;
import sample.android.util.IabResult;
import sample.android.util.Inventory;
import sample.android.util.Purchase;

public class MainActivity extends FragmentActivity
        implements RecipeFragment.RecipeCommunicator,
        RecipeListFragment.RecipeListCommunicator,
        CategoriesFragment.CategoriesCommunicator,
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        UpsellFragment.UpsellCommunicator {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private CategoriesFragment mCategoriesFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;


    /*************************
     * IN APP BILLING STUFF
     *************************/
    IabHelper mHelper;
    /**
     * Set only in onCreate for Play installs of the free app; initiatePurchase hands it to
     * launchPurchaseFlow.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    /**
     * Receives the inventory query started from setupHelper; its result decides the stored pro
     * flag.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;


    /*************************
     *   CONNECTIVITY RECEIVER
     *************************/
    private ConnectivityReceiver mConnectivityReceiver;


    /*************************
     * CLASS METHODS
     *************************/
    public static class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Set by onCreate right after construction; the null check in onReceive covers a receiver
         * built without it.
         */
        public MainActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {

            // on a network change, retry billing setup if it hasn't completed yet
            if (activity != null) {
                // The activity itself checks whether a network is up and whether setup still needs
                // to run.
                activity.checkConnectivityAndUpdate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // receiver for connectivity changes
        if (!UserDetails.isProApp(this)) {
            // Only the free app listens, since the receiver exists to retry billing setup;
            // onDestroy unregisters it when this field is non-null.
            mConnectivityReceiver = new ConnectivityReceiver();
            mConnectivityReceiver.activity = this;
            registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // grab ref to nav drawer fragment
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Default title; restoreState on the next line replaces it with the saved one after the
        // activity is recreated.
        mTitle = getTitle().toString().toUpperCase();
        restoreState(savedInstanceState);


        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        FragmentManager fragmentManager = getSupportFragmentManager();
        mCategoriesFragment = (CategoriesFragment) fragmentManager.findFragmentById(R.id.categoriesFragment);

        // Pro builds skip billing altogether, so mHelper stays null and the null checks in
        // onActivityResult, onDestroy and checkConnectivityAndUpdate skip it.
        if (!UserDetails.isProApp(this)) {
            // The installing store picks the billing path; an install from neither store sets up
            // no billing here.
            if (Billing.isGoogleApp(this)) {

                // retrieve app freemium status
                String base64EncodedPublicKey = getResources().getString(R.string.license_key);
                mHelper = new IabHelper(this, base64EncodedPublicKey);

                // Listener that's called when we finish querying the items and subscriptions we own
                mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
                    // Assigned before setupHelper is called, so the field is already set when the
                    // setup callback hands it to queryInventoryAsync.
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                        if (result.isFailure()) {

                            // we dont know if they bought the upgrade, set to false.
                            UserDetails.setProUser(getBaseContext(), false);
                            Log.e("RECIPEAPPS", "Error: " + result.toString());

                        } else {
                            // check if we own the app upgrade. If we do the user is premium.
                            String promoSKU = UserDetails.getProSku(getBaseContext());
                            // The query in setupHelper asked for exactly this pro SKU, so the flag
                            // follows whether the inventory holds that one purchase.
                            boolean isProPurchased = inventory.hasPurchase(promoSKU);
                            UserDetails.setProUser(getBaseContext(), isProPurchased);

                            // save SKU details for display when purchasing
                            UserDetails.setProSkuDetails(inventory.getSkuDetails(promoSKU));

                            // revise drawer listView entries
                            mNavigationDrawerFragment.updateDrawer();
                        }
                    }
                };

                // start session once activity successfully binds to billing service
                setupHelper();

                // Assigned after setup starts; only initiatePurchase uses it, once the user asks
                // to buy.
                mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                        // A failed flow only logs, and a successful purchase of any SKU other than
                        // the pro one changes nothing.
                        if (result.isFailure()) {
                            Log.d("RECIPEAPPS", "Error purchasing: " + result);

                        } else if (purchase.getSku().equals(UserDetails.getProSku(getBaseContext()))) {
                            UserDetails.setProUser(getBaseContext(), true);
                            mNavigationDrawerFragment.updateDrawer();

                            // if currently displaying upsell overlay, remove it and go back to main view
                            popFromUpsellIfVisible();
                        }
                    }
                };

            } else if (Billing.isAmazonApp(this)) {

                // Registered once per creation, so it is in place before onResume sends the user
                // ID and item data requests whose responses it handles.
                final AmazonPurchasingObserver pObserver = new AmazonPurchasingObserver(this);
                PurchasingManager.registerObserver(pObserver);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just once, so the Amazon user ID and the pro item's data are
        // requested again each time the screen returns.
        if ((!(UserDetails.isProApp(this))) && (Billing.isAmazonApp(this))) {

            // start amazon billing session
            PurchasingManager.initiateGetUserIdRequest();

            // A one-element set holding the pro SKU; when the response arrives, the observer
            // stores that item's data.
            final Set<String> skuList =
                    new HashSet<String>();

            skuList.add(UserDetails.getProSku(this));
            PurchasingManager.initiateItemDataRequest(skuList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so the analytics session spans the time the activity
        // is started.
        FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Starts the billing helper; on success it first refreshes a visible upsell screen, then
     * queries inventory and details for the pro SKU, and the answer lands in
     * mGotInventoryListener. On failure it only logs, and checkConnectivityAndUpdate calls it
     * again whenever the helper reports setup as not done.
     */
    public void setupHelper() {
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("RECIPEAPP", "Problem setting up In-app Billing: " + result);
                } else {
                    // in case upsell fragment is displayed, update views with pricing info
                    UpsellFragment upsellFragment = getUpsellFragment();
                    if (upsellFragment != null && upsellFragment.isVisible()) {
                        upsellFragment.updateUI();
                    }

                    // create array of skus to query product details for
                    ArrayList<String> skuList = new ArrayList<String>();
                    skuList.add(UserDetails.getProSku(getBaseContext()));

                    // fire off async call to get SKU details and verify purchase state
                    mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
                }
            }
        });
    }

    /**
     * Finds the upsell screen by the same uppercased title_pro tag that showUpsell uses; returns
     * null when none is in the fragment manager.
     */
    public UpsellFragment getUpsellFragment() {
        String upsellTag = getResources().getString(R.string.title_pro).toUpperCase();
        FragmentManager fragmentManager = getSupportFragmentManager();
        UpsellFragment upsellFragment = (UpsellFragment) fragmentManager.findFragmentByTag(upsellTag);
        return upsellFragment;
    }

    /**
     * Posts the check to a Handler on the calling thread's looper, so the back navigation runs on
     * a later pass instead of inside the purchase callback that called it; if the upsell screen is
     * no longer visible by then, nothing happens.
     */
    public void popFromUpsellIfVisible() {

        Runnable r = new Runnable() {
            public void run() {
                UpsellFragment upsellFragment = getUpsellFragment();

                if (upsellFragment != null && upsellFragment.isVisible()) {
                    // Going back pops the upsell back stack entry, and this class's onBackPressed
                    // resets the title to match.
                    onBackPressed();
                }
            }
        };

        Handler handler = new Handler();
        handler.post(r);
    }

    /**
     * After the superclass pops the back stack, the title comes from the new top entry's name,
     * which the show methods set to the same string as the tag and title; for example, with
     * entries SOUPS then a recipe, going back shows SOUPS. With an empty stack it falls back to
     * the uppercased activity title.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // update title
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry fragEntry =
                    fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1);
            mTitle = fragEntry.getName();
            getActionBar().setTitle(mTitle);
        } else {
            mTitle = getTitle().toString().toUpperCase();
            getActionBar().setTitle(mTitle.toString().toUpperCase());
        }
    }

    /**
     * Dispatches on the drawer item's title text compared with resource strings: home clears the
     * back stack, favourites opens that list, and any other title is looked up as a category name,
     * with the unlock title first opening the upsell screen.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

        // update the main content by replacing fragments
        if (mNavigationDrawerFragment != null) {
            String title = mNavigationDrawerFragment.getTitleForItem(position);

            if (title.equals(getResources().getString(R.string.title_home))) {
                FragmentManager fm = getSupportFragmentManager();
                // popBackStack only queues a pop, so the count stays fixed during the loop and one
                // pop is queued for each entry, which empties the stack.
                for(int i = 0; i < fm.getBackStackEntryCount(); i++){
                    fm.popBackStack();
                }
                mTitle = getTitle().toString().toUpperCase();
                getActionBar().setTitle(mTitle.toString().toUpperCase());

            } else if (title.equals(getResources().getString(R.string.title_favourites))) {
                showFavourites();

            } else {

                // animate upgrade screen into view if purchase button was selected
                if (title.equals(getResources().getString(R.string.title_unlock))) {
                    showUpsell();
                }

                // find the category object represented by this title string index
                RecipeManager recipeManager = RecipeManager.getInstance(this);
                RecipeCategory category = recipeManager.getCategoryWithName(title);

                // A title that names no category leaves the content as it is.
                if (category != null) {
                    showCategory(category);
                }
            }
        }
    }

    public void onSectionAttached(int number) {
        /* For whenever we need to know section title at attach */
        switch (number) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
        }
    }

    /**
     * savedInstanceState is null on first launch, which leaves mTitle at the default set in
     * onCreate; after recreation it restores the title that onSaveInstanceState stored under the
     * same key.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getCharSequence("title");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("title", mTitle);
    }

    /**
     * Called from onCreateOptionsMenu while the drawer is closed, so the bar shows the current
     * screen's title again.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    /**
     * Called by the Amazon observer after every purchase response; it acts only when the stored
     * flag says pro, so a failed purchase leaves the drawer and screen unchanged.
     */
    public void updateUIFromAmazonPurchase() {
        if (UserDetails.isProUser(this)) {
            mNavigationDrawerFragment.updateDrawer();
            popFromUpsellIfVisible();
        }
    }

    /**
     * The main menu and screen title appear only while the drawer is closed; while it is open, the
     * superclass decides.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean handled = false;
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();

            handled = true;
        } else {
            handled = super.onCreateOptionsMenu(menu);
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = super.onOptionsItemSelected(item);

        return handled;
    }

    /**
     * Pushes the upsell screen under its uppercased title, which serves as tag, back stack name
     * and shown title; when it is already visible nothing is added, so repeated taps don't stack
     * copies.
     */
    private void showUpsell () {

        String upsellTag = getResources().getString(R.string.title_pro).toUpperCase();
        FragmentManager fragmentManager = getSupportFragmentManager();

        UpsellFragment upsellFragment = getUpsellFragment();
        if ((upsellFragment == null) || (!upsellFragment.isVisible())) {

            upsellFragment = new UpsellFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.mainContainer,
                    upsellFragment, upsellTag);
            fragmentTransaction.addToBackStack(upsellTag);

            fragmentTransaction.commit();
            mTitle = upsellTag;
            getActionBar().setTitle(mTitle);
        }
    }

    /**
     * Free recipes open for everyone and every recipe opens for pro users; anything else shows the
     * upsell screen instead.
     */
    private void showRecipe (Recipe recipe) {

        // if this is a premium recipe and we are not a premium user,
        // display upsell overlay instead
        if (recipe.free || (UserDetails.isProUser(getBaseContext()))) {

            // For a recipe named "Soup" the tag is "SOUP" unless shouldUseUppercase is false, and
            // that string names the back stack entry and title that onBackPressed reads back.
            String fragmentTag = recipe.name;
            if (FontManager.shouldUseUppercase(this)) {
                fragmentTag = fragmentTag.toUpperCase();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();

            RecipeFragment recipeFragment =
                    (RecipeFragment) fragmentManager.findFragmentByTag(fragmentTag);

            // A visible fragment under the same tag means this recipe is already on screen, so no
            // duplicate entry is pushed.
            if ((recipeFragment == null) || (!recipeFragment.isVisible())) {

                recipeFragment = new RecipeFragment();
                recipeFragment.setRecipe(recipe);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.mainContainer,
                        recipeFragment, fragmentTag);
                fragmentTransaction.addToBackStack(fragmentTag);
                fragmentTransaction.setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();

                mTitle = fragmentTag;
                getActionBar().setTitle(mTitle);
            }

        // not free and not pro, so show upsell
        } else {
            showUpsell();
        }
    }

    private void showFavourites () {
        // Same pattern as showRecipe: the title string is tag, back stack name and action bar
        // title, and a visible copy is not pushed again.
        String fragmentTag = getResources().getString(R.string.title_favourites);
        if (FontManager.shouldUseUppercase(this)) {
            fragmentTag = fragmentTag.toUpperCase();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        FavouritesFragment favouritesFragment =
                (FavouritesFragment) fragmentManager.findFragmentByTag(fragmentTag);

        if ((favouritesFragment == null) || (!favouritesFragment.isVisible())) {

            favouritesFragment = new FavouritesFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.mainContainer,
                    favouritesFragment, fragmentTag);
            fragmentTransaction.addToBackStack(fragmentTag);
            fragmentTransaction.setTransition(
                    FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            fragmentTransaction.commit();
            mTitle = fragmentTag;
            getActionBar().setTitle(mTitle);
        }
    }

    private void showCategory (RecipeCategory category) {

        // Category tags are always uppercased, unlike recipe and favourites tags, which follow
        // shouldUseUppercase.
        String fragmentTag = category.name.toUpperCase();
        FragmentManager fragmentManager = getSupportFragmentManager();

        RecipeListFragment recipeList =
                (RecipeListFragment) fragmentManager.findFragmentByTag(fragmentTag);

        if ((recipeList == null) || (!recipeList.isVisible())) {

            recipeList = new RecipeListFragment();
            recipeList.setCategory(category);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // animate recipe list into view
            fragmentTransaction.replace(R.id.mainContainer,
                    recipeList, fragmentTag);
            fragmentTransaction.addToBackStack(fragmentTag);
            fragmentTransaction.setTransition(
                    FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            fragmentTransaction.commit();
            mTitle = fragmentTag;
            getActionBar().setTitle(mTitle);
        }
    }

    @Override
    public void recipePressed(Recipe recipe) {
        showRecipe(recipe);
    }

    @Override
    public void categorySelected(RecipeCategory category) {
        showCategory(category);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only for the free app, hence the null check before unregistering.
        if (mConnectivityReceiver != null) unregisterReceiver(mConnectivityReceiver);

        if (mHelper != null) mHelper.dispose();
        // Clearing the field after dispose makes later onActivityResult and connectivity callbacks
        // skip the helper.
        mHelper = null;
    }

    /**
     * Called from the upsell screen; the store is chosen again by installer, and an install from
     * neither store does nothing.
     */
    @Override
    public void initiatePurchase() {

        if (Billing.isGoogleApp(this)) {

            // The device's ANDROID_ID goes along as the purchase payload.
            String payload = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The request code lets mHelper recognise this flow's result when it comes back
            // through onActivityResult.
            mHelper.launchPurchaseFlow(this, UserDetails.getProSku(this), 167,
                    mPurchaseFinishedListener, payload);

        } else if (Billing.isAmazonApp(this)) {

            PurchasingManager.initiatePurchaseRequest(
                    UserDetails.getProSku(this));
        }
    }

    /**
     * Results reach the superclass only when a helper exists and does not claim them as its own.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null && !mHelper.handleActivityResult(requestCode,
                resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // called when connectivity changes. Used to check billing state
    public void checkConnectivityAndUpdate() {

        // check for reachability before retrying billing setup
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo_Wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfo_Mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi or mobile being available is enough; a null NetworkInfo, as on a device without
        // that network type, counts as unavailable.
        boolean networkAvailable = (networkInfo_Wifi != null && networkInfo_Wifi.isAvailable()) ||
                (networkInfo_Mobile != null && networkInfo_Mobile.isAvailable());
        if (networkAvailable) {

            // if helper isn't setup, either because app just started, or because connectivity wasn't
            // available, there's now connectivity so try to setup again
            if (mHelper != null) {
                // Only a helper whose setup has not finished is set up again, so connectivity
                // changes after setup do nothing.
                if (!mHelper.isSetupDone()) {
                    try {
                        setupHelper();
                    } catch (IllegalStateException e) {
                        Log.e("RECIPEAPP", "Caught exception calling setupHelper() --" + e.getLocalizedMessage());
                    }
                }
            }
        }
    }
}
