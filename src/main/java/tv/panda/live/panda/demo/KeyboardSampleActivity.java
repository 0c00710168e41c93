/*
 * Demo screen that reports soft-keyboard visibility. A KeyboardVisibilityListener is registered as
 * a global-layout listener on the root layout, and its callbacks show a toast and write the
 * reported height into a text view, clearing the text when the keyboard hides. onDestroy
 * unregisters the listener from the same view tree observer.
 */
package tv.panda.live.panda.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import tv.panda.live.panda.R;
import tv.panda.live.util.KeyboardVisibilityListener;

public class KeyboardSampleActivity extends AppCompatActivity {
    private RelativeLayout rootLayout;
    private AppCompatTextView heightText;
    private KeyboardVisibilityListener keyboardDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_keyboard_sample_activtiy);
        bindViews();
        // Must run after bindViews, because it dereferences rootLayout and its callbacks write to
        // heightText.
        setupKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each reference is checked first, so a failed view lookup or listener setup does not
        // crash teardown.
        if (rootLayout != null && rootLayout.getViewTreeObserver() != null && keyboardDetector != null) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardDetector);
        }
    }

    private void setupKeyboardListener ()
    {
        keyboardDetector = new KeyboardVisibilityListener(this);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardDetector);
        keyboardDetector.setKeyboardShowListener(new KeyboardVisibilityListener.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The height shown is the value the listener passes in, shown here without
                // conversion.
                Toast.makeText(getApplicationContext(), "show:" + keyboardHeight, Toast.LENGTH_SHORT).show();
                heightText.setText("keyboardHeight:" + keyboardHeight);
            }

            @Override
            public void onKeyboardHidden() {
                Toast.makeText(getApplicationContext(), "hide", Toast.LENGTH_SHORT).show();
                heightText.setText("");
            }
        });
    }

    private void bindViews ()
    {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        heightText = (AppCompatTextView) findViewById(R.id.tv_height);
    }
}
