/*
 * Supplies a fixed list of strings to a spinner; the list is copied from the constructor's array,
 * so later element changes in that array do not reach it. The closed spinner view is inflated anew
 * on every getView call with no reuse. Drop-down rows reuse convertView through a
 * DropDownViewHolder kept in the view's tag. Item ids are simply the positions.
 */
package tv.panda.live.panda.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tv.panda.live.panda.R;

public class StringSpinnerAdapter extends BaseAdapter {
    private ArrayList<String> items = new ArrayList<String>();
    private Context context;

    public StringSpinnerAdapter(Context context, String[] items) {
        this.context = context;
        // A null array leaves the adapter empty, so getCount returns 0.
        if (items != null) {
            for (String it : items) {
                this.items.add(it);
            }
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        String o = this.items.get(position);
        DropDownViewHolder dropDownViewHolder;
        // A fresh row gets its holder stored as its tag; a recycled row brings its holder back
        // through getTag, which assumes every convertView given here was made by this method.
        if (convertView == null) {
            dropDownViewHolder = new DropDownViewHolder();
            convertView = dropDownViewHolder.inflateDropDown(position);
            convertView.setTag(dropDownViewHolder);
        } else {
            dropDownViewHolder = (DropDownViewHolder) convertView.getTag();
        }
        dropDownViewHolder.textView.setText(o);
        // The divider is set visible for every row except the last. For a single item it is
        // hidden here.
        if (position < getCount() - 1) {
            dropDownViewHolder.lineLayout.setVisibility(View.VISIBLE);
        } else {
            dropDownViewHolder.lineLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // Inflated with a null parent on each call, so the root's layout params from the spinner
        // are not applied and no view is recycled.
        View spinnerLayout = layoutInflater.inflate(R.layout.pl_libpanda_setting_spinner_item, null);
        String o = this.items.get(position);
        TextView textView = (TextView) spinnerLayout.findViewById(R.id.spinner1);
        textView.setText(o);
        return spinnerLayout;
    }

    //抽取出来的DropDownView视图容器
    public final class DropDownViewHolder {
        /**
         * Records the row the holder was first inflated for; it is not updated when
         * getDropDownView reuses the row for another position.
         */
        public int position;
        TextView textView;
        View lineLayout;

        public View inflateDropDown(int position) {
            this.position = position;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.pl_libpanda_setting_spinner_dropdown_item, null);
            if (view != null) {
                this.textView = (TextView) view.findViewById(R.id.textView1);
                this.lineLayout = view.findViewById(R.id.line_layout1);
            }
            return view;
        }
    }

}
