package com.norvidor.rmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.util.LocalInfo;

/**
 * Live video of the camera in EXTRA_CAMERA_INFO. The SDK's RealPlayerManager fetches the stream on
 * a worker thread; a failure is shown as the text its error code maps to. Snapshots and
 * recordings go to the SDK's file folder, which the local picture and video screens list.
 */
public class IPCRealPlayActivity extends TitleActivity implements SurfaceHolder.Callback {

    private static final int MSG_PLAY_SUCCESS    = 1;
    private static final int MSG_PLAY_FAIL       = 2;
    private static final int MSG_PLAY_STOPPED    = 3;
    private static final int MSG_CAPTURE_SUCCESS = 4;
    private static final int MSG_CAPTURE_FAIL    = 5;
    private static final int MSG_RECORD_SUCCESS  = 6;
    private static final int MSG_RECORD_FAIL     = 7;
    // Sent by the SDK's RealPlayer: first picture shown, play broke off (arg1 code), recording failed.
    private static final int MSG_PLAYER_DISPLAY     = 102;
    private static final int MSG_PLAYER_FAIL        = 103;
    private static final int MSG_PLAYER_RECORD_FAIL = 108;

    private CameraInfo        mCameraInfo;
    private RealPlayerManager mRealPlayerManager;
    private boolean           mRecording;

    private SurfaceView mSurfaceView;
    private TextView    mTipView;
    private Button      mPlayButton;
    private Button      mSnapshotButton;
    private Button      mRecordButton;
    private Button      mLocalPicturesButton;
    private Button      mLocalVideosButton;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_SUCCESS:
                    if (mRealPlayerManager.getStopStatus()) {
                        // Stop was pressed while the stream was starting.
                        mRealPlayerManager.setRealPlayStage(RealPlayerHelper.PlayStage.STOP_STAGE);
                        stopInBackground();
                    } else {
                        mRealPlayerManager.setRealPlayStage(RealPlayerHelper.PlayStage.PLAYING_STAGE);
                        mTipView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_PLAY_FAIL:
                case MSG_PLAYER_FAIL:
                    mRealPlayerManager.setRealPlayStage(RealPlayerHelper.PlayStage.STOP_STAGE);
                    mRecording = false;
                    mRecordButton.setText(R.string.camera_record);
                    mPlayButton.setText(R.string.camera_play);
                    showTip(getErrorText(IPCRealPlayActivity.this, msg.arg1));
                    break;
                case MSG_PLAY_STOPPED:
                    mRealPlayerManager.setRealPlayStage(RealPlayerHelper.PlayStage.STOP_STAGE);
                    break;
                case MSG_PLAYER_DISPLAY:
                    mTipView.setVisibility(View.GONE);
                    break;
                case MSG_CAPTURE_SUCCESS:
                    CommonUnit.toastShow(IPCRealPlayActivity.this, getString(R.string.camera_snapshot_saved, msg.obj));
                    break;
                case MSG_RECORD_SUCCESS:
                    mRecording = true;
                    mRecordButton.setText(R.string.camera_stop_record);
                    break;
                case MSG_CAPTURE_FAIL:
                case MSG_RECORD_FAIL:
                    CommonUnit.toastShow(IPCRealPlayActivity.this, getErrorText(IPCRealPlayActivity.this, msg.arg1));
                    break;
                case MSG_PLAYER_RECORD_FAIL:
                    mRealPlayerManager.stopRecord();
                    mRecording = false;
                    mRecordButton.setText(R.string.camera_record);
                    CommonUnit.toastShow(IPCRealPlayActivity.this, R.string.camera_record_fail);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_realplay_layout);
        setBackVisible();
        mCameraInfo = (CameraInfo) getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        if (mCameraInfo != null) {
            setTitle(mCameraInfo.getCameraName());
        }

        mRealPlayerManager = new RealPlayerManager(this);
        mRealPlayerManager.setHandler(mHandler);

