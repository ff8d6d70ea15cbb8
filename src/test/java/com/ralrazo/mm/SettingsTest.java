/*
 * Checks the settings screen: choosing a play mode and reading it back on a new screen, the cache
 * size shown for files in Common.TEMP_DIR and its clearing through a confirm dialog, and how
 * DialogUtil's one-button and two-button dialogs behave.
 */
package com.ralrazo.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.mm.act.SettingActivity;
import com.ralrazo.mm.util.Common;
import com.ralrazo.mm.util.DialogUtil;
import com.ralrazo.mm.util.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingActivity open() {
        // setup runs create, start and resume and makes the screen visible, so its views hold
        // their first values.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View chooser(SettingActivity activity) {
        // Tapping playSetting opens the mode chooser as a popup window.
        activity.findViewById(R.id.playSetting).performClick();
        PopupWindow popup = Support.latestPopup();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static int colour(View chooser, int id) {
        return ((Button) chooser.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void choosingAModeSavesItAndMarksIt() {
        SettingActivity setting = open();
        View chooser = chooser(setting);
        // #353535 marks the chosen mode and #999999 the others; with nothing saved, the first mode
        // is chosen.
        assertEquals(Color.parseColor("#353535"), colour(chooser, R.id.btnAction1));
        assertEquals(Color.parseColor("#999999"), colour(chooser, R.id.btnAction3));
        chooser.findViewById(R.id.btnAction3).performClick();
        // The third button saves mode 2 under playmode; the Integer default 0 makes getParam read
        // an int.
        assertEquals(2, SP.getParam(setting, "playmode", 0));
        assertEquals("禁止自动播放", text(setting, R.id.tvPlayMode));
        assertEquals(View.GONE, setting.findViewById(R.id.bgView).getVisibility());

        // A new screen reads the saved mode, so both the label and the mark follow it.
        SettingActivity again = open();
        assertEquals("禁止自动播放", text(again, R.id.tvPlayMode));
        chooser = chooser(again);
        assertEquals(Color.parseColor("#353535"), colour(chooser, R.id.btnAction3));
        assertEquals(Color.parseColor("#999999"), colour(chooser, R.id.btnAction1));
        // Back first closes the chooser, and only the second back finishes the screen.
        again.onBackPressed();
        assertFalse(Support.latestPopup().isShowing());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    private static void write(String name, int bytes) throws Exception {
        new File(Common.TEMP_DIR).mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(Common.TEMP_DIR, name), "rw")) {
            // setLength sets the size directly, which is all the cache total counts.
            file.setLength(bytes);
        }
    }

    private static void clearCache(SettingActivity setting, int button) {
        setting.findViewById(R.id.clearCache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title is the given text followed by a colon.
        assertEquals("清空缓存:", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cacheSizeIsShownAndClearedOnConfirmOnly() throws Exception {
        write("a.tmp", 1536);
        // 1536 bytes is 1.5 × 1024, shown as 1.5KB.
        assertEquals("1.5KB", text(open(), R.id.tvCacheSize));
        // The second file brings the total to 1536 + 3 × 1024 × 1024 − 1536 = 3 × 1024 × 1024
        // bytes, shown as 3M.
        write("b.tmp", 3 * 1024 * 1024 - 1536);
        SettingActivity setting = open();
        assertEquals("3M", text(setting, R.id.tvCacheSize));

        // Cancel closes the dialog and keeps both files.
        clearCache(setting, R.id.btnCancel);
        assertEquals("3M", text(setting, R.id.tvCacheSize));
        assertEquals(2, new File(Common.TEMP_DIR).list().length);

        // Confirm deletes every file in the directory, and the size then shows the no-cache text.
        clearCache(setting, R.id.btnSubmit);
        assertEquals(setting.getString(R.string.no_cache), text(setting, R.id.tvCacheSize));
        assertEquals(0, new File(Common.TEMP_DIR).list().length);
    }

    @Test
    public void singleButtonDialogAndGuardedDialog() {
        SettingActivity setting = open();
        // With one button the cancel button is hidden and back cannot cancel the dialog.
        DialogUtil.showMyDialog2(setting, "提示", "内容", "确定", null);
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, single.findViewById(R.id.btnCancel).getVisibility());
        assertFalse(shadowOf(single).isCancelable());
        DialogUtil.dismiss();

        View.OnClickListener close = v -> DialogUtil.dismiss();
        DialogUtil.showMyDialog(setting, "一", "内容", "取消", close, "确定", null);
        Dialog first = ShadowDialog.getLatestDialog();
        DialogUtil.showMyDialog(setting, "二", "内容", "取消", close, "确定", null);
        // A second showMyDialog while one is showing opens nothing new.
        assertEquals(first, ShadowDialog.getLatestDialog());
        first.findViewById(R.id.btnCancel).performClick();
        assertFalse(first.isShowing());
        // Once the first is dismissed, a new dialog is shown with the new title.
        DialogUtil.showMyDialog(setting, "二", "内容", "取消", close, "确定", null);
        assertEquals("二:", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
    }
}
