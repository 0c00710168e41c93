/*
 * Turns an option's vote count and the total into a whole-number percentage.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

public class ComputeVoteUtils {
	
	private float currentNum;
	private float totalNum;
	
	/**
	 * 构造函数
	 * @param currentNum 当前选项的票数
	 * @param totalNum 总票数
	 */
	public ComputeVoteUtils(float currentNum,float totalNum){
		this.currentNum = currentNum;
		this.totalNum = totalNum;
	}
	public ComputeVoteUtils() {
	}

	/**
	 * 计算百分比
	 */
	public int computeScale() {
		// For example, 1 of 3 gives 33.33, which rounds to 33. A total of 0 gives
		// Integer.MAX_VALUE for a positive count, and 0 for 0/0.
		return Math.round(currentNum * 100 / totalNum);
	}
	public int computeScale(float num1, float num2) {
		return Math.round(num1 * 100 / num2);
	}

	@Override
	public String toString() {
		return "round ==" + computeScale() + ", not round==" + currentNum * 100 / totalNum;
	}
}
