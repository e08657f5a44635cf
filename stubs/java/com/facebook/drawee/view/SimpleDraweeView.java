/*
 * Stand-in for SimpleDraweeView of Fresco (com.facebook.drawee), which is not served here in a
 * usable form. Written from the app's callers: an ImageView whose setImageURI(Uri) loads the
 * picture through Universal Image Loader; res://<package>/<id> becomes drawable://<id>.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** ImageView that shows a picture given by URI (http://, file://, res://). */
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

    /** Loads the picture at the URI into this view (null clears it). */
    @Override
    public void setImageURI(Uri uri) {
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        String s = uri.toString();
        if ("res".equals(uri.getScheme())) {
            s = "drawable://" + uri.getLastPathSegment();
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        loader.displayImage(s, this);
    }
}
