/*
 * Base activity for screens that share a title bar. Subclasses call setContentView and then use
 * the helpers to set the title text, make the back button finish the activity, and extend content
 * under a translucent status bar. onCreate inflates a SwipeBackLayout and attaches it to the
 * activity before the subclass sets its content. The helpers find views by fixed ids, so a
 * subclass's layout must contain each id whose helper it calls.
 */
package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridatra.videolivecore.view.SwipeBackLayout;
import com.pridatra.videoliveplatform.R;

public class TitleActivity extends Activity {

    protected SwipeBackLayout swipeBackLayout;

    public TitleActivity() {
        super();
    }

    protected void setTitleText(String title) {
        ((TextView) this.findViewById(R.id.text_title)).setText(title);
    }

    protected void closeSwipeBack() {
        // swipeBackLayout is assigned in onCreate, so calling this earlier throws a
        // NullPointerException.
        this.swipeBackLayout.close();
    }

    protected void setTranslucentStatusBar() {
        // The translucent status flag exists from API 19. On older versions nothing changes and
        // the spacer keeps its layout visibility.
        if(Build.VERSION.SDK_INT >= 19) {
            // Showing the spacer keeps the title bar from being drawn under the now-translucent
            // status bar.
            this.findViewById(R.id.view_status_bar_spacing).setVisibility(View.VISIBLE);
            Window window = this.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            // FLAG_TRANSLUCENT_STATUS
            attrs.flags |= 67108864;
            // Setting the attributes again makes the window apply the changed flag.
            window.setAttributes(attrs);
        }
    }

    protected void bindBackButton() {
        ImageButton btn = (ImageButton) this.findViewById(R.id.btn_back);
        btn.setOnClickListener(new FinishClickListener( this));
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Subclasses call super.onCreate before setContentView, so this layout is attached before
        // their content is set.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.layout_swipe_back, null);
        swipeBackLayout.attachToActivity(this);
    }

    static class FinishClickListener implements View.OnClickListener {

        final TitleActivity activity;

        FinishClickListener(TitleActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            this.activity.finish();
        }


    }
}
