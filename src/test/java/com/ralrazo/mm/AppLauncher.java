package com.ralrazo.mm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.mm.act.MainActivity;
import com.ralrazo.mm.view.AttentionVideoView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its users do, in its host: the replacement server, then the launcher activity
 * (after the manifest's application), on Wi-Fi, its player knowing the feed's videos. Prints the
 * rows shown and whether the first video plays, and writes the screen to target/main-screen.png. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The server comes up before the screen, which asks for its first page on start. The
        // finally block stops it even if the run fails.
        Support.startServer();
        // Without registered media info, the shadow player cannot play the feed's URLs.
        Support.registerVideos();
        // Wi-Fi is set so that autoplay under the default mode starts the first video.
        Support.network(true);
        try {
            MainActivity main = Support.startMain();
            ListView list = Support.list(main);
            AttentionVideoView2 first = list.findViewById(R.id.video);
            // This also waits for the cover to go, so the screenshot shows the player rather than
            // the cover.
            Support.waitFor(() -> first.isPlaying() && first.findViewById(R.id.video_bg).getVisibility() == View.GONE);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Header and footer rows have no userName and are skipped.
                if (row.findViewById(R.id.userName) != null) {
                    System.out.println(text(row, R.id.userName) + " | " + text(row, R.id.content) + " | " + text(row, R.id.tvPlayCount));
                }
            }
            View screen = main.getWindow().getDecorView();
            // The bitmap is drawn at the decor view's laid-out size. Native graphics mode makes
            // the PNG hold real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("first video playing: " + first.isPlaying());
            System.out.println("screen: target/main-screen.png");
        } finally {
            Support.stopServer();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
