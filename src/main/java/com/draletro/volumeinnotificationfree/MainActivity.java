/*
 * Builds the settings screen for a volume-control notification. onCreate binds every row and
 * checkbox to this activity as click listener and loads their states from
 * ApplicationMain.preferences. It also shows the notification, schedules a daily refresh job on
 * Lollipop and later, and asks an installed redeemer app for a claim code. onClick writes each
 * changed setting back to the same preferences before calling VolumeNotifier to show or cancel the
 * notification. Notification size and both colors go through showBuyPremiumDialog unless
 * AppUtils.isProVersion() is true, and onActivityResult stores the claim outcome in the proAllowed
 * flag.
 */
package com.draletro.volumeinnotificationfree;

import app.common.utils.AppUtils;

import android.annotation.SuppressLint;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import volume.notification.AboutDismissListener;
import volume.notification.AdDismissListener;
import volume.notification.AdDownloadListener;
import volume.notification.NotificationSizeListener;
import volume.notification.UnlockCountdownTimer;
import volume.notification.NoOpClickListener;
import volume.notification.UnlockManager;
import volume.notification.VolumeNotifier;
import volume.notification.VolumeSelectConfirmListener;
import volume.notification.VolumeSelectListener;

import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Each layout and checkbox field is set in onCreate and registered with this activity as its
     * click listener, so onClick tells them apart only by view id.
     */
    public RelativeLayout suggestionLayout, rateUsLayout, moreAppsLayout, dndPermissionLayout, notificationSizeLayout;
    public CheckBox dndPermissionCheckBox;
    public RelativeLayout hideFromLockScreenLayout;
    public CheckBox hideFromLockScreenCheckBox;
    public RelativeLayout notificationLayout;
    public CheckBox notificationCheckBox;
    public RelativeLayout statusBarIconLayout;
    public CheckBox statusBarIconCheckBox;
    public RelativeLayout manageControlsLayout, backColorLayout, iconColorLayout;
    public ImageView backColorImage, iconColorImage;
    /**
     * Both arrays are loaded from resources in onCreate; the order of volumeControlNames fixes the
     * index meaning of controlSelected.
     */
    public String[] volumeControlNames, notificationSizeOptions;
    /**
     * Holds one entry per volumeControlNames item and is rebuilt each time the manage-controls
     * dialog opens, then passed to setMultiChoiceItems as the initial checked state.
     */
    public boolean[] controlSelected;
    public LinearLayout adLayout;
    /**
     * Set on the first back press, so the screen is left only on the second press; for pro users
     * the first press shows nothing and does nothing visible.
     */
    public boolean backPressed = false;
    /**
     * Created in onCreate before the claim intent is sent; onActivityResult reads its activity
     * field, so it must exist before any result arrives.
     */
    public UnlockManager claimChecker;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the promo code claim check started in onCreate
        if (requestCode == 1138 && data != null) {
            String claimCode = data.getStringExtra("claimcode");
            // Only a result for request code 1138, the code onCreate sends, with a non-empty
            // claimcode extra changes the stored pro flag; every other result skips straight to
            // the ad check.
            if (claimCode != null && claimCode.length() > 0) {
                String savedClaimCode = ApplicationMain.preferences.getString("claimcode", "");
                SharedPreferences.Editor editor;
                // A stored code means an earlier claim: proAllowed becomes true only if the new
                // code matches it ignoring case, e.g. stored ABC with returned abc unlocks,
                // returned XYZ locks.
                if (savedClaimCode.length() > 0) {
                    if (!savedClaimCode.equalsIgnoreCase(claimCode)) {
                        editor = ApplicationMain.preferences.edit().putBoolean("proAllowed", false);
                    } else {
                        editor = ApplicationMain.preferences.edit().putBoolean("proAllowed", true);
                    }
                } else {
                    // First claim for this install: build a progress dialog in code on
                    // claimChecker's activity, then save the code and grant pro.
                    Activity activity = claimChecker.activity;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LinearLayout layout = new LinearLayout(activity);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setLayoutParams(layoutParams);
                    layout.setGravity(Gravity.CLIP_VERTICAL);
                    layout.setPadding(30, 30, 30, 30);
                    TextView title = new TextView(activity);
                    title.setText("Redeemer promo code claim");
                    title.setPadding(40, 40, 40, 40);
                    title.setGravity(Gravity.LEFT);
                    title.setTextSize(20f);
                    TextView message = new TextView(activity);
                    message.setText("Unlocking Features..");
                    message.setAllCaps(true);
                    message.setTextSize(16f);
                    LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    messageParams.bottomMargin = 5;
                    layout.addView(message, messageParams);
                    builder.setView(layout);
                    builder.setCustomTitle(title);
                    // Not cancelable, so the dialog closes only through the Done button.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Done", new NoOpClickListener(claimChecker));
                    AlertDialog dialog = builder.create();
                    try {
                        dialog.show();
                        // The timer gets one second more than there are unlockFeatures messages at
                        // a one-second tick, e.g. 3 messages give 4000 ms; unlockStep is static,
                        // so it is zeroed first to drop the count from any earlier run.
                        int messageCount = UnlockManager.unlockFeatures.length;
                        UnlockManager.unlockStep = 0;
                        new UnlockCountdownTimer(claimChecker, (messageCount + 1) * 1000, 1000L, layout).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Committed on its own before the proAllowed edit, so any later claim result
                    // is compared against this code.
                    ApplicationMain.preferences.edit().putString("claimcode", claimCode).commit();
                    editor = ApplicationMain.preferences.edit().putBoolean("proAllowed", true);
                }
                // One commit covers whichever branch built the editor.
                editor.commit();
            }
        }
        // Runs for every result, whatever the request code or data.
        if (AppUtils.isProVersion()) {
            adLayout.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings({"StringToUpperCaseOrLowerCaseWithoutLocale", "deprecation"})
    @Override
    public void onBackPressed() {
        // Only a second press reaches the default back handling.
        if (backPressed) {
            super.onBackPressed();
        } else {
            backPressed = true;
            if (!AppUtils.isProVersion()) {
                Random random = new Random();
                // nextInt(4) gives 0 to 3 and indexes the four parallel arrays below; entries 0
                // and 3 are the same ad, so that one is picked about half the time.
                int randomNumber = random.nextInt(4);

                int[] images = new int[]{R.drawable.icn_ad_1, R.drawable.icn_ad_2, R.drawable.icn_ad_3, R.drawable.icn_ad_1};
                String[] adsTitle = new String[]{"Paid Apps Free", "Shortcuts Widget", "Bubblee", "Paid Apps Free"};
                String[] adsMessage = new String[]{"- Get daily updates on apps sales offers.\n" +
                        "- Daily notifications on app of the day and week.",
                        "- Organize your apps by folder widgets.\n- Individual settings for each widget.\n- Folder name and more options.",
                        "- Get flying bubbles on screen when plugged in for charging.\n" +
                                "- Bubbles and many more flaying objects.\n" +
                                "- Battery low and full alarms.",
                        "- Get daily updates on apps sales offers.\n" +
                                "- Daily notifications on app of the day and week."};
                String[] packageNames = new String[]{"com.draletro.paidappssales", "com.draletro.shortcutswidget", "com.draletro.bubblee", "com.draletro.paidappssales"};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(images[randomNumber]);
                builder.setTitle(adsTitle[randomNumber] + " (Ad)");
                builder.setMessage(adsMessage[randomNumber]);
                // The listener receives every package name plus the index, e.g. index 2 selects
                // the third package.
                builder.setPositiveButton("Download", new AdDownloadListener(this, packageNames, randomNumber));
                builder.setNegativeButton("No", new AdDismissListener(this));
                builder.show();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // Row and checkbox both re-check access with showSettings true, which opens the access
            // settings screen when access is missing.
            case R.id.viewDNDPermission:
            case R.id.chkDNDPermission:
                updateDndPermission(true);
                break;

            case R.id.viewManageControls:
                // Rebuilt on every open from the saved volumeControlSelected string.
                controlSelected = new boolean[volumeControlNames.length];
                // When the key is absent the default literal comes back and every item is checked;
                // otherwise an item is checked when the saved string contains its name, e.g. a
                // saved value containing the names of items 0 and 2 checks only those two.
                String oldShowItems = ApplicationMain.preferences.getString("volumeControlSelected", "ALL");
                for (int i = 0; i < volumeControlNames.length; i++) {
                    if (oldShowItems == "ALL") {
                        controlSelected[i] = true;
                    } else if (oldShowItems.contains(volumeControlNames[i])) {
                        controlSelected[i] = true;
                    } else {
                        controlSelected[i] = false;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select");
                // VolumeSelectListener and VolumeSelectConfirmListener get this activity, giving
                // them access to controlSelected and volumeControlNames.
                builder.setMultiChoiceItems(volumeControlNames, controlSelected, new VolumeSelectListener(this));
                builder.setPositiveButton(getString(R.string.txt_Ok), new VolumeSelectConfirmListener(this));
                builder.show();
                break;

            // A row click flips its checkbox and falls through, with no break, into the checkbox
            // case, so both clicks save the same checkbox value.
            case R.id.viewHideFromLockScreen:
                hideFromLockScreenCheckBox.setChecked(!hideFromLockScreenCheckBox.isChecked());
            case R.id.chkHideFromLockscreen:
                ApplicationMain.preferences.edit().putBoolean("isHideFromLockScreen", hideFromLockScreenCheckBox.isChecked()).commit();
                // The notification is redrawn only while notifications are on; with them off, this
                // setting change cancels it again using the same id as the other toggles.
                if (notificationCheckBox.isChecked()) {
                    VolumeNotifier.showNotification(0, MainActivity.this);
                } else {
                    VolumeNotifier.cancelNotification(456, MainActivity.this);
                }
                break;

            case R.id.viewNotification:
                notificationCheckBox.setChecked(!notificationCheckBox.isChecked());
            case R.id.chkNotification:
                // Saved first, then the notification is shown or cancelled to match the new
                // checkbox state.
                ApplicationMain.preferences.edit().putBoolean("isNotificationOn", notificationCheckBox.isChecked()).commit();
                if (notificationCheckBox.isChecked()) {
                    VolumeNotifier.showNotification(0, MainActivity.this);
                } else {
                    VolumeNotifier.cancelNotification(456, MainActivity.this);
                }
                break;

            case R.id.viewStatusBarIcon:
                statusBarIconCheckBox.setChecked(!statusBarIconCheckBox.isChecked());
            case R.id.chkStatusBarIcon:
                // The status-bar row stores its checkbox under hideStatusIcon and, like the other
                // toggles, redraws only while notifications are on.
                ApplicationMain.preferences.edit().putBoolean("hideStatusIcon", statusBarIconCheckBox.isChecked()).commit();
                if (notificationCheckBox.isChecked()) {
                    VolumeNotifier.showNotification(0, MainActivity.this);
                } else {
                    VolumeNotifier.cancelNotification(456, MainActivity.this);
                }
                break;

            // Braces give sizeBuilder its own scope inside the switch; the size choice is a
            // premium option.
            case R.id.viewNotificationSize: {
                if (AppUtils.isProVersion()) {
                    AlertDialog.Builder sizeBuilder = new AlertDialog.Builder(MainActivity.this);
                    sizeBuilder.setTitle("Select");
                    sizeBuilder.setItems(notificationSizeOptions, new NotificationSizeListener(this));
                    sizeBuilder.show();
                } else {
                    showBuyPremiumDialog();
                }
                break;
            }
            case R.id.viewSuggestion:
                AppUtils.sendSuggestion(this);
                break;

            case R.id.viewRateUs:
            // Both rows share one path: the ad row opens the market page of the fixed package, the
            // rate row that of this app's own package.
            case R.id.viewAd:
                String rateApp = "com.example.redeemerfree";
                if (viewId == R.id.viewRateUs) {
                    rateApp = getPackageName();
                }
                AppUtils.openMarketPage(rateApp, MainActivity.this);
                break;

            case R.id.viewMoreApps:
                AppUtils.showMoreApps(this);
                break;

            // The color row and its swatch image behave the same; colorType 0 edits the background
            // color and 1 the icon color.
            case R.id.viewBackColor:
                if (AppUtils.isProVersion()) {
                    showColorPicker(MainActivity.this, 0);
                } else {
                    showBuyPremiumDialog();
                }
                break;

            case R.id.imgBackColor:
                if (AppUtils.isProVersion()) {
                    showColorPicker(MainActivity.this, 0);
                } else {
                    showBuyPremiumDialog();
                }
                break;

            case R.id.viewIconColor:
                if (AppUtils.isProVersion()) {
                    showColorPicker(MainActivity.this, 1);
                } else {
                    showBuyPremiumDialog();
                }
                break;

            case R.id.imgIconColor:
                if (AppUtils.isProVersion()) {
                    showColorPicker(MainActivity.this, 1);
                } else {
                    showBuyPremiumDialog();
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reused below to decide whether the daily job is scheduled.
        boolean isNotLegacy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (isNotLegacy) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        setContentView(R.layout.main_activity);

        RelativeLayout actionbarLayout = (RelativeLayout) findViewById(R.id.viewHeader);
        // The in-layout header is shown only when the theme gives no action bar, so exactly one
        // title bar appears.
        if (getActionBar() == null) {
            actionbarLayout.setVisibility(View.VISIBLE);
        } else {
            actionbarLayout.setVisibility(View.GONE);
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        }

        adLayout = (LinearLayout) findViewById(R.id.viewAd);
        adLayout.setOnClickListener(this);

        suggestionLayout = (RelativeLayout) findViewById(R.id.viewSuggestion);
        suggestionLayout.setOnClickListener(this);
        rateUsLayout = (RelativeLayout) findViewById(R.id.viewRateUs);
        rateUsLayout.setOnClickListener(this);
        moreAppsLayout = (RelativeLayout) findViewById(R.id.viewMoreApps);
        moreAppsLayout.setOnClickListener(this);

        dndPermissionLayout = (RelativeLayout) findViewById(R.id.viewDNDPermission);
        dndPermissionLayout.setOnClickListener(this);
        notificationSizeLayout = (RelativeLayout) findViewById(R.id.viewNotificationSize);
        notificationSizeLayout.setOnClickListener(this);
        dndPermissionCheckBox = (CheckBox) findViewById(R.id.chkDNDPermission);
        dndPermissionCheckBox.setOnClickListener(this);
        hideFromLockScreenLayout = (RelativeLayout) findViewById(R.id.viewHideFromLockScreen);
        hideFromLockScreenLayout.setOnClickListener(this);
        hideFromLockScreenCheckBox = (CheckBox) findViewById(R.id.chkHideFromLockscreen);
        hideFromLockScreenCheckBox.setOnClickListener(this);
        // Each toggle defaults to checked when its key is absent, e.g. on a first launch all three
        // boxes start checked.
        hideFromLockScreenCheckBox.setChecked(ApplicationMain.preferences.getBoolean("isHideFromLockScreen", true));
        notificationLayout = (RelativeLayout) findViewById(R.id.viewNotification);
        notificationLayout.setOnClickListener(this);
        notificationCheckBox = (CheckBox) findViewById(R.id.chkNotification);
        notificationCheckBox.setOnClickListener(this);
        notificationCheckBox.setChecked(ApplicationMain.preferences.getBoolean("isNotificationOn", true));
        statusBarIconLayout = (RelativeLayout) findViewById(R.id.viewStatusBarIcon);
        statusBarIconLayout.setOnClickListener(this);
        statusBarIconCheckBox = (CheckBox) findViewById(R.id.chkStatusBarIcon);
        statusBarIconCheckBox.setOnClickListener(this);
        statusBarIconCheckBox.setChecked(ApplicationMain.preferences.getBoolean("hideStatusIcon", true));

        volumeControlNames = this.getApplicationContext().getResources().getStringArray(R.array.volumebar_array);
        notificationSizeOptions = this.getApplicationContext().getResources().getStringArray(R.array.array_not_size);

        manageControlsLayout = (RelativeLayout) findViewById(R.id.viewManageControls);
        manageControlsLayout.setOnClickListener(this);
        backColorLayout = (RelativeLayout) findViewById(R.id.viewBackColor);
        backColorLayout.setOnClickListener(this);
        iconColorLayout = (RelativeLayout) findViewById(R.id.viewIconColor);
        iconColorLayout.setOnClickListener(this);
        backColorImage = (ImageView) findViewById(R.id.imgBackColor);
        backColorImage.setOnClickListener(this);
        iconColorImage = (ImageView) findViewById(R.id.imgIconColor);
        iconColorImage.setOnClickListener(this);
        // These defaults, white background and black icon, match the fallbacks used when the color
        // picker text does not parse.
        int backColor = ApplicationMain.preferences.getInt("notBackColor", Color.WHITE);
        AppUtils.setImageColor(backColorImage, backColor);
        int iconColor = ApplicationMain.preferences.getInt("notIconColor", Color.BLACK);
        AppUtils.setImageColor(iconColorImage, iconColor);

        // Syncs the permission row without opening any settings screen.
        updateDndPermission(false);
        // Shown on every create, whatever the stored notification toggle says.
        VolumeNotifier.showNotification(0, MainActivity.this.getApplicationContext());

        if (isNotLegacy) {
            // Refresh the notification once a day
            Context applicationContext = MainActivity.this.getApplicationContext();
            JobScheduler js = (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName jobService = new ComponentName(applicationContext, ScheduleJobService.class);
            // Job id 1 repeats every 24 h (86,400,000 ms) and is persisted across reboots;
            // scheduling again with the same id on each launch replaces the earlier job rather
            // than adding one.
            JobInfo jobInfo = new JobInfo.Builder(1, jobService)
                    .setPeriodic(24 * 60 * 60 * 1000L)
                    .setPersisted(true)
                    .build();
            js.schedule(jobInfo);
        }

        claimChecker = new UnlockManager(this);
        // Ask an installed redeemer app whether a promo code was claimed for this package
        Intent claimIntent = new Intent();
        claimIntent.putExtra("packageName", claimChecker.activity.getPackageName());
        // If both redeemer apps are present the second setAction wins, so the pro action is used.
        if (claimChecker.hasRedeemerFree) {
            claimIntent.setAction("com.example.redeemerfree.claimcheck.ClaimCheckActivity");
        }
        if (claimChecker.hasRedeemerPro) {
            claimIntent.setAction("com.example.RedeemerPro.claimcheck.ClaimCheckActivity");
        }
        // Started only when the package manager resolves the intent, so startActivityForResult is
        // never called for an intent no app can handle.
        if (claimIntent.resolveActivity(claimChecker.packageManager) != null) {
            claimChecker.activity.startActivityForResult(claimIntent, 1138);
        }

        // Covers a pro state already stored from an earlier run.
        if (AppUtils.isProVersion()) {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItem_RateUs:
                AppUtils.openMarketPage(getPackageName(), MainActivity.this);
                break;

            case R.id.menuItem_About:
                // The About dialog is created untitled and given its view before show, since the
                // window feature must be requested before content is set.
                AlertDialog adb = new AlertDialog.Builder(MainActivity.this).create();
                LayoutInflater inflator = LayoutInflater.from(MainActivity.this);
                adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View v = inflator.inflate(R.layout.about_layout, null);
                TextView txtOk = (TextView) v.findViewById(R.id.txtOk);
                txtOk.setOnClickListener(new AboutDismissListener(adb));
                adb.setView(v);
                adb.show();
                break;

            case R.id.menuItem_Suggestion:
                AppUtils.sendSuggestion(this);
                break;

            case R.id.menuItem_moreapps:
                AppUtils.showMoreApps(this);
                break;

            // Unhandled items return the superclass result; every handled item returns true.
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void updateDndPermission(boolean showSettings) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android N, or once access is granted, the row hides and the box is checked; on N
        // and later without access the row shows unchecked and shakes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
            dndPermissionLayout.setVisibility(View.VISIBLE);
            dndPermissionCheckBox.setChecked(false);
            // Shake the permission row to draw attention to it
            ObjectAnimator mover = ObjectAnimator.ofFloat(dndPermissionLayout, "translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);
            mover.setDuration(2 * 1000);
            mover.start();
            // Only user clicks pass true; onCreate and onResume pass false, so returning from the
            // settings screen re-checks without reopening it.
            if (showSettings) {
                Intent policyAccessSettings = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivity(policyAccessSettings);
            }
        } else {
            dndPermissionLayout.setVisibility(View.GONE);
            dndPermissionCheckBox.setChecked(true);
        }
    }

    @SuppressWarnings({"deprecation", "unused"})
    public final void showColorPicker(final Activity activity, int colorType) {
        final AlertDialog adb = new AlertDialog.Builder(activity).create();
        LayoutInflater inflator = LayoutInflater.from(activity);
        adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflator.inflate(R.layout.color_dialog, null);

        final TextView closeDialog = (TextView) v.findViewById(R.id.txtOk);
        TextView cancelDialog = (TextView) v.findViewById(R.id.txtCancel);
        final EditText currentColor = (EditText) v.findViewById(R.id.txtCurrentColor);
        ColorSeekBar seekBarColor = (ColorSeekBar) v.findViewById(R.id.seekBarColor);

        // The alpha bar is hidden, and the text below drops alpha anyway.
        seekBarColor.setShowAlphaBar(false);
        seekBarColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Masks off alpha and prints six hex digits, e.g. color 0xFF3366CC becomes
                // #3366CC, the form Color.parseColor reads back on OK.
                String colorString = String.format("#%06X", (0xFFFFFF & color));
                currentColor.setTextColor(color);
                currentColor.setText(colorString);
            }
        });
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adb.dismiss();
            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field may have been edited by hand; text that fails to parse keeps white for
                // the background or black for the icon, the same defaults onCreate reads.
                if (colorType == 0) {
                    int color = Color.WHITE;
                    try {
                        color = Color.parseColor(currentColor.getText().toString());
                    } catch (Exception e) {
                    }
                    ApplicationMain.preferences.edit().putInt("notBackColor", color).commit();
                    AppUtils.setImageColor(backColorImage, color);
                } else if (colorType == 1) {
                    int color = Color.BLACK;
                    try {
                        color = Color.parseColor(currentColor.getText().toString());
                    } catch (Exception e) {
                    }
                    ApplicationMain.preferences.edit().putInt("notIconColor", color).commit();
                    AppUtils.setImageColor(iconColorImage, color);
                }
                // The notification is redrawn once after either color is saved.
                VolumeNotifier.showNotification(0, MainActivity.this.getApplicationContext());
                adb.dismiss();
            }
        });
        adb.setView(v);
        adb.show();
    }

    @SuppressWarnings("deprecation")
    public void showBuyPremiumDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Buy Premium app");
        builder.setMessage("Buy premium app to unlock all options & remove ads.\nSupport Us.");
        builder.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the market page of the premium package; the No button has no listener and
                // just closes the dialog.
                AppUtils.openMarketPage("com.draletro.volumecontrolnotificationbar", MainActivity.this);
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks access each time the screen returns, e.g. after the user leaves the policy
        // access settings.
        updateDndPermission(false);
    }
}
