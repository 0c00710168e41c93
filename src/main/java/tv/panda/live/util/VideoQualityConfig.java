/*
 * Lookup tables for video quality: frame rates, bitrates (multiples of 1024, e.g. 409600 = 400 ×
 * 1024, matching the k labels) and width/height pairs. Each accessor falls back to a fixed default
 * for any index outside its table. The tables have different lengths, so an index may be valid in
 * one table and fall back in another. The low-quality tables have no accessor here and are read
 * directly.
 */
package tv.panda.live.util;

public class VideoQualityConfig {


  /**
   * 帧率配置表
   */
  public static final double[] frameRateTable = new double[]{
      15,
      24,
      30, 30, 30, 30
  };

  /**
   * 码率配置表
   */
  public static final int[] bitrateTable = new int[]{
      409600,   //400k
      512000, 614400, 716800,
      819200,   //800k
      1024000,  //1000k
      1228800, 1433600,
      1638400,  //1600k
      1843200, 2048000, 2252800,
      2457600,  //2400k
      2662400, 2867200, 3072000, 3481600, 3686400, 3891200, 4096000 //4000
  };

  public static final int[][] resolutionTable = new int[][]{
      new int[]{424, 240},
      new int[]{848, 480}, new int[]{848, 480}, new int[]{960, 544},
      new int[]{1280, 720}, new int[]{1280, 720},
      new int[]{1920, 1088}
  };


  public static final double[] lowFrameRateTable = new double[]{
      15,
      24,
  };
  public static final int[] lowBitrateTable = new int[]{
      614400, //600k
      819200, //800k
      1228800 //1200k
  };
  public static final int[][] lowResolutionTable = new int[][]{
      new int[]{424, 240},
      new int[]{848, 480},
      new int[]{1280, 720}
  };

  /**
   * Out-of-range indexes give entry 4, {1280, 720}, so resolutionAt(-1) and resolutionAt(7) both
   * return it. The returned array is the table's own row, not a copy.
   */
  public static int[] resolutionAt(int index) {
    return index >= 0 && index < resolutionTable.length
        ? resolutionTable[index]
        : resolutionTable[4];
  }

  /**
   * Out-of-range indexes fall back to entry 9, which is 1843200.
   */
  public static int bitrateAt(int index) {
    return index >= 0 && index < bitrateTable.length
        ? bitrateTable[index]
        : bitrateTable[9];
  }

  /**
   * Out-of-range indexes fall back to entry 1, 24 frames per second, so frameRateAt(6) returns 24.
   */
  public static double frameRateAt(int index) {
    return index >= 0 && index < frameRateTable.length
        ? frameRateTable[index]
        : frameRateTable[1];
  }
}
