package cn.velvinor.share;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the dim base layout closes the screen; the panel and the grid take their own touches.
 */
public class ShareTouchListener implements View.OnTouchListener {

    private Activity activity;

    public ShareTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.finish();
        }
        return true;
    }
}
