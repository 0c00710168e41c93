/*
 * Extends RefreshData with a reload that can also go back to top, plus a plain go-back-to-top.
 */
package tv.panda.hudong.library.protocol;

public interface RefreshDataAndBackTop extends RefreshData {

	void refreshData(boolean goBackTop);

	void goBackTop();

}
