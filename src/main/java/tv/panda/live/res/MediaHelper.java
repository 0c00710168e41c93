/*
 * Helpers for handing files to other apps as content or file Uris depending on API level, and for
 * testing whether the microphone can actually record.
 */
package tv.panda.live.res;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class MediaHelper {
    public static Uri getFileUri(Context context, File file) {
        Uri fileUri;
        // From API 24 a FileProvider content Uri is used; its authority, package name plus
        // ".file.path.share", must match a provider declared for the app.
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = getFileUriForProvider(context, file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    private static Uri getFileUriForProvider(Context context, File file) {
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName()+".file.path.share", file);
        return fileUri;
    }

    /**
     * On API 24 and up the receiver gets read permission, plus write permission when writeAble is
     * true; older versions pass a plain file Uri with no grant flags.
     */
    public static void setFileDataAndType(Context context, Intent intent, String type, File file, boolean writeAble){
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setDataAndType(getFileUri(context, file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    /**
     * Returns false if the recorder cannot be built or started, is not in the recording state, or
     * reads no bytes; the recorder is released on each path.
     */
    public static boolean isMicrophoneAvailable() {
        AudioRecord audioRecord = null;
        boolean isAvailable = true;
        int sampling_rate = 8000; //采样频率
        int buffer = AudioRecord.getMinBufferSize(sampling_rate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // 640 bytes of 16-bit mono at 8000 Hz is 320 samples, or 40 ms of audio.
        final byte audioData[] = new byte[640];
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    sampling_rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, buffer);
            audioRecord.startRecording();
        } catch (final Exception e) {
            if(audioRecord != null) audioRecord.release();
            return false;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            isAvailable = false;
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
        } else if (audioRecord.read(audioData, 0, audioData.length) <= 0) {
            isAvailable = false;
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
        } else {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
        }
        return isAvailable;
    }
}
