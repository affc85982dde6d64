/*
 * Shares a book excerpt as an image or a web page to several channels through shareManager. Each
 * share call passes a channel number and a new ShareResultCallback. Image shares require
 * hasIcon(iconPath) and otherwise only show an invalid-image toast.
 */
package cn.velvinor.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.share.res.app.R;
import com.readingjoy.iydtools.ToastUtils;
import com.readingjoy.iydtools.net.NetworkUtils;

/**
 * 功能描述：分享书摘到微信、QQ、微博、QQ空间
 */
public class BookNoteShareActivity extends ShareActivity {

    @Override
    protected void shareToQq() {
        String spreadUrl = buildSpreadUrl(typeQq);
        String realTitle = title;
        if (TextUtils.isEmpty(realTitle)) {
            realTitle = getString(R.string.app_name);
        }
        // When the package is installed, an image is shared. Otherwise a web page share is sent
        // only if a spread URL was built, and nothing happens when that URL is empty.
        boolean isInstall = isAppInstalled(this, "com.tencent.mobileqq");
        if (isInstall) {
            if (hasIcon(iconPath)) {
                shareManager.shareImage(BookNoteShareActivity.this, 5, realTitle, mMsg, iconPath, new ShareResultCallback(this));
            } else {
                ToastUtils.show(getApplication(), "无效的图片地址");
            }
        } else if (!TextUtils.isEmpty(spreadUrl)) {
            shareManager.shareWebpage(BookNoteShareActivity.this, 5, realTitle, mMsg, spreadUrl, iconPath, new ShareResultCallback(this));
        }
    }

    @Override
    protected void shareToQzone() {
        String spreadUrl = buildSpreadUrl(typeQzone);
        String realTitle = title;
        if (TextUtils.isEmpty(realTitle)) {
            realTitle = getString(R.string.app_name);
        }

        if (hasIcon(iconPath)) {
            // This channel sends msgExtra instead of mMsg as the message and does not check
            // spreadUrl for emptiness.
            shareManager.shareWebpage(BookNoteShareActivity.this, 6, realTitle, msgExtra, spreadUrl, iconPath, new ShareResultCallback(this));
        } else {
            ToastUtils.show(getApplication(), "无效的图片地址");
        }
    }

    @Override
    protected void sendWeibo() {

        // mMsg ends up as the edited text, or as an empty string when the field has no text.
        if (contentEditText.getText() != null) {
            String content = contentEditText.getText().toString();
            if (content == null || "".equals(content)) {
                mMsg = "";
            } else {
                mMsg = content;
            }
        } else {
            mMsg = "";
        }

        if (!NetworkUtils.isNetworkAvailable(BookNoteShareActivity.this)) {
            ToastUtils.show(getApplication(), getString(R.string.str_neterror_nonet));
            return;
        }

        // Messages longer than 140 characters are rejected before anything is sent, so a message
        // of exactly 140 characters passes.
        if (mMsg != null && (mMsg.length() > 140)) {
            ToastUtils.show(getApplication(), getString(R.string.str_share_weibo_tip));
            return;
        }

        // The dialog shown here is dismissed directly only on the invalid-icon path below.
        showLoadingDialog(getString(R.string.str_share_common_send_wait), false);
        if (hasIcon(iconPath)) {
            shareManager.shareImage(BookNoteShareActivity.this, 1, title, mMsg, iconPath, new ShareResultCallback(this));
        } else {
            dismissLoadingDialog();
            ToastUtils.show(getApplication(), "无效的图片地址");
        }
    }

    @Override
    protected void shareToWechat() {
        if (hasIcon(iconPath)) {
            // Title and message are sent empty here, as they are in shareToFriends.
            shareManager.shareImage(BookNoteShareActivity.this, 0, "", "", iconPath, new ShareResultCallback(this));
        } else {
            ToastUtils.show(getApplication(), "无效的图片地址");
        }
    }

    @Override
    protected void shareToFriends() {
        if (hasIcon(iconPath)) {
            shareManager.shareImage(BookNoteShareActivity.this, 4, "", "", iconPath, new ShareResultCallback(this));
        } else {
            ToastUtils.show(getApplication(), "无效的图片地址");
        }
    }

    // 检查应用是否被安装
    private boolean isAppInstalled(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is not found, and
            // that is how absence is detected. The flag also matches packages that were
            // uninstalled with their data kept.
            packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }
}
