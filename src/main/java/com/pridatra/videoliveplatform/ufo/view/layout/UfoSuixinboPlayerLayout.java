/*
 * Plays a two-camera game stream through the iLive SDK inside an AVRootView, driven by a state
 * number from the live-room listener. The flow starts in state 2, which asks the presenter for
 * room info. A successful response is stored and, in state 3 or 4, triggers enterRoom. If the SDK
 * is not logged in, enterRoom logs in with the first account; otherwise it binds both cameras and
 * joins. onLiveError with code 0 also binds and joins. Failures and disconnects call
 * openUfo(title, roomId, false) and report the error code. State 0 hides the view and leaves the
 * room.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.ufo.contract.SuixinboContract;
import com.pridatra.videoliveplatform.ufo.data.net.request.JoinRoomRequest;
import com.pridatra.videoliveplatform.ufo.data.model.ReportEvent;
import com.pridatra.videoliveplatform.ufo.data.model.RoomData;
import com.pridatra.videoliveplatform.ufo.presenter.SuixinboPresenterImpl;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.livesdk.ILVLiveManager;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.AccountManager;

public class UfoSuixinboPlayerLayout extends MvpFrameLayout
        implements SuixinboContract.SuixinboPlayerView, ILiveRoomOption.onRoomDisconnectListener {

	protected VideoLiveApplication app;
	protected AccountManager accountManager;
	private RoomData roomData;
	/**
	 * Set in the sub-view callback and cleared by exitRoom; swaps are ignored while it is false.
	 */
	private boolean subViewsCreated;

	protected int state;
	protected UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener;

	private AVRootView rootView;

	@Override
	public MvpPresenter createPresenter() {
		return newPresenter();
	}

	/**
	 * Numeric form of the room id, used as the join room number; it stays 0 when the id cannot be
	 * parsed.
	 */
	private int uid = 0;
	private String title = "";
	private String roomId = "";

	@Override
	public SuixinboContract.SuixinboPresenter getPresenter() {
		return (SuixinboContract.SuixinboPresenter) super.getPresenter();
	}

	public UfoSuixinboPlayerLayout(Context context) {
		super(context);
		initLayout(getLayoutResId());
	}

	public UfoSuixinboPlayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(getLayoutResId());
	}

	public UfoSuixinboPlayerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(getLayoutResId());
	}

	public int getLayoutResId() {
		return R.layout.room_layout_suixinbo_player_ufo;
	}

	public void initLayout(@LayoutRes int layoutId) {
		
		// Requires the application object to be a VideoLiveApplication; it is also passed to the
		// presenter.
		app = (VideoLiveApplication) this.getContext().getApplicationContext();
		accountManager = app.getAccountManager();
		
		inflate(this.getContext(), layoutId, this);

		rootView = (AVRootView) findViewById(R.id.av_root_view);
        // Registers this root view with the ILVLiveManager singleton as the video surface that
        // video is rendered into.
        ILVLiveManager.getInstance().setAvVideoView(rootView);
        rootView.setAutoOrientation(false);
        rootView.setGravity(0);
        rootView.setSubMarginY(0);
        rootView.setSubMarginX(0);
        rootView.setSubPadding(0);
        // When the SDK creates its sub-views, each of indices 0 to 9 is sized to this layout's
        // width and height at that moment, without rotation and scaled to fit.
        rootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
			
			@Override
			public void onSubViewCreated() {
				final int width = getWidth();
	            final int height = getHeight();
				for ( int i = 0; i < 10; ++i ) {
	                final AVVideoView subView = rootView.getViewByIndex( i );
	                subView.setPosWidth( width );
	                subView.setPosHeight( height );
	                subView.setRotate( false );
	                subView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
	            }
				subViewsCreated = true;
			}
		});
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Room values are copied once per attach, so the listener must be set before the view is
		// attached.
		if (liveRoomListener != null) {
			title = liveRoomListener.getUfoType();
			roomId = liveRoomListener.getRoomId();
			state = liveRoomListener.getState();
			
			try { 
				// The room id is read again and parsed: "1024" gives uid 1024, while "abc" leaves
				// uid at its previous value.
				uid = Integer.parseInt(liveRoomListener.getRoomId());
		    } catch(NumberFormatException nfe) { 
		       // not numeric, keep the default
		    }
		}
	}

	@Override
	public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
		this.liveRoomListener = listener;
	}

	@Override
	public void onFullscreenChanged(boolean fullscreen) {
	}

	@Override
	public void onRoomLoaded() {
	}

	@Override
	public void resumeRoom() {
		// Forwards the host lifecycle to the ILiveRoomManager singleton; pauseRoom below does the
		// same for pause.
		ILiveRoomManager.getInstance().onResume();
	}

	@Override
	public void pauseRoom() {
		ILiveRoomManager.getInstance().onPause();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void exitRoom() {
		// The flag is cleared first so later swap requests are ignored. The user views are then
		// cleared, and quitRoom runs with no callback.
		subViewsCreated = false;

        rootView.clearUserView();

		ILVLiveManager.getInstance().quitRoom(null);
	}

	@Override
	public void onEnterRoomState(EnterRoomState roomInfo, boolean enterOK, boolean needKick) {
	}

	@Override
	public void onRoomInfoLoaded(FetcherResponse<RoomData> response) {
		// Success needs errno 0, non-null data and at least one account, because enterRoom logs in
		// with accounts.get(0). Any other response reopens the room through openUfo, and does
		// nothing when no listener is set.
		if (response != null && response.errno == 0 && response.data != null
				&& response.data.accounts.size() > 0) {

			roomData = response.data;
			// Entering happens here only if the state is already 3 or 4. Otherwise the stored data
			// waits for onStateChanged(3).
			if (state == 3 || state == 4) {
				enterRoom();
			}

		} else if (liveRoomListener != null) {
			liveRoomListener.openUfo(title, roomId, false);
		}
	}

	@Override
	public void onRoomInfoUpdated(FetcherResponse<RoomData> response) {
		// Replaces the stored data on success only; it never enters the room, and a failed update
		// keeps the previous data.
		if (response != null && response.errno == 0 && response.data != null
				&& response.data.accounts.size() > 0) {
			roomData = response.data;
		}
	}

	@Override
	public void onStateChanged(int state) {
		this.state = state;
		// State 3 shows the view and enters once room data exists. If the data arrives later,
		// onRoomInfoLoaded enters instead, because the state is then 3.
		if (3 == state) {
			setVisibility(View.VISIBLE);
			if (roomData != null && roomData.accounts.size() > 0) {
				enterRoom();
			}
		} else if (2 == state) {
			// Room info is requested in state 2 only while no data has been stored yet. The shown
			// code never resets roomData to null, so the request is made at most until a response
			// succeeds.
			if (roomData == null) {
				getPresenter().loadRoomInfo(new JoinRoomRequest(title, roomId));
			}
		} else if (state == 0) {
			// State 0 hides the player and asks the presenter to leave the room.
			setVisibility(View.GONE);
			getPresenter().leaveRoom(true, null);
		}
	}

	@Override
	public void onLiveError(String m, final int ec, String em) {
		// Code 0 counts as success and goes straight to binding and joining the room.
		if (ec == 0) {
			bindVideoViews();
		} else {
			// For example, m "login" and em "timeout" give "mdl:login | em:timeout", which is sent
			// as the report detail.
			final String em2 = "mdl:" + m + " | em:" + em;

			// The fallback runs 500 ms later on the UI thread, and the listener is checked only
			// when the runnable runs.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (liveRoomListener != null) {
						liveRoomListener.openUfo(title, roomId, false);

						ReportEvent.ReportParams params = new ReportEvent.ReportParams("ilive", String.valueOf(ec), em2);
						liveRoomListener.applyUfoParams(params);
					}
				}
			}, 500);
		}
	}

	@Override
	public void onModuleStatus(String m, String device, boolean available) {

	}

	@Override
	public void onSwapView(int oldIndex, int newIndex) {
		// Once sub-views exist, this always swaps views 0 and 1, whatever indices are passed in.
		if (subViewsCreated) {
			rootView.swapVideoView(0, 1);
		}
	}

	public SuixinboContract.SuixinboPresenter newPresenter() {
		return new SuixinboPresenterImpl(app, this);
	}

	@Override
	public void onRoomDisconnect(int errCode, String errMsg) {
		// Same fallback and "ilive" report as a failed onLiveError, but it runs immediately
		// instead of after a delay.
		if (liveRoomListener != null) {
			liveRoomListener.openUfo(title, roomId, false);

			ReportEvent.ReportParams params = new ReportEvent.ReportParams("ilive", String.valueOf(errCode), errMsg);
			liveRoomListener.applyUfoParams(params);
		}
	}

	/**
	 * Callers call this only after checking that roomData holds at least one account.
	 */
	private void enterRoom() {
		if (ILiveLoginManager.getInstance().isLogin()) {
			bindVideoViews();
		} else {
			getPresenter().login(roomData.accounts.get(0).identifier,
					roomData.accounts.get(0).userSig);
		}		
	}
	
	private void bindVideoViews() {
		if ( roomData != null ) {
			// The main camera id is bound to view 0 and the sub camera id to view 1, then the room
			// is joined with uid as the room number.
			rootView.bindIdAndView(0, 1, roomData.cameras.mainId);
			rootView.bindIdAndView(1, 1, roomData.cameras.subId);

			getPresenter().joinRoom("", uid, "Guest");
		}
	}
}
