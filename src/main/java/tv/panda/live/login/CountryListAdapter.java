/*
 * Shows a list of countries in a RecyclerView, one row per LoginBiz.Country with its name, its
 * code prefixed with a plus and a check box. At most one row is checked, tracked by
 * selectedPosition. CountryItemClickListener, attached on every bind, moves that selection and
 * reports it through OnCountrySelectedListener. Selection changes are sent as item changes with a
 * payload, which the three-argument bind treats as a check-box-only refresh.
 */
package tv.panda.live.login;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.account.LoginBiz;
import tv.panda.live.util.DensityUtils;

public class CountryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Package-visible so the click listener can read entries by the selected index. It stays null
     * until setCountries is first called.
     */
    List<LoginBiz.Country> countries;
    /**
     * -1 means no row is selected. Each bind compares its position against this value to set the
     * check box.
     */
    int selectedPosition = -1;
    OnCountrySelectedListener countrySelectedListener;
    private Context context;

    protected static class CountryViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView countryName;
        AppCompatTextView countryCode;
        AppCompatCheckBox checkBox;
        RelativeLayout rootLayout;

        private CountryViewHolder(View itemView) {
            super(itemView);
            countryName = (AppCompatTextView) itemView.findViewById(R.id.tv_country_name);
            countryCode = (AppCompatTextView) itemView.findViewById(R.id.tv_country_code);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_country);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_country_root);
        }
    }

    public CountryListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Copies the given entries into a list the adapter owns, reusing that list after the first
     * call, and redraws every row. selectedPosition is left unchanged.
     */
    public void setCountries(List<LoginBiz.Country> countries) {
        if (this.countries == null) {
            this.countries = new ArrayList<LoginBiz.Country>();
        } else {
            this.countries.clear();
        }
        this.countries.addAll(countries);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The payload routes the rebind to the partial branch, so only that row's check box is
        // updated.
        notifyItemChanged(this.selectedPosition, 0);
    }

    /**
     * Returns the same value as getItemCount: zero before any list is set.
     */
    public int getCountryCount() {
        return countries != null ? countries.size() : 0;
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener countrySelectedListener) {
        this.countrySelectedListener = countrySelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pl_liblogin_item_country_layout, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List payloads) {
        CountryViewHolder itemViewHolder = (CountryViewHolder) holder;
        // An empty payload list means a full bind. Any payload, such as the 0 sent on selection
        // changes, takes the check-box-only branch.
        if (payloads.isEmpty()) {
            // Each row is 49 dp tall, converted to pixels by DensityUtils, with wrap-content
            // width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) DensityUtils.dpToPx(context, 49.0F));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            itemViewHolder.rootLayout.setLayoutParams(layoutParams);
            // The text and the check state both use the bound position argument.
            LoginBiz.Country bean = countries.get(position);
            itemViewHolder.countryName.setText(bean != null && bean.name != null ? bean.name : "");
            // A missing code shows nothing, and code 86 shows as +86.
            itemViewHolder.countryCode.setText(bean != null && bean.code != null ? "+" + bean.code : "");
            itemViewHolder.checkBox.setChecked(selectedPosition == position);
        } else {
            // Partial update: only the check state is refreshed
            itemViewHolder.checkBox.setChecked(selectedPosition == position);
        }
        // Set in both branches so the listener always carries the position from the latest bind.
        holder.itemView.setOnClickListener(CountryItemClickListener.create(this, position, itemViewHolder));
    }

    private int getAdapterPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

    @Override
    public int getItemCount() {
        return countries == null ? 0 : countries.size();
    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(String countryName, String countryCode);
    }
}
