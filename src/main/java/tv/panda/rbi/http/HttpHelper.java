/*
 * Declares HTTP operations that report success as a boolean. Text replies are appended to a
 * caller-supplied StringBuffer, and downloaded bytes go into a ByteArrayOutputStream.
 */
package tv.panda.rbi.http;

import java.io.ByteArrayOutputStream;

public interface HttpHelper {
	public boolean get(String strUrl, StringBuffer strResult);
	public boolean download(String strUrl, ByteArrayOutputStream baos);
	public boolean upload(String strUrl, String filePath, StringBuffer strResult);
	public boolean uploadFiles(String strUrl, String filePath, StringBuffer strResult);
	public boolean post(String strUrl, String params, StringBuffer strResult);
}
