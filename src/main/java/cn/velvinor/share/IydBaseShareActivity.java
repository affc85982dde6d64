/*
 * A base for the share screens: it keeps the application object cast to IydApplication, one
 * reusable progress dialog and a map from grid position to a string tag.
 */
package cn.velvinor.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.readingjoy.iydtools.IydApplication;

import java.util.HashMap;
import java.util.Map;

public class IydBaseShareActivity extends Activity {

    protected IydApplication mApp;
    private ProgressDialog loadingDialog;
    private Map<Integer, String> itemTags = new HashMap<Integer, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the manifest's application class to be IydApplication or a subclass;
        // otherwise it throws ClassCastException.
        mApp = (IydApplication) getApplication();
    }

    protected void showLoadingDialog(String message, boolean cancelable) {
        // The dialog is created once and reused, so later calls only change the message and
        // cancelability of that same dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void putItemTag(Integer position, String tag) {
        itemTags.put(position, tag);
    }

    protected String getItemTag(Integer position) {
        return itemTags.get(position);
    }
}
