package com.evroria.laligaltn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Build;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import matchapi.MatchApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private HttpServer server;

    @Before
    public void serve() throws Exception {
        Path fixtures = Files.createTempFile("fixtures", ".csv");
        StandIn.write(fixtures,
                "5," + StandIn.riyadh(-30) + ",Lions,logo_lions,Eagles,logo_eagles,2 - 1",
                "4," + StandIn.riyadh(-48 * 60) + ",Sharks,logo_sharks,Wolves,logo_wolves,1 - 0");
        server = StandIn.serve(fixtures, MatchApiServer.CURRENT_V);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void appStartCreatesChannel6WithHighImportance() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("channel6").getImportance());
    }

    @Test
    public void mainActivitySchedulesPeriodicJob123AndCancelJobRemovesIt() {
        MainActivity main = StandIn.launch();
        JobScheduler scheduler = main.getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(123);
        assertTrue(job.isPeriodic());
        assertEquals(FetchResultsServiceO.class.getName(), job.getService().getClassName());

        main.cancelJob();
        assertNull(scheduler.getPendingJob(123));
    }

    @Test
    public void jobPostsOneNotificationPerLiveMatchThenFinishes() throws Exception {
        final FetchResultsServiceO service = Robolectric.setupService(FetchResultsServiceO.class);
        assertTrue(service.onStartJob(null));
        StandIn.waitFor(() -> shadowOf(service).getIsJobFinished());

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("channel6", notification.getChannelId());
        assertEquals("Lions - Eagles", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("2 - 1", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.clock, notification.getSmallIcon().getResId());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void stoppedJobAsksToRescheduleAndFetchesNothing() throws Exception {
        final FetchResultsServiceO service = Robolectric.setupService(FetchResultsServiceO.class);
        assertTrue(service.onStopJob(null));
        service.onStartJob(null);
        StandIn.waitFor(() -> shadowOf(service).getIsJobFinished());
        assertEquals(0, notifications().size());
    }

    @Test
    public void oldAndroidServiceLogsWarningStartAndStop() {
        ServiceController<FetchResultsService> controller =
                Robolectric.buildService(FetchResultsService.class).create().startCommand(0, 1);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BackgroundWork");
        assertEquals(Log.WARN, logs.get(0).type);
        assertTrue(logs.get(0).msg.contains(Build.VERSION.RELEASE));
        assertEquals(controller.get().getString(R.string.service_started), logs.get(1).msg);

        controller.destroy();
        assertEquals(controller.get().getString(R.string.service_stopped), ShadowLog.getLogsForTag("BackgroundWork").get(2).msg);
    }
}
