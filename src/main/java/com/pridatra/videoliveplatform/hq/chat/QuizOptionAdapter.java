/*
 * A RecyclerView adapter that shows one row per quiz option and styles each row from two inputs
 * read at bind time: the game mode from the live-room callback and the quiz state from the quiz
 * listener. A new question arrives through setQuizData, which clears all selection state. In mode
 * 1, a tap in state 1 or 2 reaches selectOption, which logs the choice, records it and submits it
 * through the live-room callback. handleAnswerResult then reconciles that choice with the server's
 * answer, and setAnswerData supplies the correct option and vote counts that state 3 draws as
 * coloured vote bars. Both listeners must be set before rows are bound or clicked, because binding
 * and clicks call them without checks.
 */
package com.pridatra.videoliveplatform.hq.chat;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.stats.PgcAnswerLogger;
import com.pridatra.videoliveplatform.hq.data.model.AnswerData;
import com.pridatra.videoliveplatform.hq.data.model.AnswerResult;
import com.pridatra.videoliveplatform.hq.data.model.AnswerStatus;
import com.pridatra.videoliveplatform.hq.data.model.QuizData;
import com.pridatra.videoliveplatform.hq.utils.SoundPlayer;
import com.pridatra.videoliveplatform.hq.utils.TYPE_SOUND;
import com.pridatra.videoliveplatform.hq.utils.VibrateHelper;
import com.pridatra.videoliveplatform.hq.view.HQLiveRoomLayout;
import com.pridatra.videoliveplatform.hq.view.HQQuizLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.uikit.viewholder.ViewHolders.SimpleViewHolder;

