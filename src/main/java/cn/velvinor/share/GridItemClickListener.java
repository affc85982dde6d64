/*
 * On each item click, saves the tapped grid position into the share activity's mIndex and then
 * calls its doShareSelected, in that order.
 */
package cn.velvinor.share;

import android.view.View;
import android.widget.AdapterView;

public class GridItemClickListener implements AdapterView.OnItemClickListener {

    private ShareActivity activity;

    public GridItemClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.mIndex = position;
        activity.doShareSelected();
    }
}
