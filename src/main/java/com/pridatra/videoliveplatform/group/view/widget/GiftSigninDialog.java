/*
 * Shows a centered, cancellable dialog after a sign-in reward, with the coin amount, up to two
 * gift icons and a hint line naming each gift and its count. The static show helper builds the
 * dialog, sizes its window to full width and shows it. onCreate then inflates the layout, and
 * setupViews fills it from the Gift and coin values given at construction.
 */
package com.pridatra.videoliveplatform.group.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.Gift;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class GiftSigninDialog extends Dialog {

    private Gift gift;
    private int coins;
    private TextView coinsText;
    private ImageView leftGiftIcon;
    private ImageView rightGiftIcon;
    private TextView hintText;

    private ImageService imageService;

    public GiftSigninDialog(@NonNull Context context,Gift gift,int coins) {
        super(context, R.style.GroupSigninDialog);
        this.gift = gift;
        this.coins = coins;
        // The application object must implement AppServices, or this cast throws. The image
        // service is fetched once here and used for both icons.
        imageService = ((AppServices)context.getApplicationContext()).getImageService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group_signin_success);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setupViews();
    }

    private void setupViews(){
        coinsText = (TextView)findViewById(R.id.tv_coins);
        leftGiftIcon = (ImageView)findViewById(R.id.iv_gift_left);
        rightGiftIcon = (ImageView)findViewById(R.id.iv_gift_right);
        hintText = (TextView)findViewById(R.id.tv_gift_hint);

        StringBuilder sb = new StringBuilder("恭喜获得");
        // Coins are shown with a leading plus sign, so 30 becomes "+30".
        coinsText.setText("+" + coins);

        // A gift part counts only when its name is non-empty and its count is positive. Otherwise
        // its icon is hidden and nothing is added to the hint.
        if(!TextUtils.isEmpty(gift.base.name) && gift.base.get>0) {
            sb.append(gift.base.get).append("个").append(gift.base.name);
            imageService.loadImage(leftGiftIcon,R.drawable.campus_ic_gift_default,gift.base.pic,false);
        }else{
            leftGiftIcon.setVisibility(View.GONE);
        }

        // Example: base 2 of A and custom 1 of B give the prefix, "2个A", the joining character,
        // then "1个B". With only the custom gift no joining character is added, and with neither
        // gift the hint is the bare prefix.
        if(!TextUtils.isEmpty(gift.custom.name) && gift.custom.get > 0){
            // Something was already appended after the 4-character prefix.
            if(sb.length() > 4)
                sb.append("和");
            sb.append(gift.custom.get).append("个").append(gift.custom.name);
            imageService.loadImage(rightGiftIcon, R.drawable.campus_ic_gift_default,gift.custom.pic,false);
        }else{
            rightGiftIcon.setVisibility(View.GONE);
        }

        hintText.setText(sb);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public static GiftSigninDialog show(Context context,Gift gift,int coins){

        GiftSigninDialog dialog = new GiftSigninDialog(context, gift, coins);
        // The window size and gravity are set before show, so the dialog opens full width and
        // vertically wrapped.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }
}
