package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * asks for the next inserted video ad
 */
public interface INextWedgeListener {

    void onNext();
}
