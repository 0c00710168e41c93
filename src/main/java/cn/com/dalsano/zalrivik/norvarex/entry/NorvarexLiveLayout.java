/*
 * A public facade that hands layout settings, listeners and start/destroy calls to mPresenter,
 * which comes from BaseLiveLayout. Every forwarding method checks mPresenter first and does
 * nothing when it is null, so calls made before a presenter exists are lost rather than queued.
 * doVote is different: it never touches the presenter. It builds and sends a VoteRequest itself,
 * using the application context kept in the constructor.
 */
package cn.com.dalsano.zalrivik.norvarex.entry;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.base.BaseLiveLayout;
import cn.com.dalsano.zalrivik.norvarex.entry.bean.NorvarexAnchorUser;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.BuildVoteListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.ITagController;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnDownLoadWedgeConCatListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnDownLoadWedgeListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnViewClickListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnWedgeCompletionListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnWedgeConCatListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnWedgeListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.UpdateVoteListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.VoteListener;
import cn.com.dalsano.zalrivik.norvarex.vote.VoteRequest;

public class NorvarexLiveLayout extends BaseLiveLayout {
	/**
	 * These match VERTICAL_FULL_SCREEN and VERTICAL_NONFULL_SCREEN in INorvarexLiveController and are
	 * the values to pass to setVerticalSizeType.
	 */
	public static final int VERTICAL_FULL_SCREEN = 0;
	public static final int VERTICAL_NONFULL_SCREEN = 1;
	/**
	 * Application context taken from the constructor argument, so a VoteRequest that outlives this
	 * view keeps no reference to the caller's Activity.
	 */
	private Context context;

	public NorvarexLiveLayout(Context context) {
		super(context);
		this.context = context.getApplicationContext();
	}


	public void setScreenHeight(int height) {
		if (mPresenter != null) {
			mPresenter.updateScreenHeight(height);
		}
	}

	public void setScreenWidth(int width) {
		if (mPresenter != null) {
			mPresenter.setScreenWidth(width);
		}
	}

	public void setLandscapeVideoHeight(int height) {
		if (mPresenter != null) {
			mPresenter.updateLandscapeVideoHeight(height);
		}
	}

	public void setLandscapeVideoWidth(int width) {
		if (mPresenter != null) {
			mPresenter.setLandscapeVideoWidth(width);
		}
	}

	/**
	 * Only delegates to BaseLiveLayout, so the user is handled exactly as the base class does it.
	 */
	@Override
	public void setUser(NorvarexAnchorUser user) {
		super.setUser(user);
	}

	public void start() {
		if (mPresenter != null)
			mPresenter.start();
	}

	public void destroy() {
		if (mPresenter != null) {
			mPresenter.destroy();
		}
	}

	/**
	 * Same as the three-argument form with infoUserID set to null.
	 */
	public void setKey(String key, String value) {
		setKey(key, value, null);
	}

	/**
	 * Forwards all three values unchanged; a null infoUserID reaches the presenter as null.
	 */
	public void setKey(String key, String value, String infoUserID) {
		if (mPresenter != null) {
			mPresenter.setKey(key, value, infoUserID);
		}
	}

	/**
	 * 设置VerticalSizeType
	 */
	public void setVerticalSizeType(int type) {
		// Takes VERTICAL_FULL_SCREEN (0) or VERTICAL_NONFULL_SCREEN (1); the value is passed on
		// without a range check.
		if (mPresenter != null) {
			mPresenter.setVerticalSizeType(type);
		}
	}

	/**
	 * 设置竖排显示高
	 *
	 * @param height 设置的高度值
	 */
	public void setVerticalVideoHeight(int height) {
		if (mPresenter != null) {
			mPresenter.updateVerticalVideoHeight(height);
		}
	}

	/**
	 * 设置竖排显示宽
	 *
	 * @param width 设置的宽度值
	 */
	public void setVerticalVideoWidth(int width) {
		if (mPresenter != null) {
			mPresenter.setVerticalVideoWidth(width);
		}
	}

	/**
	 * A null listener is ignored, so these deprecated setters cannot clear a listener that was set
	 * earlier.
	 */
	@Deprecated
	public void setWedgeConcatListener(OnWedgeConCatListener openWedgeConcat) {
		if (mPresenter != null && openWedgeConcat != null) {
			mPresenter.setWedgeConcatListener(openWedgeConcat);
		}
	}

	@Deprecated
	public void setWedgeListener(OnWedgeListener openWedgeListener) {
		if (mPresenter != null && openWedgeListener != null) {
			mPresenter.setWedgeListener(openWedgeListener);
		}
	}

	/**
	 * Unlike the deprecated setters, null is passed through to the presenter.
	 */
	public void setWedgeCompletionListener(OnWedgeCompletionListener wedgeCompletionListener) {
		if (mPresenter != null){
			mPresenter.setWedgeCompletionListener(wedgeCompletionListener);
		}
	}

	public void setBuildVoteListener(BuildVoteListener listener) {
		if (mPresenter != null) {
			mPresenter.setBuildVoteListener(listener);
		}
	}

	public void setUpdateVoteListener(UpdateVoteListener listener) {
		if (mPresenter != null) {
			mPresenter.setUpdateVoteListener(listener);
		}
	}

	public void setSecret(String appSecret) {
		if (mPresenter != null) {
			mPresenter.setSecret(appSecret);
		}
	}

	public void setTagController(ITagController iVideoController) {
		if (mPresenter != null) {
			mPresenter.setTagController(iVideoController);
		}
	}

	/**
	 * Works even when mPresenter is null, because the request is built here. screenW is stored
	 * through setIndex and screenH through setCount, exactly as written.
	 */
	public void doVote(String url, int screenW, int screenH, String owerType, final VoteListener voteListener) {
		VoteRequest voteBridge = new VoteRequest();
		voteBridge.setUrl(url);
		voteBridge.setIndex(screenW);
		voteBridge.setCount(screenH);
		voteBridge.setOwnerType(owerType);
		voteBridge.setContext(context);
		voteBridge.setVoteListener(voteListener);
		// The request is sent with a null argument; its result reaches the caller only through
		// voteListener.
		voteBridge.send(null);
	}

	/**
	 * A null listener is ignored here as well, so these two download setters also cannot clear
	 * one.
	 */
	public void setDownLoadWedgeListener(OnDownLoadWedgeListener downLoadWedgeListener) {
		if (mPresenter != null && downLoadWedgeListener != null) {
			mPresenter.setDownLoadWedgeListener(downLoadWedgeListener);
		}
	}

	public void setDownLoadWedgeConcatListener(OnDownLoadWedgeConCatListener downLoadWedgeConcatListener) {
		if (mPresenter != null && downLoadWedgeConcatListener != null) {
			mPresenter.setDownLoadWedgeConcatListener(downLoadWedgeConcatListener);
		}
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		if (mPresenter != null) {
			mPresenter.setOnViewClickListener(onViewClickListener);
		}
	}
}
