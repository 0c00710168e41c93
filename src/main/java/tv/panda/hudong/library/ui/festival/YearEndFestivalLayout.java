/*
 * Base view for the festival overlays. It inflates a shared shell with a close button and a
 * content frame, then inflates the layout a subclass names into that frame. Room type, parent view
 * and close callback start out null and are set through setters afterwards, and subclasses read
 * them when the user acts. Closing hides the view and then notifies the optional callback.
 */
package tv.panda.hudong.library.ui.festival;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Locale;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;

/**
 * Description: 年终盛典各种奥斯卡的基类
 */

public abstract class YearEndFestivalLayout extends FrameLayout {

    protected Context mContext;
    protected YearEndFestivalOscarParent mOscarParent;
    protected OnCloseCallback mOnCloseCallback;
    protected RoomType mRoomType;

    public YearEndFestivalLayout(@NonNull Context context) {
        this(context, null);
    }

    public YearEndFestivalLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRoomType(RoomType roomType) {
        mRoomType = roomType;
    }

    public YearEndFestivalLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // init runs inside this constructor, so the subclass's getContentViewId and initView run
        // before its own constructor body. A field initializer on a field assigned in initView
        // would run later and overwrite that value.
        init();
    }

    private void init() {
        // attachToRoot is true, so the shell becomes a direct child of this FrameLayout.
        LayoutInflater.from(mContext).inflate(R.layout.hd_year_end_festival, this, true);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_year_end_festival_content);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_year_end_festival_close);
        ivClose.setOnClickListener(v -> {
            setVisibility(GONE);
            if (mOnCloseCallback != null) {
                mOnCloseCallback.onClose();
            }
        });
        // Passing the frame as parent with attachToRoot false gives the content the frame's layout
        // params. The view is added only after initView has looked up its children.
        View view = LayoutInflater.from(mContext).inflate(getContentViewId(), frameLayout, false);
        initView(view);
        frameLayout.addView(view);
    }

    /**
     * 自定义的布局
     */
    public ViewGroup.LayoutParams getOwnLayoutParams() {
        // Null means the view has no fixed size of its own. Subclasses override this with fixed dp
        // sizes.
        return null;
    }

    public void setOscarParentView(YearEndFestivalOscarParent parent) {
        mOscarParent = parent;
    }

    public interface OnCloseCallback {
        void onClose();
    }

    /**
     * 设置跳转URL
     */
    public void setClickUrl(String url) {

    }

    public void setOnCloseCallback(OnCloseCallback onCloseCallback) {
        mOnCloseCallback = onCloseCallback;
    }

    protected abstract void initView(View view);

    @LayoutRes
    protected abstract int getContentViewId();

    /**
     * Formats a remaining time as minutes and seconds. Minutes go past 59: 3725000 ms gives "62:05".
     */
    protected static String formatCutDown(long millis) {
        // Integer division drops leftover milliseconds, so 59999 ms shows "00:59". Locale.US keeps
        // the digits ASCII.
        long totalSeconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
