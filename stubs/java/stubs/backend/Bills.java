// Part of the backend stand-in (see Backend): the bill tracker's server on bills.example. It keeps
// each user's accounts and bills (past due, upcoming and paid apart) in memory, lists them sorted by
// the orderby the app sends, and keeps an account's history from the deposits and withdrawal of its
// edits and a bill's history from its changes.
package stubs.backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class Bills {
	private static final String HOST = "bills.example", DIR = "/mls_xml_new/";
	private static final String[] TABS = { "", "_upcoming", "_paid" };
	private static final String[] BILL_FIELDS = { "bill_name", "due_date", "amount", "pay_with", "pay_amount",
			"full_amount", "confirmation", "reoccuring", "every", "every_text", "sms_alert", "datetime" };
	private static final AtomicInteger ids = new AtomicInteger();
	/** "accounts" or "bills" + tab, then user id, then the rows (each row a map of its fields). */
	private static final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
	/** "account/" or "bill/" + id: that row's history. */
	private static final Map<String, List<Map<String, String>>> histories = new LinkedHashMap<>();

	static void register() {
		Backend.route(HOST, DIR + "getAccount.php", (path, p) -> list("allitem", rows("accounts", p),
				sort(p, "name", "name", "type", "type", "balance", "balance"), "id", "name", "type", "balance",
				"income1", "income2", "withdraw1"));
		Backend.route(HOST, DIR + "addAccount.php", (path, p) -> addAccount(p));
		Backend.route(HOST, DIR + "editAccount.php", (path, p) -> editAccount(p));
		Backend.route(HOST, DIR + "deleteAccount.php", (path, p) -> delete("accounts", "account/", p));
		Backend.route(HOST, DIR + "getAccountHistory.php", (path, p) -> history("account/", p));
		Backend.route(HOST, DIR + "getAccountHistoryMain.php", (path, p) -> history("bill/", p));
		for (String tab : TABS) {
			String table = "bills" + tab;
			Backend.route(HOST, DIR + "getFinalAccount" + tab + ".php", (path, p) -> {
				List<String> fields = new ArrayList<>(List.of(BILL_FIELDS));
				fields.add(0, "id");
				return list("allproperties", rows(table, p),
						sort(p, "bill", "bill_name", "duedate", "due_date", "amount", "amount"),
						fields.toArray(new String[0]));
			});
			Backend.route(HOST, DIR + "addMainAccount" + tab + ".php", (path, p) -> saveBill(table, null, p));
			Backend.route(HOST, DIR + "editMainAccount" + tab + ".php", (path, p) -> saveBill(table, p.get("id"), p));
			Backend.route(HOST, DIR + "deleteFinalAccount" + tab + ".php", (path, p) -> delete(table, "bill/", p));
		}
	}

	private static String status(boolean ok) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><status>" + (ok ? "succeed" : "failed")
				+ "</status></result>";
	}

	/** The user's rows of a table, made on first use; none without a user id. */
	private static synchronized List<Map<String, String>> rows(String table, Map<String, String> p) {
		String user = p.getOrDefault("user_id", "");
		return user.isEmpty() || user.equals("null") ? new ArrayList<>()
				: tables.computeIfAbsent(table + "/" + user, k -> new ArrayList<>());
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String id) {
		for (Map<String, String> row : rows)
			if (row.get("id").equals(id))
				return row;
		return null;
	}

	private static boolean number(String value) {
		try {
			Double.parseDouble(value);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static String addAccount(Map<String, String> p) {
		if (!number(p.get("balance")) || p.getOrDefault("name", "").isEmpty() || p.getOrDefault("user_id", "").isEmpty())
			return status(false);
		Map<String, String> row = new LinkedHashMap<>();
		row.put("id", String.valueOf(ids.incrementAndGet()));
		synchronized (Bills.class) {
			rows("accounts", p).add(row);
			setAccount(row, p);
		}
		return status(true);
	}

	private static void setAccount(Map<String, String> row, Map<String, String> p) {
		row.put("name", p.get("name"));
		row.put("type", p.getOrDefault("type", ""));
		row.put("balance", p.get("balance"));
		row.put("income1", p.getOrDefault("diposit1", ""));
		row.put("income2", p.getOrDefault("diposit2", ""));
		row.put("withdraw1", p.getOrDefault("withdraw", ""));
	}

	/** Saves the account and logs each deposit and the withdrawal that the edit sends. */
	private static synchronized String editAccount(Map<String, String> p) {
		Map<String, String> row = find(rows("accounts", p), p.get("id"));
		if (row == null || !number(p.get("balance")) || p.getOrDefault("name", "").isEmpty())
			return status(false);
		for (String[] entry : new String[][] { { "diposit1", "diposit" }, { "diposit2", "diposit" }, { "withdraw", "withdraw" } })
			if (!p.getOrDefault(entry[0], "").isEmpty()) {
				if (!number(p.get(entry[0])))
					return status(false);
				log("account/" + row.get("id"), p.get("name"), entry[1], p.get(entry[0]));
			}
		setAccount(row, p);
		return status(true);
	}

	/** Adds (id null) or edits a bill; a due date comes as M-D-YYYY and is kept in epoch seconds. */
	private static synchronized String saveBill(String table, String id, Map<String, String> p) {
		List<Map<String, String>> rows = rows(table, p);
		Map<String, String> row = id == null ? new LinkedHashMap<>() : find(rows, id);
		String[] date = p.getOrDefault("due_date", "").split("-");
		if (row == null || date.length != 3 || p.getOrDefault("bill_name", "").isEmpty() || !number(p.get("amount"))
				|| !p.getOrDefault("pay_amount", "").isEmpty() && !number(p.get("pay_amount")))
			return status(false);
		long due;
		try {
			due = LocalDate.of(Integer.parseInt(date[2]), Integer.parseInt(date[0]), Integer.parseInt(date[1]))
					.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		} catch (RuntimeException e) {
			return status(false);
		}
		if (id == null) {
			row.put("id", String.valueOf(ids.incrementAndGet()));
			rows.add(row);
		}
		for (String field : BILL_FIELDS)
			row.put(field, p.getOrDefault(field, ""));
		row.put("due_date", String.valueOf(due));
		row.put("every_text", p.getOrDefault("weekMonth", ""));
		row.put("sms_alert", p.getOrDefault("smsalert", "0"));
		row.put("datetime", p.getOrDefault("time", ""));
		// a payment shows as a withdrawal; any other change with the bill's amount
		boolean paid = !row.get("pay_amount").isEmpty();
		log("bill/" + row.get("id"), row.get("bill_name"), paid ? "withdraw" : "change",
				paid ? row.get("pay_amount") : row.get("amount"));
		return status(true);
	}

	private static synchronized String delete(String table, String history, Map<String, String> p) {
		Map<String, String> row = find(rows(table, p), p.get("accountId"));
		if (row == null)
			return status(false);
		rows(table, p).remove(row);
		histories.remove(history + row.get("id"));
		return status(true);
	}

	private static void log(String key, String name, String type, String amount) {
		Map<String, String> entry = new LinkedHashMap<>();
		entry.put("name", name);
		entry.put("type", type);
		entry.put("amount", amount);
		entry.put("date", String.valueOf(System.currentTimeMillis() / 1000));
		histories.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
	}

	/** The history of the user's account or bill (accid), oldest first. */
	private static synchronized String history(String kind, Map<String, String> p) {
		boolean own = false;
		for (String tab : kind.equals("bill/") ? TABS : new String[] { "" })
			own |= find(rows(kind.equals("bill/") ? "bills" + tab : "accounts", p), p.get("accid")) != null;
		List<Map<String, String>> entries = own ? histories.getOrDefault(kind + p.get("accid"), List.of()) : List.of();
		return list("itemlist", entries, null, "name", "type", "amount", "date");
	}

	/** orderby -> field pairs; numbers sort as numbers, text without case. */
	private static Comparator<Map<String, String>> sort(Map<String, String> p, String... orders) {
		String field = orders[1];
		for (int i = 0; i < orders.length; i += 2)
			if (orders[i].equals(p.get("orderby")))
				field = orders[i + 1];
		String f = field;
		Comparator<Map<String, String>> by = f.equals("bill_name") || f.equals("name") || f.equals("type")
				? Comparator.comparing(row -> row.get(f), String.CASE_INSENSITIVE_ORDER)
				: Comparator.comparingDouble(row -> Double.parseDouble(row.get(f)));
		return "desc".equals(p.get("ordertype")) ? by.reversed() : by;
	}

	private static synchronized String list(String root, List<Map<String, String>> rows,
			Comparator<Map<String, String>> order, String... fields) {
		List<Map<String, String>> sorted = new ArrayList<>(rows);
		if (order != null)
			sorted.sort(order);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">");
		for (Map<String, String> row : sorted) {
			xml.append("<item>");
			for (String field : fields)
				xml.append('<').append(field).append('>').append(Backend.esc(row.get(field))).append("</").append(field).append('>');
			xml.append("</item>");
		}
		return xml.append("</").append(root).append('>').toString();
	}
}
