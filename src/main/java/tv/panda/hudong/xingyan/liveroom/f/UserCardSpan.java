/*
 * Colors a user name as a link without underline and, on click, opens the user card dialog for the
 * stored user id and name.
 */
package tv.panda.hudong.xingyan.liveroom.f;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import tv.panda.hudong.library.biz.card.CardHelper;

/**
 * Desc: 点击后打开用户卡片的用户名 span
 */
public class UserCardSpan extends ClickableSpan {

    private String userId;
    private String userName;
    /**
     * The constructor always replaces this default with its argument; a value that fails to parse
     * makes updateDrawState use the paint's link color.
     */
    private String color = "#33F2EB";
    private boolean showUserCard = false;

    public UserCardSpan(String userId, String userName, String color, boolean showUserCard) {
        this.userId = userId;
        this.userName = userName;
        this.color = color;
        this.showUserCard = showUserCard;
    }

    @Override
    public void onClick(View widget) {
        CardHelper.get().startUserCardDialog(widget.getContext(), userId, userName, showUserCard, "2", "zbj0005");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        try {
            ds.setColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }
}
