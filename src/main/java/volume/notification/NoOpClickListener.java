/*
 * Dialog click listener that ignores every click; its constructor discards the manager it is
 * given.
 */
package volume.notification;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(UnlockManager manager) {
        
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        //no-op
    }
}
