/*
 * Holds two fixed tables of video levels: VideoConfigManager uses xx for landscape and xy for
 * portrait, with the gear as the index. Within each table the entries move from smaller to larger
 * sizes up to 1280/720, with the last value increasing inside each size, and a separate 640/360
 * level sits at the end.
 */
package tv.panda.hudong.library.biz.record;

import tv.panda.livesdk.recorder.VideoLevel;

public class VideoLevelConfig {

  /**
   * 11 entries: default gear 2 and lianMaiReset gear 10; configUp stops at index 9.
   */
  public static final VideoLevel[] videoLevels_xx = new VideoLevel[] {
      new VideoLevel(848, 480, 15, 15, 30, 200 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 250 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 300 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 350 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 400 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 450 * 1024 * 4),
      new VideoLevel(1280, 720, 15, 15, 30, 400 * 1024 * 4),
      new VideoLevel(1280, 720, 15, 15, 30, 450 * 1024 * 4),
      new VideoLevel(1280, 720, 15, 15, 30, 500 * 1024 * 4),
      new VideoLevel(1280, 720, 15, 15, 30, 625 * 1024 * 4),
      new VideoLevel(640, 360, 15, 15, 15, 200 * 1024 * 4),
      };
  /**
   * 15 entries: default gear 6 and lianMaiReset gear 14; configUp stops at index 13.
   */
  public static final VideoLevel[] videoLevels_xy = new VideoLevel[] {
      new VideoLevel(424, 240, 15, 15, 30, 150 * 1024 * 4),
      new VideoLevel(424, 240, 15, 15, 30, 175 * 1024 * 4),
      new VideoLevel(424, 240, 15, 15, 30, 200 * 1024 * 4),
      new VideoLevel(424, 240, 15, 15, 30, 225 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 200 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 250 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 300 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 350 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 400 * 1024 * 4),
      new VideoLevel(848, 480, 15, 15, 30, 450 * 1024 * 4),
      new VideoLevel(1280, 720, 15, 15, 30, 400 * 1024 * 4),
      new VideoLevel(1280, 720, 15, 15, 30, 450 * 1024 * 4),
      new VideoLevel(1280, 720, 15, 15, 30, 500 * 1024 * 4),
      new VideoLevel(1280, 720, 15, 15, 30, 625 * 1024 * 4),
      new VideoLevel(640, 360, 15, 15, 15,  200 * 1024 * 4),
  };

}
