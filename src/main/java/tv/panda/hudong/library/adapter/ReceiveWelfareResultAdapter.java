/*
 * Lists the welfare rewards from a claim result, one row per WelfareInfo, styled for the guard
 * type set with setType. Each row takes its icon and name from the GiftTemplateController by the
 * entry's pid and shows the quantity; a null entry yields a hidden row. setWelfareInfo and setType
 * do not notify the adapter, so the caller sets both before the list is shown or refreshes it
 * afterwards.
 */
package tv.panda.hudong.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.model.WelfareInfo;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.imagelib.ImageHelper;

/**
 *
 * 功能：领取福利价值领取结果提示框RecyclerView的Adapter
 */

public class ReceiveWelfareResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = "ReceiveWelfareResultAdapter";

    private List<WelfareInfo> mWelfareInfos;
    private Context mContext;
    private int mType;      //类型：0:月守护 1:年守护
    private GiftTemplateController mGiftTemplateController;

    public ReceiveWelfareResultAdapter(Context context, GiftTemplateController giftTemplateController) {
        mContext = context;
        mGiftTemplateController = giftTemplateController;
    }

    /**
     * Keeps a reference to the caller's list and may change it: a four-entry list gets a null
     * inserted at index 3, so the list must be mutable. Passing the same list again does not
     * insert twice, because it then holds five entries.
     */
    public void setWelfareInfo(List<WelfareInfo> welfareInfos) {
        //数据为4条时在下标为3的位置插入null，显示item时该位置的itemView会被隐藏
        if (welfareInfos != null && welfareInfos.size() == 4) {
            welfareInfos.add(3, null);
        }

        mWelfareInfos = welfareInfos;
    }

    /**
     * 0 selects the month styling; any other value selects the year styling for the background and
     * text colours.
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建视图View
        View view = LayoutInflater.from(mContext).inflate(R.layout.xy_receive_welfare_result_item,
                parent, false);
        //创建ViewHolder
        ViewHolder viewHolder = new ViewHolder(view);
        // Views are looked up once here and kept on the holder, so binding needs no lookups.
        viewHolder.rltAssignBg = (RelativeLayout) view.findViewById(R.id.rlt_assign_bg);
        viewHolder.imgAssign = (ImageView) view.findViewById(R.id.img_assign);
        viewHolder.txtName = (TextView) view.findViewById(R.id.txt_name);
        viewHolder.txtNumber = (TextView) view.findViewById(R.id.txt_number);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mWelfareInfos == null || mWelfareInfos.size() == 0) return;

        ViewHolder viewHolder = (ViewHolder) holder;

        WelfareInfo welfareInfo = mWelfareInfos.get(position);

        //当该条数据为null时，设置该itemView不显示
        if (welfareInfo == null) {
            // GONE keeps the row in the list but gives it no space, which is how the filler at
            // index 3 disappears.
            viewHolder.itemView.setVisibility(View.GONE);

        } else {
            // Visibility is reset because holders are reused and may have been hidden by an
            // earlier null entry.
            viewHolder.itemView.setVisibility(View.VISIBLE);

            //背景图
            viewHolder.rltAssignBg.setBackgroundResource(mType == 0 ?
                    R.drawable.xy_receive_welfare_result_assign_bg_guard_month :
                    R.drawable.xy_receive_welfare_result_assign_bg_guard_year);
            //头像：来自于pid对应的ParcelInfo图标
            ParcelInfo.Icon.Android android =
                    mGiftTemplateController.getParcelInfoIconAndroidById(welfareInfo.pid);
            ImageHelper.loadCircleImage(viewHolder.imgAssign, 0, 0, android.assign);
            //名字
            ParcelInfo parcelInfo = mGiftTemplateController.getParcelInfoById(welfareInfo.pid);
            // A pid unknown to the controller shows an empty name instead of failing.
            String name = parcelInfo == null ? "" : parcelInfo.name;
            viewHolder.txtName.setText(name);
            viewHolder.txtName.setTextColor(mContext.getResources().getColor(mType == 0 ? R.color.blue9 : R.color.orange10));
            //数量
            viewHolder.txtNumber.setText("x" + welfareInfo.number);
            viewHolder.txtNumber.setTextColor(mContext.getResources().getColor(mType == 0 ? R.color.blue9 : R.color.orange10));
        }
    }

    @Override
    public int getItemCount() {
        // The row count includes any inserted null, e.g. 5 after a four-entry list was padded.
        return CommonUtil.isEmptyList(mWelfareInfos) ? 0 : mWelfareInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //背景图
        RelativeLayout rltAssignBg;
        //头像
        ImageView imgAssign;
        //名字
        TextView txtName;
        //数量
        TextView txtNumber;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
