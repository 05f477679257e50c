package com.welvotec.yzhd.bkls;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.BluetoothService;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.DeviceListActivity;
import com.welvotec.yzhd.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Shows the receipt for one V_CXH in an editable text box and prints it on a Bluetooth printer.
 * doTimeMethod must fill dyPubData before doReturnMethod formats it.
 */
public class PjdyActivity extends BaseActivity {
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	// Message types sent from the BluetoothService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Member object for the chat services
	private String mConnectedDeviceName = null;
	private StringBuffer mOutStringBuffer;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothService mService = null;

	// 标识是否已连接打印机
	private boolean mIsConnect = false;
	private String V_CXH = null;
	private List<DbModel> dyPubData = null;

	@ViewInject(id = R.id.print_text_out)
	EditText mContentEdit;

	@ViewInject(id = R.id.button_print)
	Button mPrint;

	@ViewInject(id = R.id.button_send)
	Button mConnect;

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_pjdy);
		addActivity(this);
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none. A missing V_CXH key gives null, and the query then matches no rows.
		V_CXH = this.getIntent().getExtras().getString("V_CXH");
		mTopTitle.setText("打印小票");

		mConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 连接打印机
				Intent serverIntent = new Intent(PjdyActivity.this,
						DeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			}
		});

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter the activity closes before the query starts.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		showDialog("", "正在查询数据");
	}

	@Override
	protected void doTimeMethod() {
		// 转义单引号，避免查询号破坏SQL语句
		String cxh = V_CXH == null ? null : V_CXH.replace("'", "''");
		// The address is three B columns joined with spaces into V_DZXQ. ORDER BY A.V_SXH fixes
		// the order of the item lines on the receipt.
		dyPubData = Constant.mGtffaDb
				.findDbModelListBySQL(
						"SELECT A.V_CXH,B."
								+ "V_JDMC||' '||B.V_DZMC||' '||B.V_DYH V_DZXQ,"
								+ "b.V_GRXM,b.V_DHHM," + "A.V_BKMC,"
								+ "C_DYQQ,C_DYZQ,V_ZJE,N_FS,"
								+ "B.V_FKJE FROM PDA_T_SDZLB A,PDA_T_DHZLB B WHERE A.V_CXH = B.V_CXH AND A.V_CXH='"
								+ cxh + "' ORDER BY A.V_SXH");

	}

	@Override
	protected void doReturnMethod() {
		String v_dyString = "";
		int i = 0;

		// Ten leading spaces indent the heading line.
		for (i = 0; i < 10; i++) {
			v_dyString += " ";

		}
		// The query must return at least one row, since get(0) throws on an empty list.
		DbModel db = dyPubData.get(0);
		v_dyString += "中国邮政" + "\n\n";
		v_dyString += "客户姓名:" + db.getString("V_GRXM") + "\n";
		v_dyString += "客户地址:" + db.getString("V_DZXQ") + "\n";
		v_dyString += "查询号:" + db.getString("V_CXH") + "\n\n";
		v_dyString += "报刊名称 起期 止期 份数   金额 ";
		for (i = 0; i < dyPubData.size(); i++) {
			db = dyPubData.get(i);

			v_dyString += "\n" + db.getString("V_BKMC") + "\n";
			// Nine spaces put the dates under the item name, below the header columns.
			for (int j = 0; j < 9; j++) {
				v_dyString += " ";
			}

			v_dyString += db.getString("C_DYQQ") + " " + db.getString("C_DYZQ")
					+ "  ";
			v_dyString += db.getString("N_FS") + " ";
			// Right-aligns the amount in a 9-character field, so "12.50" gets 4 spaces. An amount
			// of 9 or more characters gets no padding.
			for (int j = 0; j < (9 - db.getString("V_ZJE").length()); j++) {
				v_dyString += " ";
			}
			v_dyString += db.getString("V_ZJE");
		}
		v_dyString += "\n\n";

		// db still holds the last row from the loop, so V_FKJE is read from that row.
		String v_zje = "总金额:" + db.getString("V_FKJE");
		// Right-aligns the total in 28 characters. String length counts each Chinese character as
		// one, so "总金额:30.00" is 9 long and gets 19 spaces.
		for (i = 0; i < (28 - v_zje.length()); i++) {
			v_dyString += " ";

		}
		v_dyString += v_zje;
		v_dyString += "\n\n**友情提示：请认真核对金额，并妥善保管收款凭证和业务小票**";
		v_dyString += "\n\n\n\n";
		mContentEdit.setText(v_dyString);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back closes the activity with RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Runs once Bluetooth is on, from onStart or after the enable request. mService stays null
	 * until this runs.
	 */
	private void setupChat() {

		// Initialize the send button with a listener that for click events
		if (mPrint == null) {
			mPrint = (Button) findViewById(R.id.button_print);
		}
		mPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Send a message using content of the edit text widget
				String message = mContentEdit.getText().toString();
				if (message.length() >= 0) {
					if (mService.getState() != BluetoothService.STATE_CONNECTED) {
						Toast.makeText(PjdyActivity.this, "请先连接蓝牙",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// 连接打印机进行打印1
					sendMessage(message);
					// 连接打印机进行打印
					sendMessage("\n\n" + message);
					// This runs after both copies are handed to sendMessage, whether or not they
					// were written.
					setResult(RESULT_OK, PjdyActivity.this.getIntent());
					PjdyActivity.this.finish();
				}
			}
		});

		// Initialize the BluetoothService to perform bluetooth connections
		mService = new BluetoothService(this, mHandler);

		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");

	}

	@Override
	protected void onStart() {
		super.onStart();

		// If BT is not on, request that it be enabled.
		// setupChat() will then be called during onActivityResult
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the chat session
		} else {
			// onStart repeats on every return to the activity, and the null check keeps setupChat
			// to a single run.
			if (mService == null)
				setupChat();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (mService != null) {
			if (mService.getState() == BluetoothService.STATE_NONE) {
				// Start the Bluetooth chat services
				mService.start();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mService is still null here if Bluetooth was never enabled.
		if (mService != null)
			mService.stop();
	}

	// 产生不同的字体，黑色和灰色打印颜色有区别
	private void fontGrayscaleSet(int ucFontGrayscale) {
		// Check that we're actually connected before trying anything
		if (mService.getState() != BluetoothService.STATE_CONNECTED) {
			Toast.makeText(this, "请先连接蓝牙", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Get the message bytes and tell the BluetoothService to write
		if (ucFontGrayscale < 1) {
			ucFontGrayscale = 4;
		}
		// Three-byte command whose last byte is the level, kept in 1..8: 0 becomes 4 and 12
		// becomes 8.
		byte[] send = new byte[3];
		send[0] = (byte) 0x1B;
		send[1] = (byte) 0x6D;
		send[2] = (byte) (ucFontGrayscale > 8 ? 8 : ucFontGrayscale);
		mService.write(send);
	}

	private void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (mService.getState() != BluetoothService.STATE_CONNECTED) {
			Toast.makeText(this, "请先连接蓝牙", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothService to write
			byte[] send;
			
			// GB2312 gives the Chinese text as double-byte codes. If the charset is missing, the
			// platform default is used instead.
			try {
				send = message.getBytes("GB2312");
			} catch (UnsupportedEncodingException e) {				
				send =  message.getBytes();
			}
			mService.write(send);
		}
	}

	// The Handler that gets information back from the BluetoothService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Read, write and state-change messages are ignored. Only the device name and toast
			// texts are shown.
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();

				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();

				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// mIsConnect is set once the connect request is made, not when the link is confirmed.
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BLuetoothDevice object
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);
				// Attempt to connect to the device
				mService.connect(device);

				// 表示已经连接打印机
				mIsConnect = true;
			}

			break;

		// Printing needs Bluetooth, so a refusal closes the activity.
		case REQUEST_ENABLE_BT:

			// When the request to enable Bluetooth returns
			if (resultCode == RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(this, "蓝牙不能用", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected boolean callbackScan(String barcode) {
		return true;
	}
}
