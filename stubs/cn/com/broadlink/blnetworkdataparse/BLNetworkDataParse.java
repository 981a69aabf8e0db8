// Replacement for the vendor's data-parse library (not its code), written from the app's calls.
package cn.com.broadlink.blnetworkdataparse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Builds the device commands of the stand-in's wire format, UTF-8 JSON: a query
 * {"get":key} or {"get":"*"}, a change {"set":key,"value":v} or {"set":{k1:v1,...}}, and reads
 * the replies ({"code":0, key: value, ...}) into the info classes; a missing key gives 0 or empty.
 * Byte arrays inside stored objects are hex strings; device names are plain strings.
 * Items the app adds and deletes one at a time (RM2 timers, A1 rules, S1 parts and rules) are kept
 * one key each, prefix + number; a new item takes the number after the highest this instance has
 * read or given out for that prefix.
 */
public class BLNetworkDataParse {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final Charset GB2312 = Charset.forName("GB2312");

	private static final String ALL = "*";

	private static final String NAME = "name";
	private static final String LOCK = "lock";
	private static final String POWER = "power";

	private static final String SP1_TIMERS = "sp1_timers";

	private static final String SP2_PERIODIC = "sp2_periodic";
	private static final String SP2_TIMERS = "sp2_timers";
	private static final String SP2_CURRENT_POWER = "sp2_current_power";
	private static final String SP2_STANDBY = "sp2_standby";
	private static final String SP2_LOW_RATE_TIME = "sp2_low_rate_time";
	private static final String SP2_DAY_ENERGY = "sp2_day_energy";

	private static final String SPMINI_PERIODIC = "spmini_periodic";
	private static final String SPMINI_TIMERS = "spmini_timers";
	private static final String SPMINI_CYCLE = "spmini_cycle";
	private static final String SPMINI_ANTI = "spmini_anti";
	private static final String SPMINI_ELE_PROTECT = "spmini_ele_protect";
	private static final String SPMINI_ELE_PROTECT_TIME = "spmini_ele_protect_time";

	private static final String RM1_STUDY = "rm1_study";
	private static final String RM1_LEARNED = "rm1_learned";
	private static final String RM1_TEMP = "rm1_temp";
	private static final String RM2_STUDY = "rm2_study";
	private static final String RM2_LEARNED = "rm2_learned";
	private static final String RM2_SENT = "rm2_sent";
	private static final String RM2_TEMP = "rm2_temp";
	private static final String RM2_TIMER = "rm2_timer_";

	private static final String A1_TEMPERATURE = "a1_temperature";
	private static final String A1_HUMIDITY = "a1_humidity";
	private static final String A1_LIGHT = "a1_light";
	private static final String A1_AIR = "a1_air_condition";
	private static final String A1_VOICE = "a1_voice";
	private static final String A1_IFTTT = "a1_ifttt_";

	private static final String S1_CONFIG = "s1_config";
	private static final String S1_SENSOR = "s1_sensor_";
	private static final String S1_IFTTT = "s1_ifttt_";
	private static final String S1_IFTTT_LAST = "s1_ifttt_last";

	private static final String DOOYA_PROGRESS = "dooya_progress";
	private static final String DOOYA_ACTION = "dooya_action";

	private static final String FW_VERSION = "fw_version";
	private static final String FW_REMOTE_VERSION = "fw_remote_version";
	private static final String FW_URL = "fw_url";

	/** Size of the S1's system settings. */
	private static final int S1_CONFIG_SIZE = 32;

	/** Power samples in a day, one per 5 minutes. */
	private static final int DAY_SAMPLES = 288;

	private static BLNetworkDataParse sInstance;

	private final Gson mGson = new GsonBuilder().registerTypeAdapter(byte[].class, new HexAdapter()).create();

	private final Map<String, Integer> mLastNumbers = new HashMap<String, Integer>();

