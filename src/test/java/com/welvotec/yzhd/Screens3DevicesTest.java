package com.welvotec.yzhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Screens3DevicesTest {

	private void clickRow(ListView list, String startsWith) {
		for (int i = 0; i < list.getCount(); i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			if (row.getText().toString().startsWith(startsWith)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + startsWith);
	}

	@Test
	public void printerPickerReturnsTheChosenAddress() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("Printer");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

		DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		clickRow((ListView) picker.findViewById(R.id.paired_devices), "Printer");

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("00:11:22:33:44:55",
				shadowOf(picker).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void fileChooserReturnsThePickedFile() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "cert");
		dir.mkdirs();
		File pfx = new File(dir, "user.pfx");
		pfx.createNewFile();

		MyFileExplorer chooser = Robolectric.buildActivity(MyFileExplorer.class).setup().get();
		ListView files = (ListView) chooser.findViewById(R.id.filelist);
		clickRowText(files, "cert");
		assertEquals(dir.getPath(), ((TextView) chooser.findViewById(R.id.tv_path)).getText().toString());
		clickRowText(files, "user.pfx");

		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertEquals(pfx.getPath(), shadowOf(chooser).getResultIntent().getExtras().getString("FILE"));
	}

	private void clickRowText(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
