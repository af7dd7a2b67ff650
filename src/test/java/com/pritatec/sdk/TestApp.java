/*
 * Shared helpers for the Robolectric tests. They reset the settings singleton, serve a fixed body
 * from a JDK HTTP server on the port of the app's control URL and record the paths requested, and
 * drive the app's own settings fetch against that server. They also poll the log and the view tree
 * for what the app did. Tests call reset first, then load or serve, then idle or awaitLog before
 * checking with count or findAd.
 */
package com.pritatec.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.utils.Action1;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helpers: the control server on the port that mili_string_control_url names, the settings
 * the tests use, the log and the ad views.
 */
public class TestApp {
    /**
     * Paths the server was asked for, in order; shared by every server this class starts and
     * cleared only by reset.
     */
    public static final List<String> requested = new ArrayList<String>();

    /** Back to the bundled settings, which the process keeps in a static. */
    public static void reset() throws Exception {
        // Sets the private static field to null by reflection, so this depends on the field
        // keeping the name mInstance.
        java.lang.reflect.Field instance = Config.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        requested.clear();
    }

    public static String testConfig() {
        InputStream in = TestApp.class.getResourceAsStream("/control_config_test.json");
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // resource as one token.
        return new Scanner(in, "utf8").useDelimiter("\\A").next();
    }

    public static HttpServer serve(Context context, final String body) throws Exception {
        // Only the port of the URL is used, and the server listens on localhost whatever host the
        // URL names. A URL without an explicit port gives -1 here, which InetSocketAddress
        // rejects.
        int port = new URL(context.getString(R.string.mili_string_control_url)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Every path gets the same body; the path is recorded so a test can check which
                // URL the app built.
                requested.add(exchange.getRequestURI().getPath());
                byte[] bytes = body.getBytes("utf8");
                // The length is counted in bytes, not characters, so multi-byte UTF-8 text is sent
                // whole.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** Replaces the settings through the app's own fetch; says what the fetch reported. */
    public static boolean load(Context context, String json) throws Exception {
        HttpServer server = serve(context, json);
        // A one-element array lets the anonymous callback write a result that the method can read
        // afterwards.
        final boolean[] result = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        Config.updateNetConfig(context, new Action1<Boolean>() {
            @Override
            public void act(Boolean value) {
                result[0] = value;
                done.countDown();
            }
        });
        // If no answer comes within 10 seconds, await returns anyway and result stays false, so a
        // timeout reads the same as a failed fetch.
        done.await(10, TimeUnit.SECONDS);
        server.stop(0);
        return result[0];
    }

    /** Runs the main looper, waiting for other threads, until the log holds the text. */
    public static void awaitLog(String text) throws Exception {
        // Polls at most 200 times at 50 ms, about 10 seconds, and then returns quietly; a caller
        // that must see the text has to check count itself.
        for (int i = 0; i < 200 && count(text) == 0; i++) {
            Thread.sleep(50);
            // Work posted to the main looper runs only when the test idles it, so each round both
            // waits for other threads and runs what they posted.
            idle();
        }
    }

    public static int count(String text) {
        int n = 0;
        // Matches substrings anywhere in a message, so a short text also counts longer messages;
        // for example 'key:level' matches a 'key:level_up' line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.contains(text))
                n++;
        return n;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Advances the looper clock by the given time and runs every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The stand-in ad view whose text starts with the word, or null. */
    public static TextView findAd(View view, String word) {
        // Searches depth-first with children in index order, so the first match in that order is
        // the one returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(word))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findAd(((ViewGroup) view).getChildAt(i), word);
                if (found != null)
                    return found;
            }
        return null;
    }
}
