package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * the floating goods view was pinched away
 */
public interface OnPinchListener {

    void onPinch();
}
