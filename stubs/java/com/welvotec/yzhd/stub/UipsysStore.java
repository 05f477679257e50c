/*
 * Stand-in for the back-end server "uipsys": its data store. Every <name>.tsv file of the data
 * folder is a table (UTF-8, tab separated, lines starting with "#" are comments, the first other
 * line names the columns). Tables live in memory; rows that uploads append are kept there too.
 * Files <table>-<area>.tsv add their rows to the table <table> (routes-<area>.tsv to routes, and so
 * on: one file per area of the app, with the same columns as the table's own file).
 */
package com.welvotec.yzhd.stub;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UipsysStore {
	private final Map<String, List<String>> mColumns = new HashMap<String, List<String>>();
	private final Map<String, List<Map<String, String>>> mTables = new HashMap<String, List<Map<String, String>>>();

	UipsysStore(File dataDir) throws IOException {
		for (File f : dataDir.listFiles()) {
			if (!f.getName().endsWith(".tsv")) {
				continue;
			}
			String name = f.getName().substring(0, f.getName().length() - 4);
			if (name.indexOf('-') > 0) {
				name = name.substring(0, name.indexOf('-'));
			}
			List<String> columns = null;
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String line : Files.readAllLines(f.toPath(), Charset.forName("UTF-8"))) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] cells = line.split("\t", -1);
				if (columns == null) {
					columns = Arrays.asList(cells);
					continue;
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.size(); i++) {
					row.put(columns.get(i), i < cells.length ? cells[i] : "");
				}
				rows.add(row);
			}
			if (!mColumns.containsKey(name)) {
				mColumns.put(name, columns);
			}
			if (mTables.containsKey(name)) {
				mTables.get(name).addAll(rows);
			} else {
				mTables.put(name, rows);
			}
		}
	}

	/** 表的全部行（未知的表为空表） */
	List<Map<String, String>> rows(String table) {
		List<Map<String, String>> rows = mTables.get(table);
		return rows == null ? new ArrayList<Map<String, String>>() : rows;
	}

	/**
	 * The rows of a table that a request selects. fields lists conditions separated by ",":
	 * "COL" (column COL equals request field COL), "COL=FIELD", or COL with >, <, >=, <= and a
	 * field (numbers by value, other text in text order), "COL^FIELD" (the cell starts with the
	 * field) or "COL~FIELD" (the cell contains it); a trailing "?" drops the condition when the
	 * request field is empty; "COL*FIELD" selects nothing, the row answers its number COL times the
	 * request's FIELD. Dates of different shapes (yyyyMMdd, yyyy.MM.dd, yyyy-MM-dd, with or
	 * without a time) are ordered by the digits both have, so a time of a day falls on that day.
	 * A cell "*" satisfies any condition and answers the request's value for it (the row comes
	 * back as a copy). No conditions select every row.
	 */
	List<Map<String, String>> select(String table, String fields, Map<String, String> request) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(table)) {
			Map<String, String> out = match(row, fields, request);
			if (out != null) {
				found.add(out);
			}
		}
		return found;
	}

	/**
	 * Sets columns of the rows that the conditions select (as select; a "*" cell is overwritten):
	 * sets is "COL=FIELD" items separated by ",", each COL taking the request's FIELD ("COL=FIELD?"
	 * keeps the cell when the field is empty). Answers the changed rows.
	 */
	List<Map<String, String>> update(String table, String fields, String sets, Map<String, String> request) {
		List<Map<String, String>> changed = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(table)) {
			if (match(row, fields, request) != null) {
				for (String item : sets.split(",")) {
					int p = item.indexOf('=');
					String f = item.substring(p + 1).trim();
					String v = request.get(f.replace("?", ""));
					if (!f.endsWith("?") || (v != null && v.length() > 0)) {
						row.put(item.substring(0, p).trim(), v == null ? "" : v);
					}
				}
				changed.add(row);
			}
		}
		return changed;
	}

	/** Removes the rows that the conditions select (as select) and answers them. */
	List<Map<String, String>> delete(String table, String fields, Map<String, String> request) {
		List<Map<String, String>> removed = new ArrayList<Map<String, String>>();
		for (java.util.Iterator<Map<String, String>> it = rows(table).iterator(); it.hasNext(); ) {
			Map<String, String> row = it.next();
			if (match(row, fields, request) != null) {
				removed.add(row);
				it.remove();
			}
		}
		return removed;
	}

	/** The row as a request selects it (a copy where "*" cells answer its values), null if not. */
	private static Map<String, String> match(Map<String, String> row, String fields, Map<String, String> request) {
		Map<String, String> out = row;
		for (String item : fields.split(",")) {
			item = item.trim();
			if (item.length() == 0) {
				continue;
			}
			boolean optional = item.endsWith("?");
			if (optional) {
				item = item.substring(0, item.length() - 1);
			}
			int p = 0;
			while (p < item.length() && "<>=^~*".indexOf(item.charAt(p)) < 0) {
				p++;
			}
			int q = p;
			while (q < item.length() && "<>=^~*".indexOf(item.charAt(q)) >= 0) {
				q++;
			}
			String col = item.substring(0, p).trim();
			String op = p < item.length() ? item.substring(p, q) : "=";
			String want = request.get(p < item.length() ? item.substring(q).trim() : col);
			if (want == null) {
				want = "";
			}
			String cell = row.get(col) == null ? "" : row.get(col);
			if (optional && want.length() == 0) {
				continue;
			}
			// COL*FIELD 不是条件：答出的数为该格乘以请求的字段（如单件资费乘以件数）
			if (op.equals("*")) {
				if (isNumber(cell) && isNumber(want)) {
					if (out == row) {
						out = new LinkedHashMap<String, String>(row);
					}
					out.put(col, new BigDecimal(cell).multiply(new BigDecimal(want)).toPlainString());
				}
				continue;
			}
			if (cell.equals("*")) {
				if (out == row) {
					out = new LinkedHashMap<String, String>(row);
				}
				out.put(col, want);
				continue;
			}
			// 日期（yyyyMMdd、yyyy.MM.dd、yyyy-MM-dd，可带时刻）只比两边都有的数字：某日的时刻落在该日
			if (op.matches("[<>]=?") && isDate(cell) && isDate(want)) {
				int n = Math.min(cell.replaceAll("[^0-9]", "").length(), want.replaceAll("[^0-9]", "").length());
				cell = cell.replaceAll("[^0-9]", "").substring(0, n);
				want = want.replaceAll("[^0-9]", "").substring(0, n);
			}
			// 大小比较：两边都是数时按数值（"1200" > "20"），否则按文本
			int cmp = isNumber(cell) && isNumber(want) && !op.equals("=") ? new BigDecimal(cell).compareTo(new BigDecimal(want))
					: cell.compareTo(want);
			if (!((op.equals("=") && cmp == 0) || (op.equals(">") && cmp > 0) || (op.equals("<") && cmp < 0)
					|| (op.equals(">=") && cmp >= 0) || (op.equals("<=") && cmp <= 0)
					|| (op.equals("^") && cell.startsWith(want)) || (op.equals("~") && cell.contains(want)))) {
				return null;
			}
		}
		return out;
	}

	private static boolean isNumber(String s) {
		return s.matches("-?[0-9]+(\\.[0-9]+)?");
	}

	private static boolean isDate(String s) {
		return s.matches("[0-9]{4}[-.]?[0-9]{2}[-.]?[0-9]{2}[ 0-9:]*");
	}

	/** 加一行到表中（没有这张表时新建） */
	void add(String table, Map<String, String> row) {
		if (!mTables.containsKey(table)) {
			mTables.put(table, new ArrayList<Map<String, String>>());
			mColumns.put(table, new ArrayList<String>(row.keySet()));
		}
		mTables.get(table).add(row);
	}

	/**
	 * Appends records to a table: each column takes the record's field of the same name, or the
	 * field that fields maps to it ("COL=FIELD", separated by ","); "" when the record lacks it.
	 * "COL=#" puts the number of records of this request in COL, "COL=<digits>" that number.
	 * "COL=+" numbers the new row: the table's last COL plus one (1 in an empty table). Records
	 * that give the same row (details of a collection whose columns the table lacks) add it once.
	 */
	List<Map<String, String>> append(String table, String fields, List<Map<String, String>> records) {
		Map<String, String> from = new HashMap<String, String>();
		for (String item : fields.split(",")) {
			int p = item.indexOf('=');
			if (p > 0) {
				from.put(item.substring(0, p).trim(), item.substring(p + 1).trim());
			}
		}
		List<Map<String, String>> added = new ArrayList<Map<String, String>>();
		for (Map<String, String> rec : records) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (String col : mColumns.get(table)) {
				String f = from.containsKey(col) ? from.get(col) : col;
				String v = f.equals("#") ? String.valueOf(records.size()) : f.equals("+") ? next(table, col)
						: f.matches("[0-9]+") ? f : rec.get(f);
				row.put(col, v == null ? "" : v);
			}
			// 集合的明细行不在表的列中时，同一请求的相同行只存一次
			if (!added.contains(row)) {
				mTables.get(table).add(row);
				added.add(row);
			}
		}
		return added;
	}

	/** 序号列：表中最后一行该列的数加一，表空时为 1 */
	private String next(String table, String col) {
		List<Map<String, String>> rows = rows(table);
		return rows.isEmpty() ? "1" : String.valueOf(Long.parseLong(rows.get(rows.size() - 1).get(col)) + 1);
	}
}
