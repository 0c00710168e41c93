/*
 * Progress listener that reports an int step and a double count, then a finish or a repeat.
 */
package cn.com.norvarex.common.interfaces;

public interface StepListener {

    void onStep(int steps, double count);

    void onFinished();

    void onRepeat();

}
