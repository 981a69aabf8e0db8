/*
 * Shows a camera's linkage rules in a pull-to-refresh list and keeps that list in step with the
 * device through the application's network unit. Each load asks the device for a count object and
 * then requests each item by the indexes it carries. The items go into a task-local list, which
 * replaces the shared mIftttList on the UI thread only when the count request succeeded. A long
 * press deletes a rule and reloads the list the same way. A tap opens the rule in the editor, and
 * the add button either refreshes or opens the editor for a new rule, depending on the count and
 * the MAX_IFFF_COUNT limit. The adapter draws each rule's condition text, time window and the icon
 * of the device with the rule's MAC.
 */
package com.norvidor.rmt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.broadlink.blnetworkunit.SendDataResultInfo;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.CommonUnit;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.db.dao.ManageDeviceDao;
import com.norvidor.rmt.db.data.ManageDevice;
import com.norvidor.rmt.net.data.CameraIFTTT;
import com.norvidor.rmt.net.data.IFTTTCount;
import com.norvidor.rmt.udp.CameraIFTTTDataTranser;
import com.norvidor.rmt.udp.ErrCodeParseUnit;
import com.norvidor.rmt.view.BLAlert;
import com.norvidor.rmt.view.BLAlert.OnAlertSelectId;
import com.norvidor.rmt.view.MyProgressDialog;
import com.norvidor.rmt.view.OnSingleClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 摄像机联动界面
 *
 */
public class IPCLinkageActivity extends TitleActivity {

	/**
	 * Upper bound checked by doing() before opening the editor for a new rule: with 14 rules
	 * loaded the editor opens, with 15 a toast is shown instead.
	 */
	public static final int MAX_IFFF_COUNT = 15;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private ListView mIfttListView;

	/**
	 * Last count object received from the device, written by either background task; null until a
	 * count request succeeds, and passed to the editor in both the tap and add paths.
	 */
	private IFTTTCount mIftttCount;
	/**
	 * Backing list shared by reference with the adapter; the tasks clear and refill it only in
	 * onPostExecute, followed by notifyDataSetChanged.
	 */
	private List<CameraIFTTT> mIftttList = new ArrayList<CameraIFTTT>();
	private CameraIFTTTAdapter mAdapter;
	private BitmapUtils mBitmapUtils;
	private ManageDevice mDevice;

	
	private void findView() {
		mIfttListView = (ListView) findViewById(R.id.ifttt_list);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
	}

