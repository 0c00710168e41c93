/*
 * Compound view that shows a level progress bar, the current and next level, and the experience
 * still needed. Callers pass level data as strings to one of three public setters, which parse it
 * and feed setLevelData; a parse error hides the whole view. setLevelData stores the guard flag
 * first, because the private setters read it to pick colours and drawables. It then computes a 0
 * to 100 progress value, shows the levels as text or as site-level images, and finally makes the
 * view visible.
 */
package tv.panda.hudong.library.biz.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.videoliveplatform.AppServices;

public class PersonLevelView extends RelativeLayout {

	private TextView mDialogCardCurrentLevel;
	private ProgressBar mDialogCardLevelProgress;
	private TextView mDialogCardNeedLevel;
	private TextView mDialogCardNextLevel;
	private ImageView mDialogCardCurrentLevelImg;
	private ImageView mDialogCardNextLevelImg;
	private RelativeLayout mDialogCardExperienceLayout;

	/**
	 * setLevelData sets this before any private setter runs, and those setters read it to choose
	 * guard or normal colours.
	 */
	private boolean isGuard;

	public PersonLevelView(Context context) {
		super(context);
		init();
	}

	public PersonLevelView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PersonLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PersonLevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		// The layout is inflated with this view as parent and attach set to true, so its views
		// become children and the findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.hd_person_level_view, this, true);

