package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.norvarex.common.utils.UiUtils;

/**
 * A dot the anchor has put on the video: a card at the anchor's location that shows one kind of
 * content. Tapping the card dismisses it; its close mark deletes the dot. The view's tag is the
 * dot's id.
 */
public abstract class DotBaseView extends FrameLayout {

    /**
     * 0 vertical layer, 1 landscape layer.
     */
    protected int mDirection;
    /**
     * 1 portrait screen, 0 landscape screen.
     */
    protected int mScreenType;
    protected AnchorResultBean mBean;
    protected final LinearLayout mContent;
    private final TextView mDeleteView;
    private OnClickListener mDeleteListener;
    private OnClickListener mDotListener;

    public DotBaseView(Context context) {
        super(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.dpToPx(context, 6);
        mContent.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xCC, 0x20, 0x20, 0x20));
        bg.setCornerRadius(UiUtils.dpToPx(context, 4));
        mContent.setBackgroundDrawable(bg);
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDotListener != null) {
                    mDotListener.onClick(DotBaseView.this);
                }
            }
        });
        mDeleteView = new TextView(context);
        mDeleteView.setText("\u00d7");
        mDeleteView.setTextColor(Color.WHITE);
        mDeleteView.setGravity(Gravity.CENTER);
        int size = UiUtils.dpToPx(context, 16);
        addView(mDeleteView, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onClick(DotBaseView.this);
                }
            }
        });
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setScreenType(int screenType) {
        mScreenType = screenType;
    }

    /**
     * Puts the card's top left corner at x, y of its layer.
     */
    public void setLocation(int x, int y) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }

    public void setDeleteListener(OnClickListener listener) {
        mDeleteListener = listener;
    }

    public void createDotListener(OnClickListener listener) {
        mDotListener = listener;
    }

    public void bindData(AnchorResultBean bean) {
        mBean = bean;
        setTag(bean.getId());
        mContent.removeAllViews();
        if (bean.getTitle() != null && bean.getTitle().length() > 0) {
            mContent.addView(createText(bean.getTitle(), 13));
        }
        showContent(bean);
    }

    /**
     * Adds the dot's own content below its title.
     */
    protected abstract void showContent(AnchorResultBean bean);

    protected TextView createText(String text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        return view;
    }
}
