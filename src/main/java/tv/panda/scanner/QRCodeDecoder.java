package tv.panda.scanner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads QR codes from preview frames (ZXing) on a thread of its own. While started it decodes the
 * frames it is given, one at a time; the first code found goes to the listener on the main
 * thread, and decoding stops until start() is called again.
 */
public class QRCodeDecoder {

    public interface QCodeListener {
        void onQCodeResult(String ret);
    }

    private final CameraManager2 cameraManager;
    private final HandlerThread thread = new HandlerThread("QRCodeDecoder");
    private final Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private QCodeListener listener;
    private volatile boolean decoding;
    private volatile boolean busy;

    public QRCodeDecoder(CameraManager2 cameraManager) {
        this.cameraManager = cameraManager;
        thread.start();
        decodeHandler = new Handler(thread.getLooper());
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public void setListener(QCodeListener listener) {
        this.listener = listener;
    }

    public void start() {
        decoding = true;
    }

    public void stopDecoding() {
        decoding = false;
    }

    /**
     * Stops decoding and the camera's preview.
     */
    public void stopCamera() {
        stopDecoding();
        cameraManager.stopPreview();
    }

    /**
     * A frame that comes while the previous one is still being read is dropped.
     */
    public void decode(final PreviewFrame frame) {
        if (!decoding || busy) {
            return;
        }
        busy = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final String text = read(frame);
                    if (text != null && decoding) {
                        decoding = false;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onQCodeResult(text);
                                }
                            }
                        });
                    }
                } finally {
                    busy = false;
                }
            }
        });
    }

    private String read(PreviewFrame frame) {
        try {
            android.graphics.Rect r = frame.rect;
            PlanarYUVLuminanceSource source = r == null
                    ? new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height, 0, 0, frame.width, frame.height, false)
                    : new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height, r.left, r.top, r.width(), r.height(), false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public void release() {
        decoding = false;
        thread.quit();
    }
}
