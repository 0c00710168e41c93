/*
 * Receives the result of a config list request: failure, or the returned text.
 */
package tv.panda.hybrid.sdk;

/**
 * 配置列表回调
 */

public interface ConfigCallback {

    void onFailure();

    void onSuccess(String result);
}
