/*
 * Handles a tap on one country row. It moves the adapter's single selection to that row, then
 * reports the selected country's name and code to the adapter's listener, reading and writing the
 * adapter's package-level fields directly.
 */
package tv.panda.live.login;

import android.view.View;

final class CountryItemClickListener implements View.OnClickListener {
    private final CountryListAdapter adapter;
    private final int position;
    private final CountryListAdapter.CountryViewHolder viewHolder;

    private CountryItemClickListener(CountryListAdapter adapter, int position, CountryListAdapter.CountryViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    public static View.OnClickListener create(CountryListAdapter adapter, int position, CountryListAdapter.CountryViewHolder viewHolder) {
        return new CountryItemClickListener(adapter, position, viewHolder);
    }

    @Override
    public void onClick(View v) {
        // Example: with row 2 selected, tapping row 5 checks row 5 at once and notifies row 2 with
        // a payload. That rebind runs on a later layout pass, sees selectedPosition 5 and unchecks
        // row 2.
        if (this.adapter.selectedPosition != position) {
            this.viewHolder.checkBox.setChecked(true);
            if (this.adapter.selectedPosition != -1) {
                this.adapter.notifyItemChanged(this.adapter.selectedPosition, 0);
            }
            this.adapter.selectedPosition = position;
        }
        // This also runs when the tapped row was already selected, so a repeated tap reports the
        // same country again. The range check rules out -1 and out-of-range indexes.
        if (this.adapter.selectedPosition >= 0 && this.adapter.selectedPosition < this.adapter.countries.size()) {
            if (this.adapter.countrySelectedListener != null) {
                this.adapter.countrySelectedListener.onCountrySelected(this.adapter.countries.get(this.adapter.selectedPosition).name, this.adapter.countries.get(this.adapter.selectedPosition).code);
            }
        }
    }
}
