package tv.panda.hudong.library.ui.other;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A vertical list's divider takes room below each item, where it is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DividerItemDecorationTest {

    @Test
    public void aVerticalListReservesTheDividerHeightBelowEachItem() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
        TypedArray ta = context.obtainStyledAttributes(DividerItemDecoration.ATRRS);
        Drawable divider = ta.getDrawable(0);
        ta.recycle();
        Rect outRect = new Rect();

        new DividerItemDecoration(context, DividerItemDecoration.VERTICAL_LIST)
                .getItemOffsets(outRect, new View(context), new RecyclerView(context), new RecyclerView.State());

        assertEquals(new Rect(0, 0, 0, divider.getIntrinsicHeight()), outRect);
    }
}
