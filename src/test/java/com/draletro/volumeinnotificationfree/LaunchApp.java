/*
 * Boots the app under Robolectric with native graphics and prints, for each active notification,
 * its channel, title and text and the state of each top-level view in its layout. It then draws
 * the activity's window into a PNG file. The notification part reads what the NotificationManager
 * holds after start-up, and the screenshot needs a window that has been laid out.
 */
package com.draletro.volumeinnotificationfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does (ApplicationMain, then MainActivity), prints what the
 * notification shows and saves the screen to target/screen.png. Not a test: it asserts nothing.
 * Run it with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // setupActivity runs the activity through create, start, resume and visible, so the window
        // has a size by the time of the screenshot.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("Notification on channel " + n.getChannelId() + ": "
                    + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            // apply inflates the RemoteViews into real views whose ids, visibility and drawables
            // can be read.
            ViewGroup main = (ViewGroup) n.contentView.apply(activity, null);
            // Each top-level child is cast to ImageView, so the layout must hold only image views
            // at that level.
            for (int i = 0; i < main.getChildCount(); i++) {
                View child = main.getChildAt(i);
                System.out.println("  button " + activity.getResources().getResourceEntryName(child.getId())
                        + (child.getVisibility() == View.VISIBLE ? " shown" : " hidden")
                        + (((ImageView) child).getDrawable() != null ? ", with its icon" : ""));
            }
        }

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this depends on the decor view having
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must exist or opening
        // the stream fails.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
