package com.norvidor.rmt.db.data;

import cn.com.broadlink.blnetworkdataparse.AntiTheftTimeInfo;
import cn.com.broadlink.blnetworkdataparse.BLRM2TimerTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP1PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2PeriodicTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLSP2TimerTaskInfo;
import cn.com.broadlink.blnetworkdataparse.BLeAir1Info;
import cn.com.broadlink.blnetworkdataparse.DooyaInfo;
import cn.com.broadlink.blnetworkdataparse.IFTTT;
import cn.com.broadlink.blnetworkdataparse.S1SensorInfo;
import cn.com.broadlink.blnetworkdataparse.SpminiCycleTimer;
import cn.com.broadlink.blnetworkdataparse.SpminiInfo;

import com.example.bljnitest.HoneyWellSwitchResultInfo;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.norvidor.bllightparse.data.LightInfo;
import com.norvidor.blsuperappparse.data.SuperAcCurrentInfo;
import com.norvidor.blsuperappparse.data.SuperAirCurrentInfo;
import com.norvidor.ms3jni.HonyarMs3ResultInfo;
import com.norvidor.ms3jni.HonyarSlconfig;
import com.norvidor.rmt.net.data.M1Info;
import com.norvidor.rmt.plc.data.PLCBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A device found on the network. The annotated fields are stored; the id is assigned by the
 * caller (the last id plus one). news stays true until the first successful login of the device.
 * The other fields hold the device's last known state, read by its screens after a login or a
 * refresh; they are never stored.
 */
public class ManageDevice implements Serializable {

    private static final long serialVersionUID = 2436017985531209864L;

    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String deviceMac;

    @DatabaseField
    private String deviceName;

    @DatabaseField
    private int deviceType;

    @DatabaseField
    private int devicePassword;

    @DatabaseField
    private int deviceLock;

    @DatabaseField
    private int terminalId;

