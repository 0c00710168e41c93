/*
 * Shows a PK contribution ranking as a tip button beside a horizontal list. The
 * is_contribute_right attribute mirrors the whole arrangement: the tip moves to the right edge,
 * and the list sits to its left and is laid out in reverse. The item spacing decoration is also
 * told which side is in use. Callers fill the list through setRankList or empty it with
 * clearRankList, and taps on the tip and on items go to the listeners they hand in.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.PkContributionAdapter;

public class XXPKContributionRankView extends RelativeLayout {

    private RecyclerView recyclerView;
    private Button tipButton;
    private PkContributionAdapter adapter;

    public XXPKContributionRankView(Context context) {
        this(context, null);
    }

    public XXPKContributionRankView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXPKContributionRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public XXPKContributionRankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.xx_live_pk_contribution_rank_view, this, true);
        // Every size attribute defaults to 0 when unset, so text size, tip width and tip height
        // all need values in XML or the style.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XXPKContributionRankView, defStyleAttr, defStyleRes);
        boolean contributeRight = typedArray.getBoolean(R.styleable.XXPKContributionRankView_is_contribute_right, false);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.XXPKContributionRankView_android_textSize, 0);
        int tipHeight = typedArray.getDimensionPixelSize(R.styleable.XXPKContributionRankView_contribute_tip_height, 0);
        int tipWidth = typedArray.getDimensionPixelSize(R.styleable.XXPKContributionRankView_contribute_tip_width, 0);
        typedArray.recycle();

        tipButton = (Button) findViewById(R.id.xx_live_pk_contribute_rank_tip);
        // The size is already in pixels from getDimensionPixelSize, hence COMPLEX_UNIT_PX.
        tipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        recyclerView = (RecyclerView) findViewById(R.id.xx_live_pk_contribute_rank_recycler_view);
        RelativeLayout.LayoutParams tipParams = (LayoutParams) tipButton.getLayoutParams();
        tipParams.width = tipWidth;
        tipParams.height = tipHeight;
        if (contributeRight) {
            RelativeLayout.LayoutParams recyclerParams = (LayoutParams) recyclerView.getLayoutParams();
            // NO_ID is -1, the same value as RelativeLayout.TRUE, so this switches parent-right
            // alignment on.
            tipParams.addRule(ALIGN_PARENT_RIGHT, View.NO_ID);
            recyclerParams.addRule(LEFT_OF, R.id.xx_live_pk_contribute_rank_tip);
            // A 5 dp gap between the list and the tip, converted to pixels.
            recyclerParams.rightMargin = Utils.d2p(getContext(),5);
        } else {
            RelativeLayout.LayoutParams recyclerParams = (LayoutParams) recyclerView.getLayoutParams();
            recyclerParams.addRule(RIGHT_OF, R.id.xx_live_pk_contribute_rank_tip);
            recyclerParams.leftMargin = Utils.d2p(getContext(),5);
            tipParams.addRule(ALIGN_PARENT_LEFT, View.NO_ID);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (contributeRight) {
            // Reverse layout makes the first item start at the right end, next to the tip when the
            // tip is on the right.
            linearLayoutManager.setReverseLayout(true);
        }

        adapter = new PkContributionAdapter();
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new PkItemSpacingDecoration(context, contributeRight));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        if (tipButton != null) {
            tipButton.setOnClickListener(l);
        }
    }

    public void setOnItemClickListener(PkContributionAdapter.ContributionClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setRankList(List<PKBillBoard.ItemsBean> billBoard, int orientation) {
        // A null list is ignored and the current items stay on screen. Orientation is set before
        // the items so binding uses it.
        if (billBoard != null) {
            adapter.setOrientation(orientation);
            adapter.setItems(billBoard);
            adapter.notifyDataSetChanged();
        }
    }

    public void clearRankList() {
        // Empties the list by handing the adapter a fresh empty item list.
        PKBillBoard billBoard = new PKBillBoard();
        List<PKBillBoard.ItemsBean> items = new ArrayList<>();
        billBoard.setItems(items);
        adapter.setItems(billBoard.getItems());
        adapter.notifyDataSetChanged();

    }

    public boolean isEmpty() {
        // True when there is no adapter or the adapter holds zero items.
        return adapter == null || adapter.getItemCount() <= 0;
    }
}
