/*
 * Stand-in for the HTTP server of the self-pickup points that the self-pickup screens reach
 * through utils/HttpSend (host YJZQIP, port YJZQPOST): the real server is not part of this
 * project. It serves postreceive.do?method=...&msh=...&msb=... in HttpSend's framing: msh is the
 * 16-character key and the MD5 (upper-case hex) of msb, msb the request's JSON object encrypted as
 * utils/EncodeUtil does (AES/ECB/PKCS5Padding with the key, URL-safe Base64 without padding). The
 * reply is the key, the MD5 of the encrypted body, the body's length (4 digits), a flag ("1" done,
 * "0" refused), the encrypted message, then the encrypted body (a JSON array of records).
 * Each method answers from the tables of its data folder (stubs/data/yjzq), chosen by the
 * request's fields; registrations, pickups and returns change them in memory.
 * Run alone: YjzqServer <port> <data folder>.
 */
package com.welvotec.yzhd.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class YjzqServer {
	private final UipsysStore mStore;
	private final Random mRandom = new Random();
	private HttpServer mHttp;

	/** A request the data refuses: the reply carries flag "0" and this message. */
	private static class Refusal extends RuntimeException {
		Refusal(String message) {
			super(message);
		}
	}

	private YjzqServer(File dataDir) throws IOException {
		mStore = new UipsysStore(dataDir);
	}

	public static void main(String[] args) throws IOException {
		YjzqServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("self-pickup stand-in on 127.0.0.1:" + server.getPort() + ", data " + args[1]);
	}

	/** Starts the server on a loopback port (0 = a free one) with the tables of dataDir. */
	public static YjzqServer start(int port, File dataDir) throws IOException {
		final YjzqServer server = new YjzqServer(dataDir);
		server.mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.mHttp.createContext("/postreceive.do", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.serve(exchange);
			}
		});
		server.mHttp.start();
		return server;
	}

	public int getPort() {
		return mHttp.getAddress().getPort();
	}

	public void stop() {
		mHttp.stop(0);
	}

	/** A table's rows as they stand, changes included (copies). */
	public synchronized List<Map<String, String>> rows(String table) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : mStore.rows(table)) {
			list.add(new HashMap<String, String>(row));
		}
		return list;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String reply;
		try {
			Map<String, String> query = new HashMap<String, String>();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				int p = pair.indexOf('=');
				query.put(pair.substring(0, p), URLDecoder.decode(pair.substring(p + 1), "UTF-8"));
			}
			String msh = query.get("msh");
			String msb = query.get("msb");
			String key = msh.substring(0, 16);
			if (!md5(msb).equals(msh.substring(16))) {
				reply = frame(key, "0", "报文校验错误", new ArrayList<Map<String, Object>>());
			} else {
				Map<String, String> request = parseObject(crypt(Cipher.DECRYPT_MODE, msb, key));
				try {
					reply = frame(key, "1", "", answer(query.get("method"), request));
					System.out.println("yjzq " + query.get("method") + ": done");
				} catch (Refusal e) {
					System.out.println("yjzq " + query.get("method") + ": " + e.getMessage());
					reply = frame(key, "0", e.getMessage(), new ArrayList<Map<String, Object>>());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** key, MD5 of the encrypted body, its length, flag, encrypted message, encrypted body */
	private static String frame(String key, String flag, String message, List<Map<String, Object>> records) throws Exception {
		String body = crypt(Cipher.ENCRYPT_MODE, json(records), key);
		return key + md5(body) + String.format("%04d", body.length()) + flag + crypt(Cipher.ENCRYPT_MODE, message, key) + body;
	}

	private synchronized List<Map<String, Object>> answer(String method, Map<String, String> req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if ("queryPostList".equals(method)) {
			// 来件登记：按号码查发件方预报的邮件，每个来源一条
			for (Map<String, String> a : mStore.rows("advice")) {
				if (a.get("JGBH").equals(req.get("V_JGBH")) && a.get("YJHM").equals(req.get("V_YJHM"))) {
					out.add(record("V_YJHM", a.get("YJHM"), "N_YJLY", a.get("YJLY")));
				}
			}
			if (out.isEmpty()) {
				throw new Refusal("邮件号码不存在");
			}
		} else if ("updateRecordPost".equals(method)) {
			// 预报的邮件到达自提点：登记为待取邮件，回收件人
			Map<String, String> advice = null;
			for (Map<String, String> a : mStore.rows("advice")) {
				if (a.get("JGBH").equals(req.get("JGBH")) && a.get("YJHM").equals(req.get("YJHM")) && a.get("YJLY").equals(req.get("YJLY"))) {
					advice = a;
				}
			}
			if (advice == null) {
				throw new Refusal("邮件号码不存在");
			}
			addPost(req.get("JGBH"), req.get("YJHM"), advice.get("SJRXM"), advice.get("SJRDH"), advice.get("SJRDZ"), advice.get("ZJHM"), advice.get("YJLY"), today);
			out.add(record("SJRXM", advice.get("SJRXM"), "SJHM", advice.get("SJRDH")));
		} else if ("enterPost".equals(method)) {
			// 没有预报的邮件：按录入的收件人登记
			addPost(req.get("JGBH"), req.get("YJHM"), req.get("SJRXM"), req.get("SJRDH"), req.get("SJRDZ"), "", "", today);
		} else if ("modifyPost".equals(method)) {
			Map<String, String> post = waiting(req.get("JGBH"), req.get("YJHM"));
			if (post == null) {
				throw new Refusal("邮件号码不存在");
			}
			post.put("SJRXM", req.get("SJRXM"));
			post.put("SJRDH", req.get("SJHM"));
		} else if ("getPostInfo".equals(method)) {
			// 点上的邮件：签收标志(ZT)与 C_QSBZ 相同，号码、电话、姓名、地址给了的都要相符
			for (Map<String, String> p : mStore.rows("posts")) {
				if (p.get("JGBH").equals(req.get("V_JGBH")) && p.get("ZT").equals(req.get("C_QSBZ")) && fits(p.get("YJHM"), req.get("V_YJHM"))
						&& fits(p.get("SJRDH"), req.get("V_SJRDH")) && fits(p.get("SJRXM"), req.get("V_SJRXM")) && fits(p.get("SJRDZ"), req.get("V_SJRDZ"))) {
					out.add(record("V_YJHM", p.get("YJHM"), "V_SJRXM", p.get("SJRXM"), "V_SJRDH", p.get("SJRDH")));
				}
			}
			if (out.isEmpty()) {
				throw new Refusal("没有待取的邮件");
			}
		} else if ("getPost".equals(method)) {
			// 取件：QJLX 1 凭取件密码，2 凭收件人证件号码
			Map<String, String> post = waiting(null, req.get("YJHM"));
			if (post == null) {
				throw new Refusal("邮件号码不存在或状态有误");
			}
			if (req.get("QJLX").equals("1") && !post.get("MM").equals(req.get("MM"))) {
				throw new Refusal("取件密码错误");
			}
			if (req.get("QJLX").equals("2") && (post.get("ZJHM").length() == 0 || !post.get("ZJHM").equals(req.get("ZJHM")))) {
				throw new Refusal("证件号码错误");
			}
			post.put("ZT", "1");
			post.put("QSLX", req.get("QSLX"));
			post.put("DLRXM", req.get("DLRXM"));
			post.put("QSRQ", today);
		} else if ("backPost".equals(method)) {
			// 退件交接：揽收员凭工号、密码把待取邮件取回
			boolean courier = false;
			for (Map<String, String> c : mStore.rows("couriers")) {
				courier |= c.get("LSRGH").equals(req.get("LSRGH")) && c.get("LSRMM").equals(req.get("LSRMM")) && c.get("SFDM").equals(req.get("SFDM"));
			}
			if (!courier) {
				throw new Refusal("揽收员工号或密码错误");
			}
			Map<String, String> post = waiting(null, req.get("YJHM"));
			if (post == null) {
				throw new Refusal("邮件号码不存在或状态有误");
			}
			post.put("ZT", "2");
			post.put("THYY", req.get("THYY"));
			post.put("QTYY", req.get("QTYY"));
			post.put("LSRGH", req.get("LSRGH"));
			post.put("THRQ", today);
		} else if ("statistics".equals(method) || "statisticsDetail".equals(method)) {
			// 到件日期在 JKRQ_B..JKRQ_E 的邮件：来件、已取、退回、留存
			if (req.get("JKRQ_B").compareTo(req.get("JKRQ_E")) > 0) {
				throw new Refusal("起始日期不能大于终止日期");
			}
			String[] zt = {null, "1", "2", "0"};
			int[] counts = new int[4];
			for (Map<String, String> p : mStore.rows("posts")) {
				if (p.get("JGBH").equals(req.get("JGBH")) && p.get("JKRQ").compareTo(req.get("JKRQ_B")) >= 0 && p.get("JKRQ").compareTo(req.get("JKRQ_E")) <= 0) {
					for (int i = 0; i < 4; i++) {
						if (zt[i] == null || zt[i].equals(p.get("ZT"))) {
							counts[i]++;
							if (String.valueOf(i + 1).equals(req.get("YJTJBZ"))) {
								out.add(record("YJHM", p.get("YJHM"), "SJRXM", p.get("SJRXM"), "SJHM", p.get("SJRDH")));
							}
						}
					}
				}
			}
			if (method.equals("statistics")) {
				out.add(record("JKSL", counts[0], "QSSL", counts[1], "THSL", counts[2], "LCSL", counts[3]));
			} else if (out.isEmpty()) {
				throw new Refusal("无数据");
			}
		} else if ("queryHistory".equals(method)) {
			for (Map<String, String> p : mStore.rows("posts")) {
				if (p.get("JGBH").equals(req.get("JGBH")) && fits(p.get("YJHM"), req.get("YJHM")) && fits(p.get("SJRDH"), req.get("SJHM"))) {
					String state = p.get("ZT").equals("0") ? "待取" : p.get("ZT").equals("1") ? "已取件 " + p.get("QSRQ")
							+ (p.get("DLRXM").length() > 0 ? " 代领人:" + p.get("DLRXM") : "") : "已退回 " + p.get("THRQ");
					out.add(record("POSTINFO", "邮件号码:" + p.get("YJHM") + "\n收件人:" + p.get("SJRXM") + " " + p.get("SJRDH")
							+ "\n到件日期:" + p.get("JKRQ") + "\n状态:" + state));
				}
			}
			if (out.isEmpty()) {
				throw new Refusal("无历史邮件");
			}
		} else {
			throw new Refusal("未知的方法:" + method);
		}
		return out;
	}

	/** A new waiting post with a pickup password of six digits; one number is registered once. */
	private void addPost(String jgbh, String yjhm, String sjrxm, String sjrdh, String sjrdz, String zjhm, String yjly, String today) {
		for (Map<String, String> p : mStore.rows("posts")) {
			if (p.get("YJHM").equals(yjhm) && !p.get("ZT").equals("2")) {
				throw new Refusal("邮件已登记");
			}
		}
		Map<String, String> post = new LinkedHashMap<String, String>();
		for (String col : mStore.rows("posts").get(0).keySet()) {
			post.put(col, "");
		}
		post.put("JGBH", jgbh);
		post.put("YJHM", yjhm);
		post.put("SJRXM", sjrxm);
		post.put("SJRDH", sjrdh);
		post.put("SJRDZ", sjrdz);
		post.put("ZJHM", zjhm);
		post.put("YJLY", yjly);
		post.put("JKRQ", today);
		post.put("ZT", "0");
		post.put("MM", String.format("%06d", mRandom.nextInt(1000000)));
		mStore.rows("posts").add(post);
	}

	/** The post of the number still waiting (at the point jgbh, any point when null). */
	private Map<String, String> waiting(String jgbh, String yjhm) {
		for (Map<String, String> p : mStore.rows("posts")) {
			if ((jgbh == null || p.get("JGBH").equals(jgbh)) && p.get("YJHM").equals(yjhm) && p.get("ZT").equals("0")) {
				return p;
			}
		}
		return null;
	}

	/** An empty or missing request field fits any value. */
	private static boolean fits(String value, String wanted) {
		return wanted == null || wanted.length() == 0 || value.equals(wanted);
	}

	private static Map<String, Object> record(Object... pairs) {
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			record.put((String) pairs[i], pairs[i + 1]);
		}
		return record;
	}

	private static String crypt(int mode, String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
		}
		return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text)), "UTF-8");
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** The records as a JSON array: numbers as they are, everything else as strings. */
	private static String json(List<Map<String, Object>> records) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, Object> record : records) {
			sb.append(sb.length() > 1 ? ",{" : "{");
			String sep = "";
			for (Map.Entry<String, Object> e : record.entrySet()) {
				sb.append(sep).append(quote(e.getKey())).append(':');
				sb.append(e.getValue() instanceof Number ? e.getValue().toString() : quote(String.valueOf(e.getValue())));
				sep = ",";
			}
			sb.append('}');
		}
		return sb.append(']').toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** The request body: one JSON object whose values are strings (HttpSend sends a Map<String, String>). */
	private static Map<String, String> parseObject(String text) {
		Map<String, String> map = new HashMap<String, String>();
		int[] pos = {text.indexOf('{') + 1};
		while (true) {
			skipSpace(text, pos);
			if (text.charAt(pos[0]) == '}') {
				return map;
			}
			String key = readString(text, pos);
			skipSpace(text, pos);
			pos[0]++; // ':'
			skipSpace(text, pos);
			map.put(key, readString(text, pos));
			skipSpace(text, pos);
			if (text.charAt(pos[0]) == ',') {
				pos[0]++;
			}
		}
	}

	private static void skipSpace(String text, int[] pos) {
		while (Character.isWhitespace(text.charAt(pos[0]))) {
			pos[0]++;
		}
	}

	private static String readString(String text, int[] pos) {
		if (text.charAt(pos[0]) != '"') {
			throw new IllegalArgumentException("string expected at " + pos[0] + ": " + text);
		}
		StringBuilder sb = new StringBuilder();
		int i = pos[0] + 1;
		for (char c = text.charAt(i); c != '"'; c = text.charAt(++i)) {
			if (c == '\\') {
				c = text.charAt(++i);
				if (c == 'u') {
					sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
					i += 4;
				} else {
					sb.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
				}
			} else {
				sb.append(c);
			}
		}
		pos[0] = i + 1;
		return sb.toString();
	}
}
