/*
 * Builds the app's left slide-out menu. On view creation it looks up the buttons and labels,
 * attaches click handlers that mostly open another activity with a roll-up transition, and, for
 * mainland Simplified Chinese locales only, shows the buy entry and asks the AMap location service
 * for live weather. Login state lives in the application's shared user-info holder: QQ login or a
 * Weibo SSO flow stores the user's name, id and avatar there, and initUserInfoView redraws the
 * header from it on every resume and after each login. Weibo SSO relies on onActivityResult
 * forwarding results to the stored SsoHandler before AuthListener is called.
 */
package com.norvidor.rmt.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.LocationManagerProxy;
import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.activity.CloudActivity;
import com.norvidor.rmt.activity.BuyActivity;
import com.norvidor.rmt.activity.DemoActivity;
import com.norvidor.rmt.activity.HelpActivity;
import com.norvidor.rmt.activity.SettingActivity;
import com.norvidor.rmt.activity.ShareAppDataActivity;
import com.norvidor.rmt.activity.ShareQRActivity;
import com.norvidor.rmt.activity.WeixinControlListActivity;
import com.norvidor.rmt.activity.WifiConfigActivity;
import com.norvidor.rmt.activity.WifiFastConfigActivity;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.BitmapUtil;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.UserLoginUnit;
import com.norvidor.rmt.net.JSONAccessor;
import com.norvidor.rmt.net.data.WeatherTwo;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the AMap weather listener so that initWeather can pass the fragment itself as the
 * callback; only the live-weather callback does any work.
 */
public class MenuLeftFragment extends BaseFragment implements AMapLocalWeatherListener{

	private Button       mAddDeviceButton;
	private LinearLayout mLoginLayout;
	private Button       mQQButton;
	private Button       mWeiBoButton;
	private Button       mBackUpButton;
	private Button       mShareButton;
	private Button       mBuyButton;
	private Button        mActivityButton;
	private Button       mSetButton;
	private Button       mFeedBackButton;
	private Button       mHelpButton;
	private Button       mDemoButton;
	
	private Button       mWeiXinButton;
	private View		 mBuyLineView;
	
	private Button     mUserIconView;
	private TextView   mUserNameView;
	private TextView   mLoginHintView;
	private TextView   mWeatherPlaceView;
	private TextView   mWeatherTemView;
	private TextView       mWeatherView;

