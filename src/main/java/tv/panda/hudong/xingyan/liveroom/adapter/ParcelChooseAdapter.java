/*
 * Pages a list of parcels into ViewPager pages of ten cells, each page a GridLayout of five
 * columns and two rows. Each page's grid and the view holders inside it are cached and reused:
 * grids by page index, holders by view type and a page-plus-slot key. Re-instantiating a page
 * therefore rebinds existing cells instead of inflating new ones. Non-null parcels get full cells
 * bound by bindParcel, while null entries and the empty slots that fill out the last page get
 * plain default cells. Clicking a cell toggles the parcel's selection in both the parcel and the
 * template controller, rebuilds the pages and then notifies the listener.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.enterani.GiftPlayPanelView;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;

public class ParcelChooseAdapter extends PagerAdapter {

    /**
     * Two-level cache: the outer key is the view type (0 default, 1 parcel cell), and the inner
     * key is page * 10000 + slot index, as built in instantiateItem.
     */
    private final SparseArray<SparseArray<RecyclerView.ViewHolder>> holdersByType = new SparseArray<>();
    private Context context;
    private List<ParcelCount> parcels;
    private GiftTemplateController templateController;
    private ParcelSelectListener selectListener;
    /**
     * One grid per page index. Grids are kept after destroyItem, so the same grid and its children
     * are reused when the page is instantiated again.
     */
    private SparseArray<GridLayout> gridLayouts = new SparseArray<>();

    public ParcelChooseAdapter(Context context,
                               GiftTemplateController templateController,
                               ParcelSelectListener selectListener,
                               List<ParcelCount> parcel) {
        this.context = context;
        this.templateController = templateController;
        this.selectListener = selectListener;
        this.parcels = parcel;
    }

    /**
     * Replacing the list drops both caches, so the next instantiateItem calls build fresh grids
     * and holders instead of showing cells keyed to the old list's positions.
     */
    public void setParcels(List<ParcelCount> parcels) {
        this.parcels = parcels;
        holdersByType.clear();
        gridLayouts.clear();
    }

    @Override
    public int getCount() {
        // Ceiling of size / 10, since each page holds ten cells. For example, 23 parcels give 23 /
        // 10 = 2 with remainder 3, so 3 pages; 20 parcels give exactly 2; a null or empty list
        // gives 0.
        return this.parcels == null || this.parcels.size() == 0 ? 0 :
                this.parcels.size() % 10 > 0 ? (this.parcels.size() / 10 + 1) :
                        (this.parcels.size() / 10);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Grids are created lazily and reused, so cells added on an earlier visit to this page are
        // still its children here.
        GridLayout gridLayout= gridLayouts.get(position);
        if (gridLayout == null) {
            gridLayout = new GridLayout(context);
            gridLayouts.put(position, gridLayout);
        }
        int cnt = getCount();
        // With no parcels, the empty grid is returned without being added to the container.
        if (parcels == null || parcels.size() == 0) return gridLayout;
        List<ParcelCount> subParcels;
        // Full pages slice exactly ten items, and the last page slices to the end of the list. For
        // example, page 2 of 23 items covers indexes 20..22.
        if (position < cnt - 1) {//不是最后一页
            subParcels = parcels.subList(position * 10, (position + 1) * 10);
        } else {//最后一页
            subParcels = parcels.subList(position * 10, parcels.size());
        }
        if (subParcels.size() == 0) return gridLayout;

        for (int i = 0; i < subParcels.size(); i++) {
            ParcelCount parcel = subParcels.get(i);
            // A null entry in the list gets a default blank cell rather than a parcel cell.
            int viewType = parcel == null ? 0 : 1;

            RecyclerView.ViewHolder holder;
            // The key mixes page and slot so holders on different pages never collide; since slot
            // i is below 10, page 1 slot 3 is 10003.
            int key = position * 10000 + i;
            holder = findHolder(viewType, key);
            // Layout work happens only for a new holder. A cached holder is already a child of
            // this cached grid at slot i and is just rebound below.
            if (holder == null) {//不存在holder，直接创建新的
                holder = createHolder(viewType);
                putHolder(holder, viewType, key);

                // Slot i maps to row i / 5 and column i % 5, so slot 7 sits at row 1, column 2.
                int rowId = i / 5;
                int columnId = i % 5;

                GridLayout.Spec rowSpec = GridLayout.spec(rowId);
                GridLayout.Spec columnSpec = GridLayout.spec(columnId);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                // Each cell takes a fifth of the screen width so five columns fill a row.
                params.width = CommonUtil.getScreenWidth(context) / 5;
                params.height = context.getResources().getDimensionPixelSize(R.dimen.xy_gift_choose_cell_height);

                //如果当前index的view已经存在，肯定不能addView时把这个view的存起来并移除
                View oldView = gridLayout.getChildAt(i);
                // This happens when the view type at this slot changes between visits, such as a
                // slot that held a default cell now holding a parcel. Without the removal, the old
                // view would stay in the grid beside the new one.
                if(oldView!=null){
                    gridLayout.removeView(oldView);
                }

                gridLayout.addView(holder.itemView, i, params);

            }
            // Binding runs on every instantiation, cached holder or not, so selection, counts and
            // remaining time reflect the current parcel state.
            bindParcel(holder, parcel, i);
            bindDivider(holder, i);
        }

        // Only a partial last page is padded. With 23 parcels, the last page fills slots 3..9 with
        // seven default cells so the grid keeps its full two-row shape.
        if (position == cnt - 1 && parcels.size() % 10 > 0) {
            for (int i = parcels.size() % 10; i < 10; i++) {
                RecyclerView.ViewHolder holder;
                int key = position * 10000 + i;
                holder = findHolder(0, key);
                if (holder == null) {
                    holder = createHolder(0);
                    putHolder(holder, 0, key);

                    int rowId = i / 5;
                    int columnId = i % 5;

                    GridLayout.Spec rowSpec = GridLayout.spec(rowId);
                    GridLayout.Spec columnSpec = GridLayout.spec(columnId);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    params.width = CommonUtil.getScreenWidth(context) / 5;
                    params.height = context.getResources().getDimensionPixelSize(R.dimen.xy_gift_choose_cell_height);

                    //如果当前index的view已经存在，肯定不能addView时把这个view的存起来并移除
                    View oldView = gridLayout.getChildAt(i);
                    if(oldView!=null){
                        gridLayout.removeView(oldView);
                    }

                    gridLayout.addView(holder.itemView, i, params);
                }

                // Padding cells carry no parcel, so only the divider is bound.
                bindDivider(holder, i);
            }
        }

        // The grid fills the whole page of the ViewPager.
        ViewPager.LayoutParams paramsH = new ViewPager.LayoutParams();
        paramsH.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsH.height = ViewGroup.LayoutParams.MATCH_PARENT;
        container.addView(gridLayout, paramsH);

        return gridLayout;
    }

    /**
     * Returns null when no holder of this type has been stored yet, or when none exists for the
     * key.
     */
    private RecyclerView.ViewHolder findHolder(int viewType, int position) {
        SparseArray<RecyclerView.ViewHolder> holdersList = holdersByType.get(viewType);
        return (holdersList == null) ? null : holdersList.get(position);
    }

    private void putHolder(RecyclerView.ViewHolder holder, int viewType, int position) {
        SparseArray<RecyclerView.ViewHolder> holdersList = holdersByType.get(viewType);
        // The inner map is created on first use for a view type and stored back into the outer
        // map.
        if (holdersList == null) holdersList = new SparseArray<>();
        holdersList.put(position, holder);
        holdersByType.put(viewType, holdersList);
    }

    /**
     * Fills a parcel cell from its parcel and wires the click handler; default holders and null
     * parcels are ignored. Here position is the slot index within the page, 0..9.
     */
    private void bindParcel(RecyclerView.ViewHolder holder, final ParcelCount parcel, final int position) {
        if (parcel == null || holder == null) return;
        if (!(holder instanceof ParcelCellHolder)) return;

        final ParcelCellHolder cellHolder = (ParcelCellHolder) holder;

        // The type decides the status label and, for selected "gift" and "enter_effect" items,
        // which animation files the controller supplies to the icon view. If no files come back,
        // the icon's selected state is left unchanged.
        String type = parcel.getType();
        if ("gift".equals(type)) {
            cellHolder.statusText.setVisibility(View.GONE);
            if (parcel.isSelected()) {
                File[] files = templateController.getParcelAssignByGoodId(parcel.getGoods_id());
                if (files != null && files.length > 0) {
                    cellHolder.iconView.setFiles(files);
                    cellHolder.iconView.setSelected(true);
                }
            } else {
                cellHolder.iconView.setSelected(false);
            }
        } else if ("enter_effect".equals(type)) {
            if (1 == parcel.getStatus()) {
                cellHolder.statusText.setVisibility(View.VISIBLE);
                cellHolder.statusText.setText(R.string.xy_gift_send_parcel_status_enable);
            } else {
                cellHolder.statusText.setVisibility(View.GONE);
            }
            if (parcel.isSelected()) {
                File[] files = templateController.getEnterEffectFilesById(parcel.getGoods_id());
                if (files!=null && files.length > 0) {
                    cellHolder.iconView.setFiles(files);
                    cellHolder.iconView.setSelected(true);
                }
            } else {
                cellHolder.iconView.setSelected(false);
            }
        } else if ("stealth_card".equals(type)) {
            String effectTime = parcel.getEffect_time();
            // Stealth and vest cards show the enabled/disabled label only when they have no effect
            // time; status 1 means enabled.
            cellHolder.statusText.setVisibility(TextUtils.isEmpty(effectTime) ? View.VISIBLE : View.GONE);
            cellHolder.statusText.setText(1 == parcel.getStatus() ? R.string.xy_gift_send_parcel_status_enable : R.string.xy_gift_send_parcel_status_disable);
        } else if ("vest_card".equals(type)) {
            String effectTime = parcel.getEffect_time();
            cellHolder.statusText.setVisibility(TextUtils.isEmpty(effectTime) ? View.VISIBLE : View.GONE);
            cellHolder.statusText.setText(1 == parcel.getStatus() ? R.string.xy_gift_send_parcel_status_enable : R.string.xy_gift_send_parcel_status_disable);
        } else if ("conmsg_skin".equals(type)) {
            int effectiveDay = parcel.getEffective_day();
            // For this type the label is hidden when effective_day is 0 and shown otherwise.
            cellHolder.statusText.setVisibility(effectiveDay == 0 ? View.GONE : View.VISIBLE);
            cellHolder.statusText.setText(1 == parcel.getStatus() ? R.string.xy_gift_send_parcel_status_enable : R.string.xy_gift_send_parcel_status_disable);
        } else {
            cellHolder.statusText.setVisibility(View.GONE);
        }

        boolean isRightEdge = false;
        // Slots 4 and 9 end a row, so their vertical divider is hidden.
        if ((position + 1) % 5 == 0) {//处于行末端的为右侧
            isRightEdge = true;
        }

        cellHolder.dividerView.setVisibility(isRightEdge ? View.GONE : View.VISIBLE);
        // Background 0 clears the selected highlight for unselected parcels.
        cellHolder.itemLayout.setBackgroundResource(parcel.isSelected() ? R.drawable.xy_shape_gift_send_selected : 0);

        cellHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click does nothing at all, not even toggling selection.
                if (selectListener == null) return;
                if (templateController != null) {
                    if (parcel.isSelected()) {
                        parcel.setSelected(false);
                        templateController.selectParcelItem(parcel.getId(), false);
                        // notifyDataSetChanged, together with getItemPosition returning
                        // POSITION_NONE, makes the ViewPager recreate its pages, which rebinds
                        // every cell with the new selection state.
                        notifyDataSetChanged();
                    } else {
                        parcel.setSelected(true);
                        templateController.selectParcelItem(parcel.getId(), true);
                        notifyDataSetChanged();
                    }
                }
                selectListener.onParcelClick(parcel);
            }
        });

        // Source "1" parcels take their icon and name from the panda_* fields and never show a
        // tag; other parcels use assign, tag_icon and name. getParcel_source() must not be null
        // here.
        if (parcel.getParcel_source().equals("1")) {
            // The bitmap is set on the icon only once Glide delivers it; this branch sets no
            // placeholder.
            Glide.with(context)
                    .load(parcel.getPanda_icon())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            cellHolder.iconView.setImageBitmap(resource);
                        }
                    });
            cellHolder.tagIcon.setVisibility(View.GONE);


            if (!TextUtils.isEmpty(parcel.getPanda_name())) {
                cellHolder.nameText.setVisibility(View.VISIBLE);
                cellHolder.nameText.setText(parcel.getPanda_name());
            } else {
                cellHolder.nameText.setVisibility(View.GONE);
            }

            cellHolder.nameText.setSelected(parcel.isSelected());


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            //礼物的到期时间
            try {
                sdf.parse(parcel.getEffective_date());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // effective_date "0" shows "永久". Otherwise, effective_day 0 shows "今天", a positive
                // count such as 5 shows "5天", and a negative count shows "永久". Any exception, such
                // as a null effective_date, also falls back to "永久".
                cellHolder.remainText.setVisibility(View.VISIBLE);
                String currentTime = parcel.getEffective_date();
                if (currentTime.trim().equals("0")) {
                    cellHolder.remainText.setText("永久");
                } else {
                    int day = parcel.getEffective_day();
                    if (day == 0) {
                        cellHolder.remainText.setText("今天");
                    } else if (day > 0) {
                        cellHolder.remainText.setText(day + "天");

                    } else {
                        cellHolder.remainText.setText("永久");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                cellHolder.remainText.setText("永久");
            }
            //礼物的数量
            try {
                // number must parse as an int. A value of 0 or less hides the whole cell, while an
                // unparseable value hides only the count label.
                int count = Integer.valueOf(parcel.getNumber());
                cellHolder.countText.setVisibility(View.VISIBLE);
                cellHolder.countText.setText(count + "");
                if (count <= 0) {//0表示没有，隐藏掉
                    cellHolder.itemView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cellHolder.countText.setVisibility(View.GONE);
            }
        } else {
            // Without an assign URL, the default gift drawable is shown directly; with one, the
            // same drawable serves as placeholder and error image.
            if (!TextUtils.isEmpty(parcel.getAssign())) {
                GlideUtil.loadImageWithoutScaleType(cellHolder.iconView,
                        R.drawable.xy_gift_send_item_default_gift,
                        R.drawable.xy_gift_send_item_default_gift,
                        parcel.getAssign());
            } else {
                cellHolder.iconView.setImageResource(R.drawable.xy_gift_send_item_default_gift);
            }

            if (!TextUtils.isEmpty(parcel.getTag_icon())) {
                cellHolder.tagIcon.setVisibility(View.VISIBLE);
                ImageHelper.loadPlainImage(cellHolder.tagIcon,
                        R.drawable.xy_parcel_panel_tag_bg,
                        R.drawable.xy_parcel_panel_tag_bg,
                        parcel.getTag_icon());
            } else {
                cellHolder.tagIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(parcel.getName())) {
                cellHolder.nameText.setVisibility(View.VISIBLE);
                cellHolder.nameText.setText(parcel.getName());
            } else {
                cellHolder.nameText.setVisibility(View.GONE);
            }

            cellHolder.nameText.setSelected(parcel.isSelected());


            // Same remaining-time rules as the source "1" branch above.
            try {
                cellHolder.remainText.setVisibility(View.VISIBLE);
                String currentTime = parcel.getEffective_date();
                if (currentTime.trim().equals("0")) {
                    cellHolder.remainText.setText("永久");
                } else {
                    int day = parcel.getEffective_day();
                    if (day == 0) {
                        cellHolder.remainText.setText("今天");
                    } else if (day > 0) {
                        cellHolder.remainText.setText(day + "天");

                    } else {
                        cellHolder.remainText.setText("永久");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                cellHolder.remainText.setText("永久");
            }
            //礼物的数量
            try {
                // Same count rules: 0 or less hides the cell, and a parse failure hides the count.
                int count = Integer.valueOf(parcel.getNumber());
                cellHolder.countText.setVisibility(View.VISIBLE);
                cellHolder.countText.setText(count + "");
                if (count <= 0) {//0表示没有，隐藏掉
                    cellHolder.itemView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cellHolder.countText.setVisibility(View.GONE);
            }
        }

        // The sound icon shows only when issound is exactly 1.
        if(parcel.getIssound() == 1){
            cellHolder.soundIcon.setVisibility(View.VISIBLE);
        }else{
            cellHolder.soundIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Default cells get the same right-edge divider rule as parcel cells. Parcel cells are skipped
     * here because bindParcel already sets their divider.
     */
    private void bindDivider(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        if (holder instanceof DefaultCellHolder) {
            boolean isRightEdge = false;
            if ((position + 1) % 5 == 0) {//处于行末端的为右侧
                isRightEdge = true;
            }
            ((DefaultCellHolder) holder).dividerView.setVisibility(isRightEdge ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Type 1 inflates a parcel cell and type 0 a default cell; any other type returns null. Views
     * are inflated without a parent, so the GridLayout params set in instantiateItem decide their
     * size.
     */
    private RecyclerView.ViewHolder createHolder(int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1://Cellviewtype
                View cellView = LayoutInflater.from(context).inflate(R.layout.xy_parcel_panel_item, null);
                holder = new ParcelCellHolder(cellView);
                break;
            case 0://Defaultviewtype
                View defaultView = LayoutInflater.from(context).inflate(R.layout.xy_parcel_panel_item_default, null);
                holder = new DefaultCellHolder(defaultView);
                break;
        }
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the grid; it stays in gridLayouts for reuse.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so notifyDataSetChanged always destroys and
        // re-instantiates the live pages.
        return POSITION_NONE;
    }


    /**
     * Returns the first selected non-null parcel in the given page's ten-item slice, or null when
     * the list is empty or nothing there is selected. It uses the same slicing as instantiateItem.
     */
    public ParcelCount getSelectedParcel(int page){
        int cnt = getCount();
        if(CommonUtil.isEmptyList(parcels)) return null;

        List<ParcelCount> subParcels;
        if(page < cnt-1){//不是最后一页
            subParcels = parcels.subList(page*10,(page+1)*10);
        }else{//最后一页
            subParcels = parcels.subList(page*10,parcels.size());
        }

        if(CommonUtil.isEmptyList(subParcels)) return null;

        for(ParcelCount parcel : subParcels){
            if(parcel !=null && parcel.isSelected()) return parcel;
        }

        return null;
    }
    /**
     * Looks up the cell's child views once, so binding does not search the layout each time.
     */
    private static class ParcelCellHolder extends RecyclerView.ViewHolder {
        View dividerView, backgroundView;
        RelativeLayout itemLayout;
        GiftPlayPanelView iconView;
        TextView statusText, nameText, remainText, countText;
        ImageView tagIcon;
        ImageView soundIcon;

        ParcelCellHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.vw_cell_divider_vertical);
            backgroundView = itemView.findViewById(R.id.parcel_panel_item_background);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlt_item);
            iconView = (GiftPlayPanelView) itemView.findViewById(R.id.img_parcel_icon);
            statusText = (TextView) itemView.findViewById(R.id.txt_status);
            nameText = (TextView) itemView.findViewById(R.id.txt_parcel_name);
            remainText = (TextView) itemView.findViewById(R.id.txt_parcel_remain);
            tagIcon = (ImageView) itemView.findViewById(R.id.iv_parcel_tag);
            countText = (TextView) itemView.findViewById(R.id.txt_parcel_count);
            soundIcon = (ImageView) itemView.findViewById(R.id.iv_sound);
        }
    }

    /**
     * Blank cell for null entries and padding; only its divider is ever changed.
     */
    private static class DefaultCellHolder extends RecyclerView.ViewHolder {
        View dividerView;

        public DefaultCellHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.vw_cell_divider_vertical);
        }
    }

    /**
     * Called after a cell's selection has been toggled, with the clicked parcel.
     */
    public interface ParcelSelectListener {
        void onParcelClick(ParcelCount parcel);
    }
}