	public static synchronized BLNetworkDataParse getInstance() {
		if (sInstance == null) {
			sInstance = new BLNetworkDataParse();
		}
		return sInstance;
	}

	// Device name and lock

	public byte[] BLSetV1DeviceInfoBytes(BLDeviceInfo info) {
		return set(nameAndLock(info.deviceName, GB2312, info.deviceLock));
	}

	public byte[] BLSetV2DeviceInfoBytes(BLDeviceInfo info) {
		return set(nameAndLock(info.deviceName, UTF8, info.deviceLock));
	}

	// SP1

	public byte[] BLSP1SwitchControlBytes(int state) {
		return set(POWER, mGson.toJsonTree(state));
	}

	public byte[] BLSP1SetTimerBytes(BLSP1TimerConfig config) {
		JsonObject values = nameAndLock(config.deviceName, GB2312, config.deviceLock);
		values.add(SP1_TIMERS, mGson.toJsonTree(config.periodicTaskList));
		return set(values);
	}

	public BLSP1Info BLSP1RefreshResultParse(byte[] data) {
		JsonObject reply = reply(data);
		BLSP1Info info = new BLSP1Info();
		info.switchState = intOf(reply, POWER);
		info.deviceLock = intOf(reply, LOCK);
		info.deviceName = nameOf(reply, GB2312);
		info.periodicTaskList = listOf(reply, SP1_TIMERS, BLSP1PeriodicTaskInfo.class);
		return info;
	}

	// SP2 and SPmini v1

	public byte[] BLSP2SwitchControlBytes(int state) {
		return set(POWER, mGson.toJsonTree(state));
	}

	public byte[] BLSP2RefreshBytes() {
		return get(ALL);
	}

	public BLSP2Info BLSP2RefreshResultParse(byte[] data) {
		JsonObject reply = reply(data);
		BLSP2Info info = new BLSP2Info();
		info.switchState = intOf(reply, POWER);
		info.deviceLock = intOf(reply, LOCK);
		info.deviceName = nameOf(reply, UTF8);
		info.periodicTaskList = listOf(reply, SP2_PERIODIC, BLSP2PeriodicTaskInfo.class);
		info.timerTaskList = listOf(reply, SP2_TIMERS, BLSP2TimerTaskInfo.class);
		return info;
	}

	public byte[] BLSP2SetTimerBytes(BLSP2TimerConfig config) {
		JsonObject values = nameAndLock(config.deviceName, UTF8, config.deviceLock);
		values.add(SP2_PERIODIC, mGson.toJsonTree(config.periodicTaskList));
		values.add(SP2_TIMERS, mGson.toJsonTree(config.timerTaskList));
		return set(values);
	}

	public byte[] BLSP2GetCurrentPowerBytes() {
		return get(SP2_CURRENT_POWER);
	}

	public BLSP2CurrentPower BLSP2GetCurrentPowerResultParse(byte[] data) {
		BLSP2CurrentPower power = new BLSP2CurrentPower();
		power.power = intOf(reply(data), SP2_CURRENT_POWER);
		return power;
	}

	public byte[] BLSP2GetStandbyPowerBytes() {
		return get(SP2_STANDBY);
	}

	public BLSP2AutoSaveInfo BLSP2GetStandbyPowerResultParse(byte[] data) {
		BLSP2AutoSaveInfo info = objectOf(reply(data), SP2_STANDBY, BLSP2AutoSaveInfo.class);
		return info == null ? new BLSP2AutoSaveInfo() : info;
	}

	public byte[] BLSP2SetStandbyPowerBytes(int standbyPower, int enable) {
		BLSP2AutoSaveInfo info = new BLSP2AutoSaveInfo();
		info.standbyPower = standbyPower;
		info.standbyEnable = enable;
		return set(SP2_STANDBY, mGson.toJsonTree(info));
	}

