/*
 * Shows the PK ranking panel: the shared rank list plus a row for the current host. loadData makes
 * the panel visible and registers this view as the rank listener on GamePKRequestManager. It then
 * asks for the list and, when the stream has a room id, for the host's own PK info, and fills the
 * host portrait and name from the stream info. onRankLoaded swaps between the empty tip and the
 * list, and onInfoResult fills the host row. onRankCleared swaps in an error layout whose click
 * reloads the list, and the rank listener is cleared when the view leaves the window.
 */
package tv.panda.live.panda.gamepk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.biz2.model.gamepk.GamePKInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKRankModel;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.adapter.PkRankAdapter;
import tv.panda.live.panda.gamepk.base.GamePkBaseView;
import tv.panda.live.panda.gamepk.callback.GamePkInfoListener;
import tv.panda.live.panda.gamepk.callback.GamePkRankListener;
import tv.panda.live.panda.gamepk.manager.GamePKRequestManager;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.view.CommonLoadErrorLayout;
import tv.panda.stream.LiveStreamManager;

public class GamePKRank extends GamePkBaseView implements View.OnClickListener, GamePkInfoListener, GamePkRankListener {

    private TextView signText;
    private SimpleDraweeView signIcon;
    private TextView nameText;
    private SimpleDraweeView portrait;
    private SimpleDraweeView levelIcon;
    private TextView scoreText;
    /**
     * The host row. It is hidden while the error layout shows and restored on reload.
     */
    View userItem;
    private RecyclerView rankList;
    private TextView rankTips;
    private PkRankAdapter rankAdapter;

    private ViewStub errorStub;
    /**
     * Null until the first error, then inflated from errorStub and reused.
     */
    View errorView;

    public GamePKRank(Context context) {
        super(context);
        init(context);
    }

