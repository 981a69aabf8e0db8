/*
 * On creation, sets the layout, fills a fixed 368-byte buffer and passes it to
 * BLHonyarDataParse.parseHonyarSlResultInfo, logging the parsed result at error level when one
 * comes back.
 */
package com.norvidor.ms3jni;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.norvidor.rmt.R;

public class MainActivity extends Activity {
	
	BLHonyarDataParse mBlms3DataParse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_add_ifttt_layout);
		
		
		mBlms3DataParse = new BLHonyarDataParse();
		HonyarSlconfig honyarSlconfig =  new HonyarSlconfig();
		honyarSlconfig.tem = 0x01;
		honyarSlconfig.light = 0x01;
		honyarSlconfig.color = 0x01;
		honyarSlconfig.saturation = 0x01;
		honyarSlconfig.tinyLampState = 0x01;
		honyarSlconfig.colorLampState = 0x01;
		honyarSlconfig.powerState = 0x01;
		honyarSlconfig.deviceType = 0x01;
		honyarSlconfig.beepState = 0x01;
		// All bytes stay zero except 8, 12 and 96 to 109; the SL parse test uses the same layout
		// in 336 bytes with other values at 8 and 12.
		byte[] b = new byte[368];
		
		b[8] = 0x0a;
		b[12] = 0x32;
		b[96] = (byte)0xE6;
		b[97] = (byte)0x83;
		b[98] = (byte)0x85;
		b[99] = (byte)0xE6;
		b[100] = (byte)0x99;
		b[101] = (byte)0xaf;
		b[102] = (byte)0xe7;
		b[103] = (byte)0x81;
		b[104] = (byte)0xaf;
		b[105] = (byte)0x41;
		b[106] = (byte)0xe5;
		b[107] = (byte)0x9e;
		b[108] = (byte)0x8b;
		b[109] = (byte)0x0A;
		
		HonyarSlResultInfo parseHonyarSlResultInfo = mBlms3DataParse.parseHonyarSlResultInfo(b);
		// The null check keeps a null parse result from throwing in toString inside onCreate.
		if(parseHonyarSlResultInfo != null){
			Log.e("***** echoJ *****", parseHonyarSlResultInfo.toString());
		}
	}
	
}
