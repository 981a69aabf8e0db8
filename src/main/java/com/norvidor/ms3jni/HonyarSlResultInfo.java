/*
 * Parsed light status: nine int lamp fields added to the BLSP2TimerConfig base. getHonyarSlconfig
 * turns those fields into a standalone serializable HonyarSlconfig.
 */
package com.norvidor.ms3jni;

public class HonyarSlResultInfo extends BLSP2TimerConfig {
	
	public int tem;
	public int light;
	public int color;
	public int saturation;
	
	public int tinyLampState;
	public int colorLampState;
	public int powerState;
	
	public int deviceType;
	
	public int beepState;
	
	
	/**
	 * Builds a new HonyarSlconfig and copies the nine int fields by value; state inherited from
	 * BLSP2TimerConfig is not carried over, so the copy holds only lamp settings.
	 */
	public HonyarSlconfig getHonyarSlconfig(){
		HonyarSlconfig honyarSlconfig = new HonyarSlconfig();
		honyarSlconfig.beepState = beepState;
		honyarSlconfig.color = color;
		honyarSlconfig.colorLampState = colorLampState;
		honyarSlconfig.deviceType = deviceType;
		honyarSlconfig.light = light;
		honyarSlconfig.powerState = powerState;
		honyarSlconfig.saturation = saturation;
		honyarSlconfig.tem = tem;
		honyarSlconfig.tinyLampState = tinyLampState;
		return honyarSlconfig;
	}
	
	/**
	 * Prints seven fields; deviceType and beepState are left out of the text.
	 */
	public String toString(){
		return String.format("色温[%d] : 亮度[%d] : 色值[%d] : 饱和度[%d] : 小夜灯[%d] ： 色彩灯[%d] : 电源[%d]", tem,  
				light, color, saturation, tinyLampState, colorLampState, powerState);
	}
	
}
