/*
 * Backs the share grid with a list of ShareItem and uses each position as the item id; the list is
 * held by reference, so later changes appear once the grid is refreshed.
 */
package cn.velvinor.share;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Each cell shows the item's icon over its name.
 */
public class ShareGridAdapter extends BaseAdapter {

    private Context context;
    private List<ShareItem> items;

    public ShareGridAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made, and
        // either way every property is set again below.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ShareItem item = items.get(position);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.DKGRAY);
        cell.setText(item.name);
        // The arguments are left, top, right and bottom resource ids, where 0 means none, so the
        // icon sits above the text.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        return cell;
    }
}
