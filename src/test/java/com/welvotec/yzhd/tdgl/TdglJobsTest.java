package com.welvotec.yzhd.tdgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.TdglActivity;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The delivery-management jobs (投递管理) from the program's start: login as a user with function
 * 40, the delivery-management account bound in the terminal tab's user mapping (600140 names the
 * organisation and level the statistics start from), the delivery tab's menu and query dialog,
 * each statistics screen (600141 .. 600152) with its drill-down, and the contact directory (600156).
 * The stand-in's organisations: 广州市分公司 44010000 (level 3), its districts 天河 44010100 and
 * 越秀 44010200 (level 4), 天河's delivery offices (level 5).
 */
@RunWith(RobolectricTestRunner.class)
public class TdglJobsTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		// Started before every test so that login, mapping and queries have a server to reach.
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	/** Login, the delivery-management account bound through the user mapping, the delivery tab. */
	private static TdglActivity openMapped() throws Exception {
		// The mapping runs before the tab opens, so the tab's query dialog starts from the mapped
		// account's organisation (44010000 at level 3, as the first test checks).
		return (TdglActivity) AppHost.openTab(TdglHost.loginAndMap(), "yjtd");
	}

	/** The statistics tile's query for the stand-in's day 2024.06.03, type 本级, then its screen. */
	private static <T extends Activity> T query(TdglActivity tdgl, String tile, Class<T> screen) throws Exception {
		// Position 0 of the type spinner is 本级, and one day for both dates gives one row per
		// organisation.
		return query(tdgl, tile, screen, "2024.06.03", "2024.06.03", 0);
	}

	/** The statistics tile's query dialog with the dates (yyyy.MM.dd) and type (spinner position), then its screen. */
	private static <T extends Activity> T query(TdglActivity tdgl, String tile, Class<T> screen, String start, String end, int type) throws Exception {
		// Each tile opens its query dialog, which is then the latest dialog shown.
		TdglHost.clickGrid((GridView) tdgl.findViewById(R.id.gridview), tile);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dlg.findViewById(R.id.tdglquery_ksrq)).setText(start);
		((TextView) dlg.findViewById(R.id.tdglquery_jsrq)).setText(end);
		((Spinner) dlg.findViewById(R.id.tdglquery_spinner)).setSelection(type);
		// The date fields are written directly in yyyy.MM.dd, skipping the picker; the started
		// screen's extras carry the same dates as yyyyMMdd.
		TdglHost.click(dlg, DialogInterface.BUTTON_POSITIVE);
		return shows(tdgl, screen);
	}

	/** The screen that from started, once its download has finished. */
	private static <T extends Activity> T shows(Activity from, Class<T> screen) throws Exception {
		T next = AppHost.follow(from, screen);
		// Gives the screen's download time to finish; the list is read only after this.
		AppHost.settle(800);
		return next;
	}

	/** Taps the list's row. */
	private static void tap(ListView list, int row) {
		// performItemClick needs a row view, so a fresh one is built from the adapter; the row's
		// position also serves as its id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** The list's rows as shown, "label： value" pairs on one line per row. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Turns each label line ending in "：" into one line with its value. For example,
			// "序号：\n1\n单位编号：\n44010000" becomes "序号：1\n单位编号：44010000", and then "序号：1
			// 单位编号：44010000" once the remaining line breaks become spaces.
			sb.append(AppHost.screenText(list.getAdapter().getView(i, null, list)).replace("：\n", "：").replace('\n', ' ').trim()).append('\n');
		}
		return sb.toString();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Picks a date in the picker that the date field opens: today plus days. */
	private static String pickDate(TextView field, int days) {
		field.performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so today plus 3 on the 30th lands in the
		// next month.
		c.add(Calendar.DAY_OF_MONTH, days);
		// Calendar's month is 0-based, as updateDate expects, so it is passed on unchanged.
		dlg.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		TdglHost.click(dlg, DialogInterface.BUTTON_POSITIVE);
		// The same yyyyMMdd form that the screen's intent extras carry.
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	@Test
	public void menuQueryChecksTheDatesAndStartsAtTheMappedOrganisation() throws Exception {
		TdglActivity tdgl = openMapped();
		// The whole tab's text in order; "3.妥投时限\n查询" is one tile shown on two lines.
		assertEquals("返回\n投递管理\n菜单\n1.投递时限\n2.信息反馈率\n3.妥投时限\n查询\n4.城市妥投率\n5.农村妥投率\n6.业务量统计\n7.邮件轨迹\n8.通讯录查询\n",
				AppHost.screenText(tdgl.getWindow().getDecorView()));

		TdglHost.clickGrid((GridView) tdgl.findViewById(R.id.gridview), "2.信息反馈率");
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		String today = new SimpleDateFormat("yyyy.MM.dd").format(Calendar.getInstance().getTime());
		assertEquals(today, ((TextView) dlg.findViewById(R.id.tdglquery_ksrq)).getText().toString());
		// a start after the end is refused, and the dialog stays for a correction
		String start = pickDate((TextView) dlg.findViewById(R.id.tdglquery_ksrq), 1);
		TdglHost.click(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals("开始日期不能超过截止日期。", TdglHost.error());
		assertTrue(dlg.isShowing());
		// A refused query starts no screen.
		assertNull(shadowOf(tdgl).getNextStartedActivity());

		// The end moves to today plus 3, so tomorrow's start is no longer after it.
		String end = pickDate((TextView) dlg.findViewById(R.id.tdglquery_jsrq), 3);
		((Spinner) dlg.findViewById(R.id.tdglquery_spinner)).setSelection(1);
		TdglHost.click(dlg, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dlg.isShowing());
		Intent intent = shadowOf(tdgl).getNextStartedActivity();
		assertEquals(XxfklActivity.class.getName(), intent.getComponent().getClassName());
		// C_JGBH and N_JB come from the mapping (44010000, level 3), and N_CKJB starts at that
		// level. Spinner position 1 arrives as C_LX "2".
		assertEquals("44010000 3 3 " + start + " " + end + " 2", intent.getStringExtra("C_JGBH") + " " + intent.getStringExtra("N_JB")
				+ " " + intent.getStringExtra("N_CKJB") + " " + intent.getStringExtra("D_TJRQQZ") + " "
				+ intent.getStringExtra("D_TJRQZZ") + " " + intent.getStringExtra("C_LX"));
	}

	@Test
	public void deliveryTimelinessDrillsDownToTheOfficesWhichGoNoDeeper() throws Exception {
		TdsxActivity city = query(openMapped(), "1.投递时限", TdsxActivity.class);
		assertEquals("序号：1 单位编号：44010000 单位名称：广州市分公司 进口件数：5200 接收件数：5100 当日投递数：4600 当日投递率：90.2 "
				+ "次日投递数：350 次日投递率：6.9 三日投递数：100 三日投递率：2.0 超三日投递数：50 超三日投递率：0\n",
				rows(list(city, R.id.tdsx_listview)));

		// Level 3 city to level 4 districts: row 0 is 天河区分公司.
		tap(list(city, R.id.tdsx_listview), 0);
		TdsxActivity districts = shows(city, TdsxActivity.class);
		tap(list(districts, R.id.tdsx_listview), 0);
		TdsxActivity offices = shows(districts, TdsxActivity.class);
		String shown = rows(list(offices, R.id.tdsx_listview));
		assertTrue(shown, shown.startsWith("序号：1 单位编号：44010101 单位名称：天河投递部"));
		assertTrue(shown, shown.contains("\n序号：2 单位编号：44010102 单位名称：石牌投递部"));
		// level 5 is the last
		tap(list(offices, R.id.tdsx_listview), 1);
		// Tapping a level-5 office starts nothing.
		assertNull(shadowOf(offices).getNextStartedActivity());
	}

	@Test
	public void deliveryTimelinessFollowsTheDaysAndTheType() throws Exception {
		TdglActivity tdgl = openMapped();
		// On 2024.06.02 the city has 进口件数 4900, while 2024.06.03 has 5200. Asking for both days
		// gives two rows with the later day first.
		String shown = rows(list(query(tdgl, "1.投递时限", TdsxActivity.class, "2024.06.02", "2024.06.02", 0), R.id.tdsx_listview));
		assertTrue(shown, shown.startsWith("序号：1 单位编号：44010000 单位名称：广州市分公司 进口件数：4900 接收件数：4850"));
		// both days: a row per day
		shown = rows(list(query(tdgl, "1.投递时限", TdsxActivity.class, "2024.06.02", "2024.06.03", 0), R.id.tdsx_listview));
		assertTrue(shown, shown.startsWith("序号：1 单位编号：44010000 单位名称：广州市分公司 进口件数：5200")
				&& shown.contains("\n序号：2 单位编号：44010000 单位名称：广州市分公司 进口件数：4900"));
		// type 下级
		shown = rows(list(query(tdgl, "1.投递时限", TdsxActivity.class, "2024.06.03", "2024.06.03", 1), R.id.tdsx_listview));
		assertEquals("序号：1 单位编号：44010000 单位名称：广州市分公司 进口件数：2600 接收件数：2550 当日投递数：2310 当日投递率：90.6 "
				+ "次日投递数：170 次日投递率：6.7 三日投递数：50 三日投递率：2.0 超三日投递数：20 超三日投递率：0.8\n", shown);
		// a day without statistics
		query(tdgl, "1.投递时限", TdsxActivity.class, "2024.06.04", "2024.06.05", 0);
		// The screen still starts; it reports the empty result as a message.
		assertEquals("没查到数据", AppHost.lastMessage());
	}

	@Test
	public void feedbackRateShowsRatesAndDrillsDown() throws Exception {
		XxfklActivity city = query(openMapped(), "2.信息反馈率", XxfklActivity.class);
		// Each rate is PDA deliveries over delivered mail: 4560/4800 = 95.0%, 3456/3600 = 96.0%
		// and 1104/1200 = 92.0%.
		assertEquals("序号：1 单位编号：44010000 单位名称：广州市分公司 合计妥投邮件数：4800 合计PDA妥投数：4560 合计PDA反馈率：95.0% "
				+ "城市妥投邮件数：3600 城市PDA妥投数：3456 城市PDA反馈率：96.0% 农村妥投邮件数：1200 农村PDA妥投数：1104 农村PDA反馈率：92.0%\n",
				rows(list(city, R.id.xxfkl_listview)));
		tap(list(city, R.id.xxfkl_listview), 0);
		String shown = rows(list(shows(city, XxfklActivity.class), R.id.xxfkl_listview));
		assertTrue(shown, shown.contains("单位名称：越秀区分公司 合计妥投邮件数：2400 合计PDA妥投数：2256 合计PDA反馈率：94.0%"));
		assertTrue(shown, shown.endsWith("农村PDA反馈率：0%\n"));
	}

	@Test
	public void deliveryTimeQueryShowsDayRatesAndDrillsDown() throws Exception {
		TtsxcxActivity city = query(openMapped(), "3.妥投时限\n查询", TtsxcxActivity.class);
		// Rates divide by 总件数, not 接收数: 4500/5200 = 86.5% (over 5100 it would be 88.2%), and
		// 4900/5200 = 94.2%.
		assertEquals("序号：1 单位编号：44010000 单位名称：广州市分公司 接收数：5100 总件数：5200 一日妥投数：4500 一日妥投率：86.5% "
				+ "二日妥投数：4900 二日妥投率：94.2% 三日妥投数：5050 三日妥投率：97.1%\n", rows(list(city, R.id.xxfkl_listview)));
		tap(list(city, R.id.xxfkl_listview), 0);
		String shown = rows(list(shows(city, TtsxcxActivity.class), R.id.xxfkl_listview));
		assertTrue(shown, shown.startsWith("序号：1 单位编号：44010100 单位名称：天河区分公司"));
	}

	@Test
	public void cityRateJoinsThePagesAndADistrictWithoutOfficesShowsNoData() throws Exception {
		CsttlActivity city = query(openMapped(), "4.城市妥投率", CsttlActivity.class);
		// Rates again divide by 总件数 3650: 3200 gives 87.7%, 3500 gives 95.9% and 3600 gives 98.6%.
		assertEquals("序号：1 单位编号：44010000 单位名称：广州市分公司 进口数：3600 总件数：3650 当日妥投数：3200 三日妥投数：3500 "
				+ "累计妥投数：3600 当日妥投率：87.7% 三日妥投率：95.9% 累计妥投率：98.6%\n", rows(list(city, R.id.csttl_listview)));

		tap(list(city, R.id.csttl_listview), 0);
		CsttlActivity districts = shows(city, CsttlActivity.class);
		// 天河 comes on page 1, 越秀 on page 2
		String shown = rows(list(districts, R.id.csttl_listview));
		assertTrue(shown, shown.startsWith("序号：1 单位编号：44010100 单位名称：天河区分公司"));
		assertTrue(shown, shown.contains("\n序号：2 单位编号：44010200 单位名称：越秀区分公司"));

		tap(list(districts, R.id.csttl_listview), 1);
		CsttlActivity none = shows(districts, CsttlActivity.class);
		assertEquals("没查到数据", AppHost.lastMessage());
		// With nothing to show, the screen reports it and closes itself.
		assertTrue(none.isFinishing());
	}

	@Test
	public void ruralRateShowsTimelyDeliveriesAndDrillsDown() throws Exception {
		NcttlActivity city = query(openMapped(), "5.农村妥投率", NcttlActivity.class);
		// 1100 timely of 1250 total gives 88.0%.
		assertEquals("序号：1 单位编号：44010000 单位名称：广州市分公司 进口数：1200 总件数：1250 及时妥投数：1100 及时妥投率：88.0%\n",
				rows(list(city, R.id.ncttl_listview)));
		tap(list(city, R.id.ncttl_listview), 0);
		String shown = rows(list(shows(city, NcttlActivity.class), R.id.ncttl_listview));
		assertTrue(shown, shown.contains("序号：2 单位编号：44010200 单位名称：越秀区分公司 进口数：800"));
	}

	@Test
	public void businessVolumeShowsCityAndRuralAndDrillsDown() throws Exception {
		YwltjActivity city = query(openMapped(), "6.业务量统计", YwltjActivity.class);
		// The totals are city plus rural: 3600 + 1200 = 4800 imported and 3650 + 1250 = 4900 in
		// all.
		assertEquals("序号：1 单位编号：44010000 单位名称：广州市分公司 合计进口数：4800 合计总件数：4900 城市进口数：3600 "
				+ "城市总件数：3650 农村进口数：1200 农村总件数：1250\n", rows(list(city, R.id.ywltj_listview)));
		tap(list(city, R.id.ywltj_listview), 0);
		String shown = rows(list(shows(city, YwltjActivity.class), R.id.ywltj_listview));
		assertTrue(shown, shown.startsWith("序号：1 单位编号：44010100 单位名称：天河区分公司 合计进口数：2400"));
	}

	@Test
	public void mailRatesShowAndDrillDown() throws Exception {
		YjgjActivity city = query(openMapped(), "7.邮件轨迹", YjgjActivity.class);
		// The paired rates add up to 100: 接收率 98.5 + 未接收率 1.5, and 次日到达率 97.1 + 超两日到达率 2.9.
		assertEquals("序号：1 单位编号：44010000 单位名称：广州市分公司 封发率：99.2 接收率：98.5 未接收率：1.5 合计件数：5200 "
				+ "当日到达率：90.2 次日到达率：97.1 超两日到达率：2.9\n", rows(list(city, R.id.yjgj_listview)));
		tap(list(city, R.id.yjgj_listview), 0);
		String shown = rows(list(shows(city, YjgjActivity.class), R.id.yjgj_listview));
		assertTrue(shown, shown.contains("序号：2 单位编号：44010200 单位名称：越秀区分公司 封发率：99.0"));
	}

	@Test
	public void contactDirectoryFindsByProvinceLevelAndNameAndCalls() throws Exception {
		// The directory is reached without the user mapping, straight after login.
		TdglActivity tdgl = (TdglActivity) AppHost.openTab(AppHost.login(AppHost.USER), "yjtd");
		TdglHost.clickGrid((GridView) tdgl.findViewById(R.id.gridview), "8.通讯录查询");
		// the user's own province comes first; every level
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("44.广东", ((Spinner) dlg.findViewById(R.id.sfcx_spinner)).getSelectedItem());
		TdglHost.click(dlg, DialogInterface.BUTTON_POSITIVE);
		TdglTxlcxActivity txl = shows(tdgl, TdglTxlcxActivity.class);
		assertEquals("序号：1 编号：1 姓名：张明 电话：13800000001\n序号：2 编号：2 姓名：李华 电话：13800000002\n"
				+ "序号：3 编号：3 姓名：王芳 电话：13800000003\n", rows(list(txl, R.id.csttl_listview)));

		// Row 1 is 李华; tapping a row asks for confirmation before dialling.
		tap(list(txl, R.id.csttl_listview), 1);
		AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否拨打李华的电话", shadowOf(call).getMessage());
		TdglHost.click(call, DialogInterface.BUTTON_POSITIVE);
		// Confirming starts an activity whose data is the tel: URI of the row's number.
		assertEquals("tel:13800000002", shadowOf(txl).getNextStartedActivity().getData().toString());

		// by level and name
		TdglHost.clickGrid((GridView) tdgl.findViewById(R.id.gridview), "8.通讯录查询");
		dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((Spinner) dlg.findViewById(R.id.jbcx_spinner)).setSelection(5);
		((EditText) dlg.findViewById(R.id.editText_ygxm)).setText("王芳");
		TdglHost.click(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals("序号：1 编号：3 姓名：王芳 电话：13800000003\n", rows(list(shows(tdgl, TdglTxlcxActivity.class), R.id.csttl_listview)));

		// nobody of that name at level 4
		TdglHost.clickGrid((GridView) tdgl.findViewById(R.id.gridview), "8.通讯录查询");
		dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((Spinner) dlg.findViewById(R.id.jbcx_spinner)).setSelection(4);
		((EditText) dlg.findViewById(R.id.editText_ygxm)).setText("王芳");
		TdglHost.click(dlg, DialogInterface.BUTTON_POSITIVE);
		// An empty directory result closes the screen, just as an empty statistics result does.
		assertTrue(shows(tdgl, TdglTxlcxActivity.class).isFinishing());
		assertEquals("没查到数据", AppHost.lastMessage());
	}

	@Test
	public void statisticsWithoutTheServerShowTheNetworkError() throws Exception {
		TdglActivity tdgl = openMapped();
		// The server is stopped only after login and mapping, so only the statistics download
		// fails.
		mServer.stop();
		TdsxActivity tdsx = query(tdgl, "1.投递时限", TdsxActivity.class);
		assertEquals("当前网络连接状态不正常，请重新连接网络", TdglHost.error());
		// After the failure, the list is left without an adapter.
		assertEquals(null, list(tdsx, R.id.tdsx_listview).getAdapter());
	}
}
