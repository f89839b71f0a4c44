// Stand-in for the banner library's image loader type, which no registry here serves.
package com.youth.banner.i;

import android.content.Context;
import android.widget.ImageView;

public interface a_2 {
    /** Shows the image at path in imageView. */
    void a(Context context, Object path, ImageView imageView);
}
