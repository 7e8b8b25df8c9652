/*
 * Runs the periodic job that MainActivity schedules: each run redraws the volume notification and
 * returns false, marking the work finished with nothing left to stop.
 */
package com.draletro.volumeinnotificationfree;

import android.app.job.JobParameters;
import android.app.job.JobService;

import volume.notification.VolumeNotifier;

public class ScheduleJobService extends JobService {

    public static final int defaultJobFlag = 0;

    @Override
    public boolean onStartJob(JobParameters params) {
        VolumeNotifier.showNotification(0, this.getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
