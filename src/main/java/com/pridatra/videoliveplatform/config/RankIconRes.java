/*
 * Maps zero-based rank positions to drawable resource ids for several ranking displays. Each
 * getter checks the index against its own table and returns 0 for anything outside it, so callers
 * must read 0 as "no icon". For example, getDayRankIcon(0) gives the first day icon, but
 * getDayRankIcon(3) gives 0 because that table has three entries. The tables differ in length, so
 * the valid range depends on the getter.
 */
package com.pridatra.videoliveplatform.config;

import com.pridatra.videoliveplatform.R;

public class RankIconRes {

	/**
	 * Twenty entries, so getGiftRankIcon accepts indices 0 to 19.
	 */
	private static final int [] giftRankIcons = new int[]{
			R.drawable.gift_rank_01,
			R.drawable.gift_rank_02,
			R.drawable.gift_rank_03,
			R.drawable.gift_rank_04,
			R.drawable.gift_rank_05,
			R.drawable.gift_rank_06,
			R.drawable.gift_rank_07,
			R.drawable.gift_rank_08,
			R.drawable.gift_rank_09,
			R.drawable.gift_rank_10,
			R.drawable.gift_rank_11,
			R.drawable.gift_rank_12,
			R.drawable.gift_rank_13,
			R.drawable.gift_rank_14,
			R.drawable.gift_rank_15,
			R.drawable.gift_rank_16,
			R.drawable.gift_rank_17,
			R.drawable.gift_rank_18,
			R.drawable.gift_rank_19,
			R.drawable.gift_rank_20

	};

	/**
	 * Three entries each for the day, week and total tables below, so indices 0 to 2.
	 */
	private static final int[] giftRankDayIcons = new int[]{
			R.drawable.gift_rank_day_01,
			R.drawable.gift_rank_day_02,
			R.drawable.gift_rank_day_03,
	};

	private static final int[] giftRankWeekIcons = new int[]{
			R.drawable.gift_rank_week_01,
			R.drawable.gift_rank_week_02,
			R.drawable.gift_rank_week_03,
	};

	private static final int[] giftRankTotalIcons = new int[]{
			R.drawable.gift_rank_total_01,
			R.drawable.gift_rank_total_02,
			R.drawable.gift_rank_total_03,
	};
    
    private static final int[] rankScoreIcons = new int[]{
    	R.drawable.rank_score1,
    	R.drawable.rank_score2,
    	R.drawable.rank_score3,    		
    };

	/**
	 * Nine entries, read through getPayRankIcon with a string index from 0 to 8.
	 */
	private static final int[] payRankIcons = new int[]{
			R.drawable.pay_rank_01,
			R.drawable.pay_rank_02,
			R.drawable.pay_rank_03,
			R.drawable.pay_rank_04,
			R.drawable.pay_rank_05,
			R.drawable.pay_rank_06,
			R.drawable.pay_rank_07,
			R.drawable.pay_rank_08,
			R.drawable.pay_rank_09,
	};

	private static final int[] weekStarIndexIcons = new int[]{
			R.drawable.rank_weekstar_index1,
			R.drawable.rank_weekstar_index2,
			R.drawable.rank_weekstar_index3,
	};

	private static final int[] weekStarAvatarIcons = new int[]{
			R.drawable.rank_weekstar_avatar1,
			R.drawable.rank_weekstar_avatar2,
			R.drawable.rank_weekstar_avatar3,
	};

	private static final int[] heroRankIcons = new int[]{
			R.drawable.hero_rank_1,
			R.drawable.hero_rank_2,
			R.drawable.hero_rank_3,
	};

	public static int getWeekRankIcon(int iIndex) {
		if (iIndex < 0 || iIndex >= giftRankWeekIcons.length) {
			return 0;
		}
		return giftRankWeekIcons[iIndex];
	}

	public static int getTotalRankIcon(int iIndex) {
		if (iIndex < 0 || iIndex >= giftRankTotalIcons.length) {
			return 0;
		}
		return giftRankTotalIcons[iIndex];
	}

	public static int getDayRankIcon(int iIndex) {
		if (iIndex < 0 || iIndex >= giftRankDayIcons.length) {
			return 0;
		}
		return giftRankDayIcons[iIndex];
	}
	
	/**
	 * Three entries, so any index from 3 upward returns 0.
	 */
	public static int getRankScoreIcon(int iIndex) {
		if (iIndex < 0 || iIndex >= rankScoreIcons.length) {
			return 0;
		}
		return rankScoreIcons[iIndex];		
	}
	
	public static int getGiftRankIcon(int iIndex) {
		if (iIndex < 0 || iIndex >= giftRankIcons.length) {
			return 0;
		}
		return giftRankIcons[iIndex];
	}

	/**
	 * The string is parsed as a decimal number and used directly as a zero-based index. Null,
	 * non-numeric or overflowing text is caught and leaves -1, which returns 0. For example, "0"
	 * gives the first entry, "8" the last, and "9" gives 0.
	 */
	public static int getPayRankIcon(String rank) {
		int iIndex = -1;
		try {
			iIndex = Integer.parseInt(rank);
		}
		catch (Exception e) {

		}

		if (iIndex < 0 || iIndex >= payRankIcons.length) {
			return 0;
		}
		return payRankIcons[iIndex];
	}

	public static int getWeekStarIndexIcon(int iIndex) {
		if (iIndex < 0 || iIndex >= weekStarIndexIcons.length) {
			return 0;
		}
		return weekStarIndexIcons[iIndex];
	}

	public static int getWeekStarAvatarIcon(int iIndex) {
		if (iIndex < 0 || iIndex >= weekStarAvatarIcons.length) {
			return 0;
		}
		return weekStarAvatarIcons[iIndex];
	}
}
