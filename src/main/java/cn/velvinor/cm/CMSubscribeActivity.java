/*
 * Opens a subscription page inside a progress web view and reports the outcome as a
 * CMSubscribeEvent. onCreate reads the book and chapter identifiers from the intent, builds order
 * parameters from them and posts those parameters to the SDK's order URL. The page reports back
 * through SubscribeCallback. A "200" subscribeContent code posts a successful event tagged 0, sets
 * subscribed and finishes. onDestroy posts an event tagged 2 whenever subscribed is still false,
 * so leaving in any other way ends with that unsuccessful event, including error codes that finish
 * the page.
 */
package cn.velvinor.cm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.cmread.sdk.CMRead;
import com.cmread.sdk.ClientCallbackImpl;
import com.readingjoy.cmread.R;
import com.readingjoy.iydcore.IydCMBaseActivity;
import com.readingjoy.iydcore.event.cm.CMSubscribeEvent;
import com.readingjoy.iydtools.ToastUtils;
import com.readingjoy.iydtools.cm.CMReadHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class CMSubscribeActivity extends IydCMBaseActivity {
    CMProgressWebView webView;
    Bundle extras;
    private String cmBookId;
    private String cmChapterId;

    private String bookId;
    private String chapterId;

    private String orderData = "";
    private Class<? extends Activity> activityClass;
    private String eventName;

    // 整本下载标志
    private boolean allBookDownLoad = false;
    /**
     * This is read from the same extra as allBookDownLoad, so both start equal. Each is copied
     * separately onto the events.
     */
    private boolean allBookDownLoadFlag = false;

    /**
     * This is set only by a successful subscribeContent callback. onDestroy checks it so that it
     * does not post a second, unsuccessful event.
     */
    private boolean subscribed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_subscribe_progress_webview);
        webView = findViewById(R.id.webview);
        // This must run before initWebView, which posts the orderData built here.
        loadIntentData();
        initWebView();
    }

    private void loadIntentData() {
        // 书籍、章节信息
        extras = getIntent().getExtras();
        if (extras != null) {
            bookId = extras.getString("bookId");
            chapterId = extras.getString("chapterId");
            cmBookId = extras.getString("cmBookId");
            cmChapterId = extras.getString("cmChapterId");
            allBookDownLoad = extras.getBoolean("isAllBookDownLoad", false);
            allBookDownLoadFlag = extras.getBoolean("isAllBookDownLoad", false);
            eventName = extras.getString("eventName");
            String clsName = extras.getString("clsName");
            try {
                // If clsName is missing or names no loadable class, the exception is caught and
                // activityClass stays null. Both events then carry that null.
                activityClass = (Class<? extends Activity>) Class.forName(clsName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs even when there are no extras, with the identifiers then null. If encoding
        // fails, orderData keeps its empty default and is still posted.
        try {
             orderData = CMReadHelper.buildOrderParams(cmBookId, cmChapterId, this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        CookieManager.getInstance().removeExpiredCookie();
        // Registers the callback that receives the page's results, together with a web view client
        // for this activity.
        CMRead.getInstance().addJavascriptInterface(webView, new SubscribeCallback(), new CMWebViewClient(this, this));

        // orderData is sent as the POST body, encoded as UTF-8 bytes.
        if (orderData != null) {
            webView.postUrl(CMRead.getInstance().getOrderUrl(),
                    EncodingUtils.getBytes(orderData, "utf-8"));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (!subscribed) {
            CMSubscribeEvent event = new CMSubscribeEvent(bookId, cmBookId, chapterId, cmChapterId, activityClass, eventName);
            event.setAllBookDownLoadFlag(allBookDownLoadFlag);
            event.setAllBookDownLoad(allBookDownLoad);
            // This tag separates this event from the success event, which uses tag 0.
            event.tag = 2;
            mEvent.post(event);
        }

        super.onDestroy();
    }

    private class SubscribeCallback extends ClientCallbackImpl {
        @Override
        public String onCallBack(JSActions action, HashMap<String, String> mapData) {

            switch (action) {
                case subscribeContent:
                    String code = mapData.get("code");
                    String code_desc = mapData.get("code_desc");
                    // Only a "200" code counts as success. The event is posted and subscribed is
                    // set before finish, so onDestroy then skips its own event.
                    if ("200".equals(code)) {
                        CMSubscribeEvent event = new CMSubscribeEvent(bookId, cmBookId, chapterId, cmChapterId, activityClass, eventName);
                        event.setAllBookDownLoad(allBookDownLoad);
                        event.setAllBookDownLoadFlag(allBookDownLoadFlag);
                        event.setSuccess(true);
                        event.tag = 0;
                        mEvent.post(event);

                        subscribed = true;
                        CMSubscribeActivity.this.finish();
                    } else {
                        // Other codes fall into four cases. Registration starts, code "90013"
                        // re-initialises the SDK, and three codes are ignored and leave the page
                        // open. Anything else shows the code and its description and finishes, and
                        // then onDestroy posts the unsuccessful event.
                        if (needRegister(code)) {
                            CMReadHelper.register(registerHandler);
                            ToastUtils.show(mApp, "注册中，请稍候...");
                        } else if ("90013".equals(code)) {
                            CMReadHelper.init(getApplicationContext());
                            ToastUtils.show(mApp, "初始化中，请稍后重试");
                        } else if ("90010".equals(code) || "8024".equals(code) || "8023".equals(code)) {
                            // 这些返回码不提示也不关闭页面
                        } else {
                            ToastUtils.show(mApp, "订阅失败：" + code + ", " + code_desc);
                            CMSubscribeActivity.this.finish();
                        }
                    }
                    break;
                case continueTaskForRecharge:
                    break;
                case unbindMsisdn:
                    // Codes "200" and "0" both count as success for unbinding and binding. Neither
                    // case closes the page.
                    if ("200".equals(mapData.get("code")) || "0".equals(mapData.get("code"))) {
                        ToastUtils.show(mApp, "解除绑定成功");
                    } else {
                        ToastUtils.show(mApp, "解除绑定失败，返回码：" + mapData.get("code") + ", " + mapData.get("code_desc"));
                    }

                    break;
                case bindMsisdn:
                    if ("200".equals(mapData.get("code")) || "0".equals(mapData.get("code"))) {
                        ToastUtils.show(mApp, "绑定成功");
                    } else {
                        ToastUtils.show(mApp, "绑定失败，返回码：" + mapData.get("code") + ", " + mapData.get("code_desc"));
                    }
                    break;
                // Any action not listed above shows a failure message and closes the page.
                default:
                    ToastUtils.show(mApp, "订阅失败，请稍后重试!");
                    CMSubscribeActivity.this.finish();
                    break;

            }
            // The returned string is empty for every action.
            return "";
        }
    }
}
