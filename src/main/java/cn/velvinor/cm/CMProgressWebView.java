/*
 * Draws a thin horizontal progress bar across the top of the SDK web view while a page loads. The
 * constructor adds the bar as an absolutely positioned child and installs a chrome client that
 * updates or hides it. onScrollChanged moves the bar to the current scroll offset so that it stays
 * at the top of the visible area.
 */
package cn.velvinor.cm;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.cmread.sdk.CMReadSDKWebView;

/**
 * 自定义带进度条的Webview
 */
public class CMProgressWebView extends CMReadSDKWebView {

    private ProgressBar progressBar;

    public CMProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // The bar is full width, 5 pixels high and placed at (0, 0). onScrollChanged later casts
        // the bar's parameters back to this type.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 5, 0, 0);
        progressBar.setLayoutParams(lp);
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar
                .getLayoutParams();
        // Scroll offsets are content coordinates, so copying them keeps the bar at the visible
        // top-left instead of letting it scroll away with the page.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the load is done and the bar is hidden. Any later value below 100 makes it
            // visible again before the progress is set.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
