/*
 * Handles taps on the notification's controls. An action_close_notification extra cancels the
 * notification and stops. Otherwise args_control_id picks an audio stream whose system volume
 * panel is shown without changing the level, while id 6 cycles the ringer mode and redraws the
 * notification.
 */
package com.draletro.volumeinnotificationfree;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.widget.Toast;

import volume.notification.VolumeNotifier;

public class NotificationEventReceiver extends BroadcastReceiver {

    public AudioManager audioManager;

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        int version = Build.VERSION.SDK_INT;
        // Fetched again on each broadcast, so the field holds no state between broadcasts.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (intent != null) {
            // Checked first so a close tap does no volume work.
            if (intent.getBooleanExtra("action_close_notification", false)) {
                VolumeNotifier.cancelNotification(456, context);
                return;
            }
            int audioType = AudioManager.STREAM_MUSIC;
            // Ids 0 to 5 map to ring, notification, music, alarm, system and voice call; 6 cycles
            // the ringer; a missing extra gives 0, the ring stream, and any other id falls to
            // music.
            int controlType = intent.getIntExtra("args_control_id", 0);
            switch (controlType) {
                case 0:
                    audioType = AudioManager.STREAM_RING;
                    break;
                case 1:
                    audioType = AudioManager.STREAM_NOTIFICATION;
                    break;
                case 2:
                    audioType = AudioManager.STREAM_MUSIC;
                    break;
                case 3:
                    audioType = AudioManager.STREAM_ALARM;
                    break;
                case 4:
                    audioType = AudioManager.STREAM_SYSTEM;
                    break;
                case 5:
                    audioType = AudioManager.STREAM_VOICE_CALL;
                    break;
                case 6:
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // On N and later without policy access, changing the ringer mode is not
                    // attempted: a toast is shown and the notification is left unchanged.
                    if (version >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
                        Toast.makeText(context, context.getString(R.string.txt_donotdisturbPermission), Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        int currentVolumeMode = audioManager.getRingerMode();
                        // Cycles silent to vibrate to normal and back to silent; any other mode
                        // value is left as is.
                        switch (currentVolumeMode) {
                            case AudioManager.RINGER_MODE_SILENT: {
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                break;
                            }
                            case AudioManager.RINGER_MODE_VIBRATE: {
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                break;
                            }
                            case AudioManager.RINGER_MODE_NORMAL: {
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // The toast and early return happen only when access is missing; any other
                        // failure still falls through to redraw the notification.
                        if (version >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
                            Toast.makeText(context, context.getString(R.string.txt_donotdisturbPermission), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    VolumeNotifier.showNotification(0, context);
                    break;
                default:
                    audioType = AudioManager.STREAM_MUSIC;
                    break;
            }
            if (controlType != 6) {
                // ADJUST_SAME with FLAG_SHOW_UI opens the system volume panel for the chosen
                // stream without changing its level.
                audioManager.adjustStreamVolume(audioType, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
        }
    }
}
