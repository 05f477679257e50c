/*
 * Presents three follow-up actions for one mail item: transfer, return, or failed delivery. Each
 * sends a feedback record, either to a local store only or also to a server. Tapping a list row
 * opens a dialog with a reason spinner, whose listener sets wttyydm. Confirming sets the status
 * code yjzt and calls YjfkOnNetWork, which sets Mod to 1 and starts the base class's progress
 * dialog. doTimeMethod then writes the record and, when online, sends it. doReturnMethod reads the
 * outcome, sets the activity result and finishes. Those two hooks do nothing unless Mod is 1, so
 * the feedback path depends on YjfkOnNetWork having run first.
 */
package com.welvotec.yzhd.swtd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyjfkqtActivity extends BaseActivity {
    /**
     * 顶部标题
     */
    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;

    // 声明定义变量

    private ListView listView;

    /**
     * Rebuilt each time a list row is tapped, so it only ever refers to the most recently opened
     * dialog.
     */
    private AlertDialog yyzt_dlg = null; // 邮件预约设置框

    /**
     * All seven view fields below are reassigned from the newly inflated dialog each time a row is
     * tapped. The fields in the block below stay hidden; only the reason spinner is used.
     */
    private Spinner spinner_ztxz = null; // 预约状态选择框
    private Spinner spinner_wttyy = null; // 未投递原因选择框
    private ImgDateEdit edit_yyrq = null; // 预约投递日期框
    private EditText edit_yybc = null; // 预约投递班次

    private TextView text_ztxz = null; // 预约状态选择说明
    private TextView text_ytrq = null; // 预计日期选择说明
    private TextView text_yybc = null; // 预约班次选择说明


    // 邮件反馈信息
    private String yjhm = ""; // 邮件号码
    /**
     * Set to "2", "3" or "4" by the confirm button of the chosen row. It is sent as the second
     * field of the feedback record.
     */
    private String yjzt = ""; // 邮件状态
    /**
     * Never assigned in this class, so it stays an empty string in the stored and sent record.
     */
    private String qsbz = ""; // 签收标志
    private String dlrxm = ""; // 代签人姓名
    private String zjhm = ""; // 证件号码
    /**
     * Filled by wttyy_on_listen from the spinner position: 0→"12", 1→"10", 2→"13", 3→"11". It
     * stays empty if no selection event has arrived.
     */
    private String wttyydm = ""; // 退回原因代码，未投递原因代码。
    /**
     * Not assigned in this class, so the record carries an empty string in this position.
     */
    private String ytrq = ""; // 投递日期
    /**
     * Both qssj and tdrq are computed from one Date in doTimeMethod, so the timestamp and the date
     * always describe the same moment.
     */
    private String qssj = ""; // 签收时间
    private String tdrq = ""; // 投递日期

    // 网络通讯用变量
    private PubData rest; // 接收的对象
    /**
     * Starts at 0, which equals Android's RESULT_CANCELED. Pressing back before any feedback
     * therefore reports cancellation to the caller.
     */
    private Integer rescode = 0; // 回传值
    /**
     * Only the value 1 is used. It gates both doTimeMethod and doReturnMethod, so those hooks do
     * nothing until a confirm button has called YjfkOnNetWork.
     */
    private int Mod = 0; // 网络通讯方式标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the annotated mTopTitle is used and before findAllViews
        // looks up the list.
        setContentView(R.layout.layout_ptyjfk_qt);
        mTopTitle.setText("邮件反馈-其它处理");

        addActivity(this);
        findAllViews();

        Bundle title = this.getIntent().getExtras();
        // The launching intent must supply V_YJHM. Every local update and the sent string are
        // keyed by this number.
        yjhm = title.getString("V_YJHM");

    }

    /**
     * 查找Views
     */
    private void findAllViews() {
        // The list is looked up by android.R.id.list, so the layout must use that id.
        listView = (ListView) findViewById(android.R.id.list);

        // 将某记录事件添加到ListView中
        SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.layout_yjfkqt_listitem, new String[]{"img",
                "info", "txt"}, new int[]{R.id.listitem_image, R.id.listitem_text, R.id.listitem_right});

        // Row order comes from getData and must match the cases in the click switch below: 0
        // transfer, 1 return, 2 delivery failure.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // Inflates the shared dialog layout and hides the status, date and shift
                    // inputs, leaving only the reason spinner. Confirming sends status "2".
                    case 0: { // "转处理"
                        LayoutInflater factory_yygs = LayoutInflater.from(StyjfkqtActivity.this);
                        final View DialogView_yygs = factory_yygs.inflate(R.layout.layout_dialog_yyzt, null);

                        spinner_ztxz = (Spinner) DialogView_yygs.findViewById(R.id.ftt_ztxz);
                        spinner_wttyy = (Spinner) DialogView_yygs.findViewById(R.id.ftt_wttyy);
                        edit_yyrq = (ImgDateEdit) DialogView_yygs.findViewById(R.id.ftt_yyrq);
                        edit_yybc = (EditText) DialogView_yygs.findViewById(R.id.ftt_yybc);

                        text_ztxz = (TextView) DialogView_yygs.findViewById(R.id.ftt_text_ztxz);
                        text_ytrq = (TextView) DialogView_yygs.findViewById(R.id.ftt_text_yyrq);
                        text_yybc = (TextView) DialogView_yygs.findViewById(R.id.ftt_text_yybc);

                        // Only the reason spinner is needed for these three actions, so the other
                        // inputs and their labels are hidden.
                        text_ztxz.setVisibility(View.GONE);
                        spinner_ztxz.setVisibility(View.GONE);
                        text_ytrq.setVisibility(View.GONE);
                        edit_yyrq.setVisibility(View.GONE);
                        text_yybc.setVisibility(View.GONE);
                        edit_yybc.setVisibility(View.GONE);

                        // The array order fixes the position numbers that wttyy_on_listen turns
                        // into reason codes. Reordering the array changes which code is sent.
                        String[] string_wttyy = {"1.收件人不在指定地址", "2.收件人地址有误", "3.收件人拒收", "4.查无此人"};

                        ArrayAdapter<String> adapter_wttyy = new ArrayAdapter<String>(StyjfkqtActivity.this, android.R.layout.simple_spinner_item, string_wttyy);
                        adapter_wttyy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_wttyy.setAdapter(adapter_wttyy);
                        // Android normally reports the initial selection as well, so wttyydm
                        // usually becomes "12" even if the user leaves the first entry selected.
                        spinner_wttyy.setOnItemSelectedListener(wttyy_on_listen);

                        // Only the confirm button acts. It clears the proxy signer name and ID
                        // number so that stale values are not sent, then starts feedback. Cancel
                        // just closes the dialog.
                        yyzt_dlg = new AlertDialog.Builder(StyjfkqtActivity.this).setTitle("转处理选择")
                                .setView(DialogView_yygs).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        yjzt = "2"; // 转处理
                                        dlrxm = ""; // 代签人姓名
                                        zjhm = ""; // 证件号码
                                        YjfkOnNetWork(); // 邮件反馈
                                    }

                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();

                        yyzt_dlg.show();
                        break;
                    }
                    // Built the same way as row 0, but confirming sends status "3".
                    case 1: { // 退处理
                        LayoutInflater factory_stcl = LayoutInflater.from(StyjfkqtActivity.this);
                        final View DialogView_stcl = factory_stcl.inflate(R.layout.layout_dialog_yyzt, null);

                        spinner_ztxz = (Spinner) DialogView_stcl.findViewById(R.id.ftt_ztxz);
                        spinner_wttyy = (Spinner) DialogView_stcl.findViewById(R.id.ftt_wttyy);
                        edit_yyrq = (ImgDateEdit) DialogView_stcl.findViewById(R.id.ftt_yyrq);
                        edit_yybc = (EditText) DialogView_stcl.findViewById(R.id.ftt_yybc);

                        text_ztxz = (TextView) DialogView_stcl.findViewById(R.id.ftt_text_ztxz);
                        text_ytrq = (TextView) DialogView_stcl.findViewById(R.id.ftt_text_yyrq);
                        text_yybc = (TextView) DialogView_stcl.findViewById(R.id.ftt_text_yybc);

                        text_ztxz.setVisibility(View.GONE);
                        spinner_ztxz.setVisibility(View.GONE);
                        text_ytrq.setVisibility(View.GONE);
                        edit_yyrq.setVisibility(View.GONE);
                        text_yybc.setVisibility(View.GONE);
                        edit_yybc.setVisibility(View.GONE);

                        String[] string_wttyy = {"1.收件人不在指定地址", "2.收件人地址有误", "3.收件人拒收", "4.查无此人"};

                        ArrayAdapter<String> adapter_wttyy = new ArrayAdapter<String>(StyjfkqtActivity.this, android.R.layout.simple_spinner_item, string_wttyy);
                        adapter_wttyy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_wttyy.setAdapter(adapter_wttyy);
                        spinner_wttyy.setOnItemSelectedListener(wttyy_on_listen);

                        yyzt_dlg = new AlertDialog.Builder(StyjfkqtActivity.this).setTitle("退处理选择")
                                .setView(DialogView_stcl).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        yjzt = "3"; // 退处理
                                        dlrxm = ""; // 代签人姓名
                                        zjhm = ""; // 证件号码
                                        YjfkOnNetWork(); // 邮件反馈
                                    }

                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();

                        yyzt_dlg.show();
                        break;
                    }
                    // Built the same way as the other rows, with the same dialog title as row 1.
                    // Confirming sends status "4".
                    case 2: { // 投递失败
                        LayoutInflater factory_stcl = LayoutInflater.from(StyjfkqtActivity.this);
                        final View DialogView_stcl = factory_stcl.inflate(R.layout.layout_dialog_yyzt, null);

                        spinner_ztxz = (Spinner) DialogView_stcl.findViewById(R.id.ftt_ztxz);
                        spinner_wttyy = (Spinner) DialogView_stcl.findViewById(R.id.ftt_wttyy);
                        edit_yyrq = (ImgDateEdit) DialogView_stcl.findViewById(R.id.ftt_yyrq);
                        edit_yybc = (EditText) DialogView_stcl.findViewById(R.id.ftt_yybc);

                        text_ztxz = (TextView) DialogView_stcl.findViewById(R.id.ftt_text_ztxz);
                        text_ytrq = (TextView) DialogView_stcl.findViewById(R.id.ftt_text_yyrq);
                        text_yybc = (TextView) DialogView_stcl.findViewById(R.id.ftt_text_yybc);

                        text_ztxz.setVisibility(View.GONE);
                        spinner_ztxz.setVisibility(View.GONE);
                        text_ytrq.setVisibility(View.GONE);
                        edit_yyrq.setVisibility(View.GONE);
                        text_yybc.setVisibility(View.GONE);
                        edit_yybc.setVisibility(View.GONE);

                        String[] string_wttyy = {"1.收件人不在指定地址", "2.收件人地址有误", "3.收件人拒收", "4.查无此人"};

                        ArrayAdapter<String> adapter_wttyy = new ArrayAdapter<String>(StyjfkqtActivity.this, android.R.layout.simple_spinner_item, string_wttyy);
                        adapter_wttyy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_wttyy.setAdapter(adapter_wttyy);
                        spinner_wttyy.setOnItemSelectedListener(wttyy_on_listen);

                        yyzt_dlg = new AlertDialog.Builder(StyjfkqtActivity.this).setTitle("退处理选择")
                                .setView(DialogView_stcl).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        yjzt = "4"; // 投递失败
                                        dlrxm = ""; // 代签人姓名
                                        zjhm = ""; // 证件号码
                                        YjfkOnNetWork(); // 邮件反馈
                                    }

                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();

                        yyzt_dlg.show();
                        break;
                    }
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 将要展示的数据放入到list中，在传给ListView适配器里
     */
    private List<Map<String, Object>> getData() {
        // Each map supplies the three keys bound by the SimpleAdapter: an icon resource, a label
        // and a right-hand ">" marker.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("img", android.R.drawable.ic_menu_rotate);
        map.put("info", "转处理");
        map.put("txt", ">");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("img", android.R.drawable.ic_menu_revert);
        map.put("info", "退处理");
        map.put("txt", ">");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("img", android.R.drawable.ic_menu_revert);
        map.put("info", "投递失败");
        map.put("txt", ">");
        list.add(map);

        return list;
    }

    /**
     * 调用邮件反馈的线程
     */
    private void YjfkOnNetWork() {
        // doTimeMethod and doReturnMethod check this flag, so it must be set before the progress
        // dialog starts them.
        Mod = 1;

        showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
    }

    @Override
    protected void doTimeMethod() {
        // Online, rest is assigned here and read in doReturnMethod, so this method must complete
        // before that one runs.
        super.doTimeMethod();

        if (Mod == 1) // 邮件反馈
        {
            // qssj carries the full time of day and tdrq only the date. tdrq is later passed to
            // DbsyDb.updateStxxDone.
            SimpleDateFormat timeformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");

            Date date = new Date();
            qssj = timeformat.format(date);
            tdrq = dateformat.format(date);


            // 离线处理
            if (Constant.mPubProperty.getSystem("StOff-Line").equals("True")) {
                // In offline mode the record is stored locally with flag "0" and nothing is sent.
                // In online mode the record is written with "0" before sending, and written again
                // with "1" after a "0000" reply.
                StyjxqDb.UpdataFkxx(yjzt, qsbz, dlrxm, zjhm, wttyydm, qssj, ytrq, "0", yjhm, Constant.mPubProperty.getSwtd("V_TDJH"), "", "", "");

            } else {
                // 在线处理方式
                StyjxqDb.UpdataFkxx(yjzt, qsbz, dlrxm, zjhm, wttyydm, qssj, ytrq, "0", yjhm, Constant.mPubProperty.getSwtd("V_TDJH"), "", "", "");

                // The eight fields are joined with seven "#|" separators. For example, with status
                // "3", reason "13" and empty signer fields the string is
                // yjhm#|3#|#|#|#|13#|qssj#|ytrq, where the last field is empty here.
                String fgf = "#|";
                String sendstr = yjhm + fgf + yjzt + fgf + qsbz + fgf + dlrxm + fgf + zjhm + fgf + wttyydm + fgf + qssj + fgf + ytrq;
                // The reply is kept in rest. doReturnMethod reads HV_YDM, V_FHM and HV_ERR from
                // it.
                rest = Constant.mUipsysClient.sendData("600009", sendstr);

            }
        }
    }

    @Override
    protected void doReturnMethod() {
        // The offline flag is read again here, not stored, so this branch follows the property
        // value current at return time.
        if (Mod == 1) // 邮件反馈
        {
            if (Constant.mPubProperty.getSystem("StOff-Line").equals("True")) {
                String Err = "离线反馈成功！";
                new MessageDialog(this).Show(Err, 3);

                // Offline, the local to-do entry is marked done at once. StyjxqDb keeps flag "0"
                // because nothing was sent.
                DbsyDb.updateStxxDone(1, yjhm, tdrq, Constant.mPubProperty.getSwtd("C_TDBC"));

                // The caller gets RESULT_OK after an offline save or a "0000" reply, and
                // RESULT_CANCELED otherwise.
                rescode = RESULT_OK;
                setResult(rescode.intValue(), this.getIntent());
                finish();
            } else {
                // A reply code of "0000" is treated as success. Any other value shows HV_ERR and
                // still closes the activity, with RESULT_CANCELED.
                String ydm = rest.GetValue("HV_YDM");
                String fhm = rest.GetValue("V_FHM");
                Log.d("YjtdActivity", "ydm=[" + ydm + "]fhm=" + fhm);

                // Only on "0000" is the to-do entry marked done and the feedback row rewritten
                // with flag "1". This marks the record as sent.
                if (ydm.equals("0000")) {
                    DbsyDb.updateStxxDone(1, yjhm, tdrq, Constant.mPubProperty.getSwtd("C_TDBC"));
                    StyjxqDb.UpdataFkxx(yjzt, qsbz, dlrxm, zjhm, wttyydm, qssj, ytrq, "1", yjhm, Constant.mPubProperty.getSwtd("V_TDJH"), "", "", "");

                    String Err = "邮件反馈成功！";
                    new MessageDialog(this).Show(Err, 3);

                    rescode = RESULT_OK;
                    setResult(rescode.intValue(), this.getIntent());
                    finish();
                } else {
                    String Err = rest.GetValue("HV_ERR");
                    new MessageDialog(this).Show(Err, 3);

                    rescode = RESULT_CANCELED;
                    setResult(rescode.intValue(), this.getIntent());
                    finish();
                }
            }
        }
    }


    /**
     * Shared by the spinners of all three dialogs, so it writes the single wttyydm field
     * regardless of which row opened the dialog.
     */
    private AdapterView.OnItemSelectedListener wttyy_on_listen = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Makes the selecting spinner visible whenever a choice is reported.
            parent.setVisibility(View.VISIBLE);

            // Maps each displayed reason to its code, which is not in display order. For example,
            // "3.收件人拒收" at position 2 gives "13".
            switch (position) {
                case 0:
                    wttyydm = "12"; // 收件人不在指定地址
                    break;
                case 1:
                    wttyydm = "10"; // 收件人地址有误
                    break;
                case 2:
                    wttyydm = "13"; // 收件人拒收
                    break;
                case 3:
                    wttyydm = "11"; // 查无此人
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns whatever rescode holds. Before any feedback this is 0 (cancel). The key
            // event is still passed on to the superclass after finish.
            setResult(rescode.intValue(), this.getIntent());
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
