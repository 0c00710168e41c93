/*
 * Binds gift entries into wall cells, each showing the gift name and icon under a mask. The mask
 * is clear for unlocked gifts and half-transparent in maskColor for locked ones. Tapping a cell
 * opens a PresentsInfoDialog for that gift, built with the target rid and nickname, and this
 * adapter keeps at most one such dialog open. The Activity is used for image loading and for the
 * alive check when it is set; otherwise the Fragment is used. setToUser supplies the nickname and
 * can replace the rid, and dismissDialog lets the host close the dialog.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;
import com.pridatra.videoliveplatform.mainpage.user.view.dialog.PresentsInfoDialog;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class PresentsWallAdaper extends BaseQuickAdapter<PersonalCenterEntity.Gift, BaseViewHolder> {
    private Activity activity;
    private Fragment fragment;
    private final ImageService imageService;
    private int maskColor;
    /**
     * The dialog currently shown, or null; each new tap replaces it, and dismissDialog clears it.
     */
    private PresentsInfoDialog presentDialog;
    private Context context;

    public PresentsWallAdaper(int layoutResId, @ColorInt int color, String toRid, Context context,Activity acti, Fragment frag) {
        super(layoutResId, null);
        maskColor = color;
        activity = acti;
        fragment = frag;
        this.context=context;
        // Java runs the field initializers for nickname and toRid before this body, so this toRid
        // is kept while nickname stays empty until setToUser is called.
        this.toRid=toRid;
        // The application object must implement AppServices, or this cast throws.
        imageService = ((AppServices) context.getApplicationContext()).getImageService();
    }

    //点击的用户昵称
    private String nickname="";
    //点击的用户rid
    private String toRid="";

    public void setToUser(String nick,String rid){
        nickname=nick;
        toRid=rid;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalCenterEntity.Gift item) {
        convertGift(helper, item);
    }

    protected void convertGift(final BaseViewHolder helper, final PersonalCenterEntity.Gift item) {
        final TextView tvName = helper.getView(R.id.tv_gift_name);
        tvName.setText(item.cname);
        View view = helper.getView(R.id.view_mask);
        ImageView mIvGiftIamge = helper.getView(R.id.iv_gift_image);
        view.setBackgroundColor(maskColor);//ARGB的16进制颜色值
        if (item.unLock) {
            // Alpha 0 hides the mask entirely, so an unlocked gift shows in full color, while 0.5
            // dims a locked one.
            view.setAlpha(0);
        } else {
            view.setAlpha(0.5F);
        }
        if(activity != null) {
            imageService.loadImage(activity,mIvGiftIamge, R.drawable.icon_default_personalcenter_gift, item.icon, false);
        }else if(fragment != null){
            imageService.loadImage(fragment,mIvGiftIamge, R.drawable.icon_default_personalcenter_gift, item.icon, false);
        }
        helper.getView(R.id.fl_item_presents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when LiveRoomNavigator reports a double click, and also when
                // neither host is present and still running.
                if (!LiveRoomNavigator.isDoubleClick()) {
                    if (activity!=null && !activity.isFinishing()){
                        showPresentDialog(item);
                    } else if (fragment!=null && fragment.getActivity()!=null && !fragment.getActivity().isFinishing()){
                        showPresentDialog(item);
                    }
                }
            }
        });
    }

    //展示礼物详情信息
    private void showPresentDialog(PersonalCenterEntity.Gift item) {
        if (presentDialog != null) {
            presentDialog.dismiss();
            presentDialog = null;
        }
        if (presentDialog == null) {
            presentDialog = new PresentsInfoDialog(context,toRid,nickname, item, activity, fragment);
            presentDialog.show();
        }
    }

    public void dismissDialog(){
        if (presentDialog != null) {
            presentDialog.dismiss();
            presentDialog = null;
        }
    }
}
