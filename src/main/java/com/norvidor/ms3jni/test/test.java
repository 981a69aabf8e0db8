/*
 * Android JUnit 3 cases for BLHonyarDataParse: one compares a built switch command against an
 * expected byte array, and three feed hand-built buffers to parsers and log the results. Under
 * JUnit 3 each test method runs on a fresh instance, so each gets its own parser from the field
 * initializer.
 */
package com.norvidor.ms3jni.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.norvidor.ms3jni.BLHonyarDataParse;
import com.norvidor.ms3jni.HonyarMs3ResultInfo;
import com.norvidor.ms3jni.HonyarMs3SwitchState;
import com.norvidor.ms3jni.HonyarSlResultInfo;

import java.util.Arrays;

public class test extends AndroidTestCase {
	
	BLHonyarDataParse mBLhonyarDataParse = new BLHonyarDataParse();
	
	/**
	 * Expects a 12-byte command that is zero except byte 0 = 0x02 and byte 8 = 0x01; Arrays.equals
	 * compares length and content, so a longer or shorter array also fails.
	 */
	public void test_honyarMs3SwitchControl(){
		byte[] contorl = new byte[12];
		contorl[0] = 0x02;
		contorl[8] = 0x01;
		
		byte[] honyarMs3SwitchControl = mBLhonyarDataParse.honyarMs3SwitchControl(0x00, 0x01);
		Log.e("***** echoJ *****", Arrays.toString(honyarMs3SwitchControl));
		assertTrue(Arrays.equals(contorl, honyarMs3SwitchControl));
	}
	
	/**
	 * 获取到的状态数据分析
	 */
	public void test_honyarMs3_refresh_result_parse(){
		byte[] data = new byte[352];
		data[0] = 0x01;
		data[4] = 0x01;
		
		data[92] = (byte)0xe4;
		data[93] = (byte)0xb8;
		data[94] = (byte)0x89;
		data[95] = (byte)0xe4;
		data[96] = (byte)0xbd;
		data[97] = (byte)0x8d;
		data[98] = (byte)0xe6;
		data[99] = (byte)0x8e;
		data[100] = (byte)0x92;
		data[101] = (byte)0xe6;
		data[102] = (byte)0x8f;
		data[103] = (byte)0x92;
		data[104] = (byte)0x28;
		data[105] = (byte)0x55;
		data[106] = (byte)0x29;
		data[107] = (byte)0x0a;
		
		byte[] data2 = new byte[32];
		data2[0] = 2;
		// The parser gets a 32-byte buffer whose first byte is 2 and the rest zero.
		HonyarMs3ResultInfo honyarMs3_refresh_result_parse = mBLhonyarDataParse.honyarMs3_refresh_result_parse(data2);
		// Calling toString directly means a null result fails the test with a
		// NullPointerException.
		Log.e("***** echoJ *****", honyarMs3_refresh_result_parse.toString());
		assertNotSame(data, honyarMs3_refresh_result_parse);
	}
	
	
	/**
	 * 解析从控制返回的数据
	 */
	public void test_parseControlHonyarMs3SwitchResult(){
		byte[] data = new byte[352];
		data[0] = 0x01;
		data[4] = 0x01;
		
		data[92] = (byte)0xe4;
		data[93] = (byte)0xb8;
		data[94] = (byte)0x89;
		data[95] = (byte)0xe4;
		data[96] = (byte)0xbd;
		data[97] = (byte)0x8d;
		data[98] = (byte)0xe6;
		data[99] = (byte)0x8e;
		data[100] = (byte)0x92;
		data[101] = (byte)0xe6;
		data[102] = (byte)0x8f;
		data[103] = (byte)0x92;
		data[104] = (byte)0x28;
		data[105] = (byte)0x55;
		data[106] = (byte)0x29;
		data[107] = (byte)0x0a;
		
		byte[] data2 = new byte[32];
		data2[0] = 2;

		// Same 32-byte input as the refresh test, sent through the control-result parser.
		HonyarMs3SwitchState parseControlHonyarMs3SwitchResult = mBLhonyarDataParse.parseControlHonyarMs3SwitchResult(data2);
		
		// A null result ends the test here with a NullPointerException before the assertion.
		Log.e("***** echoJ *****", parseControlHonyarMs3SwitchResult.toString());
		assertNotSame(data, parseControlHonyarMs3SwitchResult);
	}
	
	public void test_parseHonyarSlResultInfo(){
		// The buffer is zero except byte 8 = 0x73, byte 12 = 0x56 and bytes 96 to 109.
		byte[] data = new byte[336];
		data[8] = 0x73;
		data[12] = 0x56;
		data[96] = (byte)0xE6;
		data[97] = (byte)0x83;
		data[98] = (byte)0x85;
		data[99] = (byte)0xE6;
		data[100] = (byte)0x99;
		data[101] = (byte)0xaf;
		data[102] = (byte)0xe7;
		data[103] = (byte)0x81;
		data[104] = (byte)0xaf;
		data[105] = (byte)0x41;
		data[106] = (byte)0xe5;
		data[107] = (byte)0x9e;
		data[108] = (byte)0x8b;
		data[109] = (byte)0x0A;
		
		HonyarSlResultInfo parseHonyarSlResultInfo = mBLhonyarDataParse.parseHonyarSlResultInfo(data);
		// Logging only when non-null lets a null result reach assertNotNull and fail as an
		// assertion instead of an exception.
		if(parseHonyarSlResultInfo != null){
        	Log.e("***** echoJ *****", parseHonyarSlResultInfo.toString());
        }
		assertNotNull(parseHonyarSlResultInfo);
	}

	
}
