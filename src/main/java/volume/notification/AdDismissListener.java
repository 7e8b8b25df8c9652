/*
 * Dialog button handler that finishes the given MainActivity, closing the screen, whichever button
 * or index fires it.
 */
package volume.notification;

import android.content.DialogInterface;

import com.draletro.volumeinnotificationfree.MainActivity;

public class AdDismissListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public AdDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
