/*
 * Holds one transaction's data as two parallel "#|"-separated strings, a header of names and a
 * body of values, and keeps a parsed map of them in step. Reads go through ParseValue, which
 * splits both strings and walks them together, filling valueMap by name and firstRow by top-level
 * position. Collections ("#*name=cols" in the header, "#*rows" in the body, with a trailing "#*"
 * closing the row template and the last value) are unpacked recursively into keys of the form
 * name-field-row-col. Map edits set needToStr, and GetHead or GetValue() then rebuild both strings
 * from firstRow and valueMap. The two flags decide which side is current, so a parse must run
 * before map edits, and no reparse may run while the strings are being rebuilt.
 */
package com.welvotec.yzhd.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 名称：PubData.java
 * 功能：存放某一事务的交易数据或返回数据。
 */
public class PubData implements Cloneable {

    private static final String DEBUG_TAG = "PubData";
    // 分隔符
    private String cSplitStr = "#|"; // 字段之间的分隔符，例：head1=AB1#|head2=AB2
    private String cCollStr = "#*"; // 集合起始符，例：#*rcnum=3#*
    public static final String RACSTR = "#-"; // 行列数分隔符，例：#*rcnum=3#-2#*
    public static final String RECV_TAG = "2";
    public static final String SEND_TAG = "1";
    public static final String SPLITSTR = "#|"; // 字段分隔符：例：name1#|name2=value2#|#*cc=2#-2#*#|属性1=值1#|属性2=值2#|#*
    public static final String COLLSTR = "#*"; // 集合起始符
    public static final String HEAD_TAG = "HEAD=";
    public static final String BODY_TAG = "BODYDATA=";

    // 存放整个数据包
    private String heads; // 内部报文的头
    private String values; // 内部报文的对应的值
    private String mCode; // 报文对应的交易码
    // 存放解析后的内容
    private HashMap<Integer, String> firstRow;// 一级数据集名称(含单个数据项)
    /**
     * Keys are plain field names, a top-level collection name mapped to "#*rows#-cols", cells as
     * coll-field-row-col, and nested collection headers as coll-sub-row-col, where row and col are
     * the parent cell.
     */
    private HashMap<String, String> valueMap;
    private Boolean needParse; // values 是否需要重新解析
    private Boolean needToStr; // values 是否需要重新生成
    private Boolean isColl; // 是否包含集合
    
    /**
     * super.clone shares the two maps, so fresh copies are made before the clone's pending parse
     * (if any) can rebuild them without touching this object.
     */
    public PubData clone() throws CloneNotSupportedException{
    	PubData tmp =(PubData)super.clone();
    	tmp.firstRow = new HashMap<Integer, String>(firstRow);
    	tmp.valueMap = new HashMap<String, String>(valueMap);
    	tmp.ParseValue();
		return tmp;
    }

    public PubData() {
        heads = new String();
        values = new String();
        firstRow = new HashMap<Integer, String>();
        valueMap = new HashMap<String, String>();
        needParse = false;
        needToStr = false;
        isColl = false;
    }

    /**
     * Parsing is deferred: needParse makes the first read split these strings.
     */
    public PubData(String shead, String svalue) {
        heads = new String(shead);
        values = new String(svalue);
        firstRow = new HashMap<Integer, String>();
        valueMap = new HashMap<String, String>();
        needParse = true;
        needToStr = false;
        isColl = false;
    }

    // 取得定义头
    public String GetHead() {
        // Brings heads up to date with any pending map edits before returning it.
        ValueToString();
        return heads;
    }

    // 取得定义值
    public String GetValue() {
        ValueToString();
        return values;
    }

    // 取得指定名称的值
    public String GetValue(String name) {
        ParseValue();
        return valueMap.get(name);
    }

    // 取得指定名称的集合项中指定行列的值,值不存在时返回空串
    public String GetValue(String collName, int index, int num) {
        ParseValue();
        String retStr = "";
        // An absent cell gives a null key, and the map holds no null key, so the result falls back
        // to "".
        String tmpStr = this.GetCollectItem(collName, index, num);
        if (valueMap.get(tmpStr) == null) {
            retStr = "";
        } else
            retStr = valueMap.get(tmpStr);
        return retStr;
    }
    
