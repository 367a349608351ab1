/*
 * Runs one HTTP GET on a new thread and stores the response body, decoded as UTF-8, as the task's
 * result. init opens the connection from the Create state. start calls init when the task is not
 * yet Init, then reads the body and ends through finish as Success, Cancel or Fail. Progress is
 * set to 100 only on Success.
 */
package com.iflytek.elpmobile.framework.utils.network;

import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatusReason;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** A GET on its own thread; the body is the task's result. */
public class HttpGetTask extends AbstractTask {

    private HttpURLConnection mConnection;

    public HttpGetTask(String URL, NetworkStatusListener statusListener) {
        super(URL, statusListener);
    }

    @Override
    public boolean init() {
        // A task can be prepared only once, from Create; a second init, or one in any later state,
        // reports Fail with reason NotChange and opens nothing.
        if (NetworkStatus.Create != mNetworkInfo.getStatus()) {
            onProcess(0, NetworkStatus.Fail, NetworkStatusReason.NotChange);
            return false;
        }
        try {
            mConnection = (HttpURLConnection) mURL.openConnection();
            // openConnection does not connect yet, so both limits apply inside run: a server that
            // stalls while connecting or sending ends in an IOException and thus in NetError.
            mConnection.setConnectTimeout(DownloadTask.TIME_OUT);
            mConnection.setReadTimeout(DownloadTask.TIME_OUT);
        } catch (IOException e) {
            onProcess(0, NetworkStatus.Fail, NetworkStatusReason.ConnectionError);
            return false;
        }
        onProcess(0, NetworkStatus.Init, NetworkStatusReason.OK);
        return true;
    }

    @Override
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (NetworkStatus.Init != mNetworkInfo.getStatus() && !init()) {
                    return;
                }
                onProcess(0, NetworkStatus.Process, NetworkStatusReason.OK);
                InputStream in = null;
                try {
                    in = mConnection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    // read returns -1 at end of stream; the cancel flag is checked before each
                    // 4096-byte read, so a cancel stops between chunks and the partial body is
                    // still stored as the result.
                    while (!mNeedCancel && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    mNetworkInfo.setResult(out.toString("UTF-8"));
                    finish(mNeedCancel ? NetworkStatus.Cancel : NetworkStatus.Success, NetworkStatusReason.OK);
                } catch (IOException e) {
                    finish(NetworkStatus.Fail, NetworkStatusReason.NetError);
                } finally {
                    FileUtils.closeCloseable(in);
                    mConnection.disconnect();
                }
            }
        }).start();
    }

    @Override
    public void finish(NetworkStatus status, NetworkStatusReason reason) {
        // Example: a run cancelled after progress 40 reports Cancel at 40, while a Success always
        // reports 100 whatever progress was stored.
        onProcess(NetworkStatus.Success == status ? 100 : mNetworkInfo.getProcess(), status, reason);
    }
}
