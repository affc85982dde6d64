/*
 * Passes each ShareManager result to the share activity's onShareResult, with its code, id,
 * message and type unchanged.
 */
package cn.velvinor.share;

/**
 * Hands ShareManager's result to the share screen.
 */
public class ShareResultCallback implements ShareManager.ShareCallback {

    private ShareActivity activity;

    public ShareResultCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int errCode, String id, String msg, int shareTo) {
        activity.onShareResult(errCode, id, msg, shareTo);
    }
}
