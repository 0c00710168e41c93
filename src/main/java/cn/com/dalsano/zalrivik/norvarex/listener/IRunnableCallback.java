package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * called back by a RunnableHelper with its code
 */
public interface IRunnableCallback {

    void callback(int what);
}
