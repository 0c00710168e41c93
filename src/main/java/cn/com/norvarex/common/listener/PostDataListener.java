package cn.com.norvarex.common.listener;

/**
 * Sends one value to the server.
 */
public interface PostDataListener<T> {

    void postData(T t);
}
