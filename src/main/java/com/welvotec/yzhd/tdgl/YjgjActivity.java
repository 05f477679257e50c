/*
 * Shows one level of a hierarchical statistics table. onCreate reads the query parameters from the
 * launching Intent, and doTimeMethod pages through service "600152", gathering every returned
 * string into the flat list count. doReturnMethod then cuts count into ten-string rows, wraps each
 * row in an OrderList and hands the rows to ListAdapter for the ListView. Tapping a row whose
 * first field is below 5 starts another YjgjActivity for that row, so the same screen drills down
 * level by level. doReturnMethod relies on err and count exactly as doTimeMethod leaves them.
 */
package com.welvotec.yzhd.tdgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;

public class YjgjActivity extends BaseActivity {

    @ViewInject(id = R.id.yjgj_titlebar_button_left)
    ImageButton back_view;

    @ViewInject(id = R.id.yjgj_listview)
    ListView mList;

    /**
     * Rows built by doReturnMethod, one per ten strings of count; the adapter reads this same list
     * by position.
     */
    private ArrayList<OrderList> listdata = null;

    private ListAdapter mListAdapter = null;

    /**
     * Query parameters copied from the Intent in onCreate, and all six go into every request. A
     * missing extra gives null, which string concatenation writes as "null".
     */
    private String N_JB = "";
    private String N_CKJB = "";
    private String C_JGBH = "";
    private String D_TJRQQZ = "";
    private String D_TJRQZZ = "";
    private String C_LX = "";

    /**
     * Reply to the latest request: null means the call failed, and a first element equal to "无数据"
     * means there are no more pages.
     */
    ArrayList<String> rest = null;

    /**
     * All data pages joined, ten strings per row. Index 0 is the level compared with 5, index 1 is
     * both shown and passed on as C_JGBH, and indexes 1 to 9 fill the columns. It stays null when
     * the first page is empty.
     */
    ArrayList<String> count = null;
    /**
     * Next page number to request. It starts at 1 and rises after each page that held data; N_LINE
     * is sent beside it as a fixed field.
     */
    int page = 1;
    String N_LINE = "30";

    /**
     * Non-empty only after a request returned null; doReturnMethod then shows it instead of the
     * list.
     */
    String err =  "";

