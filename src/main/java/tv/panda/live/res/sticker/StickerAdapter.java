/*
 * Feeds a RecyclerView of sticker cells, each a quarter of the screen wide, from the adapter's own
 * copy of the list given to setBeans. Binding shows either a blank cell for entries flagged
 * selected, or an image with a spinner driven by the entry's download state. A click records the
 * cell's position, rebinds every cell so the highlight moves, then reports to the registered
 * listener. A cell is highlighted only when showSelection is on and count has reached 2 from
 * earlier normal binds.
 */
package tv.panda.live.res.sticker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.bean.download.StickerEntity;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.res.R;
import tv.panda.live.util.DensityUtils;

/**
 * 贴纸Adapter
 */
public class StickerAdapter extends RecyclerView.Adapter {

    public static final String TAG = StickerAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;

    private List<StickerEntity> beans;

    /**
     * Position of the last clicked cell; it starts at 0, so the first cell is the highlight
     * candidate before any click.
     */
    private int selectedPosition;

    /**
     * Counts binds that drew the normal background and is never reset, so the highlight at
     * selectedPosition can appear only after two such binds.
     */
    private long count;

    private boolean initial = true;

    private boolean showSelection = false;

    /**
     * Only the given position is rebound, so another cell that still shows the highlight keeps it
     * until it is bound again.
     */
    public void setShowSelection(int position, boolean show) {
        showSelection = show;
        notifyItemChanged(position);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;

        ProgressBar progress;

        FrameLayout root;

        StickerViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_stickers_item);
            progress = (ProgressBar) itemView.findViewById(R.id.pb_stickers_item);
            root = (FrameLayout) itemView.findViewById(R.id.root_tie_zhi_item_fl_layout);
        }
    }

    public StickerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Inflates without a parent, so the layout's own size params are dropped; bindHolder sets the
     * size on root at every bind.
     */
    public StickerViewHolder createHolder(ViewGroup parent, int viewType) {
        StickerViewHolder holder = new StickerViewHolder(inflater.inflate(R.layout.pl_libres_sticker_item_layout, null));
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(final StickerViewHolder holder, final int position) {
        // A cell is a quarter of the screen width and 89.7dp tall, and the image is requested at
        // 70% of that width; e.g. a 1080 px screen gives 270 px cells and 189 px images.
        int width = (int)((DensityUtils.getScreenWidth(context) * (1 * 1.0f / 4)));
        int height = (int) DensityUtils.dpToPx(context, 89.7f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        holder.root.setLayoutParams(lp);
        int sw = (int) (width * 0.7);
        int sh = (int) (width * 0.7);
        StickerEntity bean = beans.get(position);
        // Entries flagged selected are shown as an empty cell with no click handler; the image,
        // the spinner and the download state are not consulted.
        if (bean.selected) {
            holder.itemView.setOnClickListener(null);
            holder.image.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.root.setBackgroundResource(R.drawable.pl_libres_xy_sticker_normal_bg);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(holder.image, sw, sh, beans.get(position).imageUrl);
            // Click handling, the highlight and the spinner state are set up only when a listener
            // was registered before this bind; without one the cell keeps its image and a visible
            // spinner.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position is read at click time rather than the bound
                        // position, since the cell may have moved after binding; the full rebind
                        // then clears the old highlight and draws the new one.
                        selectedPosition = holder.getLayoutPosition();
                        notifyDataSetChanged();
                        listener.onItemClick(holder.itemView, selectedPosition);
                    }
                });
                Logger.log(TAG, "position:" + position);
                Logger.log(TAG, "layoutPosition:" + selectedPosition);
                // Example: with showSelection on and count at 2 or more, the cell at
                // selectedPosition gets the selected background; every other cell takes the normal
                // branch and adds one to count.
                if (position == selectedPosition && count >= 2 && showSelection) {
                    Logger.log(TAG, "counts:" + count);
                    holder.root.setBackgroundResource(R.drawable.pl_libres_xy_sticker_selected_bg);
                } else {
                    holder.root.setBackgroundResource(R.drawable.pl_libres_xy_sticker_normal_bg);
                    initial = false;
                    count++;
                }

                // Without package info there is no download to track, so the spinner is hidden.
                if (bean.packageInfo == null){
                    holder.progress.setVisibility(View.GONE);
                    Logger.log(TAG, bean.toString() + "bean.downloadInfo == null");
                }else {
                    // WAITING, DOWNLOADING and PAUSE keep the spinner visible; NONE, FINISH, ERROR
                    // and any other state hide it.
                    switch (bean.packageInfo.getState()) {

                        /**
                         * 下载
                         */
                        case NONE: {
                            holder.progress.setVisibility(View.GONE);
                            Logger.log(TAG, bean.toString() + "DownStatus NONE");
                        }
                        break;
                        /**
                         * 等待
                         */
                        case WAITING: {
                            holder.progress.setVisibility(View.VISIBLE);
                            Logger.log(TAG, bean.toString() + "DownStatus WAITING");
                        }
                        break;

                        /**
                         * 下载中
                         */
                        case DOWNLOADING: {
                            holder.progress.setVisibility(View.VISIBLE);
                            Logger.log(TAG, bean.toString() + "DownStatus  DOWNLOADING");
                        }
                        break;

                        /**
                         * 暂停
                         */
                        case PAUSE: {
                            holder.progress.setVisibility(View.VISIBLE);
                            Logger.log(TAG, bean.toString() + "DownStatus PAUSE");
                        }
                        break;

                        /**
                         * 完成
                         */
                        case FINISH: {
                            holder.progress.setVisibility(View.GONE);
                            Logger.log(TAG, bean.toString() + "DownStatus FINISH");
                        }
                        break;
                        case ERROR: {
                            holder.progress.setVisibility(View.GONE);
                            Logger.log(TAG, bean.toString() + "DownStatus ERROR");
                        }
                        break;

                        default: {
                            holder.progress.setVisibility(View.GONE);
                            Logger.log(TAG, bean.toString() + "default");
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StickerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Zero until setBeans or getBeans creates the list.
        return beans != null ? beans.size() : 0;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; the argument must not be null, since addAll would throw.
     */
    public void setBeans(List<StickerEntity> beans){
        if (this.beans == null){
            this.beans = new ArrayList<>();
        }else {
            this.beans.clear();
        }
        this.beans.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, creating it if needed; changes made through it are not shown
     * until a notify call rebinds the cells.
     */
    public List<StickerEntity> getBeans(){
        if (this.beans == null){
            this.beans = new ArrayList<>();
        }
        return beans;
    }

    private OnItemClickListener2 listener;
    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener){
        this.listener = onItemClickListener;
    }

    /**
     * Receives the clicked cell's view and layout position, called after the adapter has already
     * asked for every cell to be rebound.
     */
    public interface OnItemClickListener2{
        void onItemClick(View view, int position);
    }
}
