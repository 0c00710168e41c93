/*
 * Keeps a sticker editor view, a list of sticker models and a list of plain mirror views in a
 * separate FrameLayout in step, with index i in each list meant to match the editor's child i.
 * Image stickers enter through addData, from a URL or a named drawable, and text stickers through
 * applyModel; each add appends to the editor, to stickerViews and to stickerModels. saveAll pairs
 * each model with its editor child and writes both to the sticker database, and restoreAll reads
 * the records back and re-adds them in stored order. The dialogs are built lazily on first use and
 * dismissed by release, and setContainer must be called before any sticker is added because the
 * container is used without a null check.
 */
package tv.panda.live.panda.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import imaging.core.b_2;
import imaging.core.d;
import imaging.view.IMGStickerImageView;
import imaging.view.IMGStickerTextView;
import imaging.view.IMGStickerView;
import imaging.view.IMGView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.image.ImageLoadCallback;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.dialog.StickerEntryDialog;
import tv.panda.live.panda.dialog.StickerListDialog;
import tv.panda.live.panda.dialog.TextStickerDialog;
import tv.panda.live.panda.sticker.db.StickerData;
import tv.panda.live.panda.sticker.db.StickerDbManager;
import tv.panda.live.util.DensityUtils;

public class StickerController {

    private Activity activity;
    private StickerEntryDialog stickerStore;
    private IMGView stickerView;

    private StickerListDialog imageSaveTask;
    private TextStickerDialog textSaveTask;

    /**
     * One model per added sticker, in add order; removeSticker, saveAll and applyModel's edit path
     * look it up by editor child index.
     */
    private ArrayList<StickerModel> stickerModels = new ArrayList<>();

    private FrameLayout stickerContainer;
    /**
     * Mirror views held by the container, in the same order as the models; getImageStickerView,
     * getTextStickerView and findView index it by editor position.
     */
    private List<View> stickerViews = new ArrayList<>();

    /**
     * When false, saveAll neither clears nor writes the database.
     */
    private boolean hardEncode = true;

