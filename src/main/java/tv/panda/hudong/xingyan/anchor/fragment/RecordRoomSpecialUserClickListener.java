/*
 * Passes clicks from SpecialUserMarqueeLayout to RecordRoomFragment.showUserCard, with the clicked
 * view, pid and nickName unchanged; the private constructor leaves create as the only way to build
 * one.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import android.view.View;

import tv.panda.hudong.library.biz.enterani.SpecialUserMarqueeLayout;

final class RecordRoomSpecialUserClickListener implements tv.panda.hudong.library.biz.enterani.SpecialUserMarqueeLayout.OnClickListener {
  private final RecordRoomFragment fragment;

  private RecordRoomSpecialUserClickListener(RecordRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view, String pid, String nickName) {
    fragment.showUserCard(view, pid, nickName);
  }

  public static SpecialUserMarqueeLayout.OnClickListener create(RecordRoomFragment fragment) {
    return new RecordRoomSpecialUserClickListener(fragment);
  }
}