public class QuizOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only as the first argument to the PgcAnswerLogger calls.
     */
    private AppServices app;
    /**
     * Cast to Activity for the vibration in onItemClick, so it needs to be an Activity for that
     * branch to run.
     */
    private Context context;

    public QuizOptionAdapter(AppServices app, Context context) {
        this.app = app;
        this.context = context;
    }

    /**
     * quizData supplies the option texts and the round and question ids. answerData supplies the
     * correct option and the per-option vote strings, and setQuizData drops it whenever a new
     * question arrives.
     */
    private QuizData quizData;
    private AnswerData answerData;

    /**
     * These two ids record which round and question selectedIndex belongs to. selectOption
     * compares them with quizData, and getAnswerState compares them with answerData.
     */
    private String selectedRoundId = "";
    private String selectedQuizKey = "";

    /**
     * selectedIndex is the option picked locally and drives the highlight. answeredIndex is the
     * answer confirmed by the server or restored by setAnswerState, and drives the result colours
     * and sounds. Either is -1 when there is none.
     */
    private int selectedIndex = -1;
    private int answeredIndex = -1;

    /**
     * liveRoomListener supplies the game mode, room id, started state and answer submission.
     * quizListener supplies the quiz state, 0 to 3, and playQuizOut.
     */
    protected HQLiveRoomLayout.HQLayoutCallback liveRoomListener;
    protected HQQuizLayout.QuizLayoutListener quizListener;

    public void setLiveRoomListener(HQLiveRoomLayout.HQLayoutCallback liveRoomListener) {
        this.liveRoomListener = liveRoomListener;
    }
    public void setQuizListener(HQQuizLayout.QuizLayoutListener quizListener) {
        this.quizListener = quizListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_quiz_option_item, parent, false);
        return new OptionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        try {
            if (holder1 instanceof OptionHolder) {
                OptionHolder holder = (OptionHolder) holder1;
                holder.setPosition(position);

                // The row shows an empty text when there is no quiz, the index is past the option
                // list, or the option text is null or empty.
                String desc = "";
                if (quizData != null && quizData.options != null && position < quizData.options.size()) {
                    String s = quizData.options.get(position);
                    if (!TextUtils.isEmpty(s)) {
                        desc = s;
                    }
                }
                holder.descView.setText(desc);
                // The listener is replaced on every bind and captures the position being bound.
                // Every data change goes through notifyDataSetChanged, so rows are rebound and the
                // captured index stays current.
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position);
                    }
                });
                // Both values are read again on every bind. If either listener is unset, the
                // resulting exception is caught below and the recycled row keeps whatever look it
                // had.
                int mode = liveRoomListener.getGameMode();
                int quiz_st = quizListener.getState();
                // In mode 1, states 0 to 2 show the selection highlight and state 3 shows results.
                // In any other mode, rows stay plain gray until state 3. A state outside 0 to 3
                // leaves the row's styling untouched.
                if (mode == 1) {
                    switch (quiz_st) {
                        case 0: {
                            updateItemState(holder, position);
                            break;
                        }
                        case 1: {
                            updateItemState(holder, position);
                            break;
                        }
                        case 2: {
                            updateItemState(holder, position);
                            break;
                        }
                        case 3: {
                            updateResultItem(holder, position);
                            break;
                        }
                    }
                } else {
                    switch (quiz_st) {
                        case 0: {
                            setDefaultItem(holder);
                            break;
                        }
                        case 1: {
                            setDefaultItem(holder);
                            break;
                        }
                        case 2: {
                            setDefaultItem(holder);
                            break;
                        }
                        case 3: {
                            updateResultItem(holder, position);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores a previously stored answer into both indices, or clears everything on null. It does
     * not call notifyDataSetChanged, so the new state appears only on the next bind. Call it after
     * setQuizData, which would otherwise wipe it.
     */
    public void setAnswerState(AnswerStatus answer) {
        if (answer != null) {
            selectedRoundId = answer.liveId;
            selectedQuizKey = answer.questionId;
            selectedIndex = answeredIndex = answer.selected;
        } else {
            selectedRoundId = "";
            selectedQuizKey = "";
            selectedIndex = answeredIndex = -1;
        }
    }

    /**
     * Order matters here: results and selection are cleared before the rebind, so no row of the
     * new question shows the old answer's colours.
     */
    public void setQuizData(QuizData quizData) {
        this.quizData = quizData;
        this.answerData = null;
        selectedIndex = answeredIndex = -1;
        selectedRoundId = "";
        selectedQuizKey = "";
        notifyDataSetChanged();
    }

    /**
     * The sound plays only in mode 1 while the room reports the started state. If answerData is
     * null or correctOption is not a number, the parse fails inside the try and leaves
     * correctIndex at -1, so WRONG plays. For example, answeredIndex 2 with correctOption "2"
     * plays CORRECT. No confirmed answer (-1) always plays WRONG.
     */
    private void playResultSound() {
        int mode = liveRoomListener.getGameMode();
        if (mode == 1 && liveRoomListener.isStartedState()) {
            int correctIndex = -1;
            try {
                correctIndex = Integer.parseInt(answerData.correctOption, 10);
            } catch (Exception e) {
            }
            if (answeredIndex != -1 && answeredIndex == correctIndex) {
                SoundPlayer.getInstance().play(TYPE_SOUND.CORRECT);
            } else {
                SoundPlayer.getInstance().play(TYPE_SOUND.WRONG);
            }
        }
    }

    public void setAnswerData(AnswerData answerData) {
        this.answerData = answerData;
        notifyDataSetChanged();

        // The sound is chosen after the rebind, using the answeredIndex already set by
        // handleAnswerResult or setAnswerState.
        playResultSound();
    }

    /**
     * The local pick is kept by default, and the confirmed answer defaults to -1. A successful
     * response for the current question overwrites both with the server's selected index. For
     * example, a tap on 1 answered with selected 2 leaves both indices at 2. An error, a null
     * response or a response for another question keeps the tap highlighted but leaves it
     * unconfirmed.
     */
    public void handleAnswerResult(AnswerResult response, boolean isError) {
        int uSelect = selectedIndex;
        int rSelect = -1;

        if (!isError && response != null && quizData != null) {
            PgcAnswerLogger.sendSelectResult(app, liveRoomListener.getRoomId(), quizData.liveId, quizData.questionId, String.valueOf(selectedIndex), String.valueOf(response.selected));
            if (response.questionId.equals(quizData.questionId)) {
                uSelect = rSelect = response.selected;
            }
        }
        selectedIndex = uSelect;
        answeredIndex = rSelect;
        notifyDataSetChanged();
    }

    // -1: no answer given, 1: answered correctly, 0: otherwise
    public int getAnswerState() {
        // An answer counts as correct only if its index matches correctOption and its round and
        // question ids match those in answerData. An answer without answerData yet gives 0.
        int result = 0;
        if (answeredIndex == -1) {
            result = -1;
        } else {
            if (answerData != null) {
                int correctIndex = -1;
                try {
                    correctIndex = Integer.parseInt(answerData.correctOption, 10);
                } catch (Exception e) {
                }
                result = ((answeredIndex == correctIndex && selectedRoundId.equals(answerData.liveId) && selectedQuizKey.equals(answerData.questionId)) ? 1 : 0);
            }
        }

        return result;
    }

    @Override
    public synchronized int getItemCount() {
        // The count is 0 until a quiz with a non-null option list is set.
        return ((quizData == null || quizData.options == null ? 0 : quizData.options.size()));
    }

    /**
     * The itemView field refers to the same view passed to the superclass. The left and right
     * foregrounds share a LinearLayout by weight to form the vote bar, and selectNumView shows the
     * vote count.
     */
    class OptionHolder extends SimpleViewHolder {
        public View itemView;
        public View backgroundView;
        public View foregroundLeft;
        public View foregroundRight;
        public TextView selectNumView;
        public TextView descView;
        public int position = -1;

        public OptionHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            backgroundView = itemView.findViewById(R.id.view_background);
            foregroundLeft = itemView.findViewById(R.id.view_foreground_l);
            foregroundRight = itemView.findViewById(R.id.view_foreground_r);
            selectNumView = (TextView) itemView.findViewById(R.id.tv_select_num);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Returns this option's share of all votes. Entries that are not numbers count as 0, and a
     * zero total is replaced by 1, so the result is 0 rather than a division error. For stats
     * ["3","1","x"] and index 0, the sum is 4 and the ratio is 0.75. An index past the list gives
     * 0. With no stats at all, the result is 1, meaning a full bar.
     */
    protected float getVoteRatio(int index) {
        float ratio = 1.f;
        try {
            if (answerData != null && answerData.stats != null) {
                int voteSum = 0;
                int voteCount = 0;
                for (int i = 0; i < answerData.stats.size(); ++i) {
                    int num = 0;
                    try {
                        num = Integer.parseInt(answerData.stats.get(i), 10);
                    } catch (Exception e) {

                    }
                    voteSum += num;
                    if (index == i) {
                        voteCount = num;
                    }
                }
                if (voteSum == 0) {
                    voteSum = 1;
                }
                ratio = (float) voteCount / voteSum;
            }
        } catch (Exception e) {

        }
        return ratio;
    }

    /**
     * Does nothing unless both foregrounds have LinearLayout params. The weights always total 100,
     * the left side never drops below 10, and anything above 98 snaps to a full bar. Ratio 0.05
     * gives 10/90, 0.3 gives 30/70, and 0.99 gives 100/0.
     */
    protected void applyWeight(OptionHolder holder, float ratio) {
        LinearLayout.LayoutParams lpl = null;
        ViewGroup.LayoutParams pl = holder.foregroundLeft.getLayoutParams();
        if (pl instanceof LinearLayout.LayoutParams) {
            lpl = (LinearLayout.LayoutParams) pl;
        }

        LinearLayout.LayoutParams lpr = null;
        ViewGroup.LayoutParams pr = holder.foregroundRight.getLayoutParams();
        if (pr instanceof LinearLayout.LayoutParams) {
            lpr = (LinearLayout.LayoutParams) pr;
        }
        if (lpl == null || lpr == null) {
            return;
        }
        float lpl_weight = ratio * 100;
        if (lpl_weight < 10) {
            lpl_weight = 10;
        }
        if (lpl_weight > 98) {
            lpl.weight = 100;
            lpr.weight = 0;
        } else {
            lpl.weight = lpl_weight;
            lpr.weight = 100 - lpl_weight;
        }
        // The parent LinearLayout reads weights only during layout, so it must be asked to lay out
        // again.
        holder.foregroundLeft.getParent().requestLayout();
    }

    /**
     * Uses the same clamping as applyWeight, but animates the left weight from 50 to the target
     * over 500 ms. The start is always 50, whatever the current weight is, so every rebind in
     * state 3 replays the animation. Ratio 0.75 moves the left side from 50 to 75 and the right
     * from 50 to 25.
     */
    protected void animateWeight(final OptionHolder holder, float ratio) {
        LinearLayout.LayoutParams lpl = null;
        ViewGroup.LayoutParams pl = holder.foregroundLeft.getLayoutParams();
        if (pl instanceof LinearLayout.LayoutParams) {
            lpl = (LinearLayout.LayoutParams) pl;
        }

        LinearLayout.LayoutParams lpr = null;
        ViewGroup.LayoutParams pr = holder.foregroundRight.getLayoutParams();
        if (pr instanceof LinearLayout.LayoutParams) {
            lpr = (LinearLayout.LayoutParams) pr;
        }
        if (lpl == null || lpr == null) {
            return;
        }
        float lpl_weight = ratio * 100;
        if (lpl_weight < 10) {
            lpl_weight = 10;
        }
        if (lpl_weight > 98) {
            lpl_weight = 100;
        }

        ValueAnimator valueAni = ValueAnimator.ofFloat((float) 50, lpl_weight);
        valueAni.setDuration(500);
        final LinearLayout.LayoutParams lpl2 = lpl;
        final LinearLayout.LayoutParams lpr2 = lpr;
        valueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                lpl2.weight = value;
                lpr2.weight = 100 - value;
                holder.foregroundLeft.getParent().requestLayout();
            }
        });

        valueAni.start();
    }

    /**
     * resetItem and clearItem produce the same result: no fill, count hidden, full-width bar.
     */
    protected void resetItem(OptionHolder holder) {
        holder.foregroundLeft.setBackgroundResource(0);
        holder.selectNumView.setVisibility(View.GONE);
        applyWeight(holder, 1.f);
    }

    /**
     * Yellow fill marks the locally selected option before results arrive.
     */
    protected void highlightItem(OptionHolder holder) {
        holder.foregroundLeft.setBackgroundResource(R.drawable.bg_corner22_yellow_ffca5c);
        holder.selectNumView.setVisibility(View.GONE);
        applyWeight(holder, 1.f);
    }

    protected void clearItem(OptionHolder holder) {
        holder.foregroundLeft.setBackgroundResource(0);
        holder.selectNumView.setVisibility(View.GONE);
        applyWeight(holder, 1.f);
    }

    /**
     * Gray fill is the pre-result look for modes other than mode 1.
     */
    protected void setDefaultItem(OptionHolder holder) {
        holder.foregroundLeft.setBackgroundResource(R.drawable.bg_corner22_gray_eeeeee);
        holder.selectNumView.setVisibility(View.GONE);
        applyWeight(holder, 1.f);
    }

    /**
     * Each of the three result styles shows the count and animates the bar to the option's vote
     * share. Only the fill colour differs.
     */
    protected void showCorrectItem(OptionHolder holder, int position) {
        holder.foregroundLeft.setBackgroundResource(R.drawable.bg_corner22_green_49d5aa);
        holder.selectNumView.setVisibility(View.VISIBLE);
        animateWeight(holder, getVoteRatio(position));
    }

    protected void showWrongItem(OptionHolder holder, int position) {
        holder.foregroundLeft.setBackgroundResource(R.drawable.bg_corner22_red_ff7878);
        holder.selectNumView.setVisibility(View.VISIBLE);
        animateWeight(holder, getVoteRatio(position));
    }

    protected void showNeutralItem(OptionHolder holder, int position) {
        holder.foregroundLeft.setBackgroundResource(R.drawable.bg_corner22_gray_eeeeee);
        holder.selectNumView.setVisibility(View.VISIBLE);
        animateWeight(holder, getVoteRatio(position));
    }

    /**
     * With no pick, every row resets. Once a pick exists, only the picked row is highlighted and
     * the others are cleared.
     */
    private void updateItemState(OptionHolder holder, int position) {
        if (selectedIndex == -1) {
            resetItem(holder);
        } else if (selectedIndex == position) {
            highlightItem(holder);
        } else {
            clearItem(holder);
        }
    }

    private void updateResultItem(OptionHolder holder, int position) {
        // Without answerData the row is left as it was. The count shows 0 for a position past the
        // stats list, but 1 when an entry exists and fails to parse.
        if (answerData != null) {
            int num = 0;
            if (answerData.stats != null && position < answerData.stats.size()) {
                num = 1;
                try {
                    num = Integer.parseInt(answerData.stats.get(position), 10);
                } catch (Exception e) {

                }
            }
            holder.selectNumView.setText("" + num);

            int correctIndex = -1;
            try {
                correctIndex = Integer.parseInt(answerData.correctOption, 10);
            } catch (Exception e) {
            }
            // The correct option is green. The confirmed answer is red when correctOption parsed
            // to a valid index. Every other row, or an answer with no known correct option, is
            // gray.
            if (correctIndex == position) {
                showCorrectItem(holder, position);
            } else if (answeredIndex == position) {
                if (correctIndex != -1 && correctIndex != position) {
                    showWrongItem(holder, position);
                } else {
                    showNeutralItem(holder, position);
                }
            } else {
                showNeutralItem(holder, position);
            }
        }
    }

    /**
     * In mode 1, taps count only in states 1 and 2. In other modes, a tap in those states vibrates
     * and asks the quiz layout to play its exit, without selecting anything. Any exception,
     * including one from selectOption, is swallowed here.
     */
    private void onItemClick(int position) {
        try {
            int mode = liveRoomListener.getGameMode();
            int quiz_st = quizListener.getState();
            if (mode == 1) {
                switch (quiz_st) {
                    case 1: {
                        selectOption(position);
                        break;
                    }
                    case 2: {
                        selectOption(position);
                        break;
                    }
                }
            } else {
                switch (quiz_st) {
                    case 1: {
                        VibrateHelper.vibrate((Activity) context);
                        quizListener.playQuizOut();
                        break;
                    }
                    case 2: {
                        VibrateHelper.vibrate((Activity) context);
                        quizListener.playQuizOut();
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void selectOption(int position) {
        // A tap is accepted only when nothing is selected or the selection belongs to a different
        // round or question. Each question therefore takes one submission, and later taps on it
        // are ignored.
        if (selectedIndex == -1
                || !TextUtils.equals(selectedRoundId, quizData.liveId)
                || !TextUtils.equals(selectedQuizKey, quizData.questionId)) {

            PgcAnswerLogger.sendQuizOption(app, liveRoomListener.getRoomId(), quizData.liveId, quizData.questionId, String.valueOf(position));

            // Recording the pick and its ids before submitting means a second tap on the same
            // question fails the check above even before the server replies.
            selectedIndex = position;

            selectedRoundId = quizData.liveId;
            selectedQuizKey = quizData.questionId;

            if (liveRoomListener != null) {
                liveRoomListener.submitAnswer(quizData.questionId, position, quizData.liveId);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * True only in mode 1 with no local pick. Unlike selectOption, it ignores the round and
     * question ids, so a leftover pick reports false until setQuizData or setAnswerState clears
     * it.
     */
    public boolean canAnswer() {
        if (liveRoomListener != null) {
            int mode = liveRoomListener.getGameMode();
            if (mode == 1) {
                if (selectedIndex == -1) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }


}
