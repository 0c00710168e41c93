/*
 * Binds the controller's handled parcel list into a landscape RecyclerView, one row per parcel.
 * getItemCount and onBindViewHolder each reread getParcelCountHandleds, so the rows follow
 * whatever that list holds at the time. Tapping an unselected row selects it by id in the
 * controller, rebinds the whole list and reports the parcel to the shared ParcelSelectListener.
 * Binding a selected row reports it again. Icons for source "1" load through Glide, and each
 * holder remembers its bound parcel so that image callbacks arriving late are dropped.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.imagelib.ImageHelper;

public class ParcelLandscapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private GiftTemplateController controller;
    /**
     * Typed by the listener interface declared in PortraitParcelAdapter, so both adapters report
     * selections to the same kind of callback. It may be null, and every call through it is
     * guarded.
     */
    private PortraitParcelAdapter.ParcelSelectListener listener;
    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createParcelViewHolder(viewGroup, i);
    }

    public ParcelLandscapeAdapter(Context context, GiftTemplateController giftTemplateController, PortraitParcelAdapter.ParcelSelectListener parcelSelectListener) {
        this.context = context;
        this.controller = giftTemplateController;
        this.listener = parcelSelectListener;
        // The inflater is made once here and reused for every row created.
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates the landscape row without attaching it, since the RecyclerView attaches it later.
     * Each child view is cached on the holder so binding needs no lookups. viewType is ignored, so
     * all rows share one layout.
     */
    public ParcelLandscapeViewHolder createParcelViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.xx_gift_and_parcel_panel_parcel_panel_page_landscape_item, parent, false);
        ParcelLandscapeViewHolder parcelLandscapeViewHolder = new ParcelLandscapeViewHolder(view);
        parcelLandscapeViewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.llt_item);
        parcelLandscapeViewHolder.assignImage = (ImageView) view.findViewById(R.id.img_assign);
        parcelLandscapeViewHolder.statusText = (TextView) view.findViewById(R.id.txt_status);
        parcelLandscapeViewHolder.nameText = (TextView) view.findViewById(R.id.txt_name);
        parcelLandscapeViewHolder.countText = (TextView) view.findViewById(R.id.txt_count);
        parcelLandscapeViewHolder.countText2 = (TextView) view.findViewById(R.id.txt_count_2);
        parcelLandscapeViewHolder.divider = view.findViewById(R.id.vw_divider);
        return parcelLandscapeViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        // With no controller or an empty list nothing is bound, matching getItemCount, which
        // reports 0 in the same cases.
        if (this.controller == null) {
            return;
        }
        List<ParcelCount> parcelCountHandleds = this.controller.getParcelCountHandleds();
        if (CommonUtil.isEmptyList(parcelCountHandleds)) {
            return;
        }
        // pos indexes the full list directly because this adapter shows every parcel in one list,
        // not in pages. A null entry leaves the row's earlier content in place.
        final ParcelCount parcel = parcelCountHandleds.get(pos);
        if (parcel != null) {
            String parcel_source = parcel.getParcel_source();
            final ParcelLandscapeViewHolder viewHolder = (ParcelLandscapeViewHolder) holder;
            // Records which parcel the holder now shows. The Glide callbacks compare against it
            // because a recycled holder may show another parcel by the time the bitmap arrives.
            viewHolder.boundParcel = parcel;
            boolean isSelected = parcel.isSelected();
            // A resource id of 0 clears the background, so a recycled row that was selected loses
            // its highlight.
            viewHolder.itemLayout.setBackgroundResource(isSelected ? R.drawable.xx_shape_gift_and_parcel_landscape_panel_item_bg_selected : 0);
            // Every bind of the selected row reports it again, including the rebind after a
            // click's notifyDataSetChanged. The listener can therefore hear the same parcel more
            // than once.
            if (isSelected && this.listener != null) {
                this.listener.onParcelSelected(parcel);
            }
            // The closure captures this bind's parcel, and rebinding replaces the listener, so a
            // recycled row never acts on an old parcel.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParcelLandscapeAdapter.this.onParcelClicked(parcel);
                }
            });
            // Source "1" takes its icon from getPanda_icon and its name from getPanda_name. Any
            // other source, including null, uses getAssign and getName.
            if ("1".equals(parcel_source)) {
                String panda_icon = parcel.getPanda_icon();
                // Load the icon as a bitmap and fall back to the default image on failure
                com.bumptech.glide.Glide.with(this.context).load(panda_icon).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> cVar) {
                        // Sets the bitmap only if the holder still shows the parcel this request
                        // was made for.
                        if (viewHolder.boundParcel == parcel) {
                            viewHolder.assignImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Applies the same check on failure; without it a recycled row could get
                        // the default image over a newer icon.
                        if (viewHolder.boundParcel == parcel) {
                            viewHolder.assignImage.setImageResource(R.drawable.xx_parcel_panel_item_assign_default);
                        }
                    }
                });
            } else {
                // The default drawable serves as both placeholder and error image.
                String assign = parcel.getAssign();
                ImageHelper.loadPlainImage(viewHolder.assignImage, R.drawable.xx_parcel_panel_item_assign_default, R.drawable.xx_parcel_panel_item_assign_default, assign);
            }
            String type = parcel.getType();
            int status = parcel.getStatus();
            // An empty type hides the status label.
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "enter_effect":
                        // Visibility 0 is VISIBLE and 8 is GONE. Entry effects show the enabled
                        // label only for status 1; any other status hides the label and sets the
                        // empty-string resource.
                        viewHolder.statusText.setVisibility(status == 1 ? 0 : 8);
                        viewHolder.statusText.setText(status == 1 ? R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_status_enable : R.string.xx_common_empty_string);
                        break;
                    case "stealth_card":
                    case "vest_card":
                        String effect_time = parcel.getEffect_time();
                        // Cards with a non-empty effect time hide the label. Otherwise the label
                        // reads enabled for status 1 and disabled for any other status.
                        viewHolder.statusText.setVisibility(!TextUtils.isEmpty(effect_time) ? 8 : 0);
                        viewHolder.statusText.setText(status == 1 ? R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_status_enable : R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_status_disable);
                        break;
                    case "conmsg_skin":
                        int effective_day = parcel.getEffective_day();
                        // A skin with effective_day 0 hides the label; any other day count shows
                        // enabled or disabled according to status.
                        viewHolder.statusText.setVisibility(effective_day == 0 ? 8 : 0);
                        viewHolder.statusText.setText(status == 1 ? R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_status_enable : R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_status_disable);
                        break;
                    default:
                        // Unknown types hide the label so a recycled row keeps no stale status.
                        viewHolder.statusText.setVisibility(8);
                        break;
                }
            } else {
                viewHolder.statusText.setVisibility(8);
            }
            viewHolder.nameText.setText("1".equals(parcel_source) ? parcel.getPanda_name() : parcel.getName());
            String number = parcel.getNumber();
            // countText fills the number into the count format string, while countText2 shows the
            // bare number.
            String format = String.format(this.context.getString(R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_count), number);
            viewHolder.countText.setText(format);
            viewHolder.countText2.setText(number);
            // Only the last row's divider is hidden. With five parcels getItemCount is 5, so pos 4
            // equals 5 - 1 and is GONE, while positions 0 to 3 stay VISIBLE.
            viewHolder.divider.setVisibility(pos != getItemCount() + (-1) ? 0 : 8);
        }
    }

    @Override
    public int getItemCount() {
        if (this.controller == null) {
            return 0;
        }
        List<ParcelCount> parcelCountHandleds = this.controller.getParcelCountHandleds();
        if (CommonUtil.isEmptyList(parcelCountHandleds)) {
            return 0;
        }
        return parcelCountHandleds.size();
    }

    /**
     * Tapping the selected parcel does nothing. Otherwise the controller marks the new parcel
     * selected by id, the whole list rebinds so the old highlight clears, and the listener hears
     * of the new selection.
     */
    private void onParcelClicked(ParcelCount parcelCount) {
        if (parcelCount != null && !parcelCount.isSelected() && this.controller != null) {
            this.controller.selectParcelItem(parcelCount.getId(), true);
            notifyDataSetChanged();
            if (this.listener != null) {
                this.listener.onParcelSelected(parcelCount);
            }
        }
    }

    public class ParcelLandscapeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView assignImage;
        TextView statusText;
        TextView nameText;
        TextView countText;
        TextView countText2;
        View divider;
        /**
         * Compared by identity in the image callbacks to detect recycling.
         */
        ParcelCount boundParcel;

        public ParcelLandscapeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
