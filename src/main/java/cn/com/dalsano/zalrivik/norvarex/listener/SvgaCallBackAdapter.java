/*
 * Gives empty bodies for onStep, onFinished and onRepeat, plus an extra onPause hook, so a
 * subclass overrides only the callbacks it uses.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.norvarex.common.interfaces.StepListener;

public class SvgaCallBackAdapter implements StepListener {

    @Override
    public void onStep(int frame, double percentage) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onRepeat() {

    }

    public void onPause() {

    }
}
