package tv.panda.rtc.ui;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RotateLayoutTest {

    @Test
    public void aQuarterTurnLaysTheChildOnItsSide() {
        RotateLayout layout = new RotateLayout(RuntimeEnvironment.getApplication(), null);
        View child = new View(layout.getContext());
        layout.addView(child);
        layout.onFinishInflate();

        layout.setOrientation(90);
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 200);

        assertEquals(200, child.getWidth());
        assertEquals(100, child.getHeight());
        assertEquals(-90f, child.getRotation(), 0f);
    }
}
