/*
 * Wraps one picture cell: the constructor finds the llPic container in the row and then the ivPic
 * image inside it, and the getters return both.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bc.shuifu.R;

public class ContentPicHolder {
    private LinearLayout llPic;
    private ImageView ivPic;

    public ContentPicHolder(View convertView) {
        llPic = (LinearLayout) convertView.findViewById(R.id.llPic);
        // The image is searched only inside llPic, so llPic must exist in the layout.
        ivPic = (ImageView) llPic.findViewById(R.id.ivPic);
    }

    public ImageView getIvPic() {
        return ivPic;
    }

    public LinearLayout getLlPic() {
        return llPic;
    }
}
