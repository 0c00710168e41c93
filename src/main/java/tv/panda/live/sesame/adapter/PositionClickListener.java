/*
 * Handles a tap on a category cell by moving the single selection in CategoryAdapter to the tapped
 * position and reporting that category's cname and ename to the adapter's listener.
 */
package tv.panda.live.sesame.adapter;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {

        private final CategoryAdapter adapter;

        private final int position;

        private final CategoryAdapter.ItemViewHolder itemHolder;

        private PositionClickListener(CategoryAdapter adapter, int position, CategoryAdapter.ItemViewHolder itemHolder) {
            this.adapter = adapter;
            this.position = position;
            this.itemHolder = itemHolder;
        }

        public static View.OnClickListener create(CategoryAdapter adapter, int position, CategoryAdapter.ItemViewHolder itemHolder) {
            return new PositionClickListener(adapter, position, itemHolder);
        }

        @Override
        public void onClick(View view) {
            // The old row is notified before selectedPosition changes. Its rebind runs on a later
            // layout pass, when the index already points to the new row, so the old row comes back
            // unchecked. Tapping the selected row skips this block and still reports it.
            if (adapter.selectedPosition != position) {
                itemHolder.checkBox.setChecked(true);
                if (adapter.selectedPosition != -1) {
                    adapter.notifyItemChanged(adapter.selectedPosition, 0);
                }
                adapter.selectedPosition = position;
            }
            // Bounds check, so a position outside the current list reports nothing.
            if (adapter.selectedPosition >= 0 && adapter.selectedPosition < adapter.categories.size() && adapter.listener != null) {
                adapter.listener.onCategorySelected(adapter.categories.get(adapter.selectedPosition).cname, adapter.categories.get(adapter.selectedPosition).ename);
            }
        }
    }