    public StickerController(IMGView stickerView, Activity activity) {
        this.stickerView = stickerView;
        this.activity = activity;
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public void setContainer(FrameLayout container) {
        this.stickerContainer = container;
    }

    /**
     * The dialog is built once, so only the listener from the first call is attached, and later
     * listeners are ignored.
     */
    public StickerEntryDialog getDataManager(StickerEntryDialog.Listener listener) {
        if (stickerStore == null) {
            stickerStore = new StickerEntryDialog(activity);
            stickerStore.setListener(listener);
        }
        return stickerStore;
    }

    /**
     * Dismisses only dialogs that exist and are showing and detaches the editor callback; the
     * model and view lists are left as they are.
     */
    public void release() {

        if (stickerStore != null && stickerStore.isShowing()) {
            stickerStore.dismiss();
        }

        if (stickerView != null) {
            stickerView.setCallbackListener(null);
        }

        if (imageSaveTask != null && imageSaveTask.isShowing()) {
            imageSaveTask.dismiss();
        }

        if (textSaveTask != null && textSaveTask.isShowing()) {
            textSaveTask.dismiss();
        }
    }

    /**
     * Positions outside 0 to size-1 are ignored, so a stale index removes nothing.
     */
    public void removeModel(int position) {
        if (position >= 0 && position < stickerModels.size()) {
            stickerModels.remove(position);
        }
    }

    /**
     * Finds the sticker's editor child index by identity and removes the model at that index;
     * stickerViews is not touched, and a sticker that is not a child removes nothing.
     */
    public void removeSticker(imaging.core.sticker.a_2 sticker) {

        int childOff = stickerView.getChildCount();
        for (int i = 0; i < childOff; i++) {
            View child = stickerView.getChildAt(i);
            if (child == sticker) {
                removeModel(i);
                return;
            }
        }
    }

    /**
     * Looks up the mirror view by the sticker's editor position and removes it from both the
     * container and stickerViews.
     */
    public void removeStickerView(IMGStickerView imageSticker) {

        View stickerView = findView(imageSticker);
        stickerContainer.removeView(stickerView);
        stickerViews.remove(stickerView);
    }

    public void saveStickers() {

        if (imageSaveTask == null) {
            imageSaveTask = new StickerListDialog(activity);
        }

        // ArrayList.clone is a shallow copy, so later adds and removes here do not change the
        // dialog's list, but the models inside are shared.
        ArrayList<StickerModel> copyList = (ArrayList<StickerModel>) stickerModels.clone();

        imageSaveTask.setStickers(copyList);
        imageSaveTask.show();
    }

    public void applyModel(StickerModel model) {

        if (stickerStore != null && stickerStore.isShowing()) {
            stickerStore.dismiss();
        }

        // Kind 1 creates a new text sticker; any other kind edits the existing editor child at
        // model.position.
        if (model.stickerKind == 1) {

            d textInfo = StickerModelConverter.toTextInfo(model);
            IMGStickerTextView textStickerView = stickerView.a(textInfo);

            // Blank mirror text view added at the end; getTextStickerView later fills in its text,
            // colors and transform by position.
            TextView newTextView = new TextView(activity);
            newTextView.setTextSize(24);
            // 310dp in pixels, for example 930px at density 3.0.
            newTextView.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, activity.getResources().getDisplayMetrics()));
            newTextView.setTextColor(Color.BLACK);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            stickerContainer.addView(newTextView, layoutParams);
            stickerViews.add(newTextView);
            stickerModels.add(model);

            // restoreAll sets focused only on its last record, so only that sticker gets the c()
            // calls.
            if (model.focused) {
                textStickerView.c();
                stickerView.c();
            }

        } else {
            // The edit applies only when position is a current child that is a text sticker, and
            // the stored model is replaced only if that index is also inside stickerModels.
            if (model.position >= 0 && model.position < stickerView.getChildCount()) {

                View sticker = stickerView.getChildAt(model.position);
                if (sticker != null) {
                    if (sticker instanceof IMGStickerTextView) {
                        IMGStickerTextView textSticker = (IMGStickerTextView) sticker;

                        textSticker.setText(StickerModelConverter.toTextInfo(model));
                        textSticker.f();

                        if (model.position < stickerModels.size()) {
                            stickerModels.set(model.position, model);
                        }
                    }
                }
            }
        }

    }

    public int getCount() {
        return stickerModels.size();
    }

    /**
     * Builds a kind-2 model from the sticker's current text info and opens the edit dialog only
     * when the editor reports an index of 0 or more for this sticker.
     */
    public void saveText(IMGStickerTextView stickerTextView) {
        d textModel = stickerTextView.getText();

        if (textModel != null && stickerView != null) {

            StickerModel model = new StickerModel();
            model.stickerKind = 2;

            model.bold = textModel.a();
            model.textColor = textModel.g();
            model.text = textModel.f();
            model.position = stickerView.a(stickerTextView);

            if (model.position >= 0) {
                if (textSaveTask == null) {
                    textSaveTask = new TextStickerDialog(activity);
                }
                textSaveTask.setEditModel(model);
                textSaveTask.show();
            }

        }
    }

    /**
     * Children that are not IMGStickerView, and out-of-range positions, are ignored.
     */
    public void refreshSticker(int position) {
        if (position >= 0 && stickerView != null && stickerView.getChildCount() > position) {
            View sticker = stickerView.getChildAt(position);
            if (sticker instanceof IMGStickerView) {
                IMGStickerView imageSticker = (IMGStickerView) sticker;
                imageSticker.e();
            }
        }
    }

    private void loadImageSticker(final StickerData data, final boolean isPreAdd) {
        // Requests a bitmap bounded by half the screen width in both directions, for example 540
        // by 540 on a 1080px-wide screen.
        ImageLoader.getInstance().loadBitmap(Uri.parse(data.getUrl()), DensityUtils.getScreenWidth(activity) / 2, DensityUtils.getScreenWidth(activity) / 2, new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Uri uri, final Bitmap result) {

                // A bitmap with zero width or height adds nothing, so no model or mirror is
                // created for it.
                if (result.getWidth() != 0 && result.getHeight() != 0) {
                    b_2 imgModel = StickerModelConverter.toImageInfo(data);
                    imgModel.a(isPreAdd);
                    final IMGStickerImageView img = stickerView.a(imgModel, result);

                    // The mirror is sized to the bitmap's pixel size and loads the same URL at
                    // that size.
                    final SimpleDraweeView image = new SimpleDraweeView(activity);
                    stickerViews.add(image);
                    stickerContainer.addView(image);
                    image.getLayoutParams().width = result.getWidth();
                    image.getLayoutParams().height = result.getHeight();

                    ImageLoader.getInstance().displayImage(image, result.getWidth(), result.getHeight(), Uri.parse(data.getUrl()));

                    // The model is appended in the same callback as the editor sticker and the
                    // mirror, so the three lists grow together in the order the callbacks run.
                    stickerModels.add(StickerModelConverter.toStickerModel(data));

                    // restoreAll sets enabled only on its last record, so only that sticker gets
                    // the c() calls.
                    if (data.enabled) {
                        img.c();
                        stickerView.c();
                    }
                }

            }

            // Failures and cancels add nothing, so that sticker is left out of all three lists.
            @Override
            public void onFailure(Uri uri, Throwable error) {

            }

            @Override
            public void onCancel(Uri uri) {

            }
        });
    }

    private void loadResourceSticker(final StickerData data, final boolean isPreAdd) {
        // getIdentifier returns 0 when no drawable with that name exists in the app package.
        final int resID = activity.getResources().getIdentifier(data.resourceName, "drawable", activity.getPackageName());
        ImageLoader.getInstance().loadResourceBitmap(resID, new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Uri uri, Bitmap result) {
                b_2 imgModel = StickerModelConverter.toImageInfo(data);
                imgModel.a(isPreAdd);
                final IMGStickerImageView img = stickerView.a(imgModel, result);

                final SimpleDraweeView image = new SimpleDraweeView(activity);
                stickerViews.add(image);

                stickerContainer.addView(image);

                image.setImageResource(resID);
                image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                stickerModels.add(StickerModelConverter.toStickerModel(data));

                if (data.enabled) {
                    img.c();
                    stickerView.c();
                }
            }

            @Override
            public void onFailure(Uri uri, Throwable error) {

            }

            @Override
            public void onCancel(Uri uri) {

            }
        });
    }

    /**
     * Converts only content back to StickerData, not geometry, and adds it with isPreAdd false.
     */
    public void restoreModel(StickerModel model) {

        StickerData data = StickerModelConverter.toSavedModel(model);
        addData(data, false);
    }

    /**
     * A non-empty URL takes priority over a resource name; when both are empty nothing is added.
     */
    public void addData(StickerData data, boolean isPreAdd) {


        if (!TextUtils.isEmpty(data.getUrl())) {
            loadImageSticker(data, isPreAdd);
        } else if (!TextUtils.isEmpty(data.getResourceName())) {
            loadResourceSticker(data, isPreAdd);
        }

    }

    /**
     * The stored stickers are cleared before the child check, so saving with no editor children
     * leaves the database empty.
     */
    public void saveAll() {

        if (hardEncode) {
            StickerDbManager.getInstance(activity).clearStickers();
            if (stickerView != null && stickerView.getChildCount() > 0) {
                List<StickerData> datas = new ArrayList<>();
                // Model i is paired with editor child i; models past the child count, and children
                // that are not IMGStickerView, are skipped.
                for (int i = 0; i < stickerModels.size(); i++) {
                    StickerModel model = stickerModels.get(i);
                    if (i < stickerView.getChildCount()) {
                        View sticker = stickerView.getChildAt(i);
                        if (sticker != null) {
                            if (sticker instanceof IMGStickerView) {
                                StickerData data = StickerModelConverter.toSavedData(model, (IMGStickerView) sticker);
                                // A 20dp offset is added to both coordinates unless scale is
                                // exactly 1: at density 2, scale 1.5 and left 100, the saved x is
                                // 140, while at scale 1 it stays 100.
                                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
                                if (data.getScaleX() == 1) {
                                    padding = 0;
                                }
                                data.setLocationX(data.getLocationX() + padding);
                                data.setLocationY(data.getLocationY() + padding);
                                datas.add(data);
                            }
                        }

                    }
                }
                StickerDbManager.getInstance(activity).saveStickers(datas);
            }
        }
    }

    /**
     * Records are replayed in stored order: type 2 goes through applyModel and type 1 through
     * addData with isPreAdd true. Only the last record, index size-1, is marked focused or
     * enabled, so with three records only the third is.
     */
    public void restoreAll() {

        List<StickerData> datas = StickerDbManager.getInstance(activity).loadStickers();
        if (datas != null && !datas.isEmpty()) {

            int size = datas.size();
            for (int i = 0; i < size; i++) {
                StickerData data = datas.get(i);
                if (data.type == 2) {
                    // toStickerModel leaves stickerKind at its default of 1, so applyModel takes
                    // the add path here.
                    StickerModel stickerModel = StickerModelConverter.toStickerModel(data);
                    stickerModel.restoring = true;
                    stickerModel.focused = i == size - 1;
                    applyModel(stickerModel);

                } else if (data.type == 1) {
                    data.enabled = i == size - 1;
                    addData(data, true);
                }

            }
        }
    }

    /**
     * Returns null unless the mirror at the sticker's editor position is a SimpleDraweeView. The
     * view's x is frame.left + 10dp + width*(scale-1)/2: with a content width of 200, scale 1.5,
     * density 2 and left 100, that is 100 + 20 + 50 = 170; y follows the same rule.
     */
    public View getImageStickerView(Context context, IMGStickerImageView imageSticker) {

        SimpleDraweeView mView = null;
        int position = stickerView.a(imageSticker);
        if (position < stickerViews.size() && position >= 0) {
            View view = stickerViews.get(position);
            if (view instanceof SimpleDraweeView) {
                mView = (SimpleDraweeView) view;
            }
        }

        if (mView != null) {
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            mView.setScaleX(imageSticker.getScale());
            mView.setScaleY(imageSticker.getScale());

            int marginLeft = (int) (imageSticker.getContentView().getWidth() * (imageSticker.getScale() - 1) / 2);
            int marginTop = (int) (imageSticker.getContentView().getHeight() * (imageSticker.getScale() - 1) / 2);

            mView.setRotation(imageSticker.getRotation());
            mView.setX(imageSticker.getFrame().left + padding + marginLeft);
            mView.setY(imageSticker.getFrame().top + padding + marginTop);
        }
        return mView;
    }

    public TextView getTextStickerView(Context context, IMGStickerTextView textSticker) {
        int position = stickerView.a(textSticker);
        TextView textView;

        // A non-TextView at this position is replaced in the list, and a position out of range
        // appends a new view instead, which then sits at the end of the list rather than at that
        // position.
        if (position < stickerViews.size() && position >= 0) {
            View view = stickerViews.get(position);
            if (view instanceof TextView) {
                textView = (TextView) view;
            } else {
                textView = new TextView(context);
                stickerViews.set(position, textView);
            }
        } else {
            textView = new TextView(context);
            stickerViews.add(textView);
        }

        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        textView.setScaleX(textSticker.getScale());
        textView.setScaleY(textSticker.getScale());
        textView.setRotation(textSticker.getRotation());
        textView.setX(textSticker.getFrame().left + padding);
        textView.setY(textSticker.getFrame().top + padding);

        d mText = textSticker.getText();

        if (mText != null) {
            textView.setText(mText.f());
            textView.setTextColor(mText.g());
            // In background mode the background takes the text color and the text becomes black if
            // that color is white, otherwise white.
            if (mText.a()) {
                textView.setTextColor(mText.g() == Color.WHITE ? Color.BLACK : Color.WHITE);
                textView.setBackgroundColor(mText.g());
            } else {
                textView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return textView;
    }

    /**
     * Returns null when the sticker is not an editor child or has no mirror at its index.
     */
    public View findView(IMGStickerView stickerView) {
        int position = this.stickerView.a(stickerView);
        if (position >= 0 && position < stickerViews.size()) {
            return stickerViews.get(position);
        }
        return null;
    }

    public void refreshTextSticker(int position) {
        if (position >= 0 && position < stickerView.getChildCount()) {
            View sticker = stickerView.getChildAt(position);
            if (sticker instanceof IMGStickerTextView) {
                ((IMGStickerTextView) sticker).f();
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this controller's
     * list.
     */
    public List<View> getViews() {
        return stickerViews;
    }
}
