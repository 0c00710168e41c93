/*
 * Bottom sheet with one picker of durations loaded from QuizRepository; tapping finish posts the
 * chosen name and seconds on the default EventBus as a map, then closes. Loading starts in the
 * constructor only when the context is a FragmentActivity. The callback fills itemNames and the
 * parallel itemSeconds, sets the picker range and preselects the entry whose seconds equal the
 * initial value. Until a load succeeds, the finish button does nothing and the dialog stays open.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.biz2.model.quiz.QuizTimePickModel;
import tv.panda.live.biz2.quiz.QuizRepository;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.view.EditNumberPicker;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.util.ViewUtil;

public class QuizTimePickDialog extends BaseDialog2 implements View.OnClickListener {

    private EditNumberPicker picker;
    private String[] itemNames;
    /**
     * Parallel to itemNames: picker index i shows itemNames[i] and stands for itemSeconds.get(i)
     * seconds.
     */
    private List<Integer> itemSeconds = new ArrayList<>();
    /**
     * Seconds to preselect once items arrive; if no item matches, the picker keeps its default
     * position.
     */
    private int initialSeconds;

    private FragmentActivity activity;

    public QuizTimePickDialog(Context context, int seconds) {
        super(context);

        if (context instanceof  FragmentActivity) {
            activity = (FragmentActivity)context;
        }

        setGravity(Gravity.BOTTOM);
        // Full width, and 170dp tall converted to pixels.
        setSize(WindowManager.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(this.context, 170.0F));

        initialSeconds = seconds;

        loadTimeItems();
    }

    @Override
    protected int getStyleRes() {
        return R.style.pl_libpanda_prepare_dialog_oritation_style;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_quiz_timepicker_dialog_layout,null, false);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_finish).setOnClickListener(this);
        picker = (EditNumberPicker) view.findViewById(R.id.number_picker);
        picker.setNumberPickerDividerColor(Color.TRANSPARENT);
        picker.setDrawLine(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_finish) {
            submitSelection();
        }
    }

    private void submitSelection() {
        // Finish is ignored when nothing has loaded yet or every item was filtered out.
        if (itemNames == null || itemNames.length == 0) {
            return;
        }

        int selected = picker.getValue();
        // Guards against an index past the end of either list before reading both.
        if (selected >= itemNames.length || selected >= itemSeconds.size()) {
            return;
        }

        String name = itemNames[selected];
        int value = itemSeconds.get(selected);

        // Subscribers tell this payload apart by its action key; value holds the seconds as
        // decimal text and name holds the label that was shown.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "quiz_time_picker_selection");
        params.put("value", String.valueOf(value));
        params.put("name", name);
        EventBus.getDefault().post(params);

        dismiss();
    }

    private void loadTimeItems() {
        // Without a FragmentActivity no request is made, so the picker stays empty and finish does
        // nothing.
        if (activity == null) {
            return;
        }

        QuizRepository.getInstance().fetchTimePick(activity, new RequestListener() {
            @Override
            public void onSuccess(String reqid, BaseModel result) {
                onResult(reqid, (QuizTimePickModel)result);
            }

            public void onResult(String reqId, QuizTimePickModel model) {
                // An empty list leaves the picker untouched.
                if (!model.items.isEmpty()) {
                    picker.setMinValue(0);
                    // 收集选项内容和数据
                    collectItems(model.items);
                    picker.setMaxValue(itemNames.length - 1);
                    picker.setDisplayedValues(itemNames);
                    // 选择之前存储的
                    for (int i = 0; i < itemSeconds.size(); i++) {
                        int sec = itemSeconds.get(i);
                        if (initialSeconds == sec) {
                            picker.setValue(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String msg) {
                // The server message is shown as is, and the picker stays empty.
                ToastUtil.showToast(context, msg);
            }
        });
    }

    /**
     * Items with empty content or seconds of zero or less are dropped from both lists together,
     * which keeps the indices aligned. For example, items ("A", 30), ("", 60) and ("B", 0) keep
     * only A.
     */
    private void collectItems(ArrayList<QuizTimePickModel.QuizTimePickItem> items) {
        List<String> names = new ArrayList<>();
        for (QuizTimePickModel.QuizTimePickItem item : items) {
            if (!TextUtils.isEmpty(item.content) && item.seconds > 0) {
                names.add(item.content);
                itemSeconds.add(item.seconds);
            }
        }

        itemNames = names.toArray(new String[names.size()]);
    }
}