    /**
     * The item listener reads count only when tapped, so it uses whatever doTimeMethod last
     * stored.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tdgl_yjgj);
        //退回按钮
        back_view.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });

        //点击进入下一级（级别小于5时）
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1,
                                    int arg2, long arg3) {

                // Row arg2 starts at arg2*10 in count. For arg2 = 2 the level is count[20] and the
                // child's C_JGBH is count[21]; a row at level 5 or above opens nothing.
                if(Integer.valueOf(count.get(arg2*10+0))<5) {
                    Intent intent = new Intent();
                    intent.putExtra("C_JGBH", count.get(arg2 * 10 + 1));
                    intent.putExtra("N_JB", count.get(arg2 * 10 + 0));
                    // The child gets this row's level as N_JB and one more as N_CKJB: a level of
                    // "3" yields N_JB "3" and N_CKJB "4".
                    intent.putExtra("N_CKJB", String.valueOf(Integer.valueOf(count.get(arg2 * 10 + 0)) + 1));
                    intent.putExtra("C_LX", C_LX);
                    intent.putExtra("D_TJRQQZ", D_TJRQQZ);
                    intent.putExtra("D_TJRQZZ", D_TJRQZZ);
                    intent.setClass(YjgjActivity.this, YjgjActivity.class);
                    startActivity(intent);
                }
            }

        });

        N_JB = getIntent().getStringExtra("N_JB");
        N_CKJB = getIntent().getStringExtra("N_CKJB");
        C_JGBH = getIntent().getStringExtra("C_JGBH");
        D_TJRQQZ = getIntent().getStringExtra("D_TJRQQZ");
        D_TJRQZZ = getIntent().getStringExtra("D_TJRQZZ");
        C_LX = getIntent().getStringExtra("C_LX");
        showDialog("", "正在查询信息，请稍后...");
    }

    @Override
    protected void doTimeMethod() {
        // Cleared first so an error from an earlier run does not survive a successful one.
        err =  "";

        // Fields are joined with "#|" in a fixed order, with page last, so the first request ends
        // with "#|30#|1".
        String fgf = "#|";

        rest = Constant.mUipsysClient.sendData0("600152", C_JGBH+fgf+N_JB+fgf+N_CKJB+fgf+D_TJRQQZ+fgf+D_TJRQZZ+fgf+C_LX+fgf+N_LINE+fgf+page);
        // The first page decides the outcome: null sets err, the sentinel returns with count
        // untouched, and data becomes the start of count.
        if(rest==null) {
            err = "当前网络连接状态不正常，请重新连接网络";
        } else if(rest.get(0).equals("无数据")) {
            return;
        } else {
            // count takes the reply list itself, so later pages are appended onto that same list.
            count = rest;
            page++;

            // Requests pages 2, 3 and so on until a reply begins with the sentinel. doReturnMethod
            // assumes that each page holds whole ten-string rows.
            while(true) {
                rest = Constant.mUipsysClient
                        .sendData0("600152", C_JGBH+fgf+N_JB+fgf+N_CKJB+fgf+D_TJRQQZ+fgf+D_TJRQZZ+fgf+C_LX+fgf+N_LINE+fgf+page);
                if(rest==null) {
                    // A failure partway through returns with err set. The pages already in count
                    // are then not shown, because doReturnMethod checks err first.
                    err = "当前网络连接状态不正常，请重新连接网络";
                    return;
                } else if(rest.get(0).equals("无数据")) {
                    break;
                } else {
                    for (int i = 0; i < rest.size(); i++) {
                        count.add(rest.get(i));
                    }
                    page++;
                }
            }
        }
    }

    @Override
    protected void doReturnMethod() {
        // The error path shows a dialog and keeps the screen open, while the empty path shows a
        // message and closes the screen.
        if(err.length()!=0) {
            MessageDialog msg = new MessageDialog(this);
            msg.ShowErrDialog(err);
        } else {
            if(count==null || count.size()==0) {
                new MessageDialog(this).Show("没查到数据", 3);
                finish();
            } else {
                listdata = new ArrayList<OrderList>();

                // Steps through count ten strings per row; i = 20 gives row number "3" and columns
                // count[21] through count[29]. count.size() must be a multiple of ten for get(i +
                // 9) to stay in range.
                for(int i=0;i<count.size();i=i+10) {
                    OrderList newDb = new OrderList();
                    newDb.setXh(String.valueOf(i/10+1));
                    newDb.setSgsbh(ReplaceString(count.get(i+1)));
                    newDb.setSgsmc(ReplaceString(count.get(i+2)));
                    newDb.setJss(ReplaceString(count.get(i+3)));
                    newDb.setZjs(ReplaceString(count.get(i+4)));
                    newDb.setYrtts(ReplaceString(count.get(i+5)));
                    newDb.setYrttl(ReplaceString(count.get(i+6)));
                    newDb.setErtts(ReplaceString(count.get(i+7)));
                    newDb.setErttl(ReplaceString(count.get(i + 8)));
                    newDb.setSrtts(ReplaceString(count.get(i + 9)));

                    listdata.add(newDb);
                }
                mListAdapter = new ListAdapter(this, listdata);
                mList.setAdapter(mListAdapter);
            }
        }
    }

    /**
     * Turns an empty field into "0" so blank cells show zero, and passes any other value through.
     * A null argument throws on length().
     */
    private String ReplaceString(String str) {
        if(str.length() == 0) {
            return "0";
        } else {
            return str;
        }
    }

