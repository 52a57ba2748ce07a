/*
 * Stand-in for androidx.appcompat.widget.SearchView (AAR only): the framework's SearchView.
 */
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }
}
