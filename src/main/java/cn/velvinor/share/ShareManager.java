/*
 * Builds one ACTION_SEND intent aimed at the target app's package and starts it for a result. It
 * keeps the type and callback until onActivityResult answers, so the host activity must pass its
 * results here. A new share replaces any pending one.
 */
package cn.velvinor.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares through the target app with one ACTION_SEND intent. Type codes: 0 WeChat chat, 4 WeChat
 * Moments, 1 Weibo, 5 QQ, 6 Qzone. Callback codes: 0 success, 1 failed or not installed, 2
 * cancelled; WeChat answers go out as the ACTION_SHARE_RESULT broadcast instead.
 */
public class ShareManager {

    public static final String ACTION_SHARE_RESULT = "cn.velvinor.share.ACTION_SHARE_RESULT";
    private static final int REQUEST_SHARE = 0x5300;

    public interface ShareCallback {
        void onResult(int errCode, String id, String msg, int shareTo);
    }

    private Activity activity;
    private int pendingType = -1;
    private ShareCallback pendingCallback;

    public ShareManager(Activity activity) {
        this.activity = activity;
    }

    public void shareText(Activity activity, String title, String msg, int type, ShareCallback cb) {
        share(activity, type, title, msg, null, null, cb);
    }

    public void shareImage(Activity activity, int type, String title, String msg, String iconPath,
            ShareCallback cb) {
        share(activity, type, title, msg, null, iconPath, cb);
    }

    public void shareWebpage(Activity activity, int type, String title, String msg, String url,
            String iconPath, ShareCallback cb) {
        share(activity, type, title, msg, url, iconPath, cb);
    }

    private void share(Activity activity, int type, String title, String msg, String url,
            String iconPath, ShareCallback cb) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(getPackage(type));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        String text = msg == null ? "" : msg;
        if (url != null && url.length() > 0) {
            text += " " + url;
        }
        intent.setType("text/plain");
        if (iconPath != null && (iconPath.startsWith("http://") || iconPath.startsWith("https://"))) {
            text += " " + iconPath;
        } else if (iconPath != null && new File(iconPath).isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(iconPath)));
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        // No activity in that package takes the intent, so the callback gets code 1 at once and
        // nothing is started.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            cb.onResult(1, null, null, type);
            return;
        }
        pendingType = type;
        pendingCallback = cb;
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    private static String getPackage(int type) {
        switch (type) {
            case 0:
            case 4:
                return "com.tencent.mm";
            case 1:
                return "com.sina.weibo";
            // Every other type goes to QQ, including 5, 6 and unknown codes.
            default:
                return "com.tencent.mobileqq";
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingCallback == null) {
            return;
        }
        boolean ok = resultCode == Activity.RESULT_OK;
        // WeChat types get a broadcast inside this app instead of the callback: errCode 0 on
        // RESULT_OK and -2 otherwise.
        if (pendingType == 0 || pendingType == 4) {
            Intent result = new Intent(ACTION_SHARE_RESULT);
            result.setPackage(activity.getPackageName());
            result.putExtra("type", 2);
            result.putExtra("errCode", ok ? 0 : -2);
            activity.sendBroadcast(result);
        } else {
            // Other types report 0 with the package as id on RESULT_OK, and 2 (cancelled)
            // otherwise.
            pendingCallback.onResult(ok ? 0 : 2, ok ? getPackage(pendingType) : null, null,
                    pendingType);
        }
        // Cleared so that a repeated result with this request code is dropped.
        pendingCallback = null;
    }
}
