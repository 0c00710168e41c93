/*
 * Builds a floating shop prompt icon and two shop list panels, one horizontal and one vertical,
 * from a LiveGoodsBall, and opens or closes them when the icon is tapped. The shared fields tie it
 * together: bindData fills mLiveGoodsBall and creates the views, the icon's click handler and the
 * panel listeners read those fields later, and the message-driven update methods push changes into
 * the same views. Stats go through LiveOsManager.getStatUtil() whenever the panel opens and
 * whenever a list item reports itself. updateInventoryShow and updateGoodsList use both list views
 * directly, so they need a prior bindData call that received a non-empty ball list.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodBallResult;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.listener.MultipleClickListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShopListItemClickListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShutDownListener;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUtil;
import cn.com.dalsano.zalrivik.norvarex.view.PromptShopViewNew;
import cn.com.dalsano.zalrivik.norvarex.view.goods.HorizontalShopListView;
import cn.com.dalsano.zalrivik.norvarex.view.goods.VerticalShopListView;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interfaces.ClickListener;

import java.util.List;

public class ShopPresenter {

    /**
     * Tag passed with any exception reported from closeShopListView.
     */
    private static final String reportTag = ShopPresenter.class.getSimpleName();
    /**
     * Optional; when set, it receives an EASYSHOP WidgetInfo on every raw tap of the prompt icon.
     */
    private        ClickListener<WidgetInfo>      mWidgetClickListener;
    private        LiveGoodsBall            mLiveGoodsBall;
    private        PromptShopViewNew        mPromptShopView;
    private        HorizontalShopListView   mHorizontalShopListView;
    private        VerticalShopListView     mVerticalShopListView;
    private        LiveOsManager     liveOsManager;
    private        Context                  context;

    /**
     * Untyped entry point; the cast throws ClassCastException unless o is a LiveGoodsBall.
     */
    public void bindData(Object o) {
        bindData((LiveGoodsBall) o);
    }

    public ShopPresenter(LiveOsManager liveOsManager) {
        this.liveOsManager = liveOsManager;
        // The context is taken once from the manager and reused for every view this presenter
        // creates.
        context = liveOsManager.getContext();
    }

    public void setWidgetClickListener(ClickListener<WidgetInfo> widgetClickListener) {
        this.mWidgetClickListener = widgetClickListener;
    }

    /**
     * liveGoodsBall must be non-null; a null or empty goods-ball list returns without touching any
     * state, so earlier views and data stay as they were. A non-empty list replaces mLiveGoodsBall
     * and builds fresh panel and prompt instances.
     */
    public void bindData(LiveGoodsBall liveGoodsBall) {
        List<AdsOrBallBean> ballBeanList = liveGoodsBall.getGoodsBall();
        if (ballBeanList != null && ballBeanList.size() > 0) {
            this.mLiveGoodsBall = liveGoodsBall;
            initLandscapeShopListView();
            initVertialShopListView();
            initPromptShopView();
        }
    }

    /**
     * Records one click for the result id, then one show per inventory id, skipping empty ids and
     * the literal string "null". For example, ["a", "", "null", "b"] yields one trackClick and two
     * trackShow calls. A missing ball, result or list returns without recording anything.
     */
    private void addStatInventories() {
        if (mLiveGoodsBall == null) {
            return;
        }
        LiveGoodBallResult result = mLiveGoodsBall.getResult();
        if (result == null) {
            return;
        }
        List<String> inventories = result.getList();
        if (inventories == null || inventories.isEmpty()) {
            return;
        }
        String dgid = result.getId();
        LiveOsManager.getStatUtil().trackClick(dgid, "", "", String.valueOf(2));
        for (String id : inventories) {
            if (!TextUtils.isEmpty(id)&&!"null".equals(id)) {
                LiveOsManager.getStatUtil().trackShow(dgid, id, "ffffffffffffffffffffffff", String.valueOf(0), "", "");
            }
        }
    }

    private void initPromptShopView() {
        // In vertical non-full-screen mode no prompt icon is created here, so mPromptShopView is
        // left as it was before this call.
        if (!liveOsManager.isVerticalNonFullScreen()) {
            mPromptShopView = new PromptShopViewNew(context);

            mPromptShopView.getIconView().setOnClickListener(new View.OnClickListener() {
                // Created lazily on the first tap and then kept in the anonymous listener, so
                // later taps reuse the same MultipleClickListener and its Handler.
                MultipleClickListener multipleClickListener = null;

                @Override
                public void onClick(View v) {
                    if (multipleClickListener == null) {
                        multipleClickListener = new MultipleClickListener(new Handler(), 600L);
                        multipleClickListener.setClickResonpse(new MultipleClickListener.IClickResonpse() {
                            @Override
                            public void doClick() {
                                // The orientation is read when doClick runs, not at bind time, so
                                // the panel that toggles follows the device's current rotation.
                                int screenType = context.getResources().getConfiguration().orientation;
                                if (screenType == Configuration.ORIENTATION_LANDSCAPE) {
                                    controlLandscapeShopListView();
                                } else {
                                    controlVertailShopListView();
                                }
                            }
                        });
                    }
                    // The widget listener below is notified on every tap, whether or not
                    // MultipleClickListener goes on to run doClick.
                    multipleClickListener.onClick(v);
                    if (mWidgetClickListener != null) {
                        String id = mLiveGoodsBall.getBallBean().id;
                        WidgetInfo widgetInfo = new WidgetInfo.Builder().setWidgetType(WidgetInfo.WidgetType.EASYSHOP).setResourceId(id).build();
                        mWidgetClickListener.onClick(widgetInfo);
                    }
                }

                // Toggles the vertical panel: if it is open, it is closed. Otherwise the prompt is
                // hidden and inventory stats are recorded. The vertical panel opens only in
                // vertical full-screen mode, and the horizontal panel also opens when the manager
                // supports both directions.
                private void controlVertailShopListView() {
                    if (mVerticalShopListView.getSwitch()) {
                        mVerticalShopListView.closeVerticalLayout();
                    } else {
                        mPromptShopView.setVisibility(View.INVISIBLE);
                        addStatInventories();
                        if (liveOsManager.isVerticalFullScreen()) {
                            mVerticalShopListView.bindData(mLiveGoodsBall);
                            mVerticalShopListView.openVerticalLayout();
                        }
                        if (liveOsManager.isBothDirection()) {
                            mHorizontalShopListView.bindData(mLiveGoodsBall);
                            mHorizontalShopListView.openLandscapeLayout();
                        }
                    }
                }

                // Landscape counterpart: the horizontal panel always opens when closed, and the
                // vertical panel opens with it only when both directions are supported and
                // vertical full-screen is active. The prompt is hidden last.
                private void controlLandscapeShopListView() {
                    if (mHorizontalShopListView.getSwitch()) {
                        mHorizontalShopListView.closeLandscapeLayout();

                    } else {
                        addStatInventories();
                        mHorizontalShopListView.bindData(mLiveGoodsBall);
                        mHorizontalShopListView.openLandscapeLayout();
                        if (liveOsManager.isBothDirection() && liveOsManager.isVerticalFullScreen()) {
                            mVerticalShopListView.bindData(mLiveGoodsBall);
                            mVerticalShopListView.openVerticalLayout();
                        }
                        mPromptShopView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // The ball data is bound before the view is added to the window.
            mPromptShopView.bindData(mLiveGoodsBall);
            liveOsManager.addWindowView(mPromptShopView);
        }
    }

    private void initLandscapeShopListView() {
        mHorizontalShopListView = new HorizontalShopListView(context);
        mHorizontalShopListView.setOnItemListener(new OnShopListItemClickListener() {
            @Override
            public void onClick(String advertid) {

            }

            // Opens the info view for the tapped item; pid goes into SideBarParams.tagId and dgId
            // into SideBarParams.dgId.
            @Override
            public void onItemClick(String id, String pid, String dgId) {
                SideBarParams sideBarParams = new SideBarParams();
                sideBarParams.dgId = dgId;
                sideBarParams.tagId = pid;
                liveOsManager.showInfoView(id, 0, sideBarParams);
            }

            // data must be an AdsOrBallBean; the item is tracked only when the bound ball has a
            // result whose id identifies the group.
            @Override
            public void doStat(Object data) {
                AdsOrBallBean adsOrBallBean = (AdsOrBallBean) data;
                if (mLiveGoodsBall.getResult() != null) {
                    LiveOsManager.getStatUtil().trackItem(mLiveGoodsBall.getResult().getId(), adsOrBallBean.id, "ffffffffffffffffffffffff", "", String.valueOf(0));
                }
            }
        });
        // Panel views are removed only while the landscape layout is visible, and the vertical
        // panel goes with them in both-direction mode. The prompt's draw animation runs on every
        // shutdown.
        mHorizontalShopListView.setOnShutDownListener(new OnShutDownListener() {
            @Override
            public void onShutDown(String id, String type, String title, String templateId) {
                if (liveOsManager.isLandscapeLayoutVisiable()) {
                    liveOsManager.removeLandscapeView(mHorizontalShopListView);
                    if (liveOsManager.isBothDirection()) {
                        liveOsManager.removeVerticalView(mVerticalShopListView);
                    }

                }
                mPromptShopView.showDrawAnim();
            }

            @Override
            public void onOpen(String id, String dgId, String title, String templateId) {
                // shutDownOtherVote(null) runs before the panels are added. The panels are added
                // only while the landscape layout is visible.
                liveOsManager.shutDownOtherVote(null);
                if (liveOsManager.isLandscapeLayoutVisiable()) {
                    liveOsManager.addLandscapeView(mHorizontalShopListView);
                    if (liveOsManager.isBothDirection()) {
                        liveOsManager.addVerticalView(mVerticalShopListView);
                    }
                }

            }
        });

    }

    private void initVertialShopListView() {
        mVerticalShopListView = new VerticalShopListView(context);
        mVerticalShopListView.setOnItemListener(new OnShopListItemClickListener() {
            @Override
            public void onClick(String advertid) {

            }

            @Override
            public void onItemClick(String id, String pid, String dgId) {
                SideBarParams sideBarParams = new SideBarParams();
                sideBarParams.dgId = dgId;
                sideBarParams.tagId = pid;
                liveOsManager.showInfoView(id, 0, sideBarParams);
            }

            @Override
            public void doStat(Object data) {
                AdsOrBallBean adsOrBallBean = (AdsOrBallBean) data;
                if (mLiveGoodsBall.getResult() != null) {
                    LiveOsManager.getStatUtil().trackItem(mLiveGoodsBall.getResult().getId(), adsOrBallBean.id, "ffffffffffffffffffffffff", "", String.valueOf(0));
                }
            }
        });
        mVerticalShopListView.setOnShutDownListener(new OnShutDownListener() {
            @Override
            public void onShutDown(String id, String type, String title, String templateId) {
                // Unlike the horizontal listener, this one runs the prompt's draw animation only
                // when the vertical layout is visible.
                if (liveOsManager.isVerticalLayoutVisiable()) {
                    liveOsManager.removeVerticalView(mVerticalShopListView);
                    if (liveOsManager.isBothDirection()) {
                        liveOsManager.removeLandscapeView(mHorizontalShopListView);
                    }
                    mPromptShopView.showDrawAnim();
                }
            }

            @Override
            public void onOpen(String id, String dgId, String title, String templateId) {
                liveOsManager.shutDownOtherVote(null);
                if (liveOsManager.isVerticalLayoutVisiable()) {
                    liveOsManager.addVerticalView(mVerticalShopListView);
                    if (liveOsManager.isBothDirection()) {
                        liveOsManager.addLandscapeView(mHorizontalShopListView);
                    }
                }
            }
        });
    }

    /**
     * Null-safe, since the prompt may never have been created; it only switches between VISIBLE
     * and INVISIBLE, so the view keeps its place in the layout.
     */
    public void showPromptShopView(boolean show) {
        if (show) {
            if (mPromptShopView != null) {
                mPromptShopView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPromptShopView != null) {
                mPromptShopView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Closes whichever panels are switched on; any exception is passed to the platform's error
     * report instead of reaching the caller.
     */
    protected void closeShopListView() {
        try {
            if (mVerticalShopListView != null && mVerticalShopListView.getSwitch()) {
                mVerticalShopListView.closeVerticalLayout();
            }
            if (mHorizontalShopListView != null && mHorizontalShopListView.getSwitch()) {
                mHorizontalShopListView.closeLandscapeLayout();
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportError(reportTag,e);
        }
    }

    /**
     * Parses the message into a ball. A non-empty id list highlights matching goods in both panels
     * and, if it exists, in the prompt.
     */
    public void updateInventoryShow(String message) {
        LiveGoodsBall liveGoodsBall = ParseUtil.updateLiveGoodsBall(message);
        if (liveGoodsBall != null) {
            List<String> lists = liveGoodsBall.getLists();
            if (lists != null && lists.size() > 0) {
                if (mPromptShopView != null) {
                    mPromptShopView.updateGoodsShow(lists);
                }
                mVerticalShopListView.updateHightLight(lists);
                mHorizontalShopListView.updateHightLight(lists);
            }
        }
    }


    /**
     * A message that carries a ball bean updates both panels with that bean. Otherwise any
     * non-null id list is passed to removeItem on both panels, and a null parse result changes
     * nothing.
     */
    public void updateGoodsList(String message) {
        LiveGoodsBall liveGoodsBall = ParseUtil.updateLiveGoodsBall(message);
        if (liveGoodsBall != null) {
            AdsOrBallBean adsOrBallBean = liveGoodsBall.getBallBean();
            if (adsOrBallBean != null) {
                mHorizontalShopListView.updateGoodsList(adsOrBallBean);
                mVerticalShopListView.updateGoodsList(adsOrBallBean);
            } else {
                List<String> lists = liveGoodsBall.getLists();
                if (lists != null && lists.size() >= 0) {
                    mHorizontalShopListView.removeItem(lists);
                    mVerticalShopListView.removeItem(lists);
                }
            }
        }

    }




}
