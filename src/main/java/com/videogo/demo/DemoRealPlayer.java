/*
 * Plays a live RTSP stream through a shared RTSP client and a player library, both taken from
 * AppManager. startPlay saves the URL and creates a client engine, trying startRtspProc up to four
 * times and setting status 3 on success. The client then calls onDataCallBack: header data (type
 * 1) reopens a play port bound to the stored surface, stream data (type 2) is fed into that port,
 * and every byte adds to a flow counter that setStreamFlow folds into LocalInfo. Progress and the
 * first frame size reach the caller as Handler messages. stopPlay closes sound, port and engine in
 * that order, and mStopStatus makes the start and data paths return early.
 */
package com.videogo.demo;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 取流解码类
 *
 */
public class DemoRealPlayer extends MediaPlayer implements RtspClientCallback, PlayerCallBack.PlayerDisplayCB
{
    private static final String TAG = "DemoRealPlayer";

    /**
     * Stream buffer size handed to openStream: 2 × 1024 × 1024 = 2,097,152 bytes.
     */
    private static final int PLAYBUF_SIZE = 2 * 1024 * 1024;

    /**
     * The shared player and RTSP client can be null, so the methods check them before use.
     */
    private Player mPlaySDK = null;

    private RtspClient mRtspClientSDK = null;

    /**
     * -1 means no play port is open; closePlayer and every failure path put it back to -1, and
     * sound, OSD time and window calls do nothing while it is -1.
     */
    private int mPlayPort = -1;

    // 声音是否打开
    private boolean mIsSoundOpen = true;

    /**
     * A single reused Calendar: getOSDTime returns this same object each time, so an earlier
     * result changes when it is called again.
     */
    private final Calendar mOSDTime = new GregorianCalendar();

    /**
     * Bytes of callback data since the last reset, counted for every data type; setStreamFlow
     * moves the count into LocalInfo and clears it.
     */
    private long mStreamFlow = 0;

    /**
     * Set to 3 after a successful RTSP start and to 2 by stopPlay; onMessageCallBack restarts only
     * while it is 3.
     */
    private int mStatus = 0;

    /**
     * -1 means no RTSP engine exists; stopPlay releases the engine only when the index is not -1.
     */
    private int mRtspEngineIndex = -1;
    
    /**
     * Kept so onMessageCallBack can restart with the same address.
     */
    private String rtspUrl = null;

    /**
     * Volatile so a change made through setStopStatus on another thread is seen by the retry loop
     * and the data path, which return early while it is true.
     */
    private volatile boolean mStopStatus = false;

    private RealPlayerHelper.PlayStage realPlayStage = RealPlayerHelper.PlayStage.STOP_STAGE;
    
    private Handler mHandler = null;
    
    private SurfaceHolder mPlaySurface = null;
    
    /**
     * Whether the size message for the current port has been sent; closePlayer clears it so a
     * reopened port reports its size again.
     */
    private boolean mDisplay = false;
    
    public DemoRealPlayer()
    {
        mPlaySDK = AppManager.getInstance().getPlaySDKInstance();
        // These handles are only logged here, and later methods check them for null before each
        // use.
        if (null == mPlaySDK)
        {
            LogUtil.errorLog(TAG, "initialize() Player handle is null!");
        }
        
        mRtspClientSDK = AppManager.getInstance().getRtspClientSDKInstance();
        if (null == mRtspClientSDK)
        {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
        }
    }

    /**
     * 播放库显示回调，首次显示时通知视频宽高
     * **/
    @Override
    public void onDisplay(int channel, byte[] data, int size, int width, int height, int frame, int timeStamp,
            int errorCode)
    {
    	// Only the first frame after a port opens sends message 102 with the frame's width and
    	// height.
    	if(!mDisplay)
    	{
	        sendMessage(102, width, height);
    	}
        mDisplay = true;
    }

