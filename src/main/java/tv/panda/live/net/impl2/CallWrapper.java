/*
 * Pairs a Retrofit call with the tag and sequence number it was registered under, so that
 * CallQueue can pick calls by tag and cancel them.
 */
package tv.panda.live.net.impl2;

import android.support.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CallWrapper<T> implements Comparable {
    private boolean canceled = false;
    private Object tag;
    private Integer sequence;
    private Call<ResponseBody> call;

    @Override
    public int compareTo(@NonNull Object another) {
        CallWrapper<T> wrapper = (CallWrapper<T>) another;
        return compareSequence(wrapper);
    }

    public CallWrapper<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public final CallWrapper<?> setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public void cancel(){
        canceled = true;
        if(!call.isCanceled()) {
            call.cancel();
        }
    }

    public void setCall(Call<ResponseBody> call) {
        this.call = call;
    }

    public int compareSequence(@NonNull CallWrapper<T> another) {
        // Orders by sequence, smallest first. For example, sequences 3 and 5 give -2, so the
        // wrapper registered earlier sorts first.
        return sequence - another.sequence;
    }
}
