/*
 * Contract for a component that reloads its data when asked.
 */
package tv.panda.hudong.library.protocol;

public interface RefreshData {
	void refreshData();

}
