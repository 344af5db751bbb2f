package com.evroria.laligaltn;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class FetchResultsServiceO extends JobService {

    protected boolean JCancelled = false;
    private final String tag = "BackgroundWork";


    @Override
    public boolean onStartJob(JobParameters params){

        Log.i(tag, getResources().getString(R.string.JStarted));
        Job(params);

        // true means the job is still running after return, so the system keeps it until it is
        // stopped.
        return true;

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(tag, getResources().getString(R.string.JCancelled));
        JCancelled = true;
        // true asks the system to reschedule the job after it is cancelled.
        return true;
    }


    private void Job(JobParameters p) {

        return;


    }
}
