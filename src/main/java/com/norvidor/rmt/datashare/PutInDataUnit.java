/*
 * Finds a sharing device on the local network and imports its data, in a chain of AsyncTasks:
 * searchDevice broadcasts a UDP request and gathers replies, showSearchDialog lets the user pick a
 * device, DownLoadFileTask fetches the archive over HTTP into CACHE_PATH/temp.zip, and
 * PasreZipTask unpacks that same file and rebuilds the database. Each stage starts the next from
 * its onPostExecute on the UI thread, so only one stage runs at a time. startDownLoadAppDataFile
 * enters the chain at the download step with a known URL, and parseZipToDB at the unpack step.
 */
package com.norvidor.rmt.datashare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norvidor.rmt.R;
import com.norvidor.rmt.common.BitMapHelpUnit;
import com.norvidor.rmt.common.FileUtils;
import com.norvidor.rmt.common.Settings;
import com.norvidor.rmt.net.DownLoadAccessser;
import com.norvidor.rmt.net.DownloadParameter;
import com.norvidor.rmt.udp.SocketSendData;
import com.norvidor.rmt.udp.UDPAccesser;
import com.norvidor.rmt.view.BLListAlert;
import com.norvidor.rmt.view.MyProgressDialog;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class PutInDataUnit {

	/**
	 * System property naming the address the search is sent to instead of the LAN broadcast, e.g.
	 * "127.0.0.1" to find a share on this machine.
	 */
	public static final String SEARCH_ADDRESS_PROPERTY = "rmt.share.search";

	private Context mContext;
	private JsonAndDBUnit mJsonAndDBUnit;
	private BitmapUtils mBitmapUtils;

	public PutInDataUnit(Context context) {
		this.mContext = context;
		mJsonAndDBUnit = new JsonAndDBUnit(context);
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(context);
	}

	public void searchDevice() {
		new UDProadCastThreadTask().execute();
	}
	
	/**
	 * Linear scan comparing IP strings only, so two replies from the same address count as one
	 * device even if their names differ.
	 */
	private boolean checkIsExit(List<SearchData> list ,SearchData data){
		for(SearchData m:list){
			if(m.getIp().equals(data.getIp())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends the search request about once a second and gathers replies, until a valid reply
	 * arrives, the user cancels the dialog, or 10 s have passed.
	 */
	class UDProadCastThreadTask extends AsyncTask<Void, Void, Void> {
		DatagramSocket socket;
		/**
		 * Cleared from three places: the cancel listener on the UI thread, the first accepted
		 * reply, and the 10 s check.
		 */
		boolean inMonitor = true;
		MyProgressDialog progressDialog;
		UDPAccesser udpAccesser;
		long startTime;
		private List<SearchData> list;

		UDProadCastThreadTask() {
			udpAccesser = new UDPAccesser(mContext);
			list = new ArrayList<SearchData>();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.createDialog(mContext);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(mContext.getString(R.string.serach_devices));
			progressDialog.show();
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					inMonitor = false;
				}
			});
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reference point for the 10 s limit checked after each round.
			startTime = System.currentTimeMillis();
			while (inMonitor) {
				try {
					//发送广播包；
					socket = new DatagramSocket();
					// Request of type "1200" with payload "01000000"; PutOutDataUnit answers only
					// a parsed request of 104 characters whose text from offset 96 equals
					// "01000000".
					SocketSendData sendData = udpAccesser.getSendData(socket,"1200","01000000");
					InetAddress addr = InetAddress
							.getByName(System.getProperty(SEARCH_ADDRESS_PROPERTY, "255.255.255.255"));
					// 48831 is the port PutOutDataUnit binds its listening socket to.
					DatagramPacket packet = new DatagramPacket(sendData .getSendDta(), sendData.getLength(), addr, 48831);
					socket.send(packet);
					//接受广播包返回的数据；
					socket.setSoTimeout(500);
					byte[] buffer = new byte[1024];
					packet = new DatagramPacket(buffer, buffer.length);
					try {
						// keep receiving replies until the receive timeout fires
						while (true) {
							socket.receive(packet);
							byte[] rev_data = packet.getData();
							long dataLength = packet.getLength();
							String parseDataStr = udpAccesser.parseData(rev_data, dataLength);
							// Only a parsed reply of exactly 160 characters is accepted; its last
							// 64 characters, from offset 96, carry the device name as hex, which
							// decode reads up to the first "00" byte.
							if(parseDataStr.length() == 160){
								SearchData searchData  = new SearchData();
								String deviceName  = decode(parseDataStr.substring(96));
								searchData.setName(deviceName);
								searchData.setIp(packet.getAddress().toString().replace("/", ""));
								// Fixed HTTP port, the same 48815 that PutOutDataUnit writes into
								// its reply header; the reply's own fields are not read for it.
								searchData.setPort(48815);
								//去重；
								if(!checkIsExit(list, searchData)){
									list.add(searchData);
								}
								
								// Ends only the outer loop: the inner loop keeps receiving until
								// its timeout, so every device that answers within that 500 ms
								// window is listed.
								inMonitor = false;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (socket != null) {
						socket.close();
					}
				}

				long currentTime = System.currentTimeMillis();
				long diff = currentTime - startTime;
				// Each round takes at least 1.5 s (500 ms receive timeout plus 1 s sleep), so a
				// search with no replies runs about seven rounds.
				if (diff > 10000L) {
					inMonitor = false;
				}

				try {
					// Runs even after a reply has cleared inMonitor, so a successful search still
					// waits 1 s before the dialog closes.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread once the loop has ended; an empty list means no reply passed
			// the 160-character check.
			progressDialog.dismiss();
			if (list.isEmpty()) {
				Toast.makeText(mContext, R.string.no_share_device, Toast.LENGTH_SHORT).show();
			} else {
				showSearchDialog(list);
			}
			super.onPostExecute(result);
		}

	}

	private void showSearchDialog(final List<SearchData> list) {
		// Names are built in list order, so the index chosen in the alert maps straight back to
		// the same SearchData.
		String[] devices = new String[list.size()];
		for(int i = 0 ; i < list.size();i++){
			devices[i] = list.get(i).getName();
		}
		BLListAlert.showAlert(mContext, mContext.getString(R.string.serach_share_device), devices, null, new BLListAlert.OnAlertSelectId() {
			@Override
			public void onClick(int which) {
				// Any index outside the list is ignored and starts no download.
				if(which < list.size()){
					DownLoadFileTask task = new DownLoadFileTask();
					task.execute("http://" +list.get(which).getIp()+":"+ list.get(which).getPort() +"/");
				}
			}
		} ,null).show();
	}

	class DownLoadFileTask extends AsyncTask<String, Integer, Boolean>{

		DownLoadAccessser mDownLoadAccessser;
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			mDownLoadAccessser = new DownLoadAccessser(mContext);
			progressDialog  = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(mContext.getString(R.string.down_data));
			progressDialog.setMax(100);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			DownloadParameter downloadParameter = new DownloadParameter();
			// Saved to CACHE_PATH/temp.zip, the file parseZipToDB unpacks and the same path
			// PutOutDataUnit.ZIP_PATH names for the outgoing archive.
			downloadParameter.setSaveFilePath(Settings.CACHE_PATH + File.separator + "temp.zip");
			downloadParameter.setTempFilePath(Settings.TEMP_PATH + File.separator + "temp.zip");

			mDownLoadAccessser.setOnProgressListener(new DownLoadAccessser.OnProgressListener() {
				@Override
				public void onProgress(long current, long max) {
					// Converts bytes to a percentage for the dialog, for example 300 of 1200 gives
					// 300 * 100 / 1200 = 25.
					publishProgress((int)(current * 100 / max));
				}
			}, 300);
			// The accessor returns a Boolean that may be null; the return below counts null as a
			// failure, so onPostExecute never unboxes null.
			Boolean result = mDownLoadAccessser.execute(params[0], downloadParameter);
			// The bar is set to 100 whatever the outcome, before the dialog is dismissed.
			publishProgress(100);
			// Deletes the previously unpacked SharedData folder, so files that are not in the new
			// archive do not remain beside the new ones.
			FileUtils.deleteFile(new File(Settings.CACHE_PATH + File.separator + "SharedData"));
			return (result != null && result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if(result){
				parseZipToDB();
			}else{
				Toast.makeText(mContext, mContext.getString(R.string.err_get_data_fial), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Public so the import can also run on an archive already at CACHE_PATH/temp.zip without a
	 * download.
	 */
	public void parseZipToDB() {
		PasreZipTask task = new PasreZipTask();
		task.execute(Settings.CACHE_PATH + File.separator + "temp.zip");
	}

	class PasreZipTask extends AsyncTask<String, Void, Void> {
		MyProgressDialog progressDialog;
		boolean failed;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.createDialog(mContext);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(mContext.getString(R.string.parse_data));
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Extracts into CACHE_PATH; if unzipping or resetDB throws, the error is only
				// flagged, and resetApplactionData below still runs in both cases.
				ZipUnit.upZipFile(params[0], Settings.CACHE_PATH);
				mJsonAndDBUnit.resetDB();
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			mJsonAndDBUnit.resetApplactionData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Clears both the disk and the memory cache of mBitmapUtils, so images cached before
			// the import are not served from cache.
			mBitmapUtils.clearCache();
			mBitmapUtils.clearMemoryCache();
			progressDialog.dismiss();
			if (failed) {
				Toast.makeText(mContext, mContext.getString(R.string.err_get_data_fial), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Turns hex text into a UTF-8 string in two passes: the first counts hex pairs up to the first
	 * "00" pair or the end to size the array, the second parses those pairs into bytes. For
	 * example, "414200ff" stops at offset 4, allocates 2 bytes and returns "AB". A malformed pair
	 * or an odd length that makes substring run past the end is caught, and "" is returned.
	 */
	public static String decode(String hexString) {
		byte[] baKeyword;
		int i = 0;
		try {
			while(true){
				if(i >= hexString.length() || hexString.substring(i, i+2).equals("00")){
					break;
				}
				i++;
				i++;
			}
			baKeyword = new byte[i/2];
			i = 0;
			int j = 0;
			while (true){
				if(i >= hexString.length()){
					break;
				}
				String sss = hexString.substring(i, i + 2);
				if(sss.equals("00")){
					break;
				}
				baKeyword[j] =(byte) (0xff & Integer.parseInt(sss, 16));
				i++;
				i++;
				j++;
			}
			return new String(baKeyword, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Starts the download-and-import chain with a caller-supplied URL, skipping the UDP search and
	 * device choice.
	 */
	public void  startDownLoadAppDataFile(String url){
		new DownLoadFileTask().execute(url);
	}

}
