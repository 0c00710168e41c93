/*
 * Inflates each badge row and fills it with the fan-team name, a live flag, a marker for the
 * current host, and a level label with a progress bar. setViewBackground picks the buttons and
 * colours from the badge status. Its wear and cancel buttons call userUse or userClear, which send
 * the stored token pair with the row's host id. On a result they flip the button visibility in
 * place and ask the listener to reload. API error 801 posts a token-refresh event, and 200 closes
 * the dialog and restarts login. Tapping the row of another host opens FansTeamGoRoomDialog.
 */
package tv.panda.hudong.library.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.FansTeamUserBadgeListModel;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.FansTeamApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.FansTeamGoRoomDialog;
import tv.panda.hudong.library.utils.BadgeLevelUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Static helpers that inflate and bind badge rows for FansTeamBadgeListAdapter. The account
 * service lives in a static field shared by all rows.
 */
public class FansTeamBadgeListItemViewHolder {

    private static Context mContext;
    /**
     * Filled lazily from the application context on the first code-200 error in userUse or
     * userClear, then reused by every row afterwards.
     */
    private static PlayerService accountService;


    /**
     * Looks up each child view once, so a recycled row can be rebound without new searches.
     */
    public static class BadgeItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fans_level;
        TextView tv_cancel_use_badge;
        TextView tv_is_using_badge;
        TextView tv_fans_team_nickname;
        TextView tv_living_status;
        TextView tv_current_anchor;
        TextView tv_current_level;
        ProgressBar pb_level_empirical;
        TextView tv_next_level;
        TextView tv_contribute_value;
        TextView tv_give_days;
        Button tv_to_use_badge;
        RelativeLayout item_layout;
        TextView tv_not_active;

