/*
 * Hosts the quiz panel and switches between its three children: QuizView, MyQuizView and
 * QuizListView. The children are inflated lazily on the first show, which then fetches the ongoing
 * quiz and shows MyQuizView for progress 2 or 3, or QuizView otherwise. The layout listens to all
 * three children: history opens the list, closing the list returns to QuizView, and posting a quiz
 * or going back from MyQuizView runs show again to refetch state. Background taps and back presses
 * close whatever is open, and the loading flag stops overlapping fetches.
 */
package tv.panda.live.panda.quiz;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tv.panda.live.biz2.model.quiz.QuizModel;
import tv.panda.live.biz2.quiz.QuizRepository;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.callback.PkDismissListener;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.panda.stream.views.control.ControlView;
import tv.panda.live.util.ToastUtil;

public class QuizParentLayout extends FrameLayout implements PkDismissListener, QuizBackListener, QuizCloseListener, QuizListener, ItemEnabledCheck {

    private QuizView quizView;
    private MyQuizView myQuizView;
    private QuizListView quizListView;
    private FragmentActivity activity;
    private boolean loading = false;
    private boolean myQuizShown = false;
    private boolean initialized = false;

    public QuizParentLayout(@NonNull Context context) {
        super(context);
    }

    public QuizParentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuizParentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onBackPressed() {
        boolean hasShownView = false;
        if (initialized) {
            if (quizView.getVisibility() == VISIBLE) {
                quizView.hide();
                setVisibility(GONE);
                hasShownView = true;
            } else if (quizListView.getVisibility() == VISIBLE) {
                onClose();
                hasShownView = true;
            }
        }
        return hasShownView;
    }

    private void initViews() {
        // Inflation and listener wiring happen only once. The child fields stay null until then,
        // which is why onBackPressed checks initialized.
        if (initialized) {
            return;
        }
        initialized = true;
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_quiz_parent_layout, this, true);
        quizView = (QuizView) findViewById(R.id.quiz_view);
        myQuizView = (MyQuizView) findViewById(R.id.myquiz_view);
        quizListView = (QuizListView) findViewById(R.id.quiz_list);
        quizListView.setListener(this);
        quizView.setListener(this);
        myQuizView.setListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A background tap closes the list and this layout if the list is open. Otherwise
                // an open keyboard in QuizView is dismissed first, and only a tap with no keyboard
                // showing hides both quiz views and this layout.
                if (quizListView.getVisibility() == VISIBLE) {
                    quizListView.hide();
                    setVisibility(GONE);
                } else {
                    if (quizView.getVisibility() == VISIBLE && quizView.isKeyboardShown()) {
                        quizView.hideKeyboard();
                    } else {
                        quizView.hide();
                        myQuizView.hideQuiz();
                        setVisibility(GONE);
                    }
                }
            }
        });
        // For any other context, activity stays null and getCurrentQuizState returns without
        // sending a request.
        if (getContext() instanceof FragmentActivity) {
            activity = (FragmentActivity) getContext();
        }
    }

    public void show() {
        if (!initialized) {
            initViews();
        }
        setVisibility(VISIBLE);
        getCurrentQuizState();
    }

    private void getCurrentQuizState() {
        if (activity == null) {
            return;
        }
        // Repeated calls are dropped while a fetch is pending, and both callbacks clear the flag.
        if (loading) {
            return;
        }
        loading = true;
        QuizRepository.getInstance().fetchGoingQuiz(activity, new RequestListener<QuizModel>() {

            @Override
            public void onSuccess(String s, QuizModel baseModel) {
                loading = false;
                // Every successful fetch writes the switch value to the static
                // ControlView.guessState.
                ControlView.guessState = baseModel.data.swich;
                // Progress 2 or 3 loads the quiz into MyQuizView; any other value shows QuizView
                // instead.
                if (baseModel.data.quiz.progress == 2 || baseModel.data.quiz.progress == 3) {
                    myQuizShown = true;
                    myQuizView.setVisibility(VISIBLE);
                    myQuizView.setMsg(baseModel.data.quiz);
                } else {
                    myQuizShown = false;
                    quizView.show();
                }
            }

            @Override
            public void onFailure(String s, String s1, String s2) {
                loading = false;
                ToastUtil.showToast(getContext(), s2);
            }
        });
    }

    @Override
    public void onDismiss() {
        // Makes QuizView visible again and resets nothing else.
        quizView.setVisibility(VISIBLE);
    }


    @Override
    public void onHistoryClick() {
        // The list is shown, which starts its first page load, before QuizView is hidden.
        quizListView.show();
        quizView.hide();
    }

    @Override
    public void onClose() {
        quizListView.hide();
        quizView.setVisibility(VISIBLE);
    }

    @Override
    public void onQuizPosted() {
        // Running show again fetches the fresh quiz state, and that state decides which view
        // appears.
        quizView.hide();
        show();
    }

    @Override
    public void onBack() {
        // MyQuizView is hidden and its countdown cancelled before the state is fetched again.
        myQuizView.hideQuiz();
        show();
    }

}
