// Stand-in for the camera SDK (not its code): hands out the SDK's engines and the network facts they use.
package com.videogo.main;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.TTSClient.TTSClient;
import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.stunclient.StunClient;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.exception.BaseException;

import org.MediaPlayer.PlayM4.Player;

/**
 * The player, NetSDK, RTSP and CAS engines are stand-ins whose calls fail; the P2P and talk
 * clients need native libraries that this build does not have, so they are null, as when the
 * SDK fails to load them. No STUN, ISP or stream server can be asked, so those facts stay unknown.
 */
public class AppManager {

	public static final int UNKNOWN = -1;

	private static AppManager sInstance;

	private final Player mPlayer = new Player();
	private final HCNetSDK mNetSDK = new HCNetSDK();
	private final RtspClient mRtspClient = new RtspClient();
	private final CASClient mCASClient = new CASClient();
	private final StunClient mStunClient = new StunClient();
	private int mNetType = UNKNOWN;
	private int mISPType = UNKNOWN;

	public static synchronized AppManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppManager();
		}
		return sInstance;
	}

	public Player getPlaySDKInstance() {
		return mPlayer;
	}

	public HCNetSDK getNetSDKInstance() {
		return mNetSDK;
	}

	public RtspClient getRtspClientSDKInstance() {
		return mRtspClient;
	}

	public CASClient getCASClientSDKInstance() {
		return mCASClient;
	}

	public StunClient getStunClientInstance() {
		return mStunClient;
	}

	public PPVClient getPPVClientSDKInstance() {
		return null;
	}

	public TTSClient getTTSClientSDKInstance() {
		return null;
	}

	/** The phone's NAT type as STUN reports it; UNKNOWN. */
	public int getNetType() {
		return mNetType;
	}

	/** The network changed: a NAT type found before no longer holds. */
	public void resetNetType() {
		mNetType = UNKNOWN;
	}

	public int getISPType() {
		return mISPType;
	}

	/** Asks the cloud for the phone's ISP; none answers, so the type stays UNKNOWN. */
	public void getNetworkISPInfo() {
	}

	/** Asks the cloud for its stream servers; none answers, so none are known. */
	public void getAllStreamServer() {
	}

	/** The cloud stream server for a cloud type; null, as none is known. */
	public ST_SERVER_INFO getCloudServer(int cloudType) {
		return null;
	}

	/** The push and STUN servers; null, as the cloud gives none. */
	public ServerInfo getServerInfo() throws BaseException {
		return null;
	}
}
