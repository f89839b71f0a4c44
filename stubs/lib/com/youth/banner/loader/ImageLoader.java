// Stand-in for the banner library's image loader type, which no registry here serves.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /** Shows the image at path in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
