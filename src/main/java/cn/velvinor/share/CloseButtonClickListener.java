/*
 * Finishes the activity it was built with on any click of the view it is set on, whichever view
 * that is.
 */
package cn.velvinor.share;

import android.app.Activity;
import android.view.View;

/**
 * Closes the share screen.
 */
public class CloseButtonClickListener implements View.OnClickListener {

    private Activity activity;

    public CloseButtonClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
