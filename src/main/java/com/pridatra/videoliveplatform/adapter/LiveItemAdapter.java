/*
 * Binds live-room cards for any BaseLiveItemInfo subtype: title, streamer nickname, formatted
 * viewer count, cover, a pubg_alive count or corner label, activity badges and a PK marker.
 * Holders are recycled, so each bind first puts text colors, the viewer icon, content padding and
 * the skin overlay back to the plain style. When the item has a skin of type "1" with an image,
 * the bitmap is loaded asynchronously. On arrival it switches the card to white text, the light
 * viewer icon and 3dp side padding.
 */
package com.pridatra.videoliveplatform.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LabelUtils;
import com.pridatra.videoliveplatform.model.list.BaseLiveItemInfo;

import tv.panda.uikit.recycler.BaseRecyclerAdapter;
import tv.panda.uikit.recycler.BaseViewHolder2;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class LiveItemAdapter<T extends BaseLiveItemInfo> extends BaseRecyclerAdapter<T, BaseViewHolder2> {

    private AppServices app;
    /**
     * Passed to LabelUtils.bindCornerLabel; it starts false and no code here changes it.
     */
    private boolean showLabel = false;

    public LiveItemAdapter(AppServices app) {
        super(R.layout.layout_live_item, null);
        this.app = app;
        setPreLoadNumber(8);
    }

    @Override
    protected void convert(BaseViewHolder2 baseViewHolder, T liveItemInfo) {
        if (liveItemInfo != null) {

            baseViewHolder.setText(R.id.tv_title, liveItemInfo.name)
                    .setText(R.id.tv_name, getNickName(liveItemInfo))
                    .setText(R.id.tv_fans_count, NumberFormatUtils.formatCountWithUnit(liveItemInfo.person_num));
            // A missing pictures object or an empty img both fall back to the bundled background.
            if (liveItemInfo.pictures != null && !TextUtils.isEmpty(liveItemInfo.pictures.img)) {
                app.getImageService().loadImage((ImageView) baseViewHolder.getView(R.id.iv_pic), R.drawable.home_list_item_bg, liveItemInfo.pictures.img,false);
            } else {
                baseViewHolder.setImageResource(R.id.iv_pic, R.drawable.home_list_item_bg);
            }

            //绝地求生显示
            if (liveItemInfo.pubg_alive > 0) {
                baseViewHolder.getView(R.id.tv_pubg_alive).setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.tv_pubg_alive, app.getApplication().getString(R.string.pubg_alive, liveItemInfo.pubg_alive));

                TextView labelTextView = (TextView) baseViewHolder.getView(R.id.label);
                labelTextView.setVisibility(View.GONE);
                labelTextView.setBackgroundDrawable(null);
                labelTextView.setText("");
            } else {
                baseViewHolder.getView(R.id.tv_pubg_alive).setVisibility(View.GONE);
                LabelUtils.bindCornerLabel(app, (TextView) baseViewHolder.getView(R.id.label), liveItemInfo.tag, liveItemInfo.tag_color, liveItemInfo.tag_switch, showLabel);
            }

            // rollinfo is matched by substring, so "meepo", "quiz" and "mallbsw" each switch on
            // their own badge and one item can show several. All three are hidden first so a
            // recycled card drops old badges. A non-null rollinfo with no match still shows the
            // empty badge row.
            if (liveItemInfo.rollinfo != null) {
                baseViewHolder.getView(R.id.layout_cover_logo_label).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.cover_logo_label_choujiang).setVisibility(View.GONE);
                baseViewHolder.getView(R.id.cover_logo_label_jingcai).setVisibility(View.GONE);
                baseViewHolder.getView(R.id.cover_logo_label_fudai).setVisibility(View.GONE);
                if (liveItemInfo.rollinfo.contains("meepo")) {
                    baseViewHolder.getView(R.id.cover_logo_label_choujiang).setVisibility(View.VISIBLE);
                }
                if (liveItemInfo.rollinfo.contains("quiz")) {
                    baseViewHolder.getView(R.id.cover_logo_label_jingcai).setVisibility(View.VISIBLE);
                }
                if (liveItemInfo.rollinfo.contains("mallbsw")) {
                    baseViewHolder.getView(R.id.cover_logo_label_fudai).setVisibility(View.VISIBLE);
                }
            } else {
                baseViewHolder.getView(R.id.layout_cover_logo_label).setVisibility(View.GONE);
            }
            baseViewHolder.getView(R.id.iv_label_pk).setVisibility(liveItemInfo.hasPK() ? View.VISIBLE : View.GONE);

            // 皮肤相关：先恢复默认样式
            ((TextView) baseViewHolder.getView(R.id.tv_title)).setTextColor(mContext.getResources().getColor(R.color.columnitem_name));
            ((TextView) baseViewHolder.getView(R.id.tv_name)).setTextColor(mContext.getResources().getColor(R.color.grey_99));
            ((TextView) baseViewHolder.getView(R.id.tv_fans_count)).setTextColor(mContext.getResources().getColor(R.color.grey_99));
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first; the icon goes in the left slot.
            Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.ico_people_dark);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            ((TextView) baseViewHolder.getView(R.id.tv_fans_count)).setCompoundDrawables(rightDrawable, null, null, null);
            baseViewHolder.getView(R.id.ll_content).setPadding(0, 0, 0, 0);
            // The item is stored on ll_content under the iv_live_skin key to mark which item this
            // holder currently shows.
            baseViewHolder.getView(R.id.ll_content).setTag(R.id.iv_live_skin, liveItemInfo);
            baseViewHolder.getView(R.id.iv_live_skin).setVisibility(View.GONE);

            // Only skin_type "1" with a non-empty img_list triggers the load; any other skin keeps
            // the plain style set above.
            if (liveItemInfo.skininfo != null && !TextUtils.isEmpty(liveItemInfo.skininfo.img_list) && "1".equals(liveItemInfo.skininfo.skin_type)) {
                app.getImageService().loadBitmap(mContext, liveItemInfo.skininfo.img_list, false, new ImageService.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap result) {
                        // If the holder was rebound while the bitmap loaded, the tag now holds a
                        // different object and the result is dropped, so a card never shows
                        // another item's skin. The check is by identity, not equals.
                        if (baseViewHolder.getView(R.id.ll_content).getTag(R.id.iv_live_skin) != liveItemInfo) {
                            return;
                        }
                        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_live_skin);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(result);
                        ((TextView) baseViewHolder.getView(R.id.tv_title)).setTextColor(mContext.getResources().getColor(R.color.white));
                        ((TextView) baseViewHolder.getView(R.id.tv_name)).setTextColor(mContext.getResources().getColor(R.color.white));
                        ((TextView) baseViewHolder.getView(R.id.tv_fans_count)).setTextColor(mContext.getResources().getColor(R.color.white));
                        Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.ico_people_light);
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        ((TextView) baseViewHolder.getView(R.id.tv_fans_count)).setCompoundDrawables(rightDrawable, null, null, null);
                        int padding = DisplayUtils.dpToPx(mContext, 3f);
                        baseViewHolder.getView(R.id.ll_content).setPadding(padding, 0, padding, 0);
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                    }
                });
            }
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // One fixed type for every position keeps all cards in one RecyclerView holder pool.
        return 65536;
    }

    private String getNickName(BaseLiveItemInfo liveItemInfo) {
        // A null userinfo yields an empty nickname rather than null.
        return liveItemInfo.userinfo != null ? liveItemInfo.userinfo.nickName : "";
    }
}