	private ImageView mMenuHeadView;
	
	
	/**
	 * Assigned only in initWeather, so it stays null when the locale check in setContentView skips
	 * the weather request.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	
	/**
	 * Created anew for each Weibo login attempt and kept in a field because onActivityResult must
	 * hand the SSO result back to this same handler.
	 */
	private SsoHandler mSsoHandler;
	
	
	/**
	 * Shared image loader from BitMapHelpUnit, used only to fetch the logged-in user's avatar.
	 */
	private BitmapUtils mBitmapUtils;

	
	/**
	 * findView must run before setListener and before the locale check, because both use the
	 * looked-up views. The check passes only for Chinese that is neither the Taiwan nor the Hong
	 * Kong variant; for example, a zh-TW device hides the buy row and its divider and never
	 * requests weather, so the weather labels keep whatever state the layout gives them.
	 */
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.menu_left_layout, container, false); 
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(getActivity());
		findView(rootView);
		setListener();
		if(CommonUnit.isZh(getActivity()) && !CommonUnit.isZh_TW(getActivity()) && !CommonUnit.isZh_HK(getActivity())) {
			mBuyButton.setVisibility(View.VISIBLE);
			mBuyLineView.setVisibility(View.VISIBLE);
			initWeather();
		}else {
			mBuyButton.setVisibility(View.GONE);
			mBuyLineView.setVisibility(View.GONE);
		}
		
		return rootView;
	}
	
	/**
	 * The SDK answers through onWeatherLiveSearched, which checks isAdded because the answer can
	 * arrive after the fragment has been detached.
	 */
	private void initWeather() {
		// 获取LocationManagerProxy对象 
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		// 请求实时天气
		mLocationManagerProxy.requestWeatherUpdates(1, this);
	}
	
	private void setListener() {
		mAddDeviceButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// The app-wide static isFastConfig flag chooses the fast Wi-Fi setup screen over
				// the regular one.
				if(RmtApplaction.isFastConfig) {
					toActivity(WifiFastConfigActivity.class);
				}else {
					toActivity(WifiConfigActivity.class);
				}
				
			}
		});
		mQQButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				qqLogin();
			}
		});
		
		mWeiBoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sinaWeiboLogin();
			}
		});
		
		mBackUpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // An empty user id means nobody is logged in, so the cloud (backups and cloud
                // scenes) is refused with a hint.
                if(TextUtils.isEmpty(mApplaction.mUserInfoUnit.getUserId())) {
                	CommonUnit.toastShow(getActivity(), R.string.no_login_hint);
				}else {
					toActivity(CloudActivity.class);
				}
			}
		});
		
		
		
		mSetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toActivity(SettingActivity.class);
			}
		});
		mShareButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				toActivity(ShareAppDataActivity.class);
			}
		});
		mActivityButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				toActivity(ShareQRActivity.class);
			}
		});
		mHelpButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				toActivity(HelpActivity.class);
			}
		});
		mBuyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toActivity(BuyActivity.class);
			}
		});
		mFeedBackButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
		        intent.setAction("android.intent.action.VIEW");
		        // Japanese locales get their own feedback page and every other locale gets the
		        // forum page; either way an implicit VIEW intent lets the system choose the app
		        // that opens it.
		        if(CommonUnit.isJP(getActivity())){
		        	 Uri content_url = Uri.parse("http://www.vendor-jp.example/contact/");
		        	 intent.setData(content_url);
		        }else {
					Uri content_url = Uri.parse("http://www.vendor.example/bbs/forum.php");
					intent.setData(content_url);
				}
		        startActivity(intent);
			}
		});
		mDemoButton.setOnClickListener(new OnSingleClickListener () {
			
			@Override
			public void doOnClick(View v) {
				toActivity(DemoActivity.class);
			}
		});
		
		mWeiXinButton.setOnClickListener(new OnSingleClickListener () {
			
			@Override
			public void doOnClick(View v) {
				// Clears the app-wide static control device before opening the list, so that
				// screen starts with no device in that shared field.
				RmtApplaction.mControlDevice = null;
				toActivity(WeixinControlListActivity.class);
			}
		});
	}

	
	/**
	 * Only the Weibo SSO flow uses activity results here. Forwarding them lets the SDK finish
	 * authorization and then call AuthListener. Before the first Weibo login tap mSsoHandler is
	 * null, and any results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	

	
	/**
	 * Redraws the header on every resume, so changes to the shared user info made on other screens
	 * appear when the menu is shown again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initUserInfoView();
	}
	private void findView(View v) {
		mLoginLayout = (LinearLayout) v.findViewById(R.id.login_layout);
		mQQButton = (Button) v.findViewById(R.id.btn_qq);
		mWeiBoButton = (Button) v.findViewById(R.id.btn_weibo);
		mBackUpButton = (Button) v.findViewById(R.id.btn_backups);
		mShareButton = (Button) v.findViewById(R.id.btn_share);
		mBuyButton = (Button) v.findViewById(R.id.btn_buy);
		mActivityButton  = (Button) v.findViewById(R.id.btn_activity);
		mSetButton = (Button) v.findViewById(R.id.btn_set);
		mFeedBackButton = (Button) v.findViewById(R.id.btn_feedback);
		mHelpButton  = (Button) v.findViewById(R.id.btn_help);
		mDemoButton = (Button) v.findViewById(R.id.btn_demo);
		mAddDeviceButton = (Button) v.findViewById(R.id.btn_add_device);
		mUserIconView = (Button) v.findViewById(R.id.user_icon);
		mWeiXinButton = (Button) v.findViewById(R.id.btn_weixin_control);
		
		mUserNameView = (TextView) v.findViewById(R.id.username);
		mLoginHintView = (TextView) v.findViewById(R.id.login_hint_view);
		mWeatherPlaceView = (TextView) v.findViewById(R.id.weather_place);
		mWeatherTemView = (TextView) v.findViewById(R.id.weather_tem);
		mWeatherView = (TextView) v.findViewById(R.id.weather);
		mMenuHeadView = (ImageView) v.findViewById(R.id.menu_left_view);
		mBuyLineView = v.findViewById(R.id.buy_line_view);
	}
	
	/**
	 * overridePendingTransition is called right after startActivity so that the roll animations
	 * replace the default transition for this launch.
	 */
	private void toActivity(Class<?> clazz) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), clazz);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}
	
	/**
	 * A non-empty user id is the only sign of a login. When logged in, the avatar and name are
	 * shown and the login buttons and hint are hidden. The avatar loads asynchronously, and on
	 * success it is cropped to a circle and set as the button background; a failed load leaves the
	 * button unchanged. When logged out, the hint and login buttons return and the name and avatar
	 * are hidden.
	 */
	private void initUserInfoView() {
		if(!TextUtils.isEmpty(mApplaction.mUserInfoUnit.getUserId())) {
			mUserIconView.setVisibility(View.VISIBLE);
			mUserNameView.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			mLoginHintView.setVisibility(View.INVISIBLE);
			mBitmapUtils.display(mUserIconView, mApplaction.mUserInfoUnit.getUserIcon(), new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
						mUserIconView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.toImageCircle(bitmap)));
				}

				@Override
				public void onLoadFailed(View view, String uri, Drawable drawable) {
				}
			});
			mUserNameView.setText(mApplaction.mUserInfoUnit.getUserName());
		}else {
			mLoginHintView.setVisibility(View.VISIBLE);
			mUserNameView.setVisibility(View.GONE);
			mUserIconView.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Builds a new auth object and SsoHandler on each tap, replacing any earlier handler. The
	 * scope string lists the permissions requested. authorize may go through another activity,
	 * whose result comes back via onActivityResult.
	 */
	public void sinaWeiboLogin() {
		
		
		WeiboAuth mWeiboAuth = new WeiboAuth(getActivity(),
				"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		
		// 创建微博实例
		mSsoHandler = new SsoHandler(getActivity(), mWeiboAuth);
		// SSO 授权
		mSsoHandler.authorize(new AuthListener());
	}
	
	
	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2. 非 SSO
	 * 授权时，当授权结束后，该回调就会被执行。
	 */
	class AuthListener implements WeiboAuthListener {

		/**
		 * The token is checked for validity before use. With a valid token, the uid string is
		 * parsed to a long and the user's profile is requested; the answer arrives in mListener.
		 */
		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values); 
			if (accessToken.isSessionValid()) {
				Toast.makeText(getActivity(),
						R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT)
						.show();
                long uid = Long.parseLong(accessToken.getUid());
				UsersAPI usersAPI = new UsersAPI(accessToken);
				usersAPI.show(uid, mListener);
			} else {
				Toast.makeText(getActivity(),
						R.string.weibosdk_demo_toast_auth_failed, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(getActivity(),
					R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getActivity(),
					R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private RequestListener mListener = new RequestListener() {
	

		@Override
		public void onComplete(String response) {
			// An empty response is dropped without feedback. A parsed user is stored with 1 in the
			// position where qqLogin passes 0, with an empty location, and then the header is
			// redrawn. If parsing gives null, the raw response is shown in a toast.
			if (!TextUtils.isEmpty(response)) {
				// 调用 User#parse 将JSON串解析成User对象
				User user = User.parse(response);
				if (user != null) {
					mApplaction.mUserInfoUnit.loginUserInfo(user.screen_name, user.idstr, user.profile_image_url,
							1, "");
					initUserInfoView();
				} else {
					Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The exception message is parsed as an error description, and its text is shown to
			// the user.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(getActivity(), info.toString(), Toast.LENGTH_LONG).show();
			
		}
	};

	/**
	 * Login is delegated to UserLoginUnit, and only its success callback is handled here. That
	 * callback stores the user with 0 and the reported location, then redraws the header.
	 */
	private void qqLogin() {
		UserLoginUnit unit = new UserLoginUnit(getActivity());
		unit.qqLogin(new UserLoginUnit.LoginListener() {

			@Override
			public void success(String userName, String userId, String useric, String location) {
				mApplaction.mUserInfoUnit.loginUserInfo(userName, userId, useric,
						0, location);
				
				initUserInfoView();
			}
		});
	}

	/**
	 * Forecast results are ignored; only the live-weather path updates the views.
	 */
	@Override
	public void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast) {
		
	}

	@Override
	public void onWeatherLiveSearched(AMapLocalWeatherLive aMapLocalWeatherLive) {
		// Error code 0 means success. Only then, and only while the fragment is attached, are the
		// weather views shown and filled; otherwise they keep their previous state.
		if(isAdded() && aMapLocalWeatherLive != null && aMapLocalWeatherLive.getAMapException().getErrorCode() == 0){
			mWeatherPlaceView.setVisibility(View.VISIBLE);
	    	mWeatherTemView.setVisibility(View.VISIBLE);
	    	mWeatherView.setVisibility(View.VISIBLE);
            mWeatherPlaceView.setText(aMapLocalWeatherLive.getCity());
            mWeatherView.setText(aMapLocalWeatherLive.getWeather());
            // The temperature is inserted into the format_tem_unit string resource, which holds
            // the unit text.
            mWeatherTemView.setText(getString(R.string.format_tem_unit, aMapLocalWeatherLive.getTemperature())); 
		} 
	}

	
	/*
	 * 当 types 的第一项为 locality 时返回 short_name
	 */
	private String parseAddressJson(JSONObject json) throws JSONException {
		// Returns null unless the first entry of types is exactly locality. For example, types
		// [locality, political] yields short_name, while [sublocality] yields null. A missing
		// types or short_name key throws JSONException instead of returning null.
		String addressStr = null;
		JSONArray types = json.getJSONArray("types");
		if (types != null && types.length() > 0) {
			String type = types.getString(0); // 取第一个，
			if (type.equals("locality")) {
				addressStr = json.getString("short_name");
			}

		}
		return addressStr;
	}
	
	
	/**
	 * Takes a city code as the first execute argument, builds a per-city URL from it, fetches and
	 * parses the JSON into WeatherTwo off the UI thread, then fills the same three weather labels
	 * on the UI thread.
	 */
	class WeatherInfoTask extends AsyncTask<String, Void, WeatherTwo> {

		@Override
		protected WeatherTwo doInBackground(String... params) {
			JSONAccessor accessor = new JSONAccessor(getActivity(),
					2);
			accessor.enableJsonLog(true);
			String url = "http://www.weather.com.cn/data/cityinfo/"
					+ params[0] + ".html";
			WeatherTwo weatherInfo = accessor.execute(url, null, WeatherTwo.class);
			return weatherInfo;
		}

		@Override
		protected void onPostExecute(WeatherTwo result) {
			super.onPostExecute(result);
			// A cancelled task or a fetch that produced null leaves the views untouched.
			if (isCancelled()|| result == null) {
				return;
			}
			// Any exception while reading the nested result, such as a null weatherinfo, is
			// logged. The labels may then be visible but only partly filled, because visibility is
			// set before the text.
			try {
				
				mWeatherPlaceView.setVisibility(View.VISIBLE);
		    	mWeatherTemView.setVisibility(View.VISIBLE);
		    	mWeatherView.setVisibility(View.VISIBLE);
				mWeatherPlaceView.setText(result.getWeatherinfo().getCity());
				mWeatherView.setText(result.getWeatherinfo().getWeather());
				// Shows a range as temp2~temp1; for example, temp2 of 20 and temp1 of 28 give
				// 20~28.
				mWeatherTemView.setText(String.valueOf(result.getWeatherinfo().getTemp2()) + "~" 
						+ result.getWeatherinfo().getTemp1());
			} catch (Exception e) {
				Log.e("err", e.getMessage(), e);
			}
		}
	}
}
