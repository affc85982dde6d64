/*
 * Carries the bookId/chapterId and cmBookId/cmChapterId pairs, an Activity class and an event
 * name, all given to the constructor; the two download flags, success and tag are set afterwards
 * and start as false and 0.
 */
package com.readingjoy.iydcore.event.cm;

import android.app.Activity;

/**
 * The outcome of a CMRead subscription: tag 0 on a subscription, 2 when the page closed without one.
 */
public class CMSubscribeEvent {

    public String bookId;
    public String cmBookId;
    public String chapterId;
    public String cmChapterId;
    public Class<? extends Activity> cls;
    public String eventName;
    public boolean allBookDownLoad;
    public boolean allBookDownLoadFlag;
    public boolean success;
    /**
     * It has no setter and is assigned directly. Because 0 is both the default and the subscribed
     * code, an event whose tag was never set reads as a subscription.
     */
    public int tag;

    public CMSubscribeEvent(String bookId, String cmBookId, String chapterId, String cmChapterId,
            Class<? extends Activity> cls, String eventName) {
        this.bookId = bookId;
        this.cmBookId = cmBookId;
        this.chapterId = chapterId;
        this.cmChapterId = cmChapterId;
        this.cls = cls;
        this.eventName = eventName;
    }

    public void setAllBookDownLoad(boolean allBookDownLoad) {
        this.allBookDownLoad = allBookDownLoad;
    }

    public void setAllBookDownLoadFlag(boolean allBookDownLoadFlag) {
        this.allBookDownLoadFlag = allBookDownLoadFlag;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