        BadgeItemViewHolder(View itemView) {
            super(itemView);
            tv_fans_level = (TextView) itemView.findViewById(R.id.tv_fans_level);
            tv_cancel_use_badge = (TextView) itemView.findViewById(R.id.tv_cancel_use_badge);
            tv_is_using_badge = (TextView) itemView.findViewById(R.id.tv_is_using_badge);
            tv_fans_team_nickname = (TextView) itemView.findViewById(R.id.tv_fans_team_nickname);
            tv_living_status = (TextView) itemView.findViewById(R.id.tv_living_status);
            tv_current_anchor = (TextView) itemView.findViewById(R.id.tv_current_anchor);
            tv_current_level = (TextView) itemView.findViewById(R.id.tv_current_level);
            pb_level_empirical = (ProgressBar) itemView.findViewById(R.id.pb_level_empirical);
            tv_next_level = (TextView) itemView.findViewById(R.id.tv_next_level);
            tv_contribute_value = (TextView) itemView.findViewById(R.id.tv_contribute_value);
            tv_give_days = (TextView) itemView.findViewById(R.id.tv_give_days);
            tv_to_use_badge = (Button) itemView.findViewById(R.id.tv_to_use_badge);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
            tv_not_active = (TextView) itemView.findViewById(R.id.tv_not_active);

        }
    }

    /**
     * Each inflation uses the parent's context without keeping it. The toasts and the account lookup
     * in userUse and userClear use the row view's context, not the Context passed to bind.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final Context mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.hd_dialog_fans_team_badge_item, parent, false);
        return new BadgeItemViewHolder(itemView);
    }


    public static void onBindViewHolder(final BadgeItemViewHolder holder,
                                        final FansTeamUserBadgeListModel.ItemsBean item,
                                        final String hostId,
                                        final Context mContext,
                                        final FansTeamBadgeListAdapter.OnChangeListener onChangeListener) {

        // A null item leaves the row showing whatever its previous binding set.
        if (item != null) {

            // The row's own host id is passed as hostId, so wear and cancel requests target that
            // row's host, not the adapter's current host.
            setViewBackground(item, holder, item.getHostid(), onChangeListener, mContext);

            // With a null nickname the old text of a recycled row stays in place.
            if (item.getNickName() != null) {
                holder.tv_fans_team_nickname.setText(item.getNickName() + "的粉丝团");
            }

            // Only the exact string "1" shows the live label. Null or any other value hides it.
            if ("1".equals(item.getPlaystatus())) {
                holder.tv_living_status.setVisibility(View.VISIBLE);
            } else {
                holder.tv_living_status.setVisibility(View.GONE);
            }

            // The current-anchor marker shows only when the adapter's host id equals the row's
            // host id. A null adapter host id hides it.
            if (holder != null && hostId != null) {
                if (hostId.equals(item.getHostid())) {
                    holder.tv_current_anchor.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_current_anchor.setVisibility(View.GONE);
                }
            } else {
                holder.tv_current_anchor.setVisibility(View.GONE);
            }
            holder.tv_fans_level.setText(item.getBadgename());
            final FansTeamUserBadgeListModel.ItemsBean.LvlinfoBean lvlinfo = item.getLvlinfo();

            if (lvlinfo != null) {

                // At level 60 or above both labels read Lv60, and the bar max is set to current so
                // the bar is full. For example, current 5000 gives 5000/5000 and the text shows
                // only 5000. Below 60, level 12 with current 300 and max 500 shows Lv12 and Lv13,
                // a bar at 300 of 500, and the text 300/500. A null lvlinfo leaves the old labels
                // and bar.
                if (lvlinfo.getLevel() >= 60) {
                    holder.tv_current_level.setText("Lv60");
                    holder.tv_next_level.setText("Lv60");
                    holder.pb_level_empirical.setMax(lvlinfo.getCurrent());
                    holder.pb_level_empirical.setProgress(lvlinfo.getCurrent());
                    holder.tv_contribute_value.setText("贡献值：" + lvlinfo.getCurrent());
                } else {
                    holder.tv_current_level.setText("Lv" + String.valueOf(lvlinfo.getLevel()));
                    holder.tv_next_level.setText("Lv" + String.valueOf(lvlinfo.getLevel() + 1));
                    holder.pb_level_empirical.setMax(lvlinfo.getMax());
                    holder.pb_level_empirical.setProgress(lvlinfo.getCurrent());
                    holder.tv_contribute_value.setText("贡献值：" + lvlinfo.getCurrent() + "/" + lvlinfo.getMax());
                }
            }

            holder.tv_give_days.setText("已连续赠送真爱卡" + item.getBadgedays() + "天");

            // The tap only acts when the adapter host id is known and the row's host id is
            // non-null and different. The item's xid and xtype are passed on to the dialog.
            holder.item_layout.setOnClickListener(view -> {
                if (hostId != null) {
                    if (item.getHostid() != null && !hostId.equals(item.getHostid())) {
                        showGoRoomCertainDialog(mContext, item.getXid(), item.getXtype(), item.getNickName(), onChangeListener);
                    }
                }
            });

            holder.tv_not_active.setOnClickListener(view -> {
                ToastUtil.show(mContext, "激活徽章后才能佩戴哦");
            });
        }
    }

    /**
     * Sets which action views are visible and the colour scheme for one row from its badgestatus.
     * It also attaches the wear and cancel click handlers.
     */
    private static void setViewBackground(FansTeamUserBadgeListModel.ItemsBean item,
                                          BadgeItemViewHolder holder,
                                          String hostId, FansTeamBadgeListAdapter.OnChangeListener onRefreshDataListener, Context mContext) {

        // Rows are recycled, so all four status views are hidden first. Any status other than -1,
        // 0 or 1 therefore shows none of them and keeps the previous colours.
        holder.tv_cancel_use_badge.setVisibility(View.GONE);
        holder.tv_is_using_badge.setVisibility(View.GONE);
        holder.tv_to_use_badge.setVisibility(View.GONE);
        holder.tv_not_active.setVisibility(View.GONE);

        final int badgestatus = item.getBadgestatus();
        final FansTeamUserBadgeListModel.ItemsBean.LvlinfoBean lvlinfo = item.getLvlinfo();

        // Status 0 and 1 share the red styling and the click handlers. Only the visible controls
        // differ: 1 shows cancel plus the in-use label, and 0 shows the wear button.
        if (badgestatus == FansTeamBadgeListAdapter.TYPE_UNUSE_BADGE || badgestatus == FansTeamBadgeListAdapter.TYPE_USING_BADGE) {

            if (badgestatus == FansTeamBadgeListAdapter.TYPE_USING_BADGE) {

                holder.tv_cancel_use_badge.setVisibility(View.VISIBLE);
                holder.tv_is_using_badge.setVisibility(View.VISIBLE);
            } else {

                holder.tv_to_use_badge.setVisibility(View.VISIBLE);
            }

            // The level icon drawn left of the badge name comes from BadgeLevelUtil for this
            // level. If no drawable is returned, the previous icon stays.
            if (lvlinfo != null) {
                Drawable drawable = BadgeLevelUtil.getUsingDrawableByLevel(lvlinfo.getLevel(), mContext);
                if (drawable != null) {
                    holder.tv_fans_level.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            }


            holder.tv_current_level.setTextColor(mContext.getResources().getColor(R.color.red9));
            holder.tv_current_level.setBackgroundResource(R.drawable.hd_dialog_fans_team_badge_list_fans_using_level_bg);

            holder.tv_next_level.setTextColor(mContext.getResources().getColor(R.color.red9));
            holder.tv_next_level.setBackgroundResource(R.drawable.hd_dialog_fans_team_badge_list_fans_using_level_bg);

            holder.pb_level_empirical.setProgressDrawable(mContext.getResources()
                    .getDrawable(R.drawable.hd_dialog_fans_team_badge_list_using_progressbar_bg));

            holder.tv_fans_level.setBackgroundResource(R.drawable.hd_dialog_fans_team_badge_list_fans_using_level_icon_bg);

            // The request is sent first, then a statistics event with value 0 whose key depends on
            // fromXtype. Only "1" or "2" picks a key, so other values send no event.
            holder.tv_to_use_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userUse(hostId, holder, onRefreshDataListener);
                    if (onRefreshDataListener != null) {
                        String fromXtype = onRefreshDataListener.getFromXtype();
                        if ("1".equals(fromXtype)) {
                            DotUtil.dot(mContext, "fstxx0006", 0);
                        } else if ("2".equals(fromXtype)) {
                            DotUtil.dot(mContext, "fstxy0006", 0);
                        }
                    }
                }
            });

            // Same as the wear handler, but it calls userClear and sends value 1 under the same
            // keys.
            holder.tv_cancel_use_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    userClear(hostId, holder, onRefreshDataListener);
                    if (onRefreshDataListener != null) {
                        String fromXtype = onRefreshDataListener.getFromXtype();
                        if ("1".equals(fromXtype)) {
                            DotUtil.dot(mContext, "fstxx0006", 1);
                        } else if ("2".equals(fromXtype)) {
                            DotUtil.dot(mContext, "fstxy0006", 1);
                        }
                    }
                }
            });
        } else if (badgestatus == FansTeamBadgeListAdapter.TYPE_OVERRUDE_BADGE) {

            holder.tv_not_active.setVisibility(View.VISIBLE);

            // Same icon lookup as the active branch, but with the unused-style drawable for the
            // level.
            if (lvlinfo != null) {
                Drawable drawable = BadgeLevelUtil.getUnUseDrawableByLevel(lvlinfo.getLevel(), mContext);
                if (drawable != null) {
                    holder.tv_fans_level.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            }

            holder.tv_current_level.setTextColor(mContext.getResources().getColor(R.color.gray_66));
            holder.tv_current_level.setBackgroundResource(R.drawable.hd_dialog_fans_team_badge_list_fans_overrude_level_bg);

            holder.tv_next_level.setTextColor(mContext.getResources().getColor(R.color.gray_66));
            holder.tv_next_level.setBackgroundResource(R.drawable.hd_dialog_fans_team_badge_list_fans_overrude_level_bg);

            holder.pb_level_empirical.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.hd_dialog_fans_team_badge_list_overrude_progressbar_bg));

            holder.tv_fans_level.setBackgroundResource(R.drawable.hd_dialog_fans_team_badge_list_fans_overrude_level_icon_bg);
        }
    }

    private static void showGoRoomCertainDialog(final Context mContext, String hostId, String roomId,
                                                String nickName, final FansTeamBadgeListAdapter.OnChangeListener onChangeListener) {

        // With no listener the source type sent to the dialog defaults to "1".
        new FansTeamGoRoomDialog(mContext, onChangeListener).show(mContext, hostId, onChangeListener != null ? onChangeListener.getFromXtype() : "1",roomId, nickName);
    }


    /**
     * 用户佩戴徽章
     */
    private static void userUse(String hostId, final BadgeItemViewHolder holder, FansTeamBadgeListAdapter.OnChangeListener onRefreshDataListener) {
        // The context comes from the row view, so toasts and the account lookup work without the
        // Context argument used in binding.
        final Context mContext = holder.itemView.getContext();

        // The saved time and token pair authenticates the request. Both values are read fresh on
        // each click.
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(FansTeamApi.class)
                .requestFansTeamUserUse(hostId, xyTime, xyToken).startSub(new XYObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean usedSuccess) {

                // True sets the worn state in place right away, then the listener reload redraws
                // the list from the server. False puts the wear button back.
                if (usedSuccess) {
                    holder.tv_cancel_use_badge.setVisibility(View.VISIBLE);
                    holder.tv_is_using_badge.setVisibility(View.VISIBLE);
                    holder.tv_to_use_badge.setVisibility(View.GONE);
                    if (onRefreshDataListener != null) {
                        onRefreshDataListener.onRerefresh();
                    }
                    ToastUtil.show(mContext, "佩戴成功");
                } else {
                    holder.tv_cancel_use_badge.setVisibility(View.GONE);
                    holder.tv_is_using_badge.setVisibility(View.GONE);
                    holder.tv_to_use_badge.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);

                // Code 801 shows the server message and posts RefreshTokenEvent. Code 200 closes
                // the dialog, logs out and opens login. Other codes get only the superclass
                // handling.
                switch (code) {
                    case 801:
                        ToastUtil.show(mContext, message);
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    case 200:
                        if (onRefreshDataListener != null) {
                            onRefreshDataListener.dismissDialog();
                        }

                        // Cached in the static field, so later rows skip the application-context
                        // lookup.
                        if (accountService == null) {
                            accountService = ((AppServices)mContext.getApplicationContext()).getAccountService();
                        }
                        if (accountService != null) {
                            accountService.logout();
                            accountService.startLogin(mContext);
                            ToastUtil.show(mContext, message);
                        }

                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);

                // An IOException shows the resource message, and any other throwable shows a fixed
                // server-error text. A null throwable shows nothing.
                if (e != null) {
                    if (e instanceof IOException) {
                        ToastUtil.show(mContext, R.string.hd_fans_team_fans_team_response_error);
                    } else {
                        ToastUtil.show(mContext, "服务器异常,操作失败");
                    }
                }
            }
        });
    }


    /**
     * 取消用户徽章
     */
    private static void userClear(String hostId, final BadgeItemViewHolder holder, FansTeamBadgeListAdapter.OnChangeListener onRefreshDataListener) {
        // Mirrors userUse, but calls the clear endpoint and applies the opposite visibility
        // changes.
        final Context mContext = holder.itemView.getContext();

        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(FansTeamApi.class)
                .requestFansTeamUserClear(hostId, xyTime, xyToken).startSub(new XYObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean cancelSuccess) {

                // True sets the not-worn state and reloads the list. False restores the worn
                // controls, because the badge is still in use.
                if (cancelSuccess) {
                    holder.tv_cancel_use_badge.setVisibility(View.GONE);
                    holder.tv_is_using_badge.setVisibility(View.GONE);
                    holder.tv_to_use_badge.setVisibility(View.VISIBLE);
                    if (onRefreshDataListener != null) {
                        onRefreshDataListener.onRerefresh();
                    }
                    ToastUtil.show(mContext, "已取消佩戴徽章");
                } else {
                    holder.tv_cancel_use_badge.setVisibility(View.VISIBLE);
                    holder.tv_is_using_badge.setVisibility(View.VISIBLE);
                    holder.tv_to_use_badge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);

                // Error handling is the same as in userUse: 801 refreshes the token, 200 logs out
                // and restarts login.
                switch (code) {
                    case 801:
                        ToastUtil.show(mContext, message);
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    case 200:
                        if (onRefreshDataListener != null) {
                            onRefreshDataListener.dismissDialog();
                        }
                        if (accountService == null) {
                            accountService = ((AppServices)mContext.getApplicationContext()).getAccountService();
                        }
                        if (accountService != null) {
                            accountService.logout();
                            accountService.startLogin(mContext);
                            ToastUtil.show(mContext, message);
                        }

                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // Network IOExceptions and other failures get different toasts, and a null
                // throwable is ignored.
                if (e != null) {
                    if (e instanceof IOException) {
                        ToastUtil.show(mContext, R.string.hd_fans_team_fans_team_response_error);
                    } else {
                        ToastUtil.show(mContext, "服务器异常,操作失败");
                    }
                }
            }
        });
    }

}
