/*
 * Loads the anchor's profile data for the info screen and handles navigation from it. start issues
 * four independent requests: detail, bamboo count, money and rank list. Each success callback
 * stores its result in AnchorDetailStore before calling the matching view setter, so the store and
 * the screen hold the same values. The responses can arrive in any order. Only a detail failure
 * produces a toast; the other failures leave the screen as it was.
 */
package tv.panda.live.detail.activity.cover;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import tv.panda.live.biz.bean.info.RankUser;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.AnchorDetailEditActivity;
import tv.panda.live.detail.activity.SimpleWebViewActivity;
import tv.panda.live.detail.activity.contract.ProfileInfoContract;
import tv.panda.live.detail.api.DetailBiz;
import tv.panda.live.detail.api.PageUrls;
import tv.panda.live.detail.model.AnchorDetailBean;
import tv.panda.live.detail.model.AnchorDetailStore;
import tv.panda.live.detail.model.MaoBiBean;
import tv.panda.live.router.AppRouter;
import tv.panda.stream.LiveStreamManager;

public class AnchorDetailPresenterImpl implements ProfileInfoContract.ProfileInfoPresenter {
    /**
     * Screen that receives each loaded value; every callback writes to it without a lifecycle
     * check.
     */
    private ProfileInfoContract.ProfileInfoUi view;
    /**
     * Serves as the request context, the toast context and the starting point for navigation.
     */
    private Activity activity;

    public AnchorDetailPresenterImpl(Activity activity, ProfileInfoContract.ProfileInfoUi view) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Stores the whole bean first, then pushes only usable fields. The avatar must be non-empty,
     * while the nickname only has to be non-null.
     */
    public void loadDetail() {
        DetailBiz.getInstance().getHostInfo(activity, "getDetail", new DetailBiz.DataCallback<AnchorDetailBean>() {
            @Override
            public void onResult(AnchorDetailBean detailBean) {
                AnchorDetailStore.setDetail(detailBean);

                if (!TextUtils.isEmpty(detailBean.getAvatar())) {
                    view.setAvatar(detailBean.getAvatar());
                }
                if (detailBean.getNickName() != null) {
                    view.setName(detailBean.getNickName());
                }
                // Each level is shown only when its object exists.
                if (detailBean.getAnchorLevel() != null) {
                    view.setAnchorLevel(detailBean.getAnchorLevel().getCurrentLevel(),
                        detailBean.getAnchorLevel().getExp(),
                        detailBean.getAnchorLevel().getNextLevelExpNeed());
                }
                if (detailBean.getUserLevel() != null) {
                    view.setUserLevel(detailBean.getUserLevel().getLevel(),
                        detailBean.getUserLevel().getExp(),
                        detailBean.getUserLevel().getMaxExp());
                }
                // Fans and weight are always pushed; the weight is shown as the bamboo height.
                view.setFansNum(detailBean.getFans());
                view.setBambooHeight(detailBean.getWeight());
            }

            @Override
            public void onFailure(String code, String msg) {
                // Server failures are shown only when they carry a message.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The count is kept as a string both in the store, as the coin count, and on screen.
     */
    public void loadBamboos() {
        DetailBiz.getInstance().getBamboos(activity, "getBamboos", new DetailBiz.DataCallback<String>() {
            @Override
            public void onResult(String s) {
                AnchorDetailStore.setCoinCount(s);
                view.setBamboo(s);
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Caches the money value and shows it; on failure the previous display is left unchanged.
     */
    public void loadMaoBi() {
        DetailBiz.getInstance().getMoney(activity, "getMaoBis", new DetailBiz.DataCallback<MaoBiBean>() {
            @Override
            public void onResult(MaoBiBean maoBiBean) {
                AnchorDetailStore.setMaoBi(maoBiBean.getMoney());
                view.setMaobo(maoBiBean.getMoney());
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Queries the rank for the current stream's rid and keeps the list in the store's cachedItems
     * before showing the contributors.
     */
    public void loadRankStickers() {
        RoomBiz.getInstance().getRoomRank(activity, "getRankTotal", getUserId(), new RoomBiz.RankCallback() {
            @Override
            public void onRankList(List<RankUser> items) {
                AnchorDetailStore.cachedItems = items;
                view.setContributors(items);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    @Override
    public void openEditPage() {
        Intent intent = new Intent();
        intent.setClass(activity, AnchorDetailEditActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openRouter() {
        AppRouter.navigate();
    }

    @Override
    public void showPrivateMessage() {
        Toast.makeText(activity, "跳转到私信页面", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the shared web view screen, using the url and title extras to describe the level page.
     */
    @Override
    public void openAnchorLevel() {
        Intent intent = new Intent();
        intent.putExtra("url", PageUrls.getHostLevelUrl());
        intent.putExtra("title", activity.getString(R.string.pl_libdetail_my_detail_title_anchor_level));
        intent.setClass(activity, SimpleWebViewActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The four requests are started back to back without waiting on each other; each one updates a
     * different part of the screen.
     */
    @Override
    public void start() {
        loadDetail();
        loadBamboos();
        loadMaoBi();
        loadRankStickers();
    }

    /**
     * Reads rid from the live stream manager's current stream info.
     */
    private String getUserId() {
        return LiveStreamManager.getInstance().getStreamInfo().rid;
    }
}
