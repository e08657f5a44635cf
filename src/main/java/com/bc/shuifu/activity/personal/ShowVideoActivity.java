/*
 * Starts playback as soon as the activity is created, with a MediaController attached to provide
 * play, pause and seek.
 */
package com.bc.shuifu.activity.personal;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.utils.L;

/**
 * Plays a video from a URL built from the file address prefix plus the "filePath" extra.
 */
public class ShowVideoActivity extends BaseActivity {
    
    private VideoView vvVideo;
    private MediaController mediaco;
    private String filePath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);

        initIntent();
        
        vvVideo = (VideoView) findViewById(R.id.vvVideo);
         mediaco = new MediaController(this);   
        //设置播放的文件
        vvVideo.setVideoURI(Uri.parse(URLConfig.baseUrl_pic_oss+filePath));
        //设置控制条  
        vvVideo.setMediaController(mediaco);
        // The controller and the view are linked both ways: the view routes touches to the
        // controller, and the controller issues play and pause through the view.
        mediaco.setMediaPlayer(vvVideo);
        
        // VideoView defers this start until the stream has been prepared.
        vvVideo.start();
        vvVideo.requestFocus();
    }
    
    private void initIntent() {
        filePath = getIntent().getStringExtra("filePath");
        L.e(filePath);
    }
    
}
