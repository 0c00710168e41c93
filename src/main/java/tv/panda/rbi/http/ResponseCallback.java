/*
 * Callback interface that takes a success flag, the URL and the result text, and returns a
 * boolean.
 */
package tv.panda.rbi.http;

public interface ResponseCallback {
	public boolean onResult(boolean isSuccess, String url, String result);
}
