package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for Permission of the RxPermissions library (com.tbruyelle.rxpermissions2), which no
 * registry serves: one permission and whether it is granted.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
