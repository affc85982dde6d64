/*
 * On any click of its view, asks the share activity to send through its sendWeibo method.
 */
package cn.velvinor.share;

import android.view.View;

public class ShareButtonClickListener implements View.OnClickListener {

    private ShareActivity activity;

    public ShareButtonClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendWeibo();
    }
}
