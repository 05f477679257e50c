/*
 * Runs a paged query with request code "600142", built from organization number, level, view
 * level, a date range and a type taken from the launching Intent, and shows the results as a list
 * with one row per organization. doTimeMethod fetches every page into the shared flat list count,
 * or sets err on a null reply. doReturnMethod reads err and count, then either shows an error,
 * builds one OrderList per 12 strings for ListAdapter, or finishes. Tapping a row whose level is
 * below 5 starts this same activity for that organization one level deeper, with the same type and
 * dates.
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
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;

public class XxfklActivity extends BaseActivity {

    @ViewInject(id = R.id.xxfkl_listview)
    ListView mList; // 主要控件：列表
    /**
     * Rebuilt from count on each doReturnMethod call, in the same order as the records in count,
     * so a list position maps directly onto a record offset in count.
     */
    private ArrayList<OrderList> listdata = null; // 每条数据
    private ListAdapter mListAdapter = null; // 适配器

    /**
     * These start empty but are overwritten from the Intent extras in onCreate; all six go into
     * every request, and three are passed on unchanged when drilling down.
     */
    private String N_JB = ""; //查询级别(机构级别)
    private String N_CKJB = ""; //查看级别(下级机构级别)
    private String C_JGBH = ""; //机构编号
    private String D_TJRQQZ = ""; //起始日期
    private String D_TJRQZZ = ""; //截止日期
    private String C_LX = "";
    /**
     * rest holds only the latest page reply, while count holds every page back to back, with each
     * record taking 12 consecutive strings: index 0 is the level, 1 the organization number, 2 the
     * name, and 3 to 11 are three groups of three figures.
     */
    ArrayList<String> rest = null; // 结果
    ArrayList<String> count = null; // 结果
    /**
     * 1-based page number sent as the last request field; it is increased after each non-empty
     * page and never reset.
     */
    int page = 1;
    /**
     * Rows per page requested from the server, sent as the second to last request field.
     */
    String N_LINE = "30";
    /**
     * An empty string means success; doReturnMethod shows any other value as an error.
     */
    String err = "";
    @ViewInject(id = R.id.xxfkl_titlebar_button_left)
    ImageButton back_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_tdgl_xxfkl);

        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped row position, so its record starts at arg2 * 12; row 2, for
                // example, reads its level from index 24 and its organization number from 25. With
                // level "3" the new screen gets N_JB "3" and N_CKJB "4"; rows at level 5 or above
                // do nothing.
                if (Integer.valueOf(count.get(arg2 * 12 + 0)) < 5) {
                    Intent intent = new Intent();
                    intent.putExtra("C_JGBH", count.get(arg2 * 12 + 1));
                    intent.putExtra("N_JB", count.get(arg2 * 12 + 0));
                    intent.putExtra("N_CKJB", String.valueOf(Integer.valueOf(count.get(arg2 * 12 + 0)) + 1));
                    intent.putExtra("C_LX", C_LX);
                    intent.putExtra("D_TJRQQZ", D_TJRQQZ);
                    intent.putExtra("D_TJRQZZ", D_TJRQZZ);
                    intent.setClass(XxfklActivity.this, XxfklActivity.class);
                    startActivity(intent);
                }

            }
        });
        // getStringExtra returns null for an absent extra, so every value read here comes from
        // whoever started this activity.
        N_JB = getIntent().getStringExtra("N_JB");
        N_CKJB = getIntent().getStringExtra("N_CKJB");
        C_JGBH = getIntent().getStringExtra("C_JGBH");
        D_TJRQQZ = getIntent().getStringExtra("D_TJRQQZ");
        D_TJRQZZ = getIntent().getStringExtra("D_TJRQZZ");
        C_LX = getIntent().getStringExtra("C_LX");
        // Called only after the query fields above are set, since the request is built from them.
        this.showDialog("", "正在查询信息，请稍后...");
    }

    @Override
    protected void doTimeMethod() {
        // Cleared so an error from an earlier query cannot hide a successful one.
        err = "";

        // Fields are joined with this separator in a fixed order: organization, level, view level,
        // start date, end date, type, rows per page, page. With page 1 the request ends in
        // "#|30#|1".
        String fgf = "#|";
        rest = Constant.mUipsysClient.sendData0("600142", C_JGBH + fgf + N_JB
                + fgf + N_CKJB + fgf + D_TJRQQZ + fgf + D_TJRQZZ + fgf + C_LX
                + fgf + N_LINE + fgf + page);
        // A null reply is treated as a lost connection.
        if (rest == null) {
            err = "当前网络连接状态不正常，请重新连接网络";
        } else {
            // A first element of "无数据" marks an empty page; when the first page is empty, count is
            // left as it was, which is null on the first query.
            if (!rest.get(0).equals("无数据")) {
                // count becomes the first reply list itself, and later pages are appended to that
                // same list.
                count = rest;
                boolean isHave = true;
                page++;
                // Requests page 2, 3 and so on until one comes back empty or null. On null, err is
                // set and the loop stops, so pages already in count are not shown because the
                // error branch runs instead.
                while (isHave) {
                    rest = Constant.mUipsysClient.sendData0("600142", C_JGBH
                            + fgf + N_JB + fgf + N_CKJB + fgf + D_TJRQQZ + fgf
                            + D_TJRQZZ + fgf + C_LX + fgf + N_LINE + fgf + page);
                    if (rest == null) {
                        err = "当前网络连接状态不正常，请重新连接网络";
                        break;
                    } else {
                        if (rest.get(0).equals("无数据")) {
                            isHave = false;
                        } else {
                            for (int i = 0; i < rest.size(); i++) {
                                count.add(rest.get(i));
                            }
                            page++;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void doReturnMethod() {
        // On error only the dialog is shown and the list keeps whatever adapter it had.
        if (!err.equals("")) {
            MessageDialog msg = new MessageDialog(this);
            msg.ShowErrDialog(err);
        } else {
            // No data, either null or empty, shows "没查到数据" and closes the screen.
            if (count != null && count.size() != 0) {
                listdata = new ArrayList<OrderList>();
                // Steps one record at a time; count.size() must be a multiple of 12, or the last
                // get throws IndexOutOfBoundsException.
                for (int i = 0; i < count.size(); i = i + 12) {
                    OrderList newDb = new OrderList();
                    // Row number is 1-based: the record at i = 24 is row "3".
                    newDb.setXh(String.valueOf(i / 12 + 1));
                    // Index 0, the level, is not stored in the row; the click handler reads it
                    // straight from count.
                    newDb.setSgsbh(ReplaceString(count.get(i + 1)));
                    newDb.setSgsmc(ReplaceString(count.get(i + 2)));
                    newDb.setZjyjtts(ReplaceString(count.get(i + 3)));
                    newDb.setZjpdatts(ReplaceString(count.get(i + 4)));
                    // The rate fields at offsets 5, 8 and 11 pass through ReplaceString, then
                    // StaticFuncs.replaceSrtingTo0, and then get "%" appended for display.
                    String str = ReplaceString(count.get(i + 5));
                    newDb.setZjpdattl(StaticFuncs.replaceSrtingTo0(str) + "%");
                    newDb.setCsyjtts(ReplaceString(count.get(i + 6)));
                    newDb.setCspdatts(ReplaceString(count.get(i + 7)));
                    str = ReplaceString(count.get(i + 8));
                    newDb.setCspdattl(StaticFuncs.replaceSrtingTo0(str) + "%");
                    newDb.setNcyjtts(ReplaceString(count.get(i + 9)));
                    newDb.setNcpdatts(ReplaceString(count.get(i + 10)));
                    str = ReplaceString(count.get(i + 11));
                    newDb.setNcpdattl(StaticFuncs.replaceSrtingTo0(str) + "%");

                    listdata.add(newDb);
                }
                mListAdapter = new ListAdapter(this, listdata);
                mList.setAdapter(mListAdapter);
            } else {
                new MessageDialog(this).Show("没查到数据", 3);
                finish();
            }
        }
    }

    /**
     * Turns an empty field into "0" and returns any other string unchanged; a null argument throws
     * NullPointerException at length().
     */
    private String ReplaceString(String str) {
        if (str.length() == 0) {
            str = "0";
        }
        return str;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen, which returns to the previous level when drilling down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        // Returns false for every key, back included, so the event is reported as not consumed.
        return false;
    }

    // 数据
    public final class OrderList {
        /**
         * One display row: its 1-based number, the organization number and name, then three groups
         * (zj, cs, nc) each holding two counts and a percentage string. jb is never set in this
         * file.
         */
        String xh; // 序号
        String sgsbh; // 编号
        String sgsmc; // 名称
        String zjyjtts;
        String zjpdatts;
        String zjpdattl;
        String csyjtts;
        String cspdatts;
        String cspdattl;
        String ncyjtts;
        String ncpdatts;
        String ncpdattl;
        String jb;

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

        public String getZjyjtts() {
            return zjyjtts;
        }

        public void setZjyjtts(String zjyjtts) {
            this.zjyjtts = zjyjtts;
        }

        public String getZjpdatts() {
            return zjpdatts;
        }

        public void setZjpdatts(String zjpdatts) {
            this.zjpdatts = zjpdatts;
        }

        public String getZjpdattl() {
            return zjpdattl;
        }

        public void setZjpdattl(String zjpdattl) {
            this.zjpdattl = zjpdattl;
        }

        public String getCsyjtts() {
            return csyjtts;
        }

        public void setCsyjtts(String csyjtts) {
            this.csyjtts = csyjtts;
        }

        public String getCspdatts() {
            return cspdatts;
        }

        public void setCspdatts(String cspdatts) {
            this.cspdatts = cspdatts;
        }

        public String getCspdattl() {
            return cspdattl;
        }

        public void setCspdattl(String cspdattl) {
            this.cspdattl = cspdattl;
        }

        public String getNcyjtts() {
            return ncyjtts;
        }

        public void setNcyjtts(String ncyjtts) {
            this.ncyjtts = ncyjtts;
        }

        public String getNcpdatts() {
            return ncpdatts;
        }

        public void setNcpdatts(String ncpdatts) {
            this.ncpdatts = ncpdatts;
        }

        public String getNcpdattl() {
            return ncpdattl;
        }

        public void setNcpdattl(String ncpdattl) {
            this.ncpdattl = ncpdattl;
        }

        public String getJb() {
            return jb;
        }

        public void setJb(String jb) {
            this.jb = jb;
        }

    }

    // 适配器
    public final class ListAdapter extends BaseAdapter {
        /**
         * Each per-index getter and setter below goes through list.get(idx), so setters change the
         * same OrderList objects that listdata holds.
         */
        private LayoutInflater inflater;
        private ArrayList<OrderList> list;
        private Context context;

        public ListAdapter(Context c, ArrayList<OrderList> l) {
            this.context = c;
            // The inflater is taken from the passed context once and reused for every row.
            inflater = LayoutInflater.from(this.context);

            this.list = l;
        }

        public String getXh(int idx) {
            return list.get(idx).getXh();
        }

        public void setXh(int idx, String xh) {
            list.get(idx).setXh(xh);
        }

        public String getSgsbh(int idx) {
            return list.get(idx).getSgsbh();
        }

        public void setSgsbh(int idx, String sgsbh) {
            list.get(idx).setSgsbh(sgsbh);
        }

        public String getSgsmc(int idx) {
            return list.get(idx).getSgsmc();
        }

        public void setSgsmc(int idx, String sgsmc) {
            list.get(idx).setSgsmc(sgsmc);
        }

        public String getZjyjtts(int idx) {
            return list.get(idx).getZjyjtts();
        }

        public void setZjyjtts(int idx, String zjyjtts) {
            list.get(idx).setZjyjtts(zjyjtts);
        }

        public String getZjpdatts(int idx) {
            return list.get(idx).getZjpdatts();
        }

        public void setZjpdatts(int idx, String zjpdatts) {
            list.get(idx).setZjpdatts(zjpdatts);
        }

        public String getZjpdattl(int idx) {
            return list.get(idx).getZjpdattl();
        }

        public void setZjpdattl(int idx, String zjpdattl) {
            list.get(idx).setZjpdattl(zjpdattl);
        }

        public String getCsyjtts(int idx) {
            return list.get(idx).getCsyjtts();
        }

        public void setCsyjtts(int idx, String csyjtts) {
            list.get(idx).setCsyjtts(csyjtts);
        }

        public String getCspdatts(int idx) {
            return list.get(idx).getCspdatts();
        }

        public void setCspdatts(int idx, String cspdatts) {
            list.get(idx).setCspdatts(cspdatts);
        }

        public String getCspdattl(int idx) {
            return list.get(idx).getCspdattl();
        }

        public void setCspdattl(int idx, String cspdattl) {
            list.get(idx).setCspdattl(cspdattl);
        }

        public String getNcyjtts(int idx) {
            return list.get(idx).getNcyjtts();
        }

        public void setNcyjtts(int idx, String ncyjtts) {
            list.get(idx).setNcyjtts(ncyjtts);
        }

        public String getNcpdatts(int idx) {
            return list.get(idx).getNcpdatts();
        }

        public void setNcpdatts(int idx, String ncpdatts) {
            list.get(idx).setNcpdatts(ncpdatts);
        }

        public String getNcpdattl(int idx) {
            return list.get(idx).getNcpdattl();
        }

        public void setNcpdattl(int idx, String ncpdattl) {
            list.get(idx).setNcpdattl(ncpdattl);
        }

        public String getJb(int idx) {
            return list.get(idx).getJb();
        }

        public void setJb(int idx, String jb) {
            list.get(idx).setJb(jb);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int idx) {
            return list.get(idx);
        }

        @Override
        public long getItemId(int ID) {
            // The item id is simply the row position.
            return ID;
        }

        @Override
        public View getView(int rID, View convertView, ViewGroup parent) {
            // Inflates a new row view on every call and does not reuse convertView; it is inflated
            // with a null parent.
            OrderList db = (OrderList) getItem(rID);
            View rest = inflater.inflate(R.layout.layout_xxfkl_bodylistitem,
                    null);

            // Get Textview
            TextView xh = (TextView) rest.findViewById(R.id.xxfkl_xh);
            xh.setText(db.getXh());

            TextView sgsbh = (TextView) rest.findViewById(R.id.xxfkl_sgsbh);
            sgsbh.setText(db.getSgsbh());

            TextView sgsmc = (TextView) rest.findViewById(R.id.xxfkl_sgsmc);
            sgsmc.setText(db.getSgsmc());

            // The view ids end in ttyjs for the first figure of each group, so the zj, cs and nc
            // columns appear in the same order as offsets 3 to 11 in count.
            TextView ttts = (TextView) rest.findViewById(R.id.xxfkl_zjttyjs);
            ttts.setText(db.getZjyjtts());

            TextView pdtts = (TextView) rest.findViewById(R.id.xxfkl_zjpdatts);
            pdtts.setText(db.getZjpdatts());

            TextView pdl = (TextView) rest.findViewById(R.id.xxfkl_zjpdattl);
            pdl.setText(db.getZjpdattl());

            TextView ttts_cs = (TextView) rest.findViewById(R.id.xxfkl_csttyjs);
            ttts_cs.setText(db.getCsyjtts());

            TextView pdtts_cs = (TextView) rest.findViewById(R.id.xxfkl_cspdatts);
            pdtts_cs.setText(db.getCspdatts());

            TextView pdl_cs = (TextView) rest.findViewById(R.id.xxfkl_cspdattl);
            pdl_cs.setText(db.getCspdattl());

            TextView ttts_nc = (TextView) rest.findViewById(R.id.xxfkl_ncttyjs);
            ttts_nc.setText(db.getNcyjtts());

            TextView pdtts_nc = (TextView) rest.findViewById(R.id.xxfkl_ncpdatts);
            pdtts_nc.setText(db.getNcpdatts());

            TextView pdl_nc = (TextView) rest.findViewById(R.id.xxfkl_ncpdattl);
            pdl_nc.setText(db.getNcpdattl());

            return rest;
        }
    }

}
