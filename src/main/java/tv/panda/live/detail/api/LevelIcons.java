/*
 * Maps numeric user levels, capital levels and ranks to drawable resource ids through fixed
 * tables. Every lookup clamps its index, so out-of-range input returns the nearest end icon
 * instead of throwing. The level tables are indexed from 0, while the rank badge lookup takes a
 * 1-based rank. The Max and Count methods expose the table bounds, so callers need not hard-code
 * 20 or 45.
 */
package tv.panda.live.detail.api;

import tv.panda.live.detail.R;

public class LevelIcons {

    /**
     * Holds nine groups of five, each group ordered from suffix 05 down to 01, in the tier order
     * given by the inline labels. The last group has no label.
     */
    private static final int[] giftRankIcons = new int[]
      {
        /* 青铜 */
        R.drawable.pl_libres_gift_rank_qingtong05, R.drawable.pl_libres_gift_rank_qingtong04, R.drawable.pl_libres_gift_rank_qingtong03, R.drawable.pl_libres_gift_rank_qingtong02, R.drawable.pl_libres_gift_rank_qingtong01
        /* 白银 */
        , R.drawable.pl_libres_gift_rank_baiyin05, R.drawable.pl_libres_gift_rank_baiyin04, R.drawable.pl_libres_gift_rank_baiyin03, R.drawable.pl_libres_gift_rank_baiyin02, R.drawable.pl_libres_gift_rank_baiyin01
        /* 黄金 */
        , R.drawable.pl_libres_gift_rank_huangjin05, R.drawable.pl_libres_gift_rank_huangjin04, R.drawable.pl_libres_gift_rank_huangjin03, R.drawable.pl_libres_gift_rank_huangjin02, R.drawable.pl_libres_gift_rank_huangjin01
        /* 铂金 */
        , R.drawable.pl_libres_gift_rank_bojin05, R.drawable.pl_libres_gift_rank_bojin04, R.drawable.pl_libres_gift_rank_bojin03, R.drawable.pl_libres_gift_rank_bojin02, R.drawable.pl_libres_gift_rank_bojin01
        /* 钻石 */
        , R.drawable.pl_libres_gift_rank_zuanshi05, R.drawable.pl_libres_gift_rank_zuanshi04, R.drawable.pl_libres_gift_rank_zuanshi03, R.drawable.pl_libres_gift_rank_zuanshi02, R.drawable.pl_libres_gift_rank_zuanshi01
        /* 宗师 */
        , R.drawable.pl_libres_gift_rank_zongshi05, R.drawable.pl_libres_gift_rank_zongshi04, R.drawable.pl_libres_gift_rank_zongshi03, R.drawable.pl_libres_gift_rank_zongshi02, R.drawable.pl_libres_gift_rank_zongshi01
        /* 王者 */
        , R.drawable.pl_libres_gift_rank_wangzhe05, R.drawable.pl_libres_gift_rank_wangzhe04, R.drawable.pl_libres_gift_rank_wangzhe03, R.drawable.pl_libres_gift_rank_wangzhe02, R.drawable.pl_libres_gift_rank_wangzhe01
        /* 至尊 */
        , R.drawable.pl_libres_gift_rank_zhizun05, R.drawable.pl_libres_gift_rank_zhizun04, R.drawable.pl_libres_gift_rank_zhizun03, R.drawable.pl_libres_gift_rank_zhizun02, R.drawable.pl_libres_gift_rank_zhizun01
        , R.drawable.pl_libres_gift_rank_shishi05, R.drawable.pl_libres_gift_rank_shishi04, R.drawable.pl_libres_gift_rank_shishi03, R.drawable.pl_libres_gift_rank_shishi02, R.drawable.pl_libres_gift_rank_shishi01
      };
  /**
   * Holds twenty-one entries, so the valid levels are 0 through 20, and the entry at index n is
   * the level n icon.
   */
  private static final int[] levelIcons = new int[]
      {
          R.drawable.pl_libres_level0
          , R.drawable.pl_libres_level1
          , R.drawable.pl_libres_level2
          , R.drawable.pl_libres_level3
          , R.drawable.pl_libres_level4
          , R.drawable.pl_libres_level5
          , R.drawable.pl_libres_level6
          , R.drawable.pl_libres_level7
          , R.drawable.pl_libres_level8
          , R.drawable.pl_libres_level9
          , R.drawable.pl_libres_level10
          , R.drawable.pl_libres_level11
          , R.drawable.pl_libres_level12
          , R.drawable.pl_libres_level13
          , R.drawable.pl_libres_level14
          , R.drawable.pl_libres_level15
          , R.drawable.pl_libres_level16
          , R.drawable.pl_libres_level17
          , R.drawable.pl_libres_level18
          , R.drawable.pl_libres_level19
          , R.drawable.pl_libres_level20
      };
  /**
   * Holds forty-five badges in nine tiers of five. Within a tier the suffix runs from 5 down to 1,
   * so rank 1 is qingtong_5, rank 5 is qingtong_1 and rank 6 is baiyin_5.
   */
  private static final int[] rankBadgeIcons = new int[]
      {
          R.drawable.pl_libres_qingtong_5
          , R.drawable.pl_libres_qingtong_4
          , R.drawable.pl_libres_qingtong_3
          , R.drawable.pl_libres_qingtong_2
          , R.drawable.pl_libres_qingtong_1
          , R.drawable.pl_libres_baiyin_5
          , R.drawable.pl_libres_baiyin_4
          , R.drawable.pl_libres_baiyin_3
          , R.drawable.pl_libres_baiyin_2
          , R.drawable.pl_libres_baiyin_1
          , R.drawable.pl_libres_huangjin_5
          , R.drawable.pl_libres_huangjin_4
          , R.drawable.pl_libres_huangjin_3
          , R.drawable.pl_libres_huangjin_2
          , R.drawable.pl_libres_huangjin_1
          , R.drawable.pl_libres_bojin_5
          , R.drawable.pl_libres_bojin_4
          , R.drawable.pl_libres_bojin_3
          , R.drawable.pl_libres_bojin_2
          , R.drawable.pl_libres_bojin_1
          , R.drawable.pl_libres_zhuanshi_5
          , R.drawable.pl_libres_zhuanshi_4
          , R.drawable.pl_libres_zhuanshi_3
          , R.drawable.pl_libres_zhuanshi_2
          , R.drawable.pl_libres_zhuanshi_1
          , R.drawable.pl_libres_zongshi_5
          , R.drawable.pl_libres_zongshi_4
          , R.drawable.pl_libres_zongshi_3
          , R.drawable.pl_libres_zongshi_2
          , R.drawable.pl_libres_zongshi_1
          , R.drawable.pl_libres_wangzhe_5
          , R.drawable.pl_libres_wangzhe_4
          , R.drawable.pl_libres_wangzhe_3
          , R.drawable.pl_libres_wangzhe_2
          , R.drawable.pl_libres_wangzhe_1
          , R.drawable.pl_libres_zhizun_5
          , R.drawable.pl_libres_zhizun_4
          , R.drawable.pl_libres_zhizun_3
          , R.drawable.pl_libres_zhizun_2
          , R.drawable.pl_libres_zhizun_1
          , R.drawable.pl_libres_shishi_5
          , R.drawable.pl_libres_shishi_4
          , R.drawable.pl_libres_shishi_3
          , R.drawable.pl_libres_shishi_2
          , R.drawable.pl_libres_shishi_1

  };
  /**
   * Public and indexed like levelIcons, with 21 capital-level entries. Its first two entries are
   * the drawables HostLevelExpandLayout uses as its defaults.
   */
  public static final int[] capitalLevelIcons = new int[]
      {
          R.drawable.pl_libres_capital_level_0
          , R.drawable.pl_libres_capital_level_1
          , R.drawable.pl_libres_capital_level_2
          , R.drawable.pl_libres_capital_level_3
          , R.drawable.pl_libres_capital_level_4
          , R.drawable.pl_libres_capital_level_5
          , R.drawable.pl_libres_capital_level_6
          , R.drawable.pl_libres_capital_level_7
          , R.drawable.pl_libres_capital_level_8
          , R.drawable.pl_libres_capital_level_9
          , R.drawable.pl_libres_capital_level_10
          , R.drawable.pl_libres_capital_level_11
          , R.drawable.pl_libres_capital_level_12
          , R.drawable.pl_libres_capital_level_13
          , R.drawable.pl_libres_capital_level_14
          , R.drawable.pl_libres_capital_level_15
          , R.drawable.pl_libres_capital_level_16
          , R.drawable.pl_libres_capital_level_17
          , R.drawable.pl_libres_capital_level_18
          , R.drawable.pl_libres_capital_level_19
          , R.drawable.pl_libres_capital_level_20
      };

