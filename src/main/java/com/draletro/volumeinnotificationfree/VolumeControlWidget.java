/*
 * Turns a home-screen widget into a second copy of the volume notification's controls. When the
 * first widget is placed, onEnabled shows the notification through VolumeNotifier. On each update,
 * every widget gets a fresh RemoteViews built from the notification layout and filled by
 * VolumeNotifier.updateViews. Each button is then wired to a broadcast to
 * NotificationEventReceiver that carries a control id. The shared static
 * ApplicationMain.appContext must already be set, because the views and every PendingIntent are
 * built from it.
 */
package com.draletro.volumeinnotificationfree;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import volume.notification.VolumeNotifier;

public class VolumeControlWidget extends AppWidgetProvider {

    /**
     * Nothing is cleaned up when widgets are removed, so any notification already shown stays up.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * The platform calls this only when the first instance of this widget is added, not for later
     * ones.
     */
    @Override
    public void onEnabled(Context context) {
        // The new instance is not kept; it is created before the static showNotification call,
        // which is passed 0.
        new VolumeNotifier(context);
        VolumeNotifier.showNotification(0, context);
    }

    /**
     * Each widget id gets its own views and PendingIntents, and the loop body is the same for
     * every id.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // The layout is the notification's own, so the widget's button ids and look match the
            // notification.
            RemoteViews views = new RemoteViews(ApplicationMain.appContext.getPackageName(),
                    R.layout.volume_controls_notification);
            // The current volume state is filled in before the click handlers are attached, and
            // both land in the same RemoteViews that is pushed at the end.
            VolumeNotifier.updateViews(views, context);

            Intent controlSelectClose_Intent = new Intent(ApplicationMain.appContext,
                    NotificationEventReceiver.class);
            // Every button shares this action and target receiver, so the extras are the only
            // thing that tells the buttons apart once a click arrives.
            controlSelectClose_Intent.setAction("action_for_intent");
            // The close button reuses control id 0, the same as ring, and is set apart only by the
            // close flag on the next line.
            controlSelectClose_Intent.putExtra("args_control_id", 0);
            controlSelectClose_Intent.putExtra("action_close_notification", true);
            // PendingIntent matching ignores extras, so intents with the same action and target
            // would collapse into one, and FLAG_UPDATE_CURRENT would overwrite its extras. Each
            // button therefore gets its own base code, 10000 apart, plus the widget id. For widget
            // 7 that gives 270007 for close and 220007 for media. Codes stay distinct only while
            // widget ids are below 10000.
            PendingIntent button_controlSelectClose = PendingIntent
                    .getBroadcast(ApplicationMain.appContext,
                            270000 + appWidgetId,
                            controlSelectClose_Intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgClose,
                    button_controlSelectClose);

            // Menu - In Call Voice Control+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
            Intent InCallVoice_Intent = new Intent(ApplicationMain.appContext,
                    NotificationEventReceiver.class);
            InCallVoice_Intent.setAction("action_for_intent");
            // Control ids run from 0 (ring) through 5 (in-call voice), 6 toggles the ringer mode, and
            // the receiver tells the buttons apart by this value.
            InCallVoice_Intent.putExtra("args_control_id", 5);
            // The base is 250000, which keeps in-call voice apart from the other buttons' ranges.
            PendingIntent button_InCallVoice = PendingIntent
                    .getBroadcast(ApplicationMain.appContext,
                            250000 + appWidgetId,
                            InCallVoice_Intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgInCallVoice,
                    button_InCallVoice);

            // System
            // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
            Intent controlSelectSystem_Intent = new Intent(
                    ApplicationMain.appContext, NotificationEventReceiver.class);
            controlSelectSystem_Intent.setAction("action_for_intent");
            controlSelectSystem_Intent.putExtra("args_control_id", 4);
            // System uses control id 4 with base 240000.
            PendingIntent button_controlSelectSystem = PendingIntent.getBroadcast(
                    ApplicationMain.appContext,
                    240000 + appWidgetId,
                    controlSelectSystem_Intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgSystem,
                    button_controlSelectSystem);

            // Alarm
            // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
            Intent controlSelectAlarm_Intent = new Intent(
                    ApplicationMain.appContext, NotificationEventReceiver.class);
            controlSelectAlarm_Intent.setAction("action_for_intent");
            controlSelectAlarm_Intent.putExtra("args_control_id", 3);
            // Alarm uses control id 3 with base 230000.
            PendingIntent button_controlSelectAlarm = PendingIntent.getBroadcast(
                    ApplicationMain.appContext,
                    230000 + appWidgetId,
                    controlSelectAlarm_Intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgAlarm,
                    button_controlSelectAlarm);

            // Media ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
            Intent controlSelectMedia_Intent = new Intent(
                    ApplicationMain.appContext, NotificationEventReceiver.class);
            controlSelectMedia_Intent.setAction("action_for_intent");
            controlSelectMedia_Intent.putExtra("args_control_id", 2);
            // Media uses control id 2 with base 220000.
            PendingIntent button_controlSelectMedia = PendingIntent.getBroadcast(
                    ApplicationMain.appContext,
                    220000 + appWidgetId,
                    controlSelectMedia_Intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgMedia,
                    button_controlSelectMedia);

            // Notification ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
            Intent controlSelectNotification_Intent = new Intent(
                    ApplicationMain.appContext, NotificationEventReceiver.class);
            controlSelectNotification_Intent.setAction("action_for_intent");
            controlSelectNotification_Intent.putExtra("args_control_id", 1);
            // Notification uses control id 1 with base 210000.
            PendingIntent button_controlSelectNotification = PendingIntent
                    .getBroadcast(ApplicationMain.appContext,
                            210000 + appWidgetId,
                            controlSelectNotification_Intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgNotification,
                    button_controlSelectNotification);

            // Ring - Select ring
            // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
            Intent controlSelectRing_Intent = new Intent(ApplicationMain.appContext,
                    NotificationEventReceiver.class);
            controlSelectRing_Intent.setAction("action_for_intent");
            controlSelectRing_Intent.putExtra("args_control_id", 0);
            // Ring uses control id 0 with base 190000, the lowest of the bases; it differs from
            // close by its base and by the missing close flag.
            PendingIntent button_controlSelectRing = PendingIntent.getBroadcast(
                    ApplicationMain.appContext,
                    190000 + appWidgetId,
                    controlSelectRing_Intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgRing, button_controlSelectRing);
            // Ringer toggle: silent, vibrate, normal in turn
            Intent controlSelectRingerToggle_Intent = new Intent(ApplicationMain.appContext,
                    NotificationEventReceiver.class);
            controlSelectRingerToggle_Intent.setAction("action_for_intent");
            controlSelectRingerToggle_Intent.putExtra("args_control_id", 6);
            // Only the toggle carries this extra, always with the value 1.
            controlSelectRingerToggle_Intent.putExtra("snoozed_selected", 1);
            // The toggle's base is 260000, which keeps it apart from the ring and close intents.
            PendingIntent button_controlSelectRingerToggle = PendingIntent.getBroadcast(
                    ApplicationMain.appContext,
                    260000 + appWidgetId,
                    controlSelectRingerToggle_Intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgRingerToggle, button_controlSelectRingerToggle);
            // This replaces the widget's whole view, so anything set on the views before this call
            // is what the widget shows until the next update.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
