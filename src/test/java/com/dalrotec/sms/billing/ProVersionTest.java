/*
 * Drives the pro screen and the launcher's what's-new dialog. openFromLauncher clicks the pro row,
 * checks the Intent it started and builds BillingActivity only through create. Each test then
 * calls idle to run the queued main-looper work, and the screen differs before and after it. Pro
 * state is seeded by saveProFlag in the preferences file named after the package. Ownership is
 * seeded by IabHelper.setOwnedForTest, which tearDown clears after every test.
 * ProVerification.isPro is the check the tests use for whether the app counts as pro.
 */
package com.dalrotec.sms.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotec.sms.R;
import com.dalrotec.sms.billing.util.IabHelper;
import com.dalrotec.sms.billing.util.IabResult;
import com.dalrotec.sms.billing.util.Purchase;
import com.dalrotec.sms.ui.SettingsActivity;
import com.dalrotec.sms.util.ProVerification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The pro screen from the launcher's pro row, with the billing stand-in behind IabHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class ProVersionTest {
    /**
     * Robolectric gives each test a fresh application, so preferences and installed packages set
     * in one test are gone in the next.
     */
    Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The owned SKU is static and outlives the application, so it is reset after every test to
        // keep one test's purchase out of the next.
        IabHelper.setOwnedForTest(null);
    }

    /** Opens the pro screen from the launcher's row, up to the end of onCreate. */
    ActivityController<BillingActivity> openFromLauncher() {
        SettingsActivity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Forgets the launcher's what's-new dialog, so later getLatestAlertDialog calls see only
        // dialogs shown after this point.
        ShadowAlertDialog.reset();
        launcher.findViewById(R.id.settings_pro).performClick();
        // getNextStartedActivity pops the recorded Intent, so each call returns a later start, or
        // null when none is left.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        // Only onCreate runs here. Callers run idle themselves to choose when work posted during
        // create completes.
        return Robolectric.buildActivity(BillingActivity.class, intent).create();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, letting callbacks posted during create
        // finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String name(BillingActivity a) {
        return ((TextView) a.findViewById(R.id.product_name_tv)).getText().toString();
    }

    static Button action(BillingActivity a) {
        return (Button) a.findViewById(R.id.product_buy_btn);
    }

    void saveProFlag() {
        // Writes 1 under the billing_is_installed key. The tests expect both the pro screen and
        // the what's-new dialog to treat this as pro.
        mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt(mApp.getString(R.string.billing_is_installed), 1).commit();
    }

    @Test
    public void showsTheOfferWithTheProLines() {
        BillingActivity a = openFromLauncher().get();
        assertEquals(View.VISIBLE, action(a).getVisibility());
        assertEquals("Buy", action(a).getText().toString());
        ViewGroup intro = (ViewGroup) a.findViewById(R.id.pro_intro);
        assertEquals(4, intro.getChildCount());
        assertEquals("No ads", ((TextView) intro.getChildAt(0)).getText().toString());
        assertEquals("Priority support", ((TextView) intro.getChildAt(3)).getText().toString());
        // With no saved flag and nothing owned, the offer survives idle: the button and the intro
        // both stay visible.
        idle();
        assertEquals(View.VISIBLE, action(a).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.billing_pro_intro_ll).getVisibility());
    }

    @Test
    public void showsTheSavedStateThenTheStoresAnswer() {
        saveProFlag();
        BillingActivity a = openFromLauncher().get();
        // Before idle, the screen shows the saved flag with OK. After idle, with nothing owned,
        // the name is hidden and Buy returns, so the store's answer overrides the saved flag.
        assertEquals(mApp.getString(R.string.product_has_buy), name(a));
        assertEquals("OK", action(a).getText().toString());
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.product_name_tv).getVisibility());
        assertEquals("Buy", action(a).getText().toString());
    }

    @Test
    public void withoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the screen is told there is no connection; the test expects
        // a no-network message and the button hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        BillingActivity a = openFromLauncher().get();
        idle();
        assertEquals(mApp.getString(R.string.product_billing_no_network), name(a));
        assertEquals(View.GONE, action(a).getVisibility());
    }

    @Test
    public void buyingUnpaidIsCancelled() {
        BillingActivity a = openFromLauncher().get();
        idle();
        action(a).performClick();
        // Buying with nothing owned reports a cancel in red, hides the button and leaves the pro
        // flag unset.
        assertEquals(mApp.getString(R.string.product_billing_user_canceled), name(a));
        assertEquals(Color.RED, ((TextView) a.findViewById(R.id.product_name_tv)).getCurrentTextColor());
        assertEquals(View.GONE, action(a).getVisibility());
        assertFalse(ProVerification.isPro(mApp));
    }

    @Test
    public void buyingOwnedSavesTheFlagAndRestarts() {
        BillingActivity a = openFromLauncher().get();
        idle();
        // Ownership is set after idle, so setup saw nothing owned; only the click below finds the
        // SKU owned.
        IabHelper.setOwnedForTest(BillingActivity.SKU_PREMIUM);
        action(a).performClick();
        assertEquals(mApp.getString(R.string.product_ok_buy), name(a));
        // The first click only reports success. The flag is saved by the second click, on the same
        // button, which also restarts the launcher with FLAG_ACTIVITY_CLEAR_TASK.
        assertFalse(ProVerification.isPro(mApp));
        action(a).performClick();
        assertTrue(ProVerification.isPro(mApp));
        Intent restart = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A fresh open now shows the has-bought text, since the saved flag holds.
        BillingActivity again = openFromLauncher().get();
        idle();
        assertEquals(mApp.getString(R.string.product_has_buy), name(again));
    }

    @Test
    public void aPurchaseOfAnotherSkuOrPayloadChangesNothing() {
        BillingActivity a = openFromLauncher().get();
        idle();
        // The listener is called directly with result code 0. Both a foreign SKU and the premium
        // SKU with the payload forged must leave the offer as it was.
        a.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"), new Purchase("other.sku", ""));
        a.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"),
                new Purchase(BillingActivity.SKU_PREMIUM, "forged"));
        assertEquals(View.GONE, a.findViewById(R.id.product_name_tv).getVisibility());
        assertEquals("Buy", action(a).getText().toString());
    }

    @Test
    public void bundleKeyRowOpensTheMarket() {
        BillingActivity a = openFromLauncher().get();
        a.findViewById(R.id.bundleKeyReminder).performClick();
        Intent market = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.caldalin.pro.license.key", market.getDataString());
        // With activity checking on, starting an Intent that no installed app resolves throws
        // ActivityNotFoundException. The second click must survive that and record no start.
        shadowOf(mApp).checkActivities(true);
        a.findViewById(R.id.bundleKeyReminder).performClick();
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void licencePackageMakesPro() {
        assertFalse(ProVerification.isPro(mApp));
        PackageInfo licence = new PackageInfo();
        licence.packageName = ProVerification.PRO_LICENSE;
        // Installing a package named PRO_LICENSE is enough for isPro to turn true, with no
        // preference written.
        shadowOf(mApp.getPackageManager()).installPackage(licence);
        assertTrue(ProVerification.isPro(mApp));
    }

    static AlertDialog launchAndGetWhatsNew() {
        // Resetting first makes a null result mean that the launch showed no dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void whatsNewShowsOncePerVersionWithBuyButton() {
        AlertDialog dialog = launchAndGetWhatsNew();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Version 2.1\n- Incoming messages"));
        // The positive button opens BillingActivity once idle runs. A second launch then shows no
        // dialog, so it appears only once per version.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(BillingActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertNull(launchAndGetWhatsNew());
    }

    @Test
    public void whatsNewHasNoBuyButtonForProOrChinese() {
        saveProFlag();
        // With the saved pro flag the dialog still shows, but its buy button is hidden.
        assertEquals(View.GONE, launchAndGetWhatsNew().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        // Clearing the file drops the pro flag; the next launch must still show the dialog, since
        // getButton is called on it.
        mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        // setQualifiers switches resources to Chinese for the rest of the test, and the buy button
        // is hidden there as well.
        RuntimeEnvironment.setQualifiers("zh");
        assertEquals(View.GONE, launchAndGetWhatsNew().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }
}
