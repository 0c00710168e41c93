/*
 * Receives a filter style, given as a single theme-name string.
 */
package tv.panda.callback;

public interface StringListener {
	void setFilterStyle(String themeName);
}
