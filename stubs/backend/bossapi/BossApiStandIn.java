/*
 * Stand-in (test only) for the "Bossapi" back end the app calls at <host>/Bossapi/..., whose hosts
 * can't be reached from here. It is NOT the real back end: a small working replacement that answers
 * the calls of shared/API.md from one in-memory state, seeded from today's date at start and by reset().
 * HttpServer on 127.0.0.1 at a free port; it answers by path whatever the host (bossapi.Routing sends
 * every http/https URL of the JVM here). Setting: System property "bossapi.minBuild" (default "A1").
 */
package bossapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

public class BossApiStandIn implements HttpHandler {

	public static final List<String> BANKS = Arrays.asList("中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "中国邮政储蓄银行");
	private static final List<String> CALLS = Arrays.asList("LoginNew/index", "LoginNew/editPassword",
			"GetStoreInfo/getCommonCount", "GetNotify/index", "Rebate", "Activity/index", "Activity/getOneActivity",
			"Activity/saveActivity", "Activity/cancelActivity", "ConsumeRecordNew/index", "SaveStoreInfo",
			"SaveStoreInfo/editGuideStatus", "BuySmb/getPriceList", "Alipay/getOrderNo", "Wechat/getOrderNo",
			"Alipay/noticeOrderState", "BuySmb/record", "BindingBankCard/getBankList", "BindingBankCard/index",
			"BindingBankCard/getBankCard", "Withdraw/index", "Withdraw/getWithdrawRecord", "Payment/setPassword",
			"Payment/editPassword");
	// 不带 storeCode 的接口
	private static final List<String> NO_STORE = Arrays.asList("Activity/getOneActivity", "Alipay/noticeOrderState",
			"BindingBankCard/getBankList");
	private static final List<String> STORE_PARAMS = Arrays.asList("phone", "lowRate", "highRate", "coordinateAddress",
			"description", "doorplate");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter NO_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private final ObjectMapper om = new ObjectMapper();
	private HttpServer server;
	private int port;
	private byte[] defaultImage;
	private boolean down; // 为真时每个调用都回 503，如同后端不可达

	// 状态：一个门店
	private String code, password, name, guideStatus, passwordStatus, bankStatus, payPassword, consumeType;
	private String phone, address, lowRate, highRate, description, doorplate;
	private byte[] doorplateBytes;
	private String accountHolder, bankName, accountBank, bankCard;
	private BigDecimal balance;
	private int stock;
	private int seq;
	private List<String[]> notices; // {noticeType, title, content}，最新在前
	private List<Map<String, String>> prices, incomes, activities, orders, withdrawals; // 最新在前
	private Map<String, Map<String, String>> orderNos; // orderNo -> 订单行
	private List<String[]> consumes; // {consumeType, yyyy-MM-dd, 金额}

	public BossApiStandIn() {
		reset();
	}

	/** Starts the server (once) on 127.0.0.1 at a free port; returns the port. */
	public synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", this);
			server.start();
			port = server.getAddress().getPort();
		}
		return port;
	}

	public int port() {
		return port;
	}

	/** While down, every call answers HTTP 503, as a back end that can't be reached; reset() brings it up. */
	public synchronized void setDown(boolean down) {
		this.down = down;
	}

	/** Drops every change and seeds the state again from today's date. */
	public synchronized void reset() {
		down = false;
		LocalDate today = LocalDate.now();
		LocalDate lastMonth = today.minusMonths(1);
		seq = 0;
		code = "100001";
		password = "123456";
		name = "示例网吧";
		balance = new BigDecimal("500");
		stock = 120;
		guideStatus = "0";
		passwordStatus = "0";
		bankStatus = "0";
		payPassword = null;
		consumeType = "0";
		phone = "0571-88886666";
		address = "浙江省杭州市西湖区文三路100号";
		lowRate = "3";
		highRate = "8";
		description = "";
		doorplate = "";
		doorplateBytes = null;
		accountHolder = bankName = accountBank = bankCard = null;

		notices = new ArrayList<String[]>();
		notices.add(new String[] { "2", "春季充值优惠", "本月购买实名宝币满500个赠送50个。" });
		notices.add(new String[] { "1", "系统维护通知", "本周日凌晨2点至4点系统维护，期间暂停提现。" });

		prices = new ArrayList<Map<String, String>>();
		prices.add(row("quantity", "100", "price", "10"));
		prices.add(row("quantity", "500", "price", "50"));
		prices.add(row("quantity", "1000", "price", "100"));

		incomes = new ArrayList<Map<String, String>>();
		String[] titles = { "客户上网返利", "电话充值返利", "推广奖励" };
		for (int i = 0; i < 12; i++) {
			LocalDateTime t = at(today.minusDays(i / 3), 21 - (i % 3) * 5, 10, i);
			incomes.add(row("title", titles[i % 3], "money", money(new BigDecimal(5 + i).add(new BigDecimal("0.50"))),
					"createTime", TIME.format(t)));
		}

		orders = new ArrayList<Map<String, String>>();
		orderNos = new HashMap<String, Map<String, String>>();
		addOrder(at(lastMonth.withDayOfMonth(3), 10, 20, 0), "1000", "100", false);
		addOrder(at(lastMonth.withDayOfMonth(15), 14, 5, 0), "500", "50", true);
		addOrder(at(today, 9, 30, 0), "100", "10", true);

		activities = new ArrayList<Map<String, String>>();
		withdrawals = new ArrayList<Map<String, String>>();

		// 消费：本月若干天（含今天）与上月三天，两种类型
		consumes = new ArrayList<String[]>();
		List<LocalDate> days = new ArrayList<LocalDate>();
		for (int k = 0; k <= 12; k += 3) {
			if (today.minusDays(k).getMonth() == today.getMonth()) {
				days.add(today.minusDays(k));
			}
		}
		for (int k = 1; days.size() < 3; k++) {
			days.add(today.plusDays(k));
		}
		days.add(lastMonth.withDayOfMonth(5));
		days.add(lastMonth.withDayOfMonth(12));
		days.add(lastMonth.withDayOfMonth(20));
		for (int k = 0; k < days.size(); k++) {
			String d = days.get(k).toString();
			consumes.add(new String[] { "1", d, String.valueOf(30 + 7 * k) });
			consumes.add(new String[] { "2", d, String.valueOf(10 + 3 * k) });
		}
		consumes.add(new String[] { "1", today.toString(), "15" });
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (down) {
				send(ex, 503, "text/plain; charset=utf-8", "down".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if ("GET".equals(ex.getRequestMethod()) && path.equals("/doorplate/" + code + ".png")) {
				byte[] img = doorplateBytes != null ? doorplateBytes : image();
				boolean jpeg = img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
				send(ex, 200, jpeg ? "image/jpeg" : "image/png", img);
				return;
			}
			int i = path.indexOf("/Bossapi/");
			String call = i < 0 ? "" : path.substring(i + "/Bossapi/".length());
			if (!"POST".equals(ex.getRequestMethod()) || !CALLS.contains(call)) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Map<String, Object> out;
			if (!sign(f).equals(f.get("sign"))) {
				out = refuse(1001, "签名错误");
			} else if (!NO_STORE.contains(call) && !code.equals(f.get("storeCode"))) {
				out = refuse(1002, "门牌号不存在");
			} else {
				out = answer(call, f);
			}
			send(ex, 200, "application/json; charset=utf-8", om.writeValueAsBytes(out));
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return f;
	}

	/** MD5 over the sorted "name=value" of every field except verifyString, sign and params. */
	static String sign(Map<String, String> f) throws Exception {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : f.entrySet()) {
			String k = e.getKey();
			if (!k.equals("verifyString") && !k.equals("sign") && !k.equals("params")) {
				pairs.add(k + "=" + e.getValue());
			}
		}
		Collections.sort(pairs);
		byte[] d = MessageDigest.getInstance("MD5").digest(String.join("&", pairs).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- calls

	private Map<String, Object> answer(String call, Map<String, String> f) throws Exception {
		Map<String, Object> out = ok();
		String today = LocalDate.now().toString();
		String now = TIME.format(LocalDateTime.now());
		switch (call) {
		case "LoginNew/index":
			if (buildNumber(f.get("build")) < buildNumber(System.getProperty("bossapi.minBuild", "A1"))) {
				return refuse(8001, "http://127.0.0.1/app.apk");
			}
			if (!password.equals(f.get("password"))) {
				return refuse(1003, "密码错误");
			}
			put(out, "storeName", name, "storeCode", code, "accountBalance", money(balance), "doorplate", doorplate,
					"doorplatePath", "http://127.0.0.1:" + port + "/doorplate/" + code + ".png", "phone", phone,
					"coordinateAddress", address, "lowRate", lowRate, "highRate", highRate, "passwordStatus",
					passwordStatus, "bankStatus", bankStatus, "consumeType", consumeType, "guideStatus", guideStatus);
			return out;
		case "LoginNew/editPassword":
			if (!password.equals(f.get("password"))) {
				return refuse(1003, "原密码错误");
			}
			if (empty(f.get("newPassword")) || !f.get("newPassword").equals(f.get("surePassword"))) {
				return refuse(1004, "两次输入的新密码不一致");
			}
			password = f.get("newPassword");
			return message(out, "密码修改成功");
		case "GetStoreInfo/getCommonCount":
			int bought = 0;
			for (Map<String, String> o : orders) {
				if ("1".equals(o.get("orderStatus"))) {
					bought += Integer.parseInt(o.get("quantity"));
				}
			}
			put(out, "stock", String.valueOf(stock), "clientConsumeTotal", String.valueOf(consumeSum("1", "", null)),
					"personConsumeTotal", String.valueOf(consumeSum("2", "", null)), "storebuyTotal", String.valueOf(bought));
			return out;
		case "GetNotify/index":
			String[] notice = { "", "", "" };
			for (String[] n : notices) {
				if (n[0].equals(f.get("noticeType"))) {
					notice = n;
					break;
				}
			}
			put(out, "title", notice[1], "content", notice[2]);
			return out;
		case "Rebate":
			BigDecimal todayTotal = BigDecimal.ZERO, allTotal = BigDecimal.ZERO;
			for (Map<String, String> r : incomes) {
				allTotal = allTotal.add(new BigDecimal(r.get("money")));
				if (r.get("createTime").startsWith(today)) {
					todayTotal = todayTotal.add(new BigDecimal(r.get("money")));
				}
			}
			put(out, "todayTotal", money(todayTotal), "allTotal", money(allTotal), "accountBalance", money(balance));
			out.put("list", page(incomes, f, 10));
			return out;
		case "Activity/index":
			out.put("list", page(activities, f, 5));
			return out;
		case "Activity/getOneActivity":
			Map<String, String> one = activity(f.get("activityId"));
			if (one == null) {
				return refuse(1005, "活动不存在");
			}
			put(out, "title", one.get("title"), "beginTime", one.get("beginTime"), "endTime", one.get("endTime"),
					"content", one.get("content"));
			return out;
		case "Activity/saveActivity":
			if (empty(f.get("title")) || empty(f.get("beginTime")) || empty(f.get("endTime")) || empty(f.get("content"))) {
				return refuse(1004, "活动信息不完整");
			}
			Map<String, String> a;
			if (empty(f.get("activityId"))) {
				for (Map<String, String> x : activities) {
					if (x.get("title").equals(f.get("title"))) {
						return refuse(9017, "该活动标题已存在");
					}
				}
				a = row("activityId", String.valueOf(++seq));
				activities.add(0, a);
			} else if ((a = activity(f.get("activityId"))) == null) {
				return refuse(1005, "活动不存在");
			}
			put(a, "title", f.get("title"), "beginTime", f.get("beginTime"), "endTime", f.get("endTime"), "content",
					f.get("content"));
			return message(out, "活动保存成功");
		case "Activity/cancelActivity":
			Map<String, String> gone = activity(f.get("activityId"));
			if (gone == null) {
				return refuse(1005, "活动不存在");
			}
			activities.remove(gone);
			return message(out, "活动已取消");
		case "ConsumeRecordNew/index":
			String type = f.get("consumeType"), month = f.get("month");
			if (!Arrays.asList("0", "1", "2").contains(type) || month == null || !month.matches("\\d{4}-\\d{2}")) {
				return refuse(1004, "参数错误");
			}
			TreeMap<String, Integer> perDay = new TreeMap<String, Integer>(Collections.reverseOrder());
			int monthTotal = consumeSum(type, month, perDay);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map.Entry<String, Integer> e : perDay.entrySet()) {
				rows.add(row("consumeDate", e.getKey(), "consumeSum", String.valueOf(e.getValue())));
			}
			put(out, "consumeTotal", String.valueOf(monthTotal), "todayConsumeTotal",
					String.valueOf(consumeSum(type, today, null)));
			out.put("list", rows.isEmpty() ? "" : rows);
			return out;
		case "SaveStoreInfo":
			return saveStoreInfo(f.get("params"), out);
		case "SaveStoreInfo/editGuideStatus":
			guideStatus = "1";
			return message(out, "提交成功");
		case "BuySmb/getPriceList":
			out.put("list", new ArrayList<Map<String, String>>(prices));
			return out;
		case "Alipay/getOrderNo":
		case "Wechat/getOrderNo":
			Map<String, String> price = null;
			for (Map<String, String> p : prices) {
				if (same(p.get("quantity"), f.get("quantity")) && same(p.get("price"), f.get("price"))) {
					price = p;
				}
			}
			if (price == null) {
				return refuse(1004, "购买数量或价格不正确");
			}
			String orderNo = addOrder(LocalDateTime.now(), price.get("quantity"), price.get("price"), false);
			if (call.startsWith("Alipay")) {
				out.put("orderNo", orderNo);
			} else {
				put(out, "prepayId", "wx" + orderNo, "nonceStr", Integer.toHexString(orderNo.hashCode()) + seq,
						"timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			}
			return out;
		case "Alipay/noticeOrderState":
			Map<String, String> order = orderNos.get(f.get("orderNo"));
			if (order == null) {
				return refuse(1005, "订单不存在");
			}
			// 记录应用报告的结果：1=已支付
			if ("1".equals(f.get("state")) && "0".equals(order.get("orderStatus"))) {
				put(order, "orderStatus", "1", "orderStatusName", "已支付");
				stock += Integer.parseInt(order.get("quantity"));
			}
			return message(out, "已收到");
		case "BuySmb/record":
			out.put("list", page(orders, f, 15));
			return out;
		case "BindingBankCard/getBankList":
			out.put("list", BANKS);
			return out;
		case "BindingBankCard/index":
			if (!BANKS.contains(f.get("bankName"))) {
				return refuse(1004, "不支持该银行");
			}
			if (empty(f.get("accountHolder")) || empty(f.get("accountBank")) || empty(f.get("bankCard"))) {
				return refuse(1004, "银行卡信息不完整");
			}
			accountHolder = f.get("accountHolder");
			bankName = f.get("bankName");
			accountBank = f.get("accountBank");
			bankCard = f.get("bankCard");
			bankStatus = "1";
			return message(out, "银行卡绑定成功");
		case "BindingBankCard/getBankCard":
			if (!"1".equals(bankStatus)) {
				return refuse(9009, "尚未绑定银行卡");
			}
			put(out, "accountHolder", accountHolder, "bankCard", bankCard);
			return message(out, "获取成功");
		case "Withdraw/index":
			if (!"1".equals(bankStatus)) {
				return refuse(9009, "请先绑定银行卡");
			}
			if (payPassword == null || !payPassword.equals(f.get("password"))) {
				return refuse(1003, "提现密码错误");
			}
			BigDecimal fee;
			try {
				fee = new BigDecimal(f.get("fee"));
			} catch (RuntimeException e) {
				return refuse(1004, "提现金额不正确");
			}
			if (fee.signum() <= 0 || fee.compareTo(balance) > 0) {
				return refuse(1004, "提现金额超出余额");
			}
			balance = balance.subtract(fee);
			withdrawals.add(0, row("fee", money(fee), "createTime", now, "statusName", "处理中"));
			put(out, "accountBalance", money(balance));
			return message(out, "提现申请已提交");
		case "Withdraw/getWithdrawRecord":
			out.put("list", page(withdrawals, f, 10));
			return out;
		case "Payment/setPassword":
			if ("1".equals(passwordStatus)) {
				return refuse(1004, "提现密码已设置");
			}
			if (empty(f.get("password")) || !f.get("password").equals(f.get("surePassword"))) {
				return refuse(1004, "两次输入的密码不一致");
			}
			payPassword = f.get("password");
			passwordStatus = "1";
			return message(out, "提现密码设置成功");
		default: // Payment/editPassword
			if (payPassword == null || !payPassword.equals(f.get("password"))) {
				return refuse(1003, "原提现密码错误");
			}
			if (empty(f.get("newPassword")) || !f.get("newPassword").equals(f.get("surePassword"))) {
				return refuse(1004, "两次输入的新密码不一致");
			}
			payPassword = f.get("newPassword");
			return message(out, "提现密码修改成功");
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> saveStoreInfo(String params, Map<String, Object> out) {
		List<Object> items;
		try {
			items = om.readValue(params, List.class);
		} catch (Exception e) {
			return refuse(1004, "参数错误");
		}
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Object o : items) {
			Object n = o instanceof Map ? ((Map<String, Object>) o).get("paramName") : null;
			Object v = o instanceof Map ? ((Map<String, Object>) o).get("paramValue") : null;
			if (!STORE_PARAMS.contains(n) || v == null) {
				return refuse(1004, "不支持的参数：" + n);
			}
			values.put((String) n, v.toString());
		}
		if (values.isEmpty()) {
			return refuse(1004, "参数错误");
		}
		byte[] img = null;
		if (values.containsKey("doorplate")) {
			try {
				img = Base64.getMimeDecoder().decode(values.get("doorplate"));
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (img.length == 0) {
				return refuse(1004, "门牌图片不正确");
			}
		}
		for (Map.Entry<String, String> e : values.entrySet()) {
			String v = e.getValue();
			switch (e.getKey()) {
			case "phone": phone = v; break;
			case "lowRate": lowRate = v; break;
			case "highRate": highRate = v; break;
			case "coordinateAddress": address = v; break;
			case "description": description = v; break;
			default: doorplate = v; doorplateBytes = img; break;
			}
		}
		return message(out, "保存成功");
	}

	// ---------------------------------------------------------------- helpers

	private String addOrder(LocalDateTime t, String quantity, String price, boolean paid) {
		String no = "SMB" + NO_TIME.format(t) + String.format("%03d", ++seq);
		Map<String, String> o = row("totalPrice", price, "quantity", quantity, "createTime", TIME.format(t),
				"orderStatus", paid ? "1" : "0", "orderStatusName", paid ? "已支付" : "未支付");
		orders.add(0, o);
		orderNos.put(no, o);
		return no;
	}

	private Map<String, String> activity(String id) {
		for (Map<String, String> a : activities) {
			if (a.get("activityId").equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** Sum of the type's rows ("0" all) whose date starts with prefix; fills perDay when given. */
	private int consumeSum(String type, String prefix, Map<String, Integer> perDay) {
		int sum = 0;
		for (String[] c : consumes) {
			if (("0".equals(type) || c[0].equals(type)) && c[1].startsWith(prefix)) {
				int v = Integer.parseInt(c[2]);
				sum += v;
				if (perDay != null) {
					perDay.put(c[1], (perDay.containsKey(c[1]) ? perDay.get(c[1]) : 0) + v);
				}
			}
		}
		return sum;
	}

	private static List<Map<String, String>> page(List<Map<String, String>> all, Map<String, String> f, int size) {
		int from;
		try {
			from = Math.max(0, Integer.parseInt(f.get("pageRow")));
		} catch (RuntimeException e) {
			from = 0;
		}
		from = Math.min(from, all.size());
		return new ArrayList<Map<String, String>>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** The number after "A" of a build such as "A3"; -1 when there is none. */
	private static int buildNumber(String build) {
		try {
			return Integer.parseInt(build.trim().substring(1));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** A time on day d no later than now (less i minutes), so seeded rows stay in the past and in order. */
	private static LocalDateTime at(LocalDate d, int h, int m, int i) {
		LocalDateTime t = d.atTime(LocalTime.of(h, m));
		LocalDateTime latest = LocalDateTime.now().withNano(0).minusMinutes(i);
		return t.isAfter(latest) ? latest : t;
	}

	private byte[] image() throws IOException {
		if (defaultImage == null) {
			BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 120; x++) {
				for (int y = 0; y < 80; y++) {
					img.setRGB(x, y, 0x3f80c0);
				}
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bytes);
			defaultImage = bytes.toByteArray();
		}
		return defaultImage;
	}

	private static boolean same(String a, String b) {
		try {
			return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		put(m, (Object[]) kv);
		return m;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, ?> m, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			((Map<String, Object>) m).put((String) kv[i], kv[i + 1]);
		}
	}

	private static Map<String, Object> ok() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("state", 1);
		return m;
	}

	private static Map<String, Object> message(Map<String, Object> out, String message) {
		out.put("message", message);
		return out;
	}

	private static Map<String, Object> refuse(int error, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("state", 0);
		m.put("error", error);
		m.put("message", message);
		return m;
	}
}
