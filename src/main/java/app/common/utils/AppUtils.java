/*
 * Static helpers shared by the screens and the dialog listeners. isProVersion reads a flag from
 * the preferences that ApplicationMain opens, and the market methods build a market URI and start
 * a view intent. sendSuggestion starts a mail composer, and setImageColor fills an image view with
 * one flat colour.
 */
package app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.draletro.volumeinnotificationfree.ApplicationMain;
import com.draletro.volumeinnotificationfree.R;

public class AppUtils {

    // Pro is granted only by a redeemer's promo code claim (MainActivity.onActivityResult)
    public static boolean isProVersion() {
        // ApplicationMain.onCreate must have set preferences before this is called; a missing key
        // counts as not pro.
        return ApplicationMain.preferences.getBoolean("proAllowed", false);
    }

    public static void openMarketPage(String packageName, Context context) {
        openMarket("market://details?id=" + packageName, context);
    }

    public static void showMoreApps(Activity activity) {
        openMarket("market://search?q=pub:draletro", activity);
    }

    public static void sendSuggestion(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " - Suggestion");
        activity.startActivity(intent);
    }

    public static void setImageColor(ImageView imageView, int color) {
        imageView.setImageDrawable(new ColorDrawable(color));
    }

    private static void openMarket(String uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets this start from a Context that is not an activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
