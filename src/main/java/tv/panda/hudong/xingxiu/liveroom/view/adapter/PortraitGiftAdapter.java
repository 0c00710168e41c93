/*
 * Binds one page of the gift grid: page pageIndex shows up to pageSize gifts starting at pageIndex
 * * pageSize in the controller's gift list, which is read afresh on every count and bind. Each
 * cell shows the assign image, the name, a price text chosen by gift type and bamboo flag, an
 * optional tag icon sized from numbers in its url, and a free-count badge. A tap asks the
 * controller to select the gift and reports it to the OnGiftSelectListener. This adapter redraws
 * no cell itself after a tap.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.imagelib.ImageHelper;

public class PortraitGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private GiftTemplateController controller;
    private OnGiftSelectListener listener;
    /**
     * Zero-based page this adapter shows; together with pageSize it fixes the slice of the gift
     * list.
     */
    private int pageIndex;
    private int pageSize;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPortraitGiftViewHolder(parent, viewType);
    }

    public PortraitGiftAdapter(Context context, GiftTemplateController controller, int pageIndex, int pageSize, OnGiftSelectListener listener) {
        this.context = context;
        this.controller = controller;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    public class PortraitGiftViewHolder extends RecyclerView.ViewHolder {

        ImageView assignImage;
        TextView nameText;
        TextView priceText;
        ImageView tagImage;
        TextView countText;

        public PortraitGiftViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the five child views once per holder; the layout must contain all of them with the
     * widget types cast here.
     */
    public PortraitGiftViewHolder createPortraitGiftViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.xx_gift_and_parcel_panel_gift_panel_page_item, parent, false);
        PortraitGiftViewHolder viewHolder = new PortraitGiftViewHolder(itemView);
        viewHolder.assignImage = (ImageView) itemView.findViewById(R.id.img_assign);
        viewHolder.nameText = (TextView) itemView.findViewById(R.id.txt_name);
        viewHolder.priceText = (TextView) itemView.findViewById(R.id.txt_price);
        viewHolder.tagImage = (ImageView) itemView.findViewById(R.id.img_tag);
        viewHolder.countText = (TextView) itemView.findViewById(R.id.txt_count);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (controller == null) {
            return;
        }
        List<GiftInfo> giftInfos = controller.getGiftInfos();
        if (CommonUtil.isEmptyList(giftInfos)) {
            return;
        }
        // The local position is offset into the shared list: with pageSize 8, cell 3 of page 2
        // reads gift 19.
        final GiftInfo giftInfo = giftInfos.get(pageIndex * pageSize + position);

        if (giftInfo == null) return;

        final PortraitGiftViewHolder viewHolder = (PortraitGiftViewHolder) holder;

        boolean selected = giftInfo.isSelected();
        // Background 0 clears the highlight on a recycled cell that is no longer selected. Unlike
        // LandscapeGiftAdapter, binding a selected cell does not call the listener.
        viewHolder.itemView.setBackgroundResource(selected ? R.drawable.xx_shape_gift_and_parcel_panel_item_bg_selected : 0);

        // The listener is replaced on every bind, so a recycled cell always reports the gift it
        // currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGiftSelected(giftInfo);
            }
        });

        // Hidden by default, with INVISIBLE keeping its space, and shown only for a non-empty
        // assign url in the nested icon data.
        viewHolder.assignImage.setVisibility(View.INVISIBLE);
        GiftInfo.IconBean iconBean = giftInfo.getIcon();
        if (iconBean != null) {
            GiftInfo.IconBean.AndroidBean androidBean = iconBean.getAndroid();
            if (androidBean != null) {
                String assignUrl = androidBean.getAssign();
                if (!TextUtils.isEmpty(assignUrl)) {
                    viewHolder.assignImage.setVisibility(View.VISIBLE);
                    ImageHelper.loadPlainImage(viewHolder.assignImage, R.drawable.xx_gift_panel_item_assign_default, R.drawable.xx_gift_panel_item_assign_default, assignUrl);
                }
            }
        }

        viewHolder.nameText.setText(giftInfo.getName());

        String priceStr = "";
        String giftType = giftInfo.getGiftType();
        boolean isBamboo = giftInfo.isBamboo();
        // A non-empty type decides the price text: "red_packet" has its own string and any other
        // type shows no price. Untyped gifts show the bamboo string or the formatted price.
        if (!TextUtils.isEmpty(giftType)) {
            switch (giftType) {
                case "red_packet":
                    priceStr = context.getString(R.string.xx_gift_and_parcel_panel_gift_panel_page_item_price_red_packet);
                    break;
                default:
                    break;
            }
        } else {
            priceStr = isBamboo ?
                    context.getString(R.string.xx_gift_and_parcel_panel_gift_panel_page_item_price_bamboo) :
                    String.format(context.getString(R.string.xx_gift_and_parcel_panel_gift_panel_page_item_price), giftInfo.getPrice());
        }
        viewHolder.priceText.setText(priceStr);
        // The colour depends only on the bamboo flag, whatever the gift type.
        viewHolder.priceText.setTextColor(isBamboo ? context.getResources().getColor(R.color.green2) : context.getResources().getColor(R.color.orange14));
        if (TextUtils.isEmpty(giftInfo.getTag_icon())) {
            ((PortraitGiftViewHolder) holder).tagImage.setVisibility(View.GONE);
        } else {
            ((PortraitGiftViewHolder) holder).tagImage.setVisibility(View.VISIBLE);
            loadTagIcon(giftInfo.getTag_icon(), ((PortraitGiftViewHolder) holder).tagImage);
        }

        // The badge shows only for free type "2" and a count that is non-empty and not the text
        // "0".
        if ("2".equals(giftInfo.getFreetype())
                && !TextUtils.isEmpty(giftInfo.getFreecount())
                && !giftInfo.getFreecount().equals("0")) {
            viewHolder.countText.setText(giftInfo.getFreecount());
            viewHolder.countText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.countText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (controller != null) {
            List<GiftInfo> giftInfos = controller.getGiftInfos();
            if (!CommonUtil.isEmptyList(giftInfos)) {
                // Full pages report pageSize and the last page reports the remainder: with 19
                // gifts and pageSize 8, pages 0 and 1 report 8 and page 2 reports 19 - 16 = 3.
                // With exactly 16 gifts, page 1 reports 16 - 8 = 8.
                return giftInfos.size() > ((pageIndex + 1) * pageSize) ? pageSize : (giftInfos.size() - pageIndex * pageSize);
            }
        }
        return 0;
    }

    /**
     * Callback for a gift picked by a tap; LandscapeGiftAdapter uses the same listener type.
     */
    public interface OnGiftSelectListener {
        void onGiftSelected(GiftInfo giftInfo);
    }

    /**
     * Static, so the density scale is computed once from the first tag view bound and then shared
     * by every instance.
     */
    private static float scale = 0f;

    // The tag icon size is encoded in its url as "_w<width>_h<height>.png".
    private static void loadTagIcon(String url, ImageView iconView) {
        if (url == null || iconView == null)
            return;
        // For "..._w60_h30.png" this gives width 60 and height 30. A url without "_w", "_h" or
        // ".png" fails the check below and the tag is hidden.
        int beginW = url.indexOf("_w") + 2;
        int endW = url.indexOf("_h");
        int beginH = url.indexOf("_h") + 2;
        int endH = url.indexOf(".png");
        if (beginW < 2 || endW <= beginW || endH <= beginH ||
                endW >= url.length() || endH >= url.length()) {
            iconView.setVisibility(View.GONE);
            return;
        }
        // The text between the markers must be digits; otherwise the tag is hidden.
        int imgWidth;
        int imgHeight;
        try {
            imgWidth = Integer.valueOf(url.substring(beginW, endW));
            imgHeight = Integer.valueOf(url.substring(beginH, endH));
        } catch (NumberFormatException e) {
            iconView.setVisibility(View.GONE);
            return;
        }
        // The cast assumes the tag view's parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        // The scale is a third of the density: at density 2 a 60 by 30 tag is laid out at 40 by 20
        // pixels, while Glide below still decodes it at 60 by 30.
        if (0 == scale) {
            DisplayMetrics metrics = iconView.getContext().getResources().getDisplayMetrics();
            if (metrics != null) {
                scale = metrics.density * 0.33333334F;
            }
        }
        lp.width = (int) (imgWidth * scale);
        lp.height = (int) (imgHeight * scale);
        iconView.setLayoutParams(lp);
        Glide.with(iconView.getContext()).load(url).override(imgWidth, imgHeight).into(iconView);
    }

    private void onGiftSelected(GiftInfo giftInfo) {
        // Taps on the already selected gift are ignored, so repeated taps on one gift report it
        // only once.
        if (giftInfo == null || giftInfo.isSelected() || controller == null) return;
        controller.selectItem(giftInfo.getId());
        if (listener != null) {
            listener.onGiftSelected(giftInfo);
        }
    }
}
