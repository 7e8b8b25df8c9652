/*
 * Dialog button handler that opens the market page of one package: the entry of the name array at
 * the index fixed when the handler was built. Which button fired it is ignored.
 */
package volume.notification;

import android.content.DialogInterface;

import app.common.utils.AppUtils;

import com.draletro.volumeinnotificationfree.MainActivity;

public class AdDownloadListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final String[] packageNames;
    public final int index;

    public AdDownloadListener(MainActivity activity, String[] packageNames, int index) {
        this.activity = activity;
        this.packageNames = packageNames;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.openMarketPage(packageNames[index], activity);
    }
}
