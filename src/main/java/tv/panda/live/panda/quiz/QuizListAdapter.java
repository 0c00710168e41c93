/*
 * Backs a RecyclerView list of quiz records with an in-memory list that addItems appends to and
 * clear empties, each followed by a full refresh. For each row, onBindViewHolder picks a status
 * label and colour from progress, winner and whether endTime has passed. It shows the part of
 * beginTime before the first space. It fills two option rows from the first two teamsInfo entries,
 * or blanks them when fewer exist.
 */
package tv.panda.live.panda.quiz;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.panda.live.biz2.model.quiz.QuizModel;
import tv.panda.live.biz2.model.quiz.QuizOptionModel;
import tv.panda.live.panda.R;

/**
 * 竞猜记录列表adapter
 */

public class QuizListAdapter extends RecyclerView.Adapter<QuizListAdapter.QuizViewHolder> {

    /**
     * Changed only by addItems and clear; adapter positions index straight into it.
     */
    private ArrayList<QuizModel.QuizItem> quizItems = new ArrayList<>();

    /**
     * Appends instead of replacing, so a caller wanting a fresh list must call clear first; every
     * row is rebound afterwards.
     */
    public void addItems(List<QuizModel.QuizItem> items) {
        quizItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        quizItems.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuizViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_libpanda_adapter_quiz_list_layout, parent, false);
        return new QuizViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuizViewHolder holder, int position) {
        QuizModel.QuizItem item = quizItems.get(position);
        // Starts as true so an item with no endTime can never be shown as in progress.
        boolean isTimeout = true;
        if (!TextUtils.isEmpty(item.endTime)) {
            isTimeout = isTimeOut(item.endTime);
        }
        //竞猜活动进度 2:进行中 5:流盘
        if (item.progress == 2 && !isTimeout) {
            // Reached only for progress 2 whose endTime parses and is still in the future.
            holder.statusView.setText("进行中");
            holder.statusView.setTextColor(ActivityCompat.getColor(holder.itemView.getContext(), R.color.pl_libpanda_quiz_green));
        } else if (item.progress == 5 && item.winner == 0) {
            // winner must also be 0, so progress 5 with a nonzero winner falls through to 已封盘.
            holder.statusView.setText("已流盘");
            holder.statusView.setTextColor(ActivityCompat.getColor(holder.itemView.getContext(), R.color.pl_libpanda_quiz_red));
        } else {
            // Catch-all: progress 2 past its end time or with an empty or unparseable endTime,
            // progress 5 with a winner set, and any other progress value.
            holder.statusView.setText("已封盘");
            holder.statusView.setTextColor(ActivityCompat.getColor(holder.itemView.getContext(), R.color.pl_libpanda_quiz_green));
        }

        holder.quizTitleView.setText(item.name);

        // Keeps the text before the first space, so a "date time" value shows only its date. An
        // empty beginTime gives an empty array and leaves timeView unchanged.
        String[] times = TextUtils.split(item.beginTime, " ");
        if (times != null && times.length >= 1) {
            holder.timeView.setText(times[0]);
        }

        // Only the first two teamsInfo entries are shown. With fewer, clearOptions blanks both
        // rows so a recycled holder does not show an earlier item's options.
        if (!item.teamsInfo.isEmpty() && item.teamsInfo.size() >= 2) {
            QuizOptionModel o1 = item.teamsInfo.get(0);
            holder.option1NameView.setText(o1.option.name);
            holder.option1PersonNumView.setText(formatBetCount(o1.pnum));
            holder.option1CoinNumView.setText(formatCoinCount(o1.total));

            QuizOptionModel o2 = item.teamsInfo.get(1);
            holder.option2NameView.setText(o2.option.name);
            holder.option2PersonNumView.setText(formatBetCount(o2.pnum));
            holder.option2CoinNumView.setText(formatCoinCount(o2.total));
        } else {
            holder.clearOptions();
        }
    }

    /**
     * Parses endTime in the device's default time zone and compares it with the current clock. A
     * parse failure returns true, so an unreadable end time counts as ended.
     */
    private boolean isTimeOut(String endTime) {
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date endDate = sdf.parse(endTime);
            cal.setTime(endDate);
            long timeLong = cal.getTimeInMillis();
            return System.currentTimeMillis() > timeLong;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Renders "number of bettors: N"; formatCoinCount below renders the bamboo total the same way.
     */
    private String formatBetCount(int count) {
        return String.format("下注人数：%d", count);
    }

    private String formatCoinCount(int count) {
        return String.format("投注竹子：%d", count);
    }

    @Override
    public int getItemCount() {
        return quizItems.size();
    }

    /**
     * Caches the nine text views of one row. The IDs must exist in
     * pl_libpanda_adapter_quiz_list_layout, or the fields are null and binding fails.
     */
    public static class QuizViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView quizTitleView;
        public AppCompatTextView statusView;
        public AppCompatTextView timeView;
        public AppCompatTextView option1NameView;
        public AppCompatTextView option2NameView;
        public AppCompatTextView option1PersonNumView;
        public AppCompatTextView option2PersonNumView;
        public AppCompatTextView option1CoinNumView;
        public AppCompatTextView option2CoinNumView;

        public QuizViewHolder(View itemView) {
            super(itemView);

            quizTitleView = (AppCompatTextView)itemView.findViewById(R.id.quiz_title);
            statusView = (AppCompatTextView)itemView.findViewById(R.id.status);
            timeView = (AppCompatTextView)itemView.findViewById(R.id.quiz_time);
            option1NameView = (AppCompatTextView)itemView.findViewById(R.id.tv_option1);
            option2NameView = (AppCompatTextView)itemView.findViewById(R.id.tv_option2);
            option1PersonNumView = (AppCompatTextView)itemView.findViewById(R.id.option1_person_num);
            option2PersonNumView = (AppCompatTextView)itemView.findViewById(R.id.option2_person_num);
            option1CoinNumView = (AppCompatTextView)itemView.findViewById(R.id.option1_coin_num);
            option2CoinNumView = (AppCompatTextView)itemView.findViewById(R.id.option2_coin_num);
        }

        /**
         * Blanks only the six option fields; title and status are rewritten on every bind anyway.
         */
        public void clearOptions() {
            option1NameView.setText("");
            option2NameView.setText("");
            option1PersonNumView.setText("");
            option2PersonNumView.setText("");
            option1CoinNumView.setText("");
            option2CoinNumView.setText("");
        }
    }

}
