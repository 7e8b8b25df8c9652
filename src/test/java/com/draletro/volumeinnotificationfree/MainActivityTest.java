/*
 * Robolectric tests that build MainActivity through its lifecycle and check each settings row
 * through three effects: the values in ApplicationMain.preferences, the notification posted under
 * id 456, and the intents or dialogs the activity starts. Helpers click a view and then drain the
 * main looper so that posted work and dialogs settle before the asserts. claim hands a promo code
 * result straight to onActivityResult so pro-only rows can be reached.
 */
package com.draletro.volumeinnotificationfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;

import volume.notification.VolumeNotifier;

/** The settings screen, each case started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private Context app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // notificationManager is static and survives from test to test, while Robolectric builds a
        // new application for each test. Clearing it means no earlier test's manager is used here.
        VolumeNotifier.notificationManager = null;
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start, resume and visible, so all start-up work has happened before
        // each test, including the notification the first test finds.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Notification notification() {
        // Null when nothing is posted under 456, which the switch-off test relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(456);
    }

    private View notificationView() {
        // Inflates the posted RemoteViews so visibility, drawables and backgrounds can be read; it
        // fails if nothing is posted.
        return notification().contentView.apply(app, null);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Clicks may post work or show dialogs through the main looper; idling runs that work
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        // The most recently shown AlertDialog, or null after ShadowAlertDialog.reset.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void claim(String code) {
        // Delivers a successful claim result with the claimcode extra directly, without starting
        // the app that performs the claim check.
        activity.onActivityResult(1138, Activity.RESULT_OK, new Intent().putExtra("claimcode", code));
    }

    private String startedUri() {
        // Each call takes one started intent off the shadow's queue, so calls must follow starts
        // one for one.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private EditText openColorDialogAndPick(int rowId) {
        click(rowId);
        ColorSeekBar bar = dialog().findViewById(R.id.seekBarColor);
        // A quarter of the width gives colour position 25. y 5 is meant to fall on the colour
        // strip rather than the alpha strip, so only the colour changes.
        float x = bar.getWidth() * 0.25f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5, 0));
        // The dialog's text field, which the tests expect to hold the picked colour as #RRGGBB.
        return dialog().findViewById(R.id.txtCurrentColor);
    }

    private void button(AlertDialog dialog, int which) {
        // getButton needs a shown dialog; its click handlers and dismissal run when the looper
        // idles.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int dialogViewId) {
        dialog().findViewById(dialogViewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsSettingsPostsNotificationAndSchedulesRefresh() {
        // Defaults on first start: notification on, hidden from the lock screen, status bar box
        // ticked, white background, black icons, ad row shown.
        assertTrue(((CheckBox) activity.findViewById(R.id.chkNotification)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.chkHideFromLockscreen)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.chkStatusBarIcon)).isChecked());
        assertEquals(Color.WHITE, ((ColorDrawable) ((ImageView) activity.findViewById(R.id.imgBackColor)).getDrawable()).getColor());
        assertEquals(Color.BLACK, ((ColorDrawable) ((ImageView) activity.findViewById(R.id.imgIconColor)).getDrawable()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewAd).getVisibility());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist, and the posted notification must use that same channel id.
        assertNotNull(manager.getNotificationChannel("com.draletro.volumeinnotificationfree.notification"));
        assertEquals("com.draletro.volumeinnotificationfree.notification", notification().getChannelId());
        assertEquals(R.layout.volume_controls_notification, notification().contentView.getLayoutId());

        // Start-up must have scheduled a periodic job with id 1, a 24 * 60 * 60 * 1000 ms (one
        // day) interval, and ScheduleJobService as its service.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(1, job.getId());
        assertEquals(24 * 60 * 60 * 1000L, job.getIntervalMillis());
        assertEquals(ScheduleJobService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void notificationSwitchCancelsAndPostsIt() {
        // The row and the checkbox toggle the same setting; switching off by row and back on by
        // box covers both paths.
        click(R.id.viewNotification);
        assertFalse(ApplicationMain.preferences.getBoolean("isNotificationOn", true));
        // Switching off cancels the notification, so nothing is left under 456.
        assertNull(notification());

        click(R.id.chkNotification);
        assertTrue(ApplicationMain.preferences.getBoolean("isNotificationOn", false));
        assertNotNull(notification());
    }

    @Test
    public void hideFromLockScreenStartsOnAndSwitchesVisibility() {
        // Hiding from the lock screen pairs secret visibility with minimum priority; switching it
        // off gives public visibility and high priority.
        assertEquals(Notification.VISIBILITY_SECRET, notification().visibility);
        assertEquals(Notification.PRIORITY_MIN, notification().priority);

        click(R.id.viewHideFromLockScreen);
        assertFalse(ApplicationMain.preferences.getBoolean("isHideFromLockScreen", true));
        assertEquals(Notification.VISIBILITY_PUBLIC, notification().visibility);
        assertEquals(Notification.PRIORITY_HIGH, notification().priority);
    }

    @Test
    public void statusBarIconSwitchesSmallIcon() {
        // While the icon is hidden, the small icon is a fully transparent drawable; showing it
        // swaps in the real icon.
        assertEquals(R.drawable.fulltransparent, notification().getSmallIcon().getResId());

        click(R.id.viewStatusBarIcon);
        assertFalse(ApplicationMain.preferences.getBoolean("hideStatusIcon", true));
        assertEquals(R.drawable.icn_notif_notification, notification().getSmallIcon().getResId());
    }

    @Test
    public void manageControlsKeepsOnlyTickedButtons() {
        click(R.id.viewManageControls);
        String[] names = app.getResources().getStringArray(R.array.volumebar_array);
        // The dialog lists every name of volumebar_array in order, and item 1 starts ticked.
        assertEquals(Arrays.asList(names), Arrays.asList(shadowOf(dialog()).getItems()));
        assertTrue(dialog().getListView().isItemChecked(1));

        // Unticking item 1 and pressing OK must save a list without that name and repost.
        shadowOf(dialog()).clickOnItem(1);
        button(dialog(), DialogInterface.BUTTON_POSITIVE);

        // ALL is only the fallback for a missing key; the save just made must replace it.
        String saved = ApplicationMain.preferences.getString("volumeControlSelected", "ALL");
        assertFalse(saved.contains(names[1]));
        assertTrue(saved.contains(names[0]) && saved.contains(names[6]));
        View shown = notificationView();
        // The unticked control's button is gone, while the ring button and the ringer toggle stay
        // shown.
        assertEquals(View.GONE, shown.findViewById(R.id.imgNotification).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imgRing).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imgRingerToggle).getVisibility());
    }

    @Test
    public void notificationSizeNeedsProThenSwitchesLayout() {
        click(R.id.viewNotificationSize);
        // Without pro, the size row shows the buy-premium dialog instead of the size choices.
        assertEquals("Buy Premium app", shadowOf(dialog()).getTitle().toString());

        // After a claim, the same row lists array_not_size. Picking index 1 stores it and switches
        // the notification to the small layout at once.
        claim("CODE-1");
        click(R.id.viewNotificationSize);
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.array_not_size)),
                Arrays.asList(shadowOf(dialog()).getItems()));
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(1, ApplicationMain.preferences.getInt("notSizeIndex", 0));
        assertEquals(R.layout.volume_controls_notification_small, notification().contentView.getLayoutId());
    }

    @Test
    public void backgroundColorIsPickedSavedAndShown() {
        // The colour rows are pro-only, so a code is claimed first.
        claim("CODE-1");
        EditText text = openColorDialogAndPick(R.id.viewBackColor);
        // Six hex digits with no alpha, so parseColor yields an opaque colour and the saved value
        // must be opaque too.
        assertTrue(text.getText().toString().matches("#[0-9A-F]{6}"));
        int picked = Color.parseColor(text.getText().toString());
        press(R.id.txtOk);

        assertEquals(picked, ApplicationMain.preferences.getInt("notBackColor", 0));
        assertEquals(picked, ((ColorDrawable) ((ImageView) activity.findViewById(R.id.imgBackColor)).getDrawable()).getColor());
        // One pick reaches the preference, the row's preview and the notification's background.
        assertEquals(picked, ((ColorDrawable) notificationView().findViewById(R.id.viewMain).getBackground()).getColor());

        // Clicking the preview image opens the same dialog. Text that is not a colour saves white,
        // the starting default.
        openColorDialogAndPick(R.id.imgBackColor).setText("not a colour");
        press(R.id.txtOk);
        assertEquals(Color.WHITE, ApplicationMain.preferences.getInt("notBackColor", 0));
    }

    @Test
    public void iconColorTintsIconsAndCancelSavesNothing() {
        claim("CODE-1");
        int picked = Color.parseColor(openColorDialogAndPick(R.id.viewIconColor).getText().toString());
        press(R.id.txtOk);
        assertEquals(picked, ApplicationMain.preferences.getInt("notIconColor", 0));
        Bitmap ring = ((BitmapDrawable) ((ImageView) notificationView().findViewById(R.id.imgRing)).getDrawable()).getBitmap();
        // Pixel (48, 4) must carry the tint exactly, while corner (0, 0) must stay fully
        // transparent, since tinting keeps each pixel's alpha.
        assertEquals(picked, ring.getPixel(48, 4));
        assertEquals(0, Color.alpha(ring.getPixel(0, 0)));

        // Empty text saves black, the icon default.
        openColorDialogAndPick(R.id.imgIconColor).setText("");
        press(R.id.txtOk);
        assertEquals(Color.BLACK, ApplicationMain.preferences.getInt("notIconColor", 0));

        openColorDialogAndPick(R.id.viewIconColor);
        // Cancel leaves the stored colour as it was.
        press(R.id.txtCancel);
        assertEquals(Color.BLACK, ApplicationMain.preferences.getInt("notIconColor", 0));
    }

    @Test
    public void buyPremiumOpensPremiumAppPage() {
        // Without pro the icon colour is not stored; the premium dialog appears instead, and its
        // positive button opens the premium app's market page.
        click(R.id.imgIconColor);
        assertFalse(ApplicationMain.preferences.contains("notIconColor"));
        button(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.draletro.volumecontrolnotificationbar", startedUri());
    }

    @Test
    public void dndRowAsksForAccessUntilGranted() {
        CheckBox box = activity.findViewById(R.id.chkDNDPermission);
        // Without notification policy access, the row shows unticked and opens the policy access
        // settings.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewDNDPermission).getVisibility());
        assertFalse(box.isChecked());
        click(R.id.viewDNDPermission);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // Granting access and then pausing and resuming is enough for the screen to hide the row
        // and tick the box.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.viewDNDPermission).getVisibility());
        assertTrue(box.isChecked());
    }

    @Test
    public void suggestionOpensMailComposer() {
        // The row and the menu item both start a SENDTO mail intent whose subject contains the app
        // name.
        click(R.id.viewSuggestion);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(app.getString(R.string.app_name)));

        shadowOf(activity).clickMenuItem(R.id.menuItem_Suggestion);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rateUsAndAdOpenMarketPages() {
        // The rate row and the rate menu item open this app's market page, and the ad row opens
        // the advertised app's page.
        click(R.id.viewRateUs);
        assertEquals("market://details?id=" + app.getPackageName(), startedUri());
        shadowOf(activity).clickMenuItem(R.id.menuItem_RateUs);
        assertEquals("market://details?id=" + app.getPackageName(), startedUri());
        click(R.id.viewAd);
        assertEquals("market://details?id=com.example.redeemerfree", startedUri());
    }

    @Test
    public void moreAppsOpensMakersList() {
        click(R.id.viewMoreApps);
        // The row and the menu item both open a market search by publisher.
        assertTrue(startedUri().startsWith("market://search?q=pub:"));
        shadowOf(activity).clickMenuItem(R.id.menuItem_moreapps);
        assertTrue(startedUri().startsWith("market://search?q=pub:"));
    }

    @Test
    public void aboutDialogClosesOnOk() {
        shadowOf(activity).clickMenuItem(R.id.menuItem_About);
        AlertDialog about = dialog();
        assertTrue(about.isShowing());
        // The about dialog closes through its own OK view, not through a dialog button.
        press(R.id.txtOk);
        assertFalse(about.isShowing());
    }

    @Test
    public void backShowsAdUnlessPro() {
        // Without pro, back shows a dialog titled with (Ad). Its positive button opens a market
        // page, and its negative button finishes the activity.
        activity.onBackPressed();
        AlertDialog ad = dialog();
        assertTrue(shadowOf(ad).getTitle().toString().endsWith("(Ad)"));
        button(ad, DialogInterface.BUTTON_POSITIVE);
        assertTrue(startedUri().startsWith("market://details?id=com.draletro."));
        button(ad, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        activity = Robolectric.setupActivity(MainActivity.class);
        claim("CODE-1");
        // The claim shows an unlock dialog; the reset clears it so that dialog() can only return a
        // dialog opened by back.
        ShadowAlertDialog.reset();
        // With pro, the first back press shows no dialog and keeps the activity, and the second
        // finishes it.
        activity.onBackPressed();
        assertNull(dialog());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promoCodeClaimUnlocksStepByStep() {
        // With no claim-check app installed, start-up asked for no result and pro stays off.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(ApplicationMain.preferences.getBoolean("proAllowed", false));

        // Registers a package whose activity answers the claim-check action with the default
        // category, so an implicit intent for that action resolves.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo redeemer = new PackageInfo();
        redeemer.packageName = "com.example.redeemerfree";
        packages.installPackage(redeemer);
        String action = "com.example.redeemerfree.claimcheck.ClaimCheckActivity";
        ComponentName check = new ComponentName(redeemer.packageName, action);
        packages.addActivityIfNotPresent(check);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(check, filter);

        // A new activity is needed so that start-up finds the package and sends the claim request
        // with this app's package name.
        activity = Robolectric.setupActivity(MainActivity.class);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        assertEquals(app.getPackageName(), request.getStringExtra("packageName"));
        // The code comes back through the shadow as a real activity result would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("claimcode", "CODE-1"));

        AlertDialog unlock = dialog();
        LinearLayout lines = (LinearLayout) shadowOf(unlock).getView();
        // The unlock dialog adds lines as the main looper runs: after an idle the second line
        // names the first feature, and four seconds later six lines end with the unlocked message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$  Removing Ads", ((TextView) lines.getChildAt(1)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(6, lines.getChildCount());
        assertTrue(((TextView) lines.getChildAt(5)).getText().toString().contains("is unlocked now"));
        // By then the code and the pro flag are stored and the ad row is hidden.
        assertEquals("CODE-1", ApplicationMain.preferences.getString("claimcode", ""));
        assertTrue(ApplicationMain.preferences.getBoolean("proAllowed", false));
        assertEquals(View.GONE, activity.findViewById(R.id.viewAd).getVisibility());
        button(unlock, DialogInterface.BUTTON_POSITIVE);
        assertFalse(unlock.isShowing());

        // Repeating the stored code in lower case keeps pro, while a different code turns it off.
        claim("code-1");
        assertTrue(ApplicationMain.preferences.getBoolean("proAllowed", false));
        claim("CODE-2");
        assertFalse(ApplicationMain.preferences.getBoolean("proAllowed", true));
    }
}
