package cn.com.dalsano.zalrivik.norvarex.domain.token;

/**
 * the app a news card links to: its package, download link and deep link
 */
public class TouTiaoRelate {
    public String packageName;
    public String downloadLink;
    public String tuneUpLink;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setTuneUpLink(String tuneUpLink) {
        this.tuneUpLink = tuneUpLink;
    }

    public String getTuneUpLink() {
        return tuneUpLink;
    }
}
