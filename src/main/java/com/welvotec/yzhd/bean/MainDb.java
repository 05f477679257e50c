/*
 * Keeps one app-wide SQLite database file and offers calls to store and read named binary objects
 * and to count rows in tab_ggxxb and tab_dbsyb. getMainDb builds the single instance on first use.
 * The private constructor opens the file, drops and recreates tab_config, creates any missing
 * tables, seeds tab_diction once and refills tab_config with its code-to-field-list rows. Later
 * calls return the same instance and reopen it if it was closed. freeMainDb closes it and clears
 * the reference, so the next getMainDb builds and seeds it again. The query methods use the
 * mSQLiteDatabase handle and the helpers inherited from SqliteBase, so the database must be open
 * when they run.
 */
package com.welvotec.yzhd.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.welvotec.yzhd.utils.SqliteBase;

import java.io.ByteArrayInputStream;

/**
 * Only getMainDb can create an instance because the constructor is private, so every caller shares
 * the same open handle and the same seeded tables.
 */
public class MainDb extends SqliteBase{

	/**
	 * The constructor and the reopen path in getMainDb both pass this same constant to open, which
	 * keeps them on one file.
	 */
	private final static String mDbName = "main.db"; 
	/**
	 * The constructor runs these statements in array order. Because each one says "if not exists",
	 * it does nothing for a table that is already in the file, so a changed column list only
	 * reaches existing databases for tab_config, which is dropped first. The trailing empty string
	 * is skipped by the length test in the constructor loop. The index comments are only labels
	 * and are not read by the code.
	 */
	private final String[] mCreatTab = 
		{	/*0*/ "create table if not exists tab_autotext(id Integer primary key autoincrement,comid Integer,model Integer,value Text,uses Integer default 0,datatime not null default current_timestamp)",		
			/*1*/ "create table if not exists tab_config(code Integer primary key,head Text,datatime not null default current_timestamp)",
			/*2*/ "create table if not exists tab_notice(id Integer primary key autoincrement,name Varchar(30) not null,title Varchar(50) not null,content Text not null," + 
					"status TINYINT default 1,isclean TINYINT default 0,isgoing Tinyint default 0,showtype Tinyint default 0,datatime not null default current_timestamp)",
			/*3*/ "create table if not exists tab_diction(id Integer primary key autoincrement,name Text not null,value Text,datatime not null default current_timestamp)",
			/*4*/ "create table if not exists tab_objects(id Integer primary key autoincrement,name Text not null,obj Bolb,datatime not null default current_timestamp)",
			/*5*/ "create table if not exists tab_gpsdata(ID Integer primary key autoincrement,C_SJLX Text,V_SJNR Text,D_CJSJ DateTime,C_SCBZ Text,datatime not null default current_timestamp)",
			/*6*/ "create table if not exists tab_ggxxb(N_GGID Integer primary key,V_GGBT Text,V_GGNR Text,V_GGLX Text,D_YXRQ DateTime,V_GGZT Integer,N_SBCS Text,D_FBRQ DateTime,N_ROLE Integer)",
			/*7*/ "create table if not exists tab_dbsyb(N_SYID Integer primary key,V_GGBT Text,V_GGNR Text,D_YXRQ DateTime,N_ROLE Integer)",
				  ""
		};
	/**
	 * Holds the shared instance. It is null until the first getMainDb call and again after
	 * freeMainDb.
	 */
	private static MainDb mMainDb = null;
	
	/**
	 * Adds one row to tab_objects. The schema puts no unique constraint on name, so storing the
	 * same name twice leaves two rows rather than replacing the first.
	 * android.database.SQLException is unchecked, so this throws clause does not force callers to
	 * catch it.
	 */
	public void insertObject(String name,byte[] obj) throws SQLException{
		String sqlstr = 
   			   "insert into tab_objects(name, obj) values (?,?)";
		// The order must match the two placeholders: name binds to the first ? and obj to the
		// second.
		Object args[]= {name,obj};
		mSQLiteDatabase.execSQL(sqlstr,args);
	}
	
	/**
	 * Returns a stream over the blob column of the first row whose name matches, or null when
	 * there is no such row. If several rows share the name, the query has no ORDER BY, so which
	 * one comes first is not fixed by this code.
	 */
	public ByteArrayInputStream selectObject(String name){
		// This null is what the caller gets back when the cursor has no rows.
		ByteArrayInputStream result = null;
		// the key is bound as a parameter instead of being spliced into the SQL
		Cursor cursor = mSQLiteDatabase.rawQuery("select obj from tab_objects where name=?", new String[]{String.valueOf(name)});
		// moveToFirst is false for an empty result, which leaves result as null.
		if(cursor.moveToFirst()){
			// Column 0 is obj, the only column selected. ByteArrayInputStream reads straight from
			// the byte array that getBlob returns.
			result = new ByteArrayInputStream(cursor.getBlob(0));
		}
		// The cursor is closed on both the found and the not-found path before returning. The
		// stream does not depend on the cursor, because it only holds the byte array.
		cursor.close();
		return result;
	}
	
	/**
	 * Counts tab_ggxxb rows for exactly this role whose D_FBRQ and D_YXRQ dates both fall on or
	 * before rq. SQLite date() turns each stored value into YYYY-MM-DD text, and that text is
	 * compared with rq as text, so rq must use the same form. For example, a row whose D_YXRQ is
	 * one day after rq is not counted. A row whose date() is NULL is never counted either, because
	 * a comparison with NULL is not true.
	 */
	public int getGgxxCount(int role,String rq)
	{
		// role goes into the SQL as a bare number and rq goes inside single quotes. Any quote
		// character inside rq becomes part of the SQL text.
		String sql = "select count(*) from tab_ggxxb where N_ROLE="+role+" and date(D_FBRQ)<='"+rq+"' and date(D_YXRQ)<='"+rq+"'";
		// getOneInt is given a query that yields one value, the count, and its result is returned
		// as is.
		return getOneInt(sql);
	}
	
	/**
	 * Counts tab_dbsyb rows whose D_YXRQ date is on or after rq. Note the opposite direction from
	 * getGgxxCount. A role of zero or below removes the role filter. For example, role 0 counts
	 * rows of every role, while role 2 counts only rows with N_ROLE=2. rq must be in YYYY-MM-DD
	 * form for the text comparison with date() to order correctly.
	 */
	public int getDbsyCount(int role,String rq)
	{
		// This starting 0 is always replaced, because one of the two branches below assigns
		// result.
		int result = 0;
	    // Zero and negative roles share this branch, so no role value below 1 ever reaches the
	    // N_ROLE filter.
	    if(role<=0)
	    	result = getOneInt("select count(*) from tab_dbsyb where date(D_YXRQ)>='"+rq+"'");
	    else
	    	result = getOneInt("select count(*) from tab_dbsyb where N_ROLE="+role+" and date(D_YXRQ)>='"+rq+"'");
		// Returns whatever getOneInt produced for the chosen query.
		return result;
	}
	
