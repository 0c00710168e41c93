/*
 * Background task that makes one request to the given URL through NetworkUtils2.request when it is
 * run.
 */
package com.ksyun.pp.preload;

import com.ksyun.pp.task.SilentTask;
import com.ksyun.pp.util.NetworkUtils2;

public class PreloadTask extends SilentTask {

    private final String url;

    public PreloadTask(final String url) {
        this.url = url;
    }

    @Override
    public void doWork() {
        NetworkUtils2.request(url, false, 5, 30, 0);
    }

}
