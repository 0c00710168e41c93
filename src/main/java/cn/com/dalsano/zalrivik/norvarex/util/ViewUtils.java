/*
 * Identifies a fixed set of overlay view types: side bar, wallet pages, vote views and the
 * landscape web window. bringToFront raises the first such child of a container above its
 * siblings. removeable gives the inverse test, so callers can keep these overlays while clearing
 * other children.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.view.View;
import android.view.ViewGroup;

import cn.com.dalsano.zalrivik.norvarex.view.LandscapeWebViewWindow;
import cn.com.dalsano.zalrivik.norvarex.view.SideBarView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MgImgVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MgTxtVote;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.PasswordPageWalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.PromoCodePageView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.QrCodeWalletView;

public class ViewUtils {

    /**
     * The scan stops at the first match, so only one overlay is raised per call. For example,
     * children [A, SideBarView, MgTxtVote] become [A, MgTxtVote, SideBarView], and MgTxtVote is
     * left below.
     */
    public static void bringToFront(ViewGroup rootView) {
        int childCount = rootView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = rootView.getChildAt(i);
                boolean isTargetView = isTargetView(childView);
                if (isTargetView) {
                    // View.bringToFront moves the child to the end of its parent's child list,
                    // which changes the indices of the children that follow it.
                    childView.bringToFront();
                    break;
                }
            }
        }
    }


    /**
     * A subclass of any listed type also matches, because the test uses instanceof.
     */
    private static boolean isTargetView(View childView) {
        boolean isTargetView = childView instanceof SideBarView
                || childView instanceof PasswordPageWalletView
                || childView instanceof PromoCodePageView
                || childView instanceof QrCodeWalletView
                || childView instanceof MgImgVote
                || childView instanceof MgTxtVote
                || childView instanceof LandscapeWebViewWindow;
        return isTargetView;
    }


    public static boolean removeable(View childView){
        // Returns true for every view that is not one of the overlay types, null included, because
        // instanceof is false for null.
        return !isTargetView(childView);
    }
}
