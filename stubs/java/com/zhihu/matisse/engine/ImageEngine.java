package com.zhihu.matisse.engine;

import android.content.Context;
import android.widget.ImageView;

/** Replacement for Matisse (not served): loads the picker's thumbnails. */
public interface ImageEngine {

    /** Shows the image file at path in imageView, about resize pixels on its shorter side. */
    void loadThumbnail(Context context, int resize, ImageView imageView, String path);
}
