/*
 * Shows a host's fan team as a dialog anchored at the bottom of a live room. show() stores the
 * host id, nickname, source type and xid, shows the dialog, then asks the presenter for data. The
 * view callbacks showFansInfo and showUserInfo fill in the team stats, rewards and the user's
 * badge state, and showGetRewardDialog shows a purchase result. Clicks record a statistics event
 * whose name depends on fromXtype, then open a web page, the badge list, or the true-love-card
 * purchase. Badge actions need a logged-in account; without one the dialog closes and login
 * starts.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.FansBadge;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.model.FansTeamFansInfoModel;
import tv.panda.hudong.library.model.FansTeamUserBuyModel;
import tv.panda.hudong.library.model.FansTeamUserInfoModel;
import tv.panda.hudong.library.presenter.FansTeamLiveRoomDialogPresenter;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.FansTeamLiveRoomDialogView;
import tv.panda.hudong.library.utils.BadgeLevelUtil;
import tv.panda.hudong.library.utils.MathUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 直播间粉丝团Dialog
 */
public class FansTeamLiveRoomDialog extends BaseDialog implements View.OnClickListener, FansTeamLiveRoomDialogView {

	/**
	 * Account service used only for the login checks in onClick. It may be null, so every use
	 * checks it first.
	 */
	private PlayerService accountService;

	private String hostNickName;
	private String hostId;
	private String xid;
	/**
	 * 来源类型，"1"或"2"，决定打点的事件名
	 */
	private String fromXtype = "1";
	private Button bt_hd_use_badge;
	private Context mContext;
	private final String FANS_TEAM_INTRODUCTION_URL = "https://m.live.example/fans/fansQuestion.html";
	private final String FANS_TEAM_RANK_URL = "https://m.live.example/fans/fansList.html";
	private TextView fans_team_title_tv;
	private ImageView fans_team_introduction_img;
	private TextView fans_team_group_num_tv;
	private TextView fans_team_love_card_num_tv;
	private TextView fans_team_week_rank_tv;
	private TextView fans_team_welfare1_num_tv;
	private TextView fans_team_welfare1_price_tv;
	private TextView fans_team_welfare2_num_tv;
	private RelativeLayout rl_hd_give_true_love_card;
	private ImageView fans_team_welfare1_img;
	private LinearLayout ll_fans_team_dialog_use_badge;
	private LinearLayout ll_fans_team_dialog_user_info;
	private LinearLayout ll_fans_team_dialog_give_true_love_card;
	private LinearLayout ll_fans_team_dialog_have_send_true_love_card;
	private TextView tv_fans_level;
	private TextView tv_fans_team_dialog_badge_list;
	private ImageView fans_team_welfare3_img;
	private TextView fans_team_name_tv;
	private LinearLayout fans_team_week_rank_ll;
	private LinearLayout ll_fans_team_dialog_badge_status;
	/**
	 * Created on first need and reused for later clicks.
	 */
	private FansTeamToBuyBadgeTipDialog toBuyBadgeTipDialog;
	/**
	 * Latest user info from showUserInfo, or null before it arrives. It decides what the use-badge
	 * button does.
	 */
	private FansTeamUserInfoModel userInfoModel;
	private FansTeamGetRewardDialog getRewardDialog;
	private TextView fans_team_welfare1_name_tv;
	private TextView fans_team_welfare2_name_tv;
	private FansTeamLiveRoomDialogPresenter presenter;
	private TextView tv_hd_give_true_love_card_price;
	/**
	 * Love-card price cached from the last non-null fan info. It is passed to the reward dialog
	 * and is null until showFansInfo has run.
	 */
	private String loveprice;

	public FansTeamLiveRoomDialog(Context context) {
		super(context);
		presenter = new FansTeamLiveRoomDialogPresenter(this, context);
		mContext = context;
		// The cast requires the application context to implement AppServices; otherwise it throws
		// ClassCastException.
		accountService = ((AppServices)mContext.getApplicationContext()).getAccountService();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.xy_fans_team_liveroom_dialog;
	}

