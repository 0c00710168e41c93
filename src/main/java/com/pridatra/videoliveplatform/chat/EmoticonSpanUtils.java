/*
 * Turns emoticon tokens of the form "[:name]" inside chat text into image spans, matching each
 * token against an EmojiInfo whose content name equals it exactly. Static bitmaps come from one
 * static LRU cache keyed by path: paths containing "face/" are read from app assets and others
 * from the file system. When no bitmap is available, a download is started through
 * EmoticonCacheManager and that token gets no span on this pass. When the target is a
 * ChatTextView, createEmoticonSpan prefers animated GIF drawables, asset GIFs first and then
 * downloaded GIF files, before falling back to the static bitmap path.
 */
package com.pridatra.videoliveplatform.chat;

import tv.panda.live.util.BitmapLruCache;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.emoji.cache.EmoticonBitmapCallback;
import com.pridatra.videoliveplatform.emoji.cache.EmoticonCacheManager;
import tv.panda.live.emoji.view.ChatTextView;
import tv.panda.hudong.xingyan.playback.view.component.CenteredImageSpan;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.DisplayUtils;

public class EmoticonSpanUtils {
	/**
	 * One cache shared by every caller and thread; loadBitmap locks on it while reading and
	 * filling.
	 */
	private static BitmapLruCache bitmapCache = new BitmapLruCache(2 * 1024 * 1024);

	/**
	 * Matches "[:", then one or more ASCII letters, digits, underscores or CJK ideographs, then
	 * "]". For example "[:smile]" matches, while "[:a b]" does not because of the space.
	 */
	public static String emoticonRegex = "\\[:[a-zA-Z0-9_\\u4e00-\\u9fa5]+\\]";			//[:xxxx]格式

	/**
	 * Precompiled copy used only by the filter in createMatchedSpan; the other methods compile the
	 * regex on each call.
	 */
	private static Pattern emoticonPattern = Pattern.compile(emoticonRegex);

