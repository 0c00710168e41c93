package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.http.base.RequestConnect;
import cn.com.norvarex.common.interfaces.SuccessListener;

/**
 * Loads data over the SDK's http connection and hands what it got to its SuccessListener.
 */
public class BaseLoadController<T> {

    protected SuccessListener<T> mLoadSuccessListener;
    private RequestConnect mRequestConnect;

    public void setLoadSuccessListener(SuccessListener<T> loadSuccessListener) {
        this.mLoadSuccessListener = loadSuccessListener;
    }

    /**
     * starts the load; each controller sends its own requests
     */
    public void loadData() {
    }

    protected void loadData(HttpRequest request, RequestCallback callback) {
        if (mRequestConnect == null) {
            mRequestConnect = RequestFactory.create(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);
        }
        mRequestConnect.request(request, callback);
    }

    /**
     * cancels the requests still running
     */
    public void cancel() {
        if (mRequestConnect != null) {
            mRequestConnect.cancelAll();
        }
    }
}
