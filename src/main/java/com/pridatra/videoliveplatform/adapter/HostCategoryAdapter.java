/*
 * Lists host categories as text cells whose selection lives in the static hostEname and hostTitle
 * fields of HostIdentificationActivity. A cell is drawn green with white text when its ename
 * equals hostEname, or when it is the first cell while hostEname is empty; the rest are white with
 * black text. Tapping a cell writes its cname and ename into those fields, redraws every cell so
 * the highlight moves, and posts FINISH_ZXMY_CATEGORY_PAGE on EventBus.
 */
package com.pridatra.videoliveplatform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.HostIdentificationActivity;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfo;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import tv.panda.utils.DisplayUtils;

public class HostCategoryAdapter extends BaseAdapter {
    Context context;
    ArrayList<ColumnLiveItemInfo.Data> categories;

    public HostCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, not copied, and the view is refreshed at once.
     */
    public void setCategories(ArrayList<ColumnLiveItemInfo.Data> mColumnLiveList) {
        this.categories = mColumnLiveList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setCategories is called the list is null and no cells are shown.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        // No item data or ids are exposed; getView reads categories directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no state carries
        // over between cells.
        View view = View.inflate(context, R.layout.adapter_host_category, null);
        TextView textCname = (TextView)view.findViewById(R.id.text_cname);
        // Positions 0 to 2 get a 10dp top margin in addition to the 10dp bottom margin that every
        // cell gets.
        if(position <= 2){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = DisplayUtils.dpToPx(context,10f);
            layoutParams.bottomMargin = DisplayUtils.dpToPx(context,10f);
            textCname.setLayoutParams(layoutParams);
        }else{
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = DisplayUtils.dpToPx(context,10f);
            textCname.setLayoutParams(layoutParams);
        }

        final ColumnLiveItemInfo.Data data = categories.get(position);

        //第一个选中
        if(position == 0 && TextUtils.isEmpty(HostIdentificationActivity.hostEname)){
            textCname.setBackgroundResource(R.drawable.host_category_green);
            textCname.setTextColor(Color.parseColor("#ffffff"));
        }
        // hostEname must not be null here, because equals is called on it. The colors set here
        // apply only when the default first-row highlight above does not.
        else if(HostIdentificationActivity.hostEname.equals(data.ename)){
            textCname.setBackgroundResource(R.drawable.host_category_green);
            textCname.setTextColor(Color.parseColor("#ffffff"));
        }else{
            textCname.setTextColor(Color.parseColor("#000000"));
            textCname.setBackgroundResource(R.drawable.host_category_white);
        }

        textCname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostIdentificationActivity.hostTitle = data.cname;
                HostIdentificationActivity.hostEname = data.ename;
                // Rebuilding all cells lets the new hostEname decide which one is green.
                notifyDataSetChanged();
                EventBus.getDefault().post(new PandaEventBusObject(PandaEventBusObject.FINISH_ZXMY_CATEGORY_PAGE));
            }
        });

        textCname.setText(data.cname);
        return view;
    }
}
