/*
 * Stand-in for the app's servers, which cannot be had here: the account, task, wallet, pay, backup and config
 * services the app calls on its placeholder hosts (www.server.example, api.example, sync.example,
 * www.drinkapp.example, www.service.example, www.drinkwater.example, www.app-server.example, api.waterapp.example,
 * www.app.example, drinkapp.example), the web pages the app opens under /pay-service/private/ (plain HTML pages) and
 * the chat robot's nlp_textchat on api.ai.qq.com. JVM settings (a hosts file and a trust store holding
 * target/standin/standin.p12) point those names at 127.0.0.1, where this serves HTTP (80) and HTTPS (443), routing
 * by path only. It does the servers' work from what the app sends and keeps its state in memory while it runs.
 * Billing stays unpaid: only a test's own setPaid or setVip makes a user VIP. The chat robot, which can't be had, is
 * a plain stand-in: it answers with a fixed sentence around the question.
 *
 * For tests: start(http, https) / close(); requests(), lastRequest(path), clear() for the recorded requests;
 * the settings showProduct, tbk, tasks, signRewards, minCash; signIn(code, profile), user(userId), setVip,
 * setPaid(outTradeNo), lastOrder(userId), setBalance, drinks, clocks, notes, days, avatar.
 * By hand: java -cp target/test-classes standin.StandInServer [httpPort httpsPort] (prints each request).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements AutoCloseable {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Path KEYSTORE = Paths.get(System.getProperty("standin.keystore", "target/standin/standin.p12"));
    private static final String[] INT_FIELDS = {"sex", "height", "weight", "target", "loginType"};
    private static final String[] STRING_FIELDS = {"birthday", "wakeupTime", "restTime", "address", "mobile", "nickname", "tips"};
    private static final int GOLD_RATE = 1000;
    /** The web pages the app names, by path, with their titles. */
    private static final Map<String, Object> PAGES = map(
            "/pay-service/private/privacy_drinkwater.html", "隐私政策",
            "/pay-service/private/list_share.html", "第三方信息共享清单",
            "/pay-service/private/list_collect.html", "个人信息收集清单",
            "/pay-service/private/vip_mrjh.html", "会员权益");

    /** One task of getTaskList; reward is shown by the app as reward * 10 gold, i.e. reward / 100 yuan. */
    public static class Task {
        public final int taskId;
        public final String taskName;
        public final String des;
        public final int reward;

        public Task(int taskId, String taskName, String des, int reward) {
            this.taskId = taskId;
            this.taskName = taskName;
            this.des = des;
            this.reward = reward;
        }
    }

    /** One request as received: form, JSON or multipart fields (and the query), and uploaded files by name. */
    public static class Request {
        public final String method;
        public final String scheme;
        public final String host;
        public final String path;
        public final String contentType;
        public final Map<String, Object> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String method, String scheme, String host, String path, String contentType) {
            this.method = method;
            this.scheme = scheme;
            this.host = host;
            this.path = path;
            this.contentType = contentType;
        }

        public String field(String name) {
            Object value = fields.get(name);
            return value == null || "null".equals(value) ? null : String.valueOf(value);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(method + " " + scheme + "://" + host + path + " " + fields);
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                sb.append(" file ").append(file.getKey()).append(" (").append(file.getValue().length).append(" bytes)");
            }
            return sb.toString();
        }
    }

    private static class Account {
        final Map<String, Object> info = new LinkedHashMap<>();
        final List<String> drinks = new ArrayList<>();
        final List<Object> clocks = new ArrayList<>();
        final Map<String, Object> notes = new LinkedHashMap<>();
        final Map<String, Object> days = new TreeMap<>();
        final Map<Integer, LocalDate> tasksDone = new HashMap<>();
        final List<Object> cashRecords = new ArrayList<>();
        final List<Object> adRecords = new ArrayList<>();
        LocalDate lastSign;
        byte[] avatar;
        int avatarVersion;
    }

    private static class Order {
        final String outTradeNo;
        final String userId;
        boolean paid;

        Order(String outTradeNo, String userId) {
            this.outTradeNo = outTradeNo;
            this.userId = userId;
        }
    }

    public volatile int showProduct = 1;
    public volatile String tbk = "[]";
    public final List<Task> tasks = new CopyOnWriteArrayList<>(Arrays.asList(new Task(1, "首次喝水", "在首页点击喝水一次", 5)));
    public volatile double[] signRewards = {0.01, 0.01, 0.01, 0.01, 0.01, 0.01, 0.05};
    public volatile int minCash = 5;
    public volatile boolean print;
    public final String tlsProvider;

    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private String lastSignedIn;
    private int nextShowId = 10001;
    private int nextOrder = 1;

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final HttpsServer https;

    private StandInServer(int httpPort, int httpsPort) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", tlsProvider());
        tls.init(kmf.getKeyManagers(), null, null);
        tlsProvider = tls.getProvider().getName();

        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
        }
    }

    public static StandInServer start(int httpPort, int httpsPort) throws Exception {
        StandInServer server = new StandInServer(httpPort, httpsPort);
        server.http.start();
        server.https.start();
        return server;
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        StandInServer server = start(httpPort, httpsPort);
        server.print = true;
        System.out.println("stand-in up: http " + httpPort + ", https " + httpsPort + " (" + server.tlsProvider + ")");
        new CountDownLatch(1).await();
    }

    /*
     * Under Robolectric, Conscrypt becomes security provider #1 before each test, and from then on the JDK's own TLS
     * (SunJSSE) cannot initialize. So serve TLS with Conscrypt whenever it is on the class path, else with SunJSSE.
     */
    private static Provider tlsProvider() throws Exception {
        Provider installed = Security.getProvider("Conscrypt");
        if (installed != null) {
            return installed;
        }
        try {
            return (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
        } catch (ClassNotFoundException e) {
            return Security.getProvider("SunJSSE");
        }
    }


    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public Request lastRequest(String path) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    public void clear() {
        requests.clear();
    }


    public synchronized String signIn(String code, Map<String, ?> profile) {
        String userId = codes.get(code);
        if (userId == null) {
            Account account = new Account();
            userId = UUID.randomUUID().toString().replace("-", "");
            account.info.put("userId", userId);
            account.info.put("showId", nextShowId++);
            account.info.put("isVip", 0);
            account.info.put("balance", 0.0);
            account.info.put("total_mount", 0.0);
            account.info.put("reward", 0.0);
            account.info.put("totalSign", 0);
            if (profile != null) {
                Map<String, Object> fields = new HashMap<String, Object>(profile);
                if (!fields.containsKey("birthday")) {
                    fields.put("birthday", fields.get("brithday"));
                }
                applyProfile(account, fields);
            }
            account.info.put("headImg", toInt(account.info.get("sex")) == 1
                    ? "headImage/woman_default.png" : "headImage/man_default.png");
            accounts.put(userId, account);
            codes.put(code, userId);
        }
        lastSignedIn = userId;
        return userId;
    }

    public synchronized Map<String, Object> user(String userId) {
        Account account = accounts.get(userId);
        return account == null ? null : userJson(account);
    }

    public synchronized void setVip(String userId, boolean vip) {
        accounts.get(userId).info.put("isVip", vip ? 1 : 0);
    }

    public synchronized void setPaid(String outTradeNo) {
        orders.get(outTradeNo).paid = true;
    }

    public synchronized String lastOrder(String userId) {
        String last = null;
        for (Order order : orders.values()) {
            if (order.userId.equals(userId)) {
                last = order.outTradeNo;
            }
        }
        return last;
    }

    public synchronized void setBalance(String userId, double yuan) {
        accounts.get(userId).info.put("balance", money(yuan));
    }

    public synchronized List<String> drinks(String userId) {
        return new ArrayList<>(accounts.get(userId).drinks);
    }

    public synchronized List<Object> clocks(String userId) {
        return new ArrayList<>(accounts.get(userId).clocks);
    }

    public synchronized List<Object> notes(String userId) {
        return new ArrayList<>(accounts.get(userId).notes.values());
    }

    public synchronized List<Object> days(String userId) {
        return new ArrayList<>(accounts.get(userId).days.values());
    }

    public synchronized byte[] avatar(String userId) {
        return accounts.get(userId).avatar;
    }


    private void handle(HttpExchange ex) throws IOException {
        try {
            Request r = parse(ex);
            requests.add(r);
            if (print) {
                System.out.println(r);
            }
            Object reply = route(r);
            if (PAGES.containsKey(r.path)) {
                Object title = PAGES.get(r.path);
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + title + "</title></head><body><h1>" + title + "</h1><p>本页由服务器的替身提供。</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) reply);
            } else {
                StringBuilder sb = new StringBuilder();
                write(sb, reply);
                if (print) {
                    System.out.println("  -> " + sb);
                }
                send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Request r = new Request(ex.getRequestMethod(), ex instanceof HttpsExchange ? "https" : "http",
                ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI().getPath(), contentType);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, r.fields);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = contentType == null ? "" : contentType.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (m.find()) {
                parseMultipart(body, m.group(1), r);
            }
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            Object json = new Json(text).value();
            if (json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                    r.fields.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
        } else if (!text.isEmpty()) {
            parseForm(text, r.fields);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, Object> fields) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int dataStart = indexOf(body, headerEnd, start);
            if (next < 0 || dataStart < 0 || dataStart > next) {
                break;
            }
            String headers = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, dataStart + headerEnd.length, next - 2);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (filename != null) {
                r.files.put(filename, data);
            } else if (name != null) {
                r.fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }


    private synchronized Object route(Request r) {
        switch (r.path) {
            case "/appsystem/main/checkConfigV2":
                return map("showProduct", showProduct, "tbk", tbk);
            case "/drinkwater/main/register":
                return register(r);
            case "/drinkwater/main/getUserInfo":
                return getUserInfo(r);
            case "/drinkwater/main/syncUserInfo":
                return syncUserInfo(r);
            case "/drinkwater/main/modifyUser":
                return modifyUser(r);
            case "/drinkwater/task/postDrink":
                return postDrink(r);
            case "/drinkwater/main/postClock":
                return postClock(r);
            case "/drinkwater/main/backup":
                return backup(r);
            case "/drinkwater/main/fetch":
                return fetch(r);
            case "/drinkwater/task/getTaskList":
                return getTaskList(r);
            case "/drinkwater/task/syncTaskResult":
                return syncTaskResult(r);
            case "/drinkwater/main/checkReward":
                return checkReward(r);
            case "/drinkwater/main/getCash":
                return getCash(r);
            case "/drinkwater/main/getPayOrderInfoWx":
                return newOrder(r, true);
            case "/drinkwater/main/getPayOrderInfo":
                return newOrder(r, false);
            case "/drinkwater/main/confirmPayResult":
                return confirmPayResult(r);
            case "/fcgi-bin/nlp/nlp_textchat":
                return textChat(r);
            default:
                if (r.path.startsWith("/drinkwater/headImg/")) {
                    Account account = accounts.get(r.path.split("/")[3]);
                    return account == null ? null : account.avatar;
                }
                return null;
        }
    }

    private Object register(Request r) {
        String code = r.field("code");
        if (code == null || code.isEmpty()) {
            return map("state", 1, "msg", "缺少登录code");
        }
        String userId = signIn(code, r.fields);
        return map("state", 0, "msg", "登录成功", "user", userJson(accounts.get(userId)));
    }

    private Object getUserInfo(Request r) {
        Account account = accounts.get(r.field("userId"));
        if (account == null) {
            return noUser();
        }
        return map("state", 0, "msg", "ok", "data", userJson(account));
    }

    private Object syncUserInfo(Request r) {
        String userId = r.field("userId");
        Account account = accounts.get(userId != null ? userId : lastSignedIn);
        if (account == null) {
            return noUser();
        }
        Map<String, Object> fields = new HashMap<>(r.fields);
        if (!fields.containsKey("birthday")) {
            fields.put("birthday", fields.get("brithday"));
        }
        applyProfile(account, fields);
        return map("state", 0, "msg", "ok", "data", userJson(account));
    }

    private Object modifyUser(Request r) {
        Account account = accounts.get(r.field("userId"));
        if (account == null) {
            return noUser();
        }
        applyProfile(account, r.fields);
        if (!r.files.isEmpty()) {
            account.avatar = r.files.values().iterator().next();
            account.avatarVersion++;
            account.info.put("headImg", r.scheme + "://" + r.host + "/drinkwater/headImg/"
                    + account.info.get("userId") + "/" + account.avatarVersion);
        }
        return map("state", 0, "msg", "修改成功", "user", userJson(account));
    }

    private Object postDrink(Request r) {
        Account account = accounts.get(r.field("userId"));
        if (account == null) {
            return noUser();
        }
        account.drinks.add(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return map("state", 0, "msg", "ok", "data", userJson(account));
    }

    private Object postClock(Request r) {
        Account account = accounts.get(r.field("userId"));
        if (account == null) {
            return noUser();
        }
        account.clocks.clear();
        Object clocks = r.fields.get("clockList");
        if (clocks instanceof Collection) {
            account.clocks.addAll((Collection<?>) clocks);
        }
        return map("state", 0, "msg", "ok");
    }

    private Object backup(Request r) {
        Object note = r.fields.get("noteModel");
        Object day = r.fields.get("dayModel");
        Map<?, ?> record = (Map<?, ?>) (note instanceof Map ? note : day instanceof Map ? day : null);
        if (record == null) {
            return map("state", 1, "msg", "没有要备份的数据");
        }
        Account account = accounts.get(string(record.get("userId")));
        if (account == null) {
            return noUser();
        }
        if (record == note) {
            String id = String.valueOf(toInt(record.get("id")));
            if (toInt(record.get("action")) == 2) {
                account.notes.remove(id);
            } else {
                account.notes.put(id, record);
            }
        } else {
            String date = string(record.get("date"));
            if (date == null) {
                return map("state", 1, "msg", "缺少日期");
            }
            account.days.put(date, record);
        }
        return map("state", 0, "msg", "ok");
    }

    private Object fetch(Request r) {
        Account account = accounts.get(r.field("userId"));
        if (account == null) {
            return noUser();
        }
        return map("state", 0, "msg", "ok", "noteList", new ArrayList<>(account.notes.values()),
                "dayList", new ArrayList<>(account.days.values()));
    }

    private Object getTaskList(Request r) {
        Account account = accounts.get(r.field("userId"));
        if (account == null) {
            return noUser();
        }
        List<Object> list = new ArrayList<>();
        for (Task task : tasks) {
            list.add(map("taskId", task.taskId, "taskName", task.taskName, "des", task.des, "reward", task.reward,
                    "state", taskState(account, task)));
        }
        return map("state", 0, "msg", "ok", "data", list);
    }

    private int taskState(Account account, Task task) {
        if (LocalDate.now().equals(account.tasksDone.get(task.taskId))) {
            return 1;
        }
        return task.taskId == 1 && !drankToday(account) ? 2 : 0;
    }

    private Object syncTaskResult(Request r) {
        Account account = accounts.get(r.field("userId"));
        if (account == null) {
            return noUser();
        }
        int taskId = toInt(r.fields.get("taskId"));
        Task task = null;
        for (Task t : tasks) {
            if (t.taskId == taskId) {
                task = t;
            }
        }
        if (task == null) {
            return map("state", 1, "msg", "任务不存在");
        }
        int state = taskState(account, task);
        if (state == 1) {
            return map("state", 1, "msg", "任务已完成，去看看其他任务吧");
        }
        if (state == 2) {
            return map("state", 1, "msg", "请在首页点击喝水完成任务");
        }
        account.tasksDone.put(taskId, LocalDate.now());
        double reward = money(task.reward / 100.0);
        earn(account, reward);
        return map("state", 0, "msg", "获得任务奖励" + gold(reward) + "金币", "reward", reward,
                "data", userJson(account));
    }

    private Object checkReward(Request r) {
        Account account = accounts.get(r.field("userId"));
        if (account == null) {
            return noUser();
        }
        LocalDate today = LocalDate.now();
        if (today.equals(account.lastSign)) {
            return map("state", 1, "msg", "今日已签到", "data", userJson(account));
        }
        int streak = today.minusDays(1).equals(account.lastSign) ? toInt(account.info.get("continueSign")) + 1 : 1;
        account.lastSign = today;
        account.info.put("continueSign", streak);
        account.info.put("totalSign", toInt(account.info.get("totalSign")) + 1);
        double[] rewards = signRewards;
        double reward = money(rewards[(streak - 1) % rewards.length]);
        earn(account, reward);
        account.info.put("reward", money(toDouble(account.info.get("reward")) + reward));
        account.adRecords.add(map("time", today.format(DateTimeFormatter.ofPattern("MM-dd")),
                "text", plain(reward)));
        return map("state", 0, "msg", "签到成功，获得" + gold(reward) + "金币", "data", userJson(account));
    }

    private Object getCash(Request r) {
        Account account = accounts.get(r.field("userId"));
        if (account == null) {
            return map("status", 1, "msg", "用户不存在");
        }
        int mount = toInt(r.fields.get("mount"));
        String payee = r.field("account");
        String name = r.field("name");
        double balance = toDouble(account.info.get("balance"));
        if (mount < minCash) {
            return map("status", 1, "msg", "提现金额不能少于" + minCash + "元");
        }
        if (mount > balance) {
            return map("status", 1, "msg", "余额不足");
        }
        if (payee == null || payee.trim().isEmpty() || name == null || name.trim().isEmpty()) {
            return map("status", 1, "msg", "请填写收款账号和姓名");
        }
        account.info.put("balance", money(balance - mount));
        account.cashRecords.add(map("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "text", String.valueOf(mount)));
        return map("status", 0, "msg", "提现申请已提交", "user", userJson(account));
    }

    private Object newOrder(Request r, boolean wx) {
        String userId = r.field("userId");
        if (!accounts.containsKey(userId)) {
            return noUser();
        }
        String amount = wx ? r.field("mount") : r.field("amount");
        String outTradeNo = "DW" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", nextOrder++);
        orders.put(outTradeNo, new Order(outTradeNo, userId));
        if (wx) {
            return map("state", 0, "msg", "ok", "outTradeNo", outTradeNo,
                    "prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
        }
        return map("state", 0, "msg", "ok", "outTradeNo", outTradeNo,
                "orderInfo", "out_trade_no=" + outTradeNo + "&total_amount=" + amount + "&subject=VIP");
    }

    private Object confirmPayResult(Request r) {
        Order order = orders.get(r.field("outTradeNo"));
        if (order == null) {
            return map("state", 1, "msg", "订单不存在", "data", map());
        }
        if (!order.paid) {
            return map("state", 1, "msg", "订单未支付", "data", map());
        }
        Account account = accounts.get(order.userId);
        account.info.put("isVip", 1);
        return map("state", 0, "msg", "支付成功", "data", map("data", userJson(account)));
    }

    private Object textChat(Request r) {
        String question = r.field("question");
        String session = r.field("session");
        String answer = question == null || question.trim().isEmpty()
                ? "你想说什么呢？记得多喝水哦。"
                : "你说“" + question.trim() + "”，我听到啦。记得多喝水哦。";
        return map("ret", 0, "msg", "ok", "data", map("session", session == null ? "" : session, "answer", answer));
    }

    private static Map<String, Object> noUser() {
        return map("state", 1, "msg", "用户不存在");
    }

    private static void applyProfile(Account account, Map<String, ?> fields) {
        for (String key : INT_FIELDS) {
            String value = string(fields.get(key));
            if (value != null && !value.isEmpty()) {
                account.info.put(key, toInt(value));
            }
        }
        for (String key : STRING_FIELDS) {
            String value = string(fields.get(key));
            if (value != null) {
                account.info.put(key, value);
            }
        }
    }

    private static void earn(Account account, double yuan) {
        account.info.put("balance", money(toDouble(account.info.get("balance")) + yuan));
        account.info.put("total_mount", money(toDouble(account.info.get("total_mount")) + yuan));
    }

    private static boolean drankToday(Account account) {
        String today = LocalDate.now().toString();
        for (String drink : account.drinks) {
            if (drink.startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> userJson(Account account) {
        Map<String, Object> user = new LinkedHashMap<>(account.info);
        LocalDate today = LocalDate.now();
        boolean streakAlive = today.equals(account.lastSign) || today.minusDays(1).equals(account.lastSign);
        user.put("continueSign", streakAlive ? toInt(account.info.get("continueSign")) : 0);
        user.put("hasSign", today.equals(account.lastSign) ? 1 : 0);
        user.put("isFirstDrink", drankToday(account) ? 1 : 0);
        user.put("cashRecords", new ArrayList<>(account.cashRecords));
        user.put("adRecords", new ArrayList<>(account.adRecords));
        return user;
    }

    private static int gold(double yuan) {
        return (int) Math.round(yuan * GOLD_RATE);
    }

    private static double money(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    private static String string(Object value) {
        if (value == null || "null".equals(value)) {
            return null;
        }
        if (value instanceof Double) {
            return plain((Double) value);
        }
        return String.valueOf(value);
    }

    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static String plain(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }


    private static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Double || value instanceof Float) {
            sb.append(plain(((Number) value).doubleValue()));
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else {
            String s = String.valueOf(value);
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    private static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    skip();
                    String key = (String) value();
                    skip();
                    i++;
                    map.put(key, value());
                    skip();
                    if (s.charAt(i++) == '}') {
                        return map;
                    }
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skip();
                    if (s.charAt(i++) == ']') {
                        return list;
                    }
                }
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while ((c = s.charAt(i++)) != '"') {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        switch (c) {
                            case 'n': sb.append('\n'); break;
                            case 't': sb.append('\t'); break;
                            case 'r': sb.append('\r'); break;
                            case 'b': sb.append('\b'); break;
                            case 'f': sb.append('\f'); break;
                            case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                            default: sb.append(c);
                        }
                    } else {
                        sb.append(c);
                    }
                }
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            if (word.equals("null")) {
                return null;
            }
            if (word.contains(".") || word.contains("e") || word.contains("E")) {
                return Double.valueOf(word);
            }
            return Long.valueOf(word);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