	/** The low-rate (off-peak) window of the day. */
	public byte[] BLSP2SetPeakTimeBytes(int startHour, int startMin, int endHour, int endMin) {
		JsonObject time = new JsonObject();
		time.addProperty("startHour", startHour);
		time.addProperty("startMin", startMin);
		time.addProperty("endHour", endHour);
		time.addProperty("endMin", endMin);
		return set(SP2_LOW_RATE_TIME, time);
	}

	public byte[] BLSP2GetDayEnergyBytes() {
		return get(ALL);
	}

	/** Today's samples end with the newest; fewer than a day's are padded with zeros in front. */
	public BLSP2DetailEnergy BLSP2GetDayEnergyResultParse(byte[] data) {
		JsonObject reply = reply(data);
		BLSP2DetailEnergy energy = new BLSP2DetailEnergy();
		energy.power = intOf(reply, SP2_CURRENT_POWER);
		int[] samples = objectOf(reply, SP2_DAY_ENERGY, int[].class);
		if (samples != null) {
			energy.energy = new int[Math.max(DAY_SAMPLES, samples.length)];
			System.arraycopy(samples, 0, energy.energy, energy.energy.length - samples.length, samples.length);
		}
		return energy;
	}

	/** The week of the year (weeks begin on Monday), as the week page offers it. */
	public byte[] BLSP2GetWeekEnergyBytes(int gear) {
		return get("sp2_week_energy_" + gear);
	}

	public byte[] BLSP2GetMonthEnergyBytes(int year, int month) {
		return get("sp2_month_energy_" + year + "_" + month);
	}

	public byte[] BLSP2GetYearEnergyBytes(int year) {
		return get("sp2_year_energy_" + year);
	}

	/** Reads the list a week, month or year query asked for. */
	public BLSP2EnergyList BLSP2GetEnergyListResultParse(byte[] data) {
		BLSP2EnergyList list = new BLSP2EnergyList();
		for (Map.Entry<String, JsonElement> entry : reply(data).entrySet()) {
			if (entry.getValue().isJsonArray()) {
				list.energyList = listOf(entry.getValue(), BLSP2EnergyInfo.class);
			}
		}
		return list;
	}

	// SPmini v2

	public SpminiInfo spminiRefreshInfo(byte[] data) {
		JsonObject reply = reply(data);
		SpminiInfo info = new SpminiInfo();
		info.switchState = intOf(reply, POWER);
		info.deviceLock = intOf(reply, LOCK);
		info.deviceName = nameOf(reply, UTF8);
		info.periodicTaskList = listOf(reply, SPMINI_PERIODIC, SpminiPeriodicTaskInfo.class);
		info.timerTaskList = listOf(reply, SPMINI_TIMERS, BLSP2TimerTaskInfo.class);
		SpminiCycleTimer cycle = objectOf(reply, SPMINI_CYCLE, SpminiCycleTimer.class);
		if (cycle != null) {
			info.cycleTimerInfo = cycle;
		}
		ArrayList<AntiTheftTimeInfo> anti = listOf(reply, SPMINI_ANTI, AntiTheftTimeInfo.class);
		if (!anti.isEmpty()) {
			info.antiTheftTimeInfo = anti.get(0);
		}
		info.eleProtect = intOf(reply, SPMINI_ELE_PROTECT);
		info.eleProtectTime = intOf(reply, SPMINI_ELE_PROTECT_TIME);
		// The stand-in plug runs on this machine's clock.
		Calendar now = Calendar.getInstance();
		info.moduleTime = new BLSP2TimerTaskInfo.TimeInfo();
		info.moduleTime.year = now.get(Calendar.YEAR);
		info.moduleTime.month = now.get(Calendar.MONTH) + 1;
		info.moduleTime.day = now.get(Calendar.DAY_OF_MONTH);
		info.moduleTime.hour = now.get(Calendar.HOUR_OF_DAY);
		info.moduleTime.minute = now.get(Calendar.MINUTE);
		info.moduleTime.second = now.get(Calendar.SECOND);
		return info;
	}