		mDialogCardExperienceLayout = (RelativeLayout) findViewById(R.id.hd_dialog_card_experience_layout);
		mDialogCardCurrentLevel = (TextView) findViewById(R.id.hd_dialog_card_current_level);
		mDialogCardLevelProgress = (ProgressBar) findViewById(R.id.hd_dialog_card_level_progress);
		mDialogCardNeedLevel = (TextView) findViewById(R.id.hd_dialog_card_need_level);
		mDialogCardNextLevel = (TextView) findViewById(R.id.hd_dialog_card_next_level);
		mDialogCardCurrentLevelImg = (ImageView) findViewById(R.id.hd_dialog_card_current_level_img);
		mDialogCardNextLevelImg = (ImageView) findViewById(R.id.hd_dialog_card_next_level_img);
	}

	private void setLevelProgress(int level) {

		// Zero or negative progress is raised to 1, so the bar always shows a sliver: progress 0
		// is drawn as 1.
		if (level <= 0) {
			level = 1;
		}
		if (mDialogCardLevelProgress != null) {
			if (isGuard) {
				mDialogCardLevelProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.hd_dialog_card_level_progress_bg));
			} else {
				mDialogCardLevelProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.hd_dialog_card_level_progress_normal_bg));
			}
			mDialogCardLevelProgress.setProgress(level);
		}
	}

	private void setCurrentLevel(String level) {
		if (mDialogCardCurrentLevelImg != null) {
			mDialogCardCurrentLevelImg.setVisibility(GONE);
		}
		if (mDialogCardCurrentLevel != null) {
			mDialogCardCurrentLevel.setVisibility(VISIBLE);
			mDialogCardCurrentLevel.setText(getContext().getString(R.string.hd_dialog_card_level_count, level));
		}
	}

	private void setNextLevel(String level) {
		if (mDialogCardNextLevelImg != null) {
			mDialogCardNextLevelImg.setVisibility(GONE);
		}
		if (mDialogCardNextLevel != null) {
			if (isGuard) {
				mDialogCardNextLevel.setTextColor(getContext().getResources().getColor(R.color.alpha_white_50));
			} else {
				mDialogCardNextLevel.setTextColor(getContext().getResources().getColor(R.color.black2));
			}
			mDialogCardNextLevel.setVisibility(VISIBLE);
			mDialogCardNextLevel.setText(getContext().getString(R.string.hd_dialog_card_level_count, level));
		}
	}

	/**
	 * The text and image forms share one slot, so each setter hides the other form and only one is
	 * visible.
	 */
	private void setCurrentLevelImg(String level) {
		if (mDialogCardCurrentLevel != null) {
			mDialogCardCurrentLevel.setVisibility(GONE);
		}
		if (mDialogCardCurrentLevelImg != null) {
			mDialogCardCurrentLevelImg.setVisibility(VISIBLE);
			UserLevelController.loadSiteLevel((AppServices) mDialogCardCurrentLevelImg.getContext().getApplicationContext(), mDialogCardCurrentLevelImg, level);
		}
	}

	private void setNextLevelImg(String level) {
		if (mDialogCardNextLevel != null) {
			mDialogCardNextLevel.setVisibility(GONE);
		}
		if (mDialogCardNextLevelImg != null) {
			mDialogCardNextLevelImg.setVisibility(VISIBLE);
			UserLevelController.loadSiteLevel((AppServices) mDialogCardCurrentLevelImg.getContext().getApplicationContext(), mDialogCardNextLevelImg, level);
		}
	}

	private void setNeedExpreMent(String expreMent) {
		if (mDialogCardNeedLevel != null) {
			if (isGuard) {
				mDialogCardNeedLevel.setTextColor(getContext().getResources().getColor(R.color.alpha_white_50));
			} else {
				mDialogCardNeedLevel.setTextColor(getContext().getResources().getColor(R.color.black2));
			}
			String count = String.format(getContext().getString(R.string.hd_dialog_card_level_tip), expreMent);
			SpannableStringBuilder spannable = new SpannableStringBuilder(count);
			// The span colours from index 3 for the length of expreMent, so the formatted number
			// must start at the fourth character for the span to cover it.
			spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red30)), 3, 3 + expreMent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mDialogCardNeedLevel.setText(spannable);
		}
	}

	public void setLevelData(long level, double study, double startStudy, double endStudy, boolean isGuard, boolean isOrgLevel) {
		this.isGuard = isGuard;
		if (isGuard) {
			setBackgroundResource(R.color.alpha05);
		} else {
			setBackgroundResource(R.color.grey55);
		}
		// Org levels use study / endStudy; other levels use the share of the current band. For
		// example, study 150, start 100 and end 200 give 50, or 75 for an org level. The cast
		// truncates, and when end equals start the double division yields NaN or infinity, which
		// casts to 0 or Integer.MAX_VALUE.
		int levelProgress = (int) ((isOrgLevel ? 1d * study / endStudy : (study - startStudy) / (endStudy - startStudy)) * 100);
		setLevelProgress(levelProgress);
		long nextLevel = level + 1;
		// isOrgLevel shows both levels as site-level images; otherwise both are shown as text.
		if (isOrgLevel) {
			setCurrentLevelImg(level + "");
			setNextLevelImg(nextLevel + "");
		} else {
			setCurrentLevel(level + "");
			setNextLevel(nextLevel + "");
		}
		// The remaining experience is endStudy minus study (for example 200 - 150 = 50), formatted
		// by CommonUtil.getExpreNumber.
		setNeedExpreMent(CommonUtil.getExpreNumber(endStudy - study));
		setVisibility(VISIBLE);
	}

	/**
	 * Values are parsed as whole numbers, so a decimal or non-numeric string hides the view
	 * instead of showing it.
	 */
	public void setXYLevelData(String level, String study, String startStudy, String endStudy, boolean isGuard) {
		try {
			long myLevel = Long.parseLong(level);
			long needExpMin = Long.parseLong(startStudy);
			long needExpMax = Long.parseLong(endStudy);
			long myExp = Long.parseLong(study);
			setLevelData(myLevel, myExp, needExpMin, needExpMax, isGuard, false);
		} catch (NumberFormatException e) {
			setVisibility(GONE);
		}
	}

	/**
	 * Parses and applies the values exactly as setXYLevelData does.
	 */
	public void setLevelData(String level, String study, String startStudy, String endStudy, boolean isGuard) {
		try {
			long myLevel = Long.parseLong(level);
			long needExpMin = Long.parseLong(startStudy);
			long needExpMax = Long.parseLong(endStudy);
			long myExp = Long.parseLong(study);
			setLevelData(myLevel, myExp, needExpMin, needExpMax, isGuard, false);
		} catch (NumberFormatException e) {
			setVisibility(GONE);
		}
	}

	/**
	 * Experience values are parsed as doubles and the level is drawn as images. Only a number
	 * format error is caught here.
	 */
	public void setXXLevelData(String level, String study, String startStudy, String endStudy, boolean isGuard) {
		try {
			long myLevel = Long.parseLong(level);
			double needExpMin = Double.parseDouble(startStudy);
			double needExpMax = Double.parseDouble(endStudy);
			double myExp = Double.parseDouble(study);
			setLevelData(myLevel, myExp, needExpMin, needExpMax, isGuard, true);
		} catch (NumberFormatException e) {
			setVisibility(GONE);
		}
	}
}
