/*
 * Shows a fixed grid of six preset bamboo amounts. A tap reports the tapped amount to one optional
 * OnItemClickListener. The list and its count are fixed; nothing in this class changes them.
 */
package tv.panda.hudong.library.biz.guess;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import tv.panda.hudong.library.R;

public class GuessSelectAdapter extends RecyclerView.Adapter<GuessSelectAdapter.GuessSelectHolder> {
    private OnItemClickListener onItemClickListener;

    /**
     * Preset stake amounts, indexed by adapter position. Its length must match getItemCount.
     */
    private int[] numbers = new int[]{100, 500, 1000, 5000, 10000, 50000};

    @NonNull
    @Override
    public GuessSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GuessSelectHolder holder = new GuessSelectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_guess_select_item, parent, false));
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final GuessSelectHolder holder, final int position) {
        // Shows the amount as plain text, for example 5000 at position 3.
        holder.mGuessSelectText.setText(String.format(Locale.getDefault(), "%s", numbers[position]));
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // Passes the amount, for example 10000 at position 4, rather than the position,
                // despite the interface's parameter name.
                onItemClickListener.onItemClick(holder.itemView, numbers[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at the length of numbers. A larger value would index past the array in
        // onBindViewHolder.
        return 6;
    }

    class GuessSelectHolder extends RecyclerView.ViewHolder {
        TextView mGuessSelectText;

        public GuessSelectHolder(View itemView) {
            super(itemView);
            mGuessSelectText = itemView.findViewById(R.id.hd_guess_select_item_text);
        }
    }


    public interface OnItemClickListener {
        /**
         * The int argument receives the selected amount from the adapter.
         */
        void onItemClick(View view, int position);
    }

}
