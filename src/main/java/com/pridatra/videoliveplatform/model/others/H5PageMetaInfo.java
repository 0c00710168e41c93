/*
 * Reads a msgType list of integers into a sorted int array so contains can test membership with a
 * binary search. merge joins another instance's array and re-sorts it, and the nested Gson adapter
 * builds instances through read.
 */
package com.pridatra.videoliveplatform.model.others;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(H5PageMetaInfo.H5PageMetaInfoJsonAdapter.class)
public class H5PageMetaInfo implements IDataInfo {
	/**
	 * Kept sorted and never null once read or merged, which contains relies on.
	 */
	public int[] msgType = new int[0];

	@Override
	public void read(com.google.gson.stream.JsonReader reader) throws Exception {
		reader.beginObject();
		while (reader.hasNext()) {
			String strName = reader.nextName();
			// A null msgType is skipped, leaving the array as it was.
			if ("msgType".equals(strName) && reader.peek() != JsonToken.NULL) {
				List<Integer> list = new ArrayList<>(2);
				reader.beginArray();
				while (reader.hasNext()) {
					try {
						// Elements that can't be read as an int, such as "x" or 1.5, are skipped
						// instead of failing the whole list.
						int value = reader.nextInt();
						list.add(value);
					} catch (NumberFormatException e) {
						reader.skipValue();
					}
				}
				reader.endArray();
				msgType = toSortedIntArray(list);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	/**
	 * Duplicates are kept: [1,3] merged with [2,3] gives [1,2,3,3].
	 */
	public void merge(H5PageMetaInfo info) {
		msgType = concat(msgType, info.msgType);
		Arrays.sort(msgType);
	}

	public static int[] concat(int[] first, int[] second) {
		int[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Only correct on a sorted array; a null array yields false.
	 */
	public static boolean contains(int[] a, int key) {
		return a != null && (Arrays.binarySearch(a, key) >= 0);
	}

	public static int[] toSortedIntArray(List<Integer> list) {
		int[] ret = new int[list.size()];
		int i = 0;
		for (Integer e : list) {
			ret[i++] = e;
		}
		Arrays.sort(ret);
		return ret;
	}

	public static class H5PageMetaInfoJsonAdapter extends com.google.gson.TypeAdapter<H5PageMetaInfo> {
		@Override
		public void write(com.google.gson.stream.JsonWriter out, H5PageMetaInfo value) throws IOException {

		}

		@Override
		public H5PageMetaInfo read(com.google.gson.stream.JsonReader in) throws IOException {
			// Read errors are printed and the partly filled instance is returned.
			H5PageMetaInfo info = new H5PageMetaInfo();
			try {
				info.read(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
	}
}