        findView();
        setListener();
        mSurfaceView.getHolder().addCallback(this);
        mRealPlayerManager.setPlaySurface(mSurfaceView.getHolder());
    }

    private void findView() {
        mTipView = (TextView) findViewById(R.id.play_tip);
        mPlayButton = (Button) findViewById(R.id.play);
        mSnapshotButton = (Button) findViewById(R.id.snapshot);
        mRecordButton = (Button) findViewById(R.id.record);
        mLocalPicturesButton = (Button) findViewById(R.id.local_pictures);
        mLocalVideosButton = (Button) findViewById(R.id.local_videos);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_surface);
    }

    private void setListener() {
        mPlayButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mRealPlayerManager.getRealPlayStage() == RealPlayerHelper.PlayStage.STOP_STAGE) {
                    startRealPlay();
                } else {
                    stopRealPlay();
                }
            }
        });

        mSnapshotButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (isPlaying()) {
                    capture();
                }
            }
        });

        mRecordButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mRecording) {
                    mRealPlayerManager.stopRecord();
                    mRecording = false;
                    mRecordButton.setText(R.string.camera_record);
                    CommonUnit.toastShow(IPCRealPlayActivity.this, R.string.camera_record_saved);
                } else if (isPlaying()) {
                    startRecord();
                }
            }
        });

        mLocalPicturesButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                startActivity(new Intent(IPCRealPlayActivity.this, IPCLocalPicActivity.class));
            }
        });

        mLocalVideosButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                startActivity(new Intent(IPCRealPlayActivity.this, IPCLocalVideoActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRealPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRealPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRealPlayerManager.setHandler(null);
    }

    private boolean isPlaying() {
        if (mRealPlayerManager.getRealPlayStage() != RealPlayerHelper.PlayStage.PLAYING_STAGE) {
            CommonUnit.toastShow(this, R.string.camera_not_playing);
            return false;
        }
        return true;
    }

    private void showTip(String text) {
        mTipView.setText(text);
        mTipView.setVisibility(View.VISIBLE);
    }

    private void startRealPlay() {
        if (mCameraInfo == null || mRealPlayerManager.getRealPlayStage() != RealPlayerHelper.PlayStage.STOP_STAGE) {
            return;
        }
        mRealPlayerManager.setRealPlayStage(RealPlayerHelper.PlayStage.PLAY_STAGE);
        mRealPlayerManager.setStopStatus(false);
        mPlayButton.setText(R.string.camera_stop);
        showTip(getString(R.string.camera_connecting));

        final String cameraId = mCameraInfo.getCameraId();
        new Thread() {
            @Override
            public void run() {
                try {
                    CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
                    if (cameraInfoEx == null) {
                        CameraMgtCtrl.getCameraDetail(cameraId);
                        cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
                    }
                    mRealPlayerManager.setCameraInfo(cameraInfoEx);
                    if (mRealPlayerManager.getDeviceInfoEx() == null) {
                        sendMessage(MSG_PLAY_FAIL, 400002, null);
                        return;
                    }
                    boolean started;
                    if (mRealPlayerManager.getDeviceInfoEx().isSupportV17()) {
                        started = mRealPlayerManager.newDeviceStartPlay();
                    } else {
                        started = mRealPlayerManager.startPlay();
                    }
                    sendMessage(started ? MSG_PLAY_SUCCESS : MSG_PLAY_STOPPED, 0, null);
                } catch (BaseException e) {
                    sendMessage(MSG_PLAY_FAIL, e.getErrorCode(), null);
                }
            }
        }.start();
    }

    private void stopRealPlay() {
        if (mRecording) {
            mRealPlayerManager.stopRecord();
            mRecording = false;
            mRecordButton.setText(R.string.camera_record);
        }
        mRealPlayerManager.setStopStatus(true);
        mPlayButton.setText(R.string.camera_play);
        showTip(getString(R.string.camera_stopped));
        if (mRealPlayerManager.getRealPlayStage() == RealPlayerHelper.PlayStage.PLAYING_STAGE) {
            mRealPlayerManager.setRealPlayStage(RealPlayerHelper.PlayStage.STOP_STAGE);
            stopInBackground();
        }
    }

    private void stopInBackground() {
        new Thread() {
            @Override
            public void run() {
                mRealPlayerManager.stopPlay(mRealPlayerManager.getCameraInfoEx());
            }
        }.start();
    }

    private void capture() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String path = mRealPlayerManager.capturePicture(LocalInfo.getInstance().getFilePath(),
                            getResources(), 0);
                    sendMessage(MSG_CAPTURE_SUCCESS, 0, path);
                } catch (BaseException e) {
                    sendMessage(MSG_CAPTURE_FAIL, e.getErrorCode(), null);
                }
            }
        }.start();
    }

    private void startRecord() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String path = mRealPlayerManager.startRecord(LocalInfo.getInstance().getFilePath(),
                            getResources(), 0);
                    sendMessage(MSG_RECORD_SUCCESS, 0, path);
                } catch (BaseException e) {
                    sendMessage(MSG_RECORD_FAIL, e.getErrorCode(), null);
                }
            }
        }.start();
    }

    private void sendMessage(int what, int arg1, Object obj) {
        Message msg = mHandler.obtainMessage(what, arg1, 0, obj);
        mHandler.sendMessage(msg);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mRealPlayerManager.setPlaySurface(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mRealPlayerManager.setPlaySurface(null);
    }

    /**
     * The text a camera SDK error code maps to, with the code appended. Cloud codes are matched
     * one by one; the SDK's engines each report from their own base (player 320000, device
     * 330000, stream 340000, P2P 350000, cloud server 380000, SDK 400000).
     */
    public static String getErrorText(Context context, int errorCode) {
        int resId;
        switch (errorCode) {
            case 10001:
            case 10002:
            case 10003:
            case 20004:
                resId = R.string.camera_sign_in_needed;
                break;
            case 20002:
                resId = R.string.camera_not_in_account;
                break;
            case 20006:
                resId = R.string.err_network;
                break;
            case 50000:
                resId = R.string.camera_server_error;
                break;
            default:
                switch (errorCode / 10000) {
                    case 32:
                        resId = R.string.camera_player_fail;
                        break;
                    case 33:
                        resId = R.string.camera_device_connect_fail;
                        break;
                    case 34:
                        resId = R.string.camera_stream_fail;
                        break;
                    case 35:
                        resId = R.string.camera_p2p_fail;
                        break;
                    case 38:
                        resId = R.string.camera_cloud_connect_fail;
                        break;
                    case 40:
                        resId = R.string.camera_sdk_error;
                        break;
                    default:
                        resId = R.string.camera_play_fail;
                        break;
                }
                break;
        }
        return context.getString(resId) + " (" + errorCode + ')';
    }
}
