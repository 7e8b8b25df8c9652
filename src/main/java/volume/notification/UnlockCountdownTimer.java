/*
 * Countdown timer that, on each tick, appends one text line to a layout, showing the next entry of
 * UnlockManager.unlockFeatures and then a closing message. Its progress is the static
 * UnlockManager.unlockStep counter, which it shares with UnlockManager, so the position carries
 * over between timer instances. onFinish does nothing; all visible output comes from onTick.
 */
package volume.notification;

import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draletro.volumeinnotificationfree.R;

public class UnlockCountdownTimer extends CountDownTimer {

    public final LinearLayout layout;
    public final UnlockManager manager;
    public UnlockCountdownTimer(UnlockManager manager, long startTime, long interval, LinearLayout layout) {
        super(startTime, interval);
        this.manager = manager;
        this.layout = layout;
    }
    @Override
    public final void onFinish() {

    }
    @Override
    public final void onTick(long millisUntilFinished) {

        // unlockStep is static and shared. With four features, steps 0 to 3 show one feature line
        // each, and step 4 shows the closing message.
        if (UnlockManager.unlockStep != UnlockManager.unlockFeatures.length) {
            // The line is built against the manager's activity, so that activity must still be
            // alive when the timer ticks.
            TextView newLine = new TextView(manager.activity);
            newLine.setTextSize(14);
            newLine.setText("$  " + UnlockManager.unlockFeatures[UnlockManager.unlockStep]);
            layout.addView(newLine, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Advancing here makes the next tick show the next feature, or the closing text after
            // the last one.
            UnlockManager.unlockStep++;
        } else {
            TextView newLine = new TextView(manager.activity);
            newLine.setTextSize(14);
            // The app name comes from resources; the rest of the message is fixed text.
            newLine.setText("\n\n"+manager.activity.getString(R.string.app_name)+" is unlocked now !! Restart app.\n\n\n" +
                    "If you like the app, please review and rate it on playstore.\n\n" +
                    "Thank you, Enjoy !!");
            layout.addView(newLine, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            UnlockManager.unlockStep++;
        }
    }
}
