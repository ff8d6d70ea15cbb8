/*
 * Robolectric tests of WeChat sharing and login, with the stub WXAPIFactory acting as WeChat.
 * installWeChat puts a com.tencent.mm package into the shadow package manager, and the stub
 * answers each request by starting the app's WXEntryActivity. share() and login() send a request,
 * and answer() takes the start intent that results. Each test replays that intent into
 * WXEntryActivity, sometimes after changing errCode, then checks toasts, broadcasts, listener
 * calls or Share's bind state. The login tests also need the token exchange to reach the
 * replacement server, which builds the token and openid from the code.
 */
package com.ralrazo.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.ralrazo.mm.act.MainActivity;
import com.ralrazo.mm.act.SettingActivity;
import com.ralrazo.mm.config.Config;
import com.ralrazo.mm.sns.Share;
import com.ralrazo.mm.sns.ShareDataManager;
import com.ralrazo.mm.sns.ShareOauthListener;
import com.ralrazo.mm.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics lets BitmapFactory decode the real thumbnail bytes, so the test can check its 80
 * by 80 size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WeChatTest extends Support {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started on a test's first share() and then reused, so a later share in the same test clicks
     * the same activity's list.
     */
    private MainActivity main;

    @Before
    public void newProcess() {
        // Share keeps one instance in the static mShare. Clearing it stops an instance left by an
        // earlier test, with its bind state, from reaching this one.
        ReflectionHelpers.setStaticField(Share.class, "mShare", null);
    }

    /**
     * The stub counts WeChat as installed when this package exists, and it reads the package's
     * versionCode as the supported API level.
     */
    private void installWeChat(int versionCode) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** Taps a share target in the first row's share popup. */
    private void share(int target) {
        if (main == null) {
            main = Support.startMain();
        }
        // Opens the share popup through the btnShare of the list's child at index 1.
        Support.list(main).getChildAt(1).findViewById(R.id.btnShare).performClick();
        PopupWindow popup = Support.latestPopup();
        popup.getContentView().findViewById(target).performClick();
        assertFalse(popup.isShowing());
    }

    /** What WeChat answers: the intent that starts the app's WXEntryActivity. */
    private Intent answer() {
        // Polls until an activity start is recorded. peek leaves the start queued, so the next
        // line can still take it.
        Support.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The stub answers every request by starting the app's wxapi.WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void missingOrOldWeChatIsToldToTheUser() {
        share(R.id.weixin);
        assertEquals(app.getString(R.string.save_share_weixin_install), ShadowToast.getTextOfLatestToast());
        share(R.id.friendcircle);
        assertEquals(app.getString(R.string.save_share_weixin_install), ShadowToast.getTextOfLatestToast());
        // One below the threshold: WeChat still counts as installed, so the expected toast is the
        // timeline one, not the install one.
        installWeChat(Config.TIMELINE_SUPPORTED_VERSION - 1);
        share(R.id.friendcircle);
        assertEquals(app.getString(R.string.save_share_weixin_timeline_not_support), ShadowToast.getTextOfLatestToast());
        // No request reached the stub, which would otherwise have started WXEntryActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void timelineShareSendsThePageAndReportsTheResult() {
        installWeChat(Config.TIMELINE_SUPPORTED_VERSION);
        share(R.id.friendcircle);
        Intent answer = answer();
        // Scene 1 is the stub's WXSceneTimeline; the chat share below gives 0, WXSceneSession.
        assertEquals(1, answer.getIntExtra("scene", -1));
        assertEquals("http://img.sample.example/share/1.html", answer.getStringExtra("webpageUrl"));
        assertEquals("樱花树下的配音", answer.getStringExtra("title"));
        assertEquals("来自「宅基腐ACG」的个人配音作品", answer.getStringExtra("description"));
        byte[] thumb = answer.getByteArrayExtra("thumbData");
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(80, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());

        // setup() creates the activity with the answer intent. Its errCode 0 is ERR_OK, which the
        // test expects to give the success toast and a true result broadcast.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Config.SHARE_WECHAT_ACTION, broadcast.getAction());
        assertTrue(broadcast.getBooleanExtra("result", false));

        share(R.id.weixin);
        Intent chat = answer();
        assertEquals(0, chat.getIntExtra("scene", -1));
        // -2 is ERR_USER_CANCEL. Overriding the stub's ERR_OK turns the same answer into a cancel.
        chat.putExtra("errCode", -2);
        Robolectric.buildActivity(WXEntryActivity.class, chat).setup();
        assertEquals("微信分享取消", ShadowToast.getTextOfLatestToast());
        // Index 1, because the first share's broadcast is still at index 0.
        assertFalse(shadowOf(app).getBroadcastIntents().get(1).getBooleanExtra("result", true));
    }

    /**
     * Listener callbacks in the order they arrive, each as kind then tag, for example "complete
     * weixin".
     */
    private final List<String> calls = new ArrayList<>();

    private final ShareOauthListener listener = new ShareOauthListener() {
        public void onOauthComplete(String tag, Bundle values) {
            calls.add("complete " + tag);
        }

        public void onOauthError(String tag, String error) {
            calls.add("error " + tag);
        }

        public void onOauthCancel(String tag, Bundle values) {
            calls.add("cancel " + tag);
        }
    };

    /** Asks for a WeChat login and returns WeChat's answer. */
    private Intent login(Share share) {
        // A set-up SettingActivity is the activity from which snsBind starts the login.
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        share.snsBind(activity, "weixin", listener);
        return answer();
    }

    @Test
    public void loginBindsTheTokenUntilUnbound() {
        installWeChat(Config.TIMELINE_SUPPORTED_VERSION);
        Share share = Share.getInstance(app);
        Intent answer = login(share);
        // The stub fills code with a random UUID, so the expected token and openid are built from
        // it here.
        String code = answer.getStringExtra("code");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // waitFor allows for a callback that arrives after the token exchange rather than during
        // setup().
        Support.waitFor(() -> !calls.isEmpty());
        assertEquals("complete weixin", calls.get(0));
        assertTrue(share.isSnsBind("weixin"));
        // The replacement server returns "token-" and "openid-" followed by the code.
        assertEquals("token-" + code, share.getToken("weixin"));
        assertEquals("openid-" + code, share.getOpenid("weixin"));
        share.snsUnBind("weixin");
        assertFalse(share.isSnsBind("weixin"));
    }

    @Test
    public void expiredTokenIsNotBoundAndCancelledOrFailedLoginIsReported() throws Exception {
        Bundle expired = new Bundle();
        expired.putString("token", "old");
        // The expiry is one second in the past, so the stored token must count as unbound.
        expired.putLong("expire", System.currentTimeMillis() - 1000);
        new ShareDataManager(app).storeSnsInfo("weixin", expired);
        Share share = Share.getInstance(app);
        assertFalse(share.isSnsBind("weixin"));

        installWeChat(Config.TIMELINE_SUPPORTED_VERSION);
        Intent answer = login(share);
        answer.putExtra("errCode", -2);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // Only the cancel callback ran; no complete or error followed it.
        assertEquals("[cancel weixin]", calls.toString());
        assertTrue(entry.isFinishing());
        assertFalse(share.isSnsBind("weixin"));

        answer = login(share);
        // Stopping the server makes the token exchange fail. The finally block restarts it for
        // later tests, even when an assertion fails.
        Support.stopServer();
        try {
            WXEntryActivity failed = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
            Support.waitFor(() -> calls.size() == 2);
            assertEquals("error weixin", calls.get(1));
            assertTrue(failed.isFinishing());
        } finally {
            Support.startServer();
        }
    }
}
