package com.evroria.laligaltn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import matchapi.MatchApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private static final int BLUE = 0xFF1E36B0;
    private static final int RED = 0xFFDF0305;

    private final TimeZone zone = TimeZone.getDefault();
    private Path fixtures;
    private HttpServer server;
    private HttpServer host;

    @Before
    public void deviceZone() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        fixtures = Files.createTempFile("fixtures", ".csv");
    }

    @After
    public void stop() {
        TimeZone.setDefault(zone);
        if (server != null) server.stop(0);
        if (host != null) host.stop(0);
    }

    private MainActivity launch(String version, String... lines) throws Exception {
        StandIn.write(fixtures, lines);
        server = StandIn.serve(fixtures, version);
        return StandIn.launch();
    }

    private static ViewGroup rounds(MainActivity main) {
        return (ViewGroup) ((ViewGroup) StandIn.shown(main).getChildAt(0)).getChildAt(0);
    }

    /** Child index of a view in round -> day -> match. */
    private static View at(MainActivity main, int... path) {
        View view = rounds(main);
        for (int i : path) view = ((ViewGroup) view).getChildAt(i);
        return view;
    }

    private static void assertScore(View score, String text, int home, int away) {
        Spanned spanned = (Spanned) ((TextView) score).getText();
        assertEquals(text, spanned.toString());
        assertEquals(home, spanned.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        int last = spanned.length() - 1;
        assertEquals(away, spanned.getSpans(last, last + 1, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void nextShowsRoundDayTeamsLogosAndKickoffInDeviceZone() throws Exception {
        String day = StandIn.riyadh(24 * 60).split(",")[0];
        final MainActivity main = launch(MatchApiServer.CURRENT_V, "3," + day + ",21:00:00,Lions,logo_lions,Eagles,logo_eagles,");

        StandIn.waitFor(() -> rounds(main).isShown());
        String label = LocalDate.parse(day).format(DateTimeFormatter.ofPattern("EEE dd MMM yyyy", Locale.US));
        assertEquals(Arrays.asList("3", label, "07:00 PM", "Lions", "Eagles"), StandIn.texts(rounds(main)));
        assertEquals(R.drawable.logo_lions, shadowOf(((ImageView) at(main, 0, 1, 1, 2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.logo_eagles, shadowOf(((ImageView) at(main, 0, 1, 1, 3)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void liveColoursScoreHidesDayAndRebuildsOnlyOnChange() throws Exception {
        String live = "5," + StandIn.riyadh(-30) + ",Lions,logo_lions,Eagles,logo_eagles,";
        final MainActivity main = launch(MatchApiServer.CURRENT_V, live + "2 - 1");
        main.findViewById(R.id.buttonCurrentMatches).performClick();

        StandIn.waitFor(() -> StandIn.texts(rounds(main)).contains("2 - 1"));
        assertScore(at(main, 0, 1, 1, 0), "2 - 1", BLUE, RED);
        assertEquals(View.INVISIBLE, at(main, 0, 1, 0).getVisibility());
        View round = at(main, 0);
        Thread.sleep(6000);
        StandIn.waitFor(() -> true);
        assertSame(round, at(main, 0));

        StandIn.write(fixtures, live + "2 - 2");
        StandIn.waitFor(() -> StandIn.texts(rounds(main)).contains("2 - 2"));
        assertEquals(1, rounds(main).getChildCount());
    }

    @Test
    public void doneColoursWinnerBlueLoserRedAndLeavesDrawPlain() throws Exception {
        String day = StandIn.riyadh(-48 * 60);
        final MainActivity main = launch(MatchApiServer.CURRENT_V,
                "4," + day + ",Lions,logo_lions,Eagles,logo_eagles,0 - 2",
                "4," + day + ",Sharks,logo_sharks,Wolves,logo_wolves,1 - 1");
        main.findViewById(R.id.buttonMatches).performClick();

        StandIn.waitFor(() -> StandIn.texts(rounds(main)).contains("1 - 1"));
        assertScore(at(main, 0, 1, 1, 0), "0 - 2", RED, BLUE);
        Spanned draw = (Spanned) ((TextView) at(main, 0, 1, 2, 0)).getText();
        assertEquals(0, draw.getSpans(0, draw.length(), ForegroundColorSpan.class).length);
    }

    private void assertStatus(final MainActivity main, int image, int message) throws Exception {
        final ViewGroup error = (ViewGroup) StandIn.shown(main).getChildAt(2);
        StandIn.waitFor(() -> error.isShown());
        assertEquals(image, shadowOf(((ImageView) error.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(message), ((TextView) error.getChildAt(1)).getText().toString());
        assertEquals(false, rounds(main).isShown());
    }

    @Test
    public void anotherAllowedVersionShowsUpdateScreen() throws Exception {
        assertStatus(launch("9.9", "3," + StandIn.riyadh(60) + ",Lions,logo_lions,Eagles,logo_eagles,"),
                R.drawable.update_app, R.string.update_msg);
    }

    @Test
    public void noMatchesShowsNoDataScreen() throws Exception {
        assertStatus(launch(MatchApiServer.CURRENT_V), R.drawable.clock, R.string.no_data_msg);
    }

    /** Points ping.url at a connectivity host that answers code and counts the pings. */
    private AtomicInteger connectivity(final int code) throws Exception {
        final AtomicInteger pings = new AtomicInteger();
        host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            pings.incrementAndGet();
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        host.start();
        System.setProperty("ping.url", "http://127.0.0.1:" + host.getAddress().getPort() + "/");
        return pings;
    }

    @Test
    public void offlineShowsOfflineScreenAndWaitsForTheNextPoll() throws Exception {
        StandIn.write(fixtures, "3," + StandIn.riyadh(60) + ",Lions,logo_lions,Eagles,logo_eagles,");
        server = StandIn.serve(fixtures, MatchApiServer.CURRENT_V);
        AtomicInteger pings = connectivity(503);
        assertStatus(StandIn.launch(), R.drawable.offline, R.string.offline_msg);
        Thread.sleep(1000);
        assertEquals(1, pings.get());

        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("ping.url", "http://127.0.0.1:" + closed + "/");
        assertStatus(StandIn.launch(), R.drawable.offline, R.string.offline_msg);
    }

    @Test
    public void errorStatusShowsErrorScreenAndWaitsForTheNextPoll() throws Exception {
        server = StandIn.serve(fixtures.resolveSibling("missing-" + fixtures.getFileName()), MatchApiServer.CURRENT_V);
        AtomicInteger pings = connectivity(200);
        assertStatus(StandIn.launch(), R.drawable.ic_error_outline_black_24dp, R.string.execuse_msg);
        Thread.sleep(1000);
        assertEquals(1, pings.get());
    }

    @Test
    public void interruptEndsThePolling() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        final MainActivity main = launch(MatchApiServer.CURRENT_V, "3," + StandIn.riyadh(60) + ",Lions,logo_lions,Eagles,logo_eagles,");
        StandIn.waitFor(() -> rounds(main).isShown());
        List<Thread> polls = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TestThread && !before.contains(thread)) polls.add(thread);
        }
        assertEquals(1, polls.size());
        final Thread poll = polls.get(0);
        StandIn.waitFor(() -> poll.getState() == Thread.State.TIMED_WAITING);
        poll.interrupt();
        poll.join(5000);
        assertFalse(poll.isAlive());
    }
}
