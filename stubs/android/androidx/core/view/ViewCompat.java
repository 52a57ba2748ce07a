/*
 * Stand-in for androidx.core.view.ViewCompat (AAR only): hands on to the framework View.
 */
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
