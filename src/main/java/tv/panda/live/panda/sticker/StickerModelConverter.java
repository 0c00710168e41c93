/*
 * Static mappings between the sticker model, the stored StickerData record and the editor's info
 * objects d for text and b_2 for image. toSavedData adds live geometry read from an editor
 * sticker, toSavedModel copies content only, toStickerModel reads back content and geometry, and
 * toTextInfo and toImageInfo build what the editor is given.
 */
package tv.panda.live.panda.sticker;

import android.text.TextUtils;

import imaging.core.b_2;
import imaging.core.d;
import imaging.view.IMGStickerView;
import tv.panda.live.panda.sticker.db.StickerData;

public class StickerModelConverter {

    /**
     * Type 1 copies the image fields and any other type copies the text fields. Position comes
     * from the frame's top-left corner, and one scale value fills both axes.
     */
    public static StickerData toSavedData(StickerModel model, IMGStickerView stickerView) {
        StickerData data = new StickerData();
        data.type = model.type;
        if (data.type == 1 /*image*/) {
            data.url = model.imageUrl;
            data.imageName = model.title;
            data.resourceName = model.drawableName;

        } else /*text*/ {
            data.color = model.textColor;
            data.text = model.text;
            data.bgMode = model.bold;
        }
        data.setLocationX(stickerView.getFrame().left);
        data.setLocationY(stickerView.getFrame().top);
        data.setScaleX(stickerView.getScale());
        data.setScaleY(stickerView.getScale());
        data.setRotate(stickerView.getRotation());
        return data;
    }


    /**
     * No geometry is copied, so the record keeps StickerData's defaults, and empty text, URL or
     * title are left unset.
     */
    public static StickerData toSavedModel(StickerModel model) {
        StickerData data = new StickerData();
        data.setType(model.type);

        data.setColor(model.textColor);
        data.setBgMode(model.bold);
        data.setResourceName(model.drawableName);

        if (!TextUtils.isEmpty(model.text)) data.setText(model.text);
        if (!TextUtils.isEmpty(model.imageUrl)) data.setUrl(model.imageUrl);
        if (!TextUtils.isEmpty(model.title)) data.setImageName(model.title);
        return data;
    }


    /**
     * stickerKind and position are not set, so they stay at 1 and -1; scale is taken from scaleX
     * only.
     */
    public static StickerModel toStickerModel(StickerData data) {
        StickerModel model = new StickerModel();
        model.type = data.getType();
        model.text = data.getText();
        model.textColor = data.getColor();
        model.bold = data.isBgMode();
        model.imageUrl = data.getUrl();
        model.x = data.locationX;
        model.y = data.locationY;
        model.title = data.imageName;
        model.drawableName = data.resourceName;
        model.rotation = data.getRotate();
        model.scale = data.getScaleX();
        return model;
    }

    /**
     * The d setters are overloaded, so each argument's type picks which field it sets.
     */
    public static d toTextInfo(StickerModel model) {
        d textInfo = new d();
        textInfo.a(model.text);
        textInfo.a(model.textColor);
        textInfo.a(model.bold);
        textInfo.a(model.x);
        textInfo.b(model.y);
        textInfo.d(model.rotation);
        textInfo.c(model.scale);
        textInfo.b(model.restoring);
        return textInfo;
    }

    /**
     * Built straight from the stored record, so scaleX and scaleY stay separate here, unlike in
     * the model.
     */
    public static b_2 toImageInfo(StickerData data) {
        b_2 model = new b_2();
        model.b(data.imageName);
        model.a(data.url);
        model.c(data.resourceName);
        model.a(data.locationX);
        model.b(data.locationY);
        model.c(data.scaleX);
        model.d(data.scaleY);
        model.e(data.rotate);
        return model;
    }
}
