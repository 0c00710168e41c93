/*
 * Binds category child items into a draggable grid whose rows cannot be long-pressed. Each bind
 * goes through bindHolder, which lets the parent adapter set up the row and then clears the
 * long-click listener. convert then fills the row by the item's style: a regular entry gets its
 * name and an icon loaded through the app's image service, and a placeholder gets a boxed
 * background with no text.
 */
package com.pridatra.videoliveplatform.onboard;

import android.graphics.Color;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.view.AutoFitTextView;

import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.uikit.adapter.DraggableRecyclerAdapter;
import tv.panda.videoliveplatform.AppServices;

public class CustomCategoryAdapter extends DraggableRecyclerAdapter<GameCateItemInfo.ChildData, BaseViewHolder2> {
    /**
     * Supplies the image service used when a style-0 item's icon is loaded.
     */
    private AppServices app;

    @Override
    public void onBindViewHolder(BaseViewHolder2 viewHolder, int position) {
        // Sends every bind through bindHolder so the long-click listener is cleared after the
        // parent's setup.
        bindHolder(viewHolder, position);
	}
    
    public CustomCategoryAdapter(AppServices app) {
		super(R.layout.layout_custom_category_item, null);
		this.app = app;
	}

	@Override
	protected void convert(BaseViewHolder2 viewHolder, GameCateItemInfo.ChildData item){
	    if (item != null) {
	        ImageView icon = (ImageView)viewHolder.getView(R.id.iv_icon);
            ((AutoFitTextView)viewHolder.getView(R.id.tv_name)).setDefTextSize(11);
	        // Styles other than 0 and 1 change only the text size, so the name, subtitle and icon
	        // stay as a reused row last set them.
	        switch (item.style) {
                case 0:
                    viewHolder.setText(R.id.tv_name, item.cname);
                    viewHolder.setVisible(R.id.tv_sub, true);
                    icon.setBackgroundColor(Color.WHITE);
                    app.getImageService().loadImage(icon, R.drawable.nav_default_icon, item.img, false);
                    break;
                case 1:
                    viewHolder.setText(R.id.tv_name, "");
                    viewHolder.setVisible(R.id.tv_sub, false);
                    icon.setBackgroundResource(R.drawable.box_icon);
                    break;
            }
        }
    }

    @Override
    public void bindHolder(BaseViewHolder2 helper, int viewType) {
        super.bindHolder(helper, viewType);
        // Runs after super.bindHolder so any long-click listener the parent attaches is removed.
        helper.convertView.setOnLongClickListener(null);
    }
}
