package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.discover.content.album.utils.ThumbnailCropUtil;

import java.util.List;

/**
 * 发布界面的图片格子：本地图片显示缩略图，"drawable://资源id" 一项显示为加号格子，空项不显示。
 */
public class WriteContentAdapter extends BaseAdapter {
    private static final String DRAWABLE = "drawable://";
    private Context context;
    private List<String> list;
    /**
     * Thumbnail edge in pixels; for example density 2.0 gives 80 × 2.0 = 160 px.
     */
    private int size;

    /**
     * @param context 上下文
     * @param list    图片路径（保持引用，调用方改动后 notifyDataSetChanged）
     */
    public WriteContentAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        size = (int) (80 * context.getResources().getDisplayMetrics().density);  // 与格子布局的 80dp 一致
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_disc_write_pic, parent, false));
        String path = list.get(position);
        // Cleared before every branch so a recycled cell never shows the previous entry's picture.
        imageView.setImageDrawable(null);
        if (path == null) {
            // INVISIBLE rather than GONE, so the empty entry still takes up its grid cell.
            imageView.setVisibility(View.INVISIBLE);
            return imageView;
        }
        imageView.setVisibility(View.VISIBLE);
        if (path.startsWith(DRAWABLE)) {
            try {
                // Parses the text after the prefix as a resource id; a non-number
                // (NumberFormatException) or an unknown id (Resources.NotFoundException) is a
                // RuntimeException and falls back to the platform add icon.
                imageView.setImageResource(Integer.parseInt(path.substring(DRAWABLE.length())));
            } catch (RuntimeException e) {
                imageView.setImageResource(android.R.drawable.ic_input_add);
            }
        } else {
            // Crops to a square of the computed pixel size.
            ThumbnailCropUtil.CropImage(context, path, size, size, imageView);
        }
        return imageView;
    }
}
