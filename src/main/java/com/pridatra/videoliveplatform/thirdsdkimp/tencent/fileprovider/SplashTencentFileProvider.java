/*
 * Empty FileProvider subclass; all content URI handling is inherited from the support library
 * base.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.tencent.fileprovider;

import android.support.v4.content.FileProvider;

public class SplashTencentFileProvider extends FileProvider {}
