package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.widget.EditText;

import com.pridatra.videoliveplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.panda.live.panda.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the anchor side's settings: an empty text is refused, a written one is sent and the box cleared. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void theSettingsSendFeedback() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        settings.findViewById(R.id.rl_feedback).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().visible().get();
        EditText box = (EditText) feedback.findViewById(R.id.fb_send_content);

        feedback.findViewById(R.id.fb_send_btn).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        box.setText("The sound lags behind the picture");
        feedback.findViewById(R.id.fb_send_btn).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
    }
}
