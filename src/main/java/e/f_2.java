/*
 * Unless a named component's enabled setting already reads 1, stores the context in h_2.m and
 * finds the current locales. On Android T or later they come from the platform object h_2.j(); on
 * earlier versions they come from h_2.h. If that list is empty, it applies locales read through
 * t_2.b(context). It then sets the component's setting to 1, and in every case sets h_2.k to true.
 */
package e;

import android.content.ComponentName;
import android.content.Context;
import android.os.LocaleList;

import androidx.core.os.BuildCompat;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Objects;

public final class f_2 implements Runnable {
    public final Context f;

    public f_2(Context context) {
        super();
        this.f = context;
    }

    @Override
    public final void run() {
        ComponentName componentName = new ComponentName(this.f, "androidx.appcompat.app.AppLocalesMetadataHolderService");
        if (this.f.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
            h_2.m = this.f;
            e0.g_2 onlyFromContext;
            if (BuildCompat.isAtLeastT()) {
                Object platformLocales = h_2.j();
                if (platformLocales != null) {
                    LocaleList locales =
                            h_2.b_2.a(platformLocales);
                    onlyFromContext = new e0.g_2(
                            new e0.j_2(locales));
                } else {
                    onlyFromContext = e0.g_2.b;
                }
            } else {
                onlyFromContext = h_2.h;
                if (onlyFromContext == null) {
                    onlyFromContext = e0.g_2.b;
                }
            }
            // Stored locales are applied only when none were found above; a non-empty current list
            // is left as it is.
            if (onlyFromContext.a.isEmpty()) {
                e0.g_2 storedLocales = e0.g_2.b(t_2.b(this.f));
                Objects.requireNonNull(storedLocales);
                if (BuildCompat.isAtLeastT()) {
                    Object platformLocales = h_2.j();
                    if (platformLocales != null) {
                        h_2.b_2.b(platformLocales, h_2.a_2.a(storedLocales.a.a()));
                    }
                } else if (!storedLocales.equals(h_2.h)) {
                    // Replaces h_2.h and calls d() on each delegate still referenced in h_2.n, all
                    // under the h_2.o lock. References whose delegate has been collected are
                    // skipped.
                    synchronized (h_2.o) {
                        h_2.h = storedLocales;
                        Iterator<WeakReference<h_2>> iterator = h_2.n.iterator();
                        while (iterator.hasNext()) {
                            h_2 delegate = iterator.next().get();
                            if (delegate != null) {
                                delegate.d();
                            }
                        }
                    }
                }
            }
            // Once the setting reads 1, later runs skip this whole block.
            this.f.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
        }
        h_2.k = true;
    }
}
