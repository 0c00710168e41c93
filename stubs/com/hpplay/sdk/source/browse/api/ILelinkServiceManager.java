/*
 * Stand-in for the Hpplay Lelink cast SDK (not served by any registry): finds cast receivers.
 */
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {
    void setLelinkSetting(LelinkSetting setting);

    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();
}
