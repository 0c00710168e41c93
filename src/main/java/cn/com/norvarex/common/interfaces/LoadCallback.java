/*
 * Load callback: onComplete gets untyped result data, and onError carries no detail.
 */
package cn.com.norvarex.common.interfaces;

public interface LoadCallback {

    void onComplete(Object data);

    void onError();
}
