/*
 * Binds gifts from a GiftTemplateController as rows of a vertical gift list, reading the
 * controller's gift list afresh on every count and bind instead of keeping a copy. Each row shows
 * the gift's assign image, its name, a price text chosen by gift type and bamboo flag, an optional
 * tag icon sized from numbers in its url, and a free-count badge. Tapping a row asks the
 * controller to select that gift, rebinds every row so the selected background can move, and
 * reports the gift to the OnGiftSelectListener. The listener is also called whenever an already
 * selected gift is bound.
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

public class LandscapeGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private GiftTemplateController controller;
    private LayoutInflater inflater;
    /**
     * The listener type comes from PortraitGiftAdapter and is called both from taps and from
     * binding a selected row.
     */
    private PortraitGiftAdapter.OnGiftSelectListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLandscapeGiftViewHolder(parent, viewType);
    }

    public LandscapeGiftAdapter(Context context, GiftTemplateController controller, PortraitGiftAdapter.OnGiftSelectListener listener) {
        this.controller = controller;
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    public class LandscapeGiftViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView assignImage;
        TextView nameText;
        TextView priceText;
        View divider;
        ImageView tagImage;
        TextView countText;

        public LandscapeGiftViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every child view once per holder so binding does not repeat findViewById; the
     * layout must contain all seven ids with the widget types cast here.
     */
    public LandscapeGiftViewHolder createLandscapeGiftViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.xx_gift_and_parcel_panel_gift_panel_page_landscape_item, parent, false);
        LandscapeGiftViewHolder viewHolder = new LandscapeGiftViewHolder(itemView);
        viewHolder.container = (RelativeLayout) itemView.findViewById(R.id.rlt_item);
        viewHolder.assignImage = (ImageView) itemView.findViewById(R.id.img_assign);
        viewHolder.nameText = (TextView) itemView.findViewById(R.id.txt_name);
        viewHolder.priceText = (TextView) itemView.findViewById(R.id.txt_price);
        viewHolder.divider = itemView.findViewById(R.id.vw_divider);
        viewHolder.tagImage = (ImageView) itemView.findViewById(R.id.img_tag);
        viewHolder.countText = (TextView) itemView.findViewById(R.id.txt_count_2);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These guards match getItemCount, which reports 0 in the same cases.
        if (controller == null) {
            return;
        }
        List<GiftInfo> giftInfos = controller.getGiftInfos();
        if (CommonUtil.isEmptyList(giftInfos)) {
            return;
        }
        // The position indexes the full gift list directly, because this list shows every gift
        // without paging.
        final GiftInfo giftInfo = giftInfos.get(position);
        if (giftInfo == null) return;

        final LandscapeGiftViewHolder viewHolder = (LandscapeGiftViewHolder) holder;

        boolean selected = giftInfo.isSelected();
        // Resource 0 clears the background, so a recycled row that was highlighted loses the
        // highlight when bound to an unselected gift.
        viewHolder.container.setBackgroundResource(selected ? R.drawable.xx_shape_gift_and_parcel_landscape_panel_item_bg_selected : 0);

        // Binding a selected row reports it to the listener, so the listener hears about the
        // current selection after any full refresh, not only after a tap.
        if (selected && listener != null) {
            listener.onGiftSelected(giftInfo);
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGiftSelected(giftInfo);
            }
        });

        // Hidden by default and shown only when the nested icon data holds a non-empty assign url;
        // INVISIBLE keeps the image's space in the layout.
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
        // A non-empty gift type decides the price text on its own: "red_packet" gets its own
        // string and any other type leaves the price empty. With no type, bamboo gifts get the
        // bamboo string and all others the formatted price.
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
        // The colour follows only the bamboo flag, including for typed gifts whose price text came
        // from the type.
        viewHolder.priceText.setTextColor(isBamboo ? context.getResources().getColor(R.color.green2) : context.getResources().getColor(R.color.orange14));

        // The last row drops its divider: with 5 gifts, position 4 hides it and positions 0 to 3
        // show it.
        viewHolder.divider.setVisibility((position == getItemCount() - 1) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(giftInfo.getTag_icon())) {
            ((LandscapeGiftViewHolder) holder).tagImage.setVisibility(View.GONE);
        } else {
            ((LandscapeGiftViewHolder) holder).tagImage.setVisibility(View.VISIBLE);
            loadTagIcon(giftInfo.getTag_icon(), ((LandscapeGiftViewHolder) holder).tagImage);
        }

        // The badge shows only for free type "2" with a count that is neither empty nor the text
        // "0"; the comparison is on text, so "00" still shows.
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
                return giftInfos.size();
            }
        }
        return 0;
    }


    /**
     * Density scale cached per adapter instance; 0 means it has not been computed yet.
     */
    private float scale = 0f;

    // The tag icon size is encoded in its url as "_w<width>_h<height>.png".
    private void loadTagIcon(String url, ImageView iconView) {
        if (url == null || iconView == null)
            return;
        // For "..._w60_h30.png" this gives width 60 and height 30. A url without "_h" or ".png"
        // fails the check below and the tag is hidden.
        int beginW = url.indexOf("_w") + 2;
        int endW = url.indexOf("_h");
        int beginH = url.indexOf("_h") + 2;
        int endH = url.indexOf(".png");
        if (endW <= beginW || endH <= beginH ||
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
        // The scale is a third of the screen density: at density 3 a 60 by 30 tag is laid out at
        // 60 by 30 pixels, and at density 2 at 40 by 20 after truncation.
        if (0 == scale) {
            DisplayMetrics metrics = iconView.getContext().getResources().getDisplayMetrics();
            if (metrics != null) {
                scale = metrics.density * 0.33333334F;
            }
        }
        lp.width = (int) (imgWidth * scale);
        lp.height = (int) (imgHeight * scale);
        iconView.setLayoutParams(lp);
        // Glide decodes the image at the pixel size taken from the url, while the view's own size
        // comes from the scaled values above.
        Glide.with(iconView.getContext()).load(url).override(imgWidth, imgHeight).into(iconView);
    }

    private void onGiftSelected(GiftInfo giftInfo) {
        // A tap on the gift that is already selected does nothing, so that tap does not report the
        // selection again.
        if (giftInfo == null || giftInfo.isSelected() || controller == null) return;
        controller.selectItem(giftInfo.getId());
        // Rebinds every row so each background follows the controller's new selection.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onGiftSelected(giftInfo);
        }
    }
}
