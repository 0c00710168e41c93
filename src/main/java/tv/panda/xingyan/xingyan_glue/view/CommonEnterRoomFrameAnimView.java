/*
 * Plays entrance frame animations from PNG files cached on disk, chosen by id from the ParcelInfo
 * list given to setParcelInfos. For an id, the matching parcel's Android icon URL names the cache
 * directory, and its effect control gives the frame ranges and the repeat count handed to
 * playFrames. Without a list, or for an unknown id, the lookups return null, so hasFrames is
 * false.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.panda.xingyan.xingyan_glue.model.ParcelInfo;

/**
 * 通用进场动画
 * 
 */
public class CommonEnterRoomFrameAnimView extends FrameAnimBaseView {
	
	private List<ParcelInfo> parcelInfos;

	public CommonEnterRoomFrameAnimView(Context context) {
		super(context);
	}

	public CommonEnterRoomFrameAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonEnterRoomFrameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setFiles(String defaultIconId) {
		File[] files = getFrameFiles(defaultIconId);
		int repeatCount = getRepeatCount(defaultIconId);
		playFrames(files, repeatCount);
	}

	public boolean hasFrames(String defaultIconId) {
		File[] files = getFrameFiles(defaultIconId);
		return files != null && files.length > 0;
	}
	
	public void setParcelInfos(List<ParcelInfo> list) {
		parcelInfos = list;
	}
	
	/**
	 * Returns 0 when there is no effect control or its repeat value is not a number.
	 */
	int getRepeatCount(String defaultIconId) {
		int repeat = 0;
		ParcelInfo.EffectControl effectControl = findEffectControl(defaultIconId);
		if (effectControl != null) {
			try {
				repeat = Integer.parseInt(effectControl.repeat);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return repeat;
	}
	
	File[] getFrameFiles(String defaultId) {
		File[] result = null;
		// Returns null when the id, icon, URL or directory is missing. It returns an empty array
		// when the directory exists but no frame entry parses. hasFrames treats both cases as no
		// frames.
		if (!TextUtils.isEmpty(defaultId)) {
			ParcelInfo.Icon.Android android = findAndroidIcon(defaultId);
			if (android != null) {
				String sourceUrl = android.source_enter_app;
				if (!TextUtils.isEmpty(sourceUrl)) {
					String savePath = getGiftCachePath(sourceUrl);
					File root = new File(savePath);
					if (root.exists() && root.isDirectory()) {
						List<File> list = new ArrayList<File>();
						ParcelInfo.EffectControl effectControl = findEffectControl(defaultId);
						if (effectControl != null) {
							if (effectControl.frames != null) {
								for (ParcelInfo.EffectControl.Frame frame : effectControl.frames) {
									if (frame != null) {
										int repeat, start, end;
										try {
											// Example: repeat "2", start "1", end "3" appends
											// 1.png, 2.png, 3.png twice. An entry with any
											// non-numeric field is skipped, and file existence is
											// not checked.
											repeat = Integer.parseInt(frame.repeat);
											start = Integer.parseInt(frame.start);
											end = Integer.parseInt(frame.end);
										} catch (NumberFormatException e) {
											continue;
										}
										for (int i = 0; i < repeat; i++) {
											for (int j = start; j <= end; j++) {
												String name = j + ".png";
												File file = new File(root, name);
												list.add(file);
											}
										}
									}
								}
							}
						}
						File[] fs = new File[list.size()];
						list.toArray(fs);
						result = fs;
					}
				}
			}
		}
		return result;
	}
	
	private ParcelInfo.Icon.Android findAndroidIcon(String defaultId) {
		if (parcelInfos != null && !TextUtils.isEmpty(defaultId)) {
			for (ParcelInfo parcelInfo : parcelInfos) {
				// The first parcel whose id matches is used, even if it has no icon.
				if (defaultId.equals(parcelInfo.id)) {
					ParcelInfo.Icon icon = parcelInfo.icon;
					if (icon != null) {
						return icon.android;
					}
				}
			}
		}
		return null;
	}
	
	private ParcelInfo.EffectControl findEffectControl(String defaultId) {
		if (parcelInfos != null && !TextUtils.isEmpty(defaultId)) {
			for (ParcelInfo parcelInfo : parcelInfos) {
				if (defaultId.equals(parcelInfo.id)) {
					return parcelInfo.effect_control;
				}
			}
		}
		return null;
	}
	
	private String getGiftCachePath(String url) {
		// Example: a URL ending in /abc.zip maps to <cacheDir>/xy/gifts/abc.
		String cacheDir = getContext().getCacheDir().getAbsolutePath();
		cacheDir += "/xy/gifts/";
		String fileName = getFileName(url);
		fileName = stripExtension(fileName);
		String localPath = cacheDir + fileName;
		return localPath;
	}
	
	private String getFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		} else {
			// With no slash, lastIndexOf gives -1 and the whole URL is used as the name.
			int position = url.lastIndexOf("/");
			return url.substring(position + 1);
		}
	}
	
	private String stripExtension(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return "";
		} else {
			int position = fileName.lastIndexOf(".");
			// Only the last extension is removed, so a.b.zip becomes a.b.
			return position < 0 ? fileName : fileName.substring(0, position);
		}
	}

}
