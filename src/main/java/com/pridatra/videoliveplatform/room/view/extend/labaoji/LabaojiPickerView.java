/*
 * Shows a vertical strip of prize images that scrolls, after a delay set by mode, so that a drawn
 * item's image lands on a chosen row, and writes that item's name and amount into a bound text
 * view once scrolling stops. init fills two maps from prize id strings to drawables and builds the
 * repeating image strip. scrollToItem and scrollToItemPosition then post scrolls through the
 * Handler. These share currentPosition and selectedItem with centerCurrentPosition, the listener
 * added by bindInfoText, and reset.
 */
package com.pridatra.videoliveplatform.room.view.extend.labaoji;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.LabaojiLotteryResultList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.panda.utils.DisplayUtils;

/**
 * @name LabaojiPickerView
 * @description 抽奖滚动图片视图
 */
public class LabaojiPickerView extends LinearLayout {
    /**
     * Regular prize id strings of the first group; the six mapped in initGiftMaps are looked up in
     * normalGiftDrawables by a drawn item's id.
     */
    public String normalLongxiaId = "550";//龙虾
    public String normalKaoyuId = "551";//烤鱼
    public String normalYouxibiId = "549";//游戏币
    public String normalSevenId = "552";//7
    public String normalUnusedId = "548";
    public String normalZhuziId = "553";//竹子
    public String normalCardId = "791";//卡

    /**
     * Bonus id strings of the first group, all six keyed in bonusGiftDrawables; in mode 3 a bonus
     * id makes scrollToItem stop two rows further on.
     */
    public String bonusLongxiaId = "795";//龙虾
    public String bonusKaoyuId = "797";//烤鱼
    public String bonusYouxibiId = "801";//游戏币
    public String bonusSevenId = "793";//7
    public String bonusZhuziId = "799";//竹子
    public String bonusCardId = "803";//卡

    /**
     * Second group of regular ids; the six put in initGiftMaps resolve to the same drawables as
     * the first group.
     */
    public String normalLongxiaId2 = "782";//龙虾
    public String normalKaoyuId2 = "780";//烤鱼
    public String normalYouxibiId2 = "784";//游戏币
    public String normalSevenId2 = "778";//7
    public String normalAltId = "786";
    public String normalZhuziId2 = "776";//竹子
    public String normalCardId2 = "966";//卡

    public String bonusLongxiaId2 = "970";//龙虾
    public String bonusKaoyuId2 = "972";//烤鱼
    public String bonusYouxibiId2 = "976";//游戏币
    public String bonusSevenId2 = "968";//7
    public String bonusZhuziId2 = "974";//竹子
    public String bonusCardId2 = "978";//卡

    //转盘模式：2 延迟 200ms 滚动，3 延迟 400ms 滚动
    public int mode = 1;

    /**
     * Number of times the six-image cycle repeats in the strip: 5 gives 30 rows, indices 0 to 29,
     * which covers the highest stop row of 17 + 2 in mode 3.
     */
    public int pickCount = 5;

    private RecyclerView recordList;
    private TextView infoTextView;
    private PickerAdapter pickerAdapter;

    /**
     * Item of the latest started scroll; its text is shown when the list goes idle and again by
     * reset.
     */
    private LabaojiLotteryResultList.LabaojiLotteryResultItem selectedItem;

    /**
     * Raw maps from id string to a boxed drawable resource id, compared with the strip's Integers
     * by equals.
     */
    private Map normalGiftDrawables = new HashMap<>();
    private Map bonusGiftDrawables = new HashMap<>();

    private List<Integer> pickerImageIds = new ArrayList<>();

    /**
     * scrollToItem only searches rows 0 to 17, which are the first three cycles, and needs the
     * strip to be longer than 17 rows.
     */
    private int maxScrollIndex = 17;
    /**
     * Row height in dp used to turn a row count into a pixel scroll distance.
     */
    private int itemHeightDp = 60;
    /**
     * Row index the view last scrolled to, in strip numbering; centerCurrentPosition rewrites it
     * before each scroll.
     */
    private int currentPosition = 0;

    /**
     * Created on the thread that builds the view, so posted scrolls run on that thread and reset
     * can cancel any still pending.
     */
    private Handler handler = new Handler();

    public LabaojiPickerView(Context context) {
        super(context);
        init();
    }

