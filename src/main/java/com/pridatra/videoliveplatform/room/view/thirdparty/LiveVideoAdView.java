/*
 * Hosts a third-party video ad SDK view inside the live room and connects it to the room's
 * managers and listeners. init stores the user id and category and installs
 * VideoAdProviderAdapter. The adapter's builders give the SDK the screen-derived video sizes,
 * playback callbacks, login info, widget click and show handlers, and loader classes. The playback
 * callbacks set adPlaying, notify the VideoAdManager and toggle the corp ad. pauseAd, resumeAd and
 * setAudioOnly drive start and stop, and the flags resumeBlocked and resumeAfterPause shape how
 * later callbacks and isShowing behave.
 */
package com.pridatra.videoliveplatform.room.view.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.com.norvarex.common.bean.UserInfo2;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.image.ImageLoader;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.interfaces.CloseListener;
import cn.com.norvarex.common.interfaces.LongClickListener;
import cn.com.norvarex.common.interfaces.Marker;
import cn.com.norvarex.common.interfaces.PlatformLoginInterface;
import cn.com.norvarex.common.interfaces.ShowListener;
import cn.com.norvarex.common.listener.WedgeListener;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.svga.view.NorvarexSvgaImageView;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoOsAdapter;
import cn.com.zalrivik.pub.huyu.HuYuUserListener;
import cn.com.zalrivik.pub.live.VideoLiveView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.ad.VideoAdLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.videoliveplatform.AppServices;

import java.lang.ref.WeakReference;

public class LiveVideoAdView extends VideoLiveView {

	private VideoAdLayout.VideoAdManager adManager;
	private LiveRoomLayout.RoomEventListener liveRoomListener;
	private PandaPlayerContainerLayout.PandaPlayerEventListener playerListener;

	AppServices app;
	private UserInfo2 adInfo;

	private String userId = "";
	/**
	 * The larger and the smaller screen dimension in pixels, so the sizes given to the SDK do not
	 * depend on the current orientation.
	 */
	private int maxScreenSize = 0;
	private int minScreenSize = 0;
	/**
	 * Height of the vertical non-fullscreen ad; it defaults to the mini player dimension and can
	 * be changed through setViewHeight.
	 */
	private int viewHeight = 0;
	/**
	 * resumeBlocked is set by pauseAd and cleared by resumeAd. While it is set, each start
	 * callback is followed 10 ms later by stop().
	 */
	private volatile boolean resumeBlocked = false;
	private volatile boolean adPlaying = false;
	/**
	 * Returned to the adapter through isShowing(). resumeAd sets it, and leaving audio-only mode
	 * clears it.
	 */
	private boolean resumeAfterPause = false;
	/**
	 * Held weakly; the click handler casts it to Activity to open URLs, so it must be an Activity
	 * for links to open.
	 */
	private WeakReference<Context> contextRef;
	private VideoAdProviderAdapter adProviderAdapter;

	public LiveVideoAdView(Context context) {
		super(context);
		app = (AppServices) getContext().getApplicationContext();
		contextRef = new WeakReference<>(context);
		readScreenSize(context);
	}

