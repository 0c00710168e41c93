/*
 * Shows one page of the controller's handled parcel list; each adapter owns the slice given by its
 * page index and page size. Counts and rows are reread from the controller on every call, so
 * several page adapters over one controller stay in step with its list. Tapping an unselected
 * parcel selects it by id and reports it through ParcelSelectListener, which the landscape adapter
 * also uses. Icons load through ImageHelper, with a default drawable as both placeholder and error
 * image.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.imagelib.ImageHelper;

public class PortraitParcelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private GiftTemplateController controller;
    /**
     * Zero-based page number. The page's slice starts at pageIndex * pageSize.
     */
    private int pageIndex;
    /**
     * Number of rows on a full page.
     */
    private int pageSize;
    private ParcelSelectListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createParcelViewHolder(viewGroup, i);
    }

    public PortraitParcelAdapter(Context context, GiftTemplateController controller, int pageIndex, int pageSize, ParcelSelectListener listener) {
        this.context = context;
        this.controller = controller;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    /**
     * Inflates a new row through the context's inflater on each call and caches its child views on
     * the holder. viewType is ignored.
     */
    public ParcelViewHolder createParcelViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.xx_gift_and_parcel_panel_parcel_panel_page_item, parent, false);
        ParcelViewHolder parcelViewHolder = new ParcelViewHolder(view);
        parcelViewHolder.assignImage = (ImageView) view.findViewById(R.id.img_assign);
        parcelViewHolder.statusText = (TextView) view.findViewById(R.id.txt_status);
        parcelViewHolder.nameText = (TextView) view.findViewById(R.id.txt_name);
        parcelViewHolder.countText = (TextView) view.findViewById(R.id.txt_count);
        return parcelViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Uses the same guards as getItemCount, so nothing is bound when that method would report
        // no rows.
        if (this.controller == null) {
            return;
        }
        List<ParcelCount> parcelCountHandleds = this.controller.getParcelCountHandleds();
        if (CommonUtil.isEmptyList(parcelCountHandleds)) {
            return;
        }
        // Maps the in-page position to the full list. With pageSize 8, page 1 row 1 reads index 8
        // + 1 = 9.
        final ParcelCount parcel = parcelCountHandleds.get((this.pageIndex * this.pageSize) + pos);
        if (parcel != null) {
            String parcel_source = parcel.getParcel_source();
            ParcelViewHolder viewHolder = (ParcelViewHolder) holder;
            boolean isSelected = parcel.isSelected();
            // A resource id of 0 clears a recycled row's highlight. Unlike the landscape row, the
            // whole item view is styled here.
            viewHolder.itemView.setBackgroundResource(isSelected ? R.drawable.xx_shape_gift_and_parcel_panel_item_bg_selected : 0);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PortraitParcelAdapter.this.selectParcel(parcel);
                }
            });
            // Resets the icon to the default before loading, so a recycled row does not show the
            // previous parcel's icon while the new one loads.
            viewHolder.assignImage.setImageResource(R.drawable.xx_parcel_panel_item_assign_default);
            // Source "1" uses the panda icon and panda name; any other source uses the assign
            // image and the plain name.
            if ("1".equals(parcel_source)) {
                String panda_icon = parcel.getPanda_icon();
                ImageHelper.loadPlainImage(viewHolder.assignImage, R.drawable.xx_parcel_panel_item_assign_default, R.drawable.xx_parcel_panel_item_assign_default, panda_icon);
            } else {
                String assign = parcel.getAssign();
                ImageHelper.loadPlainImage(viewHolder.assignImage, R.drawable.xx_parcel_panel_item_assign_default, R.drawable.xx_parcel_panel_item_assign_default, assign);
            }
            String type = parcel.getType();
            int status = parcel.getStatus();
            // An empty type hides the status label.
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "enter_effect":
                        // 0 is VISIBLE and 8 is GONE. Entry effects show only the enabled label,
                        // and only for status 1.
                        viewHolder.statusText.setVisibility(status == 1 ? 0 : 8);
                        viewHolder.statusText.setText(status == 1 ? R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_status_enable : R.string.xx_common_empty_string);
                        break;
                    case "stealth_card":
                    case "vest_card":
                        String effect_time = parcel.getEffect_time();
                        // Cards with an effect time hide the label. Otherwise it reads enabled or
                        // disabled according to status.
                        viewHolder.statusText.setVisibility(!TextUtils.isEmpty(effect_time) ? 8 : 0);
                        viewHolder.statusText.setText(status == 1 ? R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_status_enable : R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_status_disable);
                        break;
                    case "conmsg_skin":
                        int effective_day = parcel.getEffective_day();
                        // Skins with zero effective days hide the label.
                        viewHolder.statusText.setVisibility(effective_day == 0 ? 8 : 0);
                        viewHolder.statusText.setText(status == 1 ? R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_status_enable : R.string.xx_gift_and_parcel_panel_parcel_panel_page_item_status_disable);
                        break;
                    default:
                        viewHolder.statusText.setVisibility(8);
                        break;
                }
            } else {
                viewHolder.statusText.setVisibility(8);
            }
            viewHolder.nameText.setText("1".equals(parcel_source) ? parcel.getPanda_name() : parcel.getName());
            // Shows the raw number, whereas the landscape row also fills it into a format string.
            viewHolder.countText.setText(parcel.getNumber());
        }
    }

    /**
     * Returns pageSize when items continue past this page, otherwise the remainder. With 10
     * parcels and pageSize 8, page 0 gets 8 and page 1 gets 10 - 8 = 2.
     */
    @Override
    public int getItemCount() {
        if (this.controller == null) {
            return 0;
        }
        List<ParcelCount> parcelCountHandleds = this.controller.getParcelCountHandleds();
        if (CommonUtil.isEmptyList(parcelCountHandleds)) {
            return 0;
        }
        // A full page, or whatever remains on the last page
        return parcelCountHandleds.size() > (this.pageIndex + 1) * this.pageSize ? this.pageSize : parcelCountHandleds.size() - (this.pageIndex * this.pageSize);
    }

    /**
     * Taps on the already selected parcel are ignored. Otherwise the parcel is selected by id and
     * reported. No notifyDataSetChanged is called here, so this page's highlights change only when
     * it is rebound.
     */
    private void selectParcel(ParcelCount parcelCount) {
        if (parcelCount != null && !parcelCount.isSelected() && this.controller != null) {
            this.controller.selectParcelItem(parcelCount.getId(), true);
            if (this.listener != null) {
                this.listener.onParcelSelected(parcelCount);
            }
        }
    }

    public class ParcelViewHolder extends RecyclerView.ViewHolder {
        ImageView assignImage;
        TextView statusText;
        TextView nameText;
        TextView countText;

        public ParcelViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the parcel that became selected. Calls come from taps and, in the landscape
     * adapter, also from binding a selected row.
     */
    public interface ParcelSelectListener {
        void onParcelSelected(ParcelCount parcelCount);
    }
}
