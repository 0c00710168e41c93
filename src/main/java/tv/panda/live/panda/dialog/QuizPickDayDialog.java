/*
 * Bottom-anchored, full-width dialog for picking a date and time from three number pickers: days
 * from start up to end, hours 0 to 23 and minutes 0 to 59. initPickers fills the three label lists
 * and the parallel dayMillis list, sets up the pickers and preselects the current time when one is
 * given. On OK, the chosen day's timestamp is combined with the chosen hour and minute and handed
 * to the listener as epoch milliseconds.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tv.panda.live.panda.R;
import tv.panda.live.panda.view.EditNumberPicker;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.TimeFormatter;

public class QuizPickDayDialog extends BaseDialog2 implements View.OnClickListener {

    /**
     * Receives the picked moment in epoch milliseconds. Seconds and milliseconds come from the
     * start time, since only the hour and minute are overwritten.
     */
    public interface Listener {
        void onTimeSelected(long time);
    }

    private EditNumberPicker dayPicker;
    private EditNumberPicker hourPicker;
    private EditNumberPicker minutePicker;

    private Listener listener;

    /**
     * Formatted date of the current time, matched by string against dayLabels; it stays empty when
     * no current time was given, so no day is preselected.
     */
    private String selectedDay = "";
    private int selectedHour;
    private int selectedMinute;

    private ArrayList<String> dayLabels = new ArrayList<>();
    private ArrayList<String> hourLabels = new ArrayList<>();
    private ArrayList<String> minuteLabels = new ArrayList<>();

    /**
     * Parallel to dayLabels: day picker index i maps to the timestamp at dayMillis[i].
     */
    private ArrayList<Long> dayMillis = new ArrayList<>();

    private long currentTime;
    private Calendar endCalendar;
    private Calendar startCalendar;
    /**
     * Steps from start one day at a time while the day list is built, then is reused to read the
     * current time's fields.
     */
    private Calendar iterCalendar;

    public QuizPickDayDialog(Context context, long start, long end, long current) {
        super(context);

        currentTime = current;

        setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        iterCalendar = Calendar.getInstance();

        startCalendar.setTime(new Date(start));
        iterCalendar.setTime(new Date(start));
        endCalendar.setTime(new Date(end));

        initPickers();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected int getStyleRes() {
        return R.style.pl_libpanda_prepare_dialog_oritation_style;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_quiz_pick_day_dialog,null, false);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        dayPicker = (EditNumberPicker) view.findViewById(R.id.picker_day);
        hourPicker = (EditNumberPicker) view.findViewById(R.id.picker_hour);
        minutePicker = (EditNumberPicker) view.findViewById(R.id.picker_minute);

        hideDividers(dayPicker, hourPicker, minutePicker);

        return view;
    }

    private void hideDividers(EditNumberPicker... pickers) {
        for (EditNumberPicker picker : pickers) {
            picker.setNumberPickerDividerColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_ok) {
            if (listener != null) {
                // Picker values are list indices, since each minimum is 0 and the displayed values
                // are the labels.
                long day = dayMillis.get(dayPicker.getValue());
                String hour = hourLabels.get(hourPicker.getValue());
                String minute = minuteLabels.get(minutePicker.getValue());

                // Hour and minute labels are the plain numbers 0 to 23 and 0 to 59, so parsing
                // gives back the chosen number. If anything throws, the error is logged and the
                // dialog stays open.
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(day);
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(minute));

                    listener.onTimeSelected(calendar.getTimeInMillis());
                    dismiss();

                } catch (Exception e) {
                    Log.e("", e.getMessage());
                }
            }
        }
    }

    private void initPickers() {
        // End is exclusive and every entry keeps start's time of day. Start on day 1 at 10:00 and
        // end on day 3 at 09:00 give day 1 and day 2, because day 3 at 10:00 is not before end.
        while (iterCalendar.getTime().getTime() < endCalendar.getTime().getTime()) {
            dayMillis.add(iterCalendar.getTimeInMillis());
            dayLabels.add(TimeFormatter.formatDate(iterCalendar.getTimeInMillis()));
            iterCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        for (int i = 0; i <= 23; i++) {
            hourLabels.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minuteLabels.add(String.valueOf(i));
        }

        // A current time of zero or less leaves hour and minute at 0 and selectedDay empty.
        if (currentTime > 0) {
            iterCalendar.setTimeInMillis(currentTime);

            selectedHour = iterCalendar.get(Calendar.HOUR_OF_DAY);
            selectedMinute = iterCalendar.get(Calendar.MINUTE);
            selectedDay = TimeFormatter.formatDate(iterCalendar.getTimeInMillis());
        }

        dayPicker.setDisplayedValues(dayLabels.toArray(new String[dayLabels.size()]));
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(dayLabels.size() - 1);
        if (!TextUtils.isEmpty(selectedDay)) {
            // There is no break, so if two labels format the same, the last match wins.
            for (int i =0; i < dayLabels.size(); i++) {
                String day = dayLabels.get(i);
                if (TextUtils.equals(day, selectedDay)) {
                    dayPicker.setValue(i);
                }
            }
        }

        hourPicker.setDisplayedValues(hourLabels.toArray(new String[hourLabels.size()]));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(hourLabels.size() - 1);
        // Keeps setValue inside the picker's 0 to 23 range.
        if (selectedHour < hourLabels.size()) {
            hourPicker.setValue(selectedHour);
        }

        minutePicker.setDisplayedValues(minuteLabels.toArray(new String[minuteLabels.size()]));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minuteLabels.size() - 1);
        if (selectedMinute < minuteLabels.size()) {
            minutePicker.setValue(selectedMinute);
        }
    }
}
