/*
 * Wires the views of a layout into a DetailView. The constructor looks up each required view by
 * resource id and stores it in a field of the target. Six container layouts also get a debounced
 * click listener that forwards to target.onClick. Those six views are kept in this object's own
 * fields so that unbind can detach their listeners later. The binding is meant to be constructed,
 * then unbound once; unbind clears the target's view fields and listeners, and a second call
 * throws.
 */
package tv.panda.live.detail.activity.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.view.HostLevelExpandLayout;

public class DetailView_ViewBinding implements Unbinder {
  /**
   * Holds the bound DetailView until unbind; null afterwards marks the binding as cleared.
   */
  private DetailView target;

  /**
   * Each of these six View fields keeps one clickable view so unbind can remove its listener; they
   * stay set for the life of the binding.
   */
  private View contributorView;

  private View announcementView;

  private View earnDetailView;

  private View personalLetterView;

  private View anchorLevelView;

  private View infoView;

  /**
   * Must run on the UI thread. A missing id makes findRequiredViewAsType or findRequiredView throw
   * with the quoted field description, so a layout lacking one of these views fails here rather
   * than later with a null field.
   */
  @UiThread
  public DetailView_ViewBinding(final DetailView target, View source) {
    this.target = target;

    // These views are bound only for display, with no click handling; findRequiredViewAsType both
    // locates and type-checks each one.
    target.avator = Utils.findRequiredViewAsType(source, R.id.sdv_avator, "field 'avator'", SimpleDraweeView.class);
    target.anchorName = Utils.findRequiredViewAsType(source, R.id.tv_anchor_name, "field 'anchorName'", AppCompatTextView.class);
    target.anchorInfoLeverIcon = Utils.findRequiredViewAsType(source, R.id.iv_my_info_anchor_level_icon, "field 'anchorInfoLeverIcon'", SimpleDraweeView.class);
    target.anchorInfoUserLeverIcon = Utils.findRequiredViewAsType(source, R.id.iv_my_info_user_level_icon, "field 'anchorInfoUserLeverIcon'", SimpleDraweeView.class);
    target.maobi = Utils.findRequiredViewAsType(source, R.id.tv_maobo_numeric, "field 'maobi'", AppCompatTextView.class);
    target.bamboo = Utils.findRequiredViewAsType(source, R.id.tv_banboo_numeric, "field 'bamboo'", AppCompatTextView.class);
    target.contributor1 = Utils.findRequiredViewAsType(source, R.id.sdv_contribution_top1, "field 'contributor1'", SimpleDraweeView.class);
    target.contributor2 = Utils.findRequiredViewAsType(source, R.id.sdv_contribution_top2, "field 'contributor2'", SimpleDraweeView.class);
    target.contributor3 = Utils.findRequiredViewAsType(source, R.id.sdv_contribution_top3, "field 'contributor3'", SimpleDraweeView.class);
    target.fans = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'fans'", AppCompatTextView.class);
    target.height = Utils.findRequiredViewAsType(source, R.id.tv_banboo_height_num, "field 'height'", AppCompatTextView.class);
    target.anchorLeverIcon = Utils.findRequiredViewAsType(source, R.id.iv_anchor_level_icon, "field 'anchorLeverIcon'", SimpleDraweeView.class);
    target.anchorLeverNumeric = Utils.findRequiredViewAsType(source, R.id.hlel_anchor_level_layout, "field 'anchorLeverNumeric'", HostLevelExpandLayout.class);
    target.userLeverIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_level_icon, "field 'userLeverIcon'", SimpleDraweeView.class);
    target.userLeverNumeric = Utils.findRequiredViewAsType(source, R.id.hlel_user_level_layout, "field 'userLeverNumeric'", HostLevelExpandLayout.class);
    // Reused for each clickable view: it is found untyped first so the same reference can be cast
    // for the target field, kept for unbind, and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_my_info, "field 'info'");
    target.info = Utils.castView(view, R.id.rl_my_info, "field 'info'", RelativeLayout.class);
    infoView = view;
    // DebouncingOnClickListener drops a click that arrives while another is still being handled,
    // so a fast double tap reaches target.onClick once; every listener here calls the same
    // onClick, passing the clicked View.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_contribution_top, "field 'contributor'");
    target.contributor = Utils.castView(view, R.id.rl_contribution_top, "field 'contributor'", RelativeLayout.class);
    contributorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_living_announcement, "field 'announcement'");
    target.announcement = Utils.castView(view, R.id.rl_living_announcement, "field 'announcement'", RelativeLayout.class);
    announcementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_earn_detail, "field 'earnDetail'");
    target.earnDetail = Utils.castView(view, R.id.rl_earn_detail, "field 'earnDetail'", RelativeLayout.class);
    earnDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_personal_letter, "field 'personalLetter'");
    target.personalLetter = Utils.castView(view, R.id.rl_personal_letter, "field 'personalLetter'", RelativeLayout.class);
    personalLetterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // Unlike the five containers above, this one is cast to LinearLayout; if the layout declares
    // another class at this id, castView throws.
    view = Utils.findRequiredView(source, R.id.ll_anchor_level, "field 'anchorLevel'");
    target.anchorLevel = Utils.castView(view, R.id.ll_anchor_level, "field 'anchorLevel'", LinearLayout.class);
    anchorLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases every reference the constructor set, so the target stops holding views once its
   * layout is gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    DetailView target = this.target;
    // A second call throws. The target field is cleared before anything else, so the check trips
    // on any later call even if a step below fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avator = null;
    target.anchorName = null;
    target.anchorInfoLeverIcon = null;
    target.anchorInfoUserLeverIcon = null;
    target.maobi = null;
    target.bamboo = null;
    target.contributor1 = null;
    target.contributor2 = null;
    target.contributor3 = null;
    target.fans = null;
    target.height = null;
    target.anchorLeverIcon = null;
    target.anchorLeverNumeric = null;
    target.userLeverIcon = null;
    target.userLeverNumeric = null;
    target.info = null;
    target.contributor = null;
    target.announcement = null;
    target.earnDetail = null;
    target.personalLetter = null;
    target.anchorLevel = null;

    // Listeners are removed before the saved references are dropped, so these views no longer call
    // back into a target whose fields are now null.
    contributorView.setOnClickListener(null);
    contributorView = null;
    announcementView.setOnClickListener(null);
    announcementView = null;
    earnDetailView.setOnClickListener(null);
    earnDetailView = null;
    personalLetterView.setOnClickListener(null);
    personalLetterView = null;
    anchorLevelView.setOnClickListener(null);
    anchorLevelView = null;
    infoView.setOnClickListener(null);
    infoView = null;
  }
}
