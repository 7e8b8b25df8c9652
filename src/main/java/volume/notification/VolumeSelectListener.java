/*
 * Multi-choice handler that stores each tick or untick in MainActivity's controlSelected array at
 * the clicked index, where VolumeSelectConfirmListener reads it on confirm.
 */
package volume.notification;

import android.content.DialogInterface;

import com.draletro.volumeinnotificationfree.MainActivity;

public class VolumeSelectListener implements DialogInterface.OnMultiChoiceClickListener {

    public final MainActivity activity;

    public VolumeSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        activity.controlSelected[which] = isChecked;
    }
}
