/*
 * Stand-in for the Hpplay Lelink cast SDK (not served by any registry): browse results (resultCode 1 success, other failure).
 */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
