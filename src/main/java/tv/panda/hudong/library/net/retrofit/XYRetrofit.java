package tv.panda.hudong.library.net.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import tv.panda.hudong.library.net.okhttp.GsonManager;
import tv.panda.hudong.library.net.okhttp.OkHttpManager;
import tv.panda.hudong.library.net.retrofit.converter.ApiResponseConverter;
import tv.panda.hudong.library.net.retrofit.converter.factory.ChunkedConverterFactory;
import tv.panda.hudong.library.net.rxjava.observable.XYErrorObservable;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.net.utils.Utils;

/**
 * Makes the service interfaces of this library. Each interface names its host in its BASE_URL
 * field, or leaves it empty where each method takes its full address as @Url (a placeholder base
 * then serves); its methods return XYObservable or XYErrorObservable, and each response body is read as
 * the errno/errmsg/data envelope whose data is the result.
 */
public class XYRetrofit {
    private static final XYRetrofit INSTANCE = new XYRetrofit();
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    public static XYRetrofit getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> apiClass) {
        return retrofit(baseUrl(apiClass)).create(apiClass);
    }

    private static String baseUrl(Class<?> apiClass) {
        String url;
        try {
            url = (String) apiClass.getField("BASE_URL").get(null);
        } catch (Exception e) {
            throw new IllegalArgumentException(apiClass.getName() + " has no BASE_URL", e);
        }
        return url.isEmpty() ? "http://localhost/" : url.endsWith("/") ? url : url + "/";
    }

    private synchronized Retrofit retrofit(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(OkHttpManager.client())
                    .addConverterFactory(ChunkedConverterFactory.create())
                    .addConverterFactory(new ResultConverterFactory())
                    .addCallAdapterFactory(new XYCallAdapterFactory())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    private static final class ResultConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new ApiResponseConverter<>(GsonManager.defaultGson(), type);
        }
    }

    private static final class XYCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations, Retrofit retrofit) {
            final Class<?> rawType = getRawType(returnType);
            if (rawType != XYObservable.class && rawType != XYErrorObservable.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized");
            }
            final Type responseType = Utils.getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    Observable<Object> observable = new CallObservable<>(call);
                    return rawType == XYObservable.class
                            ? new XYObservable<>(observable, returnType)
                            : new XYErrorObservable<>(observable, returnType);
                }
            };
        }
    }

    /**
     * Runs the call on the subscribing thread; a body of null completes without an item.
     */
    private static final class CallObservable<T> extends Observable<T> {
        private final Call<T> originalCall;

        CallObservable(Call<T> originalCall) {
            this.originalCall = originalCall;
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            final Call<T> call = originalCall.clone();
            Disposable disposable = new Disposable() {
                @Override
                public void dispose() {
                    call.cancel();
                }

                @Override
                public boolean isDisposed() {
                    return call.isCanceled();
                }
            };
            observer.onSubscribe(disposable);
            try {
                Response<T> response = call.execute();
                if (call.isCanceled()) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        observer.onNext(response.body());
                    }
                    observer.onComplete();
                } else {
                    observer.onError(new HttpException(response));
                }
            } catch (IOException | RuntimeException e) {
                Exceptions.throwIfFatal(e);
                if (!call.isCanceled()) {
                    observer.onError(e);
                }
            }
        }
    }
}