    /**
     * 取流消息回调，播放中收到指定消息时重新取流
     * **/
    @Override
    public void onMessageCallBack(int port, int iMessageType, int iMessageCode, int iStreamType, int iVideoType)
    {
        // Restarts only while status is 3, i.e. after startRtspClient succeeded, and only for
        // message type 258; the restart reuses the saved rtspUrl, and if it fails the error is
        // only printed and status stays at 2 from stopPlay.
        if (mStatus == 3 && iMessageType == 258)
        {
            try
            {
                stopPlay();
                startPlay(rtspUrl);
            }
            catch (RtspClientException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 码流数据回调函数
     * **/
    @Override
    public void onDataCallBack(int handle, int dataType, final byte[] data, int size, int param1, int param2,
            int param3)
    {
        switch (dataType)
        {
            case 1:
                // Type 1 is handled as a stream header, which closes any open port and opens a new
                // one with this header.
                if (!processStreamHeader(data, size))
                {
                    // The logged code is the client's last error offset by 340000, the same scheme
                    // used for the codes thrown and reported elsewhere in this class.
                    LogUtil.errorLog(TAG, "processStreamHeader error:" + (340000 + mRtspClientSDK.getLastError()));
                }
                else
                {
                    LogUtil.debugLog(TAG, "MediaPlayer Header success!");
                }
                break;
            case 2:
	            processStreamData(data, size);
	            break;
            default:
                break;
        }
        // Counted after the switch, so header bytes and unknown types also add to the flow.
        mStreamFlow += size;
    }

    private void processStreamData(byte[] data, int size)
    {
        // Null or empty chunks are logged and dropped.
        if (null == data || 0 == size)
        {
            LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }
        // While stopped, data is discarded without a log.
        if (!mStopStatus)
        {
            if (null == mPlaySDK)
            {
                return;
            }
            if (mPlayPort == -1)
            {
                LogUtil.errorLog(TAG, "error mPlayPort: " + mPlayPort);
                return;
            }
            // When the player refuses input, the calling thread sleeps 10 ms and the chunk is not
            // resubmitted, so it is lost.
            if (!mPlaySDK.inputData(mPlayPort, data, size))
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭播放
     */
    private void closePlayer()
    {
        // The stream is closed before its port is freed; the flags are reset even when nothing was
        // open, so repeated calls have no further effect.
        if (mPlayPort != -1 && mPlaySDK != null)
        {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        mDisplay = false;
        mPlayPort = -1;
    }

    private void startRtspClient() throws RtspClientException
    {
        LogUtil.debugLog(TAG, "RtspClient is starting...");
        // Stop is checked before and after engine creation and on each attempt, so a stop request
        // between steps ends the start without an exception.
        if (mStopStatus)
        {
            return;
        }
        // Fails with code 340006 when there is no URL or no client.
        if (null == rtspUrl || mRtspClientSDK == null)
        {
            throw new RtspClientException("input param error", 340006);
        }
        
        sendMessage(125, 0, 0);

        int errorCode = 0;
        long start = System.currentTimeMillis();
        // Creation is timed and reported as net event 4903, with 0 on success or the offset error
        // code otherwise; only an index of -1 is treated as failure.
        mRtspEngineIndex = mRtspClientSDK.createRtspClientEngine(this, 0);
        long end = System.currentTimeMillis();
        errorCode = 340000 + mRtspClientSDK.getLastError();
        HikStat.onNetEvent(4903, (0 <= mRtspEngineIndex ? 0 : errorCode), start, end);
        if (-1 == mRtspEngineIndex)
        {
            throw new RtspClientException("RtspClient createRtspClientEngine failed!", errorCode);
        }
        if (mStopStatus)
        {
            return;
        }
        // 最多尝试4次，全部失败后释放引擎并抛出异常
        for (int i = 0; i <= 3; i++)
        {
            if (mStopStatus)
            {
                return;
            }
            start = System.currentTimeMillis();
            // Each attempt is timed and reported as net event 4905.
            boolean isRtspStart = mRtspClientSDK.startRtspProc(mRtspEngineIndex, rtspUrl);
            end = System.currentTimeMillis();
            errorCode = 340000 + mRtspClientSDK.getLastError();
            HikStat.onNetEvent(4905, (isRtspStart ? 0 : errorCode), start, end);
            // Failed attempts before the last go straight to the next one with no delay.
            if (isRtspStart)
            {
                setStatus(3);
                return;
            }
            else if (i >= 3)
            {
                mRtspClientSDK.releaseRtspClientEngineer(mRtspEngineIndex);
                // Resetting the index before throwing keeps stopPlay from releasing the engine a
                // second time.
                mRtspEngineIndex = -1;
                throw new RtspClientException("RtspClient startRtspProc failed!", errorCode);
            }
        }

        return;
    }

    private boolean openPlayer(byte[] head, int size)
    {
        // A port is only taken when none is open; if one is already open or the player is missing
        // it returns false, which is why processStreamHeader closes the old port first.
        if (mPlayPort == -1 && mPlaySDK != null)
        {
            mPlayPort = mPlaySDK.getPort();
            if (-1 != mPlayPort)
            {
                LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        // Each later step that fails undoes the earlier ones: an openStream failure frees the
        // port, display-callback and play failures close the stream and free the port, and the
        // port goes back to -1.
        if (!mPlaySDK.openStream(mPlayPort, head, size, PLAYBUF_SIZE))
        {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        if (!mPlaySDK.setDisplayCB(mPlayPort, this))
        {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.warnLog(TAG, "setDisplayCB fail");
            return false;
        }

        // play draws to whatever surface setPlaySurface stored, which is still null if it was
        // never set.
        if (!mPlaySDK.play(mPlayPort, mPlaySurface))
        {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }
        return true;
    }

    private boolean processStreamHeader(byte[] data, int size)
    {
        // Every header restarts the player, so a new header mid-stream replaces the port and
        // resets mDisplay.
        closePlayer();
        boolean ret = openPlayer(data, size);
        if (!ret)
        {
            return false;
        }
        return true;
    }
    
    public void closeSound()
    {
        // Sound is stopped only while a port is open and sound is on; the flag stays true if
        // stopSound fails.
        if ((-1 != mPlayPort) && (null != mPlaySDK) && mIsSoundOpen)
        {
            if (mPlaySDK.stopSound())
            {
                mIsSoundOpen = false;
            }
        }
    }
    
    public Handler getHandler()
    {
        return mHandler;
    }
    
    public Calendar getOSDTime()
    {
        // Returns null when there is no player or no open port, or when the player cannot give a
        // time.
        if (null == mPlaySDK || mPlayPort < 0)
        {
            return null;
        }
        Player.MPSystemTime mpSystemTime = new Player.MPSystemTime();
        if (mPlaySDK.getSystemTime(mPlayPort, mpSystemTime))
        {
            // Calendar months start at 0, so the player's month is reduced by one; for example,
            // month 3 becomes index 2.
            mOSDTime.set(mpSystemTime.year, mpSystemTime.month - 1, mpSystemTime.day, mpSystemTime.hour,
                    mpSystemTime.min, mpSystemTime.sec);
            return mOSDTime;
        }
        return null;
    }

    /**
     * 获取播放窗口
     * @return surface
     */
    public SurfaceHolder getPlaySurface()
    {
        return mPlaySurface;
    }
    
    public int getPort()
    {
        return mPlayPort;
    }
    
    /**
     * @return the realPlayStage
     */
    public RealPlayerHelper.PlayStage getRealPlayStage()
    {
        return realPlayStage;
    }
    
    public int getStatus()
    {
        return mStatus;
    }
    
    public boolean getStopStatus()
    {
        return mStopStatus;
    }
    
    public long getStreamFlow()
    {
        return mStreamFlow;
    }
    
    public boolean isSoundOpen()
    {
        return mIsSoundOpen;
    }
    
    public boolean openSound()
    {
        if ((-1 != mPlayPort) && (null != mPlaySDK))
        {
            // The flag follows the result of playSound, so a failed call marks sound as off.
            mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
            return mIsSoundOpen;
        }
        return false;
    }
    
    public void resetStreamFlow()
    {
        mStreamFlow = 0;
    }
    
    /**
     * Sets the handler.
     *
     * @param handler the new handler
     */
    public void setHandler(Handler handler)
    {
        this.mHandler = handler;
    }
    
    private void sendMessage(int message, int param1, int param2)
    {
        // Messages are dropped when no Handler is set, so setHandler must be called before playing
        // for the size and start messages to arrive.
        if (mHandler == null)
        {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = message;
        msg.arg1 = param1;
        msg.arg2 = param2;
        mHandler.sendMessage(msg);
    }
    
    /**
     * 设置播放窗口
     * @param surface
     */
    public void setPlaySurface(SurfaceHolder surface)
    {
        // With a port already open the new surface is applied right away; otherwise it is only
        // stored and used by the next openPlayer.
        if( mPlaySDK != null && mPlayPort != -1)
        {
        	mPlaySDK.setVideoWindow(mPlayPort, 0, surface);
        }
        this.mPlaySurface = surface;
    }
    
    /**
     * Sets the real play stage.
     *
     * @param realPlayStage the new real play stage
     */
    public void setRealPlayStage(RealPlayerHelper.PlayStage realPlayStage)
    {
        this.realPlayStage = realPlayStage;
    }
    
    public void setStatus(int status)
    {
        this.mStatus = status;
    }
    
    public void setStopStatus(boolean pStopStatus)
    {
        this.mStopStatus = pStopStatus;
    }
    
    public void setStreamFlow()
    {
        LocalInfo localInfo = LocalInfo.getInstance();
        long streamFlow = getStreamFlow();
        String date = localInfo.getDate();
        Calendar calendar = Calendar.getInstance();
        // The first six characters hold the year and month, so the month check compares
        // substring(0, 6) and the day check compares the whole string; the stored date must be at
        // least six characters long, or substring throws.
        String curDate = String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Example: with 1,200 bytes pending and a stored total of 5,000, the total becomes 6,200
        // and the current flow 1,200; the month and day totals add 1,200 only when the stored date
        // matches, and otherwise restart at 1,200.
        localInfo.setTotleFlow(localInfo.getTotleFlow() + streamFlow);
        localInfo.setCurFlow(streamFlow);
        if (date.substring(0, 6).equalsIgnoreCase(curDate.substring(0, 6)))
        {
            localInfo.setMonthFlow(localInfo.getMonthFlow() + streamFlow);
        }
        else
        {
            localInfo.setMonthFlow(streamFlow);
        }
        if (date.equalsIgnoreCase(curDate))
        {
            localInfo.setTodayFlow(localInfo.getTodayFlow() + streamFlow);
        }
        else
        {
            localInfo.setTodayFlow(streamFlow);
        }
        // Storing the current date makes the next call compare against this one.
        localInfo.setDate(curDate);
        // Clearing the counter keeps the same bytes from being added twice.
        resetStreamFlow();
    }
    
    /**
     * @throws RtspClientException
     */
    public void startPlay(String apUrl) throws RtspClientException
    {
        // Does nothing while stopped; otherwise the URL is saved before starting so
        // onMessageCallBack can reuse it.
        if (mStopStatus)
        {
            return;
        }
        this.rtspUrl = apUrl;
        startRtspClient();
    }

    public void stopPlay()
    {
        LogUtil.debugLog(TAG, "RtspClient is stopping...");
        // After closePlayer, data that still arrives is dropped by the port check in
        // processStreamData.
        closeSound();
        closePlayer();
        if (null != mRtspClientSDK && -1 != mRtspEngineIndex)
        {
            long start = System.currentTimeMillis();
            // Stop and release are timed and reported as net events 4906 and 4904, and the index
            // is reset even if either call fails.
            boolean isRtspStop = mRtspClientSDK.stopRtspProc(mRtspEngineIndex);
            long end = System.currentTimeMillis();
            int errorCode = 340000 + mRtspClientSDK.getLastError();
            HikStat.onNetEvent(4906, (isRtspStop ? 0 : errorCode), start, end);
            
            start = System.currentTimeMillis();
            boolean isRtspRelease = mRtspClientSDK.releaseRtspClientEngineer(mRtspEngineIndex);
            errorCode = 340000 + mRtspClientSDK.getLastError();
            end = System.currentTimeMillis();
            HikStat.onNetEvent(4904, (isRtspRelease ? 0 : errorCode), start, end);
            mRtspEngineIndex = -1;
        }
        // Status 2 is set even when no engine existed, which turns off the restart path in
        // onMessageCallBack.
        setStatus(2);
    }
}