	private void setListener() {
		
		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
				// A pull starts a fresh fetch; its onPostExecute calls onRefreshComplete to end
				// the pull animation.
				new GetIFTTTListAsycTask().execute();
			}
		});
		
		mIfttListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
	        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				
				BLAlert.showAlert(IPCLinkageActivity.this, R.string.delete_task_hint, new OnAlertSelectId() {
					
					@Override
					public void onClick(int whichButton) {
						// Only button index 0 deletes; position was captured when the long press
						// happened, so the rule deleted is whatever sits at that index when the
						// alert is confirmed.
						switch (whichButton) {
						case 0:
							new DelectIfffTask().execute(mIftttList.get(position));
							break;

						default:
							break;
						}
						
					}
				});
				
				// Returning true consumes the long press so the item click listener does not also
				// open the editor.
				return true;
			}
		});

		mIfttListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(IPCLinkageActivity.this, IPCSetIFTTTActivity.class);
				intent.putExtra("IFTTT", (Serializable) mIftttList.get(position));
				intent.putExtra("INTENT_IFTTT_COUNT", mIftttCount);
				IPCLinkageActivity.this.startActivity(intent);
				IPCLinkageActivity.this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		
		setRightImageButtonClick(R.drawable.add_btn, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				doing();
			}
		});
	}
	
	public void doing() {
		
		// A missing count or a mismatch (for example a count of 4 but only 3 items fetched because
		// one item request failed) triggers a refresh instead; setRefreshing fires the refresh
		// listener, which runs the fetch task.
		if(mIftttCount == null || mIftttCount.getCount() != mIftttList.size()) {
			mPullToRefreshScrollView.setRefreshing();
		} else {
			if(mIftttList.size() < MAX_IFFF_COUNT) {
				Intent intent = new Intent();
				intent.setClass(this, IPCSetIFTTTActivity.class);
				intent.putExtra("INTENT_IFTTT_COUNT", mIftttCount);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
			} else {
				CommonUnit.toastShow(this, R.string.error_camera_max_time_list);
			}
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipc_linkage_layout);
		setBackVisible();
		setTitle(R.string.linkage);
		
		// The device every request targets is taken from the application's static field once, at
		// creation.
		mDevice = RmtApplaction.mControlDevice;
		
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(this);
		
		findView();
		setListener();
		
		// The adapter holds the same list object as mIftttList, so refilling that list and
		// notifying is enough to redraw.
		mAdapter = new CameraIFTTTAdapter(mIftttList);
		mIfttListView.setAdapter(mAdapter);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running on every resume means returning from the editor reloads the rules.
		new GetIFTTTListAsycTask().execute();
	}
	
	
	
	
	public class GetIFTTTListAsycTask extends AsyncTask<Void, Void, SendDataResultInfo> {

		List<CameraIFTTT> iftttList;
		
		@Override
		protected SendDataResultInfo doInBackground(Void... params) {
			SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(mDevice.getDeviceMac(),
					CameraIFTTTDataTranser.getIftttCount(),
					1, 3,
					3);
			// Item requests are made only after a successful count request; a failed item request
			// is skipped silently, so the list can end up shorter than the count, which doing()
			// then treats as stale.
			if(result != null && result.resultCode == 0) {
				mIftttCount = CameraIFTTTDataTranser.getIftttCountObj(result.data);
				//Get IFTTT
				for (int i = 0; i < mIftttCount.getIndex().length; i++) {
					SendDataResultInfo recvInfo = RmtApplaction.mBlNetworkUnit.sendData(mDevice.getDeviceMac(),
							CameraIFTTTDataTranser.getIftttItem(mIftttCount.getIndex()[i]),
							1, 3,
							3);
					
					if(recvInfo != null && recvInfo.resultCode == 0) {
						CameraIFTTT ifttt = CameraIFTTTDataTranser.getIftttItem(recvInfo.data);
						iftttList.add(ifttt);
					}
				}
			}
			
			// Success in onPostExecute is judged by the count request alone, not by the item
			// requests.
			return result;
		}
		
		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			super.onPostExecute(result);
			try {
				// Ends the pull animation before the result is examined, so it stops on both
				// success and error.
				mPullToRefreshScrollView.onRefreshComplete();
				if(result == null) {
					CommonUnit.toastShow(IPCLinkageActivity.this, R.string.err_network);
				} else if(result == null || result.resultCode != 0) {
					CommonUnit.toastShow(IPCLinkageActivity.this, ErrCodeParseUnit.parser(IPCLinkageActivity.this, result.resultCode));
				} else {
					// On error the previously shown rules stay in place; they are replaced only
					// here.
					mIftttList.clear();
					mIftttList.addAll(iftttList);
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new list per run, created on the UI thread before doInBackground starts, so each
			// run collects its own items.
			iftttList = new ArrayList<CameraIFTTT>();
		}
	}
	
	
	/**
	 * Deletes one rule by its index, then reloads the count and items exactly as
	 * GetIFTTTListAsycTask does.
	 */
	public class DelectIfffTask extends AsyncTask<CameraIFTTT, Void, SendDataResultInfo> {

		List<CameraIFTTT> iftttList;
		MyProgressDialog myProgressDialog;
		
		@Override
		protected SendDataResultInfo doInBackground(CameraIFTTT... params) {
			
			SendDataResultInfo result = RmtApplaction.mBlNetworkUnit.sendData(mDevice.getDeviceMac(),
					CameraIFTTTDataTranser.deleteIftttItem(params[0].getIndex()),
					1, 3,
					3);
			
			// If the delete fails, its own result is returned; if it succeeds but the count
			// request fails, the count result is returned instead, so the error toast shows the
			// count request's code.
			if(result != null && result.resultCode == 0) {
				SendDataResultInfo countResult = RmtApplaction.mBlNetworkUnit.sendData(mDevice.getDeviceMac(),
						CameraIFTTTDataTranser.getIftttCount(),
						1, 3,
						3);
				if(countResult != null && countResult.resultCode == 0) {
					mIftttCount = CameraIFTTTDataTranser.getIftttCountObj(countResult.data);
					//Get IFTTT
					for (int i = 0; i < mIftttCount.getIndex().length; i++) {
						SendDataResultInfo recvInfo = RmtApplaction.mBlNetworkUnit.sendData(mDevice.getDeviceMac(),
								CameraIFTTTDataTranser.getIftttItem(mIftttCount.getIndex()[i]),
								1, 3,
								3);
						
						if(recvInfo != null && recvInfo.resultCode == 0) {
							CameraIFTTT ifttt = CameraIFTTTDataTranser.getIftttItem(recvInfo.data);
							iftttList.add(ifttt);
						}
					}
				} else {
					return countResult;
				}
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(SendDataResultInfo result) {
			super.onPostExecute(result);
			// The dialog shown in onPreExecute is dismissed first, so it closes on every outcome.
			myProgressDialog.dismiss();
			if(result == null) {
				CommonUnit.toastShow(IPCLinkageActivity.this, R.string.err_network);
			} else if(result.resultCode != 0) {
				CommonUnit.toastShow(IPCLinkageActivity.this, ErrCodeParseUnit.parser(IPCLinkageActivity.this, result.resultCode));
			} else {
				mIftttList.clear();
				mIftttList.addAll(iftttList);
				mAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iftttList = new ArrayList<CameraIFTTT>();
			myProgressDialog = MyProgressDialog.createDialog(IPCLinkageActivity.this);
			myProgressDialog.setMessage(R.string.deleting);
			myProgressDialog.show();
		}
	}
	
	
	/**
	 * The three label arrays are read once in the constructor; if the DAO cannot be created,
	 * manageDeviceDao stays null.
	 */
	class CameraIFTTTAdapter extends BaseAdapter {

		private List<CameraIFTTT> mListIFTTT;
		private ManageDeviceDao manageDeviceDao;
		private String[] lights;
		private String[] pirs;
		private String[] moves;
		
		public CameraIFTTTAdapter(List<CameraIFTTT> listIFTTT) {
			mListIFTTT = listIFTTT;
			lights = getResources().getStringArray(R.array.camera_light_array);
			moves = getResources().getStringArray(R.array.camera_move_array);
			pirs = getResources().getStringArray(R.array.camera_pir_array);
			try {
				manageDeviceDao = new ManageDeviceDao(getHelper());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public int getCount() {
			return mListIFTTT.size();
		}

		@Override
		public Object getItem(int position) {
			return mListIFTTT.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so the layout is inflated and
			// searched only once per row view.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.ifttt_list_item_layout, null);
				holder.ivIf = (ImageView) convertView.findViewById(R.id.eair_sensor);
				holder.ivThen = (ImageView) convertView.findViewById(R.id.device_icon);
				holder.tvTag = (TextView)convertView.findViewById(R.id.iftt_all);
				holder.tvTime = (TextView) convertView.findViewById(R.id.exectue_time);
				holder.weeksView = (TextView) convertView.findViewById(R.id.exectue_week);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The weekday line is hidden for every row in this list.
			holder.weeksView.setVisibility(View.GONE);
			CameraIFTTT ifttt = mListIFTTT.get(position);
			String mCondition = null;
			// Main class 10003 prefixes the pir string with a pirs entry, 10002 uses a moves
			// entry, and any other value uses a lights entry; value 0 picks index 1 for pirs and
			// moves but index 0 for lights, and any other value leaves the text as set before the
			// switch (null for the last two branches).
			if(ifttt.getMainClass() == (short) 10003) {
				holder.ivIf.setImageResource(R.drawable.move);
				mCondition = getString(R.string.pir);
				switch (ifttt.getValue()) {
				case 0:
					mCondition = mCondition + pirs[1];
					break;
				case 1:
					mCondition = mCondition + pirs[0];
					break;

				default:
					break;
				}
			} else if(ifttt.getMainClass() == (short) 10002) {
				holder.ivIf.setImageResource(R.drawable.move);
				switch (ifttt.getValue()) {
				case 0:
					mCondition = moves[1];
					break;
				case 1:
					mCondition = moves[0];
					break;

				default:
					break;
				}
				
			} else {
				holder.ivIf.setImageResource(R.drawable.light);
				switch (ifttt.getValue()) {
				case 0:
					mCondition = lights[0];
					break;
				case 1:
					mCondition = lights[1];
					break;

				default:
					break;
				}
			}
			// Hours and minutes are zero-padded, so a start of 7:05 and an end of 22:30 read
			// "07:05-22:30".
			holder.tvTime.setText(String.format("%02d:%02d-%02d:%02d", ifttt.getStartHour(), ifttt.getStartMin(),
							ifttt.getEndHour(), ifttt.getEndMin()));
			holder.tvTag.setText(getString(R.string.format_tag, mCondition, ifttt.getCmd()));
			try {
				// The target icon is loaded from the device icon folder by the stored device's
				// MAC; an unknown MAC clears the image so a recycled row does not keep another
				// rule's icon.
				ManageDevice item = manageDeviceDao.getDeviceByMac(ifttt.getMac());
				if(item != null) {
					mBitmapUtils.display(holder.ivThen, Settings.DEVICE_ICON_PATH + File.separator + item.getDeviceMac() + ".png");
				} else {
					holder.ivThen.setImageDrawable(null);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView ivIf;
			ImageView ivThen;
			TextView tvTag;
			TextView weeksView;
			TextView tvTime;
		}
	}
}
