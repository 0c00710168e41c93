/*
 * Holds the JSON key strings and small helpers that the splash view uses when it talks to the SDK
 * handler. Each key constant is computed once, when the class is first loaded, by running
 * decodeString over a literal, so every key exists before any Splash method builds a JSON payload.
 * Only the error-level helper writes to the platform log. obtainMessage hands out fresh Message
 * objects, which Splash fills and passes straight to handleMessage instead of sending them through
 * a queue.
 */
package com.melronia.cnad.sdk;

import android.os.Message;
import android.util.Log;

class SdkHelper {

	final static String encodedKey01=decodeString("");
	final static String encodedKey02=decodeString("");
	final static String encodedKey03=decodeString("");
	final static String encodedKey04=decodeString("");
	final static String encodedKey05=decodeString("");
	final static String encodedKey06=decodeString("");
	final static String encodedKey07=decodeString("");
	final static String encodedKey08=decodeString("");
	final static String encodedKey09=decodeString("");
	final static String encodedKey10=decodeString("");
	final static String encodedKey11=decodeString("");
	final static String encodedKey12=decodeString("");
	final static String encodedKey13=decodeString("");

	/**
	 * Keys for the JSON payload of message 2, sent by Splash.setAdInfo. widthKey and heightKey
	 * carry the ad size in message 13, sent by setAdBound.
	 */
	final static String placementIdKey=decodeString("");
	final static String appIdKey=decodeString("");
	final static String widthKey=decodeString("");
	final static String heightKey=decodeString("");

	final static String urlKey=decodeString("");
	final static String imageViewKey=decodeString("");
	final static String imageCallbackKey=decodeString("");
	final static String videoUrlKey=decodeString("");
	final static String coverImageUrlKey=decodeString("");
	final static String formatKey=decodeString("");
	final static String durationKey=decodeString("");
	final static String countKey=decodeString("");

	final static String encodedKey18=decodeString("");

	/**
	 * Keys for message 11 from setAdJumpView: the skip View object and its countdown integer.
	 */
	final static String jumpViewKey=decodeString("");
	final static String countdownKey=decodeString("");

	/**
	 * Keys for message 8, which carries the raw measure specs from Splash.onMeasure.
	 */
	final static String widthSpecKey=decodeString("");
	final static String heightSpecKey=decodeString("");

	/**
	 * Keys for message 9, which carries the changed flag and the four edges from Splash.onLayout.
	 */
	final static String changedKey=decodeString("");
	final static String leftKey=decodeString("");
	final static String topKey=decodeString("");
	final static String rightKey=decodeString("");
	final static String bottomKey=decodeString("");

	final static String encodedKey28=decodeString("");
	final static String encodedKey29=decodeString("");
	final static String encodedKey30=decodeString("");
	final static String encodedKey31=decodeString("");
	final static String encodedKey32=decodeString("");
	final static String encodedKey33=decodeString("");
	final static String encodedKey34=decodeString("");
	final static String encodedKey35=decodeString("");
	final static String encodedKey36=decodeString("");
	final static String encodedKey37=decodeString("");
	final static String encodedKey38=decodeString("");
	final static String encodedKey39=decodeString("");
	final static String encodedKey40=decodeString("");
	final static String encodedKey41=decodeString("");
	final static String encodedKey42=decodeString("");
	final static String encodedKey43=decodeString("");
	final static String encodedKey44=decodeString("");
	final static String encodedKey45=decodeString("");
	final static String encodedKey46=decodeString("");
	final static String encodedKey47=decodeString("");
	final static String encodedKey48=decodeString("");
	final static String encodedKey49=decodeString("");
	final static String encodedKey50=decodeString("");
	final static String encodedKey51=decodeString("");
	final static String encodedKey52=decodeString("");
	final static String encodedKey53=decodeString("");
	final static String encodedKey54=decodeString("");
	final static String encodedKey55=decodeString("");
	final static String encodedKey56=decodeString("");
	final static String encodedKey57=decodeString("");
	final static String encodedKey58=decodeString("");
	final static String encodedKey59=decodeString("");
	final static String encodedKey60=decodeString("");
	final static String encodedKey61=decodeString("");
	final static String encodedKey62=decodeString("");
	final static String encodedKey63=decodeString("");
	final static String encodedKey64=decodeString("");
	final static String encodedKey65=decodeString("");
	final static String encodedKey66=decodeString("");
	final static String encodedKey67=decodeString("");
	final static String encodedKey68=decodeString("");
	final static String encodedKey69=decodeString("");

	/**
	 * The info, debug and warn helpers have empty bodies, so calls to them produce no output.
	 */
	static void logInfo(String tag, String msg) {
	}

	static void logDebug(String tag, String msg) {
	}

	static void logWarn(String tag, String msg) {
	}

	/**
	 * The tag is joined into the message text rather than used as the log tag, so every entry is
	 * filed under the same fixed tag.
	 */
	static void logError(String tag, String msg) {

		Log.e("", ""+tag+""+msg);
	}

	/**
	 * Creates a new Message instead of taking one from the pool. Callers read msg.obj back as the
	 * handler's reply, so each call works on an object that no other call has touched.
	 */
	static Message obtainMessage() {

		return new Message();
	}

	// 每两个字母还原一个字节，再与密钥循环异或
	private static String decodeString(String data) {

		// A null input gives null instead of throwing.
		if(data==null) return null;
		String code="";

		byte[] c=code.getBytes();
		byte[] dat=data.getBytes();
		// The output has half as many bytes as the input. Integer division drops an odd trailing
		// letter, so that letter is ignored.
		byte[] res=new byte[dat.length/2];
		int pos=0;
		for(int i=0;i<res.length;i++) {
			// Each letter pair is read as a two-digit base-26 number with 'a' as zero. For
			// example, "bc" gives 1*26+2 = 28. Values above 127 wrap when cast to byte: "zz" gives
			// 675, which keeps its low 8 bits, 163, and is stored as -93.
			res[i]=(byte)((dat[i*2]-'a')*26+(dat[i*2+1]-'a'));
			// XOR-ing with the same key byte a second time restores the original byte.
			res[i]^=c[pos];
			pos++;
			if(pos==c.length) pos=0;
		}
		// The bytes are turned into text with the platform default charset.
		return new String(res);
	}
}
