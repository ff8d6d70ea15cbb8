/*
 * Checks the feed's video view: autoplay by play mode and network type, tap to pause and resume
 * with seeking, stopping when scrolled away or when the screen pauses, and the suggestions shown
 * at the end. Media info for the feed's videos is registered with the media player shadow before
 * each test.
 */
package com.ralrazo.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrazo.mm.act.MainActivity;
import com.ralrazo.mm.util.SP;
import com.ralrazo.mm.view.AttentionVideoView2;

import org.junit.Before;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends Support {
    private MainActivity main;

    @Before
    public void videos() {
        Support.registerVideos();
    }

    /** Starts the feed in a play mode and network, and gives autoplay its time. */
    private AttentionVideoView2 first(int playmode, boolean wifi) {
        // The mode is saved before the screen starts, so the new screen sees it.
        SP.setParam(RuntimeEnvironment.getApplication(), "playmode", playmode);
        Support.network(wifi);
        main = Support.startMain();
        AttentionVideoView2 video = Support.list(main).getChildAt(1).findViewById(R.id.video);
        long end = System.currentTimeMillis() + 1500;
        // Waits at most about 1.5 s of real time for autoplay; a video that stays paused ends the
        // wait without failing.
        Support.waitFor(() -> video.isPlaying() || System.currentTimeMillis() > end);
        return video;
    }

    private static View find(AttentionVideoView2 video, int id) {
        return video.findViewById(id);
    }

    @Test
    public void playModesDecideAutoplay() {
        // Mode 1 plays on a mobile network, mode 2 plays on none, not even Wi-Fi, and shows the
        // play button, and mode 0 plays on Wi-Fi only.
        assertTrue(first(1, false).isPlaying());
        Support.destroyMain();
        AttentionVideoView2 none = first(2, true);
        assertFalse(none.isPlaying());
        assertEquals(View.VISIBLE, find(none, R.id.playbtn).getVisibility());
        Support.destroyMain();
        assertFalse(first(0, false).isPlaying());
        Support.destroyMain();
        assertTrue(first(0, true).isPlaying());
    }

    @Test
    public void tapPausesAndResumesAndTheSeekBarSeeks() {
        // A 100-minute video: the seek's milliseconds pass the int range on the way.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://img.sample.example/video/1.mp4"),
                new ShadowMediaPlayer.MediaInfo(6000000, 100));
        // The registration above replaces the 10 s info for 1.mp4 with 6,000,000 ms.
        AttentionVideoView2 video = first(1, false);
        // Child 0 of the view takes the tap that toggles play and pause.
        video.getChildAt(0).performClick();
        Support.waitFor(() -> !video.isPlaying());
        assertEquals(View.VISIBLE, find(video, R.id.palyer_control_layout).getVisibility());

        SeekBar seekBar = (SeekBar) find(video, R.id.video_seekbar);
        // The listener is called by hand around the progress change, as a finger drag would call
        // it.
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(seekBar, "mOnSeekBarChangeListener");
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(500);
        listener.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Progress 500 lands at 3,000,000 ms, half of 6,000,000, so 500 is half the bar's range.
        assertEquals(3000000, ((IjkVideoView) find(video, R.id.videoView)).getCurrentPosition());

        video.getChildAt(0).performClick();
        Support.waitFor(video::isPlaying);
        Support.mainController().pause();
        assertFalse(video.isPlaying());
    }

    @Test
    public void scrollingAwayStopsThePlayingVideo() {
        AttentionVideoView2 video = first(1, false);
        ListView list = Support.list(main);
        // Scrolls in half-screen steps until position 3 is the top one, past the header and the
        // first two rows.
        while (list.getFirstVisiblePosition() < 3) {
            list.scrollListBy(list.getHeight() / 2);
        }
        assertFalse(video.isPlaying());
    }

    @Test
    public void theEndShowsSuggestionsThatOpenTheUser() {
        AttentionVideoView2 video = first(1, false);
        // The 10 s video ends as waitFor advances the clock 50 ms a step, and the view then shows
        // its suggestions.
        Support.waitFor(() -> find(video, R.id.completeContainer).getVisibility() == View.VISIBLE);
        find(video, R.id.img2).performClick();
        PopupWindow popup = Support.latestPopup();
        // The second suggestion opens the popup of user 10001.
        assertEquals("用户ID: 10001", ((TextView) popup.getContentView().findViewById(R.id.tvUserid)).getText().toString());
    }

    @Test
    public void eachSuggestionsImageMatchesItsText() {
        int[] imgs = {R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4,
                R.drawable.img5, R.drawable.img6, R.drawable.img7, R.drawable.img8};
        int[] txts = {R.string.wujiesao_txt1, R.string.wujiesao_txt2, R.string.wujiesao_txt3, R.string.wujiesao_txt4,
                R.string.wujiesao_txt5, R.string.wujiesao_txt6, R.string.wujiesao_txt7, R.string.wujiesao_txt8};
        main = Support.startMain();
        for (int n = 0; n < 40; n++) {
            // Forty fresh views, so the pick of suggestions is checked many times over.
            AttentionVideoView2 video = new AttentionVideoView2(main);
            // The completion listener is fired straight from the player's private field, with no
            // media played.
            IjkVideoView player = (IjkVideoView) find(video, R.id.videoView);
            ((IMediaPlayer.OnCompletionListener) ReflectionHelpers.getField(player, "mOnCompletionListener")).onCompletion(player);
            for (int[] pair : new int[][]{{R.id.img1, R.id.tv1}, {R.id.img2, R.id.tv2}}) {
                int img = shadowOf(((ImageView) find(video, pair[0])).getDrawable()).getCreatedFromResId();
                String text = ((TextView) find(video, pair[1])).getText().toString();
                for (int i = 0; i < imgs.length; i++) {
                    // For each slot, the image matches entry i exactly when the text does, so
                    // image and text come from the same entry.
                    assertEquals(img == imgs[i], text.equals(main.getString(txts[i])));
                }
            }
        }
    }
}
