package tv.panda.hudong.library.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {

    /**
     * Sets the class loader of the saved state's bundle to this class's loader,
     * so that its contents can be unparcelled.
     *
     * @param state
     */
    @Override
    public void setInitialSavedState(@Nullable SavedState state) {
        super.setInitialSavedState(state);

        if(state == null) {
            return;
        }

        try {
            // Reads the private mState bundle of SavedState by reflection and sets this class's
            // loader on it, so saved parcelables unparcel; if the field is missing, the state
            // stays unchanged.
            Field field = Fragment.SavedState.class.getDeclaredField("mState");
            field.setAccessible(true);
            Bundle bundle = (Bundle)field.get(state);
            bundle.setClassLoader(BaseFragment.class.getClassLoader());
        } catch (NoSuchFieldException e) {
            // ignored
        } catch (IllegalAccessException e) {
            // ignored
        }
    }
}
