/*
 * Queries the mail-acceptance records for one chosen date and lets the user delete a record, but
 * only when the chosen date is today. Queries are request 610058 and deletions are request 610059,
 * both sent through Constant.mUipsysClient. Each action sets showFlag before calling showDialog,
 * and doTimeMethod and doReturnMethod branch on it: the first sends the request, the second turns
 * the reply into list rows or a message. The list's next-page listener sends further 610058 pages
 * directly. listItem keeps one field map per displayed row, in the same order as mBlist, so a row
 * number from the list can be used to find its map.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DefconfDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 邮件查询：按日期查询收寄记录(610058)，删除当日收寄记录(610059)
 */
    public class YjcgActivity extends BaseActivity {

    @ViewInject(id = R.id.head_title_textview)
    TextView mTopTitle;

    @ViewInject(id = R.id.ptqdxz_listview)
    PaginList mBlist;

    /**
     * The single label is shown on each row's button, and it is also the key that links
     * setViewClickEnable to the mShanchuClick listener.
     */
    final String[] btnText={
            "删除"
    };

    @ViewInject(id = R.id.ptqdxz_tdrq)
    ImgDateEdit edit_tdrq;

    /**
     * Chooses the branch in doTimeMethod and doReturnMethod: 1 runs the date query, 2 deletes the
     * selected record, and any other value does nothing.
     */
    private int showFlag = 0;
    // 防止重复查询
    private boolean downloadable = true;

    /**
     * Index into listItem of the record picked for deletion; the list itself numbers rows from 1,
     * so this is the row number minus one.
     */
    int rows = -1;
    /**
     * Field map of the record picked for deletion, read by the 610059 request; the loops that
     * build rows declare their own local map, which hides this field.
     */
    HashMap<String,String> map = null;
    private String V_CGYY="";
    /**
     * True after a successful first-page query; the next-page listener fetches more only while it
     * is true.
     */
    private boolean b_iscx = false;
    private String err = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yjcg);
        addActivity(this);
        mTopTitle.setText("邮件查询");

        // 初始设置
        edit_tdrq.getEditView().setFocusable(false);
        mBlist.setShowExtend(false);
        mBlist.setCountPerPage(LINE);
        // Fetches the next page with the same parameters as the first query and appends its rows;
        // it returns 1 when paging is off or no rows come back, and 0 after appending.
        mBlist.setOnGetNextListener(new PaginList.OnGetNextListener() {
            @Override
            public int getContent(PaginList plist) {
                if(b_iscx){
                page++;//当前页+1
                Log.d("QQQQ", "进入翻页。");
                rest = Constant.mUipsysClient.sendData0("610058",
                        "#|#|#|#|"+ Constant.mPubProperty.getYyxt("V_YGGH") + "#|"
                                + edit_tdrq.getEditView().getText().toString()+ "#|"
                                + edit_tdrq.getEditView().getText().toString()+ "#|"
                                +Constant.mPubProperty.getYyxt("V_SPKCGLBZ")+ "#|"
                                +Constant.mPubProperty.getYyxt("V_JGID")+"#|"
                                +LINE+"#|"+page+"#|0#|");
                // An empty or missing reply caps the list at the rows already shown and turns
                // paging off.
                if (rest==null||rest.size() == 0){
                    mBlist.setMaxCount(mBlist.getItemCount());
                    b_iscx = false;
                    return 1;
                }
                // A record has 16 fields, the last of which may be absent; a 15-item reply is
                // padded so that index i+15 exists, making one record.
                if(rest.size()==15){
                    rest.add("");
                }
                for (int i = 0; i < rest.size(); i+=16) {

                    BaseListItem al = new BaseListItem();

                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("V_JSZXBH", rest.get(i+0));
                    map.put("V_YJID", rest.get(i+1));
                    map.put("V_XH", rest.get(i+2));
                    map.put("V_YWCPMC", rest.get(i+3));
                    map.put("V_YJHM", rest.get(i+4));
                    map.put("V_JDJXS", rest.get(i+5));
                    map.put("F_ZZF", rest.get(i+6));
                    map.put("V_YGXM", rest.get(i+7));//收寄人员
                    map.put("D_SJRQ", rest.get(i+8));
                    map.put("V_BZMC", rest.get(i+9));
                    map.put("V_CXLSH", rest.get(i+10));
                    map.put("V_YWCPDM", rest.get(i+11));
                    map.put("V_GDBZ", rest.get(i+12));
                    map.put("D_LRRQ", rest.get(i + 13));
                    map.put("V_ID", rest.get(i + 14));
                    map.put("V_TEST", rest.get(i+15));

                    listItem.add(map);

                    al.addStringToList("产品名称:" + rest.get(i+3));
                    al.addStringToList("邮件号码:" + rest.get(i+4));
                    al.addStringToList("寄达县市:" + rest.get(i+5));
                    al.addStringToList("收寄人员:" + rest.get(i+7));
                    al.addStringToList("    总资费:" + rest.get(i+6));
                    // After the add, listItem.size() is the row number of the item about to be
                    // appended, e.g. the first record is row 1, so its delete button is enabled.
                    mBlist.setViewClickEnable(listItem.size(), btnText[0], true);
                    mBlist.append(al);
                }
                return 0;
    }
                else{
                return 1;
            }
            }
        });

        // 日期查询
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        edit_tdrq.getEditView().setText(dateformat.format(date));
        edit_tdrq.setOnSureDateTimeListener(dialog_tdrq_on_listen);

        mBlist.setViewClickListener(btnText[0], mShanchuClick);

        // The first query runs as soon as the screen opens, without waiting for a date pick.
        showFlag = 1;
        super.showDialog("", "正在查询数据。。。");
    }

    private EnlargeList.ViewClickListener mShanchuClick = new EnlargeList.ViewClickListener() {

        @Override
        public void click(BaseListItem data) {
            // getRowNo counts from 1, so row 3 maps to listItem index 2.
            rows = data.getRowNo()-1;
            map  = listItem.get(rows);
            // Deletion is allowed only when the queried date text equals today's date in
            // yyyy-MM-dd.
            if (!edit_tdrq.getEditView().getText().toString().equals(StaticFuncs.getDateTime("yyyy-MM-dd"))){
                MessageDialog Msg=new MessageDialog(YjcgActivity.this);
                Msg.ShowErrDialog("只能删除"+StaticFuncs.getDateTime("yyyy.MM.dd")+"的收寄信息");
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.layout_dialog_fjxx, null);
                final EditText mEdit = (EditText) view.findViewById(R.id.login_fjxx);
                mEdit.setHint("请输入查改原因");
                Dialog dialog = new CustomDialog.Builder(YjcgActivity.this)
                        .setTitle("查改原因")
                        .setContentView(view)
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                    // The reason text is kept in V_CGYY because the 610059 request
                                    // is built later in doTimeMethod, not here.
                                    V_CGYY=mEdit.getText().toString();
                                    showFlag = 2;
                                    showDialog("", "正在删除数据。。。");

                            }
                        }).create();
                dialog.show();
            }
        }
    };

    private PubData deleteResult = null;

    /**
     * Sent as the page size and also used as the list's rows per page, so both sides agree on 35.
     */
    private int LINE=35;//每页条数
    private int page = 1;
    ArrayList<String> rest = null;
    ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

    @Override
    protected void doTimeMethod(){
        switch (showFlag) {
            case 1:
                // A fresh query always restarts from page 1; the next-page listener counts up from
                // here.
                page=1;
                // Fields are joined with "#|"; the request starts with four empty fields, then
                // staff number, start date, end date (both the chosen date), flag, organisation
                // id, page size, page number and 0.
                rest = Constant.mUipsysClient.sendData0("610058",
                "#|#|#|#|"+ Constant.mPubProperty.getYyxt("V_YGGH") + "#|"
                + edit_tdrq.getEditView().getText().toString()+ "#|"
                + edit_tdrq.getEditView().getText().toString()+ "#|"
                +Constant.mPubProperty.getYyxt("V_SPKCGLBZ")+ "#|"
                +Constant.mPubProperty.getYyxt("V_JGID")+"#|"
                +LINE+"#|"+page+"#|0#|");
                break;
            case 2:
                // Uses the record's V_YJID and V_CXLSH together with today's date in yyyy.MM.dd,
                // the staff and code properties and the entered reason.
                deleteResult = Constant.mUipsysClient.sendData(
                        "610059",
                        map.get("V_YJID")+"#|" +
                                map.get("V_CXLSH")+ "#|" +
                                StaticFuncs.getDateTime("yyyy.MM.dd")+"#|" +
                                Constant.mPubProperty.getYyxt("V_YGID")+"#|" +
                                DefconfDb.getValue("YYXT_TX")+"#|" +
                                Constant.mPubProperty.getYyxt("V_SFDM")+"#|" +
                                V_CGYY+"#|"+
                                Constant.mPubProperty.getYyxt("V_SPKCGLBZ")+"#|2");
                break;
        }
    }

    @Override
    protected void doReturnMethod(){
        switch (showFlag) {
            case 1:
                mBlist.clear();
                // A missing reply leaves the list empty, re-enables date picking and turns paging
                // off.
                if (rest == null) {
                    new MessageDialog(YjcgActivity.this).ShowErrDialog("没查到相关的收寄记录");
                    downloadable = true;
                    b_iscx  = false;
                    return;
                }
                // Replaces listItem rather than appending to it, so row numbers restart at 1 and
                // stay aligned with the cleared list.
                listItem = new ArrayList<HashMap<String, String>>();
                if(rest.size()==15){
                    rest.add("");
                }
                    for (int i = 0; i < rest.size(); i += 16) {
                        BaseListItem al = new BaseListItem();

                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("V_JSZXBH", rest.get(i + 0));
                        map.put("V_YJID", rest.get(i + 1));
                        map.put("V_XH", rest.get(i + 2));
                        map.put("V_YWCPMC", rest.get(i + 3));
                        map.put("V_YJHM", rest.get(i + 4));
                        map.put("V_JDJXS", rest.get(i + 5));
                        map.put("F_ZZF", rest.get(i + 6));
                        map.put("V_YGXM", rest.get(i + 7));//收寄人员
                        map.put("D_SJRQ", rest.get(i + 8));
                        map.put("V_BZMC", rest.get(i + 9));
                        map.put("V_CXLSH", rest.get(i+10));
                        map.put("V_YWCPDM", rest.get(i + 11));
                        map.put("V_GDBZ", rest.get(i + 12));
                        map.put("D_LRRQ", rest.get(i + 13));
                        map.put("V_ID", rest.get(i + 14));
                        map.put("V_TEST", rest.get(i+15));

                        listItem.add(map);

                        al.addStringToList("产品名称:" + rest.get(i+3));
                        al.addStringToList("邮件号码:" + rest.get(i+4));
                        al.addStringToList("寄达县市:" + rest.get(i+5));
                        al.addStringToList("收寄人员:" + rest.get(i+7));
                        al.addStringToList("    总资费:"+ rest.get(i + 6));
                        mBlist.setViewClickEnable(listItem.size(), btnText[0], true);

                        mBlist.append(al);
                    }
                    mBlist.refresh();
                downloadable = true;
                // Paging is turned on only once page 1 has been shown.
                b_iscx = true;
                Log.d("KKKK", "listItem=" + listItem.toString());
                    break;

                case 2:
                // A missing reply is reported and the list is left unchanged.
                if(deleteResult==null){
                    new MessageDialog(YjcgActivity.this).ShowErrDialog("格式错误");
                    break;
                }
                // Any result code other than "0000" is treated as failure, and the HV_ERR text
                // from the reply is shown.
                if (!deleteResult.GetValue("HV_YDM").equals("0000")) {
                    MessageDialog Msg = new MessageDialog(YjcgActivity.this);
                    Msg.ShowErrDialog(deleteResult.GetValue("HV_ERR"));
                    break;
                } else {
                    // Removes the same record from the view by its 1-based row number and from
                    // listItem by its 0-based index, so the two stay aligned.
                    mBlist.removeItem(rows+1);
                    mBlist.refresh();
                    listItem.remove(rows);
                    if (listItem.size() == 0){
                        new MessageDialog(YjcgActivity.this).ShowErrDialog("删除成功，当前没查到相关的收寄记录");
                    } else {
                        new MessageDialog(YjcgActivity.this).Show("删除成功", 3);
                    }
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves with RESULT_CANCELED and consumes the key.
            setResult(RESULT_CANCELED, getIntent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 日期选择确认事件
     */
    private DateTimeDialog.OnSureDateTimeListener dialog_tdrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {
        @Override
        public void srueDateTime(DateTimeDialog dialog) {
            // Picks made while a query is still pending are ignored.
            if (downloadable) {
                downloadable = false;
                mBlist.clear();
                // Builds the date as year-MM-dd with zero-padded month and day, e.g. month 3 and
                // day 7 become "03" and "07", so it matches the yyyy-MM-dd text of today's date
                // used by the delete check.
                edit_tdrq.getEditView().setText(
                        dialog.getYear()
                                + "-"
                                + String.format("%02d", dialog.getMonth())
                                + "-"
                                + String.format("%02d", dialog.getDay()));

                if (edit_tdrq.getEditView().getText().toString().equals("")) {
                    String Err = "查询日期不能为空。";
                    MessageDialog Msg = new MessageDialog(YjcgActivity.this);
                    Msg.ShowErrDialog(Err);
                } else {
                    showFlag = 1;
                    showDialog("", "正在查询数据。。。");
                }
            }
        }
    };
}
