package cn.velvinor.cm;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.readingjoy.iydtools.ToastUtils;

/**
 * When the order page fails to load, tells the user and closes the page.
 */
public class CMWebViewClient extends WebViewClient {

    private Context context;
    private Activity activity;

    public CMWebViewClient(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ToastUtils.show(context, "页面加载失败，请稍后重试");
        activity.finish();
    }
}
