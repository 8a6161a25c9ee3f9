/*
 * A plain ImageView under its own type, adding no behaviour of its own.
 */
package com.baidu.ufosdk.ui;

import android.content.Context;
import android.widget.ImageView;

/** Shows a picked picture in the thumbnail row. */
class ThumbnailImageView extends ImageView {

    ThumbnailImageView(Context context) {
        super(context);
    }
}