    // 取得指定名称的集合项中指定行列的值,返回原始的值
    public String GetBigValue(String collName, int index, int num) {
        // No ParseValue runs here, so the lookup sees the map as last parsed or edited.
        String retStr = "";
        String tmpStr = this.GetCollectItem(collName, index, num);
        if (valueMap.get(tmpStr) == null) {
            retStr = "";
        } else
            retStr = valueMap.get(tmpStr);
        return retStr;
    }

    // 取得默认(第一个)集合指定行列的值
    public String GetValue(int index, int num) {
        ParseValue();
        String retStr = "";
        // The default collection is the one at position 0, and isColl is only set when the header
        // starts with a collection.
        if (isColl) {
            String collName = firstRow.get(0);
            retStr = GetValue(collName, index, num);
        }
        return retStr;
    }

    // 根据序号取得值
    public String GetValue(int index) {
        // Reads the map without parsing first; for a collection name it returns its "#*rows#-cols"
        // entry rather than a cell.
        String name = firstRow.get(index);
        if (name == null) {
        	name = "";
            return name;
        } else {
        	return valueMap.get(name);
        }
    }

    // 添加一个头
    public void AddHead(String name) {
        // Only the string changes; needParse makes the next read reparse it, so heads and values
        // should both be appended before reading.
        if (heads.length() > 0) {
            heads += cSplitStr;
        }
        heads += name;
        needParse = true;
    }

    // 添加一个值
    public void AddValue(String value) {
        if (values.length() > 0) {
            values += cSplitStr;
        }
        values += value;
        needParse = true;
    }

    // 设置一个值
    public void SetValue(String name, String value) {
        // Parsing first makes the map current before it is edited; needToStr then makes the next
        // GetHead or GetValue() rebuild the strings. Only names listed in firstRow are written
        // back, and AddCol is the method that inserts into firstRow.
        ParseValue();
        valueMap.put(name, value);
        needToStr = true;
    }

    // 设置一个集合值
    public void SetValue(String collName, int r, int c, String Value) {
        ParseValue();
        // The cell must already exist in the parsed map; the lookup returns its full key, such as
        // cc-b-0-1.
        String tmpStr = this.GetCollectItem(collName, r, c);
        valueMap.put(tmpStr, Value);
        needToStr = true;
    }

    // 扩充参数值
    public void SetValue(String value) {
        // Replaces the whole body but keeps the header, so the new text must match the existing
        // names.
        values = value;
        needParse = true;
    }

    // 空方法，不做任何操作
    public void AddRow() {
    }

    // 在指定数据项后增加一数据项,属性和纵列都不能够随意添加的
    // 例如，在属性1后添加“属性3”可以，但在属性1后添加“#*cc=2#-2#*”就不行了
    public Boolean AddCol(String prevName, String name, String value) {
        ParseValue();
        // '-' is rejected in both names because it separates the parts of collection keys, and
        // "#|" in the new name would split it into two fields on the next parse.
        int i = prevName.indexOf("-");
        if (i >= 0)
            return false;
        i = name.indexOf("-");
        if (i >= 0)
            return false;
        i = name.indexOf(cSplitStr);
        if (i >= 0)
            return false;
        String tmpStr = GetValue(prevName);
        if (tmpStr == null) {
            return false;
        } else {
            i = -1;
            // Finds prevName's position; the earlier GetValue check ensures it has a value.
            Iterator<Integer> iter = firstRow.keySet().iterator();
            while (iter.hasNext()) {
                i = iter.next();
                tmpStr = firstRow.get(i);
                if (prevName.equals(tmpStr)) {
                    break;
                }
            }
            if (i != -1) {
                // Shifts later entries up one slot. Example: {0:a,1:b,2:c} with prevName a (i=0):
                // put(3,c), put(2,b), then put(1,new), giving a,new,b,c.
                int last = firstRow.size();
                while (last > i + 1) {
                    firstRow.put(last, firstRow.get(last - 1));
                    --last;
                }
                firstRow.put(i + 1, name);
            } else {
                return false;
            }
        }
        valueMap.put(name, value);
        // The map is now the current side; clearing needParse stops a reparse of the old strings
        // from discarding this insert before ValueToString runs.
        needParse = false;
        needToStr = true;
        return true;
    }

