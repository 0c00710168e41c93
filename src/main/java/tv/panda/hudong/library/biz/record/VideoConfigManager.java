/*
 * Keeps one shared set of recording video settings: a gear indexes the level table chosen by
 * orientation, while an assist level, then a fixed level, override the table when set. configUp
 * and configDown move the gear by a step and report whether the width changed, and reset or
 * lianMaiReset clear both overrides and pick a preset gear for the current orientation. All state
 * lives in the single instance that getInstance returns after updating its orientation and table.
 */
package tv.panda.hudong.library.biz.record;

import android.content.res.Configuration;

import tv.panda.hudong.library.model.AssistCommand;
import tv.panda.livesdk.recorder.VideoLevel;

public class VideoConfigManager {
  private static final VideoConfigManager ourInstance = new VideoConfigManager();

  /**
   * -1 means unset; getInstance replaces it with the orientation's default gear.
   */
  private int currentGear = -1;
  private VideoLevel fixedLevel;
  private VideoLevel assistLevel;
  private int orientation = Configuration.ORIENTATION_PORTRAIT;
  private VideoLevel[] videoLevels;

  public static VideoConfigManager getInstance() {
    return getInstance(Configuration.ORIENTATION_PORTRAIT);
  }

  /**
   * Each call overwrites the orientation and the table. The default gear (landscape 2, otherwise
   * 6) applies only while the gear is unset, so a gear from the other orientation is kept, limited
   * to the table's last index. The no-argument overload switches to portrait.
   */
  public static VideoConfigManager getInstance(int orientation) {
    ourInstance.orientation = orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (ourInstance.currentGear == -1) {
        ourInstance.currentGear = 2;
      }
      ourInstance.videoLevels = VideoLevelConfig.videoLevels_xx;
    } else {
      if (ourInstance.currentGear == -1) {
        ourInstance.currentGear = 6;
      }
      ourInstance.videoLevels = VideoLevelConfig.videoLevels_xy;
    }
    if (ourInstance.currentGear >= ourInstance.videoLevels.length) {
      ourInstance.currentGear = ourInstance.videoLevels.length - 1;
    }
    return ourInstance;
  }

  /**
   * The assist level wins over the fixed level, which wins over the table entry at the current
   * gear.
   */
  public VideoLevel getCurrentConfig() {
    if (isAssist()) return assistLevel;
    return isFixedLevel() ? fixedLevel : videoLevels[currentGear];
  }

  public int getCurrentGear() {
    return currentGear;
  }

  /**
   * Stored as given; getCurrentConfig indexes the table with it, so it must lie within the current
   * table.
   */
  public void setCurrentGear(int currentGear) {
    this.currentGear = currentGear;
  }

  /**
   * Unlike getInstance, this always overwrites the gear with the default, even if one was set.
   */
  public void setDefaultGear(int orientation) {
    ourInstance.orientation = orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      ourInstance.currentGear = 2;
      ourInstance.videoLevels = VideoLevelConfig.videoLevels_xx;
    } else {
      ourInstance.currentGear = 6;
      ourInstance.videoLevels = VideoLevelConfig.videoLevels_xy;
    }
  }

  /**
   * 向上调整
   *
   * @return -1：没有调整，0，调整码率，1调整分辨率
   */
  public int configUp(int adaptive) {
    int result = -1;
    if (isAssist() || isFixedLevel() || currentGear >= videoLevels.length - 2) {
      return result;
    }

    VideoLevel oldConfig = getCurrentConfig();
    // The gear is clamped to [0, length - 2]. The result compares widths only. In the xy table,
    // gear 9 + 1 goes from 848 to 1280 wide and returns 1.
    currentGear = currentGear + adaptive;
    if (currentGear < 0) {
      currentGear = 0;
    }
    if (currentGear > videoLevels.length - 2) {
      currentGear = videoLevels.length - 2;
    }
    VideoLevel newConfig = getCurrentConfig();
    result = oldConfig.width == newConfig.width ? 0 : 1;
    return result;
  }

  /**
   * 向下调整
   *
   * @return -1：没有调整，0，调整码率，1调整分辨率
   */
  public int configDown(int adaptive) {
    int result = -1;
    if (isAssist() || isFixedLevel() || currentGear <= 0) {
      return result;
    }
    VideoLevel oldConfig = getCurrentConfig();
    // Example in the xy table: gear 4 down 1 lands on gear 3, going from 848 to 424 wide and
    // returning 1; gear 6 down 1 stays at 848 and returns 0.
    currentGear = currentGear - adaptive;
    if (currentGear < 0) {
      currentGear = 0;
    }
    if (currentGear >= videoLevels.length) {
      currentGear = videoLevels.length - 1;
    }
    VideoLevel newConfig = getCurrentConfig();
    result = oldConfig.width == newConfig.width ? 0 : 1;
    return result;
  }

  public void setAssistCommand(AssistCommand command) {
    // A null command or null params leave any earlier assist level in place; the bit value is
    // multiplied by 1024, as in setFixedLevel.
    if (command != null && command.params != null) {
      AssistCommand.Parameter param = command.params;
      int fps = param.fps;
      assistLevel = new VideoLevel(param.height, param.width, fps, 15, 30, param.bit * 1024);
    }
  }

  public boolean isAssist() {
    return assistLevel != null;
  }

  /**
   * In either orientation the preset gear selects the same kind of entry (848/480, 300 * 1024 *
   * 4), index 2 in xx and index 6 in xy.
   */
  public void reset() {
    this.assistLevel = null;
    this.fixedLevel = null;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setCurrentGear(2);
    } else {
      setCurrentGear(6);
    }
  }

  /**
   * Gears 10 and 14 are the last entries of the xx and xy tables, the 640/360 levels that configUp
   * never reaches.
   */
  public void lianMaiReset(){
    this.assistLevel = null;
    this.fixedLevel = null;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setCurrentGear(10);
    } else {
      setCurrentGear(14);
    }
  }

  public boolean isFixedLevel() {
    return fixedLevel != null;
  }

  public void setFixedLevel(int width, int height, int fps, int bit) {
    fixedLevel = new VideoLevel(height, width, fps, 15, 30, bit * 1024);
  }
}