	public byte[] spminiSetTimerInfo(SpminiInfo info) {
		JsonObject values = nameAndLock(info.deviceName, UTF8, info.deviceLock);
		values.add(SPMINI_PERIODIC, mGson.toJsonTree(info.periodicTaskList));
		values.add(SPMINI_TIMERS, mGson.toJsonTree(info.timerTaskList));
		values.add(SPMINI_CYCLE, mGson.toJsonTree(info.cycleTimerInfo));
		ArrayList<AntiTheftTimeInfo> anti = new ArrayList<AntiTheftTimeInfo>();
		anti.add(info.antiTheftTimeInfo);
		values.add(SPMINI_ANTI, mGson.toJsonTree(anti));
		return set(values);
	}

	public byte[] enoSetAntiTimerList(AntiTheftTimeList list) {
		return set(SPMINI_ANTI, mGson.toJsonTree(list.antiList));
	}

	/** Charge protection: with enable 1 the plug switches off after the given seconds. */
	public byte[] spminiSetEleProtect(int enable, int seconds) {
		JsonObject values = new JsonObject();
		values.addProperty(SPMINI_ELE_PROTECT, enable);
		values.addProperty(SPMINI_ELE_PROTECT_TIME, seconds);
		return set(values);
	}

	// RM1 and RM2

	public byte[] BLRM1EnterStudyModeBytes() {
		return set(RM1_STUDY, mGson.toJsonTree(1));
	}

	public byte[] BLRM1CheckStudyResultBytes() {
		return get(RM1_LEARNED);
	}

	public BLRM1Info BLRM1AuthResultParse(byte[] data) {
		JsonObject reply = reply(data);
		BLRM1Info info = new BLRM1Info();
		info.deviceLock = intOf(reply, LOCK);
		info.deviceName = nameOf(reply, GB2312);
		info.temp = floatOf(reply, RM1_TEMP);
		return info;
	}

	public byte[] BLRM2RefreshBytes() {
		return get(ALL);
	}

	public BLRM2Info BLRM2RefreshResultParse(byte[] data) {
		JsonObject reply = reply(data);
		BLRM2Info info = new BLRM2Info();
		info.deviceLock = intOf(reply, LOCK);
		info.deviceName = nameOf(reply, UTF8);
		info.temp = floatOf(reply, RM2_TEMP);
		return info;
	}

	/** The hub keeps the last code it sent. */
	public byte[] BLRM2IrdaSendBytes(BLRM2Irda irda) {
		return set(RM2_SENT, mGson.toJsonTree(irda));
	}

	public byte[] BLRM2EnterStudyModeBytes() {
		return set(RM2_STUDY, mGson.toJsonTree(1));
	}

	public byte[] BLRM2CheckStudyResultBytes() {
		return get(RM2_LEARNED);
	}

	/** The learned code, or null when the hub has none. */
	public BLRM2Irda BLRM2StudyResultParse(byte[] data) {
		BLRM2Irda irda = objectOf(reply(data), RM2_LEARNED, BLRM2Irda.class);
		return irda == null || irda.irda == null ? null : irda;
	}

	/** A learned RF code sent one more time: byte 1 holds the repeat count. */
	public byte[] BLDataFix(byte[] data) {
		byte[] fixed = data.clone();
		if (fixed.length > 1) {
			fixed[1]++;
		}
		return fixed;
	}

	public byte[] BLRM2GetTimerTaskListBytes() {
		return get(ALL);
	}

	public BLRM2TimerConfig BLRM2TimerTaskListResultParse(byte[] data) {
		BLRM2TimerConfig config = new BLRM2TimerConfig();
		for (Map.Entry<Integer, BLRM2TimerTaskInfo> item : items(reply(data), RM2_TIMER, BLRM2TimerTaskInfo.class).entrySet()) {
			item.getValue().index = item.getKey();
			config.timerList.add(item.getValue());
		}
		return config;
	}

