/*
 * Periodic job, scheduled by App.startBackground on API 26 and later, that downloads the live
 * matches from the API. It posts one notification per match on "channel6", with the score as text
 * and the two team names as title. onStartJob hands the work to a new thread, which calls
 * jobFinished when done; onStopJob only sets a flag that the thread reads before starting the
 * request.
 */
package com.evroria.laligaltn;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchResultsServiceO extends JobService {

    protected boolean JCancelled = false;
    private final String tag = "BackgroundWork";


    @Override
    public boolean onStartJob(JobParameters params){

        Log.i(tag, getResources().getString(R.string.JStarted));
        Job(params);

        // Returning true tells JobScheduler the work goes on in another thread, so the job stays
        // active until jobFinished is called.
        return true;

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(tag, getResources().getString(R.string.JCancelled));
        JCancelled = true;
        // Returning true asks JobScheduler to reschedule the stopped job.
        return true;
    }


    private void Job(final JobParameters p) {

        // Notifications is an activity: built here on the main thread, used on the job's thread.
        final Notifications notifications = new Notifications();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!JCancelled) {
                    String url = TestThread.api_url() + "live?lang=" + getResources().getString(R.string.lang);
                    try {
                        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                        JSONArray rounds = new JSONObject(response.body().string()).getJSONArray("rounds");
                        // Ids start at 0 on every run and count across all rounds and days; two
                        // rounds with three matches each use ids 0 to 5. A later run reuses them,
                        // so it replaces the earlier notifications.
                        int id = 0;
                        for (int i = 0; i < rounds.length(); i++) {
                            JSONArray days = rounds.getJSONObject(i).getJSONArray("days");
                            for (int n = 0; n < days.length(); n++) {
                                JSONArray matches = days.getJSONObject(n).getJSONArray("matches");
                                for (int h = 0; h < matches.length(); h++) {
                                    JSONObject match = matches.getJSONObject(h);
                                    notifications.displayNot(id++, "channel6", match.getString("score"),
                                            match.getString("t1_name") + " - " + match.getString("t2_name"),
                                            R.drawable.clock, FetchResultsServiceO.this);
                                }
                            }
                        }
                    } catch (IOException | JSONException e) {
                        Log.e(tag, String.valueOf(e.getMessage()));
                    }
                }
                // Reached after success, after a caught error, or when the job was cancelled
                // before the request started; false means no retry is requested.
                jobFinished(p, false);
            }
        }).start();
    }
}
