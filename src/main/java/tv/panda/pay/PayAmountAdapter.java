package tv.panda.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge amounts, in coins, each with its price: amount / ratio yuan. One cell may be
 * selected; -1 means none (the custom amount field is used instead).
 */
public class PayAmountAdapter extends BaseAdapter {

    private final Context context;
    private List<String> options = new ArrayList<>();
    private float ratio;
    private int selectedPosition = -1;

    public PayAmountAdapter(Context context) {
        this.context = context;
    }

    public void setOptions(List<String> options) {
        this.options = options == null ? new ArrayList<String>() : options;
        if (selectedPosition >= this.options.size()) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * ratio coins make one yuan; ratio is given as text and divided by scale / 100 (100 keeps it).
     */
    public void setRatio(String ratio, int scale) {
        try {
            this.ratio = Float.parseFloat(ratio) * 100f / scale;
        } catch (Exception e) {
            this.ratio = 0f;
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public String getSelectedMaobi() {
        return selectedPosition >= 0 && selectedPosition < options.size() ? options.get(selectedPosition) : null;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER);
        String maobi = options.get(position);
        String price = "";
        try {
            if (ratio > 0) {
                price = "\n" + String.format("%.2f", Float.parseFloat(maobi) / ratio) + "元";
            }
        } catch (NumberFormatException ignored) {
        }
        cell.setText(maobi + price);
        boolean selected = position == selectedPosition;
        cell.setBackgroundColor(selected ? Color.parseColor("#1CD39B") : Color.parseColor("#EEEEEE"));
        cell.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        return cell;
    }
}
