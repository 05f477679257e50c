package com.welvotec.yzhd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;

import java.util.Set;

/**
 * 蓝牙打印机选择：列出已配对的设备，"搜索设备"后列出搜到的其他设备；
 * 选中一个时返回RESULT_OK，EXTRA_DEVICE_ADDRESS为其MAC地址
 */
public class DeviceListActivity extends BaseActivity {

	//返回的设备地址
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	//MAC地址的长度，列表每行为"名称\n地址"
	private static final int ADDRESS_LENGTH = 17;

	@ViewInject(id = R.id.title_paired_devices)
	TextView mTitlePaired;
	@ViewInject(id = R.id.paired_devices)
	ListView mPairedList;
	@ViewInject(id = R.id.title_new_devices)
	TextView mTitleNew;
	@ViewInject(id = R.id.new_devices)
	ListView mNewList;
	@ViewInject(id = R.id.button_scan, click = "ScanClick")
	Button mScanBtn;

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mPairedAdapter;
	private ArrayAdapter<String> mNewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		addActivity(this);

		// 按返回键时调用者得到RESULT_CANCELED
		setResult(RESULT_CANCELED);
		setTitle("选择打印机");

		mPairedAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mPairedList.setAdapter(mPairedAdapter);
		mPairedList.setOnItemClickListener(mDeviceClickListener);
		mNewList.setAdapter(mNewAdapter);
		mNewList.setOnItemClickListener(mDeviceClickListener);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			finish();
			return;
		}
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			mTitlePaired.setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
				mPairedAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			mPairedAdapter.add("没有已配对的设备");
		}
	}

	@Override
	protected void onDestroy() {
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	public void ScanClick(View view) {
		view.setVisibility(View.GONE);
		setTitle("正在搜索设备...");
		mTitleNew.setVisibility(View.VISIBLE);
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			String info = ((TextView) v).getText().toString();
			// "没有…"的提示行不带地址
			if (info.indexOf('\n') < 0) {
				return;
			}
			mBtAdapter.cancelDiscovery();
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - ADDRESS_LENGTH));
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	//搜索到设备、搜索结束
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 已配对的设备已在上面的列表中
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mNewAdapter.add(device.getName() + "\n" + device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setTitle("选择打印机");
				if (mNewAdapter.getCount() == 0) {
					mNewAdapter.add("没有找到设备");
				}
			}
		}
	};
}
