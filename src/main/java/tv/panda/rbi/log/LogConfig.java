/*
 * Derives xlog paths from the application context: logs are written under files/xlogcatch, the
 * appender cache lives in the cache dir, and finished logs move to cache/upload before sending.
 */
package tv.panda.rbi.log;

import android.content.Context;

public class LogConfig {
    public String logDir;
    public String namePrefix;
    public String cacheDir;
    public String uploadDir;
    public String publicKey;

    public LogConfig(Context context) {
        this.logDir = context.getApplicationContext().getFilesDir() + "/xlogcatch";
        this.namePrefix = "";
        // Appending "" turns the File into its path string.
        this.cacheDir = context.getApplicationContext().getCacheDir() + "";
        this.uploadDir = context.getApplicationContext().getCacheDir() + "/upload";
        this.publicKey = "";
    }


    public String getCacheDir2() {
        return cacheDir;
    }

    public String getUploadDir() {
        return uploadDir;
    }


}
