/*
 * Makes a ViewPager wrap around by giving it a wrapping adapter with one extra page at each end:
 * position 0 repeats the last real page and the final position repeats the first. Callers use real
 * indices; setCurrentItem adds one on the way in, and the page-change wrapper subtracts one on the
 * way out. When scrolling settles on an end copy, the listener jumps silently to the matching real
 * page. Example with 3 real pages: positions 0 to 4, real pages at 1 to 3, page 2 copied at 0 and
 * page 0 at 4.
 */
package tv.panda.hudong.list.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CycleViewPager extends ViewPager {

    private LoopPagerAdapter loopAdapter;

    public CycleViewPager(Context context) {
        super(context);
        // Installs the wrapping listener even with no caller listener, because that listener also
        // does the jump off the end copies.
        setOnPageChangeListener(null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(null);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = new LoopPagerAdapter(adapter);
        super.setAdapter(loopAdapter);
        // Starts on adapter position 1, the first real page, bypassing the index shift in the
        // override.
        super.setCurrentItem(1);
    }

    @Override
    public void setCurrentItem(int item) {
        int targetItem = item;
        int currentItem = getCurrentItem();
        // Accepts real indices from 0 to count minus 3, which is the number of real pages minus
        // one.
        if (targetItem < 0 || targetItem > loopAdapter.getCount() - 3) {
            return;
        }
        // Going from the last real page to the first, this jumps without animation to the copy of
        // the last page at 0 and then steps forward to 1, so the move looks like one page ahead.
        // With 3 pages, current 3 jumps to 0 and then scrolls to 1.
        if (targetItem == 0 && currentItem == loopAdapter.getCount() - 2) {
            super.setCurrentItem(0, false);
        } else if (targetItem == loopAdapter.getCount() - 3 && currentItem == 1) {
            super.setCurrentItem(loopAdapter.getCount() - 1, false);
        }
        super.setCurrentItem(targetItem + 1);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int targetItem = item;
        int currentItem = getCurrentItem();
        if (targetItem < 0 || targetItem > loopAdapter.getCount() - 3) {
            return;
        }
        if (targetItem == 0 && currentItem == loopAdapter.getCount() - 2) {
            super.setCurrentItem(0, false);
        } else if (targetItem == loopAdapter.getCount() - 3 && currentItem == 1) {
            super.setCurrentItem(loopAdapter.getCount() - 1, false);
        }
        super.setCurrentItem(targetItem + 1, smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(new LoopPageChangeListener(listener));
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        super.addOnPageChangeListener(new LoopPageChangeListener(listener));
    }

    // Inner class;
    private class LoopPagerAdapter extends PagerAdapter {
        private PagerAdapter wrapped;

        LoopPagerAdapter(PagerAdapter wrapped) {
            this.wrapped = wrapped;
            // Relays the wrapped adapter's change notices, so the pager recounts and refreshes its
            // pages when the caller notifies.
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    LoopPagerAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    LoopPagerAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return wrapped.getCount() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return wrapped.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the two copies to the last and first real pages. With 3 pages, position 0
            // builds page 2, position 4 builds page 0, and the others shift down by one.
            int realPosition = position;
            if (position == 0) {
                realPosition = wrapped.getCount() - 1;
            } else if (position == wrapped.getCount() + 1) {
                realPosition = 0;
            } else {
                realPosition = position - 1;
            }
            return wrapped.instantiateItem(container, realPosition);
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            return wrapped.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The raw loop position is passed on without mapping.
            wrapped.destroyItem(container, position, object);
        }

    }


    private class LoopPageChangeListener implements OnPageChangeListener {
        private int position;
        private OnPageChangeListener listener;

        LoopPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        // State:
        // SCROLL_STATE_DRAGGING
        // SCROLL_STATE_IDLE
        // SCROLL_STATE_SETTLING
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_IDLE) {
                // Settling on an end copy swaps, without animation, to the real page that shows
                // the same content.
                if (position == loopAdapter.getCount() - 1) {
                    CycleViewPager.super.setCurrentItem(1, false);
                } else if (position == 0) {
                    CycleViewPager.super.setCurrentItem(loopAdapter.getCount() - 2, false);
                }
            }
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float progressOffset, int progressOffsetPixels) {
            // Shifted by one with no wrap, so the leading copy reports -1.
            int offset_position = position - 1;
            if (listener != null) {
                listener.onPageScrolled(offset_position, progressOffset, progressOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            this.position = position;
            int realPosition = position;
            // The end copies report the real page they show: count-1 maps to 1 and 0 maps to
            // count-2, and subtracting one then gives 0 and the last real index.
            if (position == loopAdapter.getCount() - 1) {
                realPosition = 1;
            } else if (position == 0) {
                realPosition = loopAdapter.getCount() - 2;
            }
            if (listener != null) {
                listener.onPageSelected(realPosition - 1);
            }
        }
    }

}
