/*
 * Renders a mixed list of hero skills and section titles in a RecyclerView, choosing a layout from
 * each item's type. The constructor registers type 0 with the skill row layout and type 1 with the
 * title layout. The base adapter's convert callback hands every bound row to bindSkillItem, which
 * fills the views that belong to that type. No data is given at construction, so the items are set
 * later through the base adapter.
 */
package com.pridatra.videoliveplatform.hero.view.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkill;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class OccupationRecyclerViewAdapter extends BaseMultiItemQuickAdapter<HeroSkill,BaseViewHolder> {
    private AppServices app;
    private ImageService imageService;

    @Override
    protected void convert(BaseViewHolder helper, HeroSkill item) {
        bindSkillItem(helper, item);
    }

    public OccupationRecyclerViewAdapter(AppServices app) {
        // Starts with no initial list; items are supplied later through the base adapter.
        super(null);
        this.app = app;
        imageService = app.getImageService();
        // 0: skill item, 1: section title
        addItemType(0, R.layout.layout_item_hero_skill);
        addItemType(1, R.layout.layout_item_hero_skill_title);
    }

    /**
     * An item whose type is neither 0 nor 1 leaves the row's views untouched.
     */
    protected void bindSkillItem(BaseViewHolder helper, HeroSkill item) {
        if (item.getItemType() == 0) {
            ImageView iv_skill = helper.getView(R.id.iv_skill);
            TextView iv_skill_name = helper.getView(R.id.iv_skill_name);
            TextView iv_skill_desc =  helper.getView(R.id.iv_skill_desc);
            FrameLayout fl_unlock = helper.getView(R.id.fl_unlock);
            TextView tv_unlock =  helper.getView(R.id.tv_unlock);

            // The icon is loaded with rounded corners of 8dp, converted to pixels for the current
            // display, and skill_default serves as the placeholder resource.
            imageService.loadRoundedImage(iv_skill, R.drawable.skill_default, item.skillIcon, DisplayUtils.dip2px(mContext, 8.0F));
            iv_skill_name.setText(item.cname);
            iv_skill_desc.setText(item.skillTxt);
            // A useable value of 0 marks a locked skill, so the overlay shows unlockLevel through
            // the hero_unlock format string. Any other value hides both views, which also clears
            // the overlay from a recycled row that was showing a locked skill.
            if (item.useable == 0) {
                tv_unlock.setText(String.format(mContext.getResources().getString(R.string.hero_unlock), item.unlockLevel));
                tv_unlock.setVisibility(View.VISIBLE);
                fl_unlock.setVisibility(View.VISIBLE);
            } else {
                fl_unlock.setVisibility(View.GONE);
                tv_unlock.setVisibility(View.GONE);
            }
        } else if (item.getItemType() == 1) {
            TextView tv_skill_title = helper.getView(R.id.tv_skill_title);
            tv_skill_title.setText(item.title);
        }
    }
}
