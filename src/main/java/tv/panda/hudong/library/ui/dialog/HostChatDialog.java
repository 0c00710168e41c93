package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.WhisperApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.recycler.adapter.ChatListAdapter;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.videoliveplatform.AppServices;

/**
 * The anchor's private chats, as a list in a dialog over the room: each show loads the sessions
 * again; a row opens the chat.
 */
public class HostChatDialog {
    private static final String SESSION_TYPE_ANCHOR = "anchor";
    private static final String XTYPE = "1";

    private final Context context;
    private final ChatListAdapter adapter;
    private final DialogView dialogView;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public HostChatDialog(Context context, AppServices appServices) {
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("Private messages");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChatListAdapter(context, appServices, true);
        recyclerView.setAdapter(adapter);
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        dialogView = new DialogView(context, content);
        dialogView.setCanceledOnTouchOutside(true);
    }

    /**
     * Portrait shows the list along the bottom half, landscape along the right side.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        adapter.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
    }

    public void show() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogView.setGravity(Gravity.END);
            dialogView.setWidth(screenWidth / 2);
            dialogView.setFullHeight(true);
            dialogView.setFullWidth(false);
        } else {
            dialogView.setGravity(Gravity.BOTTOM);
            dialogView.setFullWidth(true);
            dialogView.setFullHeight(false);
            dialogView.setHeight(screenHeight / 2);
        }
        dialogView.showDialog();
        loadChats();
    }

    public boolean isShowing() {
        return dialogView.isShowing();
    }

    public void onDestroy() {
        dialogView.dismissDialog();
    }

    private void loadChats() {
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(WhisperApi.class).requestChatList(xyTime, xyToken, SESSION_TYPE_ANCHOR, XTYPE)
                .startSub(new XYObserver<List<ChatData>>() {
                    @Override
                    public void onSuccess(List<ChatData> chats) {
                        if (chats != null) {
                            adapter.setData(chats);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String errorResult) {
                        if (code == 801) {
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        }
                    }
                });
    }
}
