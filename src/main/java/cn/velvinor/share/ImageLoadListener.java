/*
 * An image-loading listener that only logs failures, with the image URI and the failure type,
 * under the tag ShareActivity; it does not keep the activity it is given.
 */
package cn.velvinor.share;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.readingjoy.iydtools.util.IydLog;

public class ImageLoadListener extends SimpleImageLoadingListener {

    public ImageLoadListener(ShareActivity activity) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        IydLog.e("ShareActivity", "share image failed: " + imageUri + " " + failReason.getType());
    }
}