	public byte[] BLRM2AddTimerTask(BLRM2TimerTaskData task) {
		return set(RM2_TIMER + newNumber(RM2_TIMER), mGson.toJsonTree(task));
	}

	public byte[] BLRM2DeleteTimerTask(int index) {
		return set(RM2_TIMER + index, null);
	}

	/** Request to the cloud code server: which air conditioner sends this learned code. */
	public byte[] CheckCloudConditionBytes(byte[] code) {
		JsonObject request = new JsonObject();
		request.addProperty("cloud_ac_code", hex(code));
		return bytes(request);
	}

	// A1

	public byte[] BLeAirRefreshBytes() {
		return get(ALL);
	}

	public BLeAir1Info BLeAirRefreshResultParse(byte[] data) {
		JsonObject reply = reply(data);
		BLeAir1Info info = new BLeAir1Info();
		info.deviceLock = intOf(reply, LOCK);
		info.deviceName = nameOf(reply, UTF8);
		info.temperature = floatOf(reply, A1_TEMPERATURE);
		info.humidity = floatOf(reply, A1_HUMIDITY);
		info.light = intOf(reply, A1_LIGHT);
		info.air_condition = intOf(reply, A1_AIR);
		info.voice = intOf(reply, A1_VOICE);
		return info;
	}

	public byte[] getIFTTT() {
		return get(ALL);
	}

	public IFTTTResult parseIFTTTList(byte[] data) {
		IFTTTResult result = new IFTTTResult();
		for (Map.Entry<Integer, IFTTT> item : items(reply(data), A1_IFTTT, IFTTT.class).entrySet()) {
			item.getValue().index = item.getKey();
			result.iftttList.add(item.getValue());
		}
		return result;
	}

	/** Stores a new rule (giving it its number), or replaces the rule with the same index. */
	public byte[] setIFTTT(IFTTT ifttt) {
		if (ifttt.index <= 0) {
			ifttt.index = newNumber(A1_IFTTT);
		}
		return set(A1_IFTTT + ifttt.index, mGson.toJsonTree(ifttt));
	}

	public byte[] deleteIFTTT(int index) {
		return set(A1_IFTTT + index, null);
	}

	/** A command for an older (V1) device, for a newer device to pass on; not a get or set. */
	public byte[] sendV1Device(int password, int msgType, int deviceType, String mac, byte[] data) {
		JsonObject command = new JsonObject();
		command.addProperty("mac", mac);
		command.addProperty("type", deviceType);
		command.addProperty("password", password);
		command.addProperty("msg", msgType);
		command.addProperty("data", hex(data));
		JsonObject forward = new JsonObject();
		forward.add("v1", command);
		return bytes(forward);
	}

	// S1

	public byte[] s1GetSystemConfig() {
		return get(S1_CONFIG);
	}

	public byte[] s1SetSystemConfig(int[] config) {
		return set(S1_CONFIG, mGson.toJsonTree(config));
	}

	public int[] s1parseSystemConfig(byte[] data) {
		int[] config = objectOf(reply(data), S1_CONFIG, int[].class);
		return config == null ? new int[S1_CONFIG_SIZE] : config;
	}

	public byte[] s1GetSensorList() {
		return get(ALL);
	}

	public ArrayList<S1SensorInfo> s1ParseSensorList(byte[] data) {
		ArrayList<S1SensorInfo> list = new ArrayList<S1SensorInfo>();
		for (Map.Entry<Integer, S1SensorInfo> item : items(reply(data), S1_SENSOR, S1SensorInfo.class).entrySet()) {
			item.getValue().setIndex(item.getKey());
			list.add(item.getValue());
		}
		return list;
	}

	public byte[] s1AddNewSensor(S1SensorInfo sensor) {
		return set(S1_SENSOR + newNumber(S1_SENSOR), mGson.toJsonTree(sensor));
	}

