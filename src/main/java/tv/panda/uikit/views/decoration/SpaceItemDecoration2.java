package tv.panda.uikit.views.decoration;

/**
 * The same as {@link SpaceItemDecoration}.
 */
public class SpaceItemDecoration2 extends SpaceItemDecoration {

    public SpaceItemDecoration2(int space) {
        super(space);
    }
}
