package tv.panda.safewebview.lib;

import android.webkit.WebChromeClient;

/**
 * The web activities' WebChromeClient; they override title, file-chooser and progress callbacks.
 */
public class ChromeClient extends WebChromeClient {
}
