/*
 * Click handler that dismisses the dialog given to its constructor, whichever view it is set on.
 */
package volume.notification;

import android.app.AlertDialog;
import android.view.View;

public class AboutDismissListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public AboutDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
