/*
 * A RecyclerView adapter that shows a list of campus school entries. Each row shows the entry's
 * short group text as a badge over a default background, its group name as the title, and an
 * action view. When the entry has a badge image URL, the image is loaded and replaces that text
 * badge. Taps on the action view and on the whole row go to the listener given through
 * setActionListener. The listener is read when the tap happens, so it can be set or changed after
 * rows are bound.
 */
package com.pridatra.videoliveplatform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo.CampusSchoolData;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class CampusSchoolAdapter extends BaseRecyclerAdapter<CampusSchoolData, BaseViewHolder2> {

    /**
     * Passed to the image service as the context for badge bitmap loads.
     */
    private Context context;
    private AppServices pandaApp;
    private CampusActionListener listener;

    /**
     * Starts with no data (null) on the single row layout, so items must be supplied later through
     * the base adapter.
     */
    public CampusSchoolAdapter(AppServices pandaApp, Context activity) {
        super(R.layout.layout_auto_search_item, null);

        openLoadAnimation(4);

        this.pandaApp = pandaApp;
        this.context = activity;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Returns one fixed view type for every position, so all rows use the same layout.
        return 65557;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, final CampusSchoolData item) {
        if(item != null){
            // Final so the asynchronous image callback below can update this same view.
            final TextView tvIcon = helper.getView(R.id.tv_icon);
            tvIcon.setText(item.group_short);
            // The default background and text are set on every bind because rows are recycled and
            // may still show an earlier entry's bitmap.
            tvIcon.setBackgroundResource(R.drawable.campus_badge_bg);
            if (!TextUtils.isEmpty(item.badge)){
                // The load is asynchronous. On success the text badge is cleared and the bitmap
                // becomes the background; on failure the text badge set above stays.
                pandaApp.getImageService().loadBitmap(context, item.badge, false, new ImageService.ImageLoadCallback() {
                    @Override
                    public void onLoadFailed(Exception e) {

                    }

                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        tvIcon.setText("");
                        tvIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                });
            }

            helper.setText(R.id.tv_title, item.group_name);
            final View action = helper.getView(R.id.tv_action);
            action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onActionClick(action, item);
                }
            });

            // A tap anywhere on the row is reported as onBadgeClick with the row view; the action
            // view reports its own taps as onActionClick.
            helper.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onBadgeClick(v, item);
                }
            });
        }
    }

    public void setActionListener(CampusActionListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks for the two tap targets in each row, each receiving the entry that was bound to
     * that row.
     */
    public interface CampusActionListener{
        void onActionClick(View v, CampusSchoolData data);
        void onBadgeClick(View v, CampusSchoolData data);
    }
}
