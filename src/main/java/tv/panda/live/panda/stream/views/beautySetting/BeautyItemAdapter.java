/*
 * Binds beauty-setting items into list rows. Each row shows the model's display name and an icon
 * chosen by its selected flag; every type except "reset" also shows a dot and the current strength
 * read from SettingPrefs for that type. Row clicks are passed, with the bound position, to the
 * listener held by the base adapter. Callers replace the list through setDataList, which redraws
 * every row. Selection is not changed here; it is read from each model's selected flag when the
 * row is bound.
 */
package tv.panda.live.panda.stream.views.beautySetting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.util.SettingPrefs;

public class BeautyItemAdapter extends BaseListAdapter<FilterData.FilterModel> {

    /**
     * 数据填充
     */
    @Override
    protected void bindData(BaseViewHolder2 viewHolder, FilterData.FilterModel object, int position) {
        bindItem(viewHolder, object, position);
    }

    public BeautyItemAdapter(Context context) {
        super(context, null, R.layout.pl_libpanda_fragment_beauty_item);
    }
    /**
     * Called for each row by bindData. The click listener captures the position given to this
     * bind, so it reports the row's index as of the last time the row was bound.
     */
    protected void bindItem(BaseViewHolder2 viewHolder, FilterData.FilterModel model, final int position) {
        ImageView iconIV = (ImageView) viewHolder.getView(R.id.iv_icon);
        TextView nameTV = (TextView) viewHolder.getView(R.id.tv_name);
        TextView nodeTV = (TextView) viewHolder.getView(R.id.tv_dota);
        TextView progressTV = (TextView) viewHolder.getView(R.id.tv_progress);

        nameTV.setText(model.displayName);
        // A "reset" item has no strength of its own, so its dot and number are hidden; every other
        // type shows both.
        if("reset".equals(model.type)) {
            nodeTV.setVisibility(View.GONE);
            progressTV.setVisibility(View.GONE);
        } else {
            nodeTV.setVisibility(View.VISIBLE);
            progressTV.setVisibility(View.VISIBLE);
            int progressValue = getProgressValue(model);
            nodeTV.setText(" ● ");
            progressTV.setText(String.valueOf(progressValue));
        }

        viewHolder.getView(R.id.ll_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(v, position);
                }
            }
        });

        // -1 is the ARGB int for opaque white and is used for unselected text. Selected rows use
        // the app's primary color for the name, dot and number alike.
        int normalColor = -1;
        int selectColor = mContext.getResources().getColor(R.color.pl_libutil_colorPrimary);

        int iconRes = 0;
        // The same flag picks both the icon variant and the text color, so a selected row gets the
        // "_select" drawable resolved from its type.
        if (model.selected) {
            iconRes = model.getSelectIconRes(mContext);
            nameTV.setTextColor(selectColor);
            nodeTV.setTextColor(selectColor);
            progressTV.setTextColor(selectColor);
        } else {
            iconRes = model.getNormalIconRes(mContext);
            nameTV.setTextColor(normalColor);
            nodeTV.setTextColor(normalColor);
            progressTV.setTextColor(normalColor);
        }

        iconIV.setImageResource(iconRes);
    }

    public List<FilterData.FilterModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<FilterData.FilterModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Maps the item type to its saved strength. For example, "smooth" returns
     * SettingPrefs.getPandaBuffing(). An unrecognized type, including "reset", yields 0.
     */
    private int getProgressValue(FilterData.FilterModel model) {
        int value = 0;
        String type = model.type;
        if("bigeye".equals(type)) {
            value = SettingPrefs.getPandaEye();
        } else if("red".equals(type)) {
            value = SettingPrefs.getPandaRed();
        } else if("small".equals(type)) {
            value = SettingPrefs.getPandaFace();
        } else if("smooth".equals(type)) {
            value = SettingPrefs.getPandaBuffing();
        } else if("thin".equals(type)) {
            value = SettingPrefs.getPandaJaw();
        } else if("white".equals(type)) {
            value = SettingPrefs.getPandaWhite();
        }

        return value;
    }
}
