package tv.panda.uikit.views.decoration;

/**
 * The same as {@link SpaceItemDecoration}.
 */
public class SpacingItemDecoration extends SpaceItemDecoration {

    public SpacingItemDecoration(int space) {
        super(space);
    }
}
