package com.ralrazo.mm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralrazo.mm.act.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

/**
 * Shared by the tests: the replacement server, the main looper, the main screen. A test class
 * that extends it has the server for its run, and each test's main screen ended after it.
 */
public abstract class Support {
    /**
     * One server serves a whole test class. It is started and stopped around each class that
     * extends Support.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReplacementServer(new File("stubs/server"));
        server.start(new File("target/stub-server.p12"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock and the background threads until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The 15 s limit is wall time, not looper time. Each turn advances the looper clock 50 ms
        // and sleeps 5 ms, so background threads can post back.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // A condition that never holds fails the test instead of hanging it.
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the host's player play the feed's videos (10 s each), as a device's codecs would. */
    public static void registerVideos() {
        // Registers feed videos 1 to 9, each 10 000 ms long with a 100 ms preparation delay.
        for (int i = 1; i <= 9; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://img.sample.example/video/" + i + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(10000, 100));
        }
    }

    /** Connects the host to Wi-Fi, or to a mobile network. */
    public static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network, which CommonUtils reads for connectivity and Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ActivityController<MainActivity> main;

    /** The main screen, started as the launcher starts it, once its first page is shown. */
    public static MainActivity startMain() {
        // Frames then come only as the clock is advanced, not on their own at every idle.
        ShadowChoreographer.setPaused(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = list(main.get());
        // The first page has arrived once a row with a video view exists.
        waitFor(() -> list.findViewById(R.id.video) != null);
        return main.get();
    }

    @After
    public void endMain() {
        // Runs after each test, so the screen has left the EventBus before the next test builds
        // one.
        destroyMain();
    }

    /** Ends the main screen, so that it leaves the EventBus. */
    public static void destroyMain() {
        if (main != null) {
            main.pause().stop().destroy();
            // Cleared so a second call, such as the @After after destroyMain, does nothing.
            main = null;
        }
    }

    public static ActivityController<MainActivity> mainController() {
        return main;
    }

    /** The popup window shown last in the app. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static ListView list(MainActivity activity) {
        // The pull-to-refresh view wraps a plain ListView under android.R.id.list.
        return (ListView) activity.findViewById(R.id.listview).findViewById(android.R.id.list);
    }
}
