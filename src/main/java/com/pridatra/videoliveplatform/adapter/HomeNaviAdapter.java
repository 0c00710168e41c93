/*
 * Binds the home navigation cells: each shows a title and either the fixed "more" image, a remote
 * icon or the default icon. When SkinManager reports the skin as ready, the title color and a
 * pendant image drawn over the icon come from the skin config. Otherwise the pendant view is reset
 * to the transparent background.
 */
package com.pridatra.videoliveplatform.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinManager;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;
import com.pridatra.videoliveplatform.view.AutoFitTextView;

import java.util.List;

import tv.panda.uikit.recycler.BaseRecyclerAdapter;
import tv.panda.uikit.recycler.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

public class HomeNaviAdapter extends BaseRecyclerAdapter<SliderNaviItemInfo, BaseViewHolder2> {

    private AppServices app;

    public HomeNaviAdapter(AppServices app) {
        super(R.layout.layout_home_navi_item, null);
        this.app = app;
        setPreLoadNumber(3);
    }

    @Override
    protected void convert(BaseViewHolder2 baseViewHolder, SliderNaviItemInfo itemInfo) {
        if (itemInfo != null) {
            ((AutoFitTextView) baseViewHolder.getView(R.id.title)).setDefTextSize(10);
            baseViewHolder.setText(R.id.title, itemInfo.title);
            // The "more" entry always uses the bundled image and ignores img.
            if (itemInfo.isMoreFunction) {
                baseViewHolder.setImageResource(R.id.img, R.drawable.more_category_bg);
            } else {
                if (itemInfo.img != null && !TextUtils.isEmpty(itemInfo.img)) {
                    app.getImageService().loadImage((ImageView) baseViewHolder.getView(R.id.img), R.drawable.nav_default_icon, itemInfo.img,false);
                } else {
                    baseViewHolder.setImageResource(R.id.img, R.drawable.nav_default_icon);
                }

            }

            int colors = SkinManager.parseSkinConfig().getOnboardColor();
            boolean isSkinon = SkinManager.parseSkinConfig().isSkinReady();
            // A color of 0 counts as unset and leaves the title color as it was.
            if (isSkinon && colors != 0) {
                baseViewHolder.setTextColor(R.id.title, colors);
            }
            List<String> iconsPath = SkinManager.parseSkinConfig().getPendantList();
            if (isSkinon && iconsPath != null) {
                // One pendant path is applied to every cell. Six paths are used per position when
                // the adapter has at least five items: positions 0 to 5 take their own entry and
                // later ones take the last, so position 7 gets entry 5. With fewer items every
                // cell takes the last path. Any other count clears the pendant.
                if (iconsPath.size() == 1) {
                    app.getImageService().loadImage((ImageView) baseViewHolder.getView(R.id.iv_skin), R.drawable.bg_skin_tran, iconsPath.get(0),false);
                } else if (iconsPath.size() == 6) {

                    int position = baseViewHolder.getAdapterPosition();
                    if (getItemCount() >= 5) {
                        if (position < 6) {
                            app.getImageService().loadImage((ImageView) baseViewHolder.getView(R.id.iv_skin), R.drawable.bg_skin_tran, iconsPath.get(position),false);
                        } else {
                            app.getImageService().loadImage((ImageView) baseViewHolder.getView(R.id.iv_skin), R.drawable.bg_skin_tran, iconsPath.get(iconsPath.size() - 1),false);
                        }
                    } else {
                        app.getImageService().loadImage((ImageView) baseViewHolder.getView(R.id.iv_skin), R.drawable.bg_skin_tran, iconsPath.get(iconsPath.size() - 1),false);

                    }
                } else {
                    baseViewHolder.setImageResource(R.id.iv_skin, R.drawable.bg_skin_tran);
                }
            } else {
                baseViewHolder.setImageResource(R.id.iv_skin, R.drawable.bg_skin_tran);
            }

        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Returning one fixed type for every position puts all navigation cells in a single
        // RecyclerView holder pool.
        return 65540;
    }
}
