/*
 * Positions the guide hint images against the activity's gift list and buttons, records that the
 * guide has been shown, shows its first step, and makes each tap on the guide advance it.
 * UserGuideView.showGuide posts it right after inflating the hints, so the hint fields are set
 * when it runs.
 */
package tv.panda.live.panda.stream.views.userGuide;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import tv.panda.live.panda.R;
import tv.panda.live.util.PrefsHelper;

final class GuideLayoutRunnable implements Runnable {

  private final UserGuideView guideView;

  private GuideLayoutRunnable(UserGuideView guideView) {
    this.guideView = guideView;
  }

  @java.lang.Override
  public void run() {
    Activity activity = (Activity) guideView.getContext();
    View parentList = activity.findViewById(R.id.gift_board_list_v);
    Rect screenRect = new Rect();
    // The width of this rectangle is the base for the right margins below: width minus a button
    // edge, so a width of 1080 and an edge at 1000 give a right margin of 80.
    guideView.getLocalVisibleRect(screenRect);
    Rect rc = new Rect();
    parentList.getGlobalVisibleRect(rc);
    guideView.setMargins(guideView.listGuide, rc.left, rc.top, 0, 0);
    View moreButton = activity.findViewById(R.id.btn_more);
    // The same Rect is reused, so each getGlobalVisibleRect call overwrites the previous button's
    // bounds.
    moreButton.getGlobalVisibleRect(rc);
    guideView.setMargins(guideView.moreGuide2, 0, 0, screenRect.width() - rc.right, 10);

    View pkButton = activity.findViewById(R.id.btn_pk);
    // A hidden button leaves its hints at their layout margins; for the PK button, advanceStep
    // also skips the PK step.
    if (pkButton.getVisibility() == View.VISIBLE) {
      pkButton.getGlobalVisibleRect(rc);
      guideView.setMargins(guideView.pkRightGuide, rc.left, 0, 0, 20);
      guideView.setMargins(guideView.pkLeftGuide, 0, 0, screenRect.width() - rc.left, 20);
    }
    View btnBeauty = activity.findViewById(R.id.btn_beauty);
    if (btnBeauty.getVisibility() == View.VISIBLE) {
      btnBeauty.getGlobalVisibleRect(rc);
      guideView.setMargins(guideView.beautyRightGuide, rc.left, 0, 0, 10);
      guideView.setMargins(guideView.beautyLeftGuide, 0, 0, screenRect.width() - rc.left, 10);
    }
    // Set before any step is shown, so later calls to showGuide hide the guide even if this run is
    // never finished.
    PrefsHelper.saveBoolean(guideView.getContext(), "mengceng", Boolean.valueOf(true));
    guideView.advanceStep();
    guideView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        guideView.advanceStep();
      }
    });
  }

  public static java.lang.Runnable create(UserGuideView guideView) {
    return new GuideLayoutRunnable(guideView);
  }
}
