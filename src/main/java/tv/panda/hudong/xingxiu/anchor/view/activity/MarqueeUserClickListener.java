/*
 * Stateless shared listener for the special-user marquee: each click, with its view and the uid
 * and sid strings it carries, is passed unchanged to the static
 * RecordRoomActivity._lambda$initView$0.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.view.View;

import tv.panda.hudong.library.biz.enterani.SpecialUserMarqueeLayout;

final class MarqueeUserClickListener implements SpecialUserMarqueeLayout.OnClickListener {
  private static final MarqueeUserClickListener INSTANCE = new MarqueeUserClickListener();


  private MarqueeUserClickListener() {

  }

  public static SpecialUserMarqueeLayout.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(final View view, final String uid, final String sid) {
    RecordRoomActivity._lambda$initView$0(view, uid, sid);
  }
}
