/*
 * Maps an integer animation code, fixed at construction, to the matching tag view subclass, and
 * createTagView builds a new view on each call.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;

public class PicTagViewFactory {
    /**
     * Code 0 selects the default view; the constructor always overwrites this initial value.
     */
    private int animation = 0;

    public PicTagViewFactory(int animation) {
        this.animation = animation;
    }

    public PicBaseTagView createTagView(Context context) {
        // Codes 0 to 9 each pick one class. Any other code falls through to the default branch, so
        // the caller receives null.
        PicBaseTagView tagView = null;
        switch (animation) {
            case 0:
                tagView = new PicDefaultTagView(context);
                break;
            case 1:
                tagView = new PicFadeInOutAnimationTagView(context);
                break;
            case 2:
                tagView = new PicEnlargeAnimationTagView(context);
                break;
            case 3:
                tagView = new PicFlopAnimationTagView(context);
                break;
            case 4:
                tagView = new PicBreathAnimationTagView(context);
                break;
            case 5:
                tagView = new PicBounceAnimationTagView(context);
                break;
            case 6:
                tagView = new PicKnifeLightAnimationTagView(context);
                break;
            case 7:
                tagView = new PicSwapAnimationTagView(context);
                break;
            case 8:  // 水波纹
                tagView = new PicRippleAnimationTagView(context);
                break;
            case 9:
                tagView = new PicWaveAnimationTagView(context);
                break;
            default:
                break;
        }
        return tagView;
    }
}
