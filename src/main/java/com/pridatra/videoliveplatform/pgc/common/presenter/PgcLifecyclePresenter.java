package com.pridatra.videoliveplatform.pgc.common.presenter;

import com.pridatra.videoliveplatform.pgc.common.contract.RoomContract;

public class PgcLifecyclePresenter extends RoomContract.RoomPresenter {
	/**
	 * Empty subscribe: no streams are wired and the parent's subscribe is not called.
	 */
	@Override
	protected void subscribe(rx.subscriptions.CompositeSubscription sub) {

	}
}
