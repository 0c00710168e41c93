/*
 * Plays full-overlay Lottie gift effects in a live room and hides itself when one ends.
 * handleMessage chooses either an animation bundled in the app assets or a downloaded effect
 * package stored under files/gifteffectpackage/<id>. For a package, it may first render configured
 * text into the package's text picture so the animation shows that text. Per-effect state such as
 * the click url, target room and cached text layer is reset when each package effect starts and is
 * read by handleTouch. handleTouch reaches into the Lottie view by reflection to find where the
 * text picture is drawn, and it opens the click url when a tap lands there. The owner must call
 * setCurrentRoomId so each effect's target room can be compared with the room being watched.
 */
package com.pridatra.videoliveplatform.room.view.player;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.userpackage.EffectDataInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsImageInfo;
import com.pridatra.videoliveplatform.preload.GiftPackagePreloader;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.utils.FileUtils;

public class LottieGiftEffectView extends FrameLayout {
    private LottieAnimationView animationView;
    private TextView bannerTextView;
    /**
     * Path of the text picture inside the package's images folder. Each package effect overwrites
     * it with a freshly rendered picture.
     */
    private String textPicFilePath;
    /**
     * Path of the untouched copy: the text picture path plus a fixed suffix. Rendering always
     * reads from this copy.
     */
    private String backupTextPicPath;
    /**
     * File name of the text picture. handleTouch matches it against the composition's image
     * assets.
     */
    private String textPicName;
    /**
     * These three fields hold the id and size of the image asset whose file is the text picture.
     * They are filled lazily on the first tap and cleared by resetState.
     */
    private int imageWidth;
    private int imageHeight;
    private String imageAssetId;
    /**
     * The click url and target room are set for each package effect. A tap opens clickUrl only
     * when targetRoomId differs from currentRoomId.
     */
    private String clickUrl;
    private String targetRoomId;
    /**
     * Starts empty and is compared, ignoring case, with each effect's target room.
     */
    private String currentRoomId = "";
    /**
     * Lottie layer that draws the text picture. It is cached once handleTouch finds it by
     * reflection and cleared for each new package effect.
     */
    private BaseLayer textLayer;
    private Paint paint = new Paint();
    /**
     * Both listener fields are kept so the previous listener can be removed before a new one is
     * added, leaving at most one listener of each kind on the animation view.
     */
    private Animator.AnimatorListener effectListener;
    private Animator.AnimatorListener assetListener;
    public LottieGiftEffectView(Context context) {
        super(context);
        initPaint();
    }

