/*
 * Shows the week cards granted after use, one cell per card with its icon, name and count, each
 * looked up by the card's pid through GiftTemplateController. setWeekCard stores the list and,
 * when it holds exactly four cards, inserts a null at index 3. onBindViewHolder hides the cell for
 * that null, spacing the visible cards evenly. getItemCount gives 0 for an empty list, so nothing
 * is bound then.
 */
package tv.panda.hudong.library.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.model.WeekCardInfo;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.imagelib.HighEnergyAdapter;

/**
 * 周卡使用结果适配器
 */
public class UseWeekCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "UseWeekCardAdapter";
    private Context mContext;
    private GiftTemplateController mGiftTemplateController;
    // 周卡列表
    private List<WeekCardInfo> mWeekCardInfos;

    public UseWeekCardAdapter(Context context, GiftTemplateController controller) {
        this.mContext = context;
        this.mGiftTemplateController = controller;
    }

    public void setWeekCard(List<WeekCardInfo> weekCardInfos) {
        // 4张卡片时在第3位插入一个空位占位，使卡片排列均匀
        if (weekCardInfos != null && weekCardInfos.size() == 4) {
            // Changes the caller's list, which must be modifiable; afterwards it has 5 entries, so
            // passing the same list again adds no second gap. No notify call is made here.
            weekCardInfos.add(3, null);
        }
        this.mWeekCardInfos = weekCardInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.xy_use_week_card_result_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.imgAssign = view.findViewById(R.id.img_assign);
        viewHolder.txtName = view.findViewById(R.id.txt_name);
        viewHolder.txtNumber = view.findViewById(R.id.txt_number);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (mWeekCardInfos == null || mWeekCardInfos.size() == 0) {
            return;
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        WeekCardInfo weekCardInfo = mWeekCardInfos.get(position);
        if (weekCardInfo == null){ //暂时为空的数据，是为了显示4个卡片显示不太对的处理
            viewHolder.itemView.setVisibility(View.GONE);
        }else {
            // Reset to visible because a recycled holder may last have been the hidden gap cell.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            ParcelInfo.Icon.Android icon = mGiftTemplateController.getParcelInfoIconAndroidById(weekCardInfo.pid);
            // The icon view shows only when an icon exists with a non-empty assign value, yet the
            // image load runs whenever the icon exists.
            viewHolder.imgAssign.setVisibility(icon != null && !TextUtils.isEmpty(icon.assign) ? View.VISIBLE : View.GONE);
            if (icon != null) {
                HighEnergyAdapter.loadCircleImage(viewHolder.imgAssign, 0, 0, icon.assign);
            }
            ParcelInfo weekCardParcelInfo = mGiftTemplateController.getParcelInfoById(weekCardInfo.pid);
            // An unknown pid falls back to a single space as the name.
            String name = (weekCardParcelInfo != null) ? weekCardParcelInfo.name : " ";
            viewHolder.txtName.setText(name);
            // The count is shown as x followed by number; number 3 gives x3.
            viewHolder.txtNumber.setText("x" + weekCardInfo.number);
        }
    }


    @Override
    public int getItemCount() {
        // Zero items whenever CommonUtil.isEmptyList reports the list empty, so onBindViewHolder
        // is not called for missing data.
        if (CommonUtil.isEmptyList(mWeekCardInfos)) {
            return 0;
        }
        return mWeekCardInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgAssign;
        TextView txtName;
        TextView txtNumber;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
