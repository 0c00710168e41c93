/*
 * Maps an animation code given at construction to the matching PicDefaultView subclass, creating a
 * new view on each createPicView call.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;

public class PicViewFactory {

    /**
     * The code is fixed for the factory's lifetime; a different kind of view needs another
     * factory.
     */
    public PicViewFactory(int animation) {
        this.animation = animation;
    }

    private int animation;

    public PicDefaultView createPicView(Context context) {
        PicDefaultView imgView = null;
        // Codes 0 through 9 each pick one class, with 0 the plain PicDefaultView; any other code
        // matches no case, so imgView stays null and the caller gets null.
        switch (animation) {
            case 0:
                imgView = new PicDefaultView(context);
                break;
            case 1:
                imgView = new PicFadeInView(context);
                break;
            case 2:
                imgView = new PicEnlargeView(context);
                break;
            case 3:
                imgView = new PicFlopView(context);
                break;
            case 4:
                imgView = new PicBreathView(context);
                break;
            case 5:
                imgView = new PicBounceView(context);
                break;
            case 6:
                imgView = new PicKnifeLightView(context);
                break;
            case 7:
                imgView = new PicSwapView(context);
                break;
            case 8:
                imgView = new PicRippleView(context);
                break;
            case 9:
                imgView = new PicWaveView(context);
                break;
        }
        return imgView;
    }

}
