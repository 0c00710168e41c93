package com.hpplay.link.util;

public interface DialogDismissCallBack {
    void onDismiss();
}