    public LottieGiftEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LottieGiftEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        animationView = (LottieAnimationView) findViewById(R.id.view_animation_view);
        // Hardware acceleration for the Lottie view is enabled only on API 23 (M) and up.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            animationView.useHardwareAcceleration(true);
        }
        bannerTextView = (TextView) findViewById(R.id.txt_lottie_banner_view);
        // Only ACTION_DOWN is examined. Returning true consumes the gesture when the tap opened
        // the click url; otherwise it passes through.
        animationView.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    return  handleTouch(event.getX(), event.getY());
                }
                return false;
            }
        });
    }

    /**
     * Clears every per-effect field and restores the default banner text size, which fitTextSize
     * may have shrunk for the previous effect. playEffect calls this before loading a new package.
     */
    private void resetState(){
        bannerTextView.setText("");
        bannerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lottie_effect_text_size));
        imageAssetId = "";
        textPicName = "";
        imageWidth  =0;
        imageHeight  =0;
        textPicFilePath  ="";
        backupTextPicPath  ="";
        clickUrl  = "";
        targetRoomId  ="";
        textLayer = null;
    }

    public void setCurrentRoomId(String roomId){
        this.currentRoomId = roomId;
    }

    /**
     * Returns true for every type 306 or basicType 15 message, whether or not anything was played,
     * so the caller treats them as consumed. Any other message returns false.
     */
    public boolean handleMessage(DMMessage message) {
        boolean played = false;
        if (message.type == 306) {
            String effectId = ((GiftDataInfo)message.data.content).getRoomEffectId();
            // Only room effect id "1" plays the bundled fireworks animation, and only on API 16
            // (Jelly Bean) and up.
            if("1".equals(effectId)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    playLottieAnimation("fireworks.json");
                }
            }
            played = true;
        } else if (message.basicType == 15) {
            // Content of any other class is ignored, yet the message still counts as played.
            if (message.data.content instanceof EffectDataInfo) {
                EffectDataInfo info = (EffectDataInfo) message.data.content;
                if(info != null){
                    // This one effect id plays a bundled asset instead of a downloaded package.
                    if(info.content.roomeffect.exid.equals("5bfe0313d3f3a9517a432e60")) {
                        playLottieAnimation("audi.json");
                    }else{
                        playEffect(info, message.type);
                    }
                }
            }
            played = true;
        }
        return played;
    }


    /**
     * Any exception thrown in this method is caught and ignored.
     */
    private void playEffect(EffectDataInfo effectDataInfo, int messageType) {
        try {
            if (animationView == null)
                return;

            String effectid = effectDataInfo.content.roomeffect.exid;
            PackageGoodsImageInfo.PackageGoodsImage imageInfo =
                    PackageGoodsImageInfo.getCurrentImageInfo(effectid);
            // Without image info for the effect id there is no package metadata, so nothing is
            // played.
            if (imageInfo == null) {
                return;
            }
            String lottieJson = getContext().getFilesDir() + "/gifteffectpackage/" + effectid + "/data.json";
            File jsonFile = new File(lottieJson);
            // If data.json has not been downloaded, a preload of the package is started and this
            // effect is skipped, not queued.
            if (!jsonFile.exists()) {
                GiftPackagePreloader.preloadGiftImage(getContext(), effectid);
                return;
            }

            // A running animation is cancelled before the per-effect state is reset.
            if(animationView.isAnimating()){
                animationView.cancelAnimation();
            }

            resetState();
            String lottieImages = getContext().getFilesDir() + "/gifteffectpackage/" + effectid + "/images/";
            this.textPicName = imageInfo.effective.textpic;
            clickUrl = effectDataInfo.content.gotoUrl;
            targetRoomId = effectDataInfo.to.roomid;

            // For message type 3307, the target room comes from to.toroom instead of to.roomid.
            if(messageType == 3307){
                targetRoomId = effectDataInfo.to.toroom;
            }

            if (!TextUtils.isEmpty(this.textPicName)) {
                this.textPicFilePath = lottieImages + imageInfo.effective.textpic;
                backupTextPicPath = textPicFilePath +"backupsTempTextpic";
                // keep an untouched copy of the text picture so each effect renders its text onto a clean image
                File backupsImageFile = new File(backupTextPicPath);
                // On first use, the package picture is copied to the backup. On later uses, the
                // backup is copied back over the picture, undoing text rendered by an earlier
                // effect.
                if(!backupsImageFile.exists()){
                    FileUtils.copyFile(new File(textPicFilePath), backupsImageFile);
                }else{
                    FileUtils.copyFile(backupsImageFile, new File(textPicFilePath));
                }
                // Rendering goes ahead only if the backup exists, either copied just now or kept
                // from before.
                if(backupsImageFile.exists()){
                    renderTextPic(backupTextPicPath, textPicFilePath, effectDataInfo, imageInfo);
                }
            }

           final File imageDir = new File(lottieImages);
           final String absolutePath = imageDir.getAbsolutePath();
            // Bitmaps for this composition are decoded from the package's images folder by asset
            // file name, so the animation draws whatever file sits at the text picture path.
            animationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return BitmapFactory.decodeFile(absolutePath + File.separator + asset.getFileName(), new BitmapFactory.Options());
                }
            });

            FileInputStream fis = new FileInputStream(jsonFile);
            // The composition is built asynchronously, and playback starts in the callback.
            LottieComposition.Factory.fromInputStream(fis, new OnCompositionLoadedListener() {
                @Override public void onCompositionLoaded(LottieComposition composition) {
                    try {
                        if(composition != null){
                            animationView.setComposition(composition);
                            animationView.playAnimation();
                            // In its target room the effect repeats effectLoop - 1 times; for
                            // example, effectLoop 3 gives three plays in all. In any other room it
                            // plays once.
                            if(targetRoomId.equalsIgnoreCase(currentRoomId)){
                                animationView.setRepeatCount(effectDataInfo.content.effectLoop - 1);
                            }else{
                                animationView.setRepeatCount(0);
                            }

                            if(effectListener != null){
                                animationView.removeAnimatorListener(effectListener);
                            }
                            // Shows this view when the animation starts and hides it when the
                            // animation ends, so the overlay covers the screen only while an
                            // effect plays.
                            effectListener = new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    if(getVisibility() == GONE){
                                        setVisibility(VISIBLE);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if(getVisibility() == VISIBLE){
                                        setVisibility(GONE);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            };
                            animationView.addAnimatorListener(effectListener);
                        }
                    }catch (Exception E){
                        E.printStackTrace();
                        // A failure while applying the composition hides the overlay.
                        setVisibility(GONE);
                    }
                }
            });
        }catch (Exception e){

        }

    }

    /**
     * Builds the banner text from the picture's text list, sizes the banner TextView to the
     * picture and shrinks the font to fit. It then draws the picture and the text into a new
     * bitmap and writes that bitmap to toFile as a PNG. It reads fromFile and writes toFile so the
     * source stays untouched. If the picture fails to decode, nothing is rendered.
     */
    public void renderTextPic(final String fromFile, final String toFile, EffectDataInfo effectDataInfo, PackageGoodsImageInfo.PackageGoodsImage imageInfo){
        try {
            final Bitmap fromBitmap = BitmapFactory.decodeFile(fromFile);
            if(fromBitmap != null){
                LinearLayout.LayoutParams lpTxt = (LinearLayout.LayoutParams) bannerTextView.getLayoutParams();
                lpTxt.width = fromBitmap.getWidth();
                lpTxt.height = fromBitmap.getHeight();
                bannerTextView.setLayoutParams(lpTxt);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                for (PackageGoodsImageInfo.Text text : imageInfo.effective.textList) {
                    // A localText entry uses its own content, cut to maxSize, in its own color. A
                    // bad color string makes Color.parseColor throw, and the outer catch then
                    // aborts the whole render.
                    if ("localText".equals(text.type)) {
                        SpannableString spanStr = new SpannableString(truncateText(text.content, text.maxSize));
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(text.color));
                        spanStr.setSpan(colorSpan, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spanStr);
                    } else if ("remoteText".equals(text.type)) {
                        try {
                            String strText = "";
                            Object confvalue = effectDataInfo.content.conf.get(text.content);
                            if (confvalue != null) {
                                strText = confvalue.toString();
                            }
                            if (!TextUtils.isEmpty(strText)) {
                                SpannableString spanStr = new SpannableString(truncateText(strText, text.maxSize));
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(text.color));
                                spanStr.setSpan(colorSpan, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(spanStr);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }

                bannerTextView.setText(builder);
                // Shrinking starts from the current text size, which resetState restored to the
                // default.
                fitTextSize(fromBitmap.getWidth());

                final Bitmap toBitmap = Bitmap.createBitmap(fromBitmap.getWidth(), fromBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                if (toBitmap != null) {
                    final Canvas canvas = new Canvas(toBitmap);
                    // The source picture fills the new ARGB_8888 bitmap first, and the text view
                    // is drawn over it after a 5 ms delay on the main handler.
                    canvas.drawBitmap(fromBitmap, 0, 0, paint);
                    // draw the text view over the picture once it has been laid out
                    SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                bannerTextView.draw(canvas);
                                FileOutputStream out = new FileOutputStream(toFile);
                                try {
                                    // PNG is lossless, so the quality value 90 has no effect.
                                    toBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                                } finally {
                                    out.close();
                                }
                                // The bitmap is freed once it has been written, because the canvas
                                // is not drawn on again.
                                if (null != toBitmap && !toBitmap.isRecycled()) {
                                    toBitmap.recycle();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Splits the banner text on newlines. For each line, it lowers the shared text size by 2 px
     * while that line measures wider than the given width, at most 15 steps per line. The size
     * only ever falls, so a later line starts from what earlier lines needed; for example, a 40 px
     * size can end at 10 px after 15 steps.
     */
    private void fitTextSize(int textViewWidth) {
        try {
            String[] values = bannerTextView.getText().toString().split("\\n");
            for (int i = 0; i < values.length; i++) {
                for (int cycletimes = 0; cycletimes < 15; cycletimes++) {
                    float tempTextViewWidth = bannerTextView.getPaint().measureText(values[i]);
                    if (tempTextViewWidth > textViewWidth) {
                        int textSize = (int) bannerTextView.getTextSize();
                        textSize = textSize - 2;
                        bannerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    } else {
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // follows a path of declared field names on obj via reflection
    private Object findFieldValue(List<String> keys, Object obj){
        Object returnObj = new Object();
        try {
            Field [] fields = obj.getClass().getDeclaredFields();
            for(Field field : fields){
                String strValue = field.getName();
                for(int i = 0; i<keys.size(); i++) {
                    String strKey = keys.get(i);
                    if (!TextUtils.isEmpty(strKey) && strValue.equals(strKey)) {
                        if (1 == keys.size()) {
                            field.setAccessible(true);
                            returnObj = field.get(obj);
                            return returnObj;
                        } else if (keys.size() > i + 1) {
                            field.setAccessible(true);
                            returnObj = findFieldValue(keys.subList(i + 1, keys.size()), field.get(obj));
                            return returnObj;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return returnObj;
    }

    // same as findFieldValue, but also searches fields declared in superclasses
    private Object findInheritedFieldValue(List<String> keys, Object obj){
        Object returnObj = new Object();
        try {
            List<Field> fieldList = new ArrayList<Field>() ;
            Class tempClass = obj.getClass() ;
            while (tempClass != null) {
                fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
                tempClass = tempClass.getSuperclass();

            }
            for(Field field : fieldList){
                String strValue = field.getName();
                for(int i = 0; i<keys.size(); i++) {
                    String strKey = keys.get(i);
                    if (!TextUtils.isEmpty(strKey) && strValue.equals(strKey)) {
                        if (1 == keys.size()) {
                            field.setAccessible(true);
                            returnObj = field.get(obj);
                            return returnObj;
                        } else if (keys.size() > i + 1) {
                            field.setAccessible(true);
                            returnObj = findInheritedFieldValue(keys.subList(i + 1, keys.size()), field.get(obj));
                            return returnObj;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return returnObj;
    }

    /**
     * A tap acts only when the effect has a click url and targets a room other than the current
     * one. It returns true only when the url was opened.
     */
    private boolean handleTouch(float pointX, float pointY){
        boolean clickReturn = false;
        if (TextUtils.isEmpty(clickUrl)){
            return  clickReturn;
        }

        if(targetRoomId.equalsIgnoreCase(currentRoomId)){
            return  clickReturn;
        }

        try {
            float density = getContext().getResources().getDisplayMetrics().density;
            // The text picture's asset id and size are looked up from the composition once per
            // effect. If several assets share the file name, the last one iterated wins.
            if (TextUtils.isEmpty(imageAssetId)) {
                LottieComposition composition = animationView.getComposition();
                if (composition != null) {
                    Map<String, LottieImageAsset> imageMap = composition.getImages();
                    for (String key : imageMap.keySet()) {
                        LottieImageAsset imageAsset = imageMap.get(key);
                        if (imageAsset != null && imageAsset.getFileName().equals(this.textPicName)) {
                            imageAssetId = imageAsset.getId();
                            imageWidth = imageAsset.getWidth();
                            imageHeight = imageAsset.getHeight();
                        }
                    }
                }
            }
            // Reads the view's lottieDrawable, then its compositionLayer, then that layer's layers
            // list by reflection. If any of these names is not found, the cast fails and the catch
            // returns false.
            List<BaseLayer> layers = (List<BaseLayer>) findFieldValue(Arrays.asList("lottieDrawable.compositionLayer.layers".split("\\.")), animationView);
            if (!TextUtils.isEmpty(imageAssetId) && textLayer==null && layers != null) {
                for (int i = 0; i < layers.size(); i++) {
                    BaseLayer baseLayer = layers.get(i);
                    if (baseLayer != null) {
                        // A layer is the text layer when its model's refId equals the text
                        // picture's asset id.
                        String refId = (String)findInheritedFieldValue(Arrays.asList("layerModel.refId".split("\\.")), baseLayer);
                        if(imageAssetId.equals(refId)){
                            textLayer = baseLayer;
                            break;
                        }
                    }
                }
            }

            if(textLayer != null){
                // The layer's matrix maps the asset rectangle, its size multiplied by display
                // density, into view coordinates.
                Matrix matrix = (Matrix) findInheritedFieldValue(Arrays.asList("matrix".split("\\.")), textLayer);
                if(matrix != null){
                    RectF rectf = new RectF();
                    rectf.set(0, 0, imageWidth *density, imageHeight * density);
                    matrix.mapRect(rectf);

                    // The hit area is widened by 15 px on each side and extended 30 px downward;
                    // for example, a mapped span of 100 to 300 becomes 85 to 315.
                    rectf.left = rectf.left - 15;
                    rectf.right = rectf.right+15;
                    rectf.bottom = rectf.bottom+30;
                    if(rectf.contains(pointX, pointY)){
                        // The context is cast to Activity, so this view must be created with an
                        // Activity context.
                        LiveRoomNavigator.openWebPage(((Activity)getContext()), clickUrl,"");
                        return true;
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return clickReturn;
    }

    /**
     * When content is longer than maxSize, keeps maxSize - 1 characters and appends "..."; for
     * example, "abcdefgh" with maxSize 5 gives "abcd...". A maxSize of 1 or less turns the cut
     * off.
     */
    private String truncateText(String content, int maxSize){
        String strValue = content;

        if(maxSize > 1 && content.length() > maxSize){
            strValue =strValue.substring( 0 , maxSize - 1) + "...";
        }
        return strValue;
    }

    private void playLottieAnimation(String assetAnimationName){
        try {
            if (animationView != null) {
                // Removes the package image delegate and points image lookup at the assets images/
                // folder, so bundled animations find their own pictures.
                animationView.setImageAssetDelegate(null);
                animationView.setImageAssetsFolder("images/");
                if(animationView.isAnimating()){
                    animationView.cancelAnimation();
                }

                // The view is shown before playback here, not in a start callback as playEffect
                // does.
                if(getVisibility() == GONE){
                    setVisibility(VISIBLE);
                }
                animationView.setAnimation(assetAnimationName, LottieAnimationView.CacheStrategy.Weak);
                animationView.playAnimation();
                // A repeat count of 0 means the animation plays once, and the listener below hides
                // the view when it ends.
                animationView.setRepeatCount(0);
                if(assetListener != null){
                    animationView.removeAnimatorListener(assetListener);
                }
                assetListener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(getVisibility() == VISIBLE){
                            setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                };
                animationView.addAnimatorListener(assetListener);
            }
        }catch (Exception E){
            E.printStackTrace();
            // A failure while loading or starting the bundled animation hides the overlay.
            setVisibility(GONE);
        }
    }
}
