package com.evroria.laligaltn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import matchapi.MatchApiServer;

import org.robolectric.Robolectric;

/** Runs the app as its users do, against the match API stand-in in stubs/. */
final class StandIn {

    /** Starts the stand-in on a free loopback port and points api.url and ping.url at it. */
    static HttpServer serve(Path fixtures, String version) throws IOException {
        HttpServer server = MatchApiServer.start(0, fixtures, version);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("api.url", base + "laliga/");
        System.setProperty("ping.url", base);
        return server;
    }

    static void write(Path fixtures, String... lines) throws IOException {
        Files.write(fixtures, Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    /** "day,time" in Asia/Riyadh time, the given minutes from now. */
    static String riyadh(long minutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Riyadh"));
        return format.format(new Date(System.currentTimeMillis() + minutes * 60000));
    }

    /** Opens the launcher activity and the MainActivity that it starts. */
    static MainActivity launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The shown tab's root: child 0 the ScrollView around the rounds, 1 loading, 2 error. */
    static ViewGroup shown(MainActivity main) {
        return (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Runs the main looper until the condition holds, for 15 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        fail("timed out");
    }

    /** The text of every TextView that shows, in the order of the view tree. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
