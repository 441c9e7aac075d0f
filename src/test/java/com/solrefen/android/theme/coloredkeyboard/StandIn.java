/*
 * Every test starts from reset static state and a fresh HTTP server on a free local port that
 * serves files from stubs/server by request path, with the api_cdn preference set before any
 * activity is launched. The handler records each request URI in requests, which tests read while
 * the server thread writes to it. After the test the server stops; tests that need a failed
 * settings request stop it early. The remaining helpers launch MainActivity, step the main looper,
 * and read notifications and log lines.
 */
package com.solrefen.android.theme.coloredkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a new process's state, the settings server's files served on 127.0.0.1
 * by the JDK's server with the app's api_cdn preference pointing at it, and helpers.
 */
public abstract class StandIn {
    /**
     * Written on the server's thread and read on the test's, hence a copy-on-write list.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public String base;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        resetProcess();
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // getPath drops the query, so /settings.json?tv=1.0... maps to
            // stubs/server/settings.json, relative to the working directory.
            Path file = Paths.get("stubs/server", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body != null && file.toString().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("http://127.0.0.1:8765", base)
                        .getBytes(StandardCharsets.UTF_8);
            }
            // A path with no file gets 404 with length -1, meaning no body; a found file gets 200
            // with its exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        // commit writes synchronously, so the preference is in place before the test launches the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_cdn", base).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The settings request fails from now on, and the app falls back to these saved ones. */
    public void stopServerWithSavedSettings(String settings) {
        stopServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("settings_json", settings).commit();
    }

    /** MainActivity started with these extras (none: from the launcher). */
    public static ActivityController<MainActivity> launch(Intent intent) {
        // setup drives the activity through create, start, resume and visible, as a launch would.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Started, and its settings loaded from the stand-in. */
    public static MainActivity launchWithSettings() {
        final MainActivity activity = launch(null).get();
        waitFor(() -> activity.getServerResponse() != null);
        return activity;
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    public static List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : notifications()) {
            titles.add(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        return titles;
    }

    /** The intent that tapping the notification with that title starts. */
    public static Intent notificationTap(String title) {
        for (Notification n : notifications()) {
            if (title.equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        return null;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time; each pass moves the looper clock 50 ms and sleeps 10 ms
        // so the server and other background threads can progress. The condition is checked only
        // after a pass, so waitFor(() -> true) is a single 50 ms step.
        long end = System.nanoTime() + 10_000_000_000L;
        do {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }

    /** Clears the app's process-wide state, as a new process would have it. */
    public static void resetProcess() throws ReflectiveOperationException {
        // Sets three static fields to null: HyperpushHandler's instance, Global's settings and
        // ApplyThemePage's current page; a null target is what f.set takes for a static field.
        for (String[] field : new String[][]{{"hyperpush.HyperpushHandler", "instance"},
                {"util.Global", "serverResponse"}, {"fragments.ApplyThemePage", "current"}}) {
            Field f = Class.forName("com.solrefen.android.theme.coloredkeyboard." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