    /**
     * The order of the steps here matters. The file is opened first, then tab_config is dropped,
     * then the tables are created, and only then are tab_diction and tab_config seeded, since the
     * seed inserts need their tables to exist.
     */
    private MainDb(Context context){
    	// Passes the context to SqliteBase before any database call is made in this constructor.
    	super(context);
    	// Must come before every exec and insert below, since they all work on the database opened
    	// here.
    	open(mDbName);
    	// Dropping tab_config first makes the create loop rebuild it from entry 1 of mCreatTab.
    	// None of its old rows survive construction; they come only from the seed block below.
    	exec("drop table if exists tab_config");
    	// Runs every statement in mCreatTab in index order. Adding a table means adding an entry
    	// before the empty trailing string, or anywhere, since blanks are skipped.
    	for(int i=0;i<mCreatTab.length;i++){
    		// Skips empty entries such as the final "" in mCreatTab, so that exec never receives
    		// an empty statement.
    		if(mCreatTab[i].length()>0){
        		exec(mCreatTab[i]);
        		
    		}
    	}
    	
    	// Seeds tab_diction only while it has no rows, so values changed later in that table are
    	// kept across restarts. If even one row already exists, neither default below is added.
    	if(getOneInt("select count(*) from tab_diction")==0){
    		// Adds the 'uipip' entry as text in the value column. It is written only on this
    		// first, empty-table path.
    		insert("insert into tab_diction(name, value) values('uipip','203.0.113.33')");
    		// The 'uipport' value is stored as text, not as a number, because the value column is
    		// Text.
    		insert("insert into tab_diction(name, value) values('uipport','9990')");
    	}
    	
    	// tab_config was dropped and recreated empty a few steps above, so this count is zero on
    	// each construction, and the whole block below runs every time the instance is built.
    	if(getOneInt("select count(*) from tab_config")==0){
    		// Opens the batch that commit() closes at the end of this block. Any new seed row must
    		// be placed between the two calls.
    		startTrans();
    		// Rows come in pairs whose codes differ only in the leading digit, 1 or 2, with the
    		// same remaining six digits, as in 1000001 here and 2000001 just below. head lists
    		// field names separated by "#|". code is the primary key, so each code may appear only
    		// once in this block.
    		insert("insert into tab_config(code,head) values(1000001, 'HV_JYDM#|HV_JYZM#|HV_LSH#|HV_QDID#|HV_JGID#|HV_JGDM#|HV_JMID#|HV_JMDM#|HV_GYID#|HV_GYDM#|HV_BWCD')");
    		insert("insert into tab_config(code,head) values(2000001, 'HV_YDM#|HV_LSH#|HV_ERR#|HV_BWCD')");
    		insert("insert into tab_config(code,head) values(1000002, 'HV_JYDM#|HV_QDID#|HV_VALID#|HV_TIME#|HV_LSH#|HV_BWCD')");
    		insert("insert into tab_config(code,head) values(2000002, 'HV_YDM#|HV_LSH#|HV_ERR#|HV_BWCD')");
    		insert("insert into tab_config(code,head) values(1500200, 'V_STR')");
    		insert("insert into tab_config(code,head) values(2500200, 'V_STR')");
    		insert("insert into tab_config(code,head) values(1500300, 'V_USER#|V_PASS')");
    		insert("insert into tab_config(code,head) values(2500300, 'V_FHM')");
    		//晋阳贵宾电话号码
    		insert("insert into tab_config(code,head) values(1300100, 'V_WHERE')");
    		// A "#*NAME=n#|" marker opens a group that ends at "#*". In this row n is 4, and
    		// exactly four names follow: V_KHBH, V_KHMC, V_DWMC and V_DZXQ.
    		insert("insert into tab_config(code,head) values(2300100, '#*COOL=4#|V_KHBH#|V_KHMC#|V_DWMC#|V_DZXQ#*#|')");
    		//晋阳固话缴费信息
    		insert("insert into tab_config(code,head) values(1300200, 'C_NF#|V_XZQH#|V_STR')");
    		// The group marker here is called RESULT instead of COOL. The 6 matches the six names
    		// before "#*": V_YBKDH, V_BKMC, C_CZNF, V_BKDH, N_BDCS and C_BKBZ.
    		insert("insert into tab_config(code,head) values(2300200, '#*RESULT=6#|V_YBKDH#|V_BKMC#|C_CZNF#|V_BKDH#|N_BDCS#|C_BKBZ#*#|')");
    		//通信费欠费固话信息
    		insert("insert into tab_config(code,head) values(1300300, 'C_NF#|V_BKDH#|N_BDCS#|C_QQ#|C_ZQ#|C_TEST#|C_TEXT')");
    		insert("insert into tab_config(code,head) values(2300300, 'C_QYR#|C_ZYR#|C_QDQ#|C_ZDQ#|C_QBQ#|C_QBZ#|F_SDJZDK#|F_SDJPDK')");
    		//缴费-晋阳按客户编号查询欠费电话号码
    		insert("insert into tab_config(code,head) values(1300400, 'V_KHBH')");
    		insert("insert into tab_config(code,head) values(2300400, 'N_DWBH#|V_DWMC#|N_DZDH#|V_DZXQ#|V_DYDH#|V_FJXX#|C_TDJH#|V_TDJMC#|N_TDDB#|V_YB#|C_TDXZQH#|V_GRXM')");
    		//缴费-晋阳按电话号码查询欠费电话号码
    		insert("insert into tab_config(code,head) values(1300401, 'V_KHBH')");
    		insert("insert into tab_config(code,head) values(2300401, 'V_KHBH#|V_DWDH#|V_DWMC#|V_DZDH#|V_DZMP#|V_JDMC#|V_JDDH#|V_FJXX#|V_GRXM')");
    		//通信费缴费信息查询
    		insert("insert into tab_config(code,head) values(1300500, 'C_NF#|V_TDJH#|V_YGBH')");
    		insert("insert into tab_config(code,head) values(2300500, 'V_SDJJGMC#|C_SDJXZQH#|V_CXH#|V_SDYXM')");
    		
    		insert("insert into tab_config(code,head) values(1300600, 'V_TDJH#|C_NF')");
    		insert("insert into tab_config(code,head) values(2300600, 'V_LSH')");
    		//缴费-晋阳按客户编号查询欠费结点名称
    		insert("insert into tab_config(code,head) values(1301100, 'V_TDJH#|V_TDDH#|N_LINE#|N_PAGE')");
    		// The count follows the same rule: COOL=15 is followed by fifteen names, from V_JDDH
    		// through N_COUNT, before the closing "#*".
    		insert("insert into tab_config(code,head) values(2301100, '#*COOL=15#|V_JDDH#|V_JDMC#|V_JDJM#|V_DZDH#|V_DZMP#|V_DZJM#|C_XZQH#|C_YZBM#|C_TDJH#|C_TDD#|C_DXJXZQH#|V_DWDH#|V_DWMC#|V_DWDM#|N_COUNT#*#|')");
    		//缴费-晋阳按电话号码查询欠费结点名称
    		insert("insert into tab_config(code,head) values(1301101, 'V_TDJH#|V_TDDH#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2301101, '#*COOL=12#|V_JDDH#|V_JDMC#|V_JDJM#|V_DZDH#|V_DZMP#|V_DZJM#|C_XZQH#|C_YZBM#|C_TDJH#|C_TDD#|C_DXJXZQH#|N_COUNT#*#|')");
    		//缴费-按电话结点查询单位信息
    		insert("insert into tab_config(code,head) values(1301102, 'V_TDJH#|V_TDDH#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2301102, '#*COOL=7#|V_DZDH#|C_TDJH#|C_TDD#|V_DWDH#|V_DWMC#|V_DWDM#|N_COUNT#*#|')");
    		//缴费-晋阳获取该目标交换机的营业区域
    		insert("insert into tab_config(code,head) values(1301200, 'V_DXJJGBH#|V_LINE#|V_PAGE')");
    		insert("insert into tab_config(code,head) values(2301200, '#*COOL=4#|C_JGBH#|C_JGMC#|C_XZQH#|N_COUNT#*#|')");
    		//缴费-晋阳通信费缴费接口
    		insert("insert into tab_config(code,head) values(1301400, 'C_CZNF#|C_DYNF#|C_SDJGBH#|C_SDJXZQH#|V_SDJJGMC#|C_SDYGH#|V_SDYXM#|V_CXH#|V_GRXM#|V_DHHM#|V_DWMC#|V_DWBH#|V_JDMC#|V_DZBH#|C_DZXZQH#|V_YB#|C_TDXZQH#|V_DYH#|V_FKJE#|V_FKRQ#|V_SGFP#|V_FJXX#|#*COOL=32#|" +
    													     "C_CZNF#|V_LSH#|C_DYNF#|V_SDRQ#|V_GRXM#|V_DHHM#|V_DWMC#|V_DWBH#|V_JDMC#|V_DZBH#|C_DZXZQH#|V_YB#|C_TDJH#|C_TDXZQH#|V_TDDB#|V_DYH#|V_BKDH#|V_BKMC#|C_BKBZ#|V_FS#|C_DYQQ#|C_DYZQ#|C_QQ#|C_ZQ#|C_QYR#|C_ZYR#|V_CXH#|V_SXH#|F_SDJPDK#|F_SDJZDK#|V_BDCS#|V_FJXX#*')");//晋阳撤销缴费
    		// An empty head is stored as an empty string, and this code still counts as taken
    		// under the primary key.
    		insert("insert into tab_config(code,head) values(2301400, '')");
    		
    		//晋阳抽奖登录校验接口
    		insert("insert into tab_config(code,head) values(1301500, 'V_YHM#|C_MM')");
    		insert("insert into tab_config(code,head) values(2301500, 'V_YGXM#|V_JGBH#|V_JGMC#|C_DXJJGDH#|C_TDJJGBH#|V_TDJJGMC#|V_TDJXZQH#|V_XZQH#|C_YGH')");
    		//套餐缴费列表接口
    		insert("insert into tab_config(code,head) values(1301600, 'C_DYNF#|V_SFDM')");
    		
    		//晋阳根据电话号码查询客户信息
    		insert("insert into tab_config(code,head) values(1301700, 'C_NF#|V_TDJH#|V_TDDH#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2301700, 'C_DYNF#|V_DHHM#|V_GRXM#|V_DWMC#|V_DZXQ#|N_DWBH#|N_DZDH#|V_CXH#|C_TDJH#|C_TDD#|N_COUNT')");
    		//晋阳查询未交清云端缴费接口
    		insert("insert into tab_config(code,head) values(1301800, 'C_NF#|V_TDJH#|V_TDDH#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2301800, 'C_DYNF#|V_YBKDH#|N_FS#|C_QQ#|C_ZQ#|C_QYR#|C_ZYR#|F_SDJZDK#|F_SDJPDK#|V_CXH#|C_TDJH#|C_TDD#|N_COUNT')");
    		
    		insert("insert into tab_config(code,head) values(1301900, 'V_DZDH')");
    		// A group may hold a single name. Here COOL=1 wraps only V_JDDH.
    		insert("insert into tab_config(code,head) values(2301900, '#*COOL=1#|V_JDDH#*#|')");
    		
    		//晋阳结点查询单位用户信息接口
    		insert("insert into tab_config(code,head) values(1302000, 'C_TDJH#|C_TDD#|V_DWJM#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2302000, '#*COOL=13#|V_JM#|V_MC#|V_DWDH#|V_JDDH#|V_JDMC#|V_JDJM#|V_DZDH#|V_DZMP#|V_DZJM#|C_XZQH#|C_YZBM#|C_DXJXZQH#|N_COUNT#*#|')");
    		
    		insert("insert into tab_config(code,head) values(1302100, 'C_TDJH#|C_TDD#|V_JDJM')");
    		insert("insert into tab_config(code,head) values(2302100, 'V_JM#|V_MC#|V_JDDH')");
    		
    		insert("insert into tab_config(code,head) values(1302200, 'C_TDJH#|C_TDD#|V_JDDH#|MPJM')");
    		insert("insert into tab_config(code,head) values(2302200, 'V_JM#|V_MC#|V_DZDH#|C_XZQH#|C_YZBM#|C_DXJXZQH')");
    		
    		
    		insert("insert into tab_config(code,head) values(1302300, 'V_YGID#|C_MM')");
    		insert("insert into tab_config(code,head) values(2302300, 'N_COUNT')");
    		//晋阳空客户信息录入
    		insert("insert into tab_config(code,head) values(1302500, 'C_TDJH#|C_TDD#|V_DWXX#|V_JDXX#|V_FLAG#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2302500, '#*COOL=13#|V_DWDM#|V_DWMC#|V_DWDH#|V_JDDH#|V_JDMC#|V_JDJM#|V_DZDH#|V_DZMP#|V_DZJM#|C_XZQH#|C_YZBM#|C_DXJXZQH#|N_COUNT#*#|')");
    		//晋阳获取未交清电话号码缴费接口
    		insert("insert into tab_config(code,head) values(1302600, 'C_DYNF#|C_TDJH#|C_TDD#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2302600, '#*COOL=22#|C_DYNF#|V_YBKDH#|N_FS#|C_QYR#|C_ZYR#|F_ZJE#|V_DHHM#|V_GRXM#|C_TDJH#|N_TDDB#|V_JDDH#|V_JDMC#|V_JDJM#|V_DZDH#|V_DZMP#|V_DZJM#|C_XZQH#|C_YZBM#|V_FJXX#|V_CXH#|C_DXJXZQH#|N_COUNT#*#|')");
    		//晋阳获取当月申请套餐报停电话号码列表接口
    		insert("insert into tab_config(code,head) values(1302700, 'C_NF#|V_XZQH#|C_BKFLBZ#|N_LINE#|N_PAGE')");
    		// The same RESULT group shape as 2300200, with N_COUNT added, which gives seven names
    		// for RESULT=7.
    		insert("insert into tab_config(code,head) values(2302700, '#*RESULT=7#|V_YBKDH#|V_BKMC#|C_CZNF#|V_BKDH#|N_BDCS#|C_BKBZ#|N_COUNT#*#|')");
    		insert("insert into tab_config(code,head) values(1302800, 'C_NF#|V_XZQH')");
    		insert("insert into tab_config(code,head) values(2302800, '#*RESULT=6#|V_YBKDH#|V_BKMC#|C_CZNF#|V_BKDH#|N_BDCS#|C_BKBZ#*#|')");
    		
    		//获取投递清单列表接口
    		insert("insert into tab_config(code,head) values(1600001, 'V_TDJH#|N_TDD#|D_TDRQ#|N_QDH#|N_LINE#|N_PAGE')");
    		// Some groups end with "#*" alone and others with "#*#|". This row uses the shorter
    		// ending, and QDCX=6 is followed by six names.
    		insert("insert into tab_config(code,head) values(2600001, '#*QDCX=6#|N_ZJS#|V_YWCPMC#|V_KHMC#|N_TDSX#|N_QDH#|C_XZZT#*')");
    		//获取清单明细列表接口
    		insert("insert into tab_config(code,head) values(1600002, 'V_TDJH#|N_QDH#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600002, '#*QDMX=7#|V_YJHM#|V_SJRDZ#|V_SJRXM#|V_SJRDH#|V_YWCPMC#|V_KHMC#|V_YJBZMC#*')");
    		//根据运单号码查询清单接口
    		insert("insert into tab_config(code,head) values(1600003, 'V_TDJH#|N_QDH')");
    		insert("insert into tab_config(code,head) values(2600003, '#*QDCX=6#|N_QDH#|D_TDRQ#|V_YWCPMC#|V_KHMC#|N_TDD#|N_ZJS#*')");
    		//批量遍历获取选中清单内运件列表
    		insert("insert into tab_config(code,head) values(1600004, 'V_TDJH#|N_QDH#|N_LINE#|N_PAGE')");
    		// QDMX=14 is followed by fourteen names, from V_SJRID to N_TDBC.
    		insert("insert into tab_config(code,head) values(2600004, '#*QDMX=14#|V_SJRID#|V_YJHM#|V_SJRDZ#|V_SJRXM#|V_SJRDH#|V_YWCPMC#|V_KHMC#|V_YJBZMC#|F_DSHK#|N_GHXH#|N_TDSX#|N_HZBZ#|N_SFDXTZ#|N_TDBC#*')");
    		//运件信息查询接口
    		insert("insert into tab_config(code,head) values(1600005, 'V_TDJH#|D_TDRQ#|V_YGID#|N_TDD#|V_YJHM#|N_GHXH')");
    		insert("insert into tab_config(code,head) values(2600005, 'N_FHM')");
    		//获取运件物流信息
    		insert("insert into tab_config(code,head) values(1600006, 'V_TDJH#|N_QDH')");
    		insert("insert into tab_config(code,head) values(2600006, 'V_YJHM')");
    		//读取收件人照片
    		insert("insert into tab_config(code,head) values(1600007, 'V_YJHM#|V_SJRXM#|V_SJRDH#|V_SJRDZ')");
    		insert("insert into tab_config(code,head) values(2600007, 'N_FHM')");
    		//预约退单
    		insert("insert into tab_config(code,head) values(1600008, 'V_YYJHM#|V_HZHM#|V_JGID#|V_TDJH#|C_HZLX#|D_SHRQ')");
    		insert("insert into tab_config(code,head) values(2600008, 'N_FHM')");
    		//单号转换
    		insert("insert into tab_config(code,head) values(1600009, 'V_YJHM#|V_YJZT#|C_QSBZ#|V_DLRXM#|V_DLRZJHM#|V_WTTYYDM#|V_QSSJ#|D_YTRQ')");
    		insert("insert into tab_config(code,head) values(2600009, 'N_FHM')");
    		//用户登录校验接口
    		insert("insert into tab_config(code,head) values(1600010, 'V_YGID#|C_MM')");
    		insert("insert into tab_config(code,head) values(2600010, 'V_YGXM#|V_JGID#|V_TDJH#|V_JGMC#|V_XZQH#|V_YGQX')");
    		//修改密码
    		insert("insert into tab_config(code,head) values(1600011, 'C_YGH#|V_YMM#|V_XMM#|V_QRXMM')");
    		insert("insert into tab_config(code,head) values(2600011, 'N_FHM')");
    		//预约回收接口
    		insert("insert into tab_config(code,head) values(1600012, 'V_TDJH#|N_TDD#|V_YJHM#|D_YYHSRQ')");
    		insert("insert into tab_config(code,head) values(2600012, 'N_FHM')");
    		//投诉接口
    		insert("insert into tab_config(code,head) values(1600013, 'V_FILE#|V_DATA')");
    		insert("insert into tab_config(code,head) values(2600013, 'N_FHM')");
    		//验单投诉接口
    		insert("insert into tab_config(code,head) values(1600014, 'V_FILE#|V_DATA')");
    		insert("insert into tab_config(code,head) values(2600014, 'N_FHM')");
    		//建议接口
    		insert("insert into tab_config(code,head) values(1600015, 'V_FILE#|V_DATA')");
    		insert("insert into tab_config(code,head) values(2600015, 'N_FHM')");
    		//问题提报
    		insert("insert into tab_config(code,head) values(1600016, 'V_FILE#|V_DATA')");
    		insert("insert into tab_config(code,head) values(2600016, 'N_FHM')");
    		//根据单号获取物流信息
    		insert("insert into tab_config(code,head) values(1600017, 'V_TDJH#|V_YJHM#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600017, 'V_YJHM#|V_SJRDZ#|V_SJRXM#|V_SJRDH#|V_YWCPMC#|V_KHMC#|V_YJBZMC#|V_YJZT#|C_QSBZ#|V_DLRXM#|V_DLRZJHM#|V_WTTYYDM#|V_QSSJ#|D_YTRQ')");
    		//根据投件员 投递日期 投递班次读取运件号
    		insert("insert into tab_config(code,head) values(1600018, 'C_TDJH#|D_TDRQ#|N_TDBC#|C_YGH#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600018, '#*PCMX=14#|V_YJHM#|V_SJRDZ#|V_SJRXM#|V_SJRDH#|V_YWCPMC#|V_KHMC#|V_YJBZMC#|F_DSHK#|N_GHXH#|N_TDSX#|N_HZBZ#|N_SFDXTZ#|N_TDBC#|V_DZBZ#*')");
    		//获取材料批次
    		insert("insert into tab_config(code,head) values(1600019, 'V_TDJH#|D_TDRQ#|N_TDBC#|N_TDD')");
    		insert("insert into tab_config(code,head) values(2600019, '#*PCCX=4#|V_SM#|N_ZS#|V_YWCPMC#|V_KHMC#*')");
    		//遍历获取清单内每条运件信息
    		insert("insert into tab_config(code,head) values(1600020, '#*GHSC=8#|V_TDJH#|V_PCH#|D_TDRQ#|N_TDBC#|C_YGH#|N_TDD#|V_YJHM#|N_GHXH#*')");
    		insert("insert into tab_config(code,head) values(2600020, 'N_FHM')");
    		//获取电子明细接口
    		insert("insert into tab_config(code,head) values(1600021, 'V_BQID#|V_DDSJ#|C_TDJH#|D_RQ#|V_SFDM#|N_CJBC#|V_SBXLH#|C_YGH#|D_CBRQ')");
    		insert("insert into tab_config(code,head) values(2600021, 'N_FHM')");
    		//获取已领用物品信息
    		insert("insert into tab_config(code,head) values(1600022, 'V_SBXLH#|V_SFDM#|V_YJHM#|V_QSBZ#|V_QSSJ#|C_TDJH#|D_XHRQ#|N_XHBC')");
    		insert("insert into tab_config(code,head) values(2600022, 'N_FHM')");
    		//邮件控件-获取派发邮件接口
    		insert("insert into tab_config(code,head) values(1600023, 'D_RQ#|C_TDJH#|N_TDD#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600023, '#*PHYJ=9#|V_ROWID#|V_YJHM#|V_SJRDZ#|V_SJRXM#|V_SJXSJ#|N_TDD#|V_JJRDZDW#|V_DZDWID#|D_SJRQ#*')");
    		//邮件控件-批量投递
    		insert("insert into tab_config(code,head) values(1600024, 'V_YJHM#|C_TDJH')");
    		insert("insert into tab_config(code,head) values(2600024, 'V_ROWID#|V_SJRDZ#|V_SJRXM#|V_SJJMC#|N_TDD#|V_JJRDZ#|D_SJRQ')");
    		//邮件控件-检查运件是否投递
    		insert("insert into tab_config(code,head) values(1600025, 'V_TDJH#|V_YJHM')");
    		insert("insert into tab_config(code,head) values(2600025, 'V_YJHM#|V_SJRXM#|V_SJRDZ#|V_YJZT#|C_QSBZ#|V_DLRXM#|V_QSSJ#|V_SJRQSRGX#|V_YJZLDM#|C_DZBZ#|N_YJJS')");
    		//邮件控件-单个投递（注册投递）
    		insert("insert into tab_config(code,head) values(1600026, 'V_ROWID#|C_TDJH#|V_YJHM#|V_SJRDZ#|V_SJRXM#|V_SJXSJ#|C_GJYJJCBZ#|C_YGH#|V_JGMC#|V_YGXM#|D_SJRQ#|V_JJRDZDW#|V_DZDWID#|V_TDBZ')");
    		insert("insert into tab_config(code,head) values(2600026, 'N_FHM')");
    		//邮件控件用户校验
    		insert("insert into tab_config(code,head) values(1600027, 'V_YGID#|C_MM')");
    		insert("insert into tab_config(code,head) values(2600027, 'V_YGXM#|V_JGID#|V_TDJH#|V_JGMC#|V_XZQH#|V_YGQX')");
    		//物品签收
    		insert("insert into tab_config(code,head) values(1600028, 'V_SBXLH#|V_SFDM#|V_YJHM#|V_TDJH#|V_TDBZDM#|V_TDBZMC#|D_XHRQ#|N_XHBC#|C_QSBZ#|V_ZJHM#|V_QSRXM#|D_QSSJ#|V_ZTYYDM#|V_WTTYYDM#|D_YTRQ#|N_YTBC#|N_TDD#|V_SM#|C_YGH#|V_SJRQSRGX')");
    		insert("insert into tab_config(code,head) values(2600028, 'N_FHM')");
    		//运件查询
    		insert("insert into tab_config(code,head) values(1600029, 'V_TDJH#|V_YJHM')");
    		insert("insert into tab_config(code,head) values(2600029, '#*YJCX=15#|N_LSH#|N_TDD#|V_YJHM#|V_YJZLMC#|V_SJRDZ#|V_SJRXM#|V_TDBZMC#|D_TDRQ#|N_TDBC#|D_XHRQ#|N_XHBC#|V_QSSJ#|V_DLRXM#|V_WTTYY#|V_ZTYYMC#*')");
    		//批量不投
    		insert("insert into tab_config(code,head) values(1600030, 'C_TDJH#|N_TDD#|D_TDRQ#|V_YJHM#|N_BZ')");
    		insert("insert into tab_config(code,head) values(2600030, '#*MHCX=3#|V_YJZLMC#|V_YJHM#|V_SJRXM#*')");
    		//（半）拒收录入
    		insert("insert into tab_config(code,head) values(1600031, 'V_SBXLH#|V_SFDM#|V_YJHM#|V_QSBZ#|V_QSSJ#|C_TDJH#|D_XHRQ#|N_XHBC#|V_DLRXM#|V_SJRQSRGX#|V_YJZLDM#|V_YGH')");
    		insert("insert into tab_config(code,head) values(2600031, 'N_FHM')");
    		//班次运件
    		insert("insert into tab_config(code,head) values(1600032, 'C_TDJH#|D_RQ#|N_TDBC#|V_YJHM')");
    		insert("insert into tab_config(code,head) values(2600032, 'N_NUM')");
    		//邀收电子原件明细查询
    		insert("insert into tab_config(code,head) values(1600033, 'C_TDJH#|D_RQ#|N_TDBC#|V_YJHM#|N_BZ#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600033, '#*DZCX=4#|V_YJHM#|V_SJRDZ#|V_SJRXM#|V_SJRDH#*')");
    		//领取材料接口
    		insert("insert into tab_config(code,head) values(1600034, 'C_TDJH#|V_YJHM')");
    		insert("insert into tab_config(code,head) values(2600034, '#*LSCX=5#|V_CLR#|D_CLRQ#|N_CLBC#|V_TDBZMC#|V_CLSM#*')");
    		//更改投递顺序接口
    		insert("insert into tab_config(code,head) values(1600035, '#*GHSC=6#|V_YJHM#|C_TDJH#|N_TDD#|N_TDSX#|D_TDRQ#|N_TDBC#*')");
    		insert("insert into tab_config(code,head) values(2600035, 'N_FHM')");
    		//获取材料库存接口
    		insert("insert into tab_config(code,head) values(1600036, 'C_TDJH#|D_TDRQ#|N_TDBC#|N_TDD')");
    		insert("insert into tab_config(code,head) values(2600036, '#*YJSM=2#|V_SM#|N_ZS#*')");
    		//运件明细查询接口
    		insert("insert into tab_config(code,head) values(1600039, 'C_TDJH#|D_TDRQ#|N_TDBC#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600039, '#*YJMX=1#|V_YJHM#*')");
    		//获取产品代收金额接口
    		insert("insert into tab_config(code,head) values(1600042, 'C_TDJH#|D_TDRQ#|N_TDBC#|C_YGH')");
    		insert("insert into tab_config(code,head) values(2600042, '#*DBSX=3#|N_YCLS#|N_WCLS#|C_BZ#*')");
    		//获取产品已投未投信息接口
    		insert("insert into tab_config(code,head) values(1600043, 'C_TDJH#|D_TDRQ#|N_TDBC#|C_YGH#|C_CLBZ#|C_LXBZ#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600043, '#*DBMX=4#|V_YJHM#|V_SJRDZ#|V_SJRXM#|V_SM#*')");
    		//根据运件号码获取派发运件信息接口
    		insert("insert into tab_config(code,head) values(1600044, 'C_TDJH#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600044, '#*YJHM=1#|V_YJHM#*')");
    		//改派接口
    		insert("insert into tab_config(code,head) values(1600045, '#*GHSC=5#|C_TDJH#|V_YJHM#|D_TDRQ#|N_TDBC#|C_YGH#*')");
    		insert("insert into tab_config(code,head) values(2600045, '#*SM=1#|V_SM#*')");
    		//获取快件缴纳记录接口
    		insert("insert into tab_config(code,head) values(1600046, 'C_TDJH#|D_JSRQ#|N_JSBC#|C_LXBZ#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600046, '#*YJHM=2#|V_YJHM#|C_LXBZ#*')");
    		//厂区内获取派发运件信息接口
    		insert("insert into tab_config(code,head) values(1600047, 'C_TDJH#|V_YJHM')");
    		insert("insert into tab_config(code,head) values(2600047, '#*GZCX=7#|V_YWCPMC#|V_CLR#|D_CLRQ#|N_CLBC#|V_KHMC#|V_TDBZMC#|V_CLSM#*')");
    		//GPS数据上传接口
    		insert("insert into tab_config(code,head) values(1600048, 'C_TDJH#|D_SCRQ#|N_SCBC#|C_YGH#|D_CJSJ#|N_TDD#|N_GPSJD#|N_GPSWD')");
    		insert("insert into tab_config(code,head) values(2600048, 'N_FHM')");
    		//综合保障平台号码核实申报
    		insert("insert into tab_config(code,head) values(1600049, 'C_TDJH#|V_YJHM#|C_HZZL#|C_HZLX#|V_HZHM#|D_HHRQ#|N_HHBC#|C_YGH')");
    		// This head reads N_FNM, while many other codes with the leading digit 2 use N_FHM.
    		// Each string is stored exactly as written.
    		insert("insert into tab_config(code,head) values(2600049, 'N_FNM')");
    		
    		//收寄上传接口
    		insert("insert into tab_config(code,head) values(1600052, '#*SJSC=10#|V_YJHM#|C_SJJH#|V_KHBH#|V_YWCPDM#|V_SJRDZ#|V_SJRXM#|V_SJRDH#|V_SJRYB#|D_SJSJ#|C_YGH#*')");
    		insert("insert into tab_config(code,head) values(2600052, 'N_FNM')");
    		//获取此工号绑定的客户信息
    		insert("insert into tab_config(code,head) values(1600053, 'C_LXBZ#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600053, '#*KHXX=4#|V_KHBH#|V_KHMC#|V_YWCPDM#|V_YWCPMC#*')");
    		//根据运件号码获取派发运件信息接口2
    		insert("insert into tab_config(code,head) values(1600054, '#*GHSC=3#|V_YJHM#|C_TDJH#|D_CJSJ#*')");
    		insert("insert into tab_config(code,head) values(2600054, 'N_FNM')");
    		//修改密码
    		insert("insert into tab_config(code,head) values(1600055, 'V_MM')");
    		insert("insert into tab_config(code,head) values(2600055, 'V_YJHM#|V_SJRDH#|V_SJRDZ#|V_SJRXM')");
    		//投递拒收
    		insert("insert into tab_config(code,head) values(1600056, 'V_YJHM#|D_XHRQ#|N_XHBC#|C_QSBZ#|V_QSRXM#|D_QSSJ#|C_YGH#|V_SJRQSRGX#|V_ZJHM')");
    		insert("insert into tab_config(code,head) values(2600056, 'N_FNM')");
    		//派发或取消派发指令下发
    		insert("insert into tab_config(code,head) values(1600057, 'V_YJHM#|C_TDJH#|C_YGH#|C_CLBZ')");
    		insert("insert into tab_config(code,head) values(2600057, 'N_FNM')");
    		//根据时间获取投递或揽收的手机信息
    		insert("insert into tab_config(code,head) values(1600058, 'D_SJRQQ#|D_SJQRZ#|V_YJHM#|C_YGH#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600058, '#*SJXX=4#|V_YJHM#|V_SJRDZ#|V_SJRXM#|V_SJRDH#*')");
    		//收寄上传2
    		insert("insert into tab_config(code,head) values(1600059, '#*SCSJ=2#|V_YJHM#|C_YGH#*')");
    		insert("insert into tab_config(code,head) values(2600059, 'N_FNM')");
    		//邮企清件
    		insert("insert into tab_config(code,head) values(1600060, '#*YQQJ=3#|V_YJHM#|C_TDJH#|C_YGH#*')");
    		insert("insert into tab_config(code,head) values(2600060, 'N_FNM')");
    		
    		//登陆接口
    		insert("insert into tab_config(code,head) values(1610001, 'V_OSID#|V_DEVID#|V_MODEL#|V_BOARD#|V_CPU#|V_MAC#|V_TELNO#|V_SDK')");
    		insert("insert into tab_config(code,head) values(2610001, 'N_FHM')");
    		//金融-微信扫码接口
    		insert("insert into tab_config(code,head) values(1610002, '')");
    		insert("insert into tab_config(code,head) values(2610002, '#*COOL=3#|V_ID#|V_SFDM#|V_NAME#*#|')");
    		
    		insert("insert into tab_config(code,head) values(1610003, 'V_ID')");
    		insert("insert into tab_config(code,head) values(2610003, '#*COOL=2#|V_ID#|V_NAME#*#|')");
    		//金融-微信扫码校验
    		insert("insert into tab_config(code,head) values(1610004, 'V_ID')");
    		insert("insert into tab_config(code,head) values(2610004, '#*COOL=2#|V_ID#|V_NAME#*#|')");
    		//虚拟登录
    		insert("insert into tab_config(code,head) values(1610005, 'V_NAME#|V_MM')");
    		// One head can hold several groups one after another. COLL1=7, COLL2=8, COLL3=10 and
    		// COLL4=6 each match the number of names in their own group. COLL2 repeats the COLL1
    		// names and adds UNKOWN.
    		insert("insert into tab_config(code,head) values(2610005, '#*COLL1=7#|V_HFM#|V_YGXM#|V_JGID#|V_TDJH#|V_JGMC#|V_XZQH#|V_YGQX#*#|#*COLL2=8#|V_HFM#|V_YGXM#|V_JGID#|V_TDJH#|V_JGMC#|V_XZQH#|V_YGQX#|UNKOWN#*#|#*COLL3=10#|V_HFM#|V_YGXM#|V_JGBH#|V_JGMC#|C_DXJJGDH#|C_TDJJGBH#|V_TDJJGMC#|V_TDJXZQH#|V_XZQH#|C_YGH#*#|#*COLL4=6#|V_HFM#|V_JMJGID#|V_JMJGBH#|V_JMJGMC#|V_DSXNJGBH#|V_DSXNYGBH#*')");
    		//邯郸合伙人登录
    		insert("insert into tab_config(code,head) values(1610006, 'V_NAME#|V_MM')");
    		insert("insert into tab_config(code,head) values(2610006, '#*COLL=3#|V_CODE#|V_USER#|U_PASS#*')");
    		//晋阳邯郸
    		insert("insert into tab_config(code,head) values(1610007, 'V_NAME#|V_MM')");
    		insert("insert into tab_config(code,head) values(2610007, '#*COLL=13#|V1#|V2#|V3#|V4#|V5#|V6#|V7#|V8#|V9#|V10#|V11#|V12#|V13#*')");
    		
    		//受理接口
    		insert("insert into tab_config(code,head) values(1610010, 'V_YWCPDM#|V_YJZL#|V_YJJS#|V_JGID#|V_YZBM#|V_DZYHID')");
    		// Plain names may come before a group in the same head. Here V_JDDZ comes first, then
    		// C_ZFJH=3 with three names.
    		insert("insert into tab_config(code,head) values(2610010, 'V_JDDZ#|#*C_ZFJH=3#|V_ZFDM#|V_ZFMC#|V_ZFJE#*')");
    		//免密受理接口
    		insert("insert into tab_config(code,head) values(1610011, 'V_YWCPDM#|V_YJZL#|V_YJJS#|V_JGID#|V_ID#|V_ADDR')");
    		insert("insert into tab_config(code,head) values(2610011, 'V_JDDZ#|#*C_ZFJH=3#|V_ZFDM#|V_ZFMC#|V_ZFJE#*')");
    		//电子运单校验接口
    		insert("insert into tab_config(code,head) values(1610023,  'V_SFDM#|V_YJHM#|V_JGBH')");
    		insert("insert into tab_config(code,head) values(2610023,  'C_ZBTMJSJDM#|N_BZBZ#|V_JSJM#|V_FFZLDM#|V_FFZLMC#|N_YJZL#|V_YJID')");
    		//发送接口
    		insert("insert into tab_config(code,head) values(1610024, 'V_JGID#|V_YGID#|V_FFBC#|V_FFZLDM#|V_FFZLMC#|C_ZBTMJSJDM#|N_BZBZ#|V_JSJM#|N_ZFBZ#|V_BZ#|N_JS#|N_ZBZL#|N_RQLX#|N_JSBZ#|V_PCDZYHID#|N_YJZL#|N_FFXH#|V_PDASBID#|#*YJXX=1#|V_YJID#*')");
    		insert("insert into tab_config(code,head) values(2610024, 'QDROWID#|QDHXX#|ROWID#|V_FFZLMC#|V_YQDH#|V_XQDH')");
    		//网点-按班次打印
    		insert("insert into tab_config(code,head) values(1600037, 'C_TDJH#|D_TDRQ#|N_TDBC#|N_TDD#|N_LINE#|N_PAGE')");
    		insert("insert into tab_config(code,head) values(2600037, '#*QDMX=7#|V_YJHM#|V_SJRDZ#|V_SJRXM#|V_SJRDH#|V_YJZLDM#|V_YJZLMC#|V_DZBZ#*')");

    		//搜索机构接口1
    		insert("insert into tab_config(code,head) values(1291600, 'V_BKTJGID')");
    		insert("insert into tab_config(code,head) values(2291600, 'V_JMJGID#|V_JMJGBH#|V_JMJGMC#|V_DSXNJGBH#|V_DSXNYGBH')");
    		//金融产品查询接口
    		insert("insert into tab_config(code,head) values(1291400, 'V_JMWDJGID#|V_DLYWCP')");
    		insert("insert into tab_config(code,head) values(2291400, '#*YDCX=4#|V_YWCPDM#|V_YWCPMC#|V_CZMK#|V_MKMC#*')");
    		//总行验证卡号密码
    		insert("insert into tab_config(code,head) values(1250100,  'V_SJHM#|V_MERCHID')");
    		insert("insert into tab_config(code,head) values(2250100,  'V_SJHM#|V_ZHYE#|V_YHXM#|V_GSDDM#|V_GSDMC')");
    		//总行快捷支付下单
    		insert("insert into tab_config(code,head) values(1200100,  'V_MERCHID#|V_SJHM')");
    		insert("insert into tab_config(code,head) values(2200100,  'V_YHBZ#|V_FYJQBZ#|V_QFJE#|V_GSDDM#|V_JFBZFQ')");
    		//自助终端下单接口
    		insert("insert into tab_config(code,head) values(1210100, 'YHH#|MERCHID')");
    		insert("insert into tab_config(code,head) values(2210100, 'BCD#|YHH#|YHMC#|YDDZ#|HJJE#|HJDF#|HJWYJ#|HJYS#|JEZBS')");
    		//缴费查询接口
    		insert("insert into tab_config(code,head) values(1290700, 'V_CZMK#|D_CZSJ#|V_JMJGID#|V_JMJGMC#|V_JMYGID#|V_JMYGXM#|V_JMYGGH#|V_YHH#|V_YWCPDM#|V_CARDID#|F_JE#|D_CZRQ#|D_ZWRQ#|V_PZFHM#|V_ZFFS#|V_DYFPBZ#|V_QDBS#|F_SF#|V_SFDM#|" +
    				  "F_QFJE#|V_CXH#|V_JYDM#|V_JYZM#|V_SMSCZDH#|V_JFYF#|V_YHM#|V_YHDZ#|V_BYCJZS#|V_FPBS#|V_YSBS#|V_DL#|F_JCYS#|F_BCSS#|F_YYJ#|D_JLSJ#|V_BZ#|V_JMWDJGBH#|V_ZXZJJGBH#|V_ZXZJJGID#|V_CXJYDM#|V_CXJYZM')");
    		insert("insert into tab_config(code,head) values(2290700, 'V_BZ')");
    		//总行快捷支付单笔下单
    		insert("insert into tab_config(code,head) values(1260800, 'V_MERCHID#|V_SJHM')");
    		// After three plain names come two groups, REC=7 and REC1=3, which are separated by
    		// "#|".
    		insert("insert into tab_config(code,head) values(2260800, 'V_YHLSH#|V_SJZJLS#|V_ZZZJE#|#*REC=7#|V_DXJLSH#|V_YHH#|V_YHMC#|V_QSRQ#|V_ZZRQ#|V_JFJE#|V_ZJLS#*#|#*REC1=3#|V_FZZJE#|V_FZLB#|V_FYLBID#*')");
    		//自助终端快捷缴费下单
    		insert("insert into tab_config(code,head) values(1260100, 'V_MERCHID#|V_SJHM')");
    		insert("insert into tab_config(code,head) values(2260100, 'V_YHLSH#|V_SJZJLS#|V_ZZZJE#|#*REC=7#|V_DXJLSH#|V_YHH#|V_YHMC#|V_QSRQ#|V_ZZRQ#|V_JFJE#|V_ZJLS#*#|#*REC1=3#|V_FZZJE#|V_FZLB#|V_FYLBID#*')");

    		//缴费详单查询接口
    		insert("insert into tab_config(code,head) values(1290500, 'V_CZMK#|D_CZSJ#|V_JMJGID#|V_JMJGMC#|V_JMYGID#|V_JMYGXM#|V_JMYGGH#|V_YHH#|V_YWCPDM#|V_CARDID#|F_JE#|D_CZRQ#|D_ZWRQ#|V_PZFHM#|V_ZFFS#|V_DYFPBZ#|V_QDBS#|F_SF#|V_SFDM#|" +
    				  											  							 "F_QFJE#|V_CXH#|V_JYDM#|V_JYZM#|V_JMWDJGBH#|V_ZXZJJGBH#|V_ZXZJJGID#|V_CXJYDM#|V_CXJYZM#|V_GSDDM#|V_YHXM')");
    		insert("insert into tab_config(code,head) values(2290500, 'V_BZ')");
    		//借记卡历史绑定
    		insert("insert into tab_config(code,head) values(1291700, 'N_LINE#|N_PAGE#|V_SQL')");
    		insert("insert into tab_config(code,head) values(2291700, '#*COLL=1#|SEQ#*')");
    		//退款查询接口
    		insert("insert into tab_config(code,head) values(1292300, 'V_QDLSH#|N_SIZE')");
    		insert("insert into tab_config(code,head) values(2292300, 'V_BZ')");

    		//获取上传GPS数据
    		insert("insert into tab_config(code,head) values(1501000, '')");
    		insert("insert into tab_config(code,head) values(2501000, 'V_VER')");
    		//用户登录状态检测
    		insert("insert into tab_config(code,head) values(1501001, '') ");
    		insert("insert into tab_config(code,head) values(2501001, 'V_NAME#|N_SIZE')");
    		
    		//获取机构账户
    		insert("insert into tab_config(code,head) values(1100100, 'V_JMJGID')");
    		insert("insert into tab_config(code,head) values(2100100, 'ACCTSTATUS#|CUSTNAME#|BALANCE1#|BALANCE2#|BALANCE3#|BALANCE5#|ACCOUNT')");
    		//收单明细
    		insert("insert into tab_config(code,head) values(1100200, 'V_JMJGBH#|F_JE')");
    		insert("insert into tab_config(code,head) values(2100200, 'AUTHCODE#|AMOUNT#|RESPCODE#|MIDSEQNO#|CLEARDATE')");
    		//交易查询--缴费总和查询
    		insert("insert into tab_config(code,head) values(1292500, 'V_JMJGID#|C_CZMK#|D_QRQ#|D_ZRQ#|V_FLAG#|N_START#|N_END')");
    		insert("insert into tab_config(code,head) values(2292500, '#*COOL=6#|D_CZSJ#|V_YHH#|F_JE#|V_LSH#|V_DLYWCPMC#|N_COUNT#*#|')");
    		insert("insert into tab_config(code,head) values(1292501, 'V_LSH')");
    		insert("insert into tab_config(code,head) values(2292501, 'D_CZSJ#|V_YHH#|V_PTLSH#|F_JE#|C_FSBZ#|V_FHBZ#|V_LSH#|V_CXH#|D_ZWRQ#|V_DLYWCPMC')");
    		//退款接口
    		insert("insert into tab_config(code,head) values(1290200, 'V_QDLSH#|V_CXMK#|V_CXZM')");
    		insert("insert into tab_config(code,head) values(2290200, 'V_BZ')");
    		//服勤绩效接口
    		insert("insert into tab_config(code,head) values(1321600, 'V_XTDH#|V_JGBH#|V_YJHM#|V_SVRNAME')");
    		insert("insert into tab_config(code,head) values(2321600, '#*COOL=5#|TT_XH#|TT_ACTIONDATETIME#|TT_OFFICENAME#|TT_ACTIONINFOOUT#|TT_RELATIONOFFICEDESC#*#|')");
    		//运件轨迹
    		insert("insert into tab_config(code,head) values(1321700, 'V_YJHM')");
    		insert("insert into tab_config(code,head) values(2321700, '#*COOL=4#|V_TIME#|V_ADDRESS#|N_XH#|V_MARK#*#|')");
    		//提交电信缴费订单号订单详情
    		insert("insert into tab_config(code,head) values(1302900, 'V_XDDH#|C_DYNF')");
    		insert("insert into tab_config(code,head) values(2302900, 'V_DHHM#|V_KHXM#|V_JDDH#|V_JDMC#|V_DZDH#|V_DZMP#|V_DWDH#|V_DWMC#|V_FJXX')");
    		insert("insert into tab_config(code,head) values(1302901, 'V_XDDH#|C_DYNF')");
    		insert("insert into tab_config(code,head) values(2302901, '#*COOL=6#|V_YBKDH#|N_FS#|C_QYR#|C_ZYR#|F_ZJE#|N_LSH#*#|')");
    		//获取账期有效通知短信
    		insert("insert into tab_config(code,head) values(1302902, 'V_XDDH#|C_DYNF')");
    		insert("insert into tab_config(code,head) values(2302902, 'N_COUNT')");
    		//通信费缴费接口
    		insert("insert into tab_config(code,head) values(1303000, 'V_KH#|V_MM#|C_XZQH#|C_DYNF#|C_JGBH#|D_SYSDATE#|D_SYSTIME')");
    		insert("insert into tab_config(code,head) values(2303000, 'F_ZJE#|F_YYJE#|F_KYJE')");
    		//按固定电话号码获取定制套餐列表校验
    		insert("insert into tab_config(code,head) values(1303100, 'V_BKDH#|C_DYNF#|V_SDJXZQH#|V_TDJXZQH#|D_SYSDATE')");
    		insert("insert into tab_config(code,head) values(2303100, 'V_FLAG')");
    		//按固定电话号码获取定制套餐列表
    		insert("insert into tab_config(code,head) values(1303101, 'V_BKDH#|C_DYNF#|V_SDJXZQH#|V_TDJXZQH#|D_SYSDATE')");
    		insert("insert into tab_config(code,head) values(2303101, '#*COOL=5#|V_TCID#|N_BDCS#|V_TCMC#|C_YHLX#|V_ZPMC#*#|')");
    		//定制套餐规则校验接口
    		insert("insert into tab_config(code,head) values(1303102, 'V_TCID#|N_BDCS#|C_DYNF#|V_SDJXZQH#|V_TDJXZQH#|D_SYSDATE')");
    		insert("insert into tab_config(code,head) values(2303102, '#*COOL=18#|V_BKDH#|N_BKBDCS#|V_BKMC#|C_BKBZ#|C_QYR#|C_ZYR#|C_QQ#|C_ZQ#|F_ZDK#|F_PDK#|F_YHJE#|C_LXYF#|C_LJYF#|C_MFBZ#|C_BHQQ#|C_BHZQ#|V_YBKDH#|F_YYHJE#*#|')");
    		//套餐缴费接口
    		insert("insert into tab_config(code,head) values(1301401, 'C_CZNF#|C_DYNF#|C_SDJGBH#|C_SDJXZQH#|V_SDJJGMC#|C_SDYGH#|V_SDYXM#|V_CXH#|V_GRXM#|V_DHHM#|V_DWMC#|V_DWBH#|V_JDMC#|V_DZBH#|C_DZXZQH#|V_YB#|C_TDXZQH#|V_DYH#|V_FKJE#|V_FKRQ#|V_SGFP#|V_DBKJE#|V_DBKH#|V_DBKMM#|V_SSJE#|#*COOL=24#|" +
    				  											     "V_LSH#|V_SDRQ#|C_TDJH#|V_TDDB#|V_BKDH#|C_BKBZ#|V_FS#|C_DYQQ#|C_DYZQ#|C_QQ#|C_ZQ#|C_QYR#|C_ZYR#|V_CXH#|V_SXH#|F_SDJPDK#|F_SDJZDK#|V_BDCS#|C_YHLX#|V_TCID#|V_TCBDCS#|F_YHJE#|V_XDLSH#|V_XDCXH#*')");//撤销套餐
    		insert("insert into tab_config(code,head) values(2301401, '')");
    		//获取有效回访
    		insert("insert into tab_config(code,head) values(1303103, 'V_KHBH#|C_DYNF')");
    		insert("insert into tab_config(code,head) values(2303103, 'N_COUNT')");
    		//已提交未支付电信订单查询接口
    		insert("insert into tab_config(code,head) values(1303104, 'V_KHBH#|C_DYNF')");
    		insert("insert into tab_config(code,head) values(2303104, '#*COOL=3#|V_YBKDH#|F_FS#|V_BKMC#*#|')");
    		//水单打印接口
    		insert("insert into tab_config(code,head) values(1321900, 'V_SFDM#|V_JGBH#|V_YWCPDM#|V_SRM#|N_MODE')");
    		insert("insert into tab_config(code,head) values(2321900, '#*COOL=4#|V_DZYHID#|V_DZYHBH#|V_DZYHMC#|V_SRM#*#|')");
    		//获取地址卡代收理员号码
    		insert("insert into tab_config(code,head) values(1610021, 'V_DZYHBH#|V_JGBH')");
    		insert("insert into tab_config(code,head) values(2610021, '#*COOL=1#|V_YJHM#*#|')");
    		//自助终端数据查询接口
    		insert("insert into tab_config(code,head) values(1610020, 'V_YJHM#|V_JGBH')");
    		// This string is split inside a separator: the first part ends with "#" and the second
    		// starts with "|". The joined text still reads "V_SJRSJ#|F_BJJE".
    		insert("insert into tab_config(code,head) values(2610020, 'V_LSH#|V_DZYHID#|V_DZYHBH#|V_DZYHMC#|V_YWCPDM#|V_YWCPMC#|V_YJHM#|V_SJRDH#|V_SJRXM#|V_SJRDZ#|V_SJRYB#|V_SJRSM#|V_SJRQX#|V_SJRSJ#" +
    																		      "|F_BJJE#|C_QFXZBZ#|N_YXJQBZ#|N_YXDFBZ#|N_YJZL#|V_BZDM#|V_DSBS#|V_ZQJGBH#|N_ZQBZ')");
    		//获取用户可用代理区县
    		insert("insert into tab_config(code,head) values(1610012, 'V_YZBM')");
    		insert("insert into tab_config(code,head) values(2610012, 'V_SFMC#|V_DSMC#|V_XSMC#|V_YZBM#|C_XZQH#|V_SFDM#|V_DZID#|N_STATE#|N_QY#|N_YHBZ')");
    		
    		//协议用户校验
    		insert("insert into tab_config(code,head) values(1610022, 'V_SFDM#|V_PDASBID#|V_JGID#|V_YGID#|V_YJHM#|V_DZYHID#|V_YWCPDM#|V_FFDM#|V_BZDM#|V_SJRXM#|V_SJRDZ#|V_SJRSJ#|V_JDJSFDM#|V_JDJSMGM#|V_JDJDM#|V_JDJXS#|V_SJRYB#|N_STATE#|N_YJZL#|F_YHL#|F_ZZF#|F_YSZZF#|#*COOL=3#|V_ZFDM#|V_ZFMC#|F_JE#*')");
    		insert("insert into tab_config(code,head) values(2610022, '')");
    		
    		// Closes the batch opened at startTrans. Seed rows added after this line would fall
    		// outside it.
    		commit();
    	}
    }
    
    
    /**
     * Lazily creates the shared instance, so the first call pays for table creation and the full
     * tab_config reseed. Later calls return the same object.
     */
    public static MainDb getMainDb(Context context){
    	if(mMainDb==null){
    		mMainDb = new MainDb(context);
    	}
    	// An instance can exist yet be closed, for example if close() was called on it directly.
    	// Reopening here does not rerun the constructor, so tab_config is not reseeded on this
    	// path.
    	if(!mMainDb.mOpened){
    		mMainDb.open(mDbName);
    	}
    	return mMainDb;
    }
    
    /**
     * Does nothing when no instance exists. Otherwise it closes the database and forgets the
     * instance.
     */
    public static void freeMainDb(){
    	if(mMainDb!=null){
    		mMainDb.close();
    		// Clearing the reference makes the next getMainDb run the constructor again, which
    		// recreates any missing tables and reseeds tab_config.
    		mMainDb=null;
    	}
    }
    
}
