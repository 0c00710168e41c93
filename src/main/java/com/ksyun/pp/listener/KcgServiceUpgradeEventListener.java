/*
 * Callback pair marking an upgrade's start and its finish, with a boolean result.
 */
package com.ksyun.pp.listener;

public interface KcgServiceUpgradeEventListener {

    void onUpgradeStart();

    void onUpgradeFinish(boolean res);
}
