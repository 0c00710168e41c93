/*
 * Fills rows that show a skill's name, icon and cooldown or lock badge, through BaseQuickAdapter
 * with the layout_hero_skill_item layout. convert casts each item to HeroSkillInfo.SkillItem, so
 * the data may hold only that type. convertSkill then picks one of three looks from the item's
 * cooldown and usable fields, loads the skill icon and highlights the row when enabledFlag is set.
 * Resources and image loading come from the AppServices given to the constructor.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.hero;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;

import tv.panda.videoliveplatform.AppServices;

public class HeroSkillAdapter extends BaseQuickAdapter {
    private AppServices pandaApp;

    public HeroSkillAdapter(AppServices iPandaApp) {
        super(R.layout.layout_hero_skill_item, null);
        this.pandaApp = iPandaApp;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        convertSkill(baseViewHolder, (HeroSkillInfo.SkillItem) item);
    }

    protected void convertSkill(BaseViewHolder helper, HeroSkillInfo.SkillItem item) {
        if (item != null) {
            TextView tvCD = (TextView) helper.getView(R.id.tv_skill_cd);
            TextView tvLock = (TextView) helper.getView(R.id.tv_lock);
            TextView tvName = (TextView) helper.getView(R.id.tv_skill);
            tvName.setText(item.cname);

            // Cooldown is checked first: any restCdTime other than "0", null included, shows the
            // cooldown badge and hides the lock, even for an item that is not usable.
            if (!"0".equals(item.restCdTime)) {
                tvCD.setVisibility(View.VISIBLE);
                tvCD.setText(R.string.hero_cd);
                tvCD.setBackgroundResource(R.drawable.bg_skill_cd);
                tvLock.setVisibility(View.GONE);
                tvName.setTextColor(pandaApp.getApplication().getResources().getColor(R.color.color_33));
            } else if ("0".equals(item.isUseable)) {
                tvCD.setVisibility(View.VISIBLE);
                tvCD.setText("");
                tvCD.setBackgroundResource(R.drawable.bg_skill_unlock);
                tvLock.setVisibility(View.VISIBLE);
                tvLock.setText(pandaApp.getApplication().getResources().getString(R.string.hero_lock, String.valueOf(item.unlockLevel)));
                tvName.setTextColor(pandaApp.getApplication().getResources().getColor(R.color.color_99333333));
            } else {
                // Otherwise both badges are hidden. Each branch sets the visibility of both badges
                // and the name colour, so a recycled row does not keep an earlier look.
                tvCD.setVisibility(View.GONE);
                tvLock.setVisibility(View.GONE);
                tvName.setTextColor(pandaApp.getApplication().getResources().getColor(R.color.color_33));
            }
            pandaApp.getImageService().loadImage((ImageView) helper.getView(R.id.iv_skill), R.drawable.icon_hero_skill, item.skillIcon, false);
            // An enabled row gets the selected-style background; otherwise colour 0, which is
            // fully transparent, clears any background left from a recycled row.
            if (item.enabledFlag) {
                helper.getView(R.id.ll_bg).setBackgroundResource(R.drawable.gift_select_vert_bg);
            } else {
                helper.getView(R.id.ll_bg).setBackgroundColor(0);
            }
        }
    }
}
