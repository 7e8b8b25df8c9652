/*
 * Runs once per process before any activity. It publishes the application context and the app's
 * private preferences in static fields that other classes read, then builds a VolumeNotifier.
 */
package com.draletro.volumeinnotificationfree;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import volume.notification.VolumeNotifier;

public class ApplicationMain extends Application {

    public static SharedPreferences preferences;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Creates the notification channel before the first notification is posted
        new VolumeNotifier(this);
    }
}
