/*
 * Binds filter items into rows showing a thumbnail, the display name, and a check mark that
 * appears only when the model's selected flag is set. The thumbnail is loaded through ImageLoader,
 * using the 28dp dimension resource, from the drawable id the model resolves by type. Clicks
 * report the bound position to the base adapter's listener, and setDataList swaps the whole list
 * and redraws it.
 */
package tv.panda.live.panda.stream.views.beautySetting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;

public class FilterItemAdapter extends BaseListAdapter<FilterData.FilterModel> {

    /**
     * 数据填充
     */
    @Override
    protected void bindData(BaseViewHolder2 viewHolder, FilterData.FilterModel object, int position) {
        bindItem(viewHolder, object, position);
    }

    public FilterItemAdapter(Context context) {
        super(context, null, R.layout.pl_libpanda_fragment_filter_item);
    }

    protected void bindItem(BaseViewHolder2 viewHolder, FilterData.FilterModel model, final int position) {
        SimpleDraweeView iconIV = (SimpleDraweeView) viewHolder.getView(R.id.iv_icon);
        ImageView selectIV = (ImageView) viewHolder.getView(R.id.iv_select);

        viewHolder.getView(R.id.ll_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(v, position);
                }
            }
        });

        // Selection is read at each bind, so after a model's flag changes the caller must notify
        // the adapter for the check mark to move.
        if(model.selected) {
            selectIV.setVisibility(View.VISIBLE);
        } else {
            selectIV.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().display(iconIV, R.dimen.pl_libutil_common_dimen_28dp,
                R.dimen.pl_libutil_common_dimen_28dp, model.getFilterIconRes(mContext));
        TextView nameTV = (TextView) viewHolder.getView(R.id.tv_name);
        nameTV.setText(model.displayName);
    }

    public List<FilterData.FilterModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<FilterData.FilterModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
