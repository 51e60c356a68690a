// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, as a bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    void showIn(ImageView view) {
        view.setImageBitmap(bitmap);
    }
}