	public byte[] s1DeleteOldSensor(int index) {
		return set(S1_SENSOR + index, null);
	}

	/** The S1 fetches the rule with this cloud id; the stand-in takes it at once (status 0). */
	public byte[] s1AddIfttt(byte[] cloudId) {
		int index = newNumber(S1_IFTTT);
		JsonObject rule = new JsonObject();
		rule.addProperty("id", hex(cloudId));
		rule.addProperty("status", 0);
		JsonObject values = new JsonObject();
		values.add(S1_IFTTT + index, rule);
		values.addProperty(S1_IFTTT_LAST, index);
		return set(values);
	}

	/** The index the S1 gave the rule just added. */
	public int s1ParseAddIftttResult(byte[] data) {
		return intOf(reply(data), S1_IFTTT_LAST);
	}

	public byte[] s1QueryAddIftttStatus(int index) {
		return get(S1_IFTTT + index);
	}

	/** 0 stored, 1 still loading, -1 no such rule. */
	public int s1ParseAddIftttStatus(byte[] data) {
		for (JsonObject rule : items(reply(data), S1_IFTTT, JsonObject.class).values()) {
			return intOf(rule, "status");
		}
		return -1;
	}

	public byte[] s1GetIfttt() {
		return get(ALL);
	}

	public ArrayList<S1IFTTT> s1ParseIftttList(byte[] data) {
		ArrayList<S1IFTTT> list = new ArrayList<S1IFTTT>();
		for (Map.Entry<Integer, S1IFTTT> item : items(reply(data), S1_IFTTT, S1IFTTT.class).entrySet()) {
			item.getValue().setIndex(item.getKey());
			list.add(item.getValue());
		}
		return list;
	}

	public byte[] s1DeleteIfttt(int index) {
		return set(S1_IFTTT + index, null);
	}

	// Curtain

	/**
	 * 0 go to position value (0 closed .. 100 open), 1 open, 2 close, 3 stop, 4 reverse the motor,
	 * 5 clear the travel limits, 6 (or other) query.
	 */
	public byte[] dooyaControl(int command, int value) {
		JsonObject values = new JsonObject();
		switch (command) {
			case 0:
				values.addProperty(DOOYA_ACTION, "position");
				values.addProperty(DOOYA_PROGRESS, value);
				break;
			case 1:
				values.addProperty(DOOYA_ACTION, "open");
				values.addProperty(DOOYA_PROGRESS, 100);
				break;
			case 2:
				values.addProperty(DOOYA_ACTION, "close");
				values.addProperty(DOOYA_PROGRESS, 0);
				break;
			case 3:
				values.addProperty(DOOYA_ACTION, "stop");
				break;
			case 4:
				values.addProperty(DOOYA_ACTION, "reverse");
				break;
			case 5:
				values.addProperty(DOOYA_ACTION, "clear");
				break;
			default:
				return get(DOOYA_PROGRESS);
		}
		return set(values);
	}

	public DooyaInfo dooyaParseResultInfo(byte[] data) {
		DooyaInfo info = new DooyaInfo();
		info.setProgress(intOf(reply(data), DOOYA_PROGRESS));
		return info;
	}

	// Firmware of V2 devices

	public byte[] v2GetDeviceVersionInfo() {
		return get(ALL);
	}

	public V2VersionInfo v2DeviceVersionParse(byte[] data) {
		JsonObject reply = reply(data);
		V2VersionInfo info = new V2VersionInfo();
		info.localVersion = intOf(reply, FW_VERSION);
		info.remoteVersion = intOf(reply, FW_REMOTE_VERSION);
		return info;
	}

	/** url: the UTF-8 address of the firmware to load. */
	public byte[] v2SetForceUpdate(byte[] url) {
		return set(FW_URL, mGson.toJsonTree(new String(url, UTF8)));
	}

