// A local stand-in for the SDK's account and payment server, its statistics server and the fusion
// login server, written from the client code; not the real servers. Accounts, codes and orders
// live in memory for the life of one instance.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One server on 127.0.0.1 and a free port answers the SDK API (ServerUrls.baseUrl), the
 * statistics GETs (ServerUrls.statsUrl) and the fusion login verify. Every route answers HTTP 200
 * with a JSON object, except the web pages under /index/, which are plain HTML, and the update
 * package at the link setUpdate offers.
 */
public final class BackendServer {

    private static final String[][] PRODUCTS = {{"gem60", "1200"}, {"gem300", "5900"}};
    private static final String[] THIRD_NAMES = {"", "facebook", "google", "naver", "mike"};

    private final String paySign;
    private final String packageName;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Integer> authorizeCodes = new HashMap<>();
    private final Map<String, Integer> accessTokens = new HashMap<>();
    /** Key target + "|" + type; the target is the email, or area_code + phone. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private boolean webPay;
    private List<String> logins = List.of("quickreg", "username", "mail", "phone", "facebook", "google", "naver");
    private String autoReg = "0";
    private String boardStatus = "0", boardType = "2", boardMsg = "";
    private String updateStatus = "0", updateType = "2", updateLink = "", updateMsg = "";

    private static final class Account {
        int uid;
        String name, pwd, plainPwd = "", mail = "", areaCode = "", phone = "";
        /** Provider id per third-party type 1 facebook, 2 google, 3 naver. */
        String[] third = new String[5];
        String thirdName = "";
    }

    private BackendServer(String paySign, String packageName) throws IOException {
        this.paySign = paySign;
        this.packageName = packageName;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    /** Starts a server that signs and checks with paySign and sells products of packageName. */
    public static BackendServer start(String paySign, String packageName) throws IOException {
        BackendServer backend = new BackendServer(paySign, packageName);
        // Started from a daemon thread, the server's dispatcher thread is a daemon too, so a run
        // that never calls stop() can still end.
        Thread starter = new Thread(backend.server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return backend;
    }

    /** "http://127.0.0.1:PORT", the value for ServerUrls.baseUrl, statsUrl and the fusion URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to an email address, or to area_code + phone (e.g. "82" + "1012345678"). */
    public synchronized String lastCode(String target) {
        return lastCodes.get(target);
    }

    /** Every statistics and error report received, each with all its query fields. */
    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    /** Every order created, with its fields; "verified" is "1" once a receipt was accepted. */
    public synchronized List<Map<String, String>> orders() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> order : orders.values()) copy.add(new HashMap<>(order));
        return copy;
    }

    /** The login types the init reply lists, in its order. */
    public synchronized void setLogins(List<String> types) {
        logins = types;
    }

    /** Turns the init reply's auto_reg on ("1") or off ("0", the default). */
    public synchronized void setAutoReg(String on) {
        autoReg = on;
    }

    /** Makes /api/sw choose web pay (on) or store pay (off, the default). */
    public synchronized void setWebPay(boolean on) {
        webPay = on;
    }

    /** Shows a bulletin at the next init; null hides it. */
    public synchronized void setBoard(String msg, boolean force) {
        boardStatus = msg == null ? "0" : "1";
        boardType = force ? "1" : "2";
        boardMsg = msg == null ? "" : msg;
    }

    /** Offers an update at the next init; a null link offers none. */
    public synchronized void setUpdate(String link, String msg, boolean force) {
        updateStatus = link == null ? "0" : "1";
        updateType = force ? "1" : "2";
        updateLink = link == null ? "" : link;
        updateMsg = msg == null ? "" : msg;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".apk")) {
            // The update package setUpdate offers, served only at its link: an empty zip archive.
            byte[] apk = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            boolean offered;
            synchronized (this) {
                offered = updateLink.endsWith(path);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(offered ? 200 : 404, offered ? apk.length : -1);
            if (offered) exchange.getResponseBody().write(apk);
            exchange.close();
            return;
        }
        Map<String, String> p = new TreeMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String html = null;
        Object reply;
        try {
            synchronized (this) {
                if (path.startsWith("/index/")) {
                    html = page(path, p);
                    reply = html == null ? fail("not found") : null;
                } else if ("POST".equals(exchange.getRequestMethod()) && p.containsKey("sign")
                        && !p.get("sign").equals(sign(p))) {
                    System.err.println("standin: sign error on " + path + " " + p);
                    reply = fail("sign error");
                } else {
                    reply = route(path, p);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(String.valueOf(e));
        }
        byte[] body = (html != null ? html : json(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (html != null ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/api/init": return ok(initContent());
            case "/account/quickReg": return quickReg();
            case "/account/userReg": return register(p);
            case "/account/authorize": return authorize(p);
            case "/account/sendMessage": return sendCode(p.get("area_code") + p.get("phone"), p.get("type"),
                    findByPhone(p.get("area_code"), p.get("phone")) != null);
            case "/account/sendMail": return sendCode(p.get("mail"), p.get("type"), findByMail(p.get("mail")) != null);
            case "/account/mailChgPwd": return resetPassword(findByMail(p.get("mail")), p.get("mail"), p);
            case "/account/phoneChgPwd": return resetPassword(findByPhone(p.get("area_code"), p.get("phone")),
                    p.get("area_code") + p.get("phone"), p);
            case "/account/userChgPwd": return changePassword(p);
            case "/account/bindThirdAccount": return bindThird(p);
            case "/account/opBind": return opBind(p);
            case "/account/info": return info(p);
            case "/api/sw": return paySwitch(p);
            case "/api/request": return createOrder(p);
            case "/api/getCurrency": return ok(map("list", productList(), "default",
                    map("currency", "KRW", "symbol", "\u20a9", "list", productList())));
            case "/api/response/100": return verify(p, p.get("token"));
            case "/api/response/104": return verify(p, p.get("purchaseId"));
            case "/webapp":
                events.add(new HashMap<>(p));
                Matcher role = Pattern.compile("\"roleid\":\"?([^\",}]*)").matcher(p.getOrDefault("user_info", ""));
                System.out.println("standin: event " + p.get("event") + " role "
                        + (role.find() ? role.group(1) : p.getOrDefault("rid", "")));
                return map("ret", 1, "msg", "ok");
            case "/api/fusion/loginVerify": return fusionVerify(p);
            default: return fail("not found");
        }
    }

    private Map<String, Object> initContent() {
        String base = url();
        return map("logins", logins, "auto_reg", autoReg, "is_float_show", "1",
                "float_setting", List.of(map("id", "2", "url", base + "/index/gift"),
                        map("id", "3", "url", base + "/index/event"), map("id", "4", "url", base + "/index/forum")),
                "board", map("status", boardStatus, "board_type", boardType, "msg", boardMsg),
                "update", map("status", updateStatus, "update_type", updateType, "link", updateLink, "msg", updateMsg),
                "exit_ad", map("status", "0", "img", "", "url", ""),
                "area_code", List.of(map("area", "Korea", "code", "82"), map("area", "Hong Kong", "code", "852")),
                "sw_channel", List.of(),
                "google_client_id", "", "google_client_secret", "standin-web-client-id",
                "fb_share_link", base + "/index/event", "fb_share_homepage", map("page_id", "", "page_url", ""),
                "game_url", "", "orientation", "", "replace_lp", List.of(),
                "showGameSpirit", "1", "gameSpiritUrl", base + "/index/spirit");
    }

    private Object quickReg() {
        String name;
        do {
            name = "guest" + (100000 + random.nextInt(900000));
        } while (findByName(name) != null);
        return ok(map("username", name, "password", randomText(8)));
    }

    private Object register(Map<String, String> p) {
        String type = p.get("reg_type");
        Account account = new Account();
        if ("4".equals(type)) {
            if (findByPhone(p.get("area_code"), p.get("phone")) != null) return fail("phone already registered");
            if (!takeCode(p.get("area_code") + p.get("phone"), "phonereg", p.get("code"))) return fail("wrong code");
            account.areaCode = p.get("area_code");
            account.phone = p.get("phone");
            account.name = "p" + account.areaCode + account.phone;
            account.plainPwd = randomText(8);
            account.pwd = saltedMd5(account.plainPwd);
        } else {
            String name = p.get("name");
            if (isEmpty(name) || isEmpty(p.get("password"))) return fail("name and password required");
            if (findByName(name) != null || findByMail(name) != null) return fail("name already registered");
            if ("2".equals(type)) {
                if (!takeCode(name, "mailreg", p.get("code"))) return fail("wrong code");
                account.mail = name;
            }
            account.name = name;
            account.pwd = p.get("password");
        }
        add(account);
        Map<String, Object> content = loginContent(account, "1");
        if (!"4".equals(type)) content.remove("password");
        return ok(content);
    }

    private Object authorize(Map<String, String> p) {
        String type = p.getOrDefault("login_type", "");
        Account account;
        int before = accounts.size();
        switch (type) {
            case "1":
                account = findByName(p.get("name"));
                if (account == null) account = findByMail(p.get("name"));
                if (account == null || !account.pwd.equals(p.get("password"))) return fail("wrong user name or password");
                break;
            case "2":
                account = byToken(p.get("access_token"));
                if (account == null) return fail("token expired");
                break;
            case "8":
                account = findByPhone(p.get("area_code"), p.get("phone"));
                if (account == null) return fail("phone not registered");
                if (!takeCode(p.get("area_code") + p.get("phone"), "phonelogin", p.get("code"))) return fail("wrong code");
                break;
            case "3":
                if (isEmpty(p.get("fb_token"))) return fail("facebook token required");
                account = thirdAccount(1, p.get("fb_id"), p.get("third_name"));
                break;
            case "4":
                account = thirdAccount(2, p.get("g_token"), p.get("third_name"));
                break;
            case "9":
                account = thirdAccount(3, p.get("n_token"), "");
                break;
            default:
                return fail("unknown login_type");
        }
        if (account == null) return fail("login token required");
        Map<String, Object> content = loginContent(account, accounts.size() > before ? "1" : "0");
        if ("9".equals(type)) content.put("extra", map("email", account.mail, "id", account.third[3]));
        return ok(content);
    }

    /** Finds or creates the account of a provider id; null when the id is empty. */
    private Account thirdAccount(int type, String id, String thirdName) {
        if (isEmpty(id)) return null;
        Account account = findByThird(type, id);
        if (account == null) {
            account = new Account();
            add(account);
            account.name = THIRD_NAMES[type] + "_" + account.uid;
            account.pwd = saltedMd5(randomText(16));
            account.third[type] = id;
            account.thirdName = thirdName == null ? "" : thirdName;
        }
        return account;
    }

    private Map<String, Object> loginContent(Account account, String firstLogin) {
        String code = randomText(32);
        authorizeCodes.put(code, account.uid);
        return map("authorize_code", code, "user_name", account.name,
                "user_id", rc4(String.valueOf(account.uid)), "fst_login", firstLogin,
                "password", account.plainPwd.isEmpty() ? "" : rc4(account.plainPwd));
    }

    /** registered tells whether the email or phone already belongs to an account. */
    private Object sendCode(String target, String type, boolean registered) {
        if (isEmpty(target) || isEmpty(type)) return fail("target and type required");
        boolean forNew = type.endsWith("reg") || "bind".equals(type);
        // ret 5 tells the client to ask for a login code instead.
        if (forNew && registered) return map("ret", "phonereg".equals(type) ? 5 : 0, "msg", "already registered");
        if (!forNew && !registered) return fail("not registered");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(target + "|" + type, code);
        lastCodes.put(target, code);
        System.out.println("standin: code " + code + " (" + type + ") sent to " + target);
        return map("ret", 1, "msg", "code sent");
    }

    private boolean takeCode(String target, String type, String code) {
        String sent = codes.get(target + "|" + type);
        if (sent == null || !sent.equals(code)) return false;
        codes.remove(target + "|" + type);
        return true;
    }

    private Object resetPassword(Account account, String target, Map<String, String> p) {
        if (account == null) return fail("not registered");
        if (!takeCode(target, "reset", p.get("code"))) return fail("wrong code");
        setPassword(account, p.get("password"));
        return ok(map("user_name", account.name));
    }

    private Object changePassword(Map<String, String> p) {
        Account account = byToken(p.get("access_token"));
        if (account == null || !account.name.equals(p.get("user_name"))) return fail("token expired");
        if (!account.pwd.equals(p.get("cur_password"))) return fail("wrong password");
        setPassword(account, p.get("new_password"));
        return ok(map("user_name", account.name));
    }

    private void setPassword(Account account, String hash) {
        account.pwd = hash;
        account.plainPwd = "";
    }

    private Object bindThird(Map<String, String> p) {
        Account account = byToken(p.get("access_token"));
        if (account == null) return fail("token expired");
        int type = "1".equals(p.get("type")) ? 1 : "2".equals(p.get("type")) ? 2 : "3".equals(p.get("type")) ? 3 : 0;
        String sid = p.getOrDefault("third_sid", "");
        // Facebook sends "<user id>,<access token>"; the others send the provider token.
        String id = type == 1 ? sid.split(",")[0] : sid;
        if (type == 0 || id.isEmpty()) return fail("type and third_sid required");
        if (findByThird(type, id) != null || account.third[type] != null) return fail("already bound");
        account.third[type] = id;
        account.thirdName = p.getOrDefault("third_name", "");
        return ok(map("email", "", "uid", id));
    }

    private Object opBind(Map<String, String> p) {
        Account account = byToken(p.get("access_token"));
        if (account == null) return fail("token expired");
        String op = p.getOrDefault("op_type", "");
        String mail = p.get("mail"), areaCode = p.get("area_code"), phone = p.get("phone");
        switch (op) {
            case "1":
                if (findByMail(mail) != null) return fail("email already bound");
                if (!takeCode(mail, "bind", p.get("code"))) return fail("wrong code");
                account.mail = mail;
                break;
            case "2":
                if (account.mail.isEmpty() || !account.mail.equals(mail)) return fail("email not bound");
                if (!takeCode(mail, "unbind", p.get("code"))) return fail("wrong code");
                account.mail = "";
                break;
            case "3":
                if (findByPhone(areaCode, phone) != null) return fail("phone already bound");
                if (!takeCode(areaCode + phone, "bind", p.get("code"))) return fail("wrong code");
                account.areaCode = areaCode;
                account.phone = phone;
                break;
            case "4":
                if (account != findByPhone(areaCode, phone)) return fail("phone not bound");
                if (!takeCode(areaCode + phone, "unbind", p.get("code"))) return fail("wrong code");
                account.areaCode = "";
                account.phone = "";
                break;
            default:
                return fail("unknown op_type");
        }
        return map("ret", 1, "msg", "ok", "content", map());
    }

    private Object info(Map<String, String> p) {
        Account account = byToken(p.get("access_token"));
        if (account == null) return fail("token expired");
        Map<String, Object> content = map("user_name", account.name, "mail", account.mail,
                "area_code", account.areaCode, "phone", account.phone);
        for (int type = 1; type <= 3; type++) {
            if (account.third[type] != null) content.put("third_info", map("type", THIRD_NAMES[type], "name", account.thirdName));
        }
        return ok(content);
    }

    private Object paySwitch(Map<String, String> p) {
        if (!webPay) return fail("off");
        String c1 = "qaz01a";
        return ok(map("c1", c1, "sign", md5(p.get("time") + p.get("app_id") + "c1=" + c1 + p.get("user_id")
                + p.get("user_name") + paySign)));
    }

    private Object createOrder(Map<String, String> p) {
        Account account = byToken(p.get("access_token"));
        if (account == null) return fail("token expired");
        String cpPid = p.get("product_id");
        if (productPrice(cpPid) == null) return fail("unknown product " + cpPid);
        String orderSn = "BN" + (System.currentTimeMillis() / 1000) + (orders.size() + 1);
        Map<String, String> order = new HashMap<>(p);
        order.remove("sign");
        order.put("order_sn", orderSn);
        order.put("uid", String.valueOf(account.uid));
        order.put("store_product_id", packageName + cpPid);
        order.put("verified", "0");
        orders.put(orderSn, order);
        System.out.println("standin: order " + orderSn + " " + cpPid + " created");
        return ok(map("order_sn", orderSn, "store_product_id", packageName + cpPid,
                "notify_url", url() + "/api/response/100"));
    }

    /** Google (receipt "token") and ONE store (receipt "purchaseId") verification of an order. */
    private Object verify(Map<String, String> p, String receipt) {
        Map<String, String> order = orders.get(p.get("orderId"));
        if (order == null) return fail("unknown order");
        if (!order.get("store_product_id").equals(p.get("productId")) || !packageName.equals(p.get("packageName"))) {
            return fail("order does not match the purchase");
        }
        if (isEmpty(receipt)) return fail("receipt required");
        if ("1".equals(order.get("verified"))) return fail("order already verified");
        boolean first = true;
        for (Map<String, String> other : orders.values()) {
            if ("1".equals(other.get("verified")) && other.get("uid").equals(order.get("uid"))) first = false;
        }
        order.put("verified", "1");
        order.put("receipt", receipt);
        System.out.println("standin: order " + order.get("order_sn") + " " + order.get("product_id") + " verified");
        return ok(map("order_sn", order.get("order_sn"), "is_fst", first ? "1" : "0"));
    }

    private Object fusionVerify(Map<String, String> p) {
        Integer uid = authorizeCodes.remove(p.getOrDefault("sid", ""));
        // The MKSDK's own server can't be had: its signed-in user (extra) is taken as the channel user.
        if ("mike".equals(p.get("platformName")) && !isEmpty(p.get("sid"))) {
            Account mike = thirdAccount(4, p.get("extra"), "");
            uid = mike == null ? null : mike.uid;
        }
        if (uid == null) return fail("invalid sid");
        Account account = accounts.get(uid - 10001);
        String token = randomText(32);
        accessTokens.put(token, uid);
        return map("ret", 1, "msg", "ok", "userId", uid, "username", account.name, "accessToken", token,
                "channelUid", String.valueOf(uid),
                "ext", map("content", map("data", map("userId", uid, "accessToken", token))));
    }

    private String page(String path, Map<String, String> p) {
        String name = path.substring("/index/".length()).replace("/", "");
        if (name.equals("web")) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay</title><script>"
                    + "function cp(d){fetch('/api/request',{method:'POST',body:new URLSearchParams(d)})"
                    + ".then(function(r){return r.json();}).then(function(j){"
                    + "location.href='f23ed13e://pclose/'+(j.ret==1?'1':'2');});}"
                    + "function pay(){window.android.sendCpData(JSON.stringify({action:'cpinfo',callbackName:'cp',payType:'web'}));}"
                    + "</script></head><body><p>" + escape(p.get("product_name")) + " " + escape(p.get("total_fee"))
                    + " " + escape(p.get("currency")) + "</p><button onclick=\"pay()\">Pay</button> "
                    + "<a href=\"f23ed13e://pclose\">Cancel</a></body></html>";
        }
        if (!List.of("agreement", "privacy", "service", "gift", "event", "forum", "spirit").contains(name)) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                + name + "</h1><p>Stand-in page of the local test server.</p></body></html>";
    }

    /** The products the server sells: cp_pid, ga_pid (the store's product id) and price. */
    public List<Map<String, Object>> productList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            list.add(map("cp_pid", product[0], "ga_pid", packageName + product[0], "price", product[1]));
        }
        return list;
    }

    private static String productPrice(String cpPid) {
        for (String[] product : PRODUCTS) if (product[0].equals(cpPid)) return product[1];
        return null;
    }

    private void add(Account account) {
        account.uid = 10001 + accounts.size();
        accounts.add(account);
    }

    private Account byToken(String token) {
        Integer uid = token == null ? null : accessTokens.get(token);
        return uid == null ? null : accounts.get(uid - 10001);
    }

    private Account findByName(String name) {
        for (Account a : accounts) if (a.name.equals(name)) return a;
        return null;
    }

    private Account findByMail(String mail) {
        for (Account a : accounts) if (!a.mail.isEmpty() && a.mail.equals(mail)) return a;
        return null;
    }

    private Account findByPhone(String areaCode, String phone) {
        for (Account a : accounts) if (!a.phone.isEmpty() && a.phone.equals(phone) && a.areaCode.equals(areaCode)) return a;
        return null;
    }

    private Account findByThird(int type, String id) {
        for (Account a : accounts) if (id.equals(a.third[type])) return a;
        return null;
    }

    /** md5 of the fields other than sign, as key=value in key order, then the pay sign key. */
    private String sign(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("sign")) text.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(text.append(paySign).toString());
    }

    private String saltedMd5(String text) {
        return md5(text + md5(text));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RC4 with the pay sign key, as lowercase hex. */
    private String rc4(String text) {
        byte[] key = paySign.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        StringBuilder hex = new StringBuilder();
        int i = 0, j = 0;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            hex.append(String.format("%02x", (b ^ s[(s[i] + s[j]) & 0xff]) & 0xff));
        }
        return hex.toString();
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(chars.charAt(random.nextInt(chars.length())));
        return text.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> ok(Map<String, Object> content) {
        return map("ret", 1, "msg", "ok", "content", content);
    }

    private static Map<String, Object> fail(String msg) {
        return map("ret", 0, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** JSON text of maps, lists, strings and numbers; non-ASCII is written as \\u escapes. */
    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (out.length() > 1) out.append(',');
                out.append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (out.length() > 1) out.append(',');
                out.append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof Number || value instanceof Boolean) return value.toString();
        if (value == null) return "null";
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
