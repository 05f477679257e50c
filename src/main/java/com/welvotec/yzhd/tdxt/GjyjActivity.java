/*
 * Runs a mail delivery-quality check screen: the operator loads one mail item's details, picks
 * from a grid how it was delivered, and the result is sent to the server or saved locally. The Mod
 * field picks which branch doTimeMethod and doReturnMethod run; doTimeMethod sends a request whose
 * fields are joined with "#|" and stores the reply in rest, and doReturnMethod reads rest and
 * updates the views. A grid choice first geocodes the recipient address through MKSearch, posted
 * via mHandler. The geocode callback computes a distance between that address and the device's
 * location, then either submits (handler message 0, Mod 4) or passes everything to GjyjqtActivity.
 * Item data can arrive prefilled in the launching Intent when C_GJYJJCBZ is "1", which also
 * disables typing into the number field and makes scans be ignored.
 */
package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.utils.BaiduLocal;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds one mail item at a time in the string fields below; an offline save, a "0000" submit reply
 * or a RESULT_OK return from GjyjqtActivity resets them and the views to empty.
 */
public class GjyjActivity extends BaseActivity {
    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;

    /**
     * Mail number input: the search callback, callbackScan and the Mod 3 pick list all read or
     * write its text, and grid positions 0 to 4 refuse to run while it is empty.
     */
    @ViewInject(id = R.id.gjyj_yjhm)
    YjhmDelSearchEdit edit_yjhm;
    @ViewInject(id = R.id.gjyj_khxm)
    TextView edit_khxm;
    @ViewInject(id = R.id.gjyj_sjdz)
    TextView edit_sjdz;
    @ViewInject(id = R.id.gjyj_jjdz)
    TextView edit_jjdz;
    @ViewInject(id = R.id.gjyj_tddh)
    TextView edit_tddh;
    @ViewInject(id = R.id.gjyj_sjjm)
    TextView edit_sjjm;
    @ViewInject(id = R.id.gjyj_sjrq)
    TextView edit_sjrq;

    private ProgressDialog mpDialog;

    /**
     * Mod 2 queries one item by number, 3 runs the partial-number lookup and 4 submits the check;
     * 1 and the initial 0 match no working branch in doTimeMethod or doReturnMethod.
     */
    private int Mod = 0;
    /**
     * Reply of the last sendData call, written by doTimeMethod and read by doReturnMethod for the
     * same Mod; offline Mod 4 neither writes nor reads it.
     */
    private PubData rest = null;

    private AlertDialog dlg = null;

    private SimpleAdapter adapter = null;

    /**
     * Set by the fifth grid cell so the next geocode result opens GjyjqtActivity instead of
     * submitting; onGetAddrResult clears it before starting that activity.
     */
    private boolean qtmod = false;

    private String rowid = "";
    private String yjhm = "";
    private String khxm = "";
    private String sjdz = "";
    private String sjjm = "";
    private String tddh = "";
    private String jjdz = "";
    private String sjrq = "";

    /**
     * Check code sent with a submit: grid positions 0 to 3 set it to "1", "3", "4" and "6", and
     * position 4 leaves whatever value it already had.
     */
    private String jcbz = "1";
    /**
     * Copied from the Intent's C_GJYJJCBZ; it goes back out in submits and in the GjyjqtActivity
     * extras, and "1" makes callbackScan ignore every scan.
     */
    private String gjyjjcbz = "";
    private String dwid = "";

    /**
     * Longitude and latitude of the geocoded recipient address as text in degrees; cjjd and cjwd
     * below hold the device's position in the same form.
     */
    private String dzjd = "";
    private String dzwd = "";
    private String cjjd = "";
    private String cjwd = "";
    /**
     * Distance computed in onGetAddrResult from the two positions; it stays empty unless both the
     * address and the device longitude are known.
     */
    private String jl = "";

    MKSearch mSearch = null;

