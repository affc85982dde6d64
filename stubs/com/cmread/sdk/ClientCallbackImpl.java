package com.cmread.sdk;

import java.util.HashMap;

/**
 * Stand-in for the CMRead SDK, which no registry serves: what the order page calls back with.
 */
public abstract class ClientCallbackImpl {

    public enum JSActions {
        subscribeContent, continueTaskForRecharge, unbindMsisdn, bindMsisdn
    }

    public abstract String onCallBack(JSActions action, HashMap<String, String> data);
}
