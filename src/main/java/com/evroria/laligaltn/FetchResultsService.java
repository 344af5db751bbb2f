/*
 * Service that App.startBackground starts below API 26. It fetches nothing: on each start it logs
 * a warning with the Android release and a start message, and it logs a stop message when
 * destroyed.
 */
package com.evroria.laligaltn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FetchResultsService extends Service {

    protected boolean isRunning = false;
    private final String tag = "BackgroundWork";

    public FetchResultsService() {
    }




    @Override
    public void onCreate() {

        isRunning = true;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        String msg = String.format(getResources().getString(R.string.old_android_warning), android.os.Build.VERSION.RELEASE);

        Log.w(tag, msg);


        Log.i(tag, getResources().getString(R.string.service_started));


        // START_STICKY asks the system to recreate the service if it is killed after starting.
        return START_STICKY;
    }




    @Override
    public void onDestroy() {

        isRunning = false;
        Log.i(tag, getResources().getString(R.string.service_stopped));

    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }



}
