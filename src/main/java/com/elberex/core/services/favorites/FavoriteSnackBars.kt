package com.elberex.core.services.favorites

import android.view.View
import android.widget.Toast
import com.elberex.core.R

/** Tells that the item was added to the favorites. */
class FavoriteAddedSnackBar(view: View) {
    init {
        Toast.makeText(view.context, R.string.common_favorite_added, Toast.LENGTH_SHORT).show()
    }
}

/** Tells that the item was removed from the favorites. */
class FavoriteRemovedSnackBar(view: View) {
    init {
        Toast.makeText(view.context, R.string.common_favorite_removed, Toast.LENGTH_SHORT).show()
    }
}
