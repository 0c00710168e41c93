/*
 * Builds a platform DatePickerDialog whose context may be swapped before the dialog sees it. On
 * API 21–22 devices from the manufacturer named in isSamsungLegacyBuild, the context is wrapped so
 * its Resources retry any formatted string lookup that throws IllegalFormatConversionException. On
 * every other device the caller's context is passed through unchanged.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.IllegalFormatConversionException;

public class FixedDatePickerDialog extends DatePickerDialog {
    public FixedDatePickerDialog(@NonNull Context context,
                                 @Nullable OnDateSetListener listener,
                                 int year, int month, int dayOfMonth) {

        // wrapContext is static, so it can run while the super call's arguments are evaluated,
        // before the dialog reads the context.
        super(wrapContext(context), listener, year, month, dayOfMonth);
    }

    // On affected Samsung builds, string formatting with a mismatched conversion is retried with "%s".
    private static Context wrapContext(Context context) {

        return isSamsungLegacyBuild() ? new ContextWrapper(context) {
            // Created on the first getResources call and reused after that, so each wrapper builds
            // at most one replacement.
            private Resources resources;

            @Override
            public Resources getResources() {
                final Resources res = super.getResources();

                if (resources == null) {
                    // Built from the base object's assets, display metrics and configuration, so
                    // lookups resolve the same values; only getString with format arguments
                    // changes.
                    resources = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                        @Override
                        @NonNull
                        public String getString(int id, Object... formatArgs) throws NotFoundException {
                            String string;

                            try {
                                string = super.getString(id, formatArgs);
                            } catch (IllegalFormatConversionException ifce) {
                                Log.e("DatePickerDialogFix", "IllegalFormatConversionException Fixed!", ifce);

                                String template = super.getString(id);
                                // Every occurrence of the failing conversion becomes %s. For
                                // example, "Day %d" given the String "5" fails on 'd', becomes
                                // "Day %s" and yields "Day 5".
                                template = template.replaceAll("%" + ifce.getConversion(), "%s");

                                // Formats with the configuration's locale, as the normal path
                                // would.
                                string = String.format(getConfiguration().locale, template, formatArgs);
                            }

                            return string;
                        }
                    };
                }

                return resources;
            }

        } : context;
    }

    private static boolean isSamsungLegacyBuild() {
        // All three must hold: the manufacturer matches ignoring case, and the SDK is LOLLIPOP
        // (21) through LOLLIPOP_MR1 (22) inclusive.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
