/*
 * A plain holder for a share target's name, icon resource, type code and checked flag; setChecked
 * returns the item so calls can be chained.
 */
package cn.velvinor.share;

public class ShareItem {

    String name;
    int iconRes;
    int type;
    boolean checked;

    public ShareItem(String name, int iconRes, int type, boolean checked) {
        this.name = name;
        this.iconRes = iconRes;
        this.type = type;
        this.checked = checked;
    }

    public ShareItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}
