/*
 * Carries the device and app identity fields together with a Detail object holding five log lists,
 * and serializes them into one JSON string. toJsonString reads Detail's action, core, crash, net
 * and page lists, turns each entry into a small object whose keys match the log getters, and nests
 * the five arrays under a detail key. clear empties only the Detail contents, so identity fields
 * carry over to the next report.
 */
package com.videogo.stat;

import com.videogo.stat.log.ActionLog;
import com.videogo.stat.log.CoreOptLog;
import com.videogo.stat.log.CrashLog;
import com.videogo.stat.log.Detail;
import com.videogo.stat.log.NetOptLog;
import com.videogo.stat.log.PageLog;
import com.videogo.util.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileStatInfo {

	private String appid;

	private String uuid;

	/**
	 * Starts at 1 and is sent unchanged under the client key unless setClient replaces it.
	 */
	private int client = 1;//终端类型

	private String os;

	private String model;

	/**
	 * Preset, so the JSON carries an appVersion even when setAppVersion is never called.
	 */
	private String appVersion = "1.8.2.1228";

	/**
	 * Created eagerly, so clear and toJsonString work on a fresh instance; setDetail stores the
	 * given reference in its place.
	 */
	private Detail detail = new Detail();

	public void clear() {
		// Delegates to Detail.clear; appid, uuid and the other identity fields are kept.
		detail.clear();
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppid() {
		return appid;
	}

	public int getClient() {
		return client;
	}

	public Detail getDetail() {
		return detail;
	}

	public String getModel() {
		return model;
	}

	public String getOs() {
		return os;
	}

	public String getUuid() {
		return uuid;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setClient(int client) {
		this.client = client;
	}

	public void setDetail(Detail detail) {
		this.detail = detail;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * json格式的请求数据
	 * @return
	 */
	public String toJsonString() {
		try {
			JSONObject object = new JSONObject();
			// org.json removes a key whose put value is null, so unset identity strings are left
			// out of the output rather than sent as null.
			object.put("appid", appid);
			object.put("uuid", uuid);
			object.put("client", client);
			object.put("os", os);
			object.put("model", model);
			object.put("appVersion", appVersion);

			//动作统计集合
			List<ActionLog> actionLog = detail.getActionLog();
			JSONArray actionLogArray = new JSONArray();
			// An empty list still yields an empty array, and all five arrays are put under detail,
			// so the output has all five keys.
			if (CollectionUtil.isNotEmpty(actionLog)) {
				JSONObject alObject = null;
				for (ActionLog log : actionLog) {
					alObject = new JSONObject();
					// Keys mirror the ActionLog getters: k from getK and c from getC.
					alObject.put("k", log.getK());
					alObject.put("c", log.getC());
					actionLogArray.put(alObject);
				}
			}

			//Core统计集合
			List<CoreOptLog> coreOptLog = detail.getCoreOptLog();
			JSONArray coreOptLogArray = new JSONArray();
			if (CollectionUtil.isNotEmpty(coreOptLog)) {
				JSONObject coObject = null;
				for (CoreOptLog log : coreOptLog) {
					coObject = new JSONObject();
					// Core entries carry five fields, k, e, ct, i and ot, each read from the
					// matching getter.
					coObject.put("k", log.getK());
					coObject.put("e", log.getE());
					coObject.put("ct", log.getCt());
					coObject.put("i", log.getI());
					coObject.put("ot", log.getOt());
					coreOptLogArray.put(coObject);
				}
			}

			//Crash统计集合
			List<CrashLog> crashLog = detail.getCrashLog();
			JSONArray crashLogArray = new JSONArray();
			if (CollectionUtil.isNotEmpty(crashLog)) {
				JSONObject clObject = null;
				for (CrashLog log : crashLog) {
					clObject = new JSONObject();
					// Crash entries send only i and ot.
					clObject.put("i", log.getI());
					clObject.put("ot", log.getOt());
					crashLogArray.put(clObject);
				}
			}

			//Net统计集合
			List<NetOptLog> netOptLog = detail.getNetOptLog();
			JSONArray netOptLogArray = new JSONArray();
			if (CollectionUtil.isNotEmpty(netOptLog)) {
				JSONObject noObject = null;
				for (NetOptLog log : netOptLog) {
					noObject = new JSONObject();
					noObject.put("k", log.getK());
					noObject.put("e", log.getE());
					noObject.put("ct", log.getCt());
					noObject.put("ot", log.getOt());
					// Net entries carry the same fields as core entries plus nt.
					noObject.put("nt", log.getNt());
					noObject.put("i", log.getI());
					netOptLogArray.put(noObject);
				}
			}

			//Page统计集合
			List<PageLog> pageLog = detail.getPageLog();
			JSONArray pageLogArray = new JSONArray();
			if (CollectionUtil.isNotEmpty(pageLog)) {
				JSONObject plObject = null;
				for (PageLog log : pageLog) {
					plObject = new JSONObject();
					plObject.put("k", log.getK());
					plObject.put("c", log.getC());
					// Page entries send k, c and mt, the same three fields HikStat.setPageLogs
					// reads when merging.
					plObject.put("mt", log.getMt());
					pageLogArray.put(plObject);
				}
			}

			// The five arrays nest under one detail object rather than sitting at the top level
			// beside appid.
			JSONObject detailJson = new JSONObject();
			detailJson.put("actionLog", actionLogArray);
			detailJson.put("coreOptLog", coreOptLogArray);
			detailJson.put("crashLog", crashLogArray);
			detailJson.put("netOptLog", netOptLogArray);
			detailJson.put("pageLog", pageLogArray);
			object.put("detail", detailJson);
			return object.toString();
		} catch (JSONException e) {
			// A JSONException yields an empty string, so the caller gets neither partial JSON nor
			// an exception.
			return "";
		}
	}
}
