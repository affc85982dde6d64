package com.readingjoy.iydtools.net;

public class ServerUrls {

    /** The system property share.server points the reports at a server; by default this machine. */
    public static final String SHARE_STATISTIC = System.getProperty("share.server",
            "http://localhost:8090") + "/share/statistic";
}
