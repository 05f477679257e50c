package com.welvotec.yzhd.yjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Auxiliary sorting and dispatch (tile 9 of the collection menu): scanned items are sorted into
 * slots by their destination, a slot's bag is sealed and dispatched, then all the others.
 */
@RunWith(RobolectricTestRunner.class)
public class GkffJobsTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	@Test
	public void itemsAreSortedIntoSlotsAndBagsDispatched() throws Exception {
		GkffActivity ff = YjlsHost.open(YjlsHost.collectionMenu(AppHost.USER), "9.辅助分拣封发", GkffActivity.class);
		// set-up: the office's direct-dispatch kinds (610025, "直封小包" first) and shifts (610049)
		String setup = YjlsHost.dialogText();
		assertTrue(setup, setup.contains("封发确认") && setup.contains("直封小包"));
		YjlsHost.clickDialog("确认");
		ff.findViewById(R.id.gkff_allfull).performClick();
		assertEquals("封发数据不能为空。", AppHost.lastMessage());

		EnlargeList slots = (EnlargeList) ff.findViewById(R.id.gkff_listview);
		for (String yjhm : new String[] {"EA200000001CN", "EA200000002CN", "EA200000003CN"}) {
			YjlsHost.scan(ff, R.id.gkff_sm, yjhm);
			YjlsHost.idle();
		}
		assertEquals(2, slots.getItemCount());
		assertEquals("数量：2    重量：500", slots.getDataItem(1).getDataList().get(2));
		assertEquals("接收局：北京中心 100000", slots.getDataItem(2).getDataList().get(0));
		YjlsHost.scan(ff, R.id.gkff_sm, "EA200000004CN");
		YjlsHost.idle();
		assertEquals("邮件封发类型不符合。", AppHost.lastMessage());
		YjlsHost.scan(ff, R.id.gkff_sm, "EA200000002CN");
		YjlsHost.idle();
		assertEquals("格口中该邮件数据已存在。", AppHost.lastMessage());
		YjlsHost.scan(ff, R.id.gkff_sm, "EA299999999CN");
		YjlsHost.idle();
		assertEquals("没有该邮件封发数据", AppHost.lastMessage());

		// a slot's detail (the list shows the newest slot first)
		YjlsHost.clickRow(slots, 1);
		GkmxActivity mx = AppHost.follow(ff, GkmxActivity.class);
		assertEquals("封发种类：直封小包", YjlsHost.text(mx, R.id.head_title_textview));
		EnlargeList items = (EnlargeList) mx.findViewById(R.id.gkmx_listView);
		assertEquals(2, items.getItemCount());
		assertEquals("EA200000002CN", items.getDataItem(2).getDataList().get(0));

		// the Guangzhou bag sealed, then the rest
		YjlsHost.clickRowButton(slots, 1, 0); // 满袋
		YjlsHost.clickDialog("确认");
		YjlsHost.idle();
		assertEquals("封发成功。", AppHost.lastMessage());
		List<Map<String, String>> bags = mServer.rows("yjls_fengfa");
		assertEquals(2, bags.size());
		assertEquals("Y0002", bags.get(1).get("V_YJID"));
		assertEquals("2", bags.get(0).get("N_JS"));
		assertEquals("500", bags.get(0).get("N_ZBZL"));
		assertEquals("ZFXB", bags.get(0).get("V_FFZLDM"));
		assertEquals("1", bags.get(0).get("N_FFXH"));
		// a third slot's bag sealed from row 3 (it moves up to row 2), then one more item for
		// the Beijing slot, now row 3
		YjlsHost.scan(ff, R.id.gkff_sm, "EA200000005CN");
		YjlsHost.idle();
		YjlsHost.clickRowButton(slots, 0, 0); // 满袋
		YjlsHost.clickDialog("确认");
		YjlsHost.idle();
		assertEquals("Y0005", mServer.rows("yjls_fengfa").get(2).get("V_YJID"));
		YjlsHost.scan(ff, R.id.gkff_sm, "EA200000006CN");
		YjlsHost.idle();
		assertEquals("接收局：上海中心 200000", slots.getDataItem(2).getDataList().get(0));
		assertEquals("数量：2    重量：270", slots.getDataItem(3).getDataList().get(2));
		ff.findViewById(R.id.gkff_allfull).performClick();
		YjlsHost.idle();
		assertEquals("封发数据已全部满袋。", AppHost.lastMessage());
		bags = mServer.rows("yjls_fengfa");
		assertEquals(5, bags.size());
		assertEquals("Y0003", bags.get(3).get("V_YJID"));
		assertEquals("3", bags.get(3).get("N_FFXH"));
	}
}
