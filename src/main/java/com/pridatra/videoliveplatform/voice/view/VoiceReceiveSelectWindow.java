/*
 * Shows a popup list of mic-position users near an anchor view and reports the tapped user to a
 * listener. setUserList stores the list and, once the adapter exists, also replaces its rows.
 * showAtAnchor builds the RecyclerView and adapter on its first call with a non-empty list and
 * reuses them on later calls. The vertical offset grows with the row count, so the list opens
 * upward from the anchor.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.view.layout.CampusDividerDecoration;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;

import java.util.List;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class VoiceReceiveSelectWindow extends PopupWindow {
    private Context context;
    private AppServices appContext;
    private ViewGroup contentView;

    private RecyclerView recyclerView;
    private BaseQuickAdapter orgAdapter;
    private List<VoiceRoomInfo.MicPosition> bUsers;
    private OnUserSelectListener userSelectListener;

    public VoiceReceiveSelectWindow(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        this.appContext = (AppServices) context.getApplicationContext();
    }

    /**
     * Does nothing while the stored list is null or empty. The content view is built only on the
     * first call that gets past that check, and later calls reuse it.
     */
    public void showAtAnchor(View parent) {
        if (bUsers == null || bUsers.isEmpty()) {
            return;
        }
        if (contentView == null) {
            contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.voice_receive_select_sheet, null);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_gift_pack);
            recyclerView.addItemDecoration(new CampusDividerDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.line_divider_eeeeee));
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orgAdapter = createAdapter();
            // The adapter is created with no data, so the rows come only from the list stored at
            // this moment. Later changes reach it through setUserList.
            orgAdapter.addData(bUsers);
            recyclerView.setAdapter(orgAdapter);
            initContentView(contentView);
        }
        // The popup shifts 10dp left and rises 45dp plus 40dp per row. For example, 2 users give
        // -(45 + 80) = -125dp, so the list sits above the anchor rather than below it.
        showAsDropDown(parent, DisplayUtils.dp2px(context, -10), -DisplayUtils.dp2px(context, 45 + orgAdapter.getData().size() * 40));
    }

    /**
     * Before the first show this only stores the list for showAtAnchor. If the list is set to
     * empty afterwards, the adapter is emptied and later showAtAnchor calls return early.
     */
    public void setUserList(List<VoiceRoomInfo.MicPosition> users) {
        bUsers = users;
        if (orgAdapter != null) {
            // setNewData replaces the rows already in the adapter with these users.
            orgAdapter.setNewData(bUsers);
        }
    }

    private VoiceReceiveSelectWindow initContentView(View contentView) {
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
        return this;
    }

    /**
     * Each row is bound through bindItem, which fills the avatar, nickname and identity label of
     * one mic position.
     */
    protected BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter<VoiceRoomInfo.MicPosition, BaseViewHolder>(R.layout.layout_voice_receive_select_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, VoiceRoomInfo.MicPosition item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, VoiceRoomInfo.MicPosition item) {
                ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                TextView tvNick = helper.getView(R.id.tv_nickname);
                TextView tvIdentity = helper.getView(R.id.tv_identity);

                // The avatar is loaded through the app's image service, with the default avatar
                // drawable as the placeholder.
                appContext.getImageService().loadImage(ivAvatar, R.drawable.ic_avatar_default, item.image, true);
                tvNick.setText(item.nickName);
                tvIdentity.setText(item.getIdentityLabel());
                // Hosts get the blue label text and outline. Every other identity gets the grey
                // pair.
                if (item.isHost()) {
                    tvIdentity.setTextColor(mContext.getResources().getColor(R.color.color_5B66FF));
                    tvIdentity.setBackgroundResource(R.drawable.bg_corner10_stroke_5b65ff);
                } else {
                    tvIdentity.setTextColor(mContext.getResources().getColor(R.color.color_7c7d90));
                    tvIdentity.setBackgroundResource(R.drawable.bg_corner10_stroke_7c7d90);
                }
                // The click listener is set again on every bind, so a recycled row always reports
                // the item it currently shows. Selecting a row does not dismiss the window here.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userSelectListener != null) {
                            userSelectListener.onUserSelect(item);
                        }
                    }
                });
            }
        };
    }

    public void setOnUserSelectListener(OnUserSelectListener listener) {
        this.userSelectListener = listener;
    }

    public interface OnUserSelectListener {
        void onUserSelect(VoiceRoomInfo.MicPosition micPosition);
    }
}
