/*
 * Inflates a fixed child layout into this LinearLayout and offers setters for a current-level
 * icon, a next-level icon, a progress bar and a caption. Every constructor runs initViews, so the
 * child views exist before any setter can be called.
 */
package tv.panda.live.detail.activity.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.detail.R;
import tv.panda.live.image.ImageLoader;

public class HostLevelExpandLayout extends LinearLayout {
	private SimpleDraweeView currentIcon;
	private SimpleDraweeView nextIcon;
	private ProgressBar levelProgress;
	private AppCompatTextView levelText;

	public HostLevelExpandLayout(Context context) {
		super(context);
		initViews();
	}

	public HostLevelExpandLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public HostLevelExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.pl_libdetail_room_layout_expand_host_level, this);
		currentIcon = (SimpleDraweeView) findViewById(R.id.iv_current);
		nextIcon = (SimpleDraweeView) findViewById(R.id.iv_next);
		levelProgress = (ProgressBar) findViewById(R.id.pb_level_exp);
		levelText = (AppCompatTextView) findViewById(R.id.tv_text);

		// Seeds the icons with the capital level 0 and level 1 drawables, so the row shows a pair
		// before a caller sets real levels.
		setCurrent(R.drawable.pl_libres_capital_level_0);
		setNext(R.drawable.pl_libres_capital_level_1);
	}

	public void setCurrent(int res) {
		// Both icons are loaded with the same two fixed size arguments, so a change here should be
		// mirrored in setNext.
		ImageLoader.getInstance().loadResource(currentIcon, 27.8f, 12.0f, res);
	}

	public void setNext(int res) {
		ImageLoader.getInstance().loadResource(nextIcon, 27.8f, 12.0f, res);
	}

	public void setText(CharSequence charSequence) {
		levelText.setText(charSequence);
	}

	public void setProgress(float progress) {
		// The cast truncates toward zero, so 45.9 becomes 45 and -0.5 becomes 0.
		levelProgress.setProgress((int) progress);
	}
}
