package com.readingjoy.iydtools.cm;

import android.content.Context;
import android.os.Handler;

import com.cmread.sdk.CMRead;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMReadHelper {

    public static void init(Context context) {
        CMRead.getInstance().init(context);
    }

    /** Registers the user through CMRead and tells the handler: what 1 registered, 0 failed. */
    public static void register(Handler handler) {
        handler.sendEmptyMessage(CMRead.getInstance().register() ? 1 : 0);
    }

    /** The order form for the order page; a null id gives an empty value. */
    public static String buildOrderParams(String cmBookId, String cmChapterId, Context context)
            throws UnsupportedEncodingException {
        return "contentId=" + encode(cmBookId) + "&chapterId=" + encode(cmChapterId);
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