    public GamePKRank(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GamePKRank(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.pl_libpanda_layout_game_pk_rank, this, true);

        View backView = inflate.findViewById(R.id.iv_game_pk_title_back);
        backView.setOnClickListener(this);

        TextView textView = (TextView) inflate.findViewById(R.id.tv_game_pk_title_text);
        // The title is the literal "PK" followed by the rank string.
        textView.setText(String.format("PK%s", context.getString(R.string.pl_libpanda_game_pk_rank)));

        rankList = (RecyclerView) inflate.findViewById(R.id.rv_game_pk_rank_list);
        rankList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));

        rankTips = (TextView) inflate.findViewById(R.id.tv_game_pk_rank_tips);

        errorStub = (ViewStub) inflate.findViewById(R.id.view_stub_game_pk_rank_error);

        signText = (TextView) inflate.findViewById(R.id.tv_game_pk_rank_sign);
        signIcon = (SimpleDraweeView) inflate.findViewById(R.id.iv_game_pk_rank_sign);
        nameText = (TextView) inflate.findViewById(R.id.tv_game_pk_rank_name);
        portrait = (SimpleDraweeView) inflate.findViewById(R.id.img_game_pk_rank_portrait);
        levelIcon = (SimpleDraweeView) inflate.findViewById(R.id.iv_game_pk_rank_level);
        scoreText = (TextView) inflate.findViewById(R.id.tv_game_pk_rank_score);

        userItem = inflate.findViewById(R.id.pl_libpanda_item_game_pk_rank_user);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.iv_game_pk_title_back && viewBackListener != null) {
            viewBackListener.onViewBack();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility changes are forwarded to the listener's big-view slot.
        super.setVisibility(visibility);
        if (viewBackListener != null) {
            viewBackListener.setBigViewVisibility(visibility);
        }
    }

    /**
     * 加载排行数据
     */
    public void loadData() {
        setVisibility(VISIBLE);
        // The list stays hidden until onRankLoaded decides between it and the empty tip.
        rankList.setVisibility(GONE);

        // The listener is registered before loadRank so the result reaches onRankLoaded or
        // onRankCleared. onDetachedFromWindow clears it again.
        GamePKRequestManager.getInstance().setRankListener(this);
        GamePKRequestManager.getInstance().loadRank(activity);

        String rid = LiveStreamManager.getInstance().getStreamInfo().rid;
        // Without a room id the host info request is skipped, and the rank, score and level views
        // keep their layout defaults.
        if (!TextUtils.isEmpty(rid)) {
            GamePKRequestManager.getInstance().loadGamePkInfo(activity, rid, this);
        }
        String imageUrl = LiveStreamManager.getInstance().getStreamInfo().avatar;
        // The portrait is loaded at 32dp only for a non-empty avatar URL, and the name is replaced
        // only for a non-empty nickname.
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.equals("", imageUrl)) {
            ImageLoader.getInstance().loadUrlImage(portrait, R.dimen.pl_libutil_common_dimen_32dp, R.dimen.pl_libutil_common_dimen_32dp, imageUrl);
        }
        String nickName = LiveStreamManager.getInstance().getStreamInfo().nickName;
        if (!TextUtils.isEmpty(nickName) && !TextUtils.equals("", nickName)) {
            nameText.setText(nickName);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GamePKRequestManager.getInstance().setRankListener(null);
    }

    @Override
    public void onRankLoaded(GamePKRankModel rankModel) {
        // A null model changes nothing, so the list stays hidden.
        if (rankModel != null) {
            // If an earlier error layout exists, a successful load hides it and brings back the
            // host row that showErrorState hid.
            if (errorView != null) {
                errorView.setVisibility(GONE);
                userItem.setVisibility(VISIBLE);
            }
            if (rankModel.rankInfos.isEmpty()) {
                rankTips.setVisibility(VISIBLE);
                rankList.setVisibility(GONE);
            } else {
                rankList.setVisibility(VISIBLE);
                rankTips.setVisibility(GONE);
                List<GamePKRankModel.GamePKRankInfo> rankInfos = rankModel.rankInfos;
                if (rankInfos != null && rankInfos.size() > 0) {
                    // One default-constructed entry is appended to the model's own list after the
                    // real rows. Five ranks therefore reach the adapter as six items, and the list
                    // is changed in place.
                    rankInfos.add(new GamePKRankModel.GamePKRankInfo());
                }
                // A new adapter is built on each load rather than refreshing the old one.
                rankAdapter = new PkRankAdapter(context, rankModel.rankInfos, R.layout.pl_libpanda_item_game_pk_rank);
                rankList.setAdapter(rankAdapter);
            }
        }
    }

    @Override
    public void onInfoResult(boolean isSuccess, String msg, GamePKInfoModel model) {
        // A failure or missing data leaves the host row as it was.
        if (isSuccess && model != null && model.data != null) {
            int rank = model.data.rank;
            // Ranks 1 to 3 show a medal drawable at 17x25dp and hide the text. Any other value
            // hides the icon and shows text.
            if (rank == 1) {
                ImageLoader.getInstance().loadResImage(signIcon, R.dimen.pl_libutil_common_dimen_17dp, R.dimen.pl_libutil_common_dimen_25dp, R.drawable.pl_libpanda_ic_pk_rank_one);
                signIcon.setVisibility(VISIBLE);
                signText.setVisibility(GONE);
            } else if (rank == 2) {
                ImageLoader.getInstance().loadResImage(signIcon, R.dimen.pl_libutil_common_dimen_17dp, R.dimen.pl_libutil_common_dimen_25dp, R.drawable.pl_libpanda_ic_pk_rank_two);
                signIcon.setVisibility(VISIBLE);
                signText.setVisibility(GONE);
            } else if (rank == 3) {
                ImageLoader.getInstance().loadResImage(signIcon, R.dimen.pl_libutil_common_dimen_17dp, R.dimen.pl_libutil_common_dimen_25dp, R.drawable.pl_libpanda_ic_pk_rank_three);
                signIcon.setVisibility(VISIBLE);
                signText.setVisibility(GONE);
            } else {
                signIcon.setVisibility(GONE);
                signText.setVisibility(VISIBLE);
                // Zero or a negative rank means unranked and shows the unrank string. For example,
                // rank 7 shows "7".
                if (rank <= 0) {
                    signText.setText(R.string.pl_libpanda_game_pk_unrank);
                } else {
                    signText.setText(String.valueOf(rank));
                }
            }

            // For example, a uscore of 120 shows "120分".
            scoreText.setText(String.format("%d分", model.data.uscore));
            // Only levels 0 to 21 inclusive get an icon from LevelIcons. Level 22 or -1 hides the
            // icon.
            if (model.data.level >= 0 && model.data.level <= 21) {
                ImageLoader.getInstance().loadResImage(levelIcon, R.dimen.pl_libutil_common_dimen_27dp, R.dimen.pl_libutil_common_dimen_13dp, LevelIcons.getLevelIcon(model.data.level));
                levelIcon.setVisibility(VISIBLE);
            } else {
                levelIcon.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onRankCleared() {
        // An emptied rank result is shown as a load failure.
        showErrorState();
    }

    private void showErrorState() {
        // A ViewStub can be inflated only once, so the first call inflates and keeps the view.
        // Both branches then show it and hide the host row, list and tip.
        if (errorView == null) {
            errorView = errorStub.inflate();
            ((CommonLoadErrorLayout)errorView).setErrorIconMode(16);
            // 点击错误页重新加载排行
            errorView.setOnClickListener(v -> {
                // The retry re-registers the listener and reloads only the rank list. Host info is
                // not requested again, so the restored host row keeps its earlier values.
                errorView.setVisibility(GONE);
                userItem.setVisibility(VISIBLE);
                GamePKRequestManager.getInstance().setRankListener(GamePKRank.this);
                GamePKRequestManager.getInstance().loadRank(activity);
            });
            errorView.setVisibility(VISIBLE);
            userItem.setVisibility(GONE);
            rankList.setVisibility(GONE);
            rankTips.setVisibility(GONE);
        } else {
            errorView.setVisibility(VISIBLE);
            userItem.setVisibility(GONE);
            rankList.setVisibility(GONE);
            rankTips.setVisibility(GONE);
        }
    }
}
