/*
 * The base for the app's Robolectric tests. Before each test, resetStores makes the user non-pro
 * and clears the state of both store classes. start builds MainActivity and settles it. The
 * helpers read the title, the current screen and views, or drive the drawer and the grids, and
 * each action is followed by idle. Subclasses call start before any helper that reads controller.
 */
package com.melvolor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sample.android.util.IabHelper;

/** Starts the app as a user would and drives its screens; the stores start unpaid. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Set by start and replaced by each later start, so the helpers read the newest activity.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void resetStores() {
        // Runs before every test, so purchase state from one test does not carry into the next.
        UserDetails.setProUser(RuntimeEnvironment.getApplication(), false);
        UserDetails.setProAmazonItem(null);
        UserDetails.setProSkuDetails(null);
        IabHelper.reset();
        PurchasingManager.reset();
    }

    protected void installedFrom(String installer) {
        // Tests call this before start to set the package's recorded installer.
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), installer);
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what is posted to the main thread, waiting for images decoded in the background. */
    protected static void idle() {
        // Fifty rounds of draining the looper and sleeping 5 ms give background decode tasks about
        // a quarter of a second to post their results back.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // frames (the action bar's menu among them) come at the next frame time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected MainActivity activity() {
        return controller.get();
    }

    protected String title() {
        return activity().getActionBar().getTitle().toString();
    }

    protected Fragment screen() {
        // Returns the fragment currently in mainContainer, which is the screen on show.
        return activity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    protected View view(int id) {
        return activity().findViewById(id);
    }

    protected ListView drawer() {
        // The drawer fragment's root view is its ListView.
        return (ListView) activity().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    protected void pickDrawer(String entry) {
        ListView list = drawer();
        // Compares each adapter item with the entry text exactly and clicks the first match by
        // position. An unknown entry fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(entry)) {
                // A null view is enough because the drawer's click listener uses only the
                // position.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + entry);
    }

    protected View tap(int gridId, int position) {
        AbsListView grid = (AbsListView) view(gridId);
        // getChildAt counts only the cells that are laid out, so the position must be on screen.
        // It equals the adapter position only while the grid is scrolled to the top.
        View cell = grid.getChildAt(position);
        grid.performItemClick(cell, position, position);
        idle();
        return cell;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected static boolean hasImage(View view) {
        // True once any drawable is set. loadImage leaves the view empty until decoding delivers.
        return ((ImageView) view).getDrawable() != null;
    }
}
