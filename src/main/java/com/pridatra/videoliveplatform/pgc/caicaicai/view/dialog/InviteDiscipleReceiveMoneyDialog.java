/*
 * Receive-money dialog that adds a title, a description built from the item's listCount and up to
 * three member avatars to the base money view. bindContent calls getTitle and getDescription,
 * which subclasses override to change only the text. Avatars load through the app's image service
 * into the fl_avatar_root container.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList.CaiHongbaoUser;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList.CaiReceiveMoneyItem;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NumberFormatUtils;

public class InviteDiscipleReceiveMoneyDialog extends BaseReceiveMoneyDialog {
    private FrameLayout avatarContainer;
    private TextView titleView;
    private TextView descView;

    /**
     * Holds the same item as the inherited data and is what bindContent reads.
     */
    private CaiReceiveMoneyItem data2;

    public InviteDiscipleReceiveMoneyDialog(Activity activity, CaiReceiveMoneyItem data) {
        super(activity, data);
        data2 = data;
    }

    @Override
    protected void bindContent() {
        super.bindContent();
        avatarContainer = findViewById(R.id.fl_avatar_root);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        titleView.setText(getTitle());
        // The description uses listCount, not the size of members, so the text and the number of
        // avatars can differ.
        descView.setText(getDescription(data2.listCount));
        // Up to three overlapping avatars
        for(int i = 0;i < 3&& i < data2.members.size();i++) {
            ImageView avatar = new ImageView(getContext());
            // Each avatar is 56dp square and offset 40dp times its index, so neighbours overlap by
            // 16dp: index 2 starts at 80dp. Later avatars are added later and draw over earlier
            // ones.
            int size = DisplayUtils.dpToPx(getContext(), 56.0F);
            int offset = DisplayUtils.dpToPx(getContext(), 40.0F);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
            if(i != 0){
                layoutParams.leftMargin = offset* i;
            }

            avatar.setLayoutParams(layoutParams);
            avatarContainer.addView(avatar);
            CaiHongbaoUser member = data2.members.get(i);
            app.getImageService().loadImage(avatar, R.drawable.user_default_circle_icon, member.avatar, true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_cai_invite_disciple_receive_money_dialog;
    }

    public String getTitle(){
        return getContext().getString(R.string.cai_invite_disciple_receive_money_title);
    }

    public String getDescription(String memberNum){
        // Unparsable counts become 0; above 99 shows the cai_ninety_plus text, 2 to 99 insert
        // memberNum as given, and 0 or 1 keep the single text.
        int numInt = NumberFormatUtils.parseIntOrDefault(memberNum, 0);
        String desc = getContext().getString(R.string.cai_invite_disciple_receive_money_single_desc);
        if(numInt > 99){
            desc = String.format(getContext().getString(R.string.cai_invite_disciple_receive_money_mul_desc), getContext().getString(R.string.cai_ninety_plus));
        }else if(numInt > 1){
            desc = String.format(getContext().getString(R.string.cai_invite_disciple_receive_money_mul_desc), memberNum);
        }
        return desc;
    }
}
