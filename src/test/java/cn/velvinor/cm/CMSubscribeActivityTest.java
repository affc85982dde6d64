/*
 * Robolectric tests of CMSubscribeActivity. Each test opens it with fixed extras and drives it
 * through the page's bridge, its WebViewClient or its WebChromeClient. The tests check toasts,
 * finishing and the CMSubscribeEvent posts caught on the default EventBus, and the PostingWebView
 * shadow lets the posted order form be compared byte for byte.
 */
package cn.velvinor.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cmread.sdk.CMRead;
import com.readingjoy.iydcore.event.cm.CMSubscribeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CMSubscribeActivityTest.PostingWebView.class)
public class CMSubscribeActivityTest {

    /** Keeps what WebView.postUrl was given, which Robolectric's own shadow drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Null until the activity posts; each postUrl call overwrites it, so only the last post is
         * kept.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }
    }

    /**
     * Collects every CMSubscribeEvent posted while this test is registered; JUnit makes a fresh
     * instance for each test, so the list starts empty.
     */
    public final List<CMSubscribeEvent> events = new ArrayList<CMSubscribeEvent>();

    @Subscribe
    public void onEvent(CMSubscribeEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private ActivityController<CMSubscribeActivity> controller;

    private CMSubscribeActivity open() {
        // cmBookId "cm b" contains a space, so the form check shows URL encoding turning it into
        // "cm+b".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMSubscribeActivity.class)
                .putExtra("bookId", "b1").putExtra("chapterId", "c1")
                .putExtra("cmBookId", "cm b").putExtra("cmChapterId", "cmc")
                .putExtra("isAllBookDownLoad", true).putExtra("eventName", "reader")
                .putExtra("clsName", CMSubscribeActivity.class.getName());
        // setup runs create, start, resume and visible, so the order form has been posted before
        // any test looks.
        controller = Robolectric.buildActivity(CMSubscribeActivity.class, intent).setup();
        return controller.get();
    }

    /** Answers as the order page does, through the bridge that the SDK put on the view. */
    private String answer(CMSubscribeActivity activity, String action, String json) throws Exception {
        // Looks up the bridge on the shadow by CMRead.BRIDGE_NAME and returns the string that
        // callBack gives back to the page.
        PostingWebView shadow = Shadow.extract(activity.webView);
        return ((CMRead.JsBridge) shadow.getJavascriptInterface(CMRead.BRIDGE_NAME)).callBack(action, json);
    }

    @Test
    public void openingPostsTheOrderForm() throws Exception {
        CMSubscribeActivity a = open();
        PostingWebView shadow = Shadow.extract(a.webView);
        // The form carries the URL-encoded ids from the intent extras, contentId first and then
        // chapterId.
        assertEquals(CMRead.getInstance().getOrderUrl(), shadow.postedUrl);
        assertEquals("contentId=cm+b&chapterId=cmc", new String(shadow.postedData, "UTF-8"));
    }

    @Test
    public void subscribedPostsOneEventAndCloses() throws Exception {
        CMSubscribeActivity a = open();
        // A code 200 answer returns an empty string to the page and finishes the screen.
        assertEquals("", answer(a, "subscribeContent", "{\"code\":\"200\"}"));
        assertTrue(a.isFinishing());
        // Events are counted after destroy, so finishing and destroying together must post exactly
        // one event, not one each.
        controller.destroy();

        assertEquals(1, events.size());
        CMSubscribeEvent e = events.get(0);
        assertEquals(0, e.tag);
        assertTrue(e.success);
        assertTrue(e.allBookDownLoad);
        assertEquals("b1 cm b c1 cmc reader", e.bookId + " " + e.cmBookId + " " + e.chapterId
                + " " + e.cmChapterId + " " + e.eventName);
        // cls is the class named by the clsName extra, which here is the activity itself.
        assertEquals(CMSubscribeActivity.class, e.cls);
    }

    @Test
    public void failureToastsClosesAndDestroyPostsTag2() throws Exception {
        CMSubscribeActivity a = open();
        answer(a, "subscribeContent", "{\"code\":\"500\",\"code_desc\":\"bad\"}");
        // The failure toast puts the code and code_desc after the prefix as "code, desc".
        assertEquals("订阅失败：500, bad", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        controller.destroy();

        assertEquals(1, events.size());
        // A failed subscription still posts one event, with tag 2 and success false.
        assertEquals(2, events.get(0).tag);
        assertFalse(events.get(0).success);
    }

    @Test
    public void initAndRegisterCodesKeepThePageOpen() throws Exception {
        CMSubscribeActivity a = open();
        // Code 90013 only shows a toast. Code 90011 is one of needRegister's codes, and the toast
        // read after idling is registerHandler's text for what 1.
        answer(a, "subscribeContent", "{\"code\":\"90013\"}");
        assertEquals("初始化中，请稍后重试", ShadowToast.getTextOfLatestToast());

        answer(a, "subscribeContent", "{\"code\":\"90011\"}");
        // Idles the main looper so that the handler's message is delivered before the toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("注册成功，请重新订阅", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void bindAndUnbindAnswersShowTheirToasts() throws Exception {
        CMSubscribeActivity a = open();
        // For bindMsisdn, code 0 means success and a failure toast shows the code and code_desc;
        // unbindMsisdn succeeds on 200.
        answer(a, "bindMsisdn", "{\"code\":\"0\"}");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        answer(a, "bindMsisdn", "{\"code\":\"1\",\"code_desc\":\"x\"}");
        assertEquals("绑定失败，返回码：1, x", ShadowToast.getTextOfLatestToast());
        answer(a, "unbindMsisdn", "{\"code\":\"200\"}");
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void pageLoadErrorToastsAndCloses() {
        CMSubscribeActivity a = open();
        PostingWebView shadow = Shadow.extract(a.webView);
        // Calls the installed client's onReceivedError directly, as a failed load would.
        shadow.getWebViewClient().onReceivedError(a.webView, -2, "offline", shadow.postedUrl);
        assertEquals("页面加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void progressBarShowsBelow100HidesAt100AndFollowsScroll() {
        CMProgressWebView view = open().webView;
        // The progress bar is expected to be the web view's first child, laid out with
        // AbsoluteLayout params.
        ProgressBar bar = (ProgressBar) view.getChildAt(0);
        PostingWebView shadow = Shadow.extract(view);

        // Progress 100 hides the bar; any lower value shows it with that value as its progress.
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());

        // Scrolling moves the bar's y by the scroll offset, which keeps it at the top of the
        // visible area.
        view.scrollTo(0, 300);
        assertEquals(300, ((android.widget.AbsoluteLayout.LayoutParams) bar.getLayoutParams()).y);
    }
}
