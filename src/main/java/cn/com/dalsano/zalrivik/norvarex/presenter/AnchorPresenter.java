package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.LandscapeAnchorView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.VerticalAnchorView;
import cn.com.norvarex.common.interfaces.CloseCallback;

/**
 * Shows the anchor's tag panel: the vertical panel (only while the vertical video is full screen)
 * and the landscape panel, as the room's direction allows. Closing a panel removes it.
 */
public class AnchorPresenter {

    private static final String TAG_ANCHOR = "norvarex_anchor";
    private final Context mContext;
    private final INorvarexLiveListener mLiveListener;
    private boolean mVerticalFullScreen;
    private AnchorBean mAnchorBean;

    public AnchorPresenter(Context context, INorvarexLiveListener liveListener) {
        mContext = context;
        mLiveListener = liveListener;
    }

    public void setVerticalFullScreen(boolean verticalFullScreen) {
        mVerticalFullScreen = verticalFullScreen;
    }

    public void bindData(AnchorBean anchorBean) {
        mAnchorBean = anchorBean;
    }

    /**
     * Direction 0 shows the vertical panel, 1 the landscape one, 2 both.
     */
    public void addView() {
        if (mAnchorBean == null) {
            return;
        }
        int direction = mLiveListener.getDirection();
        if ((direction == 0 || direction == 2) && mVerticalFullScreen) {
            VerticalAnchorView verticalView = new VerticalAnchorView(mContext);
            verticalView.setNorvarexLivelistener(mLiveListener);
            verticalView.bindData(mAnchorBean);
            verticalView.setOnCloseListener(new CloseCallback() {
                @Override
                public void onClose() {
                    mLiveListener.removeVerticalView(TAG_ANCHOR);
                }
            });
            mLiveListener.removeVerticalView(TAG_ANCHOR);
            mLiveListener.addVerticalView(TAG_ANCHOR, verticalView);
        }
        if (direction == 1 || direction == 2) {
            LandscapeAnchorView landscapeView = new LandscapeAnchorView(mContext);
            landscapeView.setNorvarexLivelistener(mLiveListener);
            landscapeView.bindData(mAnchorBean);
            landscapeView.setOnCloseListener(new CloseCallback() {
                @Override
                public void onClose() {
                    mLiveListener.removeLandscapeView(TAG_ANCHOR);
                }
            });
            mLiveListener.removeLandscapeView(TAG_ANCHOR);
            mLiveListener.addLandscapeView(TAG_ANCHOR, landscapeView);
        }
    }
}
