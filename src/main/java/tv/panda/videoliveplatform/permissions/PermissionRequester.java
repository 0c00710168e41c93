package tv.panda.videoliveplatform.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions and hands the answers on as RxJava 2 streams. A FragmentActivity (or
 * a Fragment's activity) gets a headless fragment that makes the request and receives the answer;
 * from any other Context only the current state is reported.
 */
public class PermissionRequester {
    private static final String TAG = "PermissionRequester";
    private static final String FRAGMENT_TAG = "tv.panda.videoliveplatform.permissions.PermissionRequester";
    private static final Object TRIGGER = new Object();

    private final Context context;
    private final Fragment fragment;
    private boolean logging;

    public PermissionRequester(Context context) {
        this.context = context;
        this.fragment = null;
    }

    public PermissionRequester(Fragment fragment) {
        this.context = null;
        this.fragment = fragment;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /**
     * Runtime permissions exist from Android 6.0 on; below it everything in the manifest is granted.
     */
    public static boolean shouldRequest() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * A content Uri through the app's FileProvider ("package.file.path.share") from Android 7.0 on,
     * a file Uri below it.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public boolean isGranted(String permission) {
        return !shouldRequest() || ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One result per permission.
     */
    public Observable<PermissionResult> requestEach(final String... permissions) {
        return requestOnTrigger(Observable.just(TRIGGER), permissions);
    }

    /**
     * One result for all the permissions: granted when each one is.
     */
    public Observable<PermissionResult> request(final String... permissions) {
        return combine(requestEach(permissions), permissions.length);
    }

    public Observable<PermissionResult> requestPermissions(final String... permissions) {
        return request(permissions);
    }

    /**
     * For every item of the upstream, asks for the permissions and passes on one combined result.
     */
    public <T> ObservableTransformer<T, PermissionResult> ensureEach(final String... permissions) {
        return new ObservableTransformer<T, PermissionResult>() {
            @Override
            public ObservableSource<PermissionResult> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<PermissionResult>>() {
                    @Override
                    public ObservableSource<PermissionResult> apply(T t) {
                        return request(permissions);
                    }
                });
            }
        };
    }

    /**
     * For every item of the upstream, passes on whether all the permissions are granted.
     */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return new ObservableTransformer<T, Boolean>() {
            @Override
            public ObservableSource<Boolean> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(T t) {
                        return request(permissions).map(new Function<PermissionResult, Boolean>() {
                            @Override
                            public Boolean apply(PermissionResult result) {
                                return result.granted;
                            }
                        });
                    }
                });
            }
        };
    }

    private Observable<PermissionResult> combine(Observable<PermissionResult> each, int count) {
        return each.buffer(Math.max(count, 1)).map(new Function<List<PermissionResult>, PermissionResult>() {
            @Override
            public PermissionResult apply(List<PermissionResult> results) {
                List<String> names = new ArrayList<>();
                boolean granted = true;
                boolean rationale = false;
                for (PermissionResult result : results) {
                    names.add(result.name);
                    granted &= result.granted;
                    rationale |= result.shouldShowRequestPermissionRationale;
                }
                return new PermissionResult(TextUtils.join(", ", names), granted, rationale);
            }
        });
    }

    private Observable<PermissionResult> requestOnTrigger(Observable<?> trigger, final String... permissions) {
        return trigger.flatMap(new Function<Object, ObservableSource<PermissionResult>>() {
            @Override
            public ObservableSource<PermissionResult> apply(Object o) {
                return requestNow(permissions);
            }
        });
    }

    private Observable<PermissionResult> requestNow(String... permissions) {
        ResultFragment resultFragment = getResultFragment();
        List<Observable<PermissionResult>> list = new ArrayList<>(permissions.length);
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            log("Requesting permission " + permission);
            if (isGranted(permission)) {
                list.add(Observable.just(new PermissionResult(permission, true, false)));
            } else if (resultFragment == null) {
                list.add(Observable.just(new PermissionResult(permission, false, false)));
            } else {
                PublishSubject<PermissionResult> subject = resultFragment.subjects.get(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    resultFragment.subjects.put(permission, subject);
                    toRequest.add(permission);
                }
                list.add(subject);
            }
        }
        if (!toRequest.isEmpty()) {
            resultFragment.requestPermissions(toRequest.toArray(new String[toRequest.size()]), ResultFragment.REQUEST_CODE);
        }
        return Observable.concat(Observable.fromIterable(list));
    }

    private Context getContext() {
        return fragment != null ? fragment.getActivity() : context;
    }

    private ResultFragment getResultFragment() {
        Activity activity = fragment != null ? fragment.getActivity() : (context instanceof Activity ? (Activity) context : null);
        if (!(activity instanceof FragmentActivity) || !shouldRequest()) {
            return null;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        ResultFragment resultFragment = (ResultFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (resultFragment == null) {
            resultFragment = new ResultFragment();
            fm.beginTransaction().add(resultFragment, FRAGMENT_TAG).commitNow();
        }
        return resultFragment;
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    /**
     * Headless fragment that makes the system request and hands each answer to its subject.
     */
    public static class ResultFragment extends Fragment {
        static final int REQUEST_CODE = 42;
        final Map<String, PublishSubject<PermissionResult>> subjects = new HashMap<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<PermissionResult> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new PermissionResult(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
