/*
 * Asks for the two location permissions and, once one is granted, takes a single network-based
 * location fix. The fix goes to the listener first. It is then sent as an encrypted
 * "longitude,latitude" string, with the stored token and time, to the locality API, and the
 * server's Locality comes back to the listener. Control runs startListening, then
 * rxRequestPermissions on the main thread, then startTrackerSettings, then the tracker callbacks,
 * then localityUploadOpen. The listener is held weakly, so every callback checks that it is still
 * alive before calling it.
 */
package tv.panda.hudong.library.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import tv.panda.hudong.library.bean.Locality;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.LocalityApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.aes.AESUtils;
import tv.panda.videoliveplatform.permissions.PermissionResult;
import tv.panda.videoliveplatform.permissions.PermissionRequester;

/**
 * 定位帮助类
 */
public class LocationTrackerHelper {
    private static final String TAG = "LocationTrackerHelper";

    /**
     * Weak so the helper does not keep the listener alive; once it is collected, get() returns
     * null and results are dropped without notice.
     */
    private WeakReference<OnLocalityReceivedListener> mOnLocalityReceivedListener;

    public LocationTrackerHelper(@NonNull OnLocalityReceivedListener mOnLocalityReceivedListener) {
        this.mOnLocalityReceivedListener = new WeakReference<>(mOnLocalityReceivedListener);
    }

    /**
     * Both permissions are requested together, and the tracker starts on the first granted result
     * only, not once per permission.
     */
    public void startListening(@NonNull final FragmentActivity context) {
        rxRequestPermissions(context, new Runnable() {
            @Override public void run() {
                startTrackerSettings(context);
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void startTrackerSettings(Context context) {
        // Permissions are checked again here because the action runs on any single grant; if
        // neither is granted, nothing starts and the listener gets no callback at all.
        int permissionFine =
            ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarse = ContextCompat.checkSelfPermission(context.getApplicationContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionFine == PackageManager.PERMISSION_GRANTED
            || permissionCoarse == PackageManager.PERMISSION_GRANTED) {
            final TrackerSettings settings = new TrackerSettings();
            HDLogger.e(TAG, "new TrackerSettings");
            // Network provider only, with no GPS or passive fixes; the 5000 timeout decides when
            // onTimeout fires instead of onLocationFound.
            settings.setUseGPS(false) // 取消使用GPS
                .setUseNetwork(true) // 使用network类型定位
                .setUsePassive(false) // 取消读系统中其他应用获取到位置的机制
                .setTimeout(5000); // 超时设置
            HDLogger.e(TAG, "setUseGPS(true).setUseNetwork(true).setUsePassive(true)");

            // The tracker is referenced only from this local variable; onLocationFound stops it
            // after the first fix, which makes each startListening a one-shot lookup.
            LocationTracker tracker = new LocationTracker(context, settings) {
                @Override public void onLocationFound(@NonNull Location location) {
                    HDLogger.e(TAG, "onLocationFound");
                    if (mOnLocalityReceivedListener != null && mOnLocalityReceivedListener.get() != null) {
                        mOnLocalityReceivedListener.get().onLocationFound(location);
                    }
                    // On success the listener hears twice: onLocationFound at once with the raw
                    // fix, then onLocalityReceived when the upload completes.
                    localityUploadOpen(location);
                    // Stops updates so that later fixes cannot start more uploads.
                    this.stopListening();
                }

                @Override public void onTimeout() {
                    HDLogger.e(TAG, "onTimeout");
                    // A timeout reports a null locality and never calls onLocationFound.
                    if (mOnLocalityReceivedListener != null && mOnLocalityReceivedListener.get() != null) {
                        mOnLocalityReceivedListener.get().onLocalityReceived(null);
                    }
                }
            };
            HDLogger.e(TAG, "startListening");
            tracker.startListening();
        }
    }

    private void localityUploadOpen(Location location) {
        // Longitude comes first; for example longitude 116.4 and latitude 39.9 give "116.4,39.9",
        // since %s prints each double with Double.toString.
        String postiton = String.format("%s,%s", location.getLongitude(), location.getLatitude());
        HDLogger.e(TAG, "localityUploadOpen: " + postiton);
        // Only the AES ciphertext of the position string is sent; the plain coordinates never go
        // into the request.
        String encrypt =
            AESUtils.encrypt("YOUR_AES_KEY", "YOUR_AES_IV", postiton);
        // Token and time are read from stored preferences on each upload and sent alongside the
        // encrypted position.
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();

        // Each outcome path ends in onLocalityReceived: the server's Locality on success, or null
        // on an API error or a transport failure.
        Api.getService(LocalityApi.class)
            .localityUploadOpen(encrypt, token, time)
            .startSub(new XYObserver<Locality>() {
                @Override public void onSuccess(Locality data) {
                    if (mOnLocalityReceivedListener != null && mOnLocalityReceivedListener.get() != null) {
                        mOnLocalityReceivedListener.get().onLocalityReceived(data);
                    }
                }

                @Override public void onApiError(int code, String message, String requestId) {
                    // The superclass handler runs first so XYObserver's default error handling
                    // still happens before the listener is told.
                    super.onApiError(code, message, requestId);
                    if (mOnLocalityReceivedListener != null && mOnLocalityReceivedListener.get() != null) {
                        mOnLocalityReceivedListener.get().onLocalityReceived(null);
                    }
                }

                @Override public void onFailure(Throwable e) {
                    super.onFailure(e);
                    if (mOnLocalityReceivedListener != null && mOnLocalityReceivedListener.get() != null) {
                        mOnLocalityReceivedListener.get().onLocalityReceived(null);
                    }
                }
            });
    }

    /**
     * Posted to the main looper so the requester is created and subscribed there, whatever thread
     * startListening ran on. The action runs once, on the first granted result in the stream. Denied results
     * and errors are only logged, and the listener then hears nothing.
     */
    private void rxRequestPermissions(final FragmentActivity mContext, final Runnable action,
        final String... permissionNames) {
        Handler mainHanlder = new Handler(Looper.getMainLooper());

        mainHanlder.post(new Runnable() {
            @Override public void run() {
                PermissionRequester permissions = new PermissionRequester(mContext);
                permissions.requestEach(permissionNames).subscribe(new Observer<PermissionResult>() {
                    // requestEach emits one result per permission, so with both granted this flag
                    // lets only the first result start the tracker; for example, fine granted runs
                    // the action and coarse granted then skips it.
                    private boolean actionRun;

                    @Override public void onSubscribe(Disposable disposable) {
                        Log.e(TAG, "permissions.request onSubscribe");
                    }

                    @Override public void onNext(PermissionResult aBoolean) {
                        Log.e(TAG, "permissions.request onNext: " + aBoolean.name);
                        if (aBoolean.granted) {
                            if (action != null && !actionRun) {
                                actionRun = true;
                                action.run();
                            }
                            Log.e(TAG, "permissions.request onNext: granted");
                        }
                    }

                    @Override public void onError(Throwable e) {
                        Log.e(TAG, "permissions.request onError");
                    }

                    @Override public void onComplete() {
                        Log.e(TAG, "permissions.request onComplete");
                    }
                });
            }
        });
    }

    /**
     * Receives the raw fix in onLocationFound and the server result in onLocalityReceived, where
     * null stands for a timeout, API error or failure.
     */
    public interface OnLocalityReceivedListener {
        void onLocalityReceived(Locality locality);

        void onLocationFound(@NonNull Location location);
    }
}
