/*
 * Base class for the app's screens, combining view injection, a background task behind a progress
 * dialog, and barcode delivery from camera or Bluetooth scanners. Each setContentView overload
 * sets the layout and then walks the subclass's fields, filling those tagged with ViewInject and
 * binding click, checked and select handlers by method name. showDialog runs doTimeMethod on a new
 * thread and posts doReturnMethod back to the main thread. Static fields are shared by all
 * screens: mTopActivity tracks the resumed screen, and one Bluetooth reader thread delivers each
 * scanned line to whichever screen is on top at that moment.
 */
package com.welvotec.yzhd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.exception.ViewException;
import com.welvotec.yzhd.stub.ScanDevice;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.view.MessageDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 所有界面的基类：
 * setContentView后按@ViewInject注入控件并挂上事件方法；
 * showDialog显示进度框，后台线程执行doTimeMethod，完成后在UI线程执行doReturnMethod；
 * 扫描(摄像头、蓝牙扫描枪)得到的条码交给callbackScan。
 */
public class BaseActivity extends Activity {

	private static final String TAG = "BaseActivity";
	//蓝牙串口服务
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	//打开的界面
	private static List<Activity> mActivityList = new LinkedList<Activity>();
	//当前在前台的界面，蓝牙扫描的条码交给它
	private static BaseActivity mTopActivity = null;
	//蓝牙扫描枪已启动
	private static boolean mBluetoothStarted = false;
	//蓝牙扫描连接失败或断开时的回调
	private static ReturnCallback mReturnCallback = null;

	/**
	 * Bound to the main looper, so runnables posted from the worker threads run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog mProgressDialog = null;
	private LinearLayout mFootLayout = null;

	/**
	 * 回调接口
	 */
	public interface ReturnCallback {
		void returnCallback();
	}

