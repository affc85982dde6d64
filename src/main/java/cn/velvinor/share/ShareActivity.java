/*
 * Shows a share panel for content passed in the intent extras and sends it through ShareManager to
 * one of the targets named by the type constants, or to the system chooser on the "HaiWai"
 * channel. onCreate reads the extras into fields, picks the editable text and heading by subject,
 * fills the grid, loads the preview image and registers a broadcast receiver. doShareSelected
 * dispatches on mIndex to the per-target share methods, each trying a webpage, then an image, then
 * a plain-text form. Results come back through ShareResultCallback, the ACTION_SHARE_RESULT
 * broadcast or onActivityResult, and onShareResult decides on toast, statistics report and
 * closing. waitingForReturn and onResume close the activity once the user comes back from the
 * other app.
 */
package cn.velvinor.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.readingjoy.iydtools.ToastUtils;
import com.readingjoy.iydtools.control.GrapeGridview;
import com.readingjoy.iydtools.net.NetworkUtils;
import com.readingjoy.iydtools.net.ServerUrls;
import com.readingjoy.iydtools.share.sharemgr.ShareErrorText;
import com.readingjoy.iydtools.util.DeviceUtils;
import com.readingjoy.iydtools.util.EventTracker;
import com.readingjoy.iydtools.util.IydLog;
import com.share.res.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends IydBaseShareActivity {

    protected ImageView shareImageView;
    protected GrapeGridview shareGridView;
    protected EditText contentEditText;
    protected Button shareButton;
    FrameLayout baseLayout;

    TextView alreadyWriteTextView;
    ShareGridAdapter shareAdapter;
    // 是否等待第三方分享返回的标识
    private boolean waitingForReturn;
    /**
     * Posts the delayed close that onResume schedules after a third-party share was started.
     */
    private DismissHandler handler;
    private ImageView backImageView;
    private View splitLineView;
    private Button closeButton;
    private TextView titleView;
    private RelativeLayout sinaLayout;
    private TextView totalWriteTextView;
    /**
     * Used here only for the "/100" total label beside the typed-count view.
     */
    private final int maxLength = 100;

    private List<ShareItem> shareItems = new ArrayList<ShareItem>();

    /**
     * These values are also the order of shareItems. Change both together.
     */
    protected final int typeWeibo = 2;
    protected final int typeWechat = 1;
    protected final int typeWechatFriends = 0;
    protected final int typeQq = 4;
    protected final int typeQzone = 3;
    // 点击那个分享图标的标记
    protected int mIndex = -1;
    protected String mMsg = null;
    protected String sinaMsg = null;
    protected String subject = null;
    protected String wxTitle = null;
    protected String itemId = null;
    protected String iconPath = null;
    protected String spreadUrl = null;
    protected String title = null;
    private String extendWords = null;
    private String summary = null;
    protected String msgExtra = null;  // 分享的额外信息，目前只有“海外”渠道才用到
    /**
     * Drawable resource id for the preview placeholder; 0, which Bundle.getInt also returns when
     * the extra is absent, means none.
     */
    protected int defaultDrawableRes = 0;
    /**
     * 分享管理器
     */
    protected ShareManager shareManager;
    /**
     * Sent unchanged as action_id in the share statistic.
     */
    private String actionId;

    private String reference;
    private String statisticsAction;    // 统计时用的action

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        waitingForReturn = false;
        handler = new DismissHandler();
        setContentView(R.layout.bookcity_share_type_layout);

        baseLayout = this.findViewById(R.id.share_base_layout);

        contentEditText = this.findViewById(R.id.share_content_edittext);
        contentEditText.clearFocus();
        shareImageView = this.findViewById(R.id.share_imageview);
        shareButton = this.findViewById(R.id.share_button);
        closeButton = this.findViewById(R.id.close_button);
        splitLineView = this.findViewById(R.id.splite_line);

        alreadyWriteTextView = this.findViewById(R.id.already_write_textview);
        totalWriteTextView = this.findViewById(R.id.total_write_textview);
        totalWriteTextView.setText("/" + maxLength);
        titleView = findViewById(R.id.title_weibo);
        sinaLayout = findViewById(R.id.share_sina_layout);
        shareGridView = this.findViewById(R.id.share_type_gridview);
        backImageView = this.findViewById(R.id.weibo_top_back);
        backImageView.setOnClickListener(new CloseButtonClickListener(this));
        int screenHeight = DeviceUtils.getScreenHeight(this);
        // Slides in from screenHeight pixels below its resting place over 200 ms; it is started
        // only on the grid in the non-chooser branch.
        Animation animation = new TranslateAnimation(0, 0, screenHeight, 0);
        animation.setDuration(200);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mMsg = bundle.getString("msg");
            sinaMsg = bundle.getString("sinaMsg");
            iconPath = bundle.getString("icon");
            subject = bundle.getString("subject");
            itemId = bundle.getString("id");
            spreadUrl = bundle.getString("spreadUrl");
            defaultDrawableRes = bundle.getInt("defaultDrawable");
            title = bundle.getString("title");
            IydLog.e("xxllmTitle===" + title);
            wxTitle = bundle.getString("WXtitle");
            IydLog.e("xxllWXtitleAAAAAA===" + wxTitle);
            actionId = bundle.getString("actionId");
            msgExtra = bundle.getString("msg1");
            extendWords = bundle.getString("extendWords");
            summary = bundle.getString("summary");

            reference = bundle.getString("ref");
            statisticsAction = bundle.getString("statisticsAction");
        }
        // 海外渠道使用系统分享
        if ("HaiWai".equals(IydLog.getChannel())) {
            // A non-empty msg1 extra selects the chooser with an optional image; otherwise only
            // mMsg is sent as HTML text. Either branch calls finish, yet the rest of onCreate
            // still runs.
            if (!"".equals(msgExtra) && msgExtra != null) {
                shareWithChooser(title, msgExtra, iconPath);
                ShareActivity.this.finish();
            } else {
                shareTextOnly();
                this.finish();
            }

        } else {
            // subject picks both the editable text and the heading; knowledge and ShareOrders
            // append extendWords to mMsg.
            if ("knowledge".equals(subject)) {
                setContentText(mMsg + extendWords);
                titleView.setText(title);
                titleView.setMaxEms(6);
            } else if ("readerbook".equals(subject)) {

                titleView.setText(title);
                setContentText(sinaMsg);
            } else if ("ShareOrders".equals(subject)) {

                shareImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                setContentText(mMsg + extendWords);
                titleView.setText(title);
            } else if ("booklist".equals(subject)) {
                if (!TextUtils.isEmpty(summary)) {
                    setContentText(summary);
                    // Copying summary into mMsg makes the platform shares that send mMsg use the
                    // summary as well.
                    mMsg = summary;
                    IydLog.e("xxllsummary===" + summary);

                } else {
                    setContentText(sinaMsg);
                    IydLog.e("xxllmSinaMsg===" + sinaMsg);
                }
                // Drops the first 8 characters of title, so title must hold at least 8 characters;
                // a 10-character title leaves its last 2.
                titleView.setText(title.substring(8));
                IydLog.e("xxllmTitle===" + title);
                IydLog.e("xxllmTitle.substring(i)===" + title.substring(8));
            } else {
                // Default case: sinaMsg with the wxTitle heading when sinaMsg is present,
                // otherwise mMsg with the heading left as the layout sets it.
                if (!TextUtils.isEmpty(sinaMsg)) {
                    IydLog.e("xxllmSinaMsg===" + sinaMsg);
                    setContentText(sinaMsg);
                    titleView.setText(wxTitle);
                    IydLog.e("xxllWXtitle===" + wxTitle);
                } else {
                    setContentText(mMsg);
                }
            }
            // The grid is filled only here, so on the chooser channel no adapter is ever set.
            initShareItems();
            loadShareImage(iconPath);

            shareAdapter = new ShareGridAdapter(ShareActivity.this, shareItems);
            shareGridView.setAdapter(shareAdapter);
            shareGridView.startAnimation(animation);
        }
        // Listeners, ShareManager and the receiver are set up after either branch, so onDestroy
        // has a registration to undo once onCreate completes.
        shareGridView.setOnItemClickListener(new GridItemClickListener(this));
        baseLayout.setOnTouchListener(new ShareTouchListener(this));

        shareManager = new ShareManager(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ShareManager.ACTION_SHARE_RESULT);
        // Broadcasts carrying ACTION_SHARE_RESULT reach ShareResultReceiver from here until
        // onDestroy removes it.
        registerReceiver(resultReceiver, intentFilter);

        shareButton.setOnClickListener(new ShareButtonClickListener(this));
        closeButton.setOnClickListener(new CloseButtonClickListener(this));
    }

    // 使用系统列表进行分享文字
    private void shareWithChooser(String title, String text, String iconPath) {
        // An existing regular file at iconPath is attached as EXTRA_STREAM through a file Uri with
        // type image/jpg; a null, empty or missing path falls back to text/plain. title becomes
        // the chooser heading.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (iconPath == null || iconPath.equals("")) {
            shareIntent.setType("text/plain");
        } else {
            File f = new File(iconPath);
            if (f.exists() && f.isFile()) {
                shareIntent.setType("image/jpg");
                Uri uri = Uri.fromFile(f);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent.setType("text/plain");
            }
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, title));
    }

    // 使用系统分享
    private void shareTextOnly() {
        // Sends mMsg as text/html through the chooser and ignores iconPath.
        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/html");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mMsg);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, title));
    }

    private void initShareItems() {
        // Clearing first keeps a repeated call from duplicating entries; each item starts
        // unchecked.
        shareItems.clear();
        shareItems
                .add(new ShareItem(getString(R.string.str_share_friends),
                        R.drawable.share_wechat_friends, typeWechatFriends,
                        false).setChecked(false));
        shareItems.add(new ShareItem(getString(R.string.str_share_wechat),
                R.drawable.share_wechat, typeWechat, false).setChecked(false));
        shareItems.add(new ShareItem(getString(R.string.str_share_weibo),
                R.drawable.share_weibo, typeWeibo, false).setChecked(false));

        shareItems.add(new ShareItem(getString(R.string.str_share_qzone),
                R.drawable.qq_zone, typeQzone, false).setChecked(false));
        shareItems.add(new ShareItem(getString(R.string.str_share_qq),
                R.drawable.qq, typeQq, false).setChecked(false));

        // Each type value is paired with a tag name; doShareSelected tracks getItemTag(mIndex)
        // with EventTracker.
        putItemTag(typeWeibo, "WEIBO_ID");
        putItemTag(typeWechat, "WECHAT_ID");
        putItemTag(typeWechatFriends, "WECHAT_FRIENDS_ID");
        putItemTag(typeQq, "QQ_ID");
        putItemTag(typeQzone, "QZONE_ID");
    }

    // 分享好友
    protected void shareToFriends() {
        // Tries three forms in turn, all with platform code 4: a webpage when a tagged spread URL
        // exists, an image when hasIcon accepts iconPath, else plain text.
        String spreadUrl = buildSpreadUrl(typeWechatFriends);
        String title;
        if ("knowledge".equals(subject)) {
            // For knowledge the message becomes the title and mMsg is cleared, so the description
            // is null and mMsg stays null for any later share from this activity.
            title = mMsg;
            mMsg = null;
        } else if ("readerbook".equals(subject)) {
            title = this.title;
        } else {
            title = wxTitle;
            IydLog.e("share_debug", "sssss=" + title);
        }
        if (!TextUtils.isEmpty(spreadUrl)) {
            shareManager.shareWebpage(this, 4, title, mMsg,
                    spreadUrl, iconPath, new ShareResultCallback(this));
        } else if (hasIcon(iconPath)) {
            shareManager.shareImage(this, 4, title, mMsg, iconPath, new ShareResultCallback(this));
        } else {
            shareManager.shareText(this, title, mMsg, 4, new ShareResultCallback(this));
        }
    }

    // qq分享
    protected void shareToQq() {
        String qqSpreadUrl = buildSpreadUrl(typeQq);
        // Falls back to app_name when title is null or empty; the webpage, image, text order
        // applies with code 5.
        String title = this.title;
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        if (!TextUtils.isEmpty(qqSpreadUrl)) {
            shareManager.shareWebpage(this, 5, title, mMsg,
                    qqSpreadUrl, iconPath, new ShareResultCallback(this));
        } else if (hasIcon(iconPath)) {
            shareManager.shareImage(this, 5, title, mMsg,
                    iconPath, new ShareResultCallback(this));
        } else {
            shareManager.shareText(this, title, mMsg, 5,
                    new ShareResultCallback(this));
        }
    }

    // qq空间分享
    protected void shareToQzone() {
        String qqSpreadUrl = buildSpreadUrl(typeQzone);
        // Same as shareToQq but with the typeQzone tag and code 6.
        String title = this.title;
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        if (!TextUtils.isEmpty(qqSpreadUrl)) {
            shareManager.shareWebpage(this, 6, title, mMsg,
                    qqSpreadUrl, iconPath, new ShareResultCallback(this));
        } else if (hasIcon(iconPath)) {
            shareManager.shareImage(this, 6, title, mMsg,
                    iconPath, new ShareResultCallback(this));
        } else {
            shareManager.shareText(this, title, mMsg, 6,
                    new ShareResultCallback(this));
        }
    }

    // 分享微信
    protected void shareToWechat() {
        // Uses title as passed, possibly null, with code 0 and the same webpage, image, text
        // order.
        String spreadUrl = buildSpreadUrl(typeWechat);
        IydLog.i("xxxxx", "arg022222+spreadUrl" + spreadUrl);
        if (!TextUtils.isEmpty(spreadUrl)) {
            shareManager.shareWebpage(this, 0, title, mMsg,
                    spreadUrl, iconPath, new ShareResultCallback(this));
        } else if (hasIcon(iconPath)) {
            shareManager.shareImage(this, 0, title, mMsg,
                    iconPath, new ShareResultCallback(this));
        } else {
            shareManager.shareText(this, title, mMsg, 0,
                    new ShareResultCallback(this));
        }
    }

    // 构建 链接+来源
    protected String buildSpreadUrl(int type) {
        // A null or empty spreadUrl yields "", which every caller reads as no webpage form.
        if (TextUtils.isEmpty(spreadUrl))
            return "";

        String url = spreadUrl;
        IydLog.d("xxll", "spreadUrl" + url);
        String spreadTag = "";
        switch (type) {
            case typeQzone:
                spreadTag = "sourceid=QZone";
                break;
            case typeWechatFriends:
                spreadTag = "sourceid=pengyou";
                break;
            case typeWechat:
                spreadTag = "sourceid=weixin";
                break;
            case typeWeibo:
                spreadTag = "sourceid=sina";
                break;
            case typeQq:
                spreadTag = "sourceid=QQ";
                break;
            default:
                break;
        }

        // A type outside the five constants, such as the initial mIndex of -1, returns spreadUrl
        // untouched and without appid.
        if (TextUtils.isEmpty(spreadTag))
            return url;
        String wholeUrl = "";
        // 判断是否含有其他参数
        if (url.contains("?")) {
            wholeUrl = url + "&" + spreadTag;
        } else {
            wholeUrl = url + "?" + spreadTag;
        }
        // 添加APPid参数
        String appid = DeviceUtils.getAppId(this);
        // appid always follows the tag, so a tagged URL ends in "&appid=" plus the device app id.
        wholeUrl += "&appid=" + appid;

        return wholeUrl;
    }

    // 判断图片链接是否存在
    protected boolean hasIcon(String szUrl) {
        // http and https URLs count as present without any request; any other string counts only
        // if that local file exists. An exception from the file check leaves the result false.
        boolean iconChkState = false;

        if ((null == szUrl) || TextUtils.isEmpty(szUrl))
            return iconChkState;

        try {
            if (szUrl.startsWith("http://") || szUrl.startsWith("https://")) {
                // 网络图片
                iconChkState = true;
            } else {
                // 本地图片
                File imageFile = new File(szUrl);
                iconChkState = imageFile.exists();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return iconChkState;
    }

    private boolean isLocalFile(String szUrl) {
        // Mirrors hasIcon except that URLs give false, so only an existing local path returns
        // true.
        boolean iconChkState = false;

        if ((null == szUrl) || TextUtils.isEmpty(szUrl))
            return iconChkState;

        try {
            if (szUrl.startsWith("http://") || szUrl.startsWith("https://")) {
                // 网络图片
                iconChkState = false;
            } else {
                // 本地图片
                File imageFile = new File(szUrl);
                iconChkState = imageFile.exists();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return iconChkState;
    }

    /**
     * 处理分享结果
     */
    protected void onShareResult(int errCode, String id, String msg,
            int shareTo) {
        // Codes 17 and 14 only hide or show the waiting dialog and leave the activity open.
        if (errCode == 17) {
            dismissLoadingDialog();
        } else if (errCode == 14) {
            showLoadingDialog(getString(R.string.str_share_common_send_wait),
                    false);
        } else if (errCode == 0) {// 分享成功
            IydLog.i("xxxxx", "走了这里分享");
            dismissLoadingDialog();
            // 分享成功
            ToastUtils.show(getApplication(),
                    getString(R.string.str_share_common_share_prompt));

            // Success reports and finishes only with a non-empty id; otherwise the activity stays
            // open after the toast. ShareResultReceiver passes subject in this slot.
            if (!TextUtils.isEmpty(id)) {
                reportShareStatistic(true);
                finish();
            }
        } else if (errCode == 16) {
            // Code 16 closes without a toast and reports failure.
            dismissLoadingDialog();
            reportShareStatistic(false);
            finish();
        } else if (errCode == 1 && 1 == shareTo) {
            ToastUtils.show(getApplication(), ShareErrorText.getMessage(1));
            dismissLoadingDialog();
            reportShareStatistic(false);
        } else if (errCode == 2) {
            ToastUtils.show(getApplication(), ShareErrorText.getMessage(2));
            IydLog.i("xxxxx", "走了这里分111享");
            dismissLoadingDialog();
            reportShareStatistic(false);
        } else {// 分享失败
            // Any remaining code, including retCode 1 from ShareResultReceiver, which always
            // passes shareTo 0, reports failure and closes.
            dismissLoadingDialog();
            reportShareStatistic(false);
            finish();
        }
    }

    // 分享统计
    private void reportShareStatistic(boolean shareResult) {
        // Returns without a request when mIndex maps to no platform or subject is empty, so
        // nothing is sent before a valid type is in mIndex.
        String url = ServerUrls.SHARE_STATISTIC;

        Map<String, String> params = new HashMap<String, String>();
        // 平台名称
        String platform = getPlatformName();
        if (TextUtils.isEmpty(platform))
            return;
        params.put("platform", platform);

        // 分享类型
        String type = subject;
        if (TextUtils.isEmpty(type))
            return;
        // invite is reported as friend_share; the id key then depends on type: book_id for the
        // book types, kr_id for the knowledge types, none otherwise.
        if ("invite".equals(type)) {
            type = "friend_share";
        }
        params.put("type", type);

        if ("book".equals(type) || ShareTypes.BOOK_TYPE.equals(type)) {
            params.put("book_id", itemId);
        } else if ("knowledge".equals(type) || ShareTypes.KNOWLEDGE_TYPE.equals(type)) {
            params.put("kr_id", itemId);
        }
        IydLog.i("share_stat", "shareStatistic type=" + type);
        // 是否成功
        params.put("share_result", shareResult ? "1" : "0");
        // ActionID
        params.put("action_id", actionId);

        IydLog.i("ShareActivity", "shareStatistic url=" + url);
        // StatisticCallback receives the reply; share_result is "1" only on the success path of
        // onShareResult.
        mApp.getHttpClient().request(url, params, new StatisticCallback(this));
        IydLog.i("ShareActivity", "shareStatistic map=" + params);
    }

    // 获取平台类型
    private String getPlatformName() {
        // Any other mIndex, including the initial -1, yields "".
        String result = "";
        // Maps each of the five type constants to the platform value the statistic sends.
        switch (mIndex) {
            case typeWechatFriends: {
                // 分享好友
                result = "share_wechat.moments";
                break;
            }

            case typeWechat: {
                // 分享微信
                result = "share_wechat";
                break;
            }

            case typeWeibo: {
                // 分享新浪微博
                result = "share_weibo";
                break;
            }

            case typeQzone: {
                // 分享qq空间
                result = "qzone";
                break;
            }

            case typeQq: {
                // 分享qq分享
                result = "qq";
                break;
            }

            default: {
                break;
            }
        }

        return result;
    }

    protected void doShareSelected() {
        // Dispatches on mIndex, which must already hold the chosen type. The AnZhi channel blocks
        // typeWechatFriends, typeWechat and typeWeibo with a toast; typeQzone and typeQq have
        // neither that check nor a network check.
        switch (mIndex) {
            case typeWechatFriends: {
                // 分享好友
                if ("AnZhi".equals(IydLog.getChannel())) {
                    ToastUtils.show(mApp, "暂不支持此类型分享");
                } else {
                    // Set only once the network check passes; its return skips the EventTracker
                    // call at the end.
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        ToastUtils.show(this.getApplication(), this.getString(R.string.str_neterror_nonet));
                        return;
                    }
                    // Setting this before handing off lets onResume close the activity when the
                    // user returns from the other app.
                    waitingForReturn = true;
                    shareGridView.setVisibility(View.GONE);
                    shareToFriends();
                }
                break;
            }

            case typeWechat: {
                // 分享微信
                if ("AnZhi".equals(IydLog.getChannel())) {
                    ToastUtils.show(mApp, "暂不支持此类型分享");
                } else {
                    IydLog.i("xxxxx", "WECHAT_IDWECHAT_ID==1");
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        ToastUtils.show(this.getApplication(), this.getString(R.string.str_neterror_nonet));
                        return;
                    }
                    waitingForReturn = true;
                    shareGridView.setVisibility(View.GONE);
                    shareToWechat();
                }
                break;
            }

            case typeWeibo: {
                // 分享新浪微博
                if ("AnZhi".equals(IydLog.getChannel())) {
                    ToastUtils.show(mApp, "暂不支持此类型分享");
                } else {
                    // Weibo does not send yet: the grid is swapped for the edit layout, and
                    // sendWeibo does the sending later.
                    sinaLayout.setVisibility(View.VISIBLE);
                    shareGridView.setVisibility(View.GONE);
                }
                break;
            }

            case typeQzone: {
                // 分享qq空间
                waitingForReturn = true;
                shareGridView.setVisibility(View.GONE);
                shareToQzone();
                break;
            }

            case typeQq: {
                // 分享qq分享
                waitingForReturn = true;
                shareGridView.setVisibility(View.GONE);
                shareToQq();
                break;
            }

            default:
                break;
        }
        // Reached by every path except the two no-network returns, including the AnZhi toasts and
        // an unknown mIndex.
        EventTracker.track(this, getItemTag(mIndex));
    }

    /**
     * Message 0 hides the waiting dialog and closes the activity; other what values are ignored.
     */
    class DismissHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissLoadingDialog();
                    ShareActivity.this.finish();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Acts only when the extras carry type 2 and maps errCode: -2 keeps 2, 0 gives success,
     * anything else 1. A missing errCode reads as 0 through Bundle.getInt and so counts as
     * success.
     */
    private class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            int shareTo = bundle.getInt("type");
            int errCode = bundle.getInt("errCode");

            int retCode = 2;
            if (shareTo == 2) {
                switch (errCode) {
                    case -2:
                        break;
                    case 0:
                        retCode = 0; // success
                        break;
                    default:
                        retCode = 1;
                        break;
                }

                // Example: errCode 5 gives retCode 1, which with shareTo 0 lands in the final
                // branch of onShareResult and finishes; errCode -2 gives 2, a toast, and the
                // activity stays open.
                onShareResult(retCode, subject, itemId, 0);
            }
        }
    }

    /**
     * Created during field initialisation so it exists before onCreate registers it.
     */
    private ShareResultReceiver resultReceiver = new ShareResultReceiver();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to ShareManager without checking requestCode.
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The 50 ms delay defers the close past this resume; the resume right after onCreate does
        // nothing because the flag starts false.
        if (waitingForReturn) {
            handler.sendEmptyMessageDelayed(0, 50);
        }
        super.onResume();
    }

    private void setContentText(String content) {
        // The watcher is added before setText so it also sees the initial text; each call adds one
        // more watcher.
        contentEditText.addTextChangedListener(new ContentTextWatcher(this));
        contentEditText.setText(content);
        // Places the cursor after the last character.
        contentEditText.setSelection(contentEditText.getText().length());
    }

    /**
     * Hides the preview and its divider for invite or when there is neither a path nor a default
     * drawable; otherwise loads the image with caching in memory and on disk.
     */
    protected void loadShareImage(String iconPath) {
        if ("invite".equals(subject)
                || (TextUtils.isEmpty(iconPath) && defaultDrawableRes <= 0)) {
            shareImageView.setVisibility(View.GONE);
            splitLineView.setVisibility(View.GONE);
        } else {
            Drawable defaultDrawable = null;
            if (defaultDrawableRes > 0) {
                defaultDrawable = getResources().getDrawable(defaultDrawableRes);
            }
            // The default drawable, possibly null, stands in while loading, for an empty URI and
            // on failure, so an empty path with a default resource still shows that resource.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultDrawable)
                    .showImageForEmptyUri(defaultDrawable)
                    .showImageOnFail(defaultDrawable)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheOnDisk(true).considerExifParams(true).build();

            String myIconUrl = iconPath;

            // 如果是本地路径的话,加入前缀,否则UniversalImageLoader会认为是http路径
            if (isLocalFile(iconPath)) {
                myIconUrl = "file://" + iconPath;
            }
            ImageLoader.getInstance().displayImage(myIconUrl,
                    shareImageView, options, new ImageLoadListener(this));
        }
    }

    protected void sendWeibo() {
        // Takes the edited text as sinaMsg, using "" when it is empty, and replaces whatever came
        // from the extras.
        if (contentEditText.getText() != null) {
            String strContent = contentEditText.getText().toString();
            if (strContent == null || "".equals(strContent)) {
                sinaMsg = "";
            } else {
                sinaMsg = strContent;
            }
        } else {
            sinaMsg = "";
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this.getApplication(), this.getString(R.string.str_neterror_nonet));
        } else if (sinaMsg != null && sinaMsg.length() > 140) {
            ToastUtils.show(this.getApplication(), this.getString(R.string.str_share_weibo_tip));
        } else {
            showLoadingDialog(getString(R.string.str_share_common_send_wait),
                    false);
            String spreadUrl = buildSpreadUrl(mIndex);
            // The URL is joined with no separator; with mIndex typeWeibo, "hi" becomes "hi"
            // followed by the spreadUrl, "sourceid=sina" and the appid. An empty spreadUrl adds
            // nothing.
            String shareString = sinaMsg + spreadUrl;
            // Code 1 is used for both forms; the image form is chosen when hasIcon accepts
            // iconPath.
            if (!hasIcon(iconPath)) {
                shareManager.shareText(this, title, shareString, 1,
                        new ShareResultCallback(this));
            } else {
                shareManager.shareImage(this, 1, title,
                        shareString, iconPath, new ShareResultCallback(this));
            }
        }
    }

    @Override
    public void finish() {
        // Applies the same fade on exit that onCreate applies on entry.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }
}
