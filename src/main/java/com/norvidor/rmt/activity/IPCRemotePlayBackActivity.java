package com.norvidor.rmt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.remoteplayback.RemotePlayBackHelper;
import com.videogo.remoteplayback.RemotePlayBackManager;
import com.videogo.remoteplayback.RemotePlayBackMsg;
import com.videogo.util.Utils;

import java.util.Calendar;

/**
 * Plays the camera's recording from the alarm time (EXTRA_ALARM_TIME, "yyyy-MM-dd HH:mm:ss")
 * through the SDK's RemotePlayBackHelper, which searches the day's files and reports by messages.
 * A stopped or failed playback drops its manager; the next play starts a new one.
 */
public class IPCRemotePlayBackActivity extends TitleActivity implements SurfaceHolder.Callback {

    private CameraInfo            mCameraInfo;
    private Calendar              mAlarmTime;
    private RemotePlayBackHelper  mPlayBackHelper;
    private RemotePlayBackManager mPlayBackManager;
    private boolean               mRecording;

    private SurfaceView mSurfaceView;
    private TextView    mTipView;
    private Button      mPlayButton;
    private Button      mSnapshotButton;
    private Button      mRecordButton;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RemotePlayBackMsg.MSG_REMOTEPLAYBACK_SEARCH_FILE_SUCCUSS:
                case RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_START:
                    showTip(getString(R.string.camera_connecting));
                    break;
                case RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_SUCCESS:
                    mTipView.setVisibility(View.GONE);
                    break;
                case RemotePlayBackMsg.MSG_REMOTEPLAYBACK_ENCRYPT_PASSWORD_ERROR:
                    mPlayBackHelper.startEncryptRemotePlayBackTask(IPCRemotePlayBackActivity.this,
                            WindowManager.LayoutParams.TYPE_APPLICATION, mPlayBackManager, mCameraInfo.getCameraId(),
                            (Calendar) mAlarmTime.clone(), null, R.string.camera_password_title,
                            R.string.camera_password_prompt, 0);
                    break;
                case RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FAIL:
                case RemotePlayBackMsg.MSG_REMOTEPLAYBACK_CONNECTION_EXCEPTION:
                case RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PASSWORD_ERROR:
                case RemotePlayBackMsg.MSG_REMOTEPLAYBACK_SEARCH_FILE_FAIL:
                    stopPlayBack();
                    showTip(IPCRealPlayActivity.getErrorText(IPCRemotePlayBackActivity.this, msg.arg1));
                    break;
                case RemotePlayBackMsg.MSG_REMOTEPLAYBACK_SEARCH_NO_FILE:
                    stopPlayBack();
                    showTip(getString(R.string.camera_no_record));
                    break;
                case RemotePlayBackMsg.MSG_REMOTEPLAYBACK_PLAY_FINISH:
                    stopPlayBack();
                    showTip(getString(R.string.camera_playback_finished));
                    break;
                case RemotePlayBackMsg.MSG_CAPTURE_PICTURE_SUCCESS:
                    CommonUnit.toastShow(IPCRemotePlayBackActivity.this,
                            getString(R.string.camera_snapshot_saved, msg.obj));
                    break;
                case RemotePlayBackMsg.MSG_START_RECORD_SUCCESS:
                    mRecording = true;
                    mRecordButton.setText(R.string.camera_stop_record);
                    break;
                case RemotePlayBackMsg.MSG_START_RECORD_FAIL:
                    if (mRecording) {
                        // The recording broke off while being written.
                        mPlayBackHelper.stopRecordTask(mPlayBackManager);
                        mRecording = false;
                        mRecordButton.setText(R.string.camera_record);
                    }
                    // fall through
                case RemotePlayBackMsg.MSG_CAPTURE_PICTURE_FAIL:
                    CommonUnit.toastShow(IPCRemotePlayBackActivity.this,
                            IPCRealPlayActivity.getErrorText(IPCRemotePlayBackActivity.this, msg.arg1));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_remote_playback_layout);
        setBackVisible();
        mCameraInfo = (CameraInfo) getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        mAlarmTime = Utils.convert19Calender(getIntent().getStringExtra("com.videogo.EXTRA_ALARM_TIME"));
        if (mCameraInfo != null) {
            setTitle(mCameraInfo.getCameraName());
        }
        mPlayBackHelper = RemotePlayBackHelper.getInstance(getApplication());

        findView();
        setListener();
        mSurfaceView.getHolder().addCallback(this);
        if (mAlarmTime == null) {
            showTip(getString(R.string.camera_no_record));
        }
    }

    private void findView() {
        mTipView = (TextView) findViewById(R.id.play_tip);
        mPlayButton = (Button) findViewById(R.id.play);
        mSnapshotButton = (Button) findViewById(R.id.snapshot);
        mRecordButton = (Button) findViewById(R.id.record);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_surface);
    }

    private void setListener() {
        mPlayButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mPlayBackManager == null) {
                    startPlayBack();
                } else {
                    stopPlayBack();
                    showTip(getString(R.string.camera_stopped));
                }
            }
        });

        mSnapshotButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (isPlaying()) {
                    mPlayBackHelper.capturePictureTask(mPlayBackManager);
                }
            }
        });

        mRecordButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mRecording) {
                    mPlayBackHelper.stopRecordTask(mPlayBackManager);
                    mRecording = false;
                    mRecordButton.setText(R.string.camera_record);
                    CommonUnit.toastShow(IPCRemotePlayBackActivity.this, R.string.camera_record_saved);
                } else if (isPlaying()) {
                    mPlayBackHelper.startRecordTask(mPlayBackManager, getResources(), 0);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPlayBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlayBack();
    }

    private boolean isPlaying() {
        if (mPlayBackManager == null
                || mPlayBackManager.getCurrentState() != RemotePlayBackHelper.PlayState.PLAYING_STAGE) {
            CommonUnit.toastShow(this, R.string.camera_not_playing);
            return false;
        }
        return true;
    }

    private void showTip(String text) {
        mTipView.setText(text);
        mTipView.setVisibility(View.VISIBLE);
    }

    private void startPlayBack() {
        if (mCameraInfo == null || mAlarmTime == null || mPlayBackManager != null) {
            return;
        }
        mPlayBackManager = new RemotePlayBackManager(this);
        mPlayBackManager.setHandler(mHandler);
        mPlayBackManager.setPlaySurface(mSurfaceView.getHolder());
        mPlayButton.setText(R.string.camera_stop);
        showTip(getString(R.string.camera_searching_record));
        // No stop time: the recording plays on from the alarm.
        mPlayBackHelper.startRemotePlayBackTask(mPlayBackManager, mCameraInfo.getCameraId(),
                (Calendar) mAlarmTime.clone(), null);
    }

    private void stopPlayBack() {
        if (mPlayBackManager == null) {
            return;
        }
        if (mRecording) {
            mPlayBackHelper.stopRecordTask(mPlayBackManager);
            mRecording = false;
            mRecordButton.setText(R.string.camera_record);
        }
        mPlayBackHelper.stopRemotePlayBackTask(mPlayBackManager);
        mPlayBackManager = null;
        mPlayButton.setText(R.string.camera_play);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayBackManager != null) {
            mPlayBackManager.setPlaySurface(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayBackManager != null) {
            mPlayBackManager.setPlaySurface(null);
        }
    }
}
