/*
 * Builds a non-focusable, full-width popup 54 dp tall that holds a horizontal RecyclerView of
 * emoticon categories, and passes the caller's OnBackClickListener to its EmotionCategoryAdapter.
 */
package tv.panda.hudong.xingxiu.liveroom.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import tv.panda.hudong.library.ui.recycler.adapter.EmotionPagerAdapter;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.EmotionCategoryAdapter;

public class EmotionPopupWindow extends PopupWindow {

    public EmotionPopupWindow(Context context, EmotionPagerAdapter.OnBackClickListener onBackClickListener) {
        final View view =LayoutInflater.from(context).inflate(R.layout.xx_landscape_emotion_popupwindow, null);
        // Tapping the root view closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(PxUtil.dip2px(context, 54.0F));
        // The popup takes no focus, so focus stays in the window below, and outside touches do not
        // dismiss it. Closing relies on the root click listener or a call to dismiss.
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);

        RecyclerView emotionList = (RecyclerView) view.findViewById(R.id.live_panel_emotion_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        emotionList.setLayoutManager(layoutManager);
        emotionList.setAdapter(new EmotionCategoryAdapter(onBackClickListener));
    }
}
