/*
 * Transport-neutral view of a finished response: status code, success flag, message, and a
 * nullable body with its length.
 */
package cn.com.norvarex.common.http.base;

import android.support.annotation.Nullable;

import java.io.InputStream;

public interface HttpResponse {

    @Nullable
    InputStream getContent();

    long getContentLength();

    boolean isSuccessful();

    int getStatusCode();

    @Nullable
    String getMessage();
}
