/*
 * Plays the video at the intent's video_url, with play, pause and stop buttons and a seek bar.
 * Playback starts at once in initData, which also starts a Runnable that reposts itself every 500
 * ms to copy the duration and position into the seek bar. onDestroy removes that Runnable and
 * stops playback. isStopped is shared by the buttons, the seek listener and the updater, so
 * nothing seeks or updates progress while no source is set.
 */
package com.dorsadex.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dorsadex.R;

/**
 * 视频播放界面：播放extra "video_url"（完整地址）的视频
 */
public class VideoViewActivity extends BaseActivity implements View.OnClickListener {

    private VideoView mVideoView;
    private Button btnPlayUrl;
    private Button btnPause;
    private Button btnStop;
    private SeekBar skbProgress;
    private String video_url;
    // After stopPlayback the VideoView has no source any more, so play sets it again.
    private boolean isStopped;
    private Handler handler = new Handler();

    /**
     * 每半秒让进度条跟随播放进度
     */
    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            // The duration is checked for a positive value because VideoView reports none before
            // the video is prepared; max is set on every pass so that max and progress stay in the
            // same milliseconds.
            if (!isStopped && mVideoView.getDuration() > 0) {
                skbProgress.setMax(mVideoView.getDuration());
                skbProgress.setProgress(mVideoView.getCurrentPosition());
            }
            // The Runnable reposts itself even while stopped, so the loop runs until onDestroy
            // removes it.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        btnPlayUrl = (Button) findViewById(R.id.btnPlayUrl);
        btnPlayUrl.setOnClickListener(this);
        btnPause = (Button) findViewById(R.id.btnPause);
        btnPause.setOnClickListener(this);
        btnStop = (Button) findViewById(R.id.btnStop);
        btnStop.setOnClickListener(this);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 拖动进度条跳到对应位置
                if (fromUser && !isStopped) {
                    // Only user drags seek; the updater's own setProgress calls arrive with
                    // fromUser false and are ignored here.
                    mVideoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void initData() {
        video_url = getIntent().getStringExtra("video_url");
        mVideoView.setVideoURI(Uri.parse(video_url));
        mVideoView.start();
        handler.post(updateProgress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayUrl:
                if (isStopped) {
                    mVideoView.setVideoURI(Uri.parse(video_url));
                    isStopped = false;
                }
                mVideoView.start();
                break;
            case R.id.btnPause:
                // Pause is skipped when nothing is playing.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                break;
            case R.id.btnStop:
                mVideoView.stopPlayback();
                isStopped = true;
                // Reset by hand because the updater leaves the progress alone while stopped.
                skbProgress.setProgress(0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The Runnable is removed first so it cannot touch the VideoView after the activity is
        // gone.
        handler.removeCallbacks(updateProgress);
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
