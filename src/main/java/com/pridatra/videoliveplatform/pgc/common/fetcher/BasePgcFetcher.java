/*
 * Abstract base for fetchers whose request type is Void and whose result is a RoomList; subclasses
 * supply the rest.
 */
package com.pridatra.videoliveplatform.pgc.common.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomList;

public abstract class BasePgcFetcher extends BaseRetrofitFetcher<Void, RoomList> {

    protected BasePgcFetcher() {
        super(null);
    }

}
