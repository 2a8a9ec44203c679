/*
 * Drives the upsell screen and both store paths through the IabHelper and PurchasingManager
 * setters. With no price, the screen shows an error instead of a buy button. A Play purchase
 * completes through onActivityResult, and Play setup is retried on a connectivity broadcast. An
 * Amazon entitlement survives a restart, and the analytics session count follows start and stop.
 */
package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.flurry.android.FlurryAgent;
import com.melvolor.fragments.UpsellFragment;

import java.time.Duration;

import org.junit.Test;

import sample.android.util.IabHelper;

/** Jobs 9 to 11 and 14: the upsell screen, both stores' purchases and the analytics session. */
public class PurchaseTest extends AppTestBase {

    private static final String SKU = "pro_upgrade";

    private Button buyButton() {
        return (Button) view(R.id.pro_button);
    }

    private boolean drawerOffersUnlock() {
        for (int i = 0; i < drawer().getAdapter().getCount(); i++) {
            if ("Unlock".equals(drawer().getAdapter().getItem(i))) return true;
        }
        return false;
    }

    @Test
    public void upsellScreenRotatesBackgroundsAndShowsAnErrorWithoutAPrice() {
        start();
        pickDrawer("Unlock");
        TextView desc = (TextView) view(R.id.pro_desc);
        String text = desc.getText().toString();
        // The phrase is the eight characters UNLOCK 3, and exactly one CustomTypefaceSpan must
        // cover it and end where it ends.
        int start = text.indexOf("UNLOCK 3");
        assertTrue(start >= 0 && text.startsWith("Get the most out of RECIPE BOOK."));
        CustomTypefaceSpan[] bold = ((Spanned) desc.getText()).getSpans(start, start + 8, CustomTypefaceSpan.class);
        assertEquals(1, bold.length);
        assertEquals(start + 8, ((Spanned) desc.getText()).getSpanEnd(bold[0]));
        // With no price from either store, the error shows and the buy button stays hidden.
        assertTrue(shows(view(R.id.pro_error)));
        assertFalse(shows(buyButton()));

        ImageSwitcher backgrounds = (ImageSwitcher) view(R.id.bg_img);
        int shown = backgrounds.getDisplayedChild();
        // Three seconds of looper time must flip the displayed background between child 0 and
        // child 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1 - shown, backgrounds.getDisplayedChild());
    }

    @Test
    public void googlePlayPurchaseUnlocksEverything() {
        // Marks the package as installed by the Play Store before start.
        installedFrom("com.android.vending");
        IabHelper.setPrice(SKU, "$1.99");
        start();
        assertTrue(drawerOffersUnlock());
        pickDrawer("Unlock");
        assertEquals("BUY - $1.99", buyButton().getText().toString());
        assertFalse(shows(view(R.id.pro_error)));

        buyButton().performClick();
        idle();
        // With the SKU not yet purchased, the click leaves the user non-pro and on the upsell
        // screen.
        assertFalse(UserDetails.isProUser(activity()));
        assertTrue(screen() instanceof UpsellFragment);

        // the store's answer comes back as the purchase flow's activity result
        IabHelper.setPurchased(SKU);
        buyButton().performClick();
        activity().onActivityResult(167, Activity.RESULT_OK, null);
        assertTrue(UserDetails.isProUser(activity()));
        idle();
        // idle lets the UI catch up: the drawer drops Unlock and the app is back on the home
        // screen.
        assertFalse(drawerOffersUnlock());
        assertEquals("RECIPE BOOK", title());
    }

    @Test
    public void googlePlaySetUpIsRetriedWhenTheNetworkComesBack() {
        installedFrom("com.android.vending");
        IabHelper.setServiceAvailable(false);
        IabHelper.setPrice(SKU, "$1.99");
        IabHelper.setPurchased(SKU);
        start();
        assertFalse(UserDetails.isProUser(activity()));

        IabHelper.setServiceAvailable(true);
        // With the service now available, a CONNECTIVITY_ACTION broadcast must bring the price and
        // the purchased SKU through, making the user pro.
        activity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(UserDetails.isProUser(activity()));
        assertEquals("$1.99", UserDetails.getProPrice());
        assertFalse(drawerOffersUnlock());
    }

    @Test
    public void amazonPurchaseUnlocksEverythingAndIsKept() {
        installedFrom("com.amazon.venezia");
        PurchasingManager.setItem(new Item(SKU, Item.ItemType.ENTITLED, "$2.49", "Pro", "All recipes"));
        start();
        assertEquals("$2.49", UserDetails.getProPrice());
        pickDrawer("Unlock");
        // The Amazon button shows no price, unlike the Play button.
        assertEquals("BUY NOW", buyButton().getText().toString());

        buyButton().performClick();
        idle();
        assertFalse(UserDetails.isProUser(activity()));

        PurchasingManager.setPurchasable(SKU);
        buyButton().performClick();
        idle();
        assertTrue(UserDetails.isProUser(activity()));
        assertFalse(drawerOffersUnlock());
        assertEquals("RECIPE BOOK", title());

        // The activity is destroyed and the local pro flag cleared, so after the restart pro
        // status must come back from the Amazon entitlement.
        controller.pause().stop().destroy();
        UserDetails.setProUser(activity(), false);
        start();
        assertTrue(UserDetails.isProUser(activity()));
        assertFalse(drawerOffersUnlock());
    }

    @Test
    public void analyticsSessionOpensOnStartAndClosesOnStop() {
        // openSessions is a static counter, so it is zeroed before the activity starts.
        FlurryAgent.openSessions = 0;
        start();
        assertEquals(1, FlurryAgent.openSessions);
        // Pausing and stopping must close the session that start opened.
        controller.pause().stop();
        assertEquals(0, FlurryAgent.openSessions);
    }
}
