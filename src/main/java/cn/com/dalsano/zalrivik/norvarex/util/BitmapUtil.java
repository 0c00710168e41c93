/*
 * Loads drawables from the app's resources, by resource id or by a name that
 * ResourceUtil.getResourceId turns into an id. getBitmap builds on getImg.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.com.norvarex.common.utils.ResourceUtil;

public class BitmapUtil {
	public static BitmapDrawable getImg(Context context, String filename){
		// The cast throws ClassCastException when the named resource is not a bitmap drawable,
		// such as a shape or vector.
		return  (BitmapDrawable) context.getResources().getDrawable(ResourceUtil.getResourceId(context, filename));
	}

	public static Drawable getDrawable(Context context,String fileName){
		return  context.getResources().getDrawable(ResourceUtil.getResourceId(context, fileName));
	}

	public static Drawable getDrawable(Context context,int resId){
		return  context.getResources().getDrawable(resId);
	}


	public static Bitmap getBitmap(Context context,String fileName){
		// Inherits getImg's cast, so it works only for bitmap resources.
		return getImg(context,fileName).getBitmap();
	}
}
