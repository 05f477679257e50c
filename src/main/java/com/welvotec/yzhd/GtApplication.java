package com.welvotec.yzhd;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvotec.gtffa.GtffaDb;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.bean.JkpzbDb;
import com.welvotec.yzhd.utils.BaiduLocal;
import com.welvotec.yzhd.utils.PubProperty;
import com.welvotec.yzhd.utils.UipsysClient;
import com.welvotec.yzhd.view.MessageDialog;

/**
 * 应用程序：启动时建立全局对象(属性、数据库、报文头、通讯、提示框、定位)
 */
public class GtApplication extends Application {

	//应用数据库
	private static final String DB_NAME = "main.db";
	private static final String CHANNEL_ID = "yzhd";
	private static final int NOTIFICATION_ID = 1;

	private static GtApplication mInstance = null;

	//定位
	public static BaiduLocal mBaiduLocal = null;

	public static GtApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		Constant.mPubProperty = PubProperty.getPubProperty(this);
		Constant.mResources = getResources();
		Constant.mGtffaDb = new GtffaDb(this, DB_NAME);
		Constant.V_SBID = StaticFuncs.getDeviceId(this);

		//通讯报文头：公共头及610202(报文头下载)、610205(取服务器时间)的报文头，其余由610202下载
		JkpzbDb.setPdaHead();
		JkpzbDb.jkxhIsIsExist("1610202", "V_TIME#|V_FORMAT#|N_START#|N_END", true);
		JkpzbDb.jkxhIsIsExist("2610202", "#*COLL=4#|V_JKXH#|V_HEAD#|C_YXBZ#|D_GXSJ#*", true);
		JkpzbDb.jkxhIsIsExist("1610205", "V_GSFS", true);
		JkpzbDb.jkxhIsIsExist("2610205", "V_CURTIME", true);
		Constant.mUipsysClient = UipsysClient.getClient(this);

		//提示框(Toast可用应用上下文；错误提示框由BaseActivity在界面显示时换成界面上下文)
		Constant.mMsgDialog = new MessageDialog(this);

		mBaiduLocal = new BaiduLocal(this, null);
		mBaiduLocal.startLocation();

		//新订单语音播报(ACTION_SPECK)
		SpeakReceiver.register(this);
	}

	/**
	 * 显示通知，点击打开activityClassName界面
	 */
	public static void setNotication(String title, String text, String activityClassName) {
		Context context = mInstance;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClassName(context, activityClassName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * 清除通知
	 */
	public static void removeNotification() {
		NotificationManager nm = (NotificationManager) mInstance.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}
}