	/**
	 * Returns null for an empty path, a file that fails to decode, or an IOException; otherwise
	 * the cached or newly decoded bitmap.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		Bitmap bitmap = null;
		try {
			if (TextUtils.isEmpty(path)) {
				return bitmap;
			}
			// The lookup, the decode and the insert all happen under one lock, so two threads
			// asking for the same uncached path do not both decode it.
			synchronized (bitmapCache) {
				bitmap = bitmapCache.getBitmap(path);
				if (bitmap == null) {
					// "face/" anywhere in the path selects the assets folder rather than the file
					// system.
					if (path.contains("face/")) {
						InputStream is = context.getAssets().open(path);
						try {
							bitmap = BitmapFactory.decodeStream(is);
						} finally {
							is.close();
						}
					} else {
						// A failed file decode returns at once without caching, so the next call
						// retries the file.
						bitmap = BitmapFactory.decodeFile(path);
						if (bitmap == null) {
							return null;
						}						
					}

					bitmapCache.putBitmap(path, bitmap);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Loads the fallback emoji image from assets once, then serves it from the shared cache.
	 */
	public static Bitmap loadDefaultEmojiBitmap(Context context) {
		Bitmap bitmap = bitmapCache.getBitmap("face/emoji_default.png");
		if (bitmap == null) {
			try {
				InputStream is = context.getAssets().open("face/emoji_default.png");
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				bitmapCache.putBitmap("face/emoji_default.png", bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Line height for the view's text size, from font top to bottom. For example, top -10.5 and
	 * bottom 3.2 give ceil(13.7) = 14.
	 */
	public static int measureFontHeight(TextView tv) {
		Paint tempPaint = new Paint();
		tempPaint.setTextSize(tv.getTextSize());
		Paint.FontMetrics fm = tempPaint.getFontMetrics();
		return (int) Math.ceil(fm.bottom - fm.top);
	}



	/**
	 * Uses the first bean whose content name equals key. An exception while building it moves on
	 * to the next bean with the same name. A bean that builds a null drawable still ends the
	 * search, and the method then returns null.
	 */
	public static CenteredImageSpan createEmoticonSpan(Context context, ChatTextView chatTextView, ArrayList<EmojiInfo> emoticonBeanList, String key, int width, int height, int fontHeight) {
		CenteredImageSpan imageSpan = null;
		for (EmojiInfo bean : emoticonBeanList) {
			if (!TextUtils.isEmpty(bean.getContentName()) && bean.getContentName().equals(key)) {
				Drawable emoticonDrawable = null;
				String iconUri = bean.getIconUri();
				String gifUri = bean.getGifUri();
				try {
					// An icon path starting with "face/" means the GIF is read from assets at
					// gifUri. Like the downloaded GIF branch, it is sized to a fixed 25dp square
					// whatever width and height were passed.
					if (iconUri.startsWith("face/")) {//本地资源动图
						if (!chatTextView.isRefreshEmotion()) {
							chatTextView.setRefreshEmotion(true);
						}
						emoticonDrawable = new GifDrawable(context.getAssets(), gifUri);
						int bound = DisplayUtils.dpToPx(context, 25);
						emoticonDrawable.setBounds(0, 0, bound, bound);
					} else if (isEmoticonFileReady(context, bean)) {//网络动图
						if (!chatTextView.isRefreshEmotion()) {
							chatTextView.setRefreshEmotion(true);
						}
						emoticonDrawable = new GifDrawable(gifUri);
						int bound = DisplayUtils.dpToPx(context, 25);
						emoticonDrawable.setBounds(0, 0, bound, bound);
					} else {//静图及兜底
						emoticonDrawable = createEmoticonDrawable(context, width, height, fontHeight, bean);
					}
					if (emoticonDrawable != null) {
						imageSpan = new CenteredImageSpan(emoticonDrawable);
					}
				} catch (Exception e) {
					// 创建失败时继续查找下一个同名表情
					continue;
				}
				break;
			}
		}
		return imageSpan;
	}


	/**
	 * Returns true once any span has been set. A null emoji list ends the loop with false. A match
	 * that runs past the end of spannable returns false at once, though spans already set stay in
	 * place.
	 */
	public static boolean applyEmoticonSpans(Context context, ArrayList<EmojiInfo> emoticonBeanList, TextView tv, String content, CharSequence spannable, int width, int height) {
		boolean isEmoticonMatcher = false;
		int fontHeight = height;

		// With a WRAP_CONTENT width and a view, fontHeight comes from the view's text size;
		// otherwise the passed height is used.
		if (width == ViewGroup.LayoutParams.WRAP_CONTENT && tv != null) { // wrap_content
			fontHeight = measureFontHeight(tv);
		}
		Pattern p = Pattern.compile(emoticonRegex);
		Matcher m = p.matcher(content);
		while (m.find()) {
			if (emoticonBeanList == null) {
				break;
			}

			int start = m.start();
			int end = m.end();

			int slen = spannable.length();

			// content and spannable must line up index for index. For example, with spannable
			// length 15, a token at 16..24 makes the method return false.
			if (slen < start || slen < end)
				return false;

			String key = content.substring(start, end);

			CenteredImageSpan imageSpan = null;

			// A ChatTextView can show animated emoticons; any other view gets static bitmap spans
			// only.
			if (tv instanceof ChatTextView) {
				imageSpan = createEmoticonSpan(context,
						(ChatTextView) tv,
						emoticonBeanList,
						key,
						width,
						height,
						fontHeight);
			} else {
				imageSpan = createMatchedSpan(context, emoticonBeanList,
						key, width, height, fontHeight, false);
			}



			if (imageSpan != null) {
				// Spans are set only on SpannableStringBuilder or SpannableString; for any other
				// CharSequence nothing is attached, though the result flag is still set.
				if (spannable instanceof SpannableStringBuilder) {
					((SpannableStringBuilder)spannable).setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else if (spannable instanceof SpannableString) {
					((SpannableString)spannable).setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				isEmoticonMatcher = true;
			}
		}
		return isEmoticonMatcher;
	}

	/**
	 * Width and height are doubled first, e.g. 20 and 20 become 40 and 40, and the doubled height
	 * is also used as the font height. Any exception is swallowed and the spans built so far are
	 * returned.
	 */
	public static SpannableStringBuilder buildEmoticonText(Context context, List<EmojiInfo> emoticonList, String content, int fontwidth, int fontheight) {
		fontwidth *= 2;
		fontheight *= 2;

		int fontHeight = fontheight;
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		try {
			Pattern p = Pattern.compile(emoticonRegex);
			Matcher m = p.matcher(content);
			while (m.find()) {
				// With a null emoji list, text containing a token comes back with no spans.
				if (emoticonList == null) {
					return style;
				}
				int start = m.start();
				int end = m.end();
				String key = content.substring(start, end);
				CenteredImageSpan imageSpan = createMatchedSpan(context,
						emoticonList, key, fontwidth,
						fontheight, fontHeight, false);
				if (imageSpan != null) {
					style.setSpan(imageSpan, start, end,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
		}
		return style;
	}

	/**
	 * With filterText set, key must contain a token somewhere, because find rather than matches is
	 * used: "hi [:a]" passes, "hi" returns null. Only static bitmap drawables are built here.
	 */
	public static CenteredImageSpan createMatchedSpan(Context context, List<EmojiInfo> emoticonBeanList, String key, int width, int height, int fontHeight, boolean filterText) {
		CenteredImageSpan imageSpan = null;
		if (filterText && !emoticonPattern.matcher(key).find()) {
			return imageSpan;
		}
		for (EmojiInfo bean : emoticonBeanList) {
			if (!TextUtils.isEmpty(bean.getContentName()) && bean.getContentName().equals(key)) {
				Drawable emojiDrawable = createEmoticonDrawable(context, width, height, fontHeight, bean);
				if (emojiDrawable != null) {
					imageSpan = new CenteredImageSpan(emojiDrawable);
				}
				break;
			}
		}
		return imageSpan;
	}

	/**
	 * 将Bitmap转换成Drawable，位图不可用时触发下载
	 */
	private static Drawable createEmoticonDrawable(Context context, int width, int height, int fontHeight, EmojiInfo emoticonBean) {
		// MATCH_PARENT (-1) height means the bitmap's own height and WRAP_CONTENT (-2) means
		// fontHeight; any other value is taken as pixels. Bounds keep the bitmap's aspect ratio: a
		// 60x40 bitmap with height 20 becomes 30x20.
		Drawable emojiDrawable = null;
		Bitmap emoticonBitmap = loadBitmap(context, emoticonBean.getIconUri());
		if (null != emoticonBitmap) {
			float ratio = (float) emoticonBitmap.getWidth() / emoticonBitmap.getHeight();
			emojiDrawable = new BitmapDrawable(context.getResources(), emoticonBitmap);
			if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
				height = emojiDrawable.getIntrinsicHeight();
			} else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = fontHeight;
			}

			if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
				width = emojiDrawable.getIntrinsicWidth();
			} else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = fontHeight;
			}
			emojiDrawable.setBounds(0, 0, (int) (height * ratio), height);
		} else {
			// The span is skipped this time; the download runs in the background.
			downloadEmoticon(context, emoticonBean);
		}
		return emojiDrawable;
	}

	/**
	 * Lets other code place bitmaps into the shared cache; an empty path or a null bitmap is
	 * ignored.
	 */
	public static void cacheBitmap(String path, Bitmap bitmap) {
		if (!TextUtils.isEmpty(path) && bitmap != null) {
			bitmapCache.putBitmap(path, bitmap);
		}
	}

	/**
	 * Starts a load through EmoticonCacheManager; the callback ignores the result.
	 */
	private static void downloadEmoticon(Context context, final EmojiInfo emoticonBean) {
		EmoticonCacheManager.loadEmoticonForContext(context, emoticonBean, new EmoticonBitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
			}
		});
	}

	/**
	 * False when the bean has no GIF name. With a name but no GIF path, a download starts and
	 * false is returned. Otherwise the result is whether a file exists at the GIF path.
	 */
	public static boolean isEmoticonFileReady(Context context, EmojiInfo emoticonBean) {
		if (TextUtils.isEmpty(emoticonBean.getGifName())) {
			return false;
		}

		if (TextUtils.isEmpty(emoticonBean.getGifUri())) {
			downloadEmoticon(context, emoticonBean);
			return false;
		}
		return new File(emoticonBean.getGifUri()).exists();
	}

}
