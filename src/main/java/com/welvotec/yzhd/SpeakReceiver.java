package com.welvotec.yzhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.baidu.tts.params.TextParams;
import com.baidu.tts.proxy.TtsEngine;

/**
 * 播报广播的接收者：收到ACTION_SPECK后把附加的"SPECK"文本交给语音引擎朗读
 * (如新客户订单的提示，由KhddxxDb发出)。引擎在第一次收到时创建，之后一直使用
 */
public class SpeakReceiver extends BroadcastReceiver {

	public static final String ACTION_SPECK = "ACTION_SPECK";

	public static final String EXTRA_SPECK = "SPECK";

	private TtsEngine mEngine;

	/**
	 * 在应用的Context上注册一个接收者(广播只在本应用内发送)
	 */
	public static void register(Context context) {
		IntentFilter filter = new IntentFilter(ACTION_SPECK);
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(new SpeakReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(new SpeakReceiver(), filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mEngine == null) {
			mEngine = new TtsEngine();
			mEngine.create();
		}
		TextParams textParams = TextParams.create();
		textParams.setText(intent.getStringExtra(EXTRA_SPECK));
		mEngine.speak(textParams);
	}

}