    /**
     * Back closes the screen here, and returning false reports the key as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            finish();
        }
        return false;
    }

    /**
     * Exposes listdata by position, and each item id is simply its position.
     */
    public final class ListAdapter extends BaseAdapter {
        private ArrayList<OrderList> list;
        private LayoutInflater inflater;
        private Context context;

        public ListAdapter(Context c,ArrayList<OrderList> l){
            context=c;
            inflater=LayoutInflater.from(context);
            list=l;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int i) {
            return list.get(i);
        }

        public long getItemId(int id) {
            return id;
        }

        /**
         * Inflates a new row view on every call without reusing the view argument, then fills the
         * TextViews from getXh through getSrtts in column order.
         */
        public View getView(int index, View view, ViewGroup viewGroup) {
            OrderList db=(OrderList)this.getItem(index);
            View restView=inflater.inflate(R.layout.layout_yjgj_bodylistitem,null);
            ((TextView)restView.findViewById(R.id.yjgj_xh)).setText(
                    db.getXh());
            ((TextView)restView.findViewById(R.id.yjgj_sgsbh)).setText(
                    db.getSgsbh());
            ((TextView)restView.findViewById(R.id.yjgj_sgsmc)).setText(
                    db.getSgsmc());
            ((TextView)restView.findViewById(R.id.yjgj_ffl)).setText(
                    db.getJss());
            ((TextView)restView.findViewById(R.id.yjgj_jsl)).setText(
                    db.getZjs());
            ((TextView)restView.findViewById(R.id.yjgj_wjsl)).setText(
                    db.getYrtts());
            ((TextView)restView.findViewById(R.id.yjgj_hj)).setText(
                    db.getYrttl());
            ((TextView)restView.findViewById(R.id.yjgj_drddl)).setText(
                    db.getErtts());
            ((TextView)restView.findViewById(R.id.yjgj_crddl)).setText(
                    db.getErttl());
            ((TextView)restView.findViewById(R.id.yjgj_clrddl)).setText(
                    db.getSrtts());
            return restView;
        }
    }

    /**
     * Holds one displayed row: doReturnMethod sets xh from the row's position and the other fields
     * from count offsets 1 to 9.
     */
    public final class OrderList{
        /**
         * 序号
         */
        String xh;

        String sgsbh;

        String sgsmc;

        String jss;

        String zjs;

        String yrtts;

        String yrttl;

        String ertts;

        String erttl;

        String srtts;

        String srttl;


        public String getXh() {
            return xh;
        }

        public void setXh(String xh) {
            this.xh = xh;
        }

        public String getSgsbh() {
            return sgsbh;
        }

        public void setSgsbh(String sgsbh) {
            this.sgsbh = sgsbh;
        }

        public String getSgsmc() {
            return sgsmc;
        }

        public void setSgsmc(String sgsmc) {
            this.sgsmc = sgsmc;
        }

        public String getJss() {
            return jss;
        }

        public void setJss(String jss) {
            this.jss = jss;
        }

        public String getZjs() {
            return zjs;
        }

        public void setZjs(String zjs) {
            this.zjs = zjs;
        }

        public String getYrtts() {
            return yrtts;
        }

        public void setYrtts(String yrtts) {
            this.yrtts = yrtts;
        }

        public String getYrttl() {
            return yrttl;
        }

        public void setYrttl(String yrttl) {
            this.yrttl = yrttl;
        }

        public String getErtts() {
            return ertts;
        }

        public void setErtts(String ertts) {
            this.ertts = ertts;
        }

        public String getErttl() {
            return erttl;
        }

        public void setErttl(String erttl) {
            this.erttl = erttl;
        }

        public String getSrtts() {
            return srtts;
        }

        public void setSrtts(String srtts) {
            this.srtts = srtts;
        }

        public String getSrttl() {
            return srttl;
        }

        public void setSrttl(String srttl) {
            this.srttl = srttl;
        }

    }
}
