/*
 * On confirm, saves the ticked control names from MainActivity's parallel arrays as one string and
 * reposts the notification with them.
 */
package volume.notification;

import android.content.DialogInterface;

import com.draletro.volumeinnotificationfree.ApplicationMain;
import com.draletro.volumeinnotificationfree.MainActivity;

public class VolumeSelectConfirmListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public VolumeSelectConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The notification matches these names with contains()
        StringBuilder selected = new StringBuilder();
        // Each ticked name is followed by a comma: names A, B, C with B unticked save "A,C,", and
        // nothing ticked saves an empty string.
        for (int n = 0; n < activity.volumeControlNames.length; n++) {
            if (activity.controlSelected[n]) {
                selected.append(activity.volumeControlNames[n]).append(',');
            }
        }
        ApplicationMain.preferences.edit().putString("volumeControlSelected", selected.toString()).commit();
        VolumeNotifier.showNotification(0, activity.getApplicationContext());
    }
}
