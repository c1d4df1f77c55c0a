/*
 * Stand-in for the velrito platform server, which can't be had here: the JDK's HttpServer on this
 * machine, answering the SDK's form posts with JSON from its own in-memory data. Tests start it in
 * the test process on the port that the app's eff_url setting names.
 */
package com.velrito.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {

	interface Route {
		JSONObject answer(Map<String, String> params) throws JSONException;
	}

	/** An account: a named one with its password and mail, or a guest known by its machine code. */
	public static final class Account {
		final String loginId;
		String name;
		String password;
		String email;
		String state;
		String machineCode;

		Account(String loginId) {
			this.loginId = loginId;
		}

		/** The account as the SDK reads it into a VelritoUser. */
		public JSONObject toUserInfo() throws JSONException {
			return new JSONObject().put("loginId", loginId).put("userName", name == null ? "" : name)
					.put("state", state);
		}
	}

	static final String GUEST = "0";
	static final String BOUND = "1";

	private static HttpServer server;
	/** Accounts by login id. */
	static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
	private static final Map<String, Route> ROUTES = new HashMap<>();
	/** The version code that each package requires; an older one must update. */
	private static final Map<String, Integer> REQUIRED_VERSIONS = new HashMap<>();
	/** Game servers by id; a closed one is down for maintenance. */
	private static final Map<String, JSONObject> GAME_SERVERS = new LinkedHashMap<>();

	static {
		ROUTES.put("/version/check.do", PlatformServer::checkVersion);
		ROUTES.put("/server/list.do", PlatformServer::listServers);
	}

	/** Starts the server once, on the given port of this machine, with fresh data. */
	public static synchronized void start(int port) throws IOException {
		reset();
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", PlatformServer::handle);
		server.start();
	}

	public static synchronized void reset() {
		ACCOUNTS.clear();
		REQUIRED_VERSIONS.clear();
		REQUIRED_VERSIONS.put("com.velrito.en.wx", 1);
		GAME_SERVERS.clear();
		addGameServer("1", "Dawn", "s1.game.local:7001", true);
		addGameServer("2", "Dusk", "s2.game.local:7002", true);
		addGameServer("3", "Night", "s3.game.local:7003", false);
		PAYMENTS.clear();
		QUESTIONS.clear();
		SENT_MAILS.clear();
	}

	/** Adds a named account, as the platform's sign-up would. */
	public static synchronized Account addAccount(String name, String password, String email) {
		Account account = newAccount(BOUND);
		account.name = name;
		account.password = password;
		account.email = email;
		return account;
	}

	/** The guest account of a machine code, made on its first login. */
	public static synchronized Account guest(String machineCode) {
		for (Account account : ACCOUNTS.values()) {
			if (machineCode.equals(account.machineCode)) {
				return account;
			}
		}
		Account account = newAccount(GUEST);
		account.machineCode = machineCode;
		return account;
	}

	static Account newAccount(String state) {
		Account account = new Account(String.valueOf(100001 + ACCOUNTS.size()));
		account.state = state;
		ACCOUNTS.put(account.loginId, account);
		return account;
	}

	static Account findByName(String name) {
		for (Account account : ACCOUNTS.values()) {
			if (name != null && name.equalsIgnoreCase(account.name)) {
				return account;
			}
		}
		return null;
	}

	public static synchronized void requireVersion(String packageName, int versionCode) {
		REQUIRED_VERSIONS.put(packageName, versionCode);
	}

	private static void addGameServer(String id, String name, String address, boolean open) {
		try {
			GAME_SERVERS.put(id, new JSONObject().put("serverid", id).put("name", name)
					.put("address", address).put("open", open));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		synchronized (PlatformServer.class) {
			Route route = ROUTES.get(exchange.getRequestURI().getPath());
			try {
				answer = route == null ? null : route.answer(readForm(exchange));
			} catch (JSONException e) {
				answer = null;
			}
		}
		byte[] body = answer == null ? "not found".getBytes(StandardCharsets.UTF_8)
				: answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		String body = bytes.toString(StandardCharsets.UTF_8);
		String query = URI.create(exchange.getRequestURI().toString()).getRawQuery();
		if (query != null) {
			body = body.isEmpty() ? query : body + "&" + query;
		}
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static JSONObject code(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static JSONObject checkVersion(Map<String, String> params) throws JSONException {
		Integer required = REQUIRED_VERSIONS.get(params.get("package"));
		int versionCode;
		try {
			versionCode = Integer.parseInt(params.get("versionCode"));
		} catch (NumberFormatException e) {
			return code(400, "bad request").put("force", false);
		}
		if (required == null) {
			return code(400, "unknown package").put("force", false);
		}
		return versionCode >= required ? code(200, "current").put("force", false)
				: code(300, "update required").put("force", true);
	}

	private static JSONObject listServers(Map<String, String> params) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject gameServer : GAME_SERVERS.values()) {
			list.put(gameServer);
		}
		return code(1000, "ok").put("servers", list);
	}

	// Binding a guest, the user-and-server check, payments and questions.

	/** Reported payments and sent questions, each as its request's fields. */
	public static final List<JSONObject> PAYMENTS = new ArrayList<>();
	public static final List<JSONObject> QUESTIONS = new ArrayList<>();

	static {
		ROUTES.put("/user/bind.do", PlatformServer::bind);
		ROUTES.put("/server/check.do", PlatformServer::checkUserServer);
		ROUTES.put("/pay/report.do", params -> keep(PAYMENTS, params, "sku"));
		ROUTES.put("/question/send.do", params -> keep(QUESTIONS, params, "title", "msg"));
	}

	/** Binds a guest account to a free name and a password; it becomes a named account. */
	private static JSONObject bind(Map<String, String> params) throws JSONException {
		Account account = ACCOUNTS.get(params.get("loginId"));
		String name = params.getOrDefault("name", "");
		String password = params.getOrDefault("password", "");
		if (account == null || !GUEST.equals(account.state)) {
			return code(10004, "not a guest account");
		}
		if (name.isEmpty() || password.isEmpty()) {
			return code(10005, "name and password are required");
		}
		if (findByName(name) != null) {
			return code(10003, "name taken");
		}
		bindGuest(account, name, password);
		return code(1000, "bound").put("userinfo", account.toUserInfo());
	}

	/** A guest becomes a named account; its machine code stays its recovery code. */
	private static void bindGuest(Account guest, String name, String password) {
		guest.name = name;
		guest.password = password;
		guest.state = BOUND;
	}

	/** Whether a user may enter a game server: 0 with the server, or another code and why not. */
	private static JSONObject checkUserServer(Map<String, String> params) throws JSONException {
		JSONObject gameServer = GAME_SERVERS.get(params.get("serverid"));
		if (!ACCOUNTS.containsKey(params.get("userId"))) {
			return code(1003, "Unknown user");
		}
		if (gameServer == null) {
			return code(1002, "No such server");
		}
		if (!gameServer.getBoolean("open")) {
			return code(1004, gameServer.getString("name") + " is closed for maintenance");
		}
		return code(0, "ok").put("server", gameServer);
	}

	/** Keeps a known user's request on a known server, when its required fields are filled. */
	private static JSONObject keep(List<JSONObject> kept, Map<String, String> params, String... required)
			throws JSONException {
		if (!ACCOUNTS.containsKey(params.get("userId"))) {
			return code(1003, "Unknown user");
		}
		for (String field : required) {
			if (params.getOrDefault(field, "").isEmpty()) {
				return code(1002, field + " is missing");
			}
		}
		if (!GAME_SERVERS.containsKey(params.get("serverid"))) {
			return code(1002, "No such server");
		}
		kept.add(new JSONObject(params));
		return code(1000, "ok");
	}

	// Login: an account and its password, a guest by machine code, a Google identity.
	/** Google identities and their accounts; each identity is its own account. */
	private static final Map<String, Account> GOOGLE_ACCOUNTS = new HashMap<>();

	static {
		ROUTES.put("/user/login.do", PlatformServer::login);
		ROUTES.put("/user/guest.do", PlatformServer::guestLogin);
		ROUTES.put("/GET/allGame/go.do", PlatformServer::googleLogin);
	}

	/** 1000 with the user, 1001 a missing field, 1004 no such account, 1005 a wrong password. */
	private static JSONObject login(Map<String, String> params) throws JSONException {
		String name = params.get("name");
		String password = params.get("password");
		if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
			return code(1001, "missing field");
		}
		Account account = findByName(name);
		if (account == null) {
			return code(1004, "no such account");
		}
		return password.equals(account.password) ? code(1000, "ok").put("userinfo", account.toUserInfo())
				: code(1005, "wrong password");
	}

	private static JSONObject guestLogin(Map<String, String> params) throws JSONException {
		String machineCode = params.get("machineCode");
		if (machineCode == null || machineCode.isEmpty()) {
			return code(1001, "missing machine code");
		}
		return code(1000, "ok").put("userinfo", guest(machineCode).toUserInfo());
	}

	/** 1000 with the identity's account (made on its first login), 1004 no identity, 1005 another method. */
	private static JSONObject googleLogin(Map<String, String> params) throws JSONException {
		String identity = params.get("identity");
		if (identity == null || identity.trim().isEmpty()) {
			return code(1004, "no identity");
		}
		if (!"go".equals(params.get("method"))) {
			return code(1005, "unknown method");
		}
		Account account = GOOGLE_ACCOUNTS.get(identity);
		if (account == null || ACCOUNTS.get(account.loginId) != account) {
			account = newAccount(BOUND);
			GOOGLE_ACCOUNTS.put(identity, account);
		}
		return code(1000, "ok").put("userinfo", account.toUserInfo());
	}

	// Find back an account: the password mail, the guest binding by uid and recovery code (the
	// guest's machine code), and the password reset.

	/** The addresses that a password mail was "sent" to. */
	public static final List<String> SENT_MAILS = new ArrayList<>();

	static {
		ROUTES.put("/user/forgetPassword.do", PlatformServer::forgetPassword);
		ROUTES.put("/user/tryPlayFindBack.do", PlatformServer::tryPlayFindBack);
		ROUTES.put("/user/resetPassword.do", PlatformServer::resetPassword);
	}

	/** The uid (login id) of a machine code's guest account. */
	public static synchronized String guestUid(String machineCode) {
		return guest(machineCode).loginId;
	}

	private static JSONObject forgetPassword(Map<String, String> params) throws JSONException {
		String email = params.get("email");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return code(1005, "bad mail address");
		}
		for (Account account : ACCOUNTS.values()) {
			if (email.equalsIgnoreCase(account.email)) {
				SENT_MAILS.add(email);
				return code(9905, "mail sent");
			}
		}
		return code(1001, "no account has this mail address");
	}

	private static JSONObject tryPlayFindBack(Map<String, String> params) throws JSONException {
		Account guest = ACCOUNTS.get(params.get("uid"));
		String name = params.get("account");
		String password = params.get("password");
		if (guest != null && guest.machineCode == null) {
			return code(10008, "an official account");
		} else if (guest == null || !guest.machineCode.equals(params.get("recovery"))) {
			return code(10009, "the uid and the recovery code do not match");
		} else if (BOUND.equals(guest.state)) {
			return code(10007, "bound already");
		} else if (name == null || name.isEmpty() || password == null || password.isEmpty()
				|| !password.equals(params.get("passwordAgain"))) {
			return code(10006, "The passwords differ");
		} else if (findByName(name) != null) {
			return code(10004, "the account name is taken");
		}
		bindGuest(guest, name, password);
		guest.email = name;
		return code(10000, "bound").put("uname", name);
	}

	private static JSONObject resetPassword(Map<String, String> params) throws JSONException {
		Account account = findByName(params.get("account"));
		String password = params.get("newPassword");
		if (account == null) {
			return code(1004, "No such account");
		} else if (!account.password.equals(params.get("oldPassword"))) {
			return code(1005, "The old password is wrong");
		} else if (password == null || password.isEmpty() || !password.equals(params.get("newPasswordAgain"))) {
			return code(1006, "The new passwords differ");
		}
		account.password = password;
		return code(1000, "The password was changed");
	}
}