    // 合并第二个包到第一个包，要求行字段名称一样
    public boolean AddPubData(PubData rec) {
        // rec.GetHead rebuilds rec's strings if needed, so rec.values can be read directly below.
        String tmpStr = rec.GetHead();
        if (heads.equals(tmpStr)) {
            ParseValue();
            rec.ParseValue();
            if (rec.isColl && isColl) {
                tmpStr = firstRow.get(0);
                String tmpStr2 = rec.GetValue();
                int c1 = GetCollectRow(tmpStr);
                int c2 = rec.GetCollectRow(tmpStr);
                // last is the closing "#*" of this body, which is cut off so rec's rows can be
                // appended.
                int last = values.lastIndexOf(cCollStr);
                if (last <= 0) {
                    return false;
                }
                int n = tmpStr2.indexOf(cSplitStr);
                if (n > 0) {
                    // Joins this body up to its closing marker with rec's body from its first
                    // "#|". Example: "#*2#|a0#|b0#|a1#|b1#*" and "#*1#|a2#|b2#*" give
                    // "#*2#|a0#|b0#|a1#|b1#|a2#|b2#*".
                    tmpStr2 = values.substring(0, last) + tmpStr2.substring(n);
                    n = tmpStr2.indexOf(cSplitStr);
                    // n is the length of the leading "#*rows" marker, which must be 3 to 14
                    // characters; that marker is then replaced with the summed count, here "#*3".
                    if (n > 2 && n < 15) {
                        values = cCollStr + (c1 + c2)
                                + (tmpStr2.substring(n));
                        needParse = true;
                        ParseValue();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                tmpStr = heads;
                int cw1 = firstRow.size();
                // Two flat records become a two-row collection named FIRSTCOLL with one column per
                // field. Example: heads "a#|b", values "1#|2" and "3#|4" give heads
                // "#*FIRSTCOLL=2#|a#|b#*" and values "#*2#|1#|2#|3#|4#*".
                tmpStr = cCollStr + "FIRSTCOLL=" + cw1 + cSplitStr + tmpStr
                        + cCollStr;
                values = cCollStr + "2" + cSplitStr + values + cSplitStr
                        + rec.values + cCollStr;
                heads = tmpStr;
                needParse = true;
                ParseValue();
                return true;
            }
        } else {
            return false;
        }
    }

    // 合并第二个包到第一个包，但指定相同的第一级集合名称查询
    public boolean AddPubData(PubData rec, String CollName) {
        boolean isTrue = true;
        String tmpStr = rec.GetHead();
        if (!heads.equals(tmpStr)) {
            isTrue = false;
        } else {
            ParseValue();
            rec.ParseValue();
            int cw1 = firstRow.size();
            // Assumes the collection's "#*rows" marker comes before the first "#|" in both bodies;
            // v1 drops this body's closing "#*" and v2 keeps rec's, so the result ends with
            // exactly one.
            int pos1 = values.indexOf(cSplitStr);
            String v1 = values.substring(pos1 + 2, values.length() - 2);
            pos1 = rec.values.indexOf(cSplitStr);
            String v2 = rec.values.substring(pos1 + 2, rec.values.length());

            // Example: "#*2#|a0#|b0#|a1#|b1#*" plus "#*1#|a2#|b2#*" gives
            // "#*3#|a0#|b0#|a1#|b1#|a2#|b2#*". The result is true whenever the headers match.
            String values1 = cCollStr + (GetCollectRow(CollName)
                    + rec.GetCollectRow(CollName)) + cSplitStr + v1
                    + cSplitStr + v2;
            heads = tmpStr;
            values = values1;
            needParse = true;
            ParseValue();
        }
        return isTrue;
    }

    // 按指定行数和行号查询
    public String GetRow(String CollName, int rowidx) {
        ParseValue();
        String retStr = "";
        // An unknown collection gives -1 rows, so any non-negative row index returns "".
        if (rowidx >= GetCollectRow(CollName)) {
            return retStr;
        }
        int collcount = GetCollectCol(CollName);
        // Counts fields by "#|" from the first "#*" in the body, so this assumes the collection
        // starts the body and each cell is one flat item.
        int index = values.indexOf(cCollStr);
        int pos = 0;
        // The first step reaches the separator after "#*rows", and each further step skips one
        // field. Example: "#*3#|a0#|b0#|a1#|b1#|a2#|b2#*", 2 columns, row 1: index stops at 11,
        // before a1.
        for (pos = 0; pos <= collcount * rowidx; pos++)
            index = values.indexOf(cSplitStr, index + cSplitStr.length());
        int eindex = index;
        for (pos = 0; pos < collcount; pos++) {
            eindex = values.indexOf(cSplitStr, eindex + cSplitStr.length());
            // No separator after the final row's last field, so the end is taken just before the
            // closing "#*". For row 1 above, eindex is 19 and the result is "a1#|b1".
            if (eindex < 0 && pos == collcount - 1) {
                eindex = values.length() - cCollStr.length();
            }
        }

        retStr = values.substring(index + cSplitStr.length(), eindex);
        return retStr;
    }

    // 删除指定记录
    public void DeleteRow(String CollName, int rowidx) {
        ParseValue();
        int rowcount = GetCollectRow(CollName);
        // A lone row is kept, and a row past the end (or any row of an unknown collection, with -1
        // rows) leaves the data unchanged.
        if (rowcount == 1) { // 只有一行的就没有必要删除
            return;
        } else if (rowidx >= rowcount) {
            return;
        } else {
        	int collcount = GetCollectCol(CollName);
        	int index = values.indexOf(cCollStr);
        	int tIndex = index;
        	int pos = 0;
        	int sIndex = 0;
        	// sIndex keeps the separator after "#*rows"; index ends before the target row's first
        	// field, as in GetRow.
        	for (pos = 0; pos <= collcount * rowidx; pos++) {
        		index = values.indexOf(cSplitStr, index + cSplitStr.length());
        		if (pos == 0) {
        			sIndex = index;
                }
            }
        	int eindex = index;
            for (pos = 0; pos < collcount; pos++) {
                eindex = values.indexOf(cSplitStr, eindex + cSplitStr.length());
                if (eindex < 0 && pos == collcount - 1) {
                    eindex = values.length() - cCollStr.length();
                }
            }
            // pre holds the earlier rows with their separators and next the later rows plus the
            // closing "#*". Example: deleting row 1 of "#*3#|a0#|b0#|a1#|b1#|a2#|b2#*" gives
            // "#*2#|a0#|b0#|a2#|b2#*".
            String pre = values.substring(sIndex, index);
            String next = values.substring(eindex);
            values = values.substring(0, tIndex)
                    + cCollStr + (rowcount - 1) + pre + next;
            needParse = true;
            ParseValue();
        }
    }

    // 去掉HEAD= BODY中的数据
    public void DeleteHeads() {
        // Both patterns hold no regex metacharacters, so replaceAll removes every literal
        // occurrence in the body only.
        values = values.replaceAll("HEAD=", "");
        values = values.replaceAll("BODYDATA=", "");
        needParse = true;
    }

    // 去掉第一个集合起始符之前的所有内容
    public void DeleteTopContent() {
        // Both strings must contain "#*", since substring(-1) throws; afterwards each starts with
        // a collection, so isColl is set.
        heads = heads.substring(heads.indexOf(cCollStr));
        values = values.substring(values.indexOf(cCollStr));
        isColl = true;
        needParse = true;
        ParseValue();
    }

    public void clear() {
        heads = "";
        values = "";
        firstRow.clear();
        valueMap.clear();
        needParse = false;
        needToStr = false;
        isColl = false;
    }

    // 递归解析集合数据
    private boolean ParseCollectValue(String[] head, String[] value,
            String parentName, String parentR, Map<String, Integer> param) {
        // The param map carries the header index i and body index j in and out, since the
        // recursion must resume its caller past the items it consumed.
        int i = param.get("i");
        int j = param.get("j");
        if (i >= head.length || j >= value.length) {
            return false;
        } else {
            String headStr_ = head[i].toString();
            String valueStr_ = value[j].toString();
            int pos = head[i].indexOf('=');
            if (pos <= 0) {
            	MyLog.e(DEBUG_TAG, "集合名称没有以\"#*名称=列数\"格式书写.");
                return false;
            }
            // Example: header item "#*cc=2" gives c=2 and name cc; body item "#*3" gives r=3.
            // Non-numeric counts throw NumberFormatException.
            int c = Integer.parseInt(headStr_.substring(pos + 1));
            headStr_ = headStr_.substring(cCollStr.length(), pos);
            pos = valueStr_.indexOf(cCollStr);
            if (pos < 0) {
            	MyLog.e(DEBUG_TAG, "集合值没有以\"#*行数\"格式书写.");
                return false;
            }
            int r = Integer
                    .parseInt(valueStr_.substring(cCollStr.length() + pos));
            // 集合名称=“父名称-当前集合的名称”
            String CollName = parentName + headStr_;
            // 集合索引=“#*r#-c”
            valueMap.put(CollName + parentR, cCollStr + r + RACSTR + c);

            int collc = 0;
            int collr = 0;
            i = i + 1;
            j = j + 1;
            // The header lists one row's columns once; the body holds r rows of c values, so i is
            // rewound at each row end while j keeps moving.
            for (; i < head.length && j < value.length;) {
                if (collr >= r)
                    return false; // 集合行列与参数（c,r）比较，超过代表值出错。
                headStr_ = head[i].toString();
                valueStr_ = value[j].toString();
                pos = headStr_.indexOf(cCollStr);
                // Example continued: "a" with "a0" is stored as cc-a-0-0.
                if (pos < 0) { // 单个非集合项
                    valueMap.put(CollName + "-" + headStr_ + "-" + collr + "-"
                            + collc, valueStr_);
                    ++collc;
                    if (collc >= c) {
                        collc = 0;
                        ++collr;
                    }
                    ++i;
                    ++j;
                    continue;
                } else if (pos == 0) { // 子集合
                    Map<String, Integer> subParam = new HashMap<String, Integer>();
                    subParam.put("i", i);
                    subParam.put("j", j);
                    if (!ParseCollectValue(head, value, CollName + "-", "-"
                            + collr + "-" + collc, subParam))
                        return false;
                    i = subParam.get("i");
                    j = subParam.get("j");
                    ++collc;
                    if (collc >= c) {
                        collc = 0;
                        ++collr;
                    }
                } else { // 集合行
                    // A header item with "#*" after its name, such as "b#*", closes the row
                    // template and must be the last column.
                    if (collc != c - 1) {
                    	Log.e(DEBUG_TAG, "集合值行没有正确结束.");
                        return false;
                    }
                    headStr_ = headStr_.substring(0, pos);
                    pos = valueStr_.indexOf(cCollStr);
                    if (pos < 0) { // 当前不是行尾
                        if (collc == c - 1 && collr == r - 1) { // 最后一个
                        	Log.e(DEBUG_TAG, "集合值没有以\"#*\"格式结束.");
                            return false;
                        }
                        valueMap.put(CollName + "-" + headStr_ + "-" + collr
                                + "-" + collc, valueStr_);
                        collc = 0;
                        ++collr;
                        // Not the final row: i returns to the first column's header. Example: i=2,
                        // c=2 gives i=1, so "a" pairs with "a1" next.
                        i = i - c + 1;
                        ++j;
                        continue;
                    } else if (collc == c - 1 && collr == r - 1) { // 最后一行
                        valueStr_ = valueStr_.substring(0, pos);
                        valueMap.put(CollName + "-" + headStr_ + "-" + collr
                                + "-" + collc, valueStr_);
                        ++i;
                        ++j;
                        break;
                    } else {
                    	Log.e(DEBUG_TAG, "集合值未到行尾，却以\"#*\"格式结束.");
                        return false;
                    }
                }
            }
            param.put("i", i);
            param.put("j", j);
            return true;
        }
    }

    // 解析Value字符串集结构中的值，可以根据名称，也可以根据序号(即第n个名称)按指定行列取之
    public boolean ParseValue() {
        boolean isTrue = true;
        String headStr;
        String[] head;
        String valueStr;
        String[] value;
        int i = 0;
        int j = 0;
        int n = 0;
        int firstIndex = 0; // firstRow 中的下一个序号

        // split drops trailing empty items, so a string of separators alone gives an empty array
        // and the parse fails.
        head = heads.split("\\#\\|");
        value = values.split("\\#\\|");
        // When nothing changed, the maps are left as they are; a failed parse keeps needParse set
        // and retries on the next read.
        if (!needParse) {
            return true;
        }
        // Missing trailing values are stored as "" so the header decides how many fields exist.
        if (head.length != 0 && value.length != 0) {
            valueMap.clear();
            firstRow.clear();
            i = 0;
            j = 0;
            n = 0;
            while (i < head.length) {
                headStr = head[i].toString();
                if (j < value.length) {
                    valueStr = value[j].toString();
                } else {
                    valueStr = "";
                }
                n = headStr.indexOf(cCollStr);
                if (n < 0) { // 普通字段
                    valueMap.put(headStr, valueStr);
                    firstRow.put(firstIndex, headStr);
                    ++firstIndex;
                    ++i;
                    ++j;
                } else if (n != 0) {
                	Log.e(DEBUG_TAG, "格式书写错误.");
                    return false;
                } else { // 当前为集合名称
                    if (i == 0)
                        isColl = true;
                    firstRow.put(firstIndex,
                            headStr.substring(cCollStr.length(),
                                    headStr.indexOf('=')));
                    ++firstIndex;
                    Map<String, Integer> param = new HashMap<String, Integer>();
                    param.put("i", i);
                    param.put("j", j);
                    // The collection is listed in firstRow by name, and its cells go into valueMap
                    // through the recursion.
                    if (!ParseCollectValue(head, value, "", "", param)) {
                        return false; // 调用解析集合递归函数解析集合项
                    } else {
                        i = param.get("i");
                        j = param.get("j");
                    }
                }
            }
            needParse = false;
        } else {
            isTrue = false;
        }
        return isTrue;
    }

    // 取集合的记录数
    public int GetCollectRow(String coll) {
        int row = -1;
        String tmps;
        int n;
        tmps = valueMap.get(coll);
        // A top-level collection's entry "#*3#-2" gives 3 from between "#*" and "#-".
        if (tmps != null && tmps.indexOf(cCollStr) == 0) { // 取集合首的参数
            n = tmps.indexOf(RACSTR);
            if (n > 0) {
                row = Integer.parseInt(tmps.substring(cCollStr.length(), n));
                return row;
            }
        }
        // A nested collection has no plain-name entry, so its count comes from the first header
        // key named coll-digits-digits found in the map. Any name with no such entry gives -1,
        // which ValueToString treats as a plain field.
        Iterator<String> iter = valueMap.keySet().iterator();
        String key, stmp;
        int j, k = 0;
        while (iter.hasNext()) { // 集合字段项的参数信息
            key = iter.next();
            n = key.indexOf(coll + "-");
            if (n != 0)
                continue;
            stmp = key.substring(coll.length() + 1);
            j = stmp.indexOf('-');
            if (j <= 0)
                continue;
            k = 0;
            while (k < j) {
                if (stmp.charAt(k) < '0' || stmp.charAt(k) > '9') {
                    break;
                }
                ++k;
            }
            if (k != j)
                continue; // 必须为数字
            k = j + 1;
            while (k < stmp.length()) {
                if (stmp.charAt(k) < '0' || stmp.charAt(k) > '9') {
                    break;
                }
                ++k;
            }
            if (k != stmp.length())
                continue; // 必须为数字

            stmp = valueMap.get(key);
            if (stmp == null)
                break;
            n = stmp.indexOf(RACSTR);
            if (n > 0) {
                row = Integer.parseInt(stmp.substring(cCollStr.length(), n));
                break;
            }
        }
        return row;
    }

    // 取集合的列数
    public int GetCollectCol(String coll) {
        int col = -1;
        String tmps;
        int n;
        // Same search as GetCollectRow, but reads the column count after "#-"; "#*3#-2" gives 2.
        tmps = valueMap.get(coll);
        if (tmps != null && tmps.indexOf(cCollStr) == 0) { // 取集合首的参数
            n = tmps.indexOf(RACSTR);
            if (n > 0) {
                col = Integer.parseInt(tmps.substring(n + RACSTR.length()));
                return col;
            }
        }
        Iterator<String> iter = valueMap.keySet().iterator();
        String key, stmp;
        int j, k = 0;
        while (iter.hasNext()) { // 集合字段项的参数信息
            key = iter.next();
            n = key.indexOf(coll + "-");
            if (n != 0)
                continue;
            stmp = key.substring(coll.length() + 1);
            j = stmp.indexOf('-');
            if (j <= 0)
                continue;
            k = 0;
            while (k < j) {
                if (stmp.charAt(k) < '0' || stmp.charAt(k) > '9') {
                    break;
                }
                ++k;
            }
            if (k != j)
                continue; // 必须为数字
            k = j + 1;
            while (k < stmp.length()) {
                if (stmp.charAt(k) < '0' || stmp.charAt(k) > '9') {
                    break;
                }
                ++k;
            }
            if (k != stmp.length())
                continue; // 必须为数字

            stmp = valueMap.get(key);
            if (stmp == null)
                break;
            n = stmp.indexOf(RACSTR);
            if (n > 0) {
                col = Integer.parseInt(stmp.substring(n + RACSTR.length()));
                break;
            }
        }
        return col;
    }

    // 取Value中集合项中的数据名称，找不到时返回null
    // r,c 从0开始
    private String GetCollectItem(String CollName, int r, int c) {
        String key = null;
        Iterator<String> iter = valueMap.keySet().iterator();
        while (iter.hasNext()) {
            key = iter.next();
            int i = key.indexOf(CollName + "-");
            if (i != 0)
                continue;
            // Example: for cc, r=0, c=1 the key cc-b-0-1 matches, since "-0-1" ends the key and
            // the middle part "b" has no '-'.
            String tmps = "-" + r + "-" + c;
            int j = key.indexOf(tmps);
            // Each call scans the whole map, so rebuilding a collection costs one scan per cell.
            if (j <= 0 || CollName.length() >= j
                    || key.length() > j + tmps.length())
                continue;
            if (key.substring(CollName.length() + 1, j).indexOf('-') >= 0) {
                continue;
            }
            return key;
        }
        return null;
    }

    // 把valueMap中指定集合的各项值按行列依次追加到头串和值串中，子集合递归处理
    private Boolean CollectToString(String collName, int collR, int collN) {
        for (int r = 0; r < collR; r++)
            for (int c = 0; c < collN; c++) {
                String tmpStr = GetCollectItem(collName, r, c);

                if (tmpStr == null) {
                	Log.e(DEBUG_TAG, "没有找到集合对应的值。");
                    return false;
                }
                // The middle part is the column name, written to the header only on row 0, since
                // the header lists one row template.
                String tmpHead = tmpStr.substring(collName.length() + 1,
                        tmpStr.indexOf("-" + r + "-" + c)); // 取中间名称
                String tmpValue = valueMap.get(tmpStr);
                int n = tmpValue.indexOf(RACSTR);
                if (n < 0) {
                    if (r == 0) {
                        if (heads.length() > 0) {
                            heads += cSplitStr;
                        }
                        heads += tmpHead;
                    }
                    if (values.length() > 0) {
                        values += cSplitStr;
                    }
                    values += tmpValue;
                } else {
                    // A nested header "#*r#-c" is written back as "#*sub=c" in the header and
                    // "#*r" in the body, then its cells follow through recursion.
                    int newR = Integer.parseInt(tmpValue.substring(cCollStr.length(), n)); // 返回的行数
                    int newC = Integer.parseInt(tmpValue.substring(n + RACSTR.length())); // 返回的列数
                    if (newR <= 0 || newC <= 0) {
                    	Log.e(DEBUG_TAG, "没有找到集合标识的值。");
                        return false;
                    }
                    if (heads.length() > 0) {
                        heads += cSplitStr;
                    }
                    heads += cCollStr + tmpHead + "=" + newC;
                    if (values.length() > 0) {
                        values += cSplitStr;
                    }
                    values += cCollStr + newR;
                    if (!CollectToString(collName + "-" + tmpHead, newR, newC)) {
                        return false;
                    }
                }
            }

        // The closing "#*" attaches to the last column name and the last value, matching what
        // ParseCollectValue expects. Example: cc, 3 rows, 2 columns gives "#|a#|b#*" and
        // "#*3#|a0#|b0#|a1#|b1#|a2#|b2#*".
        heads += cCollStr;
        values += cCollStr;
        return true;
    }

    // 数值转换成字串，主要处理数值中存储是集合信息的转换。
    public String ValueToString() {
        String sname;
        int curRow;
        int curCol;

        // Both strings are rebuilt from scratch; GetValue(sname) below runs ParseValue, so
        // needParse must be false here or the half-built strings would be parsed over the map.
        if (needToStr) {
            values = "";
            heads = "";
        } else {
            return values;
        }
        for (int i = 0; i < firstRow.size(); ++i) {
            sname = firstRow.get(i);
            // A row count of 0 or less marks a plain field.
            curRow = GetCollectRow(sname);
            if (curRow <= 0) { // 普通行收字段
                if (heads.length() > 0) {
                    heads += cSplitStr;
                }
                heads += sname;
                if (values.length() > 0) {
                    values += cSplitStr;
                }
                values += GetValue(sname);
            } else {
                curCol = GetCollectCol(sname);

                if (heads.length() > 0) {
                    heads += cSplitStr;
                }
                heads += cCollStr + sname + "=" + curCol;

                if (values.length() > 0) {
                    values += cSplitStr;
                }
                values += cCollStr + curRow;

                // On a failed collection rebuild the strings stay partly built, and needToStr is
                // still cleared.
                if (!CollectToString(sname, curRow, curCol)) {
                    break;
                }
            }
        }
        needToStr = false;
        return values;
    }

    // 测试用，显示body中所有数据项和数据项内容
    public void ShowData() {
        String keyStr;
        ParseValue();
        // HashMap order, so entries are logged in no fixed order.
        Iterator<String> iter = valueMap.keySet().iterator();
        while (iter.hasNext()) {
            keyStr = iter.next();
            Log.d(DEBUG_TAG, keyStr +"="+ valueMap.get(keyStr));
        }
    }
    
    //显示所有的索引值及字段项
    public void ShowFirstRow(){
        ParseValue();
        Iterator<Integer> iter = firstRow.keySet().iterator();
        while (iter.hasNext()) {
            int key = iter.next();
            Log.d(DEBUG_TAG, key +"="+ firstRow.get(key));
        }
    }

    // 设置代表的交易码及报文头
    public void SetCode(String code, String head) {
        // Replaces heads directly; the parse flags are left as they are.
        mCode = code;
        heads = head;
    }

    // 获取事务的事务码
    public String GetCode() {
        return mCode;
    }

}
