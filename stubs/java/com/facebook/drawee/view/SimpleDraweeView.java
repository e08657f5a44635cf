/*
 * Stand-in for SimpleDraweeView of Fresco (com.facebook.drawee), which is not served here in a
 * usable form. Written from the app's callers: a plain ImageView, which PortraitLoad.frescoImage
 * fills through Universal Image Loader.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that shows a picture loaded into it by address. */
public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
