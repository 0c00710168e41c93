/*
 * Compound view that inflates a tip text and a horizontal RecyclerView into itself. The tip is
 * styled from the XML attributes text, textSize and textColor. Every item except the first gets a
 * left gap. Callers supply the adapter with setAdapter and can change the tip afterwards.
 */
package tv.panda.hudong.library.biz.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.Utils;

public class CardListView extends LinearLayout {

    private RecyclerView recyclerView;
    private TextView textTip;

    public CardListView(Context context) {
        this(context, null);
    }

    public CardListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Four-argument LinearLayout constructor, available from API level 21.
     */
    @TargetApi(21)
    public CardListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // attachToRoot true places the inflated children inside this view. This has to happen
        // before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.hd_layout_card_list_view, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardListView, defStyleAttr, defStyleRes);
        // The default of 12 is already in pixels, and it is applied with COMPLEX_UNIT_PX below so
        // it is not scaled again.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.CardListView_android_textSize, 12);
        // Without a textColor attribute the color is 0, which is fully transparent.
        int textColor = typedArray.getColor(R.styleable.CardListView_android_textColor, 0);
        CharSequence text = typedArray.getText(R.styleable.CardListView_android_text);
        // Every value is read before the TypedArray is recycled.
        typedArray.recycle();

        textTip = (TextView) findViewById(R.id.hd_card_list_view_tip);
        textTip.setTextColor(textColor);
        textTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textTip.setText(text);
        recyclerView = (RecyclerView) findViewById(R.id.hd_card_list_view_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // The gap is Utils.d2p(context, 8).
        recyclerView.addItemDecoration(new SpaceItemDecoration(Utils.d2p(getContext(), 8)));
        recyclerView.setLayoutManager(linearLayoutManager);


    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int leftSpace;

        public SpaceItemDecoration(int leftSpace) {
            this.leftSpace = leftSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets the gap on its left except layout position 0. For example, with a
            // gap of g the first item sits flush and each later item starts g after the one before
            // it.
            outRect.left = leftSpace;
            int position = parent.getChildLayoutPosition(view);
            if (position == 0) {
                outRect.left = 0;
            }
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setCardListText(CharSequence charSequence) {
        // The null checks guard against calls made before init has assigned the view.
        if (textTip != null) {
            textTip.setText(charSequence);
        }
    }

    public void setCardListText(int resId) {
        if (textTip != null) {
            textTip.setText(resId);
        }
    }

    public void setCardListTextColor(int color) {
        if (textTip != null) {
            textTip.setTextColor(color);
        }
    }

}