    public LabaojiPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabaojiPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LabaojiPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by every constructor; inflates the layout, sets up the vertical list, and fills the
     * maps and the strip.
     */
    public void init() {
        inflate(getContext(), R.layout.room_layout_labaoji_picker, this);

        recordList = (RecyclerView) findViewById(R.id.rv_luck_draw_image_list);
        recordList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        pickerAdapter = new PickerAdapter();
        recordList.setAdapter(pickerAdapter);

        initGiftMaps();
        initPickerImages();

        // Runs after initPickerImages so the adapter receives the full 30-row strip.
        pickerAdapter.setNewData(pickerImageIds);
    }

    private void initGiftMaps() {
        normalGiftDrawables.put(normalLongxiaId, R.drawable.iv_gift_longxia);
        normalGiftDrawables.put(normalKaoyuId, R.drawable.iv_gift_kaoyu);
        normalGiftDrawables.put(normalYouxibiId, R.drawable.iv_gift_youxibi);
        normalGiftDrawables.put(normalSevenId, R.drawable.iv_gift_7);
        normalGiftDrawables.put(normalZhuziId, R.drawable.iv_gift_zhuzi);
        normalGiftDrawables.put(normalCardId, R.drawable.iv_gift_card);

        bonusGiftDrawables.put(bonusLongxiaId, R.drawable.iv_gift_longxia);
        bonusGiftDrawables.put(bonusKaoyuId, R.drawable.iv_gift_kaoyu);
        bonusGiftDrawables.put(bonusYouxibiId, R.drawable.iv_gift_youxibi);
        bonusGiftDrawables.put(bonusSevenId, R.drawable.iv_gift_7);
        bonusGiftDrawables.put(bonusZhuziId, R.drawable.iv_gift_zhuzi);
        bonusGiftDrawables.put(bonusCardId, R.drawable.iv_gift_card);

        // The second id group maps to the same six drawables, so ids from either group find the
        // same strip rows.
        normalGiftDrawables.put(normalSevenId2, R.drawable.iv_gift_7);
        normalGiftDrawables.put(normalZhuziId2, R.drawable.iv_gift_zhuzi);
        normalGiftDrawables.put(normalYouxibiId2, R.drawable.iv_gift_youxibi);
        normalGiftDrawables.put(normalLongxiaId2, R.drawable.iv_gift_longxia);
        normalGiftDrawables.put(normalKaoyuId2, R.drawable.iv_gift_kaoyu);
        normalGiftDrawables.put(normalCardId2, R.drawable.iv_gift_card);

        bonusGiftDrawables.put(bonusSevenId2, R.drawable.iv_gift_7);
        bonusGiftDrawables.put(bonusZhuziId2, R.drawable.iv_gift_zhuzi);
        bonusGiftDrawables.put(bonusYouxibiId2, R.drawable.iv_gift_youxibi);
        bonusGiftDrawables.put(bonusLongxiaId2, R.drawable.iv_gift_longxia);
        bonusGiftDrawables.put(bonusKaoyuId2, R.drawable.iv_gift_kaoyu);
        bonusGiftDrawables.put(bonusCardId2, R.drawable.iv_gift_card);
    }

    /**
     * Builds the strip as the cycle zhuzi, 7, youxibi, longxia, kaoyu, card repeated pickCount
     * times, so image k sits at rows k, k+6, k+12 and so on.
     */
    private void initPickerImages() {
        for (int i = 0; i < pickCount; ++i) {
            pickerImageIds.add(R.drawable.iv_gift_zhuzi);
            pickerImageIds.add(R.drawable.iv_gift_7);
            pickerImageIds.add(R.drawable.iv_gift_youxibi);
            pickerImageIds.add(R.drawable.iv_gift_longxia);
            pickerImageIds.add(R.drawable.iv_gift_kaoyu);
            pickerImageIds.add(R.drawable.iv_gift_card);
        }
    }

