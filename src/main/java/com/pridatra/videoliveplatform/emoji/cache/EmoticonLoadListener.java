/*
 * Receives the outcome of each file in an emoticon download: an early notice when a file is
 * cached, and readiness or an error for the PNG and for the other file.
 */
package com.pridatra.videoliveplatform.emoji.cache;

import java.io.File;

public interface EmoticonLoadListener {

    void onFileCached(File file);

    void onPngFileReady(File file);

    void onOtherFileReady(File file);

    void onPngError(Exception e);

    void onOtherError(Exception e);
}
