/*
 * Keeps one process-wide instance that holds at most one user card dialog and one host card
 * dialog. Showing a new dialog of either kind first dismisses the previous one. The user and host
 * kinds are debounced separately, so each kind ignores requests that arrive within DELEY
 * milliseconds of its last accepted or failed attempt. The overloads fill in defaults, namely an
 * empty isAdmin and false for isHaveHonor. One user overload takes isAnchor from the field set by
 * setAnchor.
 */
package tv.panda.hudong.library.biz.card;

import android.content.Context;

// 管理用户、主播卡片弹窗
public class CardHelper {

    private static CardHelper mHelper = new CardHelper();

    private HDHostCardDialog mHostCardDialog;
    private HDUserCardDialog mUserCardDialog;
    /**
     * Separate timestamps, so a host request does not block a user request or the other way round.
     */
    private long lastHostClickTime;
    private long lastUserClickTime;


    /**
     * Debounce window in milliseconds, compared against differences of System.currentTimeMillis.
     */
    private final long DELEY = 1600;
    private boolean isAnchor;
    private final String TAG = "CardHelper";

    private CardHelper() {

    }

    public static CardHelper get() {
        return mHelper;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public void startUserCardDialog(Context content, String rid, String uid, boolean isAnchor, String nickname, String isAdmin) {
        startUserCardDialog(content, rid, uid, isAnchor, nickname, false, isAdmin);
    }

    public void startUserCardDialog(Context content, String rid, String uid, boolean isAnchor, String nickname) {
        startUserCardDialog(content, rid, uid, isAnchor, nickname, false, "");
    }

    public void startUserCardDialog(Context content, String rid, String uid, boolean isAnchor, String nickname, boolean isHaveHonor ) {
        startUserCardDialog(content, rid, uid, isAnchor, nickname, isHaveHonor, "");
    }

    /**
     * The only overload that reads the isAnchor field, so setAnchor must be called beforehand for
     * it to take effect.
     */
    public void startUserCardDialog(Context content, String rid, String uid, String nickname, String isAdmin) {
        startUserCardDialog(content, rid, uid, isAnchor, nickname, false, isAdmin);
    }

    public void startUserCardDialog(final Context content, final String rid, final String uid, final boolean isAnchor, final String nickname, boolean isHaveHonor, String isAdmin) {
        long tempTime = System.currentTimeMillis();
        try {
            // Both timestamps start at 0, so the first call always passes. After a dialog is shown
            // at t=10000, a call at 11000 gives a difference of 1000, which is under 1600 and is
            // ignored; a call at 11600 passes.
            if (tempTime - lastUserClickTime >= DELEY) {
                if (mUserCardDialog != null) {
                    // The old dialog is closed and released before it is replaced, so only one
                    // user card is ever referenced.
                    mUserCardDialog.dissDialog();
                    mUserCardDialog = null;
                }
                mUserCardDialog = new HDUserCardDialog(content, nickname, rid, uid, isAnchor, isHaveHonor, isAdmin);
                mUserCardDialog.show();
                lastUserClickTime = tempTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUserCardDialog = null;
            lastUserClickTime = tempTime;
        }
    }

    public void startHostCardDialog(Context content, String rid, String uid, boolean isAnchor, String nickname, String isAdmin, boolean isHaveHonor) {
        long tempTime = System.currentTimeMillis();
        try {
            // Same debounce as for user cards, but against the host timestamp.
            if (tempTime - lastHostClickTime >= DELEY) {
                if (mHostCardDialog != null) {
                    mHostCardDialog.dissDialog();
                    mHostCardDialog = null;
                }
                mHostCardDialog = new HDHostCardDialog(content, nickname, rid, uid, isAnchor, isAdmin, isHaveHonor);
                mHostCardDialog.show();
                lastHostClickTime = tempTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHostCardDialog = null;
            lastHostClickTime = tempTime;
        }

    }

    public void startHostCardDialog(Context content, String rid, String uid, boolean isAnchor, String nickname) {
        startHostCardDialog(content, rid, uid, isAnchor, nickname, "", false);
    }

    public void startHostCardDialog(Context content, String rid, String uid, boolean isAnchor, String nickname, boolean isHaveHonor) {
        startHostCardDialog(content, rid, uid, isAnchor, nickname, "", isHaveHonor);
    }

    /**
     * Closes whichever dialogs exist. If an exception occurs, both references are cleared anyway.
     */
    public void dismissDialog() {
        try {
            if (mUserCardDialog != null) {
                mUserCardDialog.dissDialog();
                mUserCardDialog = null;
            }
            if (mHostCardDialog != null) {
                mHostCardDialog.dissDialog();
                mHostCardDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUserCardDialog = null;
            mHostCardDialog = null;
        }

    }

}