    /**
     * 等级图标
     */
    public static int getLevelIcon(int level) {
        // Clamps to 0..20, so -3 returns the level 0 icon and 25 returns the level 20 icon.
        if (level < 0)
            level = 0;
        if (level >= levelIcons.length)
            level = levelIcons.length - 1;
        // After clamping, the index is always inside the array, so level input cannot cause an
        // ArrayIndexOutOfBoundsException.
        return levelIcons[level];
    }

    // 用户等级图标最大值索引
    public static int getLevelMax() {
        // Returns 20, the highest index getLevelIcon maps without clamping.
        return levelIcons.length - 1;
    }

    /**
     * 段位徽章
     */
    public static int getRankBadge(int rank) {
        // Clamps to 1..45 before subtracting one. 0 and -2 both give the first badge, 45 gives
        // shishi_1, and 99 is treated as 45.
        if (rank < 1)
            rank = 1;
        if (rank > rankBadgeIcons.length)
            rank = rankBadgeIcons.length;
        return rankBadgeIcons[rank - 1];
    }

    /**
     * 徽章数
     */
    public static int getRankBadgeCount(){
        // Returns 45; valid ranks for getRankBadge run from 1 up to this count inclusive.
        return rankBadgeIcons.length;
    }

    /**
     * 主播等级
     */
    public static int getCapitalLevelIcon(int level) {
        // Clamps the same way as getLevelIcon; for example, 30 returns capital level 20 and -1
        // returns capital level 0.
        if (level < 0) level = 0;
        if (level >= capitalLevelIcons.length) level = capitalLevelIcons.length - 1;
        return capitalLevelIcons[level];
    }

    // 主播等级图标最大值索引
    public static int getCapitalLevelMax() {
        // Returns 20, the top capital level index.
        return capitalLevelIcons.length - 1;
    }

}
