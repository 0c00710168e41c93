/*
 * Abstract base for the news-tag overlay views. It holds the bound message and its ads item, plus
 * a HandlerMessageController whose listener turns two delayed message codes into showing the close
 * button or calling the disappear callback. bindData stores the message, reads msgBean.ball into
 * ads and then calls the subclass's showInfo, so subclasses can use both fields there.
 * startAnimation is a separate call made after binding.
 */
package cn.com.dalsano.zalrivik.norvarex.view.toutiao;

import android.content.Context;
import android.os.Message;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.norvarex.common.interfaces.CloseCallback;

public abstract class TouTiaoBaseView extends FrameLayout {

    protected AdsOrBallBean ads;
    protected Context context;
    protected LayoutParams rootParams;
    protected HandlerMessageController handler;

    protected static final int sCLOSEVIEW_SHOW = 1001;
    protected static final int sVIEW_CLOSE = 1002;
    protected CloseCallback disappearListener;
    protected MsgBean msgBean;

    public TouTiaoBaseView(Context context) {
        super(context);
        this.context = context;
        setClickable(true);
        // Created before any subclass constructor body runs, so subclass setup can already post
        // delayed messages.
        handler = new HandlerMessageController();
        initMessageListener();

    }

    protected void initMessageListener() {
        handler.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case sCLOSEVIEW_SHOW:
                        showCloseView();
                        break;

                    // The view does not remove itself here; closing depends entirely on the
                    // listener set through setDisappearListener.
                    case sVIEW_CLOSE:
                        if (disappearListener != null)
                            disappearListener.onClose();
                        break;
                }
            }
        });
    }

    protected abstract void showCloseView();

    public void setDisappearListener(CloseCallback disappearListener) {
        this.disappearListener = disappearListener;
    }

    protected abstract  void showInfo();
    /**
     * Any argument that is not a MsgBean throws ClassCastException.
     */
    public void bindData(Object msgBean) {
        bindData((MsgBean) msgBean);
    }
    public void bindData(MsgBean msgBean) {
        this.msgBean=msgBean;
        this.ads = msgBean.ball;
        showInfo();
    }

    public abstract void startAnimation();
}
