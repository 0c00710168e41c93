package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

/** Stand-in for Matisse's OnSelectedListener. */
public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
