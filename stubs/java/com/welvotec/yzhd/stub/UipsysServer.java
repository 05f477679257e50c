/*
 * Stand-in for the back-end server "uipsys" that the app reaches through UipsysClient: the real
 * server is not part of this project. It listens on loopback, takes one GB2312 request per
 * connection, splits it by the request head of its code and answers in the reply framing that
 * UipsysClient parses. Heads, users and every answer come from the plain text tables of its data
 * folder (stubs/data/uipsys): routes.tsv says per transaction code what it does and with which
 * table, so a new code needs only data. The client's raw file transfers (501007 download of
 * files/<path><name> of the data folder, 501005 upload, recorded in the table files) have their
 * own framing. A route with err_code 0000 answers "no rows" with 0000 and err_msg as the first
 * reply value (the end of the paged statistics downloads); action raw answers the bytes of the
 * file files/<V_NAME> that the selected row names, unframed (the update package of 501002).
 * A query of table "T|T2" with fields "F|F2" answers each row of T that F selects together with
 * the columns it lacks of the first row of T2 that F2 selects (no such row: not answered).
 * Run alone: UipsysServer <port> <data folder>.
 */
package com.welvotec.yzhd.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UipsysServer {
	/** 等待请求首个字节的时间（毫秒）；客户端报文组装失败时会发出空请求 */
	private static final int FIRST_WAIT = 1000;
	/** 报文按报文头尚未收全时，等待后续字节的时间（毫秒） */
	private static final int IDLE_WAIT = 200;
	/** heads.tsv 里时间的格式 */
	private static final String HEAD_TIME = "yyyyMMdd HHmmss";

	private final UipsysStore mStore;
	private final File mDataDir;
	private ServerSocket mServerSocket;

	private UipsysServer(File dataDir) throws IOException {
		mStore = new UipsysStore(dataDir);
		mDataDir = dataDir;
	}

	public static void main(String[] args) throws IOException {
		UipsysServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("uipsys stand-in on 127.0.0.1:" + server.getPort() + ", data " + args[1]);
	}

	/** Starts the server on a loopback port (0 = a free one) with the tables of dataDir. */
	public static UipsysServer start(int port, File dataDir) throws IOException {
		final UipsysServer server = new UipsysServer(dataDir);
		server.mServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread("uipsys-accept") {
			@Override
			public void run() {
				server.acceptLoop();
			}
		}.start();
		return server;
	}

	public int getPort() {
		return mServerSocket.getLocalPort();
	}

	public void stop() throws IOException {
		mServerSocket.close();
	}

	/** A table's rows as they stand, uploads included (copies). */
	public synchronized List<Map<String, String>> rows(String table) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : mStore.rows(table)) {
			list.add(new HashMap<String, String>(row));
		}
		return list;
	}

	/**
	 * Sets the value that the default item (a V_ITEM of defconf) has in the defaults that 610204
	 * hands out, e.g. YJZQPOST to the port of a test's self-pickup stand-in.
	 */
	public synchronized void setDefault(String item, String value) {
		for (Map<String, String> row : mStore.rows("defconf")) {
			if (row.get("V_ITEM").equals(item)) {
				row.put("V_VALUE", value);
			}
		}
	}

	/** Adds a row to a table, as if the back end had it from the start (e.g. a newly published version). */
	public synchronized void addRow(String table, Map<String, String> row) {
		mStore.rows(table).add(new java.util.LinkedHashMap<String, String>(row));
	}

	private void acceptLoop() {
		while (!mServerSocket.isClosed()) {
			try {
				final Socket socket = mServerSocket.accept();
				new Thread("uipsys-conn") {
					@Override
					public void run() {
						serve(socket);
					}
				}.start();
			} catch (IOException e) {
				// 服务关闭
			}
		}
	}

	private void serve(Socket socket) {
		try {
			String request = readRequest(socket);
			if (request.startsWith("501005#|") || request.startsWith("501007#|")) {
				transfer(socket, request);
				return;
			}
			byte[] reply;
			try {
				reply = answer(request);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = UipsysMessage.reply("0001", "", "报文格式错误:" + e, "", "");
			}
			// 应答一次写出，写完即关闭连接
			socket.getOutputStream().write(reply);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * UipsysClient.getFile / sendFile: "code#|0022#|#|#|#|length#|fields...", then "0000#|0" (7
	 * bytes) and the file's bytes (501007: path, name, size; 501005: name, module, remark, user,
	 * office, province, employee, longitude, latitude, segment, size, the bytes come from the
	 * client), then "0000#|#|". A missing file answers "0001#|#|".
	 */
	private void transfer(Socket socket, String request) throws IOException {
		String[] f = request.split("#\\|", -1);
		OutputStream out = socket.getOutputStream();
		if (f[0].equals("501007")) {
			File file = new File(new File(mDataDir, "files"), f[6] + File.separator + f[7]);
			if (!file.isFile()) {
				System.out.println("uipsys 501007: no file " + file);
				out.write("0001#|#|".getBytes(UipsysMessage.GB2312));
				return;
			}
			out.write("0000#|0".getBytes(UipsysMessage.GB2312));
			out.write(Files.readAllBytes(file.toPath()));
			System.out.println("uipsys 501007: " + file.getName() + " sent");
		} else {
			out.write("0000#|0".getBytes(UipsysMessage.GB2312));
			out.flush();
			int size = Integer.parseInt(f[16]);
			InputStream in = socket.getInputStream();
			socket.setSoTimeout(30000);
			int got = 0;
			byte[] b = new byte[4096];
			for (int n; got < size && (n = in.read(b, 0, Math.min(b.length, size - got))) > 0; ) {
				got += n;
			}
			String[] cols = {"V_WJMC", "V_MKDM", "V_BZ", "V_YGH", "V_JGBH", "V_SFDM", "V_YGBH", "N_GPSJD", "N_GPSWD",
					"N_TDD", "N_WJDX"};
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < cols.length; i++) {
				row.put(cols[i], f[6 + i]);
			}
			row.put("N_JSDX", String.valueOf(got));
			synchronized (this) {
				mStore.add("files", row);
			}
			System.out.println("uipsys 501005: " + f[6] + " " + got + " bytes");
		}
		out.write("0000#|#|".getBytes(UipsysMessage.GB2312));
		out.flush();
	}

	/**
	 * The client writes its request at once with neither terminator nor usable length: the request
	 * is complete once its values fill the request head of its code, or when no more bytes come.
	 */
	private String readRequest(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		socket.setSoTimeout(FIRST_WAIT);
		while (true) {
			int n;
			try {
				n = in.read(b);
			} catch (SocketTimeoutException e) {
				break;
			}
			if (n < 0) {
				break;
			}
			buf.write(b, 0, n);
			if (isWhole(new String(buf.toByteArray(), UipsysMessage.GB2312))) {
				break;
			}
			socket.setSoTimeout(IDLE_WAIT);
		}
		return new String(buf.toByteArray(), UipsysMessage.GB2312);
	}

	private synchronized boolean isWhole(String text) {
		try {
			return UipsysMessage.parse(requestHead(text), text, true) != null;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private String requestHead(String text) {
		return head("1000002") + UipsysMessage.SPLIT + head("1" + text.split("#\\|", -1)[0]);
	}

	/** 报文头（heads.tsv 中有效的行），没有时为空串 */
	private String head(String jkxh) {
		for (Map<String, String> row : mStore.rows("heads")) {
			if (row.get("V_JKXH").equals(jkxh) && row.get("C_YXBZ").equals("1")) {
				return row.get("V_HEAD");
			}
		}
		return "";
	}

	private synchronized byte[] answer(String text) {
		if (text.length() == 0) {
			return UipsysMessage.reply("0001", "", "空请求", "", "");
		}
		String code = text.split("#\\|", -1)[0];
		UipsysMessage req = UipsysMessage.parse(requestHead(text), text, false);
		String lsh = req.mFields.get("HV_LSH") == null ? "" : req.mFields.get("HV_LSH");
		String outHead = head("2" + code);
		List<Map<String, String>> routes = mStore.select("routes", "code", Collections.singletonMap("code", code));
		if (routes.isEmpty()) {
			System.out.println("uipsys " + code + ": no route");
			// 代码不放在末尾：sendData0 在整个应答里找 "0000#|"
			return UipsysMessage.reply("0001", lsh, "交易" + code + "未开通", "", "");
		}
		Map<String, String> route = routes.get(0);
		String action = route.get("action");
		String table = route.get("table");
		String fields = route.get("fields");
		List<Map<String, String>> rows;
		String err = route.get("err_msg").length() > 0 ? route.get("err_msg") : "无数据";
		if (action.equals("time")) {
			rows = new ArrayList<Map<String, String>>();
			String gsfs = req.mFields.get("V_GSFS");
			// 首次启动时客户端可能还没有 1610205 报文头，格式未送达
			String pattern = gsfs == null || gsfs.length() == 0 ? "yyyyMMddHHmmss" : javaPattern(gsfs);
			rows.add(Collections.singletonMap("V_CURTIME", new SimpleDateFormat(pattern).format(new Date())));
		} else if (action.equals("heads")) {
			rows = heads(req.mFields);
		} else if (action.equals("login")) {
			rows = mStore.select(table, "V_YHM", req.mFields);
			if (rows.isEmpty()) {
				err = "用户名错误";
			} else if (!rows.get(0).get("V_MM").equals(req.mFields.get("V_MM"))) {
				rows.clear();
				err = "密码错误";
			} else {
				rows = functions(rows.get(0));
			}
		} else if (action.equals("append")) {
			rows = mStore.append(table, fields, req.records());
		} else if (action.equals("upload")) {
			// "存表|答表"：记录存入前一张表，应答为每条记录在后一张表中查到的行
			String[] t = table.split("\\|", -1);
			String[] f = (fields + "|").split("\\|", -1);
			mStore.append(t[0], f[0], req.records());
			rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> rec : req.records()) {
				rows.addAll(mStore.select(t[1], f[1], rec));
			}
		} else if (action.equals("update") || action.equals("delete")) {
			// update: fields "条件|列=字段,..."，选中的行改列值；delete: 删除选中的行；应答为这些行
			String[] f = (fields + "|").split("\\|", -1);
			rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> rec : req.records()) {
				rows.addAll(action.equals("update") ? mStore.update(table, f[0], f[1], rec) : mStore.delete(table, f[0], rec));
			}
		} else if (action.equals("raw")) {
			rows = mStore.select(table, fields, req.mFields);
			if (!rows.isEmpty()) {
				System.out.println("uipsys " + code + ": file " + rows.get(0).get("V_NAME"));
				return readFile(new File(new File(mDataDir, "files"), rows.get(0).get("V_NAME")));
			}
		} else {
			// 请求带集合时按集合的每一行分别查询（如上传的待办逐条取状态），同一行只答一次
			String[] t = (table + "|").split("\\|", -1);
			String[] f = (fields + "|").split("\\|", -1);
			rows = new ArrayList<Map<String, String>>();
			Map<Map<String, String>, Boolean> seen = new IdentityHashMap<Map<String, String>, Boolean>();
			for (Map<String, String> rec : req.records()) {
				for (Map<String, String> row : mStore.select(t[0], f[0], rec)) {
					if (t[1].length() > 0) {
						// "表|另表"：每行添上另表中后一组字段选中的首行里它没有的列，另表无行时不答
						List<Map<String, String>> with = mStore.select(t[1], f[1], rec);
						if (!with.isEmpty()) {
							Map<String, String> joined = new LinkedHashMap<String, String>(with.get(0));
							joined.putAll(row);
							rows.add(joined);
						}
					} else if (seen.put(row, Boolean.TRUE) == null) {
						rows.add(row);
					}
				}
			}
		}
		if (rows.isEmpty()) {
			String ydm = route.get("err_code").length() > 0 ? route.get("err_code") : "0001";
			System.out.println("uipsys " + code + ": " + ydm + " " + err);
			if (!ydm.equals("0000")) {
				return UipsysMessage.reply(ydm, lsh, err, "", "");
			}
			// 0000 且首个应答值为 err_msg（一行，其余为空）
			List<String> names = UipsysMessage.tokens(outHead);
			String first = names.get(0).startsWith(UipsysMessage.COLL) ? names.get(1) : names.get(0);
			rows.add(Collections.singletonMap(first, err));
			return UipsysMessage.reply("0000", lsh, "", outHead, UipsysMessage.values(outHead, rows));
		}
		System.out.println("uipsys " + code + ": 0000 (" + rows.size() + ")");
		return UipsysMessage.reply("0000", lsh, "", outHead, UipsysMessage.values(outHead, rows));
	}

	private static byte[] readFile(File file) {
		try {
			return java.nio.file.Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 登录用户的功能：每个功能号（N_FID 列以逗号分隔）一行 */
	private List<Map<String, String>> functions(Map<String, String> user) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String fid : user.get("N_FID").split(",", -1)) {
			Map<String, String> row = new HashMap<String, String>(user);
			row.put("N_FID", fid.trim());
			rows.add(row);
		}
		return rows;
	}

	/**
	 * 610202: the heads changed after V_TIME (both in the request's V_FORMAT). With N_START -1 one
	 * row whose first cell is their number, else rows N_START up to N_END of them, each head with
	 * "#|" written as "@@" and "#*" as "$$".
	 */
	private List<Map<String, String>> heads(Map<String, String> req) {
		SimpleDateFormat format = new SimpleDateFormat(javaPattern(req.get("V_FORMAT")));
		Date since = req.get("V_TIME").length() == 0 ? new Date(0) : parse(format, req.get("V_TIME"));
		List<Map<String, String>> changed = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : mStore.rows("heads")) {
			Date gxsj = parse(new SimpleDateFormat(HEAD_TIME), row.get("D_GXSJ"));
			if (gxsj.after(since)) {
				Map<String, String> out = new HashMap<String, String>(row);
				out.put("V_HEAD", row.get("V_HEAD").replace("#|", "@@").replace("#*", "$$"));
				out.put("D_GXSJ", format.format(gxsj));
				changed.add(out);
			}
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (req.get("N_START").equals("-1")) {
			rows.add(Collections.singletonMap("V_JKXH", String.valueOf(changed.size())));
			return rows;
		}
		int end = req.get("N_END").length() == 0 ? changed.size() : Integer.parseInt(req.get("N_END"));
		for (int i = Integer.parseInt(req.get("N_START")); i < Math.min(end, changed.size()); i++) {
			rows.add(changed.get(i));
		}
		return rows;
	}

	private static Date parse(SimpleDateFormat format, String time) {
		try {
			return format.parse(time);
		} catch (ParseException e) {
			throw new IllegalArgumentException(time, e);
		}
	}

	/** Oracle 日期格式（不分大小写，如 yyyymmdd hh24miss、yyyyMMddHH24miss）转 SimpleDateFormat 格式 */
	private static String javaPattern(String oracle) {
		String[][] map = {{"YYYY", "yyyy"}, {"HH24", "HH"}, {"MM", "MM"}, {"DD", "dd"}, {"MI", "mm"}, {"HH", "hh"},
				{"SS", "ss"}};
		String up = oracle.toUpperCase();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		next:
		while (i < up.length()) {
			for (String[] m : map) {
				if (up.startsWith(m[0], i)) {
					sb.append(m[1]);
					i += m[0].length();
					continue next;
				}
			}
			char c = oracle.charAt(i++);
			sb.append(Character.isLetter(c) ? "'" + c + "'" : String.valueOf(c));
		}
		return sb.toString();
	}
}
