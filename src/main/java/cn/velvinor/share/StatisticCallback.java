/*
 * Logs the status and body of the share-statistics request at info level; it does not keep the
 * activity and does not retry.
 */
package cn.velvinor.share;

import com.readingjoy.iydtools.net.IydHttpClient;
import com.readingjoy.iydtools.util.IydLog;

public class StatisticCallback implements IydHttpClient.Callback {

    public StatisticCallback(ShareActivity activity) {
    }

    @Override
    public void onResponse(int status, String body) {
        IydLog.i("ShareActivity", "shareStatistic status=" + status + " body=" + body);
    }
}