    public static final String mBaiduMapKey = "YOUR_BAIDU_MAP_KEY";

    BMapManager mBMapManager = null;

    /**
     * Created during construction, so it handles messages on the thread that built the activity.
     * Message 1 starts geocoding sjdz; message 0 comes from the geocode callback and starts the
     * submit.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Mod must be 4 before showDialog so the submit branches of doTimeMethod and
                // doReturnMethod are taken.
                Mod = 4;
                showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
                break;
            default:
                break;
            case 1:
                // Geocodes the recipient address with an empty city argument; the outcome arrives
                // in onGetAddrResult, which carries the flow on.
                mSearch.geocode(sjdz, "");
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gjyj);

        // The map manager must be initialised before mSearch.init below, which takes it as its
        // first argument.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(this);
            mBMapManager.init(mBaiduMapKey, new BaiduMapListener());
        }

        mTopTitle.setText("邮件质量跟段检查");
        InitViews();

        addActivity(this);

        edit_yjhm.setOnYjhmSearchEditListener(new YjhmDelSearchEdit.OnYjhmSearchEditListener() {
            @Override
            public void search(String value) {
                if (edit_yjhm.getEditView().getText().toString().equals("")) {
                    new MessageDialog(GjyjActivity.this).ShowErrDialog("邮件号码不能为空。");
                } else {
                    // Exactly four typed characters are treated as a partial number and run the
                    // lookup (Mod 3), e.g. "1234" lists matches to pick from; any other non-empty
                    // length runs the exact query (Mod 2).
                    if (edit_yjhm.getEditView().getText().toString().length() == 4) {
                        Mod = 3;
                        showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
                    } else {
                        Mod = 2;
                        showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
                    }
                }
            }
        });

        // The launching Intent must carry extras including C_GJYJJCBZ, since both are used without
        // a null check.
        Bundle date = getIntent().getExtras();
        gjyjjcbz = date.getString("C_GJYJJCBZ");
        if (gjyjjcbz.equals("1")) {
            rowid = date.getString("V_ROWID");
            yjhm = date.getString("V_YJHM");
            khxm = date.getString("V_SJRXM");
            sjdz = date.getString("V_SJRDZ");
            sjjm = date.getString("V_SJXSJ");
            tddh = date.getString("N_TDD");
            jjdz = date.getString("V_JJRDZDW");
            dwid = date.getString("V_DZDWID");
            sjrq = date.getString("D_SJRQ");

            edit_yjhm.getEditView().setText(yjhm);
            // The prefilled number cannot be edited, so the submitted item stays the one handed
            // in; note that sjjm comes from V_SJXSJ here but from V_SJJMC in a query reply.
            edit_yjhm.getEditView().setEnabled(false);
            edit_khxm.setText(khxm);
            edit_sjdz.setText(sjdz);
            edit_sjjm.setText(sjjm);
            edit_tddh.setText(tddh);
            edit_jjdz.setText(jjdz);
            edit_sjrq.setText(sjrq);
        }

        mSearch = new MKSearch();
        mSearch.init(mBMapManager, new MKSearchListener() {

            @Override
            public void onGetPoiDetailSearchResult(int type, int error) {
            }

            @Override
            public void onGetAddrResult(MKAddrInfo res, int error) {
                if (error != 0) {
                    String str = String.format("错误号：%d", error);
                    Log.d("GjyjActivity", str);
                    // A geocode error ends the same way as a placed address, below. dzjd and dzwd
                    // keep their earlier values, which are empty after a reset.
                } else {
                    String strInfo = String.format("纬度：%f 经度：%f\r\n", res.geoPt.getLatitudeE6() / 1e6, res.geoPt.getLongitudeE6() / 1e6);
                    Log.d("GjyjActivity", strInfo);

                    // The E6 getters give millionths of a degree, so dividing by 1e6 gives
                    // degrees, e.g. 30123456 becomes 30.123456.
                    dzjd = String.valueOf(res.geoPt.getLongitudeE6() / 1e6);
                    dzwd = String.valueOf(res.geoPt.getLatitudeE6() / 1e6);

                    BaiduLocal baiduLocal = GtApplication.mBaiduLocal;
                    // Asks for a location, then reads getLocationInfo; a null info or a latitude
                    // of exactly 0 leaves cjjd and cjwd at their previous values.
                    baiduLocal.getLocation();

                    BaiduLocal.LocationInfo info = baiduLocal.getLocationInfo();
                    if (info != null && info.latitude != 0) {
                        // Locale.US keeps a dot as the decimal mark so the Double.valueOf calls
                        // below can parse these strings.
                        cjjd = String.format(Locale.US, "%f", info.longitude);
                        cjwd = String.format(Locale.US, "%f", info.latitude);
                    }

                    if (!dzjd.equals("") && !cjjd.equals("")) {
                        // Both pairs are scaled by 100000 and combined as a straight-line
                        // distance, then truncated to int. Example: device 120.003,30.004 and
                        // address 120.000,30.000 give differences of about 300 and 400, so jl is
                        // about "500". Only the longitudes are tested, since each latitude is set
                        // together with its longitude.
                        jl = String.valueOf((int) Math.sqrt(Math.pow(Double.valueOf(cjjd) * 100000 - Double.valueOf(dzjd) * 100000, 2)
                                + Math.pow(Double.valueOf(cjwd) * 100000 - Double.valueOf(dzwd) * 100000, 2)));
                    }

                    Log.d("GjyjActivity", new StringBuilder(String.valueOf(cjjd)).append(",").append(cjwd).append(",").append(dzjd).append(",")
                            .append(dzwd).append(",").append(jl).toString());
                }

                if (mpDialog.isShowing()) {
                    mpDialog.dismiss();
                }

                // The keys sent to GjyjqtActivity (V_KHXM, V_SJDZ and so on) differ from those
                // this activity reads from its own Intent, and the number comes from the edit text
                // rather than the yjhm field.
                if (qtmod) {
                    qtmod = false;

                    Intent intent = new Intent();
                    Bundle date = new Bundle();

                    date.putString("V_ROWID", rowid);
                    date.putString("V_YJHM", edit_yjhm.getEditView().getText().toString());
                    date.putString("V_KHXM", khxm);
                    date.putString("V_SJDZ", sjdz);
                    date.putString("V_SJJM", sjjm);
                    date.putString("V_TDDH", tddh);
                    date.putString("V_JJDZ", jjdz);
                    date.putString("V_SJRQ", sjrq);
                    date.putString("C_GJYJJCBZ", gjyjjcbz);
                    date.putString("V_DZDWID", dwid);
                    date.putString("V_DZJD", dzjd);
                    date.putString("V_DZWD", dzwd);
                    date.putString("V_CJJD", cjjd);
                    date.putString("V_CJWD", cjwd);
                    date.putString("V_JL", jl);

                    intent.setClass(GjyjActivity.this, GjyjqtActivity.class);
                    intent.putExtras(date);

                    // Request code 1 is the one onActivityResult handles to clear the screen when
                    // GjyjqtActivity returns RESULT_OK.
                    startActivityForResult(intent, 1);
                } else {
                    // Hands over to the handler, which sets Mod 4 and submits with the jcbz chosen
                    // by the tapped grid cell.
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
            }

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
            }

            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
            }

            @Override
            public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
            }

            @Override
            public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
            }
        });
    }

    /**
     * Builds the request for the current Mod and stores the reply in rest; every payload joins its
     * fields with "#|" in a fixed order.
     */
    @Override
    protected void doTimeMethod() {
        super.doTimeMethod();
        if (Mod == 1)
        {

        } else if (Mod == 2)// 查询邮件信息
        {
            // Exact query 600024 sends the typed number followed by the V_TDJH property, as
            // "<number>#|<V_TDJH>".
            String fgf = "#|";
            String sendstr = new StringBuilder(String.valueOf(edit_yjhm.getEditView().getText().toString())).append(fgf)
                    .append(Constant.mPubProperty.getTdxt("V_TDJH")).toString();

            rest = Constant.mUipsysClient.sendData("600024", sendstr);
        } else if (Mod == 3)// 邮件号码模糊查询
        {
            String fgf = "#|";

            // Partial lookup 600030 sends V_TDJH, V_TDDH, today's date as yyyy.MM.dd, the four
            // typed characters and a trailing "1", in that order.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
            Date date = new Date();

            String sendstr = new StringBuilder(String.valueOf(Constant.mPubProperty.getTdxt("V_TDJH"))).append(fgf)
                    .append(Constant.mPubProperty.getTdxt("V_TDDH")).append(fgf).append(dateformat.format(date)).append(fgf)
                    .append(edit_yjhm.getEditView().getText().toString()).append(fgf).append("1").toString();

            rest = Constant.mUipsysClient.sendData("600030", sendstr);
        } else if (Mod == 4)// 提交信息
        {
            // When the PtOff-Line system property is "True", the check is saved through
            // PtyjxqDb.SaveJcjl instead of sent; it gets the same nineteen values in the same
            // order as the online payload, plus a final "0".
            if (Constant.mPubProperty.getSystem("PtOff-Line").equals("True")) {
                PtyjxqDb.SaveJcjl(rowid, Constant.mPubProperty.getTdxt("V_TDJH"), yjhm, sjdz, khxm, sjjm, gjyjjcbz, Constant.mPubProperty.getTdxt("V_YGBH"),
                        Constant.mPubProperty.getTdxt("V_JGMC"), Constant.mPubProperty.getTdxt("V_YGXM"), sjrq, jjdz, dwid, jcbz, cjjd, cjwd, dzjd, dzwd, jl, "0");
            } else {
                String fgf = "#|";
                // The submit uses the yjhm field, which only a successful query or the prefilled
                // Intent sets, not the current edit text; tddh is not part of the payload.
                String sendstr = new StringBuilder(String.valueOf(rowid)).append(fgf).append(Constant.mPubProperty.getTdxt("V_TDJH")).append(fgf)
                        .append(yjhm).append(fgf).append(sjdz).append(fgf).append(khxm).append(fgf).append(sjjm).append(fgf).append(gjyjjcbz).append(fgf)
                        .append(Constant.mPubProperty.getTdxt("V_YGBH")).append(fgf).append(Constant.mPubProperty.getTdxt("V_JGMC")).append(fgf)
                        .append(Constant.mPubProperty.getTdxt("V_YGXM")).append(fgf).append(sjrq).append(fgf).append(jjdz).append(fgf).append(dwid)
                        .append(fgf).append(jcbz).append(fgf).append(cjjd).append(fgf).append(cjwd).append(fgf).append(dzjd).append(fgf).append(dzwd)
                        .append(fgf).append(jl).toString();

                // Submit code 600026 carries nineteen fields, ending with the two coordinate pairs
                // and jl computed in onGetAddrResult.
                rest = Constant.mUipsysClient.sendData("600026", sendstr);
            }
        }
    }

