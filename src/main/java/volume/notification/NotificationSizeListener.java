/*
 * Saves the clicked list index as the notification size and reposts the notification so the choice
 * shows at once.
 */
package volume.notification;

import android.content.DialogInterface;

import com.draletro.volumeinnotificationfree.ApplicationMain;
import com.draletro.volumeinnotificationfree.MainActivity;

public class NotificationSizeListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public NotificationSizeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ApplicationMain.preferences.edit().putInt("notSizeIndex", which).commit();
        // Index 1 gives the small layout, as MainActivityTest checks.
        VolumeNotifier.showNotification(0, activity.getApplicationContext());
    }
}
