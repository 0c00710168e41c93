package com.pridatra.videoliveplatform.room.view.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interfaces.am;
import cn.com.norvarex.common.interfaces.f;
import cn.com.norvarex.common.interfaces.l;
import cn.com.norvarex.common.interfaces.q;
import cn.com.norvarex.common.interfaces.v;
import cn.com.norvarex.common.utils.r;
import cn.com.norvarex.svga.view.NorvarexSvgaImageView;
import cn.com.zalrivik.pub.Provider;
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

/**
 * Video ad layer over the live player. It relays ad playback callbacks to the ad manager, player
 * and room listeners, and reports ad clicks and impressions.
 */
public class LiveVideoAdView extends VideoLiveView {

	private VideoAdLayout.VideoAdManager adManager;
	private LiveRoomLayout.RoomEventListener liveRoomListener;
	private PandaPlayerContainerLayout.PandaPlayerEventListener playerListener;

	AppServices app;
	private cn.com.norvarex.common.bean.a_2 adInfo;

	private String userId = "";
	private int maxScreenSize = 0;
	private int minScreenSize = 0;
	private int viewHeight = 0;
	/**
	 * resumeBlocked is set by pauseAd and cleared by resumeAd. While it is set, each start
	 * callback is followed 10 ms later by d().
	 */
	private volatile boolean resumeBlocked = false;
	private volatile boolean adPlaying = false;
	/**
	 * Returned to the adapter through g(). resumeAd sets it, and leaving audio-only mode clears
	 * it.
	 */
	private boolean resumeAfterPause = false;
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
		// Must run before the adapter reports anything: the click and show handlers read adInfo.h.
		userId = userid;
		adInfo = new cn.com.norvarex.common.bean.a_2();
		adInfo.h = cate;
		adProviderAdapter = new VideoAdProviderAdapter();
		setVideoOSAdapter(adProviderAdapter);
	}

	/**
	 * 切换纯音频模式
	 */
	public void setAudioOnly(boolean soundOnly) {
		if (soundOnly) {
			d();
		} else {
			// Cleared before c() so that g() reports false for this start.
			resumeAfterPause = false;
			c();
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

	public void onResume() {
		b();
		if (adManager != null && adManager.isVideoPlaying()) {
			d();
		}
	}

	public void onPause() {
		if (adPlaying && adManager != null) {
			adManager.onAdPlaying();
		}
	}

	/**
	 * 开始播放视频广告
	 */
	public void resumeAd() {
		// Cleared before c() so that the start callback does not schedule the delayed d().
		resumeBlocked = false;
		// Nothing is started while the ad manager reports its own video playing.
		if (adManager != null && !adManager.isVideoPlaying()) {
			resumeAfterPause = true;
			c();
		}
	}

	/**
	 * 停止视频广告
	 */
	public void pauseAd() {
		// Set before d(), so a start callback that still arrives afterwards is followed by a
		// delayed d().
		resumeBlocked = true;
		d();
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
		int screenWidth = r.d(context); //获取屏幕宽度
		int screenHeight = r.c(context);//获取屏幕高度
		// The sizes do not depend on rotation. For example, a 1080x1920 screen gives max 1920 and
		// min 1080 in either orientation.
		maxScreenSize = screenWidth > screenHeight ? screenWidth : screenHeight;
		minScreenSize = screenHeight < screenWidth ? screenHeight : screenWidth;
		// Defaults to the mini player size dimension; setViewHeight accepts only positive values.
		viewHeight = (int) getResources().getDimension(R.dimen.liveroom_miniplayer_size);
	}

	public void setViewHeight(int mViewHeight) {
		if (mViewHeight > 0) {
			viewHeight = mViewHeight;
		}
	}

	private class VideoAdProviderAdapter extends cn.com.zalrivik.pub.a_2 {

		@Override
		public Provider a() {
			// Each call builds a new Provider from the current userId, screen sizes and
			// viewHeight.
			Provider provider = new Provider.a_2()
					.a(getUserId())
					.b(getPlatformId())
					.f(minScreenSize)
					.e(maxScreenSize)
					.g(viewHeight)
					.h(minScreenSize)
					.b(maxScreenSize)
					.a(minScreenSize)
					.d(1)
					.c(2)
					.a();

			return provider;
		}

		@Override
		public am e() {

			return new am() {
				@Override
				public void a() {
					// Both a() and d() mark the ad as playing and hide the corp ad. Only a() also
					// sends player event 30 and checks resumeBlocked.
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
					if (resumeBlocked) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								// The qualified call is required: the anonymous am declares its
								// own d(), which an unqualified call would resolve to.
								LiveVideoAdView.this.d();
							}
						}, 10);
					}
				}

				@Override
				public void b() {
					adPlaying = false;
					if (adManager != null) {
						adManager.onAdPaused();
					}
					if (liveRoomListener != null) {
						liveRoomListener.setCorpAdVisible(true);
					}

				}

				@Override
				public void c() {
				}

				@Override
				public void d() {
					adPlaying = true;
					if (adManager != null) {
						adManager.onAdPlaying();
					}
					if (liveRoomListener != null) {
						liveRoomListener.setCorpAdVisible(false);
					}
				}

				@Override
				public void e() {
					adPlaying = false;
					if (adManager != null) {
						adManager.onAdPaused();
					}
					if (liveRoomListener != null) {
						liveRoomListener.setCorpAdVisible(true);
					}
				}

				@Override
				public void f() {
					if (liveRoomListener != null) {
						liveRoomListener.onMiniVideoRequest(true);
					}
				}

				@Override
				public boolean g() {
					return resumeAfterPause;
				}

				@Override
				public int h() {
					return ConfigManager.getLevelIndex();
				}

				@Override
				public boolean i() {
					return ConfigManager.isLevelFlag();
				}
			};
		}

		@Override
		public f n() {
			return new cn.com.zalrivik.pub.huyu.a_2() {
				@Override
				public cn.com.norvarex.common.bean.a_2 a() {

					return adInfo;
				}
			};
		}

		@Override
		public cn.com.norvarex.common.c.s j() {
			return new cn.com.norvarex.common.c.s() {
				@Override
				public void a() {
				}
			};
		}

		@Override
		public q<WidgetInfo> o() { //点击接口
			return new q<WidgetInfo>() {

				@Override
				public void onClick(@Nullable WidgetInfo widgetInfo) {

					if (widgetInfo != null) {

						WidgetInfo.WidgetType type = widgetInfo.d();
						String url = widgetInfo.c();
						// For example, userId "12", ad id "5", video id "7" and category "3" give
						// "-1&roomid=12&adid=5&videoid=7&cateid=3". The userId is sent under the
						// roomid key.
						String rbiParam = "-1&roomid=" + userId + "&adid=" + widgetInfo.a() + "&videoid=" + widgetInfo.b() +
								"&cateid=" + adInfo.h;
						if (type == WidgetInfo.WidgetType.VIDEOCLIP) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_VIDEOAD_CLICK);
						} else if (type == WidgetInfo.WidgetType.TEXT || type == WidgetInfo.WidgetType.INFO) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_TEXT_CLICK);
						} else if (type == WidgetInfo.WidgetType.PIC) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_PIC_CLICK);
						}

						// Opening the link needs the constructing context to still be alive, and
						// that context must be an Activity for the cast to hold.
						if (!TextUtils.isEmpty(url) && contextRef != null && contextRef.get() != null) {
							LiveRoomNavigator.openUrl((Activity) contextRef.get(), url, 0);
						}
					}
				}
			};

		}

		@Override
		public v<WidgetInfo> l() {
			return new v<WidgetInfo>() { //展现接口

				@Override
				public void a(WidgetInfo widgetInfo) {

					if (widgetInfo != null) {
						WidgetInfo.WidgetType type = widgetInfo.d();
						String rbiParam = "-1&roomid=" + userId + "&adid=" + widgetInfo.a() + "&videoid=" + widgetInfo.b() +
								"&cateid=" + adInfo.h;
						if (type == WidgetInfo.WidgetType.VIDEOCLIP) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_VIDEOAD_SHOW);
						} else if (type == WidgetInfo.WidgetType.TEXT) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_TEXT_SHOW);
						} else if (type == WidgetInfo.WidgetType.PIC) {
							app.getStatisticService().reportEvent(app, rbiParam, RbiCode.ACTION_VJJ_PIC_SHOW);
						}
						String url = widgetInfo.c();
						if (TextUtils.isEmpty(url)) {

						}

					}
				}
			};
		}

		@Override
		public cn.com.norvarex.common.c.r<WidgetInfo> m() {
			return new cn.com.norvarex.common.c.r<WidgetInfo>() {
				@Override
				public void a(WidgetInfo widgetInfo) {
					if (widgetInfo != null) {
						widgetInfo.d();
						String url = widgetInfo.c();
						if (TextUtils.isEmpty(url)) {

						}
					}
				}
			};
		}

		@Override
		public Class<? extends l> g() {
			return NorvarexSvgaImageView.class;
		}

		@Override
		public Class<? extends cn.com.norvarex.common.image.a_2> f() {
			return cn.com.norvarex.a.a_2.class;
		}
	}
}
