package cn.com.norvarex.common.interfaces;

/**
 * Callback that delivers one result as a pair of key and value strings.
 */
public interface PairCallback {

    void onResult(String onKey, String onValue);

}
