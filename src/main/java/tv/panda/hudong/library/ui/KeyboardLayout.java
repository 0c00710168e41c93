/*
 * Detects the soft keyboard from changes in this layout's bottom edge between layout passes. The
 * bottom on the first layout is kept as the full height and reported as -1. Later passes more than
 * 100 dp shorter report -3, and a return to within 100 dp of the full height after that reports
 * -2. isShowKeyboard mirrors the last reported state and changes only while a listener is set.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.utils.PxUtil;

public class KeyboardLayout extends RelativeLayout {
    private static final String TAG = KeyboardLayout.class.getSimpleName();

    private boolean mHasInit;
    private boolean mHasKeyboard;
    private int mHeight;
    private keyBoardChangeListener mListener;
    private boolean isShow = false;
    private int otherHeight = 0;

    public KeyboardLayout(Context context) {
        super(context);
        mContext = context;
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Computed lazily because the constructors only store the context; at density 3 it is 300
        // px.
        if (otherHeight == 0) {
            if (null != mContext) otherHeight = PxUtil.dip2px(mContext, 100);
        }
        if (!mHasInit) {
            mHasInit = true;
            mHeight = b;
            if (mListener != null) {
                mListener.onKeyBoardStateChange((byte)-1);
                isShow = false;
            }
        }

        // Reports -3 on every shrunken layout pass, not only the first, so the listener can get
        // repeated show events. For example, a full height of 1920 and a bottom of 1100 give 820 >
        // 300.
        if (mHasInit && mHeight > b) {
            int dv = mHeight - b;
            if (dv > otherHeight) {
                mHasKeyboard = true;
                if (mListener != null) {
                    mListener.onKeyBoardStateChange((byte)-3);
                    isShow = true;
                }
            }
        }

        // Requires an earlier show, so -2 is reported once per hide.
        if (mHasInit && mHasKeyboard && (mHeight - b) < otherHeight) {
            mHasKeyboard = false;
            if (mListener != null) {
                mListener.onKeyBoardStateChange((byte) -2);
                isShow = false;
            }
        }
    }

    public void setOnKeyBoardStateListener(keyBoardChangeListener listener) {
        mListener = listener;
    }

    public boolean isShowKeyboard() {
        return isShow;
    }

    private Context mContext;

    public interface keyBoardChangeListener {
        // 类型: -1表示初始化, -2表示隐藏, -3表示显示
        void onKeyBoardStateChange(byte type);
    }

}
