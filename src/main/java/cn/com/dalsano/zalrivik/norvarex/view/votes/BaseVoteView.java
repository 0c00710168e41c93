/*
 * Shared base for vote panels. vote() checks a per-message boolean stored in preferences to decide
 * whether to show the choices or the results, and subclasses build the actual item views. Picking
 * a choice through voteItemClickListener adds the message's multiple to that option's count,
 * stores the voted flag, redraws the results and submits the vote through VoteUtils. Each time
 * results are shown, a delayed message (what 0, 15000 ms) is re-armed on the
 * HandlerMessageController. Subclasses set its listener, and clearAnimation removes pending
 * messages.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.listener.VoteCompletedListener;
import cn.com.dalsano.zalrivik.norvarex.listener.VoteItemClickListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;

import java.util.List;

/**
 * 投票抽象类
 *
 */
public abstract class BaseVoteView extends FrameLayout {
	protected VoteCompletedListener voteCompletedListener;
	protected MsgBean liveHotDataMsg;
	/**
	 * Weight of one vote, copied from the message's ball.multiple in vote().
	 */
	private int mModified = 0;
	protected Context context;
	private String mTagId;
	/**
	 * Sum of all option counts, recomputed each time results are drawn.
	 */
	private int mVoteCount = 0;

	private boolean isAds = false;
	protected HandlerMessageController handlerMessageController;

	public BaseVoteView(Context context) {
		super(context);
		this.context = context;
		// The delay and the what value are fixed here; only the listener is supplied later by
		// subclasses.
		handlerMessageController = new HandlerMessageController();
		handlerMessageController.setWhat(0);
		handlerMessageController.setDelayMillis(15000);
	}

	// 根据是否已投票，显示投票后或投票前的视图
	public void vote(MsgBean liveHotDataMsg) {
		// A null message or an empty option list returns without touching any stored state.
		if (liveHotDataMsg == null || liveHotDataMsg.qoptions.isEmpty()) {
			return;
		}
		this.liveHotDataMsg = liveHotDataMsg;
		mModified = this.liveHotDataMsg.ball.multiple;
		// The flag is keyed by the message id and defaults to false, so a message never voted on
		// shows the choices.
		boolean isVoted = PreferenceUtils.getBoolean(context, liveHotDataMsg.id, false);

		mTagId = this.liveHotDataMsg.id;
		if (isVoted) {
			updateVoteListView(liveHotDataMsg.qoptions);
		} else {
			voteBefore(liveHotDataMsg.qoptions);
		}
	}

	public void updateVoteListView(List<QoptionsBean> mQoptionsBeans) {
		voteCompleted(mQoptionsBeans);
	}

	protected void voteBefore(List<QoptionsBean> votes) {
		try {
			// Exceptions from the subclass are reported and not rethrown, so a bad item cannot
			// crash the caller.
			addVoteBeforeItemView(liveHotDataMsg.qoptions);
		} catch (Exception e) {
			LiveOsManager.sLivePlatform.getReport().reportException(e);
		}

	}

	public void voteCompleted(List<QoptionsBean> mQoptionsBeans) {
		// Order matters: old items are removed, the total is summed, result items are added, and
		// then the timeout is re-armed.
		try {
			removeAllItemViews();
			setVoteCount(mQoptionsBeans);
			addVoteCompletedItemView(mQoptionsBeans);
			sendMsg();
		} catch (Exception e) {
			LiveOsManager.sLivePlatform.getReport().reportException(e);
		}
	}

	protected VoteItemClickListener voteItemClickListener = new VoteItemClickListener() {
		@Override
		public void vote(QoptionsBean qoptionsBean, List<QoptionsBean> mQoptionsBeans) {
			// getModified returns a String, which is parsed back here. A count of 10 with multiple
			// 3 becomes 13.
			qoptionsBean.setCount(qoptionsBean.getCount() + (1 * Integer.valueOf(getModified())));
			// The option's pos must be its index in this list, or a different entry is replaced.
			mQoptionsBeans.set(qoptionsBean.getPos(), qoptionsBean);
			try {
				// The voted flag is stored before the redraw and the submission, so even if toVote
				// throws, reopening the message shows the results.
				PreferenceUtils.putBoolean(context, getTagId(), true);

				voteCompleted(mQoptionsBeans);
				VoteUtils voteUtils = new VoteUtils();
				voteUtils.setTagId(getTagId());
				voteUtils.setIndex(String.valueOf(qoptionsBean.getPos()));
				voteUtils.setMultiple(getModified());
				voteUtils.setSpecifyIdx(String.valueOf(liveHotDataMsg.ball.specifyIdx));
				voteUtils.toVote();
			} catch (Exception e) {
				LiveOsManager.sLivePlatform.getReport().reportException(e);
				e.printStackTrace();
			}
		}
	};

	protected abstract void addVoteBeforeItemView(List<QoptionsBean> qoptions);

	protected abstract void addVoteCompletedItemView(List<QoptionsBean> mQoptionsBeans);

	protected abstract void removeAllItemViews();

	public abstract void updateVoteList(List<QoptionsBean> mQoptionsBeans);

	protected abstract int getVoteListViewCount();

	protected void setVoteCount(List<QoptionsBean> mQoptionsBeans) {
		// The total is reset first, so repeated calls do not accumulate. For counts 13 and 7 it
		// becomes 20, and for an empty list it stays 0.
		mVoteCount = 0;
		int len = mQoptionsBeans.size();
		for (int i = 0; i < len; i++) {
			mVoteCount += mQoptionsBeans.get(i).getCount();
		}
	}

	public MsgBean getLiveHotDataMsg() {
		return liveHotDataMsg;
	}

	public void setLiveHotDataMsg(MsgBean liveHotDataMsg) {
		this.liveHotDataMsg = liveHotDataMsg;
	}

	public String getModified() {
		return String.valueOf(mModified);
	}

	public void setModified(int modified) {
		mModified = modified;
	}

	public String getTagId() {
		return mTagId;
	}

	public void setTagId(String id) {
		mTagId = id;
	}

	public int getVoteCount() {
		return mVoteCount;
	}

	public void setVoteCount(int voteCount) {
		this.mVoteCount = voteCount;
	}

	public boolean isAds() {
		return isAds;
	}

	public void setAds(boolean isAds) {
		this.isAds = isAds;
	}

	public void setVoteCompletedListener(VoteCompletedListener voteCompletedListener){
		this.voteCompletedListener = voteCompletedListener;
	}
	protected void setHandleMessageListener(HandleMessageListener messageListener){
		handlerMessageController.setHandleMessageListener(messageListener);
	}
	/**
	 * 取消旧消息并重新发送延时消息
	 */
	public void sendMsg(){
		// Cancelling first leaves at most one delayed message pending per view.
		cancelMessage();
		handlerMessageController.sendEmptyMsgDelayed();
	}
	protected void cancelMessage(){
		handlerMessageController.cancelMsg();
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		// Clears queued messages so none fire after the view's animation is cleared.
		handlerMessageController.removeAllMessage();
	}
}
