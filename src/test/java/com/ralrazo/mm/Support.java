package com.ralrazo.mm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.ralrazo.mm.act.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

/** Shared by the tests: the replacement server, the main looper, the main screen. */
public final class Support {
    public static ReplacementServer server;

    public static void startServer() throws Exception {
        server = new ReplacementServer(new File("stubs/server"));
        server.start(new File("target/stub-server.p12"));
    }

    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock and the background threads until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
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

    private static ActivityController<MainActivity> main;

    /** The main screen, started as the launcher starts it, once its first page is shown. */
    public static MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = list(main.get());
        waitFor(() -> list.getCount() > 2);
        return main.get();
    }

    /** Ends the main screen, so that it leaves the EventBus. */
    public static void destroyMain() {
        main.pause().stop().destroy();
    }

    public static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.listview).findViewById(android.R.id.list);
    }
}
