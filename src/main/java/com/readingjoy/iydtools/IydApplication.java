/*
 * Runs once per process before any screen. It sets up the image loader with default settings, the
 * log's context and the CMRead SDK, then creates the single HTTP client that getHttpClient
 * returns.
 */
package com.readingjoy.iydtools;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.readingjoy.iydtools.cm.CMReadHelper;
import com.readingjoy.iydtools.net.IydHttpClient;
import com.readingjoy.iydtools.util.IydLog;

/**
 * Sets up what the screens use: the image loader, the log's channel source and CMRead.
 */
public class IydApplication extends Application {

    private IydHttpClient httpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        IydLog.init(this);
        CMReadHelper.init(this);
        // getHttpClient returns null until onCreate has run.
        httpClient = new IydHttpClient();
    }

    public IydHttpClient getHttpClient() {
        return httpClient;
    }
}
