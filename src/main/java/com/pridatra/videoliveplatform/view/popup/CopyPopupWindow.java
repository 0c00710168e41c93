/*
 * Shows a small copy popup over a TextView; tapping it copies the view's full text to the
 * clipboard, shows a toast and closes the popup. The content is inflated and measured once, on the
 * first show, and reused for each later anchor. While the popup is open the anchor is tinted, and
 * dismiss puts the anchor's earlier background back. calculatePosition chooses the placement: just
 * above the first line when possible, otherwise below the anchor.
 */
package com.pridatra.videoliveplatform.view.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;

public class CopyPopupWindow extends PopupWindow {
    private ViewGroup contentView;
    private int contentHeight;
    private int contentWidth;
    private Context context;
    /**
     * -1 means no limit; calculatePosition then checks instead whether the anchor's top is
     * clipped.
     */
    private int maxTop = -1;//弹窗最高点，不能在这个点上面
    private TextView anchorView;
    private Drawable originalBackground;


    /**
     * @param context    上下文
     * @param maxTopInWindow 最高点在窗口中的坐标
     */
    public CopyPopupWindow(Context context, int maxTopInWindow) {
        super();
        this.context = context;
        this.maxTop = maxTopInWindow;
    }

    private CopyPopupWindow initPopup(View view) {
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        return this;
    }

    public void show(TextView anchor) {
        if (contentView == null) {
            contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_copy_popwindow, null);
            // Measuring with UNSPECIFIED gives the natural size, which calculatePosition needs
            // before the popup has been shown.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            contentWidth = contentView.getMeasuredWidth();
            contentHeight = contentView.getMeasuredHeight();
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(context, "复制成功");
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // anchorView is read at click time, so the copied text belongs to the current
                    // anchor, not the one from the first show.
                    ClipData mClipData = ClipData.newPlainText("text/plain", anchorView.getText().toString());
                    cm.setPrimaryClip(mClipData);
                    dismiss();
                }
            });
        }
        initPopup(contentView);
        anchorView = anchor;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] showPos = calculatePosition(anchor);
        showAtLocation(anchor, Gravity.NO_GRAVITY, showPos[0], showPos[1]);
        // Captured before the highlight color is applied, so dismiss can restore it.
        originalBackground = anchorView.getBackground();
        anchorView.setBackgroundColor(Color.parseColor("#5EAEFE"));
    }

    private int[] calculatePosition(TextView view) {
        int[] mTempCoors = new int[2];
        view.getLocationInWindow(mTempCoors);
        Layout layout = view.getLayout();
        //横坐标用第一个字符的位置
        int posX = (int) layout.getPrimaryHorizontal(0) + mTempCoors[0];
        //纵坐标用第一行行坐标
        int posY;
        int index = layout.getLineForOffset(0);
        int offsetY = layout.getLineTop(index);
        // Places the popup 16 px above the first line: an anchor at window y 300, line top 0 and
        // content height 80 give 204.
        posY = mTempCoors[1] + offsetY - contentHeight - 16;
        // x is kept 16 px off the left edge and, when the popup would pass the screen width, 16 px
        // inside the right edge.
        if (posX <= 0) {
            posX = 16;
        }
        if (posX + contentWidth > DisplayUtils.getScreenWidth(context)) {
            posX = DisplayUtils.getScreenWidth(context) - contentWidth - 16;
        }
        // When maxTop is set and the popup would rise above it, the popup goes 16 px below the
        // anchor instead: with anchor y 300 and anchor height 60, y becomes 376.
        if (maxTop > -1) {
            if (posY < maxTop) {
                posY =  mTempCoors[1] + view.getHeight() + 16;
            }
        } else {
            Rect r= new Rect();
            view.getGlobalVisibleRect(r);
            if (mTempCoors[1] < r.top) {//顶部被遮挡时在下面显示
                posY = mTempCoors[1] + view.getHeight() + 16;
            }
        }
        mTempCoors[0] = posX;
        mTempCoors[1] = posY;
        return mTempCoors;
    }

    @Override
    public void dismiss() {
        // Relies on show having set anchorView; a null saved background clears the anchor's
        // background.
        super.dismiss();
        if (null != originalBackground) {
            anchorView.setBackgroundDrawable(originalBackground);
        } else {
            anchorView.setBackgroundResource(0);
        }
    }
}
