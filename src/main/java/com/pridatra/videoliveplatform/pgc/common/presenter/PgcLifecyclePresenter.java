package com.pridatra.videoliveplatform.pgc.common.presenter;

import com.pridatra.videoliveplatform.pgc.common.contract.RoomContract;

public class PgcLifecyclePresenter extends RoomContract.RoomPresenter {
	/**
	 * Empty bindSubscriptions: no streams are wired and the parent's is not called.
	 */
	@Override
	protected void bindSubscriptions(rx.subscriptions.CompositeSubscription sub) {

	}
}
