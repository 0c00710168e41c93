/*
 * Lets the user pick a chat message level with a NumberPicker and reports the choice through
 * LevelSelectListener. The layout is inflated in the constructor, but it is attached, filled and
 * wired only in onCreate, so levelPicker exists only after the dialog is first shown. Picker
 * position i stands for level i + 1: the dialog opens at position level - 1 and returns getValue()
 * + 1 on confirm.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 清设置点播间消息等级dialog
 */
public class ChatLevelDialog extends Dialog implements android.view.View.OnClickListener, NumberPicker.Formatter, NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

	/**
	 * Inflated once in the constructor and set as the content in onCreate.
	 */
	LinearLayout contentView;
	Context context;
	LevelSelectListener listener;
	NumberPicker levelPicker;
	/**
	 * Starting level as passed in; setupPicker raises it to 1 when it is 1 or lower.
	 */
	int level;
	
	public ChatLevelDialog(Context context, int level, int themeResId) {
		super(context, themeResId);
		this.context = context;
		this.level = level;
		inflateView();
	}

	private void inflateView(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		contentView = (LinearLayout) inflater.inflate(R.layout.dialog_chat_setting,null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);		
		setupPicker();
	}

	/**
	 * Builds one label per entry in the level-name map. Position 0 gets a fixed default label, and
	 * each later position i gets the name stored under key i + 1. For example, a map with 3
	 * entries gives positions 0 to 2, labelled default, the name under key 3 and the name under
	 * key 4.
	 */
	private void setupPicker(){
		levelPicker = (NumberPicker)contentView.findViewById(R.id.show_num_picker);
		levelPicker.setFormatter(this);
		levelPicker.setOnValueChangedListener(this);
		levelPicker.setOnScrollListener(this);
		Map<Integer, String> levelNameMap = ConfigManager.getLevelNames();
		String city[] = new String[levelNameMap.size()];
		for (int i = 0; i < levelNameMap.size(); i++) {
			if (i == 0) {
				city[i] = context.getString(R.string.chat_setting_level_def);
			}
			else {
				city[i] = levelNameMap.get(i + 1);
			}
		}
		// Keeps focus off the picker's inner text field, so values are chosen by scrolling and not
		// typed.
		levelPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		levelPicker.setDisplayedValues(city);
		// NumberPicker needs max - min + 1 to match the displayed-values length, so the range is 0
		// to length - 1.
		levelPicker.setMaxValue(city.length - 1);
		levelPicker.setMinValue(0);
		// 默认设置当前等级
		if (level - 1 <= 0) {
			// Levels of 1 or lower, including zero and negatives, all start at position 0.
			level = 1;
		}
		levelPicker.setValue(level - 1);
		hideDivider(levelPicker);

        Button yesButton = (Button) contentView.findViewById(R.id.dialog_chat_setting_yes);
        Button noButton = (Button) contentView.findViewById(R.id.dialog_chat_setting_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
	}

	/**
	 * Reaches NumberPicker's private mSelectionDivider field by reflection and replaces it with a
	 * transparent drawable, which hides the selection lines. If no field has that name, nothing
	 * changes; errors are only printed.
	 */
	private void hideDivider(NumberPicker picker) {
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(context.getResources().getColor(R.color.transparent)));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	@Override
	public String format(int value) {
		String tmpStr = String.valueOf(value);
		if (value < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
        switch (id) {
        case R.id.dialog_chat_setting_yes:
        	if (listener != null) {
        		listener.onReturn(levelPicker.getValue() + 1);
        	}
            this.dismiss();
            break;
        case R.id.dialog_chat_setting_no:
            this.dismiss();
            break;
        default:
            break;
        }
	}
	
	/**
	 * Must be set before the user confirms for the choice to be reported.
	 */
	public void setListener(LevelSelectListener l) {
		this.listener = l;
	}
	
	public interface LevelSelectListener {
		public void onReturn(int level);
	}

}