	@Override
	protected void initView(View view) {
		fans_team_title_tv = (TextView) view.findViewById(R.id.fans_team_title_tv);
		fans_team_introduction_img = (ImageView) view.findViewById(R.id.fans_team_introduction_img);
		fans_team_introduction_img.setOnClickListener(this);
		fans_team_group_num_tv = (TextView) view.findViewById(R.id.fans_team_group_num_tv);
		fans_team_love_card_num_tv = (TextView) view.findViewById(R.id.fans_team_love_card_num_tv);
		fans_team_week_rank_tv = (TextView) view.findViewById(R.id.fans_team_week_rank_tv);
		fans_team_welfare1_num_tv = (TextView) view.findViewById(R.id.fans_team_welfare1_num_tv);
		fans_team_welfare1_price_tv = (TextView) view.findViewById(R.id.fans_team_welfare1_price_tv);
		fans_team_welfare2_num_tv = (TextView) view.findViewById(R.id.fans_team_welfare2_num_tv);
		bt_hd_use_badge = (Button) view.findViewById(R.id.bt_hd_use_badge);
		bt_hd_use_badge.setOnClickListener(this);
		rl_hd_give_true_love_card = (RelativeLayout) view.findViewById(R.id.rl_hd_give_true_love_card);
		rl_hd_give_true_love_card.setOnClickListener(this);
		fans_team_welfare1_img = (ImageView) view.findViewById(R.id.fans_team_welfare1_img);
		ll_fans_team_dialog_use_badge = (LinearLayout) view.findViewById(R.id.ll_fans_team_dialog_use_badge);
		ll_fans_team_dialog_user_info = (LinearLayout) view.findViewById(R.id.ll_fans_team_dialog_user_info);
		ll_fans_team_dialog_give_true_love_card = (LinearLayout) view.findViewById(R.id.ll_fans_team_dialog_give_true_love_card);
		ll_fans_team_dialog_have_send_true_love_card = (LinearLayout) view.findViewById(R.id.ll_fans_team_dialog_have_send_true_love_card);
		tv_fans_level = (TextView) view.findViewById(R.id.tv_fans_level);
		tv_fans_team_dialog_badge_list = (TextView) view.findViewById(R.id.tv_fans_team_dialog_badge_list);
		tv_fans_team_dialog_badge_list.setOnClickListener(this);
		fans_team_welfare3_img = (ImageView) view.findViewById(R.id.fans_team_welfare3_img);
		fans_team_name_tv = (TextView) view.findViewById(R.id.fans_team_name_tv);
		fans_team_week_rank_ll = (LinearLayout) view.findViewById(R.id.fans_team_week_rank_ll);
		fans_team_week_rank_ll.setOnClickListener(this);
		ll_fans_team_dialog_badge_status = (LinearLayout) view.findViewById(R.id.ll_fans_team_dialog_badge_status);
		fans_team_welfare1_name_tv = (TextView) view.findViewById(R.id.fans_team_welfare1_name_tv);
		fans_team_welfare2_name_tv = (TextView) view.findViewById(R.id.fans_team_welfare2_name_tv);
		tv_hd_give_true_love_card_price = (TextView) view.findViewById(R.id.tv_hd_give_true_love_card_price);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fans_team_introduction_img) {
			// The event name is chosen by source type: "1" gives the fstxx series and "2" the
			// fstxy series. Any other value logs nothing, but the page still opens.
			if (fromXtype == "1") {
				DotUtil.dot(mContext, "fstxx0005", 0);
			} else if (fromXtype == "2") {
				DotUtil.dot(mContext, "fstxy0005", 0);
			}
			// The current millisecond time is appended as the t parameter, so each open uses a
			// distinct URL.
			WebViewUtil.openPandaWebViewActivity(mContext, FANS_TEAM_INTRODUCTION_URL + "?t=" + System.currentTimeMillis());
		} else if (id == R.id.tv_fans_team_dialog_badge_list) {
			// Without a logged-in account the dialog closes first and login then starts. If the
			// service is null, the dialog only closes.
			if (accountService == null || !accountService.isLogin()) {
				dismiss();
				if (accountService != null) accountService.login(mContext);
			} else {
				if (fromXtype == "1") {
					DotUtil.dot(mContext, "fstxx0003", 1);
				} else if (fromXtype == "2") {
					DotUtil.dot(mContext, "fstxy0003", 1);
				}
				// The source type is forwarded so the badge list can tell where it was opened
				// from.
				presenter.intoBadgeList(hostId, fromXtype);
			}
		} else if (id == R.id.rl_hd_give_true_love_card) {
			if (fromXtype == "1") {
				DotUtil.dot(mContext, "fstxx0002", 0);
			} else if (fromXtype == "2") {
				DotUtil.dot(mContext, "fstxy0002", 0);
			}
			// No login check here; the presenter receives the host id directly.
			presenter.sendTrueLoveCard(hostId);
		} else if (id == R.id.bt_hd_use_badge) {
			if (fromXtype == "1") {
				DotUtil.dot(mContext, "fstxx0003", 0);
			} else if (fromXtype == "2") {
				DotUtil.dot(mContext, "fstxy0003", 0);
			}
			if (accountService == null || !accountService.isLogin()) {
				dismiss();
				if (accountService != null) accountService.login(mContext);

			} else {
				// A known badge count of zero or less shows the "buy a badge" tip. A positive
				// count, or no user info yet, opens the badge list.
				if (userInfoModel != null && userInfoModel.getBadgecount() <= 0) {
					if (userInfoModel.getBadgecount() < 1) {
						showToBuyBadgeTipDialog();
					}
				} else {
					presenter.intoBadgeList(hostId, fromXtype);
				}
			}
		} else if (id == R.id.fans_team_week_rank_ll) {
			if (fromXtype == "1") {
				DotUtil.dot(mContext, "fstxx0004", 0);
			} else if (fromXtype == "2") {
				DotUtil.dot(mContext, "fstxy0004", 0);
			}
			WebViewUtil.openPandaWebViewActivity(mContext, FANS_TEAM_RANK_URL + "?t=" + System.currentTimeMillis());
		}

	}

	@Override
	protected void initDialogAttribute(DialogView dialogView) {
		super.initDialogAttribute(dialogView);
		// The dialog is centred horizontally and placed at the bottom, with its width set to the
		// screen width minus d2p(10).
		dialogView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		dialogView.setWidth(Utils.getScreenWidth(mContext) - Utils.d2p(mContext, 10));
		dialogView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Vertical margin is a fraction of the screen height, so the d2p(5) offset is divided by
		// the screen height. For example, 15 px over 1920 px is about 0.0078.
		dialogView.setVerticalMargin((float) MathUtil.div(Utils.d2p(mContext, 5), Utils.getScreenHeight(mContext), 4));
	}

	/**
	 * Entry point for callers: the fields must be set before requestInfo so that click handling
	 * and the title use this host's values.
	 */
	public void show(String hostId, String hostNickName, String fromXtype, String xid) {
		this.hostNickName = hostNickName;
		this.hostId = hostId;
		this.fromXtype = fromXtype;
		this.xid = xid;
		super.show();
		presenter.requestInfo(hostId, xid);
	}

	@Override
	public void showFansInfo(FansTeamFansInfoModel fansInfoModel){
			if(fansInfoModel!=null){
			loveprice = fansInfoModel.getLoveprice();
			// Only the title depends on the nickname; the team name and the two counts below are
			// set regardless.
			if(hostNickName!=null)
				fans_team_title_tv.setText(hostNickName + "的粉丝团");
				fans_team_name_tv.setText(fansInfoModel.getName());
				fans_team_group_num_tv.setText(fansInfoModel.getFansnum()+"");
				fans_team_love_card_num_tv.setText(fansInfoModel.getWeeknum()+"");
			// Ranks from 1 to 100 are shown as numbers; everything else is shown as "100+". For
			// example, 57 shows "57", while 0 or 150 shows "100+".
			if (fansInfoModel.getWeekrank() <= 100&&fansInfoModel.getWeekrank()>=1){
				fans_team_week_rank_tv.setText(fansInfoModel.getWeekrank() + "");
			}else{
				fans_team_week_rank_tv.setText("100+");
			}
			// A null price leaves the price label as it was.
			if(fansInfoModel.getLoveprice() != null){
                tv_hd_give_true_love_card_price.setText(fansInfoModel.getLoveprice()+"猫币");
			}
			List<FansTeamFansInfoModel.RewardBean> rewards = fansInfoModel.getReward();
				// Fewer than two rewards leaves both welfare slots untouched, and entries after
				// the second are ignored. Only the first reward shows a price and an icon.
				if(rewards!=null&&rewards.size()>=2){

					FansTeamFansInfoModel.RewardBean  reward1 = rewards.get(0);
					if(reward1!=null){
						fans_team_welfare1_name_tv.setText(""+reward1.getName());
						fans_team_welfare1_num_tv.setText(reward1.getNum()+"个");
						fans_team_welfare1_price_tv.setText(reward1.getPrice()+"猫币/个");
						GlideUtil.loadImage(fans_team_welfare1_img, 0, 0, reward1.getIcon());
					}
					FansTeamFansInfoModel.RewardBean  reward2 = rewards.get(1);
					if(reward2!=null){
						fans_team_welfare2_name_tv.setText(""+reward2.getName());
						fans_team_welfare2_num_tv.setText(reward2.getNum()+"个");
					}

				}

			}

	}

	@Override
	public void showUserInfo(FansTeamUserInfoModel userInfoModel){

			this.userInfoModel = userInfoModel;

			// The badge status row is made visible on every callback, even when the model is null.
			ll_fans_team_dialog_badge_status.setVisibility(View.VISIBLE);
			if(userInfoModel!=null){

				// The icon comes from the level-info level. When the helper returns no drawable,
				// the level-10 icon is used instead.
				Drawable levelDrawable = BadgeLevelUtil.getUseLevelIconByLevel(userInfoModel.getLvlinfo().getLevel(),mContext);
				if(levelDrawable!=null){
					fans_team_welfare3_img.setImageDrawable(levelDrawable);
				}else{
					fans_team_welfare3_img.setImageResource(R.drawable.hd_fans_team_level_icon_10);
				}

				// A havebuy count above 0 swaps the give-card row for the already-sent row.
				if(userInfoModel.getHavebuy()>0){
					ll_fans_team_dialog_have_send_true_love_card.setVisibility(View.VISIBLE);
					ll_fans_team_dialog_give_true_love_card.setVisibility(View.GONE);
				}else{

					ll_fans_team_dialog_have_send_true_love_card.setVisibility(View.GONE);
					ll_fans_team_dialog_give_true_love_card.setVisibility(View.VISIBLE);
				}

				FansTeamUserInfoModel.BadgecurrentBean badgecurrent = userInfoModel.getBadgecurrent();
				// A badge is treated as worn only when badgecurrent exists and its hostid is not
				// 0. Otherwise the use-badge prompt shows.
				if (badgecurrent!=null&&badgecurrent.getHostid() != 0) {

					ll_fans_team_dialog_use_badge.setVisibility(View.GONE);
					ll_fans_team_dialog_user_info.setVisibility(View.VISIBLE);
					tv_fans_level.setText(badgecurrent.getName());
					Drawable drawable = BadgeLevelUtil.getUsingDrawableByLevel(badgecurrent.getLevel(),mContext);
					if(drawable!=null){
						tv_fans_level.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null );
					}

					// The worn badge is copied into the shared MyInfo held by RoomInfoHelper, with
					// hostid turned into a string. Other readers of getMineInfo then see it.
					// Nothing is stored when there is no MyInfo.
					MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
					if(mineInfo!=null){
						FansBadge fansBadge = new FansBadge();
						fansBadge.setName(badgecurrent.getName());
						fansBadge.setLevel(badgecurrent.getLevel());
						fansBadge.setHostid(badgecurrent.getHostid()+"");
						fansBadge.setStatus(badgecurrent.getStatus());
						fansBadge.setEndtime(badgecurrent.getEndtime());
						mineInfo.setFansBadge(fansBadge);
						RoomInfoHelper.getInstance().setMineInfo(mineInfo);
					}

				}else{

					ll_fans_team_dialog_use_badge.setVisibility(View.VISIBLE);
					ll_fans_team_dialog_user_info.setVisibility(View.GONE);

				}

			}else{

				// A null model is handled the same way as having no badge.
				ll_fans_team_dialog_use_badge.setVisibility(View.VISIBLE);
				ll_fans_team_dialog_user_info.setVisibility(View.GONE);

			}

	}

	@Override
	public void dismiss() {
		// Routes every dismiss, including the login branches in onClick, to
		// BaseDialog.dismissDialog.
		dismissDialog();
	}

	@Override
	public void showGetRewardDialog(FansTeamUserBuyModel showInfo) {
		if(showInfo!=null){
			// A new reward dialog is built for each result. loveprice may still be null if fan
			// info has not arrived.
			getRewardDialog = new FansTeamGetRewardDialog(mContext);
			getRewardDialog.show(showInfo,loveprice);
		}
	}

	/**
	 * 显示没有徽章提示对话框
	 */
	private void showToBuyBadgeTipDialog() {

		// Lazy creation means one tip dialog instance serves all later clicks.
		if (toBuyBadgeTipDialog == null) {

			toBuyBadgeTipDialog = new FansTeamToBuyBadgeTipDialog(mContext);
		}
		toBuyBadgeTipDialog.show();

	}
}