    public void bindInfoText(TextView textView) {
        infoTextView = textView;

        // Each call adds another listener; the text is written when a smooth scroll settles, using
        // the selectedItem set just before that scroll began.
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && selectedItem != null && infoTextView != null) {
                    // For name A, num 3 and unit B this shows "A  x3B".
                    infoTextView.setText(selectedItem.name + "  x" + selectedItem.num + selectedItem.unit);
                }
            }
        });
    }

    public void reset() {
        // Drops any scroll still waiting out its mode delay, then jumps without animation to the
        // first row.
        handler.removeCallbacksAndMessages(null);
        recordList.scrollToPosition(0);
        currentPosition = 0;

        if (selectedItem != null && infoTextView != null) {
            infoTextView.setText(selectedItem.name + "  x" + selectedItem.num + selectedItem.unit);
        }
    }

    /**
     * True when id is a key in either map; an id absent from both returns false.
     */
    public boolean containsGiftId(String id) {
        return normalGiftDrawables.get(id) != null || bonusGiftDrawables.get(id) != null;
    }

    /**
     * After the mode delay, finds the matching row i and smooth-scrolls so that row i - 1 becomes
     * currentPosition; e.g. from row 0 to longxia (rows 3, 9, 15) i is 15, so the list scrolls 14
     * rows of 60dp and currentPosition becomes 14.
     */
    public void scrollToItem(final LabaojiLotteryResultList.LabaojiLotteryResultItem item) {
        long delay = 0;
        if (2 == mode) {
            delay = 200;
        } else if (3 == mode) {
            delay = 400;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The backward search below reads rows up to maxScrollIndex, so the strip must
                    // reach that far.
                    if (pickerImageIds.size() > maxScrollIndex) {
                        Object giftId = normalGiftDrawables.get(item.id);
                        // A bonus id's drawable takes priority over a regular one; an id in
                        // neither map causes no scroll.
                        if (bonusGiftDrawables.get(item.id) != null) {
                            giftId = bonusGiftDrawables.get(item.id);
                        }

                        if (giftId != null) {
                            // Searching down from 17 picks the match in the third cycle (rows 12
                            // to 17), which gives a long spin.
                            for (int i = maxScrollIndex; i >= 0; --i) {
                                if (giftId.equals(pickerImageIds.get(i))) {
                                    // In mode 3 a bonus prize stops two rows further down, e.g.
                                    // row 15 becomes row 17.
                                    if (3 == mode && bonusGiftDrawables.get(item.id) != null) {
                                        i += 2;
                                    }
                                    centerCurrentPosition();

                                    selectedItem = item;
                                    // Distance is measured from the rewound position: after the
                                    // example above, row 14 (youxibi) rewinds to row 2, so a stop
                                    // on the 7 at row 13 scrolls 13 - 1 - 2 = 10 rows.
                                    int scrollY = DisplayUtils.dip2px(getContext(), itemHeightDp) * (i - 1 - currentPosition);
                                    recordList.smoothScrollBy(0, scrollY, new AccelerateDecelerateInterpolator());
                                    currentPosition = i - 1;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, delay);
    }

    /**
     * Like scrollToItem, but the caller gives the target row directly, and the stored position
     * becomes that row itself, with no one-row offset.
     */
    public void scrollToItemPosition(final LabaojiLotteryResultList.LabaojiLotteryResultItem item, final int position) {
        long delay = 0;
        if (2 == mode) {
            delay = 200;
        } else if (3 == mode) {
            delay = 400;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    centerCurrentPosition();

                    // Only forward scrolls happen; a target at or before the rewound row leaves
                    // both the list and selectedItem unchanged.
                    if (position > currentPosition) {
                        selectedItem = item;
                        int scrollY = DisplayUtils.dip2px(getContext(), itemHeightDp) * (position - currentPosition);
                        recordList.smoothScrollBy(0, scrollY, new AccelerateDecelerateInterpolator());
                        currentPosition = position;
                    }
                } catch (Exception e) {
                }
            }
        }, delay);
    }

    // 跳到与当前图片相同的第一个位置
    private void centerCurrentPosition() {
        // Rewinds currentPosition to the first row showing the same image, so the view looks
        // unchanged while the next scroll has the most rows ahead; e.g. row 14 (youxibi) jumps to
        // row 2.
        if (-1 != currentPosition && pickerImageIds.size() > currentPosition) {
            int nPickerGiftImgId = pickerImageIds.get(currentPosition);
            for (int i = 0; i < pickerImageIds.size(); ++i) {
                if (nPickerGiftImgId == pickerImageIds.get(i)) {
                    currentPosition = i;
                    recordList.scrollToPosition(currentPosition);
                    break;
                }
            }
        }
    }

}
