/*
 * Supplies a placeholder ViewHolder whose item view is a bare View built from the parent's
 * context, with no layout inflation or binding.
 */
package tv.panda.hudong.list.card;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

	public EmptyViewHolder(View itemView) {
		super(itemView);
	}

	public static EmptyViewHolder create(@NonNull ViewGroup parent) {
		View view = new View(parent.getContext());
		return new EmptyViewHolder(view);
	}

}
