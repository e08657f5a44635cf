/*
 * Binds one album folder's pictures into a grid and tracks which ones the user picks. Each item is
 * a file name, and it is joined to the folder path to form the key stored in mSelectedImage.
 * convert resets and sizes each cell. It then wires a click that toggles that key, with a cap of
 * nine that also counts selectNum. After every click the selected count is reported to
 * AlbumActivity.instance, and the caller reads the picks through getList.
 */
package com.bc.shuifu.activity.discover.content.album;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.discover.content.album.utils.CommonAdapter;
import com.bc.shuifu.activity.discover.content.album.utils.ViewHolder;
import com.bc.shuifu.utils.ScreenUtil;
import com.bc.shuifu.widget.popupWindow.SurePopUpWindow;

import java.util.LinkedList;
import java.util.List;

public class AlbumPicAdapter extends CommonAdapter<String> {
    /**
     * 文件夹路径
     */
    private String mDirPath;
    private ScreenUtil screenUtil;
    /**
     * 用户选择的图片，存储为图片的完整路径
     */
    private List<String> mSelectedImage = new LinkedList<String>();
    /**
     * Number of pictures already chosen before this adapter opened; it is added to this adapter's
     * own picks when checking the cap of nine.
     */
    private int selectNum=0;
    /**
     * Returns the live selection list itself, so later clicks keep changing what the caller holds.
     */
    public List<String> getList() {
        return mSelectedImage;
    }

    /**
     * dirPath is the folder every item name is appended to, for example "/sdcard/DCIM" plus
     * "a.jpg" gives "/sdcard/DCIM/a.jpg".
     */
    public AlbumPicAdapter(Context context, List<String> mDatas, int itemLayoutId,
                           String dirPath,int selectNum) {
        super(context, mDatas, itemLayoutId);
        mDirPath=dirPath;
        this.selectNum=selectNum;
        screenUtil=new ScreenUtil(context);
        // The square cell size is computed once here from ScreenUtil and reused for every cell.
        height=screenUtil.ItemWidth(6.0f,3);
    }
    /**
     * This initializer runs before the constructor body, so the value set in the constructor is
     * the one that stays.
     */
    private int height=0;

    /**
     * Resets the cell to the placeholder image and the unchecked mark first, so what it shows
     * depends only on this item and mSelectedImage. The check mark is turned back on at the end if
     * the path is selected.
     */
    @Override
    public void convert(final com.bc.shuifu.activity.discover.content.album.utils.ViewHolder helper,
                        final String item) {
        //设置no_pic
        helper.setImageResource(R.id.id_item_image, R.drawable.ic_pic_no);
        //设置no_选择
        helper.setImageResource(R.id.id_item_select,
                R.drawable.ic_content_uncheck);
        //设置图片
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

        // The image is forced to height × height, so every cell is square regardless of the
        // picture's own size.
        final ImageView mImageView = helper.getView(R.id.id_item_image);
        RelativeLayout.LayoutParams layoutparams=(RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        layoutparams.width=height;
        layoutparams.height=height;
        mImageView.setLayoutParams(layoutparams);
        final ImageView mSelect = helper.getView(R.id.id_item_select);
        // Clears any tint left on the image, so cells always start untinted.
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener()
        {
            //切换选中状态，最多可选9张
            @Override
            public void onClick(View v)
            {
                // 已经选择过该图片
                if (mSelectedImage.contains(mDirPath + "/" + item))
                {
                    //清除
                    mSelectedImage.remove(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.ic_content_uncheck);
                }
                else // 未选择该图片
                {
                    // The cap counts earlier picks too. With selectNum 3 and 6 selected here,
                    // 6+3=9 ≥ 9, so the popup shows and nothing is added. With 5 selected here the
                    // picture is added, making 9 in total.
                    if(mSelectedImage != null && (mSelectedImage.size()+selectNum) >= 9){
                        SurePopUpWindow popUpWindow = new SurePopUpWindow(mContext,mContext.getString(R.string.dis_most_9),mContext.getString(R.string.dis_i_know));
                        popUpWindow.showAtLocation(mImageView, Gravity.NO_GRAVITY, 0, 0);
                    }else {
                        //添加集合
                        mSelectedImage.add(mDirPath + "/" + item);
                        mSelect.setImageResource(R.drawable.ic_content_check);
                    }
                }
                // Runs after every click, including one refused by the cap, so the activity's
                // count always matches the list size.
                AlbumActivity.instance.setCheckedNum(mSelectedImage.size());
            }
        });
        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (mSelectedImage.contains(mDirPath + "/" + item))
        {
            // Re-marks a picture that was selected earlier, so the check survives the cell being
            // bound again.
            mSelect.setImageResource(R.drawable.ic_content_check);
        }
    }
}
