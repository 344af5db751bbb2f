/*
 * Sets up the app process: on Android 8.0 (API 26) and later it registers the high-importance
 * notification channel "channel6", the channel FetchResultsServiceO posts its match notifications
 * to. startBackground chooses how results are fetched in the background. Below API 26 it starts
 * FetchResultsService directly; otherwise it schedules FetchResultsServiceO as a periodic job.
 * toPx converts density-independent values to pixels.
 */
package com.evroria.laligaltn;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class App extends Application {
    @Override
    public void onCreate() { super.onCreate();

        if (android.os.Build.VERSION.SDK_INT >= 26) {

            //creates channels for notification
            createNChannel("channel6", "channel6_", NotificationManager.IMPORTANCE_HIGH);

        }



    }





    /**
     * Recreating a channel with an existing id is a no-op for importance, so changing it later
     * has no effect on installed apps.
     */
    private void createNChannel(String id, CharSequence name, int importance){
        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationChannel channel = new NotificationChannel(
                    id,
                    name,
                    importance
            );


            // NotificationChannel and createNotificationChannel exist only from API 26, so this
            // method keeps its own version check whoever calls it.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void startBackground(Context ctx, int jobId) {

        //Starts fetching results in background
        if(android.os.Build.VERSION.SDK_INT < 26) {

            Intent myIntent = new Intent(ctx, FetchResultsService.class);
            startService(myIntent);

        }
        else {

            ComponentName cn =new ComponentName(ctx, FetchResultsServiceO.class);
            // The job runs on any network, whether or not the device is charging, and survives
            // reboots through setPersisted. It repeats every 15 * 60 * 1000 = 900000 ms, i.e. 15
            // minutes, and scheduling again with the same jobId replaces the existing job.
            JobInfo jinfo = new JobInfo.Builder(jobId, cn)
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .setPeriodic(15 * 60  * 1000)
                    .build();


            JobScheduler jobsch = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

            int res = jobsch.schedule(jinfo);

            if(res == JobScheduler.RESULT_SUCCESS) Log.d("job", "Job scheduled");
            else Log.d("job", "Job scheduling failed");


        }

    }

    public void back(String nid) {

        Log.i(nid, nid);

    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates: dp 10 at scale 2.75
     * gives 27.5 + 0.5 = 28.0, so 28.
     */
    public int toPx(float scale, int dp) {

        //Scales a density independent value to pixels
        return (int) (dp * scale + 0.5f);
    }


}