    @DatabaseField
    private int subDevice;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] publicKey;

    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private boolean news = true;

    private int switchState;

    private float temp;

    private SpminiInfo spminiInfo;

    private BLeAir1Info bLeAir1Info;

    private DooyaInfo dooyaInfo;

    private HoneyWellSwitchResultInfo honeyWellSwitchResultInfo;

    private HonyarMs3ResultInfo honyarMs3ResultInfo;

    private HonyarSlconfig honyarSlconfig;

    private LightInfo lightInfo;

    private SuperAcCurrentInfo superAcCurrentInfo;

    private SuperAirCurrentInfo superAirCurrentInfo;

    private M1Info m1Info;

    private PLCBaseInfo plcBaseInfo;

    private ArrayList<IFTTT> iftttList = new ArrayList<IFTTT>();

    private ArrayList<BLRM2TimerTaskInfo> rm2TimerTaskInfoList = new ArrayList<BLRM2TimerTaskInfo>();

    private ArrayList<S1SensorInfo> s1SensorInfoList = new ArrayList<S1SensorInfo>();

    private ArrayList<BLSP1PeriodicTaskInfo> sp1PeriodicTaskList = new ArrayList<BLSP1PeriodicTaskInfo>();

    private ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTaskList = new ArrayList<BLSP2PeriodicTaskInfo>();

    private ArrayList<BLSP2TimerTaskInfo> sp2TimerTaskInfoList = new ArrayList<BLSP2TimerTaskInfo>();

    private ArrayList<SpminiCycleTimer> spMiniCycleTaskList = new ArrayList<SpminiCycleTimer>();

    private ArrayList<AntiTheftTimeInfo> spMiniAntiTheftTimeList = new ArrayList<AntiTheftTimeInfo>();

    public BLeAir1Info getbLeAir1Info() {
        return bLeAir1Info;
    }

    public int getDeviceLock() {
        return deviceLock;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDevicePassword() {
        return devicePassword;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public DooyaInfo getDooyaInfo() {
        return dooyaInfo;
    }

    public HoneyWellSwitchResultInfo getHoneyWellSwitchResultInfo() {
        return honeyWellSwitchResultInfo;
    }

    public HonyarMs3ResultInfo getHonyarMs3ResultInfo() {
        return honyarMs3ResultInfo;
    }

    public HonyarSlconfig getHonyarSlconfig() {
        return honyarSlconfig;
    }

    public long getId() {
        return id;
    }

    public ArrayList<IFTTT> getIftttList() {
        return iftttList;
    }

    public double getLatitude() {
        return latitude;
    }

    public LightInfo getLightInfo() {
        return lightInfo;
    }

    public double getLongitude() {
        return longitude;
    }

    public M1Info getM1Info() {
        return m1Info;
    }

    public PLCBaseInfo getPlcBaseInfo() {
        return plcBaseInfo;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public ArrayList<BLRM2TimerTaskInfo> getRm2TimerTaskInfoList() {
        return rm2TimerTaskInfoList;
    }

    public ArrayList<S1SensorInfo> getS1SensorInfoList() {
        return s1SensorInfoList;
    }

    public ArrayList<BLSP1PeriodicTaskInfo> getSp1PeriodicTaskList() {
        return sp1PeriodicTaskList;
    }

    public ArrayList<BLSP2PeriodicTaskInfo> getSp2PeriodicTaskList() {
        return sp2PeriodicTaskList;
    }

    public ArrayList<BLSP2TimerTaskInfo> getSp2TimerTaskInfoList() {
        return sp2TimerTaskInfoList;
    }

    public ArrayList<AntiTheftTimeInfo> getSpMiniAntiTheftTimeList() {
        return spMiniAntiTheftTimeList;
    }

    public ArrayList<SpminiCycleTimer> getSpMiniCycleTaskList() {
        return spMiniCycleTaskList;
    }

    public SpminiInfo getSpminiInfo() {
        return spminiInfo;
    }

    public int getSubDevice() {
        return subDevice;
    }

    public SuperAcCurrentInfo getSuperAcCurrentInfo() {
        return superAcCurrentInfo;
    }

    public SuperAirCurrentInfo getSuperAirCurrentInfo() {
        return superAirCurrentInfo;
    }

    public int getSwitchState() {
        return switchState;
    }

    public float getTemp() {
        return temp;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public boolean isNews() {
        return news;
    }

    public void setbLeAir1Info(BLeAir1Info bLeAir1Info) {
        this.bLeAir1Info = bLeAir1Info;
    }

    public void setDeviceLock(int deviceLock) {
        this.deviceLock = deviceLock;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevicePassword(int devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDooyaInfo(DooyaInfo dooyaInfo) {
        this.dooyaInfo = dooyaInfo;
    }

    public void setHoneyWellSwitchResultInfo(HoneyWellSwitchResultInfo honeyWellSwitchResultInfo) {
        this.honeyWellSwitchResultInfo = honeyWellSwitchResultInfo;
    }

    public void setHonyarMs3ResultInfo(HonyarMs3ResultInfo honyarMs3ResultInfo) {
        this.honyarMs3ResultInfo = honyarMs3ResultInfo;
    }

    public void setHonyarSlconfig(HonyarSlconfig honyarSlconfig) {
        this.honyarSlconfig = honyarSlconfig;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIftttList(ArrayList<IFTTT> iftttList) {
        this.iftttList = iftttList;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLightInfo(LightInfo lightInfo) {
        this.lightInfo = lightInfo;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setM1Info(M1Info m1Info) {
        this.m1Info = m1Info;
    }

    public void setNews(boolean news) {
        this.news = news;
    }

    public void setPlcBaseInfo(PLCBaseInfo plcBaseInfo) {
        this.plcBaseInfo = plcBaseInfo;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setRm2TimerTaskInfoList(ArrayList<BLRM2TimerTaskInfo> rm2TimerTaskInfoList) {
        this.rm2TimerTaskInfoList = rm2TimerTaskInfoList;
    }

    public void setS1SensorInfoList(ArrayList<S1SensorInfo> s1SensorInfoList) {
        this.s1SensorInfoList = s1SensorInfoList;
    }

    public void setSp1PeriodicTaskList(ArrayList<BLSP1PeriodicTaskInfo> sp1PeriodicTaskList) {
        this.sp1PeriodicTaskList = sp1PeriodicTaskList;
    }

    public void setSp2PeriodicTaskList(ArrayList<BLSP2PeriodicTaskInfo> sp2PeriodicTaskList) {
        this.sp2PeriodicTaskList = sp2PeriodicTaskList;
    }

    public void setSp2TimerTaskInfoList(ArrayList<BLSP2TimerTaskInfo> sp2TimerTaskInfoList) {
        this.sp2TimerTaskInfoList = sp2TimerTaskInfoList;
    }

    public void setSpminiInfo(SpminiInfo spminiInfo) {
        this.spminiInfo = spminiInfo;
    }

    public void setSubDevice(int subDevice) {
        this.subDevice = subDevice;
    }

    public void setSuperAcCurrentInfo(SuperAcCurrentInfo superAcCurrentInfo) {
        this.superAcCurrentInfo = superAcCurrentInfo;
    }

    public void setSuperAirCurrentInfo(SuperAirCurrentInfo superAirCurrentInfo) {
        this.superAirCurrentInfo = superAirCurrentInfo;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

}
