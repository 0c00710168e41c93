/*
 * Feeds a RecyclerView with guess records in one of two layouts, fixed at construction by
 * isAnchor. In a viewer's list each GuessBean maps one-to-one to a row, and a closing no-more row
 * is added once showNoMoreData has been called. In an anchor's detail list row 0 is a title and
 * every GuessBean sits one position lower. setGuessLogData replaces the list and redraws
 * everything, while notifyGuessData appends a later page and announces only the inserted range.
 * getItemCount and getItemViewType both read isAnchor, isNoMore and the list size, so the position
 * arithmetic in onBindViewHolder must agree with them.
 */
package tv.panda.hudong.library.biz.guess;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.CommonUtil;

public class GuessLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied; notifyGuessData appends to this same list, so a list passed
     * to setGuessLogData is later changed by the adapter.
     */
    private List<GuessBean> mGuessLogs;
    /**
     * Set by showNoMoreData and never cleared here; in viewer mode it adds the trailing no-more
     * row, and in anchor mode it changes neither the count nor the view types.
     */
    private boolean isNoMore = false;
    /**
     * Chooses the layout for the whole adapter: true gives the title-plus-detail list, false the
     * viewer list.
     */
    private final boolean isAnchor;

    public GuessLogAdapter(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    /**
     * Replaces the backing list and redraws every row; a null or empty list leaves only the title
     * row in anchor mode and no rows otherwise.
     */
    public void setGuessLogData(List<GuessBean> guessLogs) {
        this.mGuessLogs = guessLogs;
        notifyDataSetChanged();
    }

    public void notifyGuessData(List<GuessBean> guessLogs) {
        // Insertion starts after the existing items, shifted by one in anchor mode for the title
        // row; e.g. anchor mode with 20 items already shown gives start 21, so n new items occupy
        // positions 21 to 20+n.
        int start = (mGuessLogs == null ? 0 : mGuessLogs.size()) + (isAnchor ? 1 : 0);
        // With no list yet, the incoming list becomes the backing list itself; otherwise its items
        // are appended to the current one.
        if (mGuessLogs == null) {
            this.mGuessLogs = guessLogs;
        } else {
            mGuessLogs.addAll(guessLogs);
        }
        // Reads guessLogs.size(), so the argument must be non-null even on the branch that just
        // stored it.
        notifyItemRangeInserted(start, guessLogs.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is a viewer row, 2 the no-more footer, and any other value (getItemViewType
        // gives 1) a detail row that can also act as the title.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_dialog_guess_log_item,
                    parent, false);
            holder = new GuessLogHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_dialog_guess_log_detail_item_no_more, parent, false);
            holder = new GuessLogDetailNoMoreHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_dialog_guess_log_detail_item, parent, false);
            holder = new GuessLogDetailHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Viewer rows index the list directly, because viewer mode has no header row.
        if (getItemViewType(position) == 0) {
            GuessLogHolder mHolder = (GuessLogHolder) holder;
            GuessBean bean = mGuessLogs.get(position);
            // Rows whose options or either side a/b is missing are skipped without touching the
            // views.
            if (bean.options == null || bean.options.a == null || bean.options.b == null) {
                return;
            }
            mHolder.mDialogGuessLogItemDesc.setText(bean.topic);
            mHolder.mDialogGuessLogItemDate.setText(CommonUtil.getPKDate(bean.addtime));
            // guessnumber must parse as a long; Long.parseLong throws NumberFormatException
            // otherwise, which aborts the bind.
            mHolder.mDialogGuessLogItemGuessNumber.
                    setText(mHolder.mDialogGuessLogItemGuessNumber.getResources().getString(R.string.hd_dialog_guess_log_item_guess_number_text, CommonUtil.getGuessWillGetNumber(Long.parseLong(bean.guessnumber))));
            // selectoption must be non-null; only "a" selects the first side label, and any other
            // value gets the second.
            if (bean.selectoption.equals("a")) {
                mHolder.mDialogGuessLogItemGuessTarget.setText(mHolder.mDialogGuessLogItemDesc.
                        getContext().getString(R.string.hd_dialog_guess_log_item_guess_targe_text, "蓝方"));
            } else {
                mHolder.mDialogGuessLogItemGuessTarget.setText(mHolder.mDialogGuessLogItemDesc.
                        getContext().getString(R.string.hd_dialog_guess_log_item_guess_targe_text, "红方"));
            }
            // gstatus picks the result line: "3" shows the settled amount from guessres, "0" and
            // "1"/"2" show fixed resource texts, and any other value hides the line.
            if (bean.gstatus.equals("3")) {
                long number = Long.parseLong(bean.guessres);
                SpannableStringBuilder str = new SpannableStringBuilder();
                // Both branches format the same string resource; only the colour differs, green5
                // for a positive guessres and red31 for zero or negative.
                if (number > 0) {
                    String win = mHolder.mDialogGuessLogItemGuessResult.getResources().getString(R.string.hd_dialog_guess_log_item_guess_result_win_text, CommonUtil.getGuessIncomeNumber(number));
                    str.append(win);
                    // The colour span runs from character index 3 of the formatted text to its
                    // end, so the first three characters keep the default colour.
                    str.setSpan(new ForegroundColorSpan(mHolder.mDialogGuessLogItemGuessResult.getResources().getColor(R.color.green5)), 3, win.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String win = mHolder.mDialogGuessLogItemGuessResult.getResources().getString(R.string.hd_dialog_guess_log_item_guess_result_win_text, CommonUtil.getGuessIncomeNumber(number));
                    str.append(win);
                    str.setSpan(new ForegroundColorSpan(mHolder.mDialogGuessLogItemGuessResult.getResources().getColor(R.color.red31)), 3, win.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mHolder.mDialogGuessLogItemGuessResult.setVisibility(View.VISIBLE);
                mHolder.mDialogGuessLogItemGuessResult.setText(str);
            } else if (bean.gstatus.equals("0")) {
                mHolder.mDialogGuessLogItemGuessResult.setVisibility(View.VISIBLE);
                mHolder.mDialogGuessLogItemGuessResult.setText(mHolder.mDialogGuessLogItemGuessResult.getResources().getString(R.string.hd_dialog_guess_log_item_guess_result_stream_text));
            } else if (bean.gstatus.equals("2") || bean.gstatus.equals("1")) {
                mHolder.mDialogGuessLogItemGuessResult.setVisibility(View.VISIBLE);
                mHolder.mDialogGuessLogItemGuessResult.setText(mHolder.mDialogGuessLogItemGuessResult.getResources().getString(R.string.hd_dialog_guess_log_item_guess_result_no_text));
            } else {
                mHolder.mDialogGuessLogItemGuessResult.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) != 2) {
            GuessLogDetailHolder mHolder = (GuessLogDetailHolder) holder;
            // Position 0 of the anchor list is the title, so this holder shows its title block and
            // hides the content block; both visibilities are set on every bind because holders are
            // recycled between positions.
            if (position == 0) {
                mHolder.mDialogGuessLogDetailContent.setVisibility(View.GONE);
                mHolder.mDialogGuessLogDetailTitle.setVisibility(View.VISIBLE);
            } else {
                mHolder.mDialogGuessLogDetailContent.setVisibility(View.VISIBLE);
                mHolder.mDialogGuessLogDetailTitle.setVisibility(View.GONE);
                // Shifted by one because position 0 is the title; e.g. position 5 shows the item
                // at index 4.
                GuessBean bean = mGuessLogs.get(position - 1);
                if (bean.options == null || bean.options.a == null || bean.options.b == null) {
                    return;
                }

                mHolder.mDialogGuessLogDetailItemNickname.setText(bean.nickName);
                mHolder.mDialogGuessLogDetailItemNumber.setText(CommonUtil.getGuessWillGetNumber(Long.parseLong(bean.guessnumber)));
                if (bean.selectoption.equals("a")) {
                    mHolder.mDialogGuessLogDetailItemTarget.setText(mHolder.mDialogGuessLogDetailItemTarget.
                            getContext().getString(R.string.hd_dialog_guess_log_detail_item_guess_targe_text, "蓝方"));
                    // Text colour is set in every visible branch so a recycled row never keeps the
                    // colour of the row it showed before.
                    mHolder.mDialogGuessLogDetailItemTarget.setTextColor(mHolder.mDialogGuessLogDetailItemTarget.getContext().getResources().getColor(R.color.blue15));
                } else {
                    mHolder.mDialogGuessLogDetailItemTarget.setText(mHolder.mDialogGuessLogDetailItemTarget.
                            getContext().getString(R.string.hd_dialog_guess_log_detail_item_guess_targe_text, "红方"));
                    mHolder.mDialogGuessLogDetailItemTarget.setTextColor(mHolder.mDialogGuessLogDetailItemTarget.getContext().getResources().getColor(R.color.red25));
                }
                // Same status mapping as the viewer row, but the settled amount is shown bare and
                // coloured with setTextColor instead of a span.
                if (bean.gstatus.equals("3")) {
                    long number = Long.parseLong(bean.guessres);
                    if (number > 0) {
                        String win = CommonUtil.getGuessIncomeNumber(number);
                        mHolder.mDialogGuessLogDetailItemResult.setText(win);
                        mHolder.mDialogGuessLogDetailItemResult.setTextColor(mHolder.mDialogGuessLogDetailItemResult.getResources().getColor(R.color.green5));
                    } else {
                        String win = CommonUtil.getGuessIncomeNumber(number);
                        mHolder.mDialogGuessLogDetailItemResult.setText(win);
                        mHolder.mDialogGuessLogDetailItemResult.setTextColor(mHolder.mDialogGuessLogDetailItemResult.getResources().getColor(R.color.red31));
                    }
                    mHolder.mDialogGuessLogDetailItemResult.setVisibility(View.VISIBLE);
                } else if (bean.gstatus.equals("0")) {
                    mHolder.mDialogGuessLogDetailItemResult.setVisibility(View.VISIBLE);
                    mHolder.mDialogGuessLogDetailItemResult.setText(mHolder.mDialogGuessLogDetailItemResult.getResources().getString(R.string.hd_dialog_guess_log_item_guess_result_stream_text));
                    mHolder.mDialogGuessLogDetailItemResult.setTextColor(mHolder.mDialogGuessLogDetailItemResult.getResources().getColor(R.color.grey40));
                } else if (bean.gstatus.equals("2") || bean.gstatus.equals("1")) {
                    mHolder.mDialogGuessLogDetailItemResult.setVisibility(View.VISIBLE);
                    mHolder.mDialogGuessLogDetailItemResult.setText(mHolder.mDialogGuessLogDetailItemResult.getResources().getString(R.string.hd_dialog_guess_log_item_guess_result_no_text));
                    mHolder.mDialogGuessLogDetailItemResult.setTextColor(mHolder.mDialogGuessLogDetailItemResult.getResources().getColor(R.color.black2));
                } else {
                    mHolder.mDialogGuessLogDetailItemResult.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // Anchor mode counts items+1, or just the title when empty; viewer mode counts 0 when
        // empty (even with isNoMore), items+1 once isNoMore adds the footer, and items otherwise.
        // E.g. 7 viewer items with isNoMore gives 8 rows.
        if (mGuessLogs == null || mGuessLogs.size() <= 0) {
            if (isAnchor) {
                count = 1;
            } else {
                count = 0;
            }
        } else {
            if (isAnchor) {
                count = mGuessLogs.size() + 1;
            } else {
                if (isNoMore) {
                    count = mGuessLogs.size() + 1;
                } else {
                    count = mGuessLogs.size();
                }
            }
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Anchor mode returns 1 for every position, including the title at 0, so title and details
        // share one holder type.
        if (isAnchor) {
            return 1;
        } else {
            // Only the last position becomes the footer, and only after showNoMoreData; with 7
            // items and isNoMore the count is 8, so position 7 is type 2.
            if (position == getItemCount() - 1 && isNoMore) {
                return 2;
            }
            return 0;
        }
    }

    /**
     * A full redraw, because in viewer mode the count grows by one for the footer row.
     */
    public void showNoMoreData() {
        isNoMore = true;
        notifyDataSetChanged();
    }

    /**
     * Views of one viewer row, looked up once when the holder is created.
     */
    class GuessLogHolder extends RecyclerView.ViewHolder {
        private TextView mDialogGuessLogItemDate;
        private TextView mDialogGuessLogItemDesc;
        private TextView mDialogGuessLogItemGuessTarget;
        private TextView mDialogGuessLogItemGuessNumber;
        private TextView mDialogGuessLogItemGuessResult;

        public GuessLogHolder(View itemView) {
            super(itemView);
            mDialogGuessLogItemDate = itemView.findViewById(R.id.hd_dialog_guess_log_item_date);
            mDialogGuessLogItemDesc = itemView.findViewById(R.id.hd_dialog_guess_log_item_desc);
            mDialogGuessLogItemGuessTarget = itemView.findViewById(R.id.hd_dialog_guess_log_item_guess_target);
            mDialogGuessLogItemGuessNumber = itemView.findViewById(R.id.hd_dialog_guess_log_item_guess_number);
            mDialogGuessLogItemGuessResult = itemView.findViewById(R.id.hd_dialog_guess_log_item_guess_result);
        }
    }

    /**
     * Holds both the title block and the content block of an anchor row; onBindViewHolder toggles
     * which one is visible.
     */
    class GuessLogDetailHolder extends RecyclerView.ViewHolder {
        private TextView mDialogGuessLogDetailItemNickname;
        private TextView mDialogGuessLogDetailItemNumber;
        private TextView mDialogGuessLogDetailItemTarget;
        private TextView mDialogGuessLogDetailItemResult;
        private LinearLayout mDialogGuessLogDetailTitle;
        private LinearLayout mDialogGuessLogDetailContent;

        public GuessLogDetailHolder(View itemView) {
            super(itemView);
            mDialogGuessLogDetailItemNickname = itemView.findViewById(R.id.hd_dialog_guess_log_detail_item_nickname);
            mDialogGuessLogDetailItemNumber = itemView.findViewById(R.id.hd_dialog_guess_log_detail_item_number);
            mDialogGuessLogDetailItemTarget = itemView.findViewById(R.id.hd_dialog_guess_log_detail_item_target);
            mDialogGuessLogDetailItemResult = itemView.findViewById(R.id.hd_dialog_guess_log_detail_item_result);

            mDialogGuessLogDetailTitle = itemView.findViewById(R.id.hd_dialog_guess_log_detail_title);
            mDialogGuessLogDetailContent = itemView.findViewById(R.id.hd_dialog_guess_log_detail_content);
        }
    }

    /**
     * Footer row with no bound data; its inflated layout is shown as is.
     */
    class GuessLogDetailNoMoreHolder extends RecyclerView.ViewHolder {

        public GuessLogDetailNoMoreHolder(View itemView) {
            super(itemView);
        }
    }
}
