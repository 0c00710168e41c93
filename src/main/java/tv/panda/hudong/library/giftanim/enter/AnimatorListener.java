/*
 * Receives the start of an animation, with its height, and its end.
 */
package tv.panda.hudong.library.giftanim.enter;

/**
 * 动画监听
 */
public interface AnimatorListener {

    void onAnimationStart(int height);

    void onAnimationEnd();

}