	public LiveVideoAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		app = (AppServices) getContext().getApplicationContext();
		contextRef = new WeakReference<>(context);
		readScreenSize(context);
	}

	public LiveVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		app = (AppServices) getContext().getApplicationContext();
		contextRef = new WeakReference<>(context);
		readScreenSize(context);
	}

	/**
	 *  初始化视频广告
	 * @param userid 用户id
	 * @param cate 分类id
     */
	public void init(String userid, String cate) {
		// Must run before the adapter reports anything: the click and show handlers read
		// adInfo.birthday, the field the SDK takes the category from.
		userId = userid;
		adInfo = new UserInfo2();
		adInfo.birthday = cate;
		// A new adapter is created on every call, so calling init again replaces the adapter given
		// to the SDK.
		adProviderAdapter = new VideoAdProviderAdapter();
		setVideoOSAdapter(adProviderAdapter);
	}

	/**
	 * 切换纯音频模式
	 */
	public void setAudioOnly(boolean soundOnly) {
		if (soundOnly) {
			// Turning audio-only on stops the ad without touching resumeBlocked or
			// resumeAfterPause.
			stop();
		} else {
			// Cleared before start() so that isShowing() reports false for this start.
			resumeAfterPause = false;
			start();
		}
	}

	public void setVideoAdManager(VideoAdLayout.VideoAdManager videoAdManager) {
		adManager = videoAdManager;
	}

	public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomListener) {
		this.liveRoomListener = liveRoomListener;
	}

	public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener playerListener) {
		this.playerListener = playerListener;
	}

	/**
	 * Resumes the SDK view, then stops it again when the VideoAdManager reports that video is
	 * playing.
	 */
	public void onResume() {
		resume();
		if (adManager != null && adManager.isVideoPlaying()) {
			stop();
		}
	}

	public void onPause() {
		// Re-sends onAdPlaying to the manager only if the ad was playing when the host paused.
		if (adPlaying && adManager != null) {
			adManager.onAdPlaying();
		}
	}

	/**
	 * 开始播放视频广告
	 */
	public void resumeAd() {
		// Cleared before start() so that the start callback does not schedule the delayed stop().
		resumeBlocked = false;
		// Without a manager, or while its video plays, nothing starts, although resumeBlocked has
		// already been cleared.
		if (adManager != null && !adManager.isVideoPlaying()) {
			resumeAfterPause = true;
			start();
		}
	}

	/**
	 * 停止视频广告
	 */
	public void pauseAd() {
		// Set before stop(), so a start callback that still arrives afterwards is followed by a
		// delayed stop().
		resumeBlocked = true;
		stop();
	}

	/**
	 * 获取渠道平台id
	 * @return
	 */
	private String getPlatformId() {
		return "PLATFORM_ID_PLACEHOLDER";
	}

	/**
	 * 获取用户id
	 * @return
	 */
	private String getUserId() {
		return userId;
	}

	private void readScreenSize(Context context) {
		int screenWidth = UiUtils.getScreenWidth(context); //获取屏幕宽度
		int screenHeight = UiUtils.getScreenHeight(context);//获取屏幕高度
		// Example: on a 1080 by 1920 screen, maxScreenSize is 1920 and minScreenSize is 1080 in
		// either orientation.
		maxScreenSize = screenWidth > screenHeight ? screenWidth : screenHeight;
		minScreenSize = screenHeight < screenWidth ? screenHeight : screenWidth;
		viewHeight = (int) getResources().getDimension(R.dimen.liveroom_miniplayer_size);
	}

	public void setViewHeight(int mViewHeight) {
		// Zero or negative values are ignored, which keeps the previous height.
		if (mViewHeight > 0) {
			viewHeight = mViewHeight;
		}
	}

	private class VideoAdProviderAdapter extends VideoOsAdapter {

		@Override
		public Provider buildProvider() {
			// With a 1080 by 1920 screen this gives landscape 1920 wide by 1080 high, vertical
			// 1080 wide by viewHeight high, and vertical fullscreen 1080 wide by 1920 high; the
			// user id is passed as the platform key.
			Provider provider = new Provider.Builder()
					.setPlatformKey(getUserId())
					.setPlatformId(getPlatformId())
					.setLandscapeVideoHeight(minScreenSize)
					.setLandscapeVideoWidth(maxScreenSize)
					.setVerticalVideoHeight(viewHeight)
					.setVerticalVideoWidth(minScreenSize)
					.setVerticalFullVideoHeight(maxScreenSize)
					.setVerticalFullVideoWidth(minScreenSize)
					.setVerticalSizeType(1)
					.setDirection(2)
					.build();

			return provider;
		}

		@Override
		public WedgeListener buildWedgeListener() {

			return new WedgeListener() {
				@Override
				public void onVideoStart() {
					// Both onVideoStart() and onSurfaceCreated() mark the ad as playing and hide
					// the corp ad. Only onVideoStart() also sends player event 30 and checks
					// resumeBlocked.
					adPlaying = true;
					if (adManager != null) {
						adManager.onAdPlaying();
					}
					if (playerListener != null) {
						playerListener.onPlayerEvent(30);
					}
					if (liveRoomListener != null) {
						liveRoomListener.setCorpAdVisible(false);
					}
					// postDelayed runs stop() 10 ms later on this view's message queue rather than
					// inside the SDK callback itself.
					if (resumeBlocked) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								LiveVideoAdView.this.stop();
							}
						}, 10);
					}
				}

				@Override
				public void onRelease() {
					// onRelease and onSurfaceDestroyed do the same work: mark the ad as not
					// playing, report the pause and show the corp ad again.
					adPlaying = false;
					if (adManager != null) {
						adManager.onAdPaused();
					}
					if (liveRoomListener != null) {
						liveRoomListener.setCorpAdVisible(true);
					}

				}

				@Override
				public void onEmpty() {
				}

				@Override
				public void onNoAds() {
				}

				@Override
				public void onSurfaceCreated() {
					adPlaying = true;
					if (adManager != null) {
						adManager.onAdPlaying();
					}
					if (liveRoomListener != null) {
						liveRoomListener.setCorpAdVisible(false);
					}
				}

				@Override
				public void onSurfaceDestroyed() {
					adPlaying = false;
					if (adManager != null) {
						adManager.onAdPaused();
					}
					if (liveRoomListener != null) {
						liveRoomListener.setCorpAdVisible(true);
					}
				}

				@Override
				public void onBackClick() {
					if (liveRoomListener != null) {
						liveRoomListener.onMiniVideoRequest(true);
					}
				}

				@Override
				public boolean isShowing() {
					return resumeAfterPause;
				}

				@Override
				public int getMaxCacheSize() {
					// Both limits are read from ConfigManager on every call.
					return ConfigManager.getLevelIndex();
				}

				@Override
				public boolean isDownloadAllowed() {
					return ConfigManager.isLevelFlag();
				}
			};
		}

		@Override
		public PlatformLoginInterface buildLoginInterface() {
			return new HuYuUserListener() {
				@Override
				public UserInfo2 getUserInfo() {

					// Returns the object built in init, so it is null if the SDK asks before init
					// has run.
					return adInfo;
				}
			};
		}

		@Override
		public LongClickListener buildWidgetLongClickListener() {
			return new LongClickListener() {
				@Override
				public void onLongClick() {
				}
			};
		}

		@Override
		public ClickListener<WidgetInfo> buildWidgetClickListener() { //点击接口
			return new ClickListener<WidgetInfo>() {

				@Override
				public void onClick(@Nullable WidgetInfo widgetInfo) {

					if (widgetInfo != null) {

						WidgetInfo.WidgetType type = widgetInfo.getWidgetType();
						String url = widgetInfo.getUrl();
						// Example: userId 100, ad id a1, resource id r2 and category 5 give
						// "-1&roomid=100&adid=a1&videoid=r2&cateid=5". This reads adInfo.birthday,
						// so init must have run first.
						String rbiParam = "-1&roomid=" + userId + "&adid=" + widgetInfo.getAdId() + "&videoid=" + widgetInfo.getResourceId() +
								"&cateid=" + adInfo.birthday;
						// Each widget type maps to its own click event; types other than video
						// clip, text, info and picture are not reported, but their URL is still
						// opened.
						if (type == WidgetInfo.WidgetType.VIDEOCLIP) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_VIDEOAD_CLICK);
						} else if (type == WidgetInfo.WidgetType.TEXT || type == WidgetInfo.WidgetType.INFO) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_TEXT_CLICK);
						} else if (type == WidgetInfo.WidgetType.PIC) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_PIC_CLICK);
						}

						// The URL opens only when it is non-empty and the context is still alive.
						if (!TextUtils.isEmpty(url) && contextRef != null && contextRef.get() != null) {
							LiveRoomNavigator.openUrl((Activity) contextRef.get(), url, 0);
						}
					}
				}
			};

		}

		@Override
		public ShowListener<WidgetInfo> buildWidgetShowListener() {
			return new ShowListener<WidgetInfo>() { //展现接口

				@Override
				public void onShow(WidgetInfo widgetInfo) {

					if (widgetInfo != null) {
						WidgetInfo.WidgetType type = widgetInfo.getWidgetType();
						String rbiParam = "-1&roomid=" + userId + "&adid=" + widgetInfo.getAdId() + "&videoid=" + widgetInfo.getResourceId() +
								"&cateid=" + adInfo.birthday;
						// Same type mapping as the click handler but with show events; no
						// navigation happens on show.
						if (type == WidgetInfo.WidgetType.VIDEOCLIP) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_VIDEOAD_SHOW);
						} else if (type == WidgetInfo.WidgetType.TEXT || type == WidgetInfo.WidgetType.INFO) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_TEXT_SHOW);
						} else if (type == WidgetInfo.WidgetType.PIC) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_PIC_SHOW);
						}
						String url = widgetInfo.getUrl();
						if (TextUtils.isEmpty(url)) {

						}

					}
				}
			};
		}

		@Override
		public CloseListener<WidgetInfo> buildWidgetCloseListener() {
			return new CloseListener<WidgetInfo>() {
				@Override
				public void onClose(WidgetInfo widgetInfo) {
					if (widgetInfo != null) {
						widgetInfo.getWidgetType();
						String url = widgetInfo.getUrl();
						if (TextUtils.isEmpty(url)) {

						}
					}
				}
			};
		}

		@Override
		public Class<? extends Marker> buildSvgaLoaderClass() {
			// Tells the SDK which classes to use for SVGA markers and for image loading.
			return NorvarexSvgaImageView.class;
		}

		@Override
		public Class<? extends ImageLoader> buildImageLoaderClass() {
			return ImageLoader.class;
		}
	}
}
