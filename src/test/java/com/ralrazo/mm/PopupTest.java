/*
 * Checks the main screen's popups: the user popup and the more popup with their back-press order,
 * the download from the more popup, which installs only an archive whose signature matches the
 * app's own, and copying a share link. Each test begins with the main screen showing its first
 * page.
 */
package com.ralrazo.mm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.mm.act.MainActivity;
import com.ralrazo.mm.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PopupTest extends Support {
    /**
     * Where the download lands; the signature check and the byte comparison both read this file.
     */
    private static final File APK = new File(Common.TEMP_DIR, "RalraZo.apk");
    private MainActivity main;

    @Before
    public void start() {
        main = Support.startMain();
    }

    private static View popup() {
        PopupWindow popup = Support.latestPopup();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private View row(int index, int id) {
        // index counts feed rows from 0; the child before the first row is the list header.
        return Support.list(main).getChildAt(index + 1).findViewById(id);
    }

    @Test
    public void userPopupShowsTheTappedUserAndMoreShowsNone() {
        row(1, R.id.userName).performClick();
        View user = popup();
        assertEquals("用户ID: 10002", ((TextView) user.findViewById(R.id.tvUserid)).getText().toString());
        assertEquals(R.drawable.dxb_icon_women, shadowOf(((ImageView) user.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        // The first back press only closes the popup and hides bgView, leaving the screen running.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.bgView).getVisibility());

        main.findViewById(R.id.btnMore).performClick();
        View more = popup();
        // The more popup uses the same layout, with the user ID line hidden and another icon.
        assertEquals(View.GONE, more.findViewById(R.id.tvUserid).getVisibility());
        assertEquals(R.drawable.dxb_icon_video, shadowOf(((ImageView) more.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        more.findViewById(R.id.btnCancel).performClick();
        main.onBackPressed();
        // With no popup open, back finishes the screen.
        assertTrue(main.isFinishing());
    }

    /** Taps download in the "more" popup, the app's and the file's signatures as given. */
    private void download(String apkSignature) {
        // The package manager reports this signature for the downloaded archive, while the app's
        // own package is given 0a0b0c.
        PackageInfo archive = new PackageInfo();
        archive.signatures = new Signature[]{new Signature(apkSignature)};
        shadowOf(main.getPackageManager()).setPackageArchiveInfo(APK.getAbsolutePath(), archive);
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        main.findViewById(R.id.btnMore).performClick();
        popup().findViewById(R.id.btnDownload).performClick();
        // Right after the tap the popup shows a progress text ending in %.
        assertTrue(((TextView) popup().findViewById(R.id.download_process)).getText().toString().endsWith("%"));
    }

    @Test
    public void downloadWithTheAppsSignatureStartsTheInstall() throws Exception {
        download("0a0b0c");
        // The install comes later than the tap, so the looper and clock are run until an activity
        // is started.
        Support.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(APK.getAbsolutePath(), install.getData().getPath());
        // The saved archive must equal, byte for byte, the file the replacement server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/www/web/app_official.apk").toPath()),
                Files.readAllBytes(APK.toPath()));
    }

    @Test
    public void downloadWithAnotherSignatureIsDeleted() {
        // A signature other than the app's fails the check.
        download("0d0e0f");
        Support.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.downloadingfail), ShadowToast.getTextOfLatestToast());
        assertFalse(APK.exists());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void copyPutsTheShareUrlOnTheClipboard() {
        // Share on the first feed row, whose share URL is expected on the clipboard.
        row(0, R.id.btnShare).performClick();
        popup().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://img.sample.example/share/1.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copysuccess), ShadowToast.getTextOfLatestToast());
        assertFalse(Support.latestPopup().isShowing());
    }
}
