/*
 * Shows props and bamboo entries together as one scrolling list of gift cells. Positions below the
 * prop list's size map to props, and the rest map into the bamboo list offset by that size.
 * getView reuses cells through a ViewHolder stored in the view tag. It binds icon, name, price and
 * free-count badge for props, and a fixed icon and "×"-prefixed price for bamboo. Both lists are
 * held by reference, so a caller that changes them must call notifyDataSetChanged itself.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.BambooPropData;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import tv.panda.network.http.HttpClient;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PropInfo.PropData> propList;
    private List<BambooPropData> bambooList;
    private Context context;

    /**
     * Neither list may be null, because getCount and getItem call size() on both.
     */
    public GiftListAdapter(Context context, List<PropInfo.PropData> prop_list, List<BambooPropData> bamboo_list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.propList = prop_list;
        this.bambooList = bamboo_list;
        notifyDataSetChanged();
    }

    public List<PropInfo.PropData> getPropList() {
        return propList;
    }

    @Override
    public int getCount() {
        // With 5 props and 3 bamboo entries there are 8 rows: positions 0–4 are props and 5–7 are
        // bamboo.
        return propList.size() + bambooList.size();
    }

    @Override
    public Object getItem(int position) {
        // For example, position 6 with 5 props resolves to bamboo index 1.
        if (position < propList.size()) {
            return propList.get(position);
        } else {
            return bambooList.get(position - propList.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled cell reuses the holder from its tag, so every branch below must reset every
        // view it touches or values from an earlier row remain.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gift_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.gift_img);
            holder.name = (TextView) convertView.findViewById(R.id.gift_name);
            holder.price = (TextView) convertView.findViewById(R.id.gift_price);
            holder.freeCount = (TextView) convertView.findViewById(R.id.free_gift_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < propList.size()) {
			String url = HttpClient
					.getFullUrl(propList.get(position).img.icon);
            // For an empty URL, the pending Glide load on the recycled ImageView is cleared first
            // so an earlier row's image cannot land here after the default is set.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context.getApplicationContext()).load(url).placeholder(R.drawable.gift_list_default).error(R.drawable.gift_list_default).into(holder.icon);
            } else {
                Glide.clear(holder.icon);
                holder.icon.setImageResource(R.drawable.gift_list_default);
            }
            holder.name.setText(propList.get(position).name);
            holder.price.setText(propList.get(position).price);
            holder.price.setTextColor(context.getResources().getColor(R.color.maobi_num));
            // A non-empty androidPriceStr switches to combo display: name "A" with combo "10"
            // becomes "Ax10", and the price shows androidPriceStr instead of price.
            if (!TextUtils.isEmpty(propList.get(position).androidPriceStr)) {
                holder.name.setText(propList.get(position).name + "x" + propList.get(position).combo);
                holder.price.setText(propList.get(position).androidPriceStr);
                holder.price.setTextColor(context.getResources().getColor(R.color.maobi_num));
            } else {
                holder.name.setText(propList.get(position).name);
                holder.price.setText(propList.get(position).price);
                holder.price.setTextColor(context.getResources().getColor(R.color.maobi_num));
            }
            // The badge shows only when free equals "10". A count above 99 shows "99+", so "150"
            // gives "99+" and "42" stays "42". A count that does not parse as an integer falls
            // into the catch and is shown as is.
            if (!TextUtils.isEmpty(propList.get(position).free)) {
                if (propList.get(position).free.equals("10")) {
                    holder.freeCount.setVisibility(View.VISIBLE);
                    try {
                        if (Integer.valueOf(propList.get(position).count) > 99) {
                            holder.freeCount.setText("99+");
                        } else {
                            holder.freeCount.setText(propList.get(position).count);
                        }
                    } catch (Exception e) {
                        holder.freeCount.setText(propList.get(position).count);
                    }
                } else {
                    // Hiding and emptying the badge stops a recycled cell from keeping another
                    // row's free count.
                    holder.freeCount.setVisibility(View.GONE);
                    holder.freeCount.setText("");
                }
            } else {
                holder.freeCount.setVisibility(View.GONE);
                holder.freeCount.setText("");
            }
            
        } else {
            // Bamboo rows clear any pending Glide load first so a prop icon still loading for this
            // recycled view cannot replace the fixed bamboo icon.
            Glide.clear(holder.icon);
            holder.icon.setImageResource(R.drawable.bamboo_corner);
            holder.name.setText(bambooList.get(position - propList.size()).name);
            holder.price.setText("×" + bambooList.get(position - propList.size()).price);
            holder.price.setTextColor(context.getResources().getColor(R.color.bamboo_num));
            holder.freeCount.setVisibility(View.GONE);
            holder.freeCount.setText("");
        }
        return convertView;
    }

    /**
     * Holds the views of one gift item.
     */
    class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView price;
        public TextView freeCount;
    }
}
