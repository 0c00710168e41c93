package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * told when a count-down ends
 */
public interface OnTimeCountDownListener {

    void onFinish();
}
