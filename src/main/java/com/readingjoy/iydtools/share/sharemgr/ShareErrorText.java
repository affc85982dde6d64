package com.readingjoy.iydtools.share.sharemgr;

public class ShareErrorText {

    /** The toast text for ShareManager's codes: 2 cancelled, 1 failed or the app not installed. */
    public static String getMessage(int code) {
        return code == 2 ? "分享已取消" : "分享失败，请确认已安装该应用";
    }
}
