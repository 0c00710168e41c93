/*
 * Shows the PK win ranking. show() creates a new PkRankPresenter, passing this view, and asks it
 * to fetch the top list. showRankData fills the list and the local anchor's rank row. showError
 * hides the content and shows an error view, inflated on first use, that fetches again when
 * tapped. The back arrow reports to viewBackListener.onDismiss().
 */
package tv.panda.live.panda.pk.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz.pk.PkBiz;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.adapter.PkRankAdapter;
import tv.panda.live.panda.pk.base.PkBaseView;
import tv.panda.live.panda.pk.presenter.PkRankPresenter;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.view.CommonLoadErrorLayout;

public class PKRankList extends PkBaseView implements View.OnClickListener {

    /**
     * The stub is inflated at most once. errorView stays null until the first error, and until
     * then setErrorVisibility does nothing.
     */
    private ViewStub errorStub;
    View errorView;

    private RelativeLayout contentLayout;
    private RecyclerView rankRecycler;
    private TextView rankSignText;
    private SimpleDraweeView portraitView;
    private TextView nameText;
    private SimpleDraweeView levelIcon;
    private TextView successNumText;
    private LinearLayout tipsLayout;

    /**
     * Replaced on every show() call; the error view's retry reuses whichever presenter is current.
     */
    PkRankPresenter presenter;

    public PKRankList(Context context) {
        super(context);
        init(context);
    }

    public PKRankList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PKRankList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_rank_list, this, true);
        rootView.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        ((TextView)rootView.findViewById(R.id.tv_pk_title_text)).setText("PK胜利榜");
        errorStub = (ViewStub) rootView.findViewById(R.id.view_stub_pk_rank_error);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pk_rank_ontent);
        rankRecycler = (RecyclerView) rootView.findViewById(R.id.rv_pk_rank_list);
        rankRecycler.setLayoutManager(new LinearLayoutManagerWrapper(getContext(),RecyclerView.VERTICAL, false));

        rankSignText = (TextView) rootView.findViewById(R.id.tv_pk_rank_sign);
        portraitView = (SimpleDraweeView) rootView.findViewById(R.id.iv_pk_rank_portrait);
        nameText = (TextView) rootView.findViewById(R.id.tv_pk_rank_name);
        levelIcon = (SimpleDraweeView) rootView.findViewById(R.id.iv_pk_rank_level);
        successNumText = (TextView) rootView.findViewById(R.id.tv_pk_rank_success_num);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_pk_rank_tips);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pk_title_back) {
            viewBackListener.onDismiss();
        }
    }

    public void show(){
        setVisibility(VISIBLE);
        // The list stays hidden until showRankData decides whether there are items to show.
        rankRecycler.setVisibility(GONE);
        presenter = new PkRankPresenter(this);
        presenter.fetchTopRank(getContext());
    }

    public void showRankData(PkBiz.PkTopInfo pkRecordInfo){

        // A null result changes nothing, so the view keeps whatever the last call showed.
        if (pkRecordInfo != null) {
            contentLayout.setVisibility(VISIBLE);
            // An empty list shows the tips layout in place of the recycler. In both cases any
            // error view is hidden, and a new adapter is built for each non-empty result.
            if (pkRecordInfo.items.isEmpty()) {
                rankRecycler.setVisibility(GONE);
                tipsLayout.setVisibility(VISIBLE);
                setErrorVisibility(GONE);
            } else {
                rankRecycler.setVisibility(VISIBLE);
                tipsLayout.setVisibility(GONE);
                setErrorVisibility(GONE);
                PkRankAdapter rankAdapter = new PkRankAdapter(getContext(), pkRecordInfo.items, R.layout.pl_libpanda_item_pk_rank);
                rankRecycler.setAdapter(rankAdapter);
            }
            // top is the rank position, and 0 means not ranked, which shows a fixed text instead
            // of a number.
            if (pkRecordInfo.top==0){
                rankSignText.setText("未上榜");
            }else{
                rankSignText.setText(String.valueOf(pkRecordInfo.top));
            }
            // Avatar and name are written only when non-empty, so an empty value keeps what an
            // earlier call set.
            if (!TextUtils.isEmpty(pkRecordInfo.avatar) && !TextUtils.equals("", pkRecordInfo.avatar)) {
                ImageLoader.getInstance().loadAvatar(portraitView,R.dimen.pl_libutil_common_dimen_32dp,R.dimen.pl_libutil_common_dimen_32dp,pkRecordInfo.avatar);
            }
            if (!TextUtils.isEmpty(pkRecordInfo.nickName) && !TextUtils.equals("", pkRecordInfo.nickName)) {
                nameText.setText(pkRecordInfo.nickName);
            }

            // Levels 0 to 21 get an icon from LevelIcons; any value outside that range, such as -1
            // or 22, hides the icon.
            if (pkRecordInfo.level < 0 || pkRecordInfo.level > 21) {
                levelIcon.setVisibility(GONE);
            } else {
                levelIcon.setVisibility(VISIBLE);
                ImageLoader.getInstance().loadImage(levelIcon,R.dimen.pl_libpanda_anchor_level_width,R.dimen.pl_libpanda_anchor_level_height, LevelIcons.getLevelIcon(pkRecordInfo.level));
            }
            successNumText.setText(pkRecordInfo.win + "胜");
        }
    }

    /**
     * Shows the message as a toast, then shows the error view and hides the content. A later
     * showRankData makes the content visible again and hides the error view.
     */
    public void showError(String errMsg) {
        ToastUtil.showToast(getContext(),errMsg);
        inflateErrorView();
        setErrorVisibility(VISIBLE);
        contentLayout.setVisibility(GONE);
    }

    protected void inflateErrorView() {
        if (errorView == null) {
            errorView = errorStub.inflate();
            ((CommonLoadErrorLayout) errorView).setErrorIconMode(16);
            // Tapping the error view hides it and reloads the rank list
            errorView.setOnClickListener(v -> {
                errorView.setVisibility(GONE);
                presenter.fetchTopRank(getContext());
            });
        }
    }

    private void setErrorVisibility(int visibility) {
        if (errorView != null) {
            errorView.setVisibility(visibility);
        }
    }
}
