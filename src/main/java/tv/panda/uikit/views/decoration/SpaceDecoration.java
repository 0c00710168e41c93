package tv.panda.uikit.views.decoration;

/**
 * Space between rows ({@link SpaceItemDecoration}); with the flags also before the first row
 * and after the last.
 */
public class SpaceDecoration extends SpaceItemDecoration {

    private final boolean spaceBeforeFirst;
    private final boolean spaceAfterLast;

    public SpaceDecoration(int space) {
        this(space, false, false);
    }

    public SpaceDecoration(int space, boolean spaceBeforeFirst, boolean spaceAfterLast) {
        super(space);
        this.spaceBeforeFirst = spaceBeforeFirst;
        this.spaceAfterLast = spaceAfterLast;
    }

    @Override
    public void getItemOffsets(android.graphics.Rect outRect, android.view.View view,
                               android.support.v7.widget.RecyclerView parent,
                               android.support.v7.widget.RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0 && spaceBeforeFirst) {
            outRect.top = space;
        }
        if (position == state.getItemCount() - 1 && spaceAfterLast) {
            outRect.bottom = space;
        }
    }
}
