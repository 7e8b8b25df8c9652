/*
 * Records at construction whether each of two packages is installed, and holds the feature list
 * and shared step counter that UnlockCountdownTimer uses. Each check treats a
 * NameNotFoundException from getPackageInfo as "not installed".
 */
package volume.notification;

import android.app.Activity;
import android.content.pm.PackageManager;

public class UnlockManager {

    public PackageManager packageManager;
    public Activity activity;
    public boolean hasRedeemerPro = false;
    public boolean hasRedeemerFree = false;

    /**
     * The order here is the order in which UnlockCountdownTimer prints the lines.
     */
    public static final String[] unlockFeatures = new String[]{"Removing Ads","Unlocking background color option",
            "Unlocking icon color option","Unlocking notification size option"};

    /**
     * Static so every instance and every timer share one position; UnlockCountdownTimer advances
     * it once per tick.
     */
    public static int unlockStep = 0;

    public UnlockManager(Activity activity) {
        this.activity = activity;
        packageManager = activity.getPackageManager();

        try {
            // This call throws NameNotFoundException when the package is absent, and the catch
            // block then leaves the flag false.
            packageManager.getPackageInfo("com.example.redeemerfree", 0);
            hasRedeemerFree = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasRedeemerFree = false;
        }

        try {
            packageManager.getPackageInfo("com.example.RedeemerPro", 0);
            hasRedeemerPro = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasRedeemerPro = false;
        }

    }
}
