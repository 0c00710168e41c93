package imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for the sticker editor's image sticker (imaging.view.IMGStickerImageView; the editor
 * library is not served): a sticker showing one bitmap.
 */
public class IMGStickerImageView extends IMGStickerView {

    public IMGStickerImageView(Context context, Bitmap bitmap) {
        super(context);
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        setContentView(image);
    }
}
