/*
 * Binds a full-width menu row for a staggered-grid list, made of a horizontal menu strip and a
 * start-live button. create inflates the row and wires the strip's MenuAdapter once; bind
 * stretches the row across all columns and attaches a RecommendMenuClickListener to the button. A
 * click comes back through handleClick to loadLiveStatus, which shows a warning, asks for login,
 * or fetches live status and shows a StartLiveDialog at the row's vertical window offset. The
 * dialog is created on the first successful reply and kept in the holder for later clicks.
 */
package tv.panda.hudong.list.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.LiveCheck;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.AnchorSupportCompat;
import tv.panda.hudong.list.api.ListApi;
import tv.panda.hudong.list.recommend.StartLiveDialog;
import tv.panda.hudong.list.recommend.menu.MenuAdapter;
import tv.panda.hudong.xingxiu.R;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class RecommendMenuHolder extends RecyclerView.ViewHolder {

    /**
     * Only this start-live button gets a click listener in bind, not the whole row.
     */
    private LinearLayout startLiveLayout;
    /**
     * Created lazily on the first successful status reply and then reused, so one dialog instance
     * serves every later click on this holder.
     */
    private StartLiveDialog popup;

    private RecommendMenuHolder(View itemView) {
        super(itemView);
        startLiveLayout = (LinearLayout) itemView.findViewById(R.id.ll_start_live);
        // The menu strip gets its adapter and horizontal layout manager here, once per holder;
        // bind does not touch it again.
        RecyclerView menuRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_menu);
        MenuAdapter adapter = new MenuAdapter(itemView.getContext());
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        menuRecyclerView.setAdapter(adapter);
    }

    public static RecommendMenuHolder create(@NonNull ViewGroup parent) {
        return new RecommendMenuHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.hd_list_layout_item_recommend_menu, parent, false));
    }

    public static void bind(@NonNull final RecommendMenuHolder holder) {
        final Context context = holder.itemView.getContext();
        // The cast requires the RecyclerView to use StaggeredGridLayoutManager; any other layout
        // manager gives a ClassCastException here.
        final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // 瀑布流中占满一行
        layoutParams.setFullSpan(true);
        holder.startLiveLayout.setOnClickListener(RecommendMenuClickListener.create(context, holder));
    }

    /**
     * The statistics event is sent before any check, so it is recorded even when the flow stops at
     * the warning or the login prompt.
     */
    static void handleClick(Context context, @NonNull RecommendMenuHolder holder, View view) {
        // 开播点击
        DotUtil.dot(context, "jhtj0006", 0);
        holder.loadLiveStatus(context, holder);
    }
    private void loadLiveStatus(final Context context, final RecommendMenuHolder holder) {
        // 不满足5.0提示
        if (!AnchorSupportCompat.isAnchorSupport()) {
            ToastUtil.show(context, "系统版本低于5.0，可能导致开播异常，我们正在尽力修复！");
        }else {
            // 直播状态处理

            final PlayerService playerService = ((AppServices) context.getApplicationContext()).getAccountService();
            if(!playerService.isLoggedIn()){
                playerService.login(context);
            }else{
                // The reply arrives in exactly one of onSuccess, onApiError or onFailure below.
                Api.getService(ListApi.class)
                        .getLiveStatus(1)
                        .startSub(new XYObserver() {
                            @Override
                            public void onSuccess(Object object) {
                                updateMenu((LiveCheck) object);
                            }


                            public void updateMenu(LiveCheck liveCheck) {
                                boolean isPlayback = false;
                                List<String> urls = new ArrayList<>();
                                // Only status 1 switches the dialog to playback mode with the
                                // server's item list; a null reply or any other status shows it
                                // with playback off and an empty list.
                                if (null != liveCheck && 1 == liveCheck.status) {
                                    isPlayback = true;
                                    urls = liveCheck.items;
                                }
                                if (null == popup) {
                                    popup = new StartLiveDialog(context);
                                }
                                // getLocationInWindow fills x then y, and only the y value in l[1]
                                // is handed to the dialog.
                                int[] l = new int[2];
                                if (null != holder.itemView) {
                                    holder.itemView.getLocationInWindow(l);
                                    popup.show(isPlayback, l[1], urls);
                                }
                            }

                            @Override
                            public void onApiError(int errCode, String message, String data) {
                                super.onApiError(errCode, message, data);
                                // Code 200 logs out, prompts a fresh login and shows a toast; code
                                // 801 posts a RefreshTokenEvent on the event bus; other codes get
                                // only the base class handling.
                                switch (errCode) {
                                    case 200:
                                        playerService.logout();
                                        playerService.login(context);
                                        ToastUtil.show(context, tv.panda.hudong.library.R.string.xx_common_login_again);
                                        break;
                                    case 801:
                                        //重新获取未认证token
                                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onApiError(int code, String message, Object originData) {
                                onApiError(code, message, (String)originData);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // On a network failure a fixed toast is shown and the trace
                                // printed; the dialog is not shown.
                                super.onFailure(t);
                                ToastUtil.show(context, "网络错误");
                                t.printStackTrace();
                            }
                        });
            }

        }

    }
}
