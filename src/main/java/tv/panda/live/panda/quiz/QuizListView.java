/*
 * Shows a paged, vertically scrolling list of quizzes fetched from QuizRepository. show makes the
 * view visible and loads the current page, and the endless-scroll listener loads more pages as the
 * user scrolls. The loading flag allows only one request at a time. hide clears the adapter,
 * resets paging and advances requestGeneration so that replies to earlier requests are discarded.
 * The back button only notifies the QuizCloseListener and leaves hiding to it.
 */
package tv.panda.live.panda.quiz;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tv.panda.live.biz2.model.quiz.QuizListModel;
import tv.panda.live.biz2.quiz.QuizRepository;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.sticker.DividerDrawable;
import tv.panda.live.util.EndlessScrollListener;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.util.ViewUtil;

public class QuizListView extends LinearLayout implements View.OnClickListener {

    private QuizListAdapter adapter;

    private RecyclerView recyclerView;

    private LifecycleOwner lifecycleOwner;

    /**
     * 1-based page to fetch next. It advances only after a successful response, so a failed page
     * is requested again on the next load.
     */
    private int currentPage = 1;

    /**
     * True while a request is in flight. getMyQuizList returns early while it is set, so scroll
     * events can't start parallel fetches.
     */
    private boolean loading = false;

    /**
     * Incremented by hide() so responses to earlier requests are ignored.
     */
    private int requestGeneration = 0;

    private QuizCloseListener listener;

    public QuizListView(@NonNull Context context) {
        super(context);
        initView();
    }

    public QuizListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QuizListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setListener(QuizCloseListener listener) {
        this.listener = listener;
    }

    void initView() {
        setBackgroundColor(ActivityCompat.getColor(getContext(), R.color.pl_libpanda_quiz_list_black));
        // The cast is unchecked, so the context must implement LifecycleOwner or construction
        // throws ClassCastException.
        lifecycleOwner = (LifecycleOwner) getContext();
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_quiz_list_view_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        adapter = new QuizListAdapter();
        // 设置为列表分布
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        //设置分割线和样式
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        //使用自定义颜色的Drawable作为分割线
        ColorDrawable drawable = new DividerDrawable(ContextCompat.getColor(getContext(), R.color.pl_libpanda_quiz_list_black));
        // The divider drawable gets bounds of 289 by 15 dp, converted to pixels.
        drawable.setBounds(0, 0, ViewUtil.dip2px(getContext(),289f), ViewUtil.dip2px(getContext(),15f));
        divider.setDrawable(drawable);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                getMyQuizList();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 消费点击事件，避免传递到下层
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        getMyQuizList();
    }

    /**
     * Clears the list, resets paging and bumps requestGeneration so any reply still in flight is
     * dropped. For example, if hide runs while page 3 loads and show follows, page 1 is fetched
     * because loading was cleared, and the late page 3 reply is ignored.
     */
    public void hide() {
        adapter.clear();
        setVisibility(GONE);
        currentPage = 1;
        loading = false;
        requestGeneration++;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClose();
        }
    }

    public void getMyQuizList() {
        if (loading) {
            return;
        }
        loading = true;
        // Each request captures the generation, and both callbacks compare it with the current one
        // before touching any state.
        final int generation = requestGeneration;
        QuizRepository.getInstance().fetchQuizList(lifecycleOwner, currentPage, new RequestListener<QuizListModel>() {
            @Override
            public void onSuccess(String s, QuizListModel baseModel) {
                if (generation != requestGeneration) {
                    return;
                }
                // Items are appended rather than replaced, so pages accumulate until hide clears
                // the adapter.
                adapter.addItems(baseModel.data.items);
                currentPage++;
                loading = false;
            }

            @Override
            public void onFailure(String s, String s1, String s2) {
                if (generation != requestGeneration) {
                    return;
                }
                loading = false;
                if (!TextUtils.isEmpty(s2)) {
                    ToastUtil.showToast(getContext(), s2);
                }
            }
        });
    }
}
