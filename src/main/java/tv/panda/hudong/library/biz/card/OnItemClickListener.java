package tv.panda.hudong.library.biz.card;

import android.view.View;

/**
 * T is whatever each adapter hands back as the clicked row's data.
 */
public interface OnItemClickListener<T> {
	/**
	 * item被点击时的回调
	 *
	 * @param view     被点击view
	 * @param position 位置
	 * @param data     具体内容
	 */
	void onItemClick(View view, int position, T data);
}
