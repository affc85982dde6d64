/*
 * Robolectric tests of the share screens. Each test opens ShareActivity or BookNoteShareActivity
 * with string extras and installs fake ACTION_SEND apps where a share should go through. It then
 * taps grid positions and checks the started intent, the toasts, finishing and, for QQ, the
 * statistics form that reaches a local HTTP server.
 */
package cn.velvinor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.share.res.app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The package names the fake apps are installed under, which ShareManager aims its intents at.
     */
    static final String QQ = "com.tencent.mobileqq";
    static final String WECHAT = "com.tencent.mm";
    static final String WEIBO = "com.sina.weibo";

    /** Installs a third-party app that takes ACTION_SEND, as the device would have it. */
    static void install(String packageName) {
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(share, filter);
    }

    static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void choose(ShareActivity activity, int position) {
        // Clicks the grid item at that position with a null view and the position as id, which
        // fires the grid's item click listener.
        activity.shareGridView.performItemClick(null, position, position);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openingFillsTextAndTitleForEachSubject() {
        // For knowledge, msg plus extendWords fills the editor and title goes to the title view;
        // the count "3" is the length of "m+e".
        ShareActivity a = open(ShareActivity.class, "subject", "knowledge", "msg", "m", "extendWords", "+e", "title", "T");
        assertEquals("m+e", text(a, R.id.share_content_edittext));
        assertEquals("T", text(a, R.id.title_weibo));
        assertEquals("3", text(a, R.id.already_write_textview));
        assertEquals(5, a.shareGridView.getAdapter().getCount());

        // readerbook takes its text from sinaMsg.
        a = open(ShareActivity.class, "subject", "readerbook", "sinaMsg", "s", "title", "Book");
        assertEquals("s", text(a, R.id.share_content_edittext));
        assertEquals("Book", text(a, R.id.title_weibo));

        // For booklist the title is shown without its first eight characters, so "12345678List"
        // shows as "List".
        a = open(ShareActivity.class, "subject", "booklist", "summary", "sum", "title", "12345678List");
        assertEquals("sum", text(a, R.id.share_content_edittext));
        assertEquals("List", text(a, R.id.title_weibo));

        // Other subjects take sinaMsg as the text and WXtitle as the title.
        a = open(ShareActivity.class, "subject", "other", "sinaMsg", "s", "WXtitle", "W");
        assertEquals("s", text(a, R.id.share_content_edittext));
        assertEquals("W", text(a, R.id.title_weibo));
    }

    @Test
    public void overseasChannelStartsChooserAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the manifest meta-data CHANNEL, which IydLog.getChannel reads, before the activity
        // opens.
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "HaiWai");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        ShareActivity a = open(ShareActivity.class, "msg", "hello", "title", "T");

        // With that channel, opening the screen alone starts a system chooser around a send intent
        // that carries msg, and the screen closes.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void qqShareClosesWithToastAndPostsStatistics() throws Exception {
        final BlockingQueue<String> forms = new LinkedBlockingQueue<String>();
        // A local server on port 18090 catches the statistics POST and queues each request body
        // for the test thread.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18090), 0);
        server.createContext("/share/statistic", exchange -> {
            forms.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            install(QQ);
            ShareActivity a = open(ShareActivity.class, "subject", "readerbook", "id", "b1", "msg", "m",
                    "spreadUrl", "http://x/s", "actionId", "a1");
            // Here position 4 is QQ, as the intent's package shows.
            choose(a, 4);

            Intent send = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(QQ, send.getPackage());
            // The spread URL gets sourceid=QQ and appid set to the package name, and is added
            // after the message.
            assertEquals("m http://x/s?sourceid=QQ&appid=com.share.res.app",
                    send.getStringExtra(Intent.EXTRA_TEXT));

            // RESULT_OK from QQ leads to the success toast and closes the screen.
            shadowOf(a).receiveResult(send, Activity.RESULT_OK, null);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
            // The POST comes from a background thread, so the test waits up to 10 seconds; a null
            // form fails the contains check below.
            String form = forms.poll(10, TimeUnit.SECONDS);
            for (String field : new String[] {"platform=qq", "type=readerbook", "book_id=b1",
                    "share_result=1", "action_id=a1"}) {
                // Adding & at both ends matches whole fields only, so "book_id=b1" would not match
                // inside "book_id=b10".
                assertTrue(form, ("&" + form + "&").contains("&" + field + "&"));
            }
        } finally {
            // Stops with no delay even when an assertion fails, which frees the port for later
            // tests.
            server.stop(0);
        }
    }

    @Test
    public void shareWithoutTheAppFailsAtOnce() {
        // With no app installed, choosing position 4 closes the screen at once.
        ShareActivity a = open(ShareActivity.class, "subject", "other", "msg", "m");
        choose(a, 4);
        assertTrue(a.isFinishing());

        a = open(ShareActivity.class, "subject", "other", "sinaMsg", "m");
        // Position 2 opens a panel instead of sending. Only the share button tries to send, and
        // its failure toast leaves the screen open.
        choose(a, 2);
        a.shareButton.performClick();
        assertEquals("分享失败，请确认已安装该应用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void weiboPanelSendsEditedTextAndRefusesOver140() {
        install(WEIBO);
        ShareActivity a = open(ShareActivity.class, "subject", "other", "sinaMsg", "m");
        choose(a, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_sina_layout).getVisibility());

        EditText edit = a.contentEditText;
        // 141 x's, one over the 140 limit, are refused with the Weibo tip toast and no intent is
        // started.
        edit.setText(new String(new char[141]).replace('\0', 'x'));
        a.shareButton.performClick();
        assertEquals(a.getString(R.string.str_share_weibo_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());

        edit.setText("edited");
        a.shareButton.performClick();
        // The edited text, not the original sinaMsg, is what gets sent to Weibo.
        Intent send = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WEIBO, send.getPackage());
        assertEquals("edited", send.getStringExtra(Intent.EXTRA_TEXT));

        // A cancelled result shows the cancel toast and leaves the screen open.
        shadowOf(a).receiveResult(send, Activity.RESULT_CANCELED, null);
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void noNetworkShowsToast() {
        install(WECHAT);
        ShareActivity a = open(ShareActivity.class, "subject", "other", "msg", "m");
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, choosing position 1 only shows the no-network toast and starts
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        choose(a, 1);
        assertEquals(a.getString(R.string.str_neterror_nonet), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void wechatAnswerComesBackAsBroadcast() {
        install(WECHAT);
        ShareActivity a = open(ShareActivity.class, "subject", "other", "msg", "m", "WXtitle", "W");
        choose(a, 0);
        Intent send = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WECHAT, send.getPackage());
        assertEquals("W", send.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(a).receiveResult(send, Activity.RESULT_OK, null);
        // The WeChat answer arrives as a broadcast, so the main looper must be idled before the
        // toast appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void bookNoteSharesItsImageOrRefusesAnInvalidOne() throws Exception {
        install(QQ);
        // An empty temp file is enough, because ShareManager only checks that the path is a file.
        File image = File.createTempFile("note", ".png");
        ShareActivity a = open(BookNoteShareActivity.class, "icon", image.getPath(), "title", "T");
        choose(a, 4);
        Intent send = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(QQ, send.getPackage());
        assertEquals("image/*", send.getType());
        assertEquals(image.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // A path that is not a file is refused with the invalid-address toast, both on a direct
        // grid choice and from the panel's button.
        a = open(BookNoteShareActivity.class, "icon", "/no/such.png");
        choose(a, 1);
        assertEquals("无效的图片地址", ShadowToast.getTextOfLatestToast());

        choose(a, 2);
        a.shareButton.performClick();
        assertEquals("无效的图片地址", ShadowToast.getTextOfLatestToast());
        // After the refusal, no progress dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
