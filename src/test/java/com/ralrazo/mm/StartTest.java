/*
 * Starts the application and the main screen without the replacement server or Support's hooks,
 * checks that the title bar and list exist, and follows the menu button to the settings screen,
 * which shows the defaults: autoplay on Wi-Fi only and no cache.
 */
package com.ralrazo.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.ralrazo.mm.act.MainActivity;
import com.ralrazo.mm.act.SettingActivity;

import com.ralrazo.mm.util.Common;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsMainWithItsApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AcgApplication);
        // No test code creates the temp directory, so the looper and clock run until it exists.
        Support.waitFor(() -> new File(Common.TEMP_DIR).isDirectory());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertNotNull(main.findViewById(R.id.titleBar));
        assertNotNull(Support.list(main));
        main.findViewById(R.id.btnMenu).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the menu started, as the system would build it.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertEquals("仅在wifi下自动播放", ((TextView) setting.findViewById(R.id.tvPlayMode)).getText().toString());
        assertEquals(setting.getString(R.string.no_cache), ((TextView) setting.findViewById(R.id.tvCacheSize)).getText().toString());
        // This class does not extend Support, so it ends its own main screen.
        controller.pause().stop().destroy();
    }
}
