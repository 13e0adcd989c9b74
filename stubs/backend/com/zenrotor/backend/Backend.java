package com.zenrotor.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenrotor.backend.tables.ApprovalTable;
import com.zenrotor.backend.tables.AttendanceTable;
import com.zenrotor.backend.tables.CustomerTable;
import com.zenrotor.backend.tables.LoginTable;
import com.zenrotor.backend.tables.MessageTable;
import com.zenrotor.backend.tables.PerformanceTable;
import com.zenrotor.backend.tables.StockTable;
import com.zenrotor.backend.tables.StoreTable;
import com.zenrotor.backend.tables.UnionTable;
import com.zenrotor.backend.tables.UserTable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

/**
 * Stands in for the app's backend server (App.HTTPURL): the JDK's HTTP server on 127.0.0.1 answering
 * every "entity!method" action the app posts (JSON body, {@code header_*} headers) with the JSON its result
 * class reads, from records kept in memory; plus the help pages, file upload/download and the Aliyun OSS
 * object store the app's uploads go to. Tests and the start run it in-process ({@link #start}, {@link #stop});
 * {@link #main} runs it alone. The actions are served by the area tables in {@code tables/} (one line per
 * action, see {@link Line}) and by code where a line can't say it.
 */
public final class Backend {
    final Store db = new Store();
    final Accounts accounts = new Accounts(this);
    final Files files = new Files(this);
    private final Map<String, List<Handler>> actions = new HashMap<>();
    private final Map<String, BiFunction<Call, JSONObject, JSONObject>> views = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public Backend() {
        accounts.register();
        files.register();
        LoginTable.register(this);
        StoreTable.register(this);
        UserTable.register(this);
        CustomerTable.register(this);
        ApprovalTable.register(this);
        StockTable.register(this);
        AttendanceTable.register(this);
        PerformanceTable.register(this);
        MessageTable.register(this);
        UnionTable.register(this);
    }

    /** Starts a stand-in on 127.0.0.1 at the port (0: a free one). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        b.http.setExecutor(b.pool);
        b.http.createContext("/", b::serve);
        b.http.start();
        return b;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's HTTPURL is set to (ends with "/"). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The endpoint the app's OSS client is set to (zenrotor.oss.endpoint). */
    public String ossEndpoint() {
        return "http://127.0.0.1:" + port();
    }

    // ---- for tests: what the stand-in holds ----

    /**
     * Copies of the records of a collection: client, store, user (with password), order (customers), after,
     * follow, oper (a customer's history), dynamic (store feed), rec (receivables), recMesg, label, goodsType,
     * goods, goodsRecord, orderGoodsRecord, signConfig, signin, signResult, totalRule, points, union,
     * unionMember, activity, unionPush, share, inbox, buyRequest, notice, msgtemplate, sms (every text sent,
     * codes and passwords included), payOrder (all unpaid), brandApply, ossToken; reference data: brand,
     * product, buyPack, coupon, config, version (none: no update offered), recType, msgType.
     */
    public List<JSONObject> records(String coll) {
        synchronized (db) {
            return JSON.parseArray(JSON.toJSONString(db.all(coll), SerializerFeature.DisableCircularReferenceDetect), JSONObject.class);
        }
    }

    /** Stores a record as an add would (id and dates given when absent); answers a copy. */
    public JSONObject add(String coll, JSONObject record) {
        synchronized (db) {
            return db.add(coll, record.clone()).clone();
        }
    }

    /** The last verification code issued to the phone (account!verCode, account!securityCode), or null. */
    public String lastVerCode(String phone) {
        synchronized (db) {
            return accounts.codes.get(phone);
        }
    }

    /**
     * Runs an action as if the app had posted it (no headers) and answers the JSON; e.g.
     * {@code call("account!loginInter", {username, password})} gives the login answer a test stores.
     */
    public JSONObject call(String action, JSONObject params) {
        return JSON.parseObject(answer(action, params == null ? new JSONObject() : params, new HashMap<>()));
    }

    /**
     * Registers a client the way the app does (verification code, checkPhone, addClientInfo with its first
     * store named compName) and answers the login answer of its boss, as LoginActivity receives it.
     */
    public JSONObject signUp(String phone, String password, String realName, String compName) {
        JSONObject p = new JSONObject().fluentPut("phone", phone);
        call("account!verCode", p);
        check(call("account!checkPhone", p.fluentPut("verCodeType", 1).fluentPut("verCode", lastVerCode(phone))));
        check(call("account!addClientInfo", new JSONObject().fluentPut("phone", phone).fluentPut("password", password)
                .fluentPut("realName", realName).fluentPut("compName", compName).fluentPut("storeAddress", "人民路1号")));
        return check(call("account!loginInter", new JSONObject().fluentPut("username", phone).fluentPut("password", password)));
    }

