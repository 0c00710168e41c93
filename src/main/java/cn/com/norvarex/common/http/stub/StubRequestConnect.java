/*
 * Gives RequestConnect default behaviour so a subclass need only implement request: executeSync
 * and getStatus return null and cancelAll returns false unless overridden, as BaseRequestConnect
 * does for executeSync and cancelAll.
 */
package cn.com.norvarex.common.http.stub;

import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.RequestConnect;
import cn.com.norvarex.common.http.base.RequestConnectStatus;

import java.io.IOException;

public abstract class StubRequestConnect implements RequestConnect {

    @Override
    public HttpResponse executeSync(HttpRequest request) throws IOException {
        return null;
    }

    @Override
    public RequestConnectStatus getStatus() {
        return null;
    }

    @Override
    public boolean cancelAll() {
        return false;
    }
}
