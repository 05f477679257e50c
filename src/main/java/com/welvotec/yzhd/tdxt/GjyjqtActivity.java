/*
 * Records the outcome of one mail item that could not be delivered normally, chosen from a fixed
 * five-entry list. The item's details arrive as intent extras. A tap maps the row to an outcome
 * code, sets Mod and calls showDialog. doTimeMethod then either saves the record to PtyjxqDb, when
 * the "PtOff-Line" property is "True", or sends it to service 600026. doReturnMethod shows the
 * result and finishes with a result code the caller can read.
 */
package com.welvotec.yzhd.tdxt;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GjyjqtActivity extends BaseActivity {
    private ListView listView;
    private PubData rest;
    
	private String rowid = "";
	private String yjhm = "";
	private String khxm = "";
	private String sjdz = "";
	private String sjjm = "";
	private String jjdz = "";
	private String sjrq = "";
	private String gjyjjcbz = "";
	private String dwid = "";
	private String jcbz = "";
	private String cjjd = "";
	private String cjwd = "";
	private String dzjd = "";
	private String dzwd = "";
	private String jl = "";
	/**
	 * Stays 0 until a list row is tapped; while it is 0, doTimeMethod and doReturnMethod do
	 * nothing.
	 */
	private int Mod = 0;
	/**
	 * -1 equals Activity.RESULT_OK and is set only after a successful save or send; 0 equals
	 * RESULT_CANCELED.
	 */
	private Integer rescode = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gjyjqt);
        addActivity(this);
        
        findAllViews();
        // Every field read here is sent or saved unchanged; a missing extra becomes null in the
        // record.
        final Bundle date = getIntent().getExtras(); // 获得参数
        rowid = date.getString("V_ROWID");
        yjhm = date.getString("V_YJHM");
        khxm = date.getString("V_KHXM");
        sjdz = date.getString("V_SJDZ");
        sjjm = date.getString("V_SJJM");
        jjdz = date.getString("V_JJDZ");
        sjrq = date.getString("V_SJRQ");
		gjyjjcbz = date.getString("C_GJYJJCBZ");
		dwid = date.getString("V_DZDWID");
		cjjd = date.getString("V_CJJD");
		cjwd = date.getString("V_CJWD");
		dzjd = date.getString("V_DZJD");
		dzwd = date.getString("V_DZWD");
		jl = date.getString("V_JL");
        
        
    }

    // 初始化，创建表格
    private void findAllViews() {
        listView = (ListView) findViewById(android.R.id.list);

        SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.layout_yjfkqt_listitem, new String[] { "img", "info", "txt" }, new int[] {
                R.id.listitem_image, R.id.listitem_text, R.id.listitem_right });
        listView.setAdapter(adapter);
        // 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	// arg2 is the tapped row position, and each position maps to an outcome code:
            	// 0→"2", 1→"5", 2→"7", 3→"8", 4→"9". Any other position is ignored.
            	switch (arg2) {
				case 0:
					//信报箱
					jcbz = "2";
					Mod = 1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
					break;
				case 1:
					//代投点
					jcbz = "5";
					Mod = 1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
					break;
				case 2:
					//转退
					jcbz = "7";
					Mod = 1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
					break;
				case 3:
					//丢失
					jcbz = "8";
					Mod = 1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
					break;
				case 4:
					//损毁
					jcbz = "9";
					Mod = 1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
					break;
				}
            }
        });

    }

    // 为表格添加数据源
    private List<Map<String, Object>> getData() {
        // The order of entries must match the switch in findAllViews, because the code is chosen
        // by position and not by label.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("img", android.R.drawable.ic_menu_edit);
        map.put("info", "信报箱");
        map.put("txt", ">");
        list.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("img", android.R.drawable.ic_menu_edit);
        map1.put("info", "代投点");
        map1.put("txt", ">");
        list.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("img", android.R.drawable.ic_menu_edit);
        map2.put("info", "转退");
        map2.put("txt", ">");
        list.add(map2);
        
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("img", android.R.drawable.ic_menu_edit);
        map3.put("info", "丢失");
        map3.put("txt", ">");
        list.add(map3);
        
        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("img", android.R.drawable.ic_menu_edit);
        map4.put("info", "损毁");
        map4.put("txt", ">");
        list.add(map4);

        return list;
    }
    
	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		
		// Without a tapped row there is nothing to record.
		if(Mod==1)
		{ //判断是否离线模式
            // In offline mode the record is only stored locally, with the same field order as the
            // online string plus a trailing "0". Nothing is sent.
            if(Constant.mPubProperty.getSystem("PtOff-Line").equals("True") == true){
                PtyjxqDb.SaveJcjl(rowid, Constant.mPubProperty.getTdxt("V_TDJH"), yjhm, sjdz, khxm, sjjm, gjyjjcbz,
                        Constant.mPubProperty.getTdxt("V_YGBH"), Constant.mPubProperty.getTdxt("V_JGMC"),
                        Constant.mPubProperty.getTdxt("V_YGXM"), sjrq, jjdz, dwid, jcbz,
                        cjjd, cjwd, dzjd, dzwd, jl,"0");
            }else {
                // The 19 fields are joined by "#|" with no frame and no trailing separator; the
                // order must match what service 600026 expects.
                String fgf = "#|";
                String sendstr = rowid + fgf
                        + Constant.mPubProperty.getTdxt("V_TDJH") + fgf
                        + yjhm + fgf
                        + sjdz + fgf
                        + khxm + fgf
                        + sjjm + fgf
                        + gjyjjcbz + fgf
                        + Constant.mPubProperty.getTdxt("V_YGBH") + fgf
                        + Constant.mPubProperty.getTdxt("V_JGMC") + fgf
                        + Constant.mPubProperty.getTdxt("V_YGXM") + fgf
                        + sjrq + fgf
                        + jjdz + fgf
                        + dwid + fgf
                        + jcbz + fgf
                        + cjjd + fgf
                        + cjwd + fgf
                        + dzjd + fgf
                        + dzwd + fgf
                        + jl;

                // rest is filled only on this path, so doReturnMethod may read it only when the
                // offline flag is not set.
                rest = Constant.mUipsysClient.sendData("600026", sendstr);
            }

		}
	}

	@Override
	protected void doReturnMethod() {
		if(Mod==1)
		{
            // This branch must agree with the one taken in doTimeMethod: the online branch reads
            // rest, which is set only when not offline.
            if(Constant.mPubProperty.getSystem("PtOff-Line").equals("True") == true){
                MessageDialog Msg = new MessageDialog(this);
                Msg.Show("离线反馈成功。", 3);
                rescode = -1;
                setResult(rescode, getIntent());
                finish();
            }else {
                // 解析返回码
                String ydm = rest.GetValue("HV_YDM");
                String fhm = rest.GetValue("V_FHM");
                Log.d("GjyjActivity", "ydm=[" + ydm + "]fhm=" + fhm);

                // Only "0000" counts as success; any other code shows HV_ERR from the same
                // response.
                if (ydm.equals("0000")) {
                    String Err = "邮件反馈成功！";
                    MessageDialog Msg = new MessageDialog(this);
                    Msg.Show(Err, 3);

                    rescode = -1;
                    setResult(rescode, getIntent());
                    finish();
                } else {
                    String Err = rest.GetValue("HV_ERR");
                    MessageDialog Msg = new MessageDialog(this);
                    Msg.ShowErrDialog(Err);

                    // A rejected feedback also closes the screen, but with 0, so the caller can
                    // tell it apart from success.
                    rescode = 0;
                    setResult(rescode, getIntent());
                    finish();
                }
            }
		}
	}    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns whatever rescode holds: 0 unless a save or send already succeeded.
			setResult(rescode, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}    
}