    private static JSONObject check(JSONObject answer) {
        if (answer.getIntValue("errcode") != 0) throw new IllegalStateException(answer.getString("errmsg"));
        return answer;
    }

    /** Merges the changes into the records whose field equals the value (e.g. a client's paid seats); answers how many. */
    public int update(String coll, String field, Object value, JSONObject changes) {
        synchronized (db) {
            int n = 0;
            for (JSONObject r : db.all(coll)) if (Store.same(r.get(field), value)) {
                r.putAll(changes);
                n++;
            }
            return n;
        }
    }

    /** Bytes stored in the OSS bucket under the key, or null. */
    public byte[] object(String bucket, String key) {
        synchronized (db) {
            return files.oss.get(bucket + "/" + key);
        }
    }

    // ---- for the tables ----

    /** Adds a handler to the action (run after those already there). */
    public void on(String action, Handler h) {
        actions.computeIfAbsent(action, k -> new ArrayList<>()).add(h);
    }

    /** Adds table lines (see {@link Line}). */
    public void lines(String... lines) {
        for (String l : lines) {
            if (l.trim().isEmpty()) continue;
            Line line = new Line(l);
            on(line.action, line);
        }
    }

    /** Stores reference records (JSON texts) the backend holds before any request: brands, products... */
    public void seed(String coll, String... json) {
        for (String j : json) db.add(coll, JSON.parseObject(j, Feature.OrderedField));
    }

    /** Names a view: how a stored record is answered (derived fields added to a copy). */
    public void view(String name, BiFunction<Call, JSONObject, JSONObject> v) {
        views.put(name, v);
    }

    /** The record as the named view answers it (a copy; null name: the record as stored). */
    public JSONObject view(String name, Call c, JSONObject r) {
        JSONObject copy = r.clone();
        return name == null ? copy : views.get(name).apply(c, copy);
    }

    boolean serves(String action) {
        return actions.containsKey(action);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String name = ex.getRequestURI().getPath().substring(1);
            String method = ex.getRequestMethod();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            Map<String, String> head = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> {
                if (k.toLowerCase().startsWith("header_")) head.put(k.substring(7).toLowerCase(), v.get(0));
            });
            JSONObject query = query(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            boolean ossHost = host.matches(".+\\.(127\\.0\\.0\\.1|localhost)");
            synchronized (db) {
                if (!ossHost && files.serves(ex, name, query, type, body)) return;
                if (ossHost || method.equals("PUT") || !(name.contains("!") || serves(name))) {
                    files.oss(ex, method, ossHost ? host.substring(0, host.indexOf('.')) + "/" + name : name, body);
                    return;
                }
                JSONObject in = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                in.putAll(query);
                send(ex, 200, "application/json;charset=utf-8", answer(name, in, head).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the action's handlers and answers the JSON text. */
    String answer(String action, JSONObject in, Map<String, String> head) {
        synchronized (db) {
            Call c = new Call(this, action, in, head);
            c.out.put("errcode", 0);
            c.out.put("errmsg", "请求成功且正常处理！");
            try {
                List<Handler> hs = actions.get(action);
                if (hs == null) throw new Call.Fail(10404, "未知的接口：" + action);
                if (!action.startsWith("account!") && !c.header("username").isEmpty()) {
                    JSONObject me = c.me();
                    if (me == null || me.getIntValue("isuse") == 0) throw new Call.Fail(10039, "账号已失效，请重新登录");
                }
                for (Handler h : hs) h.run(c);
            } catch (Call.Fail f) {
                return JSON.toJSONString(new JSONObject(true).fluentPut("errcode", f.code).fluentPut("errmsg", f.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                return JSON.toJSONString(new JSONObject(true).fluentPut("errcode", 10500).fluentPut("errmsg", "服务器错误：" + e));
            }
            return JSON.toJSONString(c.out, (PropertyFilter) (o, k, v) -> !k.equals("password"), SerializerFeature.DisableCircularReferenceDetect);
        }
    }

    static JSONObject query(String raw) {
        JSONObject q = new JSONObject();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** Runs a stand-in alone: {@code java com.zenrotor.backend.Backend [port]} (default 8080). */
    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + b.url() + " (OSS endpoint " + b.ossEndpoint() + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            b.stop();
        }
    }
}
