/*
 * Panel for building a bamboo stake. Each tap on a preset amount in GuessSelectAdapter adds to
 * bambooSize. The panel then redraws the running total and the expected return, which is the total
 * times mGuessRate. The cancel button resets the total to zero. setOnClickListener is redirected
 * so an outside listener handles the back and position buttons instead of the panel itself.
 * setCurrentGuessRate should be called before amounts are tapped, or the return is computed at the
 * default rate of 1.
 */
package tv.panda.hudong.library.biz.guess;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.PxUtil;

/**
 * 竹子view
 */
public class GuessSelectLayout extends RelativeLayout implements View.OnClickListener, GuessSelectAdapter.OnItemClickListener {

    private RecyclerView mLayoutGuessBambooRecyclerView;
    private TextView mLayoutGuessRateNumber;
    private TextView mLayoutGuessGetNumber;
    private Button mLayoutPositionButton;
    private TextView mLayoutGuessBambooCount;
    private TextView mLayoutGuessBambooNumberTip;

    private ImageButton mLayoutGuessBack;
    /**
     * Stored by setGuessBambooCount; nothing else in this class reads it.
     */
    private double mBambooCount;


    /**
     * Running stake total. It is only reset by clearBamboosize and only grown by onItemClick.
     */
    private long bambooSize = 0;
    /**
     * Defaults to 1, so the expected return equals the stake until a rate is set.
     */
    private float mGuessRate = 1;

    public GuessSelectLayout(Context context) {
        super(context);
        init();
    }

    public GuessSelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuessSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuessSelectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflates with attach set to true, so rootView is this layout and the children belong to
        // it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.hd_layout_guess_select, this, true);
        mLayoutGuessBack = rootView.findViewById(R.id.hd_layout_guess_back);
        mLayoutGuessBambooCount = rootView.findViewById(R.id.hd_layout_guess_bamboo_count);
        mLayoutGuessBambooCount.setText(getContext().getResources().getString(R.string.hd_layout_guess_bamboo_text, bambooSize));
        mLayoutGuessBambooNumberTip = rootView.findViewById(R.id.hd_layout_guess_bamboo_number_tip);
        mLayoutGuessBambooRecyclerView = rootView.findViewById(R.id.hd_layout_guess_bamboo_recycler_view);
        // Adds the fixed bottom gap defined in SpaceItemDecoration under every amount item.
        mLayoutGuessBambooRecyclerView.addItemDecoration(new SpaceItemDecoration());
        GuessSelectAdapter guessSelectAdapter = new GuessSelectAdapter();
        // Routes amount taps to onItemClick below.
        guessSelectAdapter.setOnItemClickListener(this);
        mLayoutGuessBambooRecyclerView.setAdapter(guessSelectAdapter);
        mLayoutGuessRateNumber = rootView.findViewById(R.id.hd_layout_guess_rate_number);
        mLayoutGuessGetNumber = rootView.findViewById(R.id.hd_layout_guess_get_number);
        rootView.findViewById(R.id.hd_layout_guess_cancel_button).setOnClickListener(this);
        // Looked up on this layout directly, which finds the same view because the inflated tree
        // was attached to it.
        mLayoutPositionButton = findViewById(R.id.hd_layout_guess_position_button);
        // Sets both the total and expected-return labels for a zero stake.
        clearBamboosize();
    }

    public long getBambooSize() {
        return bambooSize;
    }

    /**
     * Does not call super, so the panel itself never receives the listener, only the back and
     * position buttons.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (mLayoutGuessBack != null) {
            mLayoutGuessBack.setOnClickListener(l);
        }
        if (mLayoutPositionButton != null) {
            mLayoutPositionButton.setOnClickListener(l);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is registered to this listener; any other view id is ignored.
        if (view.getId() == R.id.hd_layout_guess_cancel_button) {
            clearBamboosize();
            return;
        }
    }

    public void setGuessBambooCount(double bambooCount) {
        mBambooCount = bambooCount;
    }

    /**
     * Stores the rate for later expected-return math. It does not recompute the return already
     * shown.
     */
    public void setCurrentGuessRate(float rate) {
        this.mGuessRate = rate;
        String g = getContext().getString(R.string.hd_layout_guess_rate_text, rate);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(g);
        // Colors the text from index 5 to the end in orange.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.orange24)), 5, g.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLayoutGuessRateNumber.setText(spannableStringBuilder);
    }


    /**
     * Example: a stake of 1500 at rate 1.8 gives 2700.0, which CommonUtil.getGuessWillGetNumber
     * formats for display.
     */
    private void setWillGetNumber(long topNumber) {
        double number = topNumber * mGuessRate;
        String g = getContext().getString(R.string.hd_layout_guess_get_text, CommonUtil.getGuessWillGetNumber(number));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(g);
        // Colors the text from index 7 to the end in orange.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.orange24)), 7, g.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLayoutGuessGetNumber.setText(spannableStringBuilder);
    }


    /**
     * Resets the stake and redraws both labels. It is also run once by init.
     */
    public void clearBamboosize() {
        bambooSize = 0;
        setWillGetNumber(bambooSize);
        mLayoutGuessBambooCount.setText(getContext().getResources().getString(R.string.hd_layout_guess_bamboo_text, bambooSize));
    }

    /**
     * Null-checked like the other buttons in setOnClickListener.
     */
    public void setPositionClickable(boolean isClickable) {
        if (mLayoutPositionButton != null) {
            mLayoutPositionButton.setClickable(isClickable);
        }

    }

    /**
     * Example: tapping 100, 500 and 100 gives a total of 700. The return label and total text are
     * then redrawn from it.
     */
    @Override
    public void onItemClick(View view, int size) {
        bambooSize = bambooSize + size;
        setWillGetNumber(bambooSize);
        mLayoutGuessBambooCount.setText(getContext().getResources().getString(R.string.hd_layout_guess_bamboo_text, bambooSize));
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds a 13.33 dp bottom gap under each item; the other sides get none.
            outRect.set(0, 0, 0, PxUtil.dip2px(view.getContext(), 13.33F));
        }
    }

}
