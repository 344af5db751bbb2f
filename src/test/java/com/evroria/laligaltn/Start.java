package com.evroria.laligaltn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import matchapi.MatchApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, as a user would: the match API stand-in on a
 * loopback port with stubs/fixtures.csv, Splash and the MainActivity it starts, then taps Live and
 * Done. Prints what each tab shows and saves target/next.png, live.png and done.png. Not a test:
 * `mvn -B test-compile exec:exec@start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        HttpServer server = StandIn.serve(Paths.get("stubs/fixtures.csv"), MatchApiServer.CURRENT_V);
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        server.stop(0);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MainActivity main = StandIn.launch();
        show(main, "next");
        main.findViewById(R.id.buttonCurrentMatches).performClick();
        show(main, "live");
        main.findViewById(R.id.buttonMatches).performClick();
        show(main, "done");
    }

    private static void show(MainActivity main, String tab) throws Exception {
        StandIn.waitFor(() -> !StandIn.shown(main).getChildAt(1).isShown());
        View screen = main.getWindow().getDecorView();
        System.out.println("== " + tab + ": " + String.join(" | ", StandIn.texts(screen)));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/" + tab + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