    /**
     * Interprets rest for the Mod chosen before; an HV_YDM of "0000" counts as success, and any
     * other code shows HV_ERR in an error dialog.
     */
    @Override
    protected void doReturnMethod() {
        if (Mod == 1)
        {

        } else if (Mod == 2)// 查询邮件信息
        {
            String ydm = rest.GetValue("HV_YDM");
            String fhm = rest.GetValue("V_FHM");
            Log.d("GjyjActivity", "ydm=[" + ydm + "]fhm=" + fhm);
            if (ydm.equals("0000")) {
                rowid = rest.GetValue("V_ROWID");
                // yjhm is taken from the edit text rather than the reply, so the number that was
                // queried is the one a later submit sends.
                yjhm = edit_yjhm.getEditView().getText().toString();
                khxm = rest.GetValue("V_SJRXM");
                sjdz = rest.GetValue("V_SJRDZ");
                sjjm = rest.GetValue("V_SJJMC");
                tddh = rest.GetValue("N_TDD");
                jjdz = rest.GetValue("V_JJRDZ");
                dwid = rest.GetValue("V_DZDWID");
                sjrq = rest.GetValue("D_SJRQ");

                edit_yjhm.getEditView().setText(yjhm);
                edit_khxm.setText(khxm);
                edit_sjdz.setText(sjdz);
                edit_sjjm.setText(sjjm);
                edit_tddh.setText(tddh);
                edit_jjdz.setText(jjdz);
                edit_sjrq.setText(sjrq);
            } else {
                String Err = rest.GetValue("HV_ERR");
                MessageDialog Msg = new MessageDialog(GjyjActivity.this);
                Msg.ShowErrDialog(Err);
            }
        } else if (Mod == 3)// 邮件号码模糊查询
        {
            // Lists the matches from collection MHCX, column 0, in a dialog; the dialog is shown
            // only when the reply code is "0000".
            View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_yjmhcx, null);
            ListView listview = (ListView) DialogView.findViewById(R.id.yjmhcx_listView);

            List<HashMap<String, String>> cxdata = new ArrayList<HashMap<String, String>>();

            String ydm = rest.GetValue("HV_YDM");
            String fhm = rest.GetValue("V_FHM");
            Log.d("YjfkActivity", "ydm=[" + ydm + "]fhm=" + fhm);
            if (ydm.equals("0000")) {
                for (int i = 0; i < rest.GetCollectRow("MHCX"); i++) {
                    HashMap<String, String> cxitem = new HashMap<String, String>();

                    // Rows are shown numbered from 1, e.g. "1. <number>", while the click handler
                    // uses the 0-based position, which equals the row index i.
                    cxitem.put("yjhm", new StringBuilder(String.valueOf(i + 1)).append(". ").append(rest.GetValue("MHCX", i, 0)).toString());

                    cxdata.add(cxitem);
                }

                adapter = new SimpleAdapter(this, cxdata, R.layout.layout_yjmhcxlistitem, new String[] { "yjhm" }, new int[] { R.id.yjmhcx_listitem_yjhm });
                listview.setAdapter(adapter);

                ListAdapter listAdapter = listview.getAdapter();
                if (listAdapter != null) {
                    int totalHeight = 0;
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        View listItem = listAdapter.getView(i, null, listview);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }

                    ViewGroup.LayoutParams params = listview.getLayoutParams();
                    // The list is given a fixed height that fits every row: the sum of measured
                    // row heights plus one divider between each pair. For three 40-pixel rows and
                    // a 1-pixel divider this is 120 + 1 * 2 = 122.
                    params.height = totalHeight + listview.getDividerHeight() * (listAdapter.getCount() - 1);

                    ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
                    listview.setLayoutParams(params);

                    dlg = new AlertDialog.Builder(this).setTitle("邮件号码查询").setView(DialogView).create();
                    dlg.show();

                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // Picking a row only copies that MHCX row's number into the field and
                            // closes the dialog; no query starts until the user searches again.
                            edit_yjhm.getEditView().setText(rest.GetValue("MHCX", arg2, 0));
                            dlg.dismiss();
                        }
                    });
                }
            } else {
                String Err = rest.GetValue("HV_ERR");
                MessageDialog Msg = new MessageDialog(GjyjActivity.this);
                Msg.ShowErrDialog(Err);
            }
        } else if (Mod == 4)// 提交信息
        {
            // Offline mode reports success and clears everything without reading rest, because
            // doTimeMethod saved locally and sent nothing.
            if (Constant.mPubProperty.getSystem("PtOff-Line").equals("True")) {
                new MessageDialog(GjyjActivity.this).Show("离线反馈成功。", 3);
                rowid = "";
                yjhm = "";
                khxm = "";
                sjdz = "";
                sjjm = "";
                tddh = "";
                jjdz = "";
                dwid = "";
                sjrq = "";

                cjjd = "";
                cjwd = "";
                dzjd = "";
                dzwd = "";
                jl = "";

                edit_yjhm.getEditView().setText(yjhm);
                edit_khxm.setText(khxm);
                edit_sjdz.setText(sjdz);
                edit_sjjm.setText(sjjm);
                edit_tddh.setText(tddh);
                edit_jjdz.setText(jjdz);
                edit_sjrq.setText(sjrq);
            } else {
                String ydm = rest.GetValue("HV_YDM");
                String fhm = rest.GetValue("V_FHM");
                Log.d("GjyjActivity", "ydm=[" + ydm + "]fhm=" + fhm);

                // On any code other than "0000" the item fields and coordinates are kept as they
                // were.
                if (ydm.equals("0000")) {
                    new MessageDialog(GjyjActivity.this).Show("邮件反馈成功。", 3);

                    rowid = "";
                    yjhm = "";
                    khxm = "";
                    sjdz = "";
                    sjjm = "";
                    tddh = "";
                    jjdz = "";
                    dwid = "";
                    sjrq = "";

                    cjjd = "";
                    cjwd = "";
                    dzjd = "";
                    dzwd = "";
                    jl = "";

                    edit_yjhm.getEditView().setText(yjhm);
                    edit_khxm.setText(khxm);
                    edit_sjdz.setText(sjdz);
                    edit_sjjm.setText(sjjm);
                    edit_tddh.setText(tddh);
                    edit_jjdz.setText(jjdz);
                    edit_sjrq.setText(sjrq);
                } else {
                    String Err = rest.GetValue("HV_ERR");
                    MessageDialog Msg = new MessageDialog(GjyjActivity.this);
                    Msg.ShowErrDialog(Err);
                }
            }
        }
    }

    /**
     * Builds the six-cell action grid; ItemClickListener switches on the cell position, so the
     * order here decides which check code each label sends. Positions 0 to 4 use the edit icon and
     * position 5, the scan cell, uses the search icon.
     */
    private void InitViews() {
        GridView gridview = (GridView) findViewById(R.id.gjyj_grid);
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < 6; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();

            switch (i) {
            case 0:
                map.put("ItemImage", android.R.drawable.ic_menu_edit);
                map.put("ItemText", "收发室");
                break;
            case 1:
                map.put("ItemImage", android.R.drawable.ic_menu_edit);
                map.put("ItemText", "本人签收");
                break;
            case 2:
                map.put("ItemImage", android.R.drawable.ic_menu_edit);
                map.put("ItemText", "他人代收");
                break;
            case 3:
                map.put("ItemImage", android.R.drawable.ic_menu_edit);
                map.put("ItemText", "村邮站");
                break;
            case 4:
                map.put("ItemImage", android.R.drawable.ic_menu_edit);
                map.put("ItemText", "其他");
                break;
            case 5:
                map.put("ItemImage", android.R.drawable.ic_search_category_default);
                map.put("ItemText", "扫描");
                break;
            }

            lstImageItem.add(map);
        }

        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.layout_yjfkitem, new String[] { "ItemImage", "ItemText" },
                new int[] { R.id.yjfk_ItemImage, R.id.yjfk_ItemText });

        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Positions 0 to 4 need a non-empty number, then show a progress dialog and post handler
     * message 1 to start geocoding; 0 to 3 set jcbz first and 4 sets qtmod. Position 5 calls
     * getSoftScan.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);

            // The activity title takes the tapped cell's label, read from the adapter item at that
            // position.
            setTitle((String) item.get("ItemText"));

            switch (arg2) {
            case 0:
                if (edit_yjhm.getEditView().getText().toString().equals("")) {
                    new MessageDialog(GjyjActivity.this).ShowErrDialog("邮件号码不能为空。");
                } else {
                    jcbz = "1";
                    // The progress dialog is created before the geocode is queued. Either geocode
                    // outcome dismisses it.
                    mpDialog = ProgressDialog.show(GjyjActivity.this, "提示", "清稍候...");
                    mHandler.sendEmptyMessage(1);
                }
                break;
            case 1:
                if (edit_yjhm.getEditView().getText().toString().equals("")) {
                    new MessageDialog(GjyjActivity.this).ShowErrDialog("邮件号码不能为空。");
                } else {
                    jcbz = "3";
                    mpDialog = ProgressDialog.show(GjyjActivity.this, "提示", "清稍候...");
                    mHandler.sendEmptyMessage(1);
                }
                break;
            case 2:
                if (edit_yjhm.getEditView().getText().toString().equals("")) {
                    new MessageDialog(GjyjActivity.this).ShowErrDialog("邮件号码不能为空。");
                } else {
                    jcbz = "4";
                    mpDialog = ProgressDialog.show(GjyjActivity.this, "提示", "清稍候...");
                    mHandler.sendEmptyMessage(1);
                }
                break;
            case 3:
                if (edit_yjhm.getEditView().getText().toString().equals("")) {
                    new MessageDialog(GjyjActivity.this).ShowErrDialog("邮件号码不能为空。");
                } else {
                    jcbz = "6";
                    mpDialog = ProgressDialog.show(GjyjActivity.this, "提示", "清稍候...");
                    mHandler.sendEmptyMessage(1);
                }
                break;
            case 4:
                if (edit_yjhm.getEditView().getText().toString().equals("")) {
                    new MessageDialog(GjyjActivity.this).ShowErrDialog("邮件号码不能为空。");
                } else {
                    qtmod = true;
                    mpDialog = ProgressDialog.show(GjyjActivity.this, "提示", "清稍候...");
                    mHandler.sendEmptyMessage(1);
                }
                break;
            case 5:
                getSoftScan();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case 1:
            // Only a successful return from GjyjqtActivity clears the mail fields, coordinates and
            // jl, as the other resets do.
            if (resultCode == RESULT_OK) {
                rowid = "";
                yjhm = "";
                khxm = "";
                sjdz = "";
                sjjm = "";
                tddh = "";
                jjdz = "";
                dwid = "";
                sjrq = "";

                cjjd = "";
                cjwd = "";
                dzjd = "";
                dzwd = "";
                jl = "";

                edit_yjhm.getEditView().setText(yjhm);
                edit_khxm.setText(khxm);
                edit_sjdz.setText(sjdz);
                edit_sjjm.setText(sjjm);
                edit_tddh.setText(tddh);
                edit_jjdz.setText(jjdz);
                edit_sjrq.setText(sjrq);
            }
            break;
        }
    }

    /**
     * Returns true only when a scan is accepted and an exact query (Mod 2) starts. For example
     * "JK12" is accepted when the item was not prefilled, because it is not longer than six
     * characters.
     */
    @Override
    protected boolean callbackScan(String code) {
        boolean ret = false;// 初始化
        super.callbackScan(code);

        if ((code.startsWith("JK") || code.startsWith("XT")) && code.length() > 6) {
            // codes with a JK or XT prefix longer than 6 characters are ignored
        } else if (!gjyjjcbz.equals("1")) {
            Log.d("KKK", "code=[" + code + "]");
            int s = code.length();
            // An empty code leaves ret false and starts nothing.
            if (s > 0) {
                edit_yjhm.getEditView().setText(code);
                Mod = 2;
                showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 监听手机back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED with the incoming Intent as data and finishes; the key event
        // is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listener given to the map manager's init; network and permission state callbacks are
     * received and ignored.
     */
    class BaiduMapListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
        }

        @Override
        public void onGetPermissionState(int iError) {
        }
    }
}
