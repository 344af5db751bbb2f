package com.evroria.laligaltn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import matchapi.MatchApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;

    @Before
    public void serve() throws Exception {
        Path fixtures = Files.createTempFile("fixtures", ".csv");
        StandIn.write(fixtures,
                "7," + StandIn.riyadh(24 * 60) + ",Lions,logo_lions,Eagles,logo_eagles,",
                "6," + StandIn.riyadh(-48 * 60) + ",Sharks,logo_sharks,Wolves,logo_wolves,1 - 0");
        server = StandIn.serve(fixtures, MatchApiServer.CURRENT_V);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void startShowsTabBarNextTabToastAndBanner() throws Exception {
        final MainActivity main = StandIn.launch();

        BottomNavigationView nav = main.findViewById(R.id.nav);
        Menu menu = nav.getMenu();
        assertEquals("Next", menu.getItem(0).getTitle().toString());
        assertEquals("Live", menu.getItem(1).getTitle().toString());
        assertEquals("Done", menu.getItem(2).getTitle().toString());
        assertEquals(R.id.home, nav.getSelectedItemId());
        StandIn.waitFor(() -> StandIn.texts(StandIn.shown(main)).contains("Lions"));
        assertTrue(StandIn.texts(StandIn.shown(main)).contains("Eagles"));
        assertEquals(main.getString(R.string.data_updated_auto), ShadowToast.getTextOfLatestToast());
        assertEquals("Ad", ((TextView) main.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void tappingAnItemShowsItsTabAndKeepsEachView() throws Exception {
        final MainActivity main = StandIn.launch();
        StandIn.waitFor(() -> StandIn.texts(StandIn.shown(main)).contains("Lions"));
        final View next = StandIn.shown(main);

        main.findViewById(R.id.buttonMatches).performClick();
        StandIn.waitFor(() -> StandIn.texts(StandIn.shown(main)).contains("Sharks"));
        View done = StandIn.shown(main);
        main.findViewById(R.id.buttonMatches).performClick();
        StandIn.waitFor(() -> true);
        assertSame(done, StandIn.shown(main));

        main.findViewById(R.id.home).performClick();
        StandIn.waitFor(() -> StandIn.shown(main) == next);
        assertTrue(StandIn.texts(next).contains("Lions"));
    }

    @Test
    public void recreatedActivityShowsTheNextTabAgain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        StandIn.waitFor(() -> StandIn.texts(StandIn.shown(main)).contains("Lions"));
    }
}
