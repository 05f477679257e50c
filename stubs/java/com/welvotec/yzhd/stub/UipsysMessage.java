/*
 * Stand-in for the back-end server "uipsys": its message framing. A request is split by the
 * request head of its code (fields joined by "#|", a collection as "#*rows#|cells...#*"), a reply
 * is written as HV_YDM#|HV_LSH#|HV_ERR#|HV_BWCD followed by the fields of the code's reply head,
 * HV_BWCD being the byte length of the whole reply in GB2312.
 */
package com.welvotec.yzhd.stub;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UipsysMessage {
	static final Charset GB2312 = Charset.forName("GB2312");
	static final String SPLIT = "#|";
	static final String COLL = "#*";

	/** 普通字段：名称 → 值 */
	final Map<String, String> mFields = new HashMap<String, String>();
	/** 集合：名称 → 行（列名 → 值） */
	final Map<String, List<Map<String, String>>> mColls = new LinkedHashMap<String, List<Map<String, String>>>();

	private UipsysMessage() {
	}

	/** 报文头的各项（去掉空项，"a#|#*C=2#|x#|y#*#|" → a, #*C=2, x, y#*） */
	static List<String> tokens(String head) {
		List<String> list = new ArrayList<String>();
		for (String t : head.split("#\\|")) {
			if (t.length() > 0) {
				list.add(t);
			}
		}
		return list;
	}

	private static String colName(String token) {
		return token.endsWith(COLL) ? token.substring(0, token.length() - COLL.length()) : token;
	}

	private static int colCount(String token) {
		return Integer.parseInt(token.substring(token.indexOf('=') + 1));
	}

	/**
	 * Splits the values of a request by its head, position by position. With whole=true it returns
	 * null when the values end before the head does (the request has not fully arrived); otherwise
	 * the missing fields are empty.
	 */
	static UipsysMessage parse(String head, String text, boolean whole) {
		List<String> h = tokens(head);
		String[] v = text.split("#\\|", -1);
		UipsysMessage m = new UipsysMessage();
		int j = 0;
		for (int i = 0; i < h.size(); i++) {
			String t = h.get(i);
			if (!t.startsWith(COLL)) {
				if (j >= v.length && whole) {
					return null;
				}
				m.mFields.put(t, j < v.length ? v[j] : "");
				j++;
				continue;
			}
			int cols = colCount(t);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			m.mColls.put(t.substring(COLL.length(), t.indexOf('=')), rows);
			if (j >= v.length) {
				if (whole) {
					return null;
				}
				i += cols;
				continue;
			}
			int n = Integer.parseInt(v[j++].substring(COLL.length()));
			if (j + n * cols > v.length) {
				if (whole) {
					return null;
				}
				n = (v.length - j) / cols;
			}
			for (int r = 0; r < n; r++) {
				Map<String, String> row = new HashMap<String, String>();
				for (int c = 0; c < cols; c++) {
					String cell = v[j++];
					// 只有最后一行的最后一个值带集合结束符
					if (r == n - 1 && c == cols - 1 && cell.endsWith(COLL)) {
						cell = cell.substring(0, cell.length() - COLL.length());
					}
					row.put(colName(h.get(i + 1 + c)), cell);
				}
				rows.add(row);
			}
			i += cols;
		}
		return m;
	}

	/**
	 * The rows of a request to store: the plain fields alone, or, when the request carries
	 * collections, one row per collection row with the plain fields added.
	 */
	List<Map<String, String>> records() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (List<Map<String, String>> rows : mColls.values()) {
			for (Map<String, String> row : rows) {
				Map<String, String> rec = new HashMap<String, String>(mFields);
				rec.putAll(row);
				list.add(rec);
			}
		}
		if (list.isEmpty()) {
			list.add(mFields);
		}
		return list;
	}

	/**
	 * The values of a reply head taken from rows (at least one): a plain field from the first row,
	 * a collection from every row, a name the row lacks as "".
	 */
	static String values(String head, List<Map<String, String>> rows) {
		List<String> h = tokens(head);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < h.size(); i++) {
			String t = h.get(i);
			// 按位置分隔：开头的空值也要留下分隔符
			if (i > 0) {
				sb.append(SPLIT);
			}
			if (!t.startsWith(COLL)) {
				sb.append(cell(rows.get(0), t));
				continue;
			}
			int cols = colCount(t);
			sb.append(COLL).append(rows.size());
			for (Map<String, String> row : rows) {
				for (int c = 1; c <= cols; c++) {
					sb.append(SPLIT).append(cell(row, colName(h.get(i + c))));
				}
			}
			sb.append(COLL);
			i += cols;
		}
		return sb.toString();
	}

	private static String cell(Map<String, String> row, String name) {
		String s = row.get(name);
		return s == null ? "" : s;
	}

	/** 整个应答报文（GB2312），HV_BWCD 为其总字节数 */
	static byte[] reply(String ydm, String lsh, String err, String head, String values) {
		String tail = tokens(head).isEmpty() ? "" : SPLIT + values;
		String pre = ydm + SPLIT + lsh + SPLIT + err + SPLIT;
		int len = (pre + "000000" + tail).getBytes(GB2312).length;
		return (pre + String.format("%06d", len) + tail).getBytes(GB2312);
	}
}
