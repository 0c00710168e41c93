/*
 * Decides per frame whether to drop it so output stays near a target rate, measuring the input
 * rate over windows of just over one second and capping output at target plus one per window.
 */
package tv.panda.hudong.library.biz.record;

import android.util.Log;

public class FPSHelper {
  private static final String TAG = "FPSHelper";
  /**
   * 目标fps
   */
  private int targetFPS;
  /**
   * 输出的fps
   */
  private int outputFPS;
  /**
   * 输入的fps
   */
  private int inputFPS;

  private int fpsIndex;
  private long lastTimeMillis;

  public void setFPS(int targetFPS) {
    this.targetFPS = targetFPS;
    this.inputFPS = targetFPS;
  }

  /**
   * 抛弃帧
   */
  public boolean discard() {
    boolean discard = false;
    long currentTimeMillis = System.currentTimeMillis();
    if (currentTimeMillis - lastTimeMillis > 1000) {
      inputFPS = fpsIndex;
      fpsIndex = 0;
      lastTimeMillis = currentTimeMillis;
      Log.e(TAG, "inputFPS: " + inputFPS);
      Log.e(TAG, "outputFPS: " + outputFPS);
      outputFPS = 0;
    }
    fpsIndex++;

    float delta = inputFPS - targetFPS;
    if (delta > 2) {
      // Example: input 30 and target 15 give delta 15 and factor 2.0, so every even frame index is
      // dropped, halving the rate.
      float factor = inputFPS / delta;
      if ((int) (fpsIndex % factor) == 0) discard = true;
    }

    // 防止帧率过大
    if (outputFPS >= (targetFPS + 1)) discard = true;
    if (!discard) outputFPS++;
    return discard;
  }
}