	// Wire format

	private static byte[] get(String key) {
		JsonObject command = new JsonObject();
		command.addProperty("get", key);
		return bytes(command);
	}

	/** A null value deletes the key's item. */
	private static byte[] set(String key, JsonElement value) {
		JsonObject command = new JsonObject();
		command.addProperty("set", key);
		command.add("value", value == null ? JsonNull.INSTANCE : value);
		return bytes(command);
	}

	private static byte[] set(JsonObject values) {
		JsonObject command = new JsonObject();
		command.add("set", values);
		return bytes(command);
	}

	private static byte[] bytes(JsonObject json) {
		return json.toString().getBytes(UTF8);
	}

	private static JsonObject reply(byte[] data) {
		if (data != null) {
			try {
				JsonElement json = JsonParser.parseString(new String(data, UTF8));
				if (json.isJsonObject()) {
					return json.getAsJsonObject();
				}
			} catch (JsonParseException e) {
				// not a reply of this format
			}
		}
		return new JsonObject();
	}

	private static JsonObject nameAndLock(byte[] name, Charset charset, int lock) {
		JsonObject values = new JsonObject();
		if (name != null) {
			values.addProperty(NAME, new String(name, charset));
		}
		values.addProperty(LOCK, lock);
		return values;
	}

	private static byte[] nameOf(JsonObject reply, Charset charset) {
		JsonElement name = reply.get(NAME);
		return name == null || name.isJsonNull() ? new byte[0] : name.getAsString().getBytes(charset);
	}

	private static int intOf(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value == null || !value.isJsonPrimitive() ? 0 : value.getAsInt();
	}

	private static float floatOf(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value == null || !value.isJsonPrimitive() ? 0 : value.getAsFloat();
	}

	private <T> T objectOf(JsonObject json, String key, Class<T> type) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? null : mGson.fromJson(value, type);
	}

	private <T> ArrayList<T> listOf(JsonObject json, String key, Class<T> type) {
		JsonElement value = json.get(key);
		return value == null || !value.isJsonArray() ? new ArrayList<T>() : this.<T>listOf(value, type);
	}

	private <T> ArrayList<T> listOf(JsonElement array, Class<T> type) {
		Type listType = TypeToken.getParameterized(ArrayList.class, type).getType();
		return mGson.fromJson(array, listType);
	}

	/** The items stored one key each (prefix + number), by number; deleted (null) ones skipped. */
	private synchronized <T> TreeMap<Integer, T> items(JsonObject reply, String prefix, Class<T> type) {
		TreeMap<Integer, T> items = new TreeMap<Integer, T>();
		for (Map.Entry<String, JsonElement> entry : reply.entrySet()) {
			String key = entry.getKey();
			if (!key.startsWith(prefix) || !key.substring(prefix.length()).matches("\\d+")) {
				continue;
			}
			int number = Integer.parseInt(key.substring(prefix.length()));
			seen(prefix, number);
			if (entry.getValue().isJsonObject()) {
				items.put(number, mGson.fromJson(entry.getValue(), type));
			}
		}
		return items;
	}

	private synchronized int newNumber(String prefix) {
		Integer last = mLastNumbers.get(prefix);
		int number = last == null ? 1 : last + 1;
		seen(prefix, number);
		return number;
	}

	private void seen(String prefix, int number) {
		Integer last = mLastNumbers.get(prefix);
		if (last == null || number > last) {
			mLastNumbers.put(prefix, number);
		}
	}

	private static String hex(byte[] data) {
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}

	private static byte[] unhex(String text) {
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}

	/** Byte arrays as hex strings. */
	private static class HexAdapter extends TypeAdapter<byte[]> {

		@Override
		public void write(JsonWriter out, byte[] value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				out.value(hex(value));
			}
		}

		@Override
		public byte[] read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			return unhex(in.nextString());
		}
	}
}
