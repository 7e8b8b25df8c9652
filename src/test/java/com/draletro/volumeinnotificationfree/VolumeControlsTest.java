/*
 * Robolectric tests that drive the notification and widget through their views. A posted
 * notification's RemoteViews are inflated and clicked, and a custom shadow records the
 * AudioManager calls that result. Each volume button must call adjustStreamVolume for its stream
 * with ADJUST_SAME and FLAG_SHOW_UI, which shows the volume panel without changing the level.
 * Ringer changes are checked both in the audio manager and in the redrawn toggle icon, and the
 * daily job and the widget must repost or close the same notification.
 */
package com.draletro.volumeinnotificationfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.notification.compat.NotificationUtils;
import volume.notification.VolumeNotifier;

/** The notification's and the widget's buttons, the daily refresh and the widget. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VolumeControlsTest.RecordingAudioManager.class)
public class VolumeControlsTest {

    /** Records each adjustStreamVolume call, which Robolectric's shadow ignores for ADJUST_SAME. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        /**
         * The list is static so every shadow instance adds to one list; it outlives each test, so
         * setUp clears it.
         */
        static final List<List<Integer>> adjusted = new ArrayList<>();

        @Implementation
        @Override
        protected void adjustStreamVolume(int streamType, int direction, int flags) {
            // Records the call instead of adjusting, so the shadow's own volume state never
            // changes through this call.
            adjusted.add(Arrays.asList(streamType, direction, flags));
        }
    }

    /**
     * Parallel arrays: the button at index i must adjust the stream at index i, and clicks happen
     * in this order, as assertAdjustedStreams checks.
     */
    private static final int[] BUTTONS = {R.id.imgRing, R.id.imgNotification, R.id.imgMedia,
            R.id.imgAlarm, R.id.imgSystem, R.id.imgInCallVoice};
    private static final int[] STREAMS = {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_VOICE_CALL};

    private Context app;
    private NotificationManager notifications;
    private AudioManager audio;

    @Before
    public void setUp() {
        // notificationManager is static and outlives each test, while Robolectric builds a new
        // application per test, so it is cleared before the next post.
        VolumeNotifier.notificationManager = null;
        RecordingAudioManager.adjusted.clear();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    private Notification notification() {
        return shadowOf(notifications).getNotification(456);
    }

    private View postedNotification() {
        // Posts with this test's ringer mode and access settings, then inflates the layout that
        // was posted.
        VolumeNotifier.showNotification(0, app);
        return notification().contentView.apply(app, null);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling lets whatever the click triggers through the main looper run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertAdjustedStreams(int count) {
        // The count must match exactly, so an extra or missing adjust call fails, and entries must
        // follow BUTTONS order.
        assertEquals(count, RecordingAudioManager.adjusted.size());
        for (int i = 0; i < count; i++) {
            assertEquals(Arrays.asList(STREAMS[i], AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI),
                    RecordingAudioManager.adjusted.get(i));
        }
    }

    private Bitmap ringerIcon() {
        // Inflates the current notification without reposting, so it shows the icon the last
        // toggle left.
        View shown = notification().contentView.apply(app, null);
        return ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.imgRingerToggle)).getDrawable()).getBitmap();
    }

    private Bitmap icon(int drawable) {
        // The expected icon is the drawable rendered to a bitmap and tinted black, the default
        // icon colour, so sameAs can compare pixels.
        return NotificationUtils.tintBitmap(NotificationUtils.drawableToBitmap(app.getResources().getDrawable(drawable)), Color.BLACK);
    }

    @Test
    public void notificationButtonsOpenEachVolumePanel() {
        View shown = postedNotification();
        // Clicking each button once must give one panel call per stream, in BUTTONS order.
        for (int button : BUTTONS) {
            click(shown, button);
        }
        assertAdjustedStreams(BUTTONS.length);
    }

    @Test
    public void ringerToggleCyclesModeAndIconWithAllControls() {
        // Changing the ringer mode needs notification policy access, which is granted here so the
        // toggle acts.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        View shown = postedNotification();
        assertTrue(icon(R.drawable.icn_ring).sameAs(ringerIcon()));

        // Starting from normal, the toggle goes to silent, then vibrate, then back to normal, with
        // the matching icon each time, and it never adjusts a stream.
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.drawable.icn_silent, R.drawable.icn_vibrate, R.drawable.icn_ring};
        for (int i = 0; i < modes.length; i++) {
            click(shown, R.id.imgRingerToggle);
            assertEquals(modes[i], audio.getRingerMode());
            assertTrue(icon(icons[i]).sameAs(ringerIcon()));
        }
        assertAdjustedStreams(0);
    }

    @Test
    public void ringerToggleWithoutPolicyAccessOnlyWarns() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        click(postedNotification(), R.id.imgRingerToggle);
        // Without access the mode stays normal and a toast shows the do-not-disturb permission
        // text.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(app.getString(R.string.txt_donotdisturbPermission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyJobRepostsNotification() {
        notifications.cancelAll();
        // After all notifications are cancelled, one onStartJob run must post under 456 again; a
        // null parameter is enough here.
        Robolectric.setupService(ScheduleJobService.class).onStartJob(null);
        assertNotNull(notification());
    }

    @Test
    public void widgetButtonsAreWiredAndCloseClosesNotification() {
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget shows only what onUpdate gave it, not views pushed before (by onEnabled)
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Once the widget is created, the notification is expected to be posted, and the widget's
        // view uses the notification's layout.
        int widgetId = widgets.createWidget(VolumeControlWidget.class, R.layout.volume_controls_notification);
        assertNotNull(notification());
        View widget = widgets.getViewFor(widgetId);
        for (int button : BUTTONS) {
            click(widget, button);
        }
        assertAdjustedStreams(BUTTONS.length);

        // Close cancels the notification and adds no adjust call.
        click(widget, R.id.imgClose);
        assertNull(notification());
        assertAdjustedStreams(BUTTONS.length);

        // The widget's ringer toggle still works after close, moving the ringer from normal to
        // silent.
        click(widget, R.id.imgRingerToggle);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }
}
