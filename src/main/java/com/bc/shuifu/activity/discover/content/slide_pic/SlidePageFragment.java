/*
 * Shows one picture in a full-screen pager page. The URL is passed through the fragment's
 * arguments by newInstance and loaded into a SimpleDraweeView. A tap finishes
 * SlidePagerActivity.instance. A long press opens a bottom popup, and on a positive result the URL
 * is made absolute and handed to IconUtils.loadIcon.
 */
package com.bc.shuifu.activity.discover.content.slide_pic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bc.shuifu.R;
import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.utils.IconUtils;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.widget.popupWindow.BottomPopupClearWindow;
import com.facebook.drawee.view.SimpleDraweeView;

public class SlidePageFragment extends Fragment {

    private static final String PIC_URL = "pic_url";

    /**
     * The URL goes into the arguments Bundle rather than a field, so it is still there when the
     * fragment is recreated.
     */
    public static SlidePageFragment newInstance(@NonNull String picUrl) {
        Bundle arguments = new Bundle();
        arguments.putString(PIC_URL, picUrl);
        SlidePageFragment fragment = new SlidePageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_slide_page, container, false);
        final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) rootView.findViewById(R.id.pic);
        final Bundle arguments = getArguments();
        // With no arguments the view stays empty, and the long-press callback below skips its work
        // too.
        if (arguments != null) {
            String picUrl = arguments.getString(PIC_URL);
            PortraitLoad.frescoImage(picUrl, simpleDraweeView);
        }

        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole viewer through its static instance rather than this fragment's
                // own activity reference.
                SlidePagerActivity.instance.finish();
            }
        });
        simpleDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The popup offers the save_pic label, and its callback receives tag true only for
                // the positive choice.
                BottomPopupClearWindow bottomPopupClearWindow = new BottomPopupClearWindow(getActivity(), getActivity().getString(R.string.save_pic), new BottomPopupClearWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if (tag && arguments != null) {
                            String s = arguments.getString(PIC_URL);
                            if (!s.contains("http://"))
                                s = URLConfig.baseUrl_pic_oss + s;
                            IconUtils.loadIcon(getActivity(), s);
                        }
                    }
                });
                bottomPopupClearWindow.showAtLocation(simpleDraweeView, Gravity.NO_GRAVITY, 0, 0);
                // Returning true consumes the long press, so the tap listener does not also fire
                // and close the viewer.
                return true;
            }
        });
        return rootView;
    }
}
