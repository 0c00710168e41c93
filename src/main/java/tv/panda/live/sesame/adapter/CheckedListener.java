/*
 * Recolors a category checkbox whenever its checked state changes: white when checked and black
 * when not, matching the colors set in CategoryAdapter.onBindViewHolder.
 */
package tv.panda.live.sesame.adapter;

import android.widget.CompoundButton;

final class CheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final CategoryAdapter.ItemViewHolder itemHolder;

    /**
     * Holds the view holder so the color is applied to that holder's checkbox.
     */
    private CheckedListener(CategoryAdapter.ItemViewHolder itemHolder) {
        this.itemHolder = itemHolder;
    }

    public static CompoundButton.OnCheckedChangeListener create(CategoryAdapter.ItemViewHolder itemHolder) {
        return new CheckedListener(itemHolder);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            itemHolder.checkBox.setTextColor(0xffffffff);
        } else {
            itemHolder.checkBox.setTextColor(0xff000000);
        }
    }
}
