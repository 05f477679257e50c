package com.welvotec.yzhd;

import android.content.res.Resources;

import com.welvotec.gtffa.GtffaDb;
import com.welvotec.yzhd.utils.PubProperty;
import com.welvotec.yzhd.utils.UipsysClient;
import com.welvotec.yzhd.view.MessageDialog;

/**
 * 全局常量与全局对象。
 * 对象字段(mPubProperty、mGtffaDb、mUipsysClient、mResources、mMsgDialog、V_SBID)由GtApplication在启动时设置，
 * 其余由登录、加载等界面在运行中赋值。
 */
public class Constant {

	//日期格式
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	//与日期输入框的文字同一格式：揽收任务完成情况查询直接按输入框的日期比较D_GXRQ
	public static final String DATE_FORMAT = "yyyy.MM.dd";
	//Oracle的日期格式(与yyyyMMdd HHmmss格式的时间一起上传)
	public static final String DATE_ORACLE_FORMAT = "yyyymmdd hh24miss";

	//报刊揽收界面标志(Bundle的"V_FLAG")
	public static final int BKLS_XDXX = 1;
	public static final int BKLS_DYXX = 2;
	public static final int BKLS_DDMX = 3;

	//待办事宜的模式(PDA_T_DBSYB.N_MODE)
	public static final int MODE_SWTD = 1;
	public static final int MODE_PYTD = 2;
	public static final int MODE_BKLS = 3;
	public static final int MODE_PTNQ = 4;

	//辖管省份代码：投递系统的省份代码等于它时显示本省的扩展功能(山东平信等)
	public static String V_XZGLSFDM = "37";

	//登录定时器的默认周期(秒)，DefconfDb的TIMER_TIMES为空时使用
	public static int splitTime = 60;

	//系统属性
	public static PubProperty mPubProperty = null;
	//数据库
	public static GtffaDb mGtffaDb = null;
	//通讯
	public static UipsysClient mUipsysClient = null;
	//资源
	public static Resources mResources = null;
	//提示框
	public static MessageDialog mMsgDialog = null;

	//登录定时器
	public static YzhdTimer mYzhdTimer = null;
	//投递归班上传线程
	public static Tdgbthread tdgbthread = null;
	public static XzlxTime mXzlxTime = null;

	//通讯流量(字节)
	public static long mFlowRate = 0;
	//通知标志
	public static int mNoticationFlag = 0;
	//用户的功能ID，逗号分隔
	public static String mUserFuncIds = "";

	public static boolean mIsCertValid = true;
	public static boolean mIsDebug = true;
	public static boolean mIsOnlyLogFile = false;

	//投递归班上传进行中
	public static boolean isStop = false;
	//投递系统登录成功
	public static boolean B_SAOMIAO = false;
	//登录完成，可以启动蓝牙扫描
	public static boolean B_LANYASTART = false;

	public static String V_USERNAME = "";
	public static String V_USERMM = "";
	//设备ID，启动时取得
	public static String V_SBID = "";
	public static String V_SBLX = "";
	public static String V_SBYL = "";
	public static String ISSETTIME = "";
	public static String ISHQSJ = "";
	//自提点HTTP服务器
	public static String YJZQIP = "";
	public static String YJZQPOST = "";
}