	/**
	 * 记录打开的界面
	 */
	public static void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume; onPause clears it only while it still points at this screen, so
		// Bluetooth codes go to the screen in front and are dropped when none is.
		mTopActivity = this;
		//提示框跟随当前界面
		Constant.mMsgDialog = new MessageDialog(this);
		//登录后按设置启动蓝牙扫描
		if (Constant.B_LANYASTART) {
			// The flag is reset before the setting is read, so the scanner is started once each
			// time the flag is raised, not on every resume.
			Constant.B_LANYASTART = false;
			if (Constant.mPubProperty.getSystem("SCAN_BLUETSCAN").equals("TRUE")) {
				startBluetoothSaomiao();
			}
		}
	}

	@Override
	protected void onPause() {
		if (mTopActivity == this) {
			mTopActivity = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection must follow super.setContentView, because findViewById finds nothing before
		// the layout is set.
		initInjectedView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView();
	}

	/**
	 * 注入@ViewInject控件及其事件方法
	 */
	private void initInjectedView() {
		// Walks from the concrete class up to, but not including, BaseActivity, so annotated
		// fields declared in intermediate base screens are injected too.
		for (Class<?> c = getClass(); c != BaseActivity.class && c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				// An unknown id gives null, which is stored in the field; the listener helpers
				// then bind nothing.
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new ViewException(field.getName() + ":" + e.getMessage());
				}
				if (inject.click().length() > 0) {
					setClickListener(view, inject.click());
				}
				if (inject.checked().length() > 0) {
					setCheckedListener(view, inject.checked());
				}
				if (inject.select().selected().length() > 0) {
					setSelectListener(view, inject.select().selected());
				}
			}
		}
	}

	/**
	 * 事件发生时才查找处理方法：自行设置监听的界面可以不写注解所指的方法，缺少时记日志而不处理
	 */
	private void invokeHandler(String name, Class<?>[] types, Object... args) {
		try {
			// getMethod finds only public methods, inherited ones included, with exactly these
			// parameter types, e.g. click "onSave" needs public void onSave(View).
			getClass().getMethod(name, types).invoke(this, args);
		} catch (NoSuchMethodException e) {
			MyLog.e(TAG, "no method " + name + " in " + getClass().getName());
		} catch (IllegalAccessException e) {
			throw new ViewException(name + ":" + e.getMessage());
		} catch (InvocationTargetException e) {
			// The handler's own exceptions are unwrapped, so runtime exceptions and errors surface
			// unchanged and checked ones are wrapped in ViewException.
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new ViewException(name + ":" + t);
		}
	}

	private void setClickListener(View view, final String name) {
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invokeHandler(name, new Class<?>[] { View.class }, v);
				}
			});
		}
	}

	private void setCheckedListener(View view, final String name) {
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					invokeHandler(name, new Class<?>[] { CompoundButton.class, boolean.class }, buttonView, isChecked);
				}
			});
		}
	}

	private void setSelectListener(View view, final String name) {
		if (view instanceof AdapterView) {
			((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					// Primitive int and long must appear in the handler's signature; a handler
					// declared with Integer or Long would not match.
					invokeHandler(name, new Class<?>[] { AdapterView.class, View.class, int.class, long.class }, parent, v, position, id);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * 设置dialog：为下一次showDialog准备新的进度框
	 */
	public void setDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
	}

	/**
	 * 显示进度框，后台执行doTimeMethod，完成后关闭进度框并在UI线程执行doReturnMethod
	 */
	public void showDialog(String title, String message) {
		// A dialog still showing from an earlier call is left to its own task and a fresh one is
		// made, so overlapping tasks each dismiss their own dialog.
		if (mProgressDialog == null || mProgressDialog.isShowing()) {
			setDialog();
		}
		// Captured in a final local, so the posted runnable dismisses this call's dialog even if
		// mProgressDialog is replaced meanwhile.
		final ProgressDialog dialog = mProgressDialog;
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				// Runs on the worker thread, so it must not touch views; if it throws, nothing is
				// posted, the dialog stays up and doReturnMethod is not called.
				doTimeMethod();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						doReturnMethod();
					}
				});
			}
		}.start();
	}

	/**
	 * 更新进度框的文字
	 */
	public void setMessage(String message) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(message);
		}
	}

	/**
	 * 后台执行的操作
	 */
	protected void doTimeMethod() {
	}

	/**
	 * doTimeMethod完成后在UI线程执行的操作
	 */
	protected void doReturnMethod() {
	}

	/**
	 * 设置底部按钮所在的布局
	 */
	public void setFootLayout(LinearLayout layout) {
		mFootLayout = layout;
	}

	/**
	 * 在底部布局中按顺序增加按钮
	 */
	public void addFootButton(String[] texts, View.OnClickListener[] listeners) {
		if (mFootLayout == null) {
			// Without setFootLayout, the current layout must contain a LinearLayout with id foot.
			mFootLayout = (LinearLayout) findViewById(R.id.foot);
		}
		// texts and listeners are paired by index, so listeners needs at least as many entries;
		// zero width with weight 1 shares the row equally, e.g. three buttons each take a third.
		for (int i = 0; i < texts.length; i++) {
			Button button = new Button(this);
			button.setText(texts[i]);
			button.setOnClickListener(listeners[i]);
			mFootLayout.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * 扫描结果
	 * @param code 条码
	 * @return 返回真表示处理了该结果
	 */
	protected boolean callbackScan(String code) {
		return false;
	}

	/**
	 * 摄像头扫描，条码在UI线程交给callbackScan
	 */
	public void getSoftScan() {
		// A null from ScanDevice.nextCode means no code, and nothing is posted.
		final String code = ScanDevice.nextCode();
		if (code != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callbackScan(code);
				}
			});
		}
	}

	/**
	 * 设置蓝牙扫描连接失败或断开时的回调，null取消
	 */
	public void setCallback(ReturnCallback callback) {
		// Static, so the last screen to set it receives the notice even after another screen comes
		// to the front.
		mReturnCallback = callback;
	}

	/**
	 * 连接已配对的蓝牙扫描枪(非打印机)，逐行读取条码交给当前界面的callbackScan
	 */
	public void startBluetoothSaomiao() {
		// The static flag allows one reader thread per process; it is cleared when that thread
		// ends, so a later call can connect again.
		if (mBluetoothStarted) {
			return;
		}
		mBluetoothStarted = true;
		new Thread() {
			@Override
			public void run() {
				BluetoothSocket socket = null;
				try {
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					BluetoothDevice scanner = null;
					for (BluetoothDevice device : adapter.getBondedDevices()) {
						BluetoothClass bc = device.getBluetoothClass();
						// The first bonded device whose class is missing or not imaging, the major
						// class printers report, is taken; with several candidates the set's
						// iteration order decides.
						if (bc == null || bc.getMajorDeviceClass() != BluetoothClass.Device.Major.IMAGING) {
							scanner = device;
							break;
						}
					}
					if (scanner == null) {
						throw new IOException("no bonded scanner");
					}
					socket = scanner.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					String line;
					// Each newline-terminated line is one code; readLine blocks until data arrives
					// and returns null when the stream closes, which ends the loop.
					while ((line = reader.readLine()) != null) {
						final String code = line.trim();
						// mTopActivity is read once per code, so the runnable targets the screen
						// on top when the line arrived; blank lines and codes arriving with no
						// screen in front are dropped.
						final BaseActivity activity = mTopActivity;
						if (code.length() > 0 && activity != null) {
							activity.mHandler.post(new Runnable() {
								@Override
								public void run() {
									activity.callbackScan(code);
								}
							});
						}
					}
				} catch (Exception e) {
					MyLog.e(TAG, "蓝牙扫描：" + e.getMessage());
				}
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						MyLog.e(TAG, e.getMessage());
					}
				}
				// Cleared before the callback is posted, so the callback itself may call
				// startBluetoothSaomiao to reconnect.
				mBluetoothStarted = false;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Read on the UI thread when the runnable runs, so a callback set or
						// cleared after the disconnect still takes effect.
						if (mReturnCallback != null) {
							mReturnCallback.returnCallback();
						}
					}
				});
			}
		}.start();
	}
}
