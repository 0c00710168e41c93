/*
 * Callbacks a banner host receives: refresh, page selection and scroll, size change, item
 * selection and color.
 */
package com.pridatra.videoliveplatform.view.bannerview;

public interface BannerPageListener{
	void onRefresh();
	void onPageSelected(int position);
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
	public void onPageSizeChanged(int w, int h);
	void onItemSelected(int position);
	void setColor(int color);
}
