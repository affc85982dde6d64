package com.cmread.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the CMRead SDK, which no registry serves: the SDK's WebView.
 */
public class CMReadSDKWebView extends WebView {

    public CMReadSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
