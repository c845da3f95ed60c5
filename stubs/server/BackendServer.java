/*
 * Each request is routed by path in handle: /files/ keys are stored (PUT, POST) or served, /upload
 * goes through store, the API root and any path ending in release.txt give the version list, and
 * other /V1.1/ names go to api. API parameters are the query merged with a JSON object body, and
 * api runs inside synchronized(this); an ApiError is answered as HTTP 200 carrying error_code and
 * error_message. Names api does not handle first pass me, which matches acc_key and access_token
 * to an account, and then go to sessionApi. Each API answer passes through absolute, which turns
 * /files/ strings into URLs on the requested host.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.LocalDate;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the community backend server (the cloud the resident app talks to, which in real
 * life commands door stations, elevators and alarm panels). It is a plain local HTTP server on
 * 127.0.0.1 that answers the app's /V1.1/... API from in-memory state seeded by seed.json, serves
 * the images, bulletin pages, audio and APK named by that data from files/, and stores uploads for
 * the storage stand-in (POST/PUT /upload?key=K, or multipart with a "key" field; GET /files/K).
 * No door, elevator or alarm hardware is reached: those commands only change the state kept here.
 * Start: BackendServer [port, default 8888] [seed.json path].
 */
public class BackendServer {

    private static final String API = "/V1.1";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final File filesDir;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> accounts = new HashMap<>();   // phone -> account
    private final Map<String, String> inviteCodes = new HashMap<>();    // invite code -> device id
    private final Map<String, List<String>> pendingInvites = new HashMap<>(); // phone -> device ids
    private final List<JsonObject> repairs = new ArrayList<>();
    private final List<JsonObject> invitations = new ArrayList<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private int nextId = 1000;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
        BackendServer server = new BackendServer(args.length > 1 ? args[1] : null).start(port);
        System.out.println("[server] community backend stand-in on http://127.0.0.1:" + server.getPort() + API + "/");
    }

    public BackendServer() throws IOException {
        this(null);
    }

    /** @param seedPath seed JSON file; null means stubs/server/seed.json under the working directory. */
    public BackendServer(String seedPath) throws IOException {
        File seedFile = new File(seedPath != null ? seedPath : "stubs/server/seed.json");
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        shiftRecordDays();
        File dir = new File(seedFile.getAbsoluteFile().getParentFile(), "files");
        filesDir = dir.isDirectory() ? dir : new File("stubs/server/files");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject acc = e.getAsJsonObject().deepCopy();
            acc.addProperty("acc_key", "K" + (nextId++));
            accounts.put(s(acc, "acc_phonenum"), acc);
        }
        for (JsonElement e : arr("invitations")) {
            JsonObject inv = e.getAsJsonObject().deepCopy();
            inv.addProperty("md5", md5(fileBytes(s(inv, "audio_url"))));
            invitations.add(inv);
        }
    }

    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made by account/mcode for this phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The workman finishes every open repair order (state 3, done now), as the property's own desk would. */
    public synchronized void finishRepairs() {
        for (JsonObject r : repairs) {
            if (i(r, "repair_state") < 3) {
                r.addProperty("repair_state", 3);
                r.addProperty("repair_done_time", System.currentTimeMillis() / 1000);
                r.addProperty("repair_deal_detail", "Repaired");
            }
        }
    }

    /** An API error: answered with HTTP 200 and ErrorResponse's shape, as the app reads it. */
    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                String key = path.substring(7);
                if (ex.getRequestMethod().equals("PUT") || ex.getRequestMethod().equals("POST")) {
                    store(ex, key, body, base);
                } else {
                    serveFile(ex, key);
                }
            } else if (path.equals("/upload")) {
                upload(ex, body, base);
            } else if (path.equals(API) || path.equals(API + "/") || path.endsWith("/release.txt")) {
                send(ex, 200, "application/json; charset=utf-8", json(absolute(release(), base)));
            } else if (path.startsWith(API + "/")) {
                JsonObject p = params(ex.getRequestURI().getRawQuery(), body);
                String name = path.substring(API.length() + 1);
                JsonElement out;
                synchronized (this) {
                    try {
                        out = api(name, p, base);
                    } catch (ApiError e) {
                        JsonObject err = new JsonObject();
                        err.addProperty("error_code", e.code);
                        err.addProperty("error_message", e.getMessage());
                        out = err;
                    }
                }
                System.out.println("[server] " + ex.getRequestMethod() + " " + name + " " + p + " -> " + out);
                send(ex, 200, "application/json; charset=utf-8", json(absolute(out, base)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] json(JsonElement e) {
        return gson.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        key = URLDecoder.decode(key, StandardCharsets.UTF_8);
        byte[] data = uploads.get(key);
        File f = new File(filesDir, key);
        if (data == null && !key.contains("..") && f.isFile()) {
            data = Files.readAllBytes(f.toPath());
        }
        if (data == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = key.endsWith(".png") ? "image/png" : key.endsWith(".jpg") ? "image/jpeg"
                : key.endsWith(".html") ? "text/html; charset=utf-8" : key.endsWith(".apk")
                ? "application/vnd.android.package-archive" : key.endsWith(".wav") || key.endsWith(".mp3")
                ? "audio/wav" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    /** Storage stand-in: raw body with ?key=K, or a multipart form with "key" and a file part. */
    private void upload(HttpExchange ex, byte[] body, String base) throws IOException {
        JsonObject q = params(ex.getRequestURI().getRawQuery(), null);
        String key = q.has("key") ? s(q, "key") : null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            byte[] file = null;
            for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                if (head.contains("filename=")) {
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else if (head.contains("name=\"key\"")) {
                    key = value;
                }
            }
            body = file != null ? file : new byte[0];
        }
        if (key == null || key.isEmpty()) {
            key = "upload/" + System.currentTimeMillis() + "_" + (nextId++);
        }
        store(ex, key, body, base);
    }

    private void store(HttpExchange ex, String key, byte[] data, String base) throws IOException {
        uploads.put(key, data);
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("hash", md5(data));
        out.addProperty("url", base + "/files/" + key);
        System.out.println("[server] stored " + data.length + " bytes as " + key);
        send(ex, 200, "application/json; charset=utf-8", json(out));
    }

    /** Query parameters as strings, then the JSON body's members (as "body.NAME" where the query has NAME). */
    private JsonObject params(String rawQuery, byte[] body) {
        JsonObject p = new JsonObject();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        if (body != null && body.length > 0) {
            try {
                JsonElement b = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (b.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : b.getAsJsonObject().entrySet()) {
                        // a body member named like a query one (acc_key) must not replace the caller's key
                        p.add(p.has(e.getKey()) ? "body." + e.getKey() : e.getKey(), e.getValue());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: no body parameters
            }
        }
        return p;
    }

    /** Strings of the data that start with "/files/" become URLs on this server's address. */
    private JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                o.add(m.getKey(), absolute(m.getValue(), base));
            }
            return o;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(absolute(x, base));
            }
            return a;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    // ------------------------------------------------------------------ API

    private JsonElement api(String name, JsonObject p, String base) throws ApiError {
        switch (name) {
            case "account/isreg": {
                JsonObject o = new JsonObject();
                o.addProperty("acc_isreg", accounts.containsKey(s(p, "acc_phonenum"))
                        || accounts.containsKey(s(p, "acc_username")));
                return o;
            }
            case "account/mcode": {
                String phone = s(p, "acc_phonenum");
                if (phone.isEmpty()) {
                    throw new ApiError("20200", "invalid phone number");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[server] SMS code for " + phone + ": " + code);
                JsonObject o = new JsonObject();
                o.addProperty("mcode", code);
                return o;
            }
            case "account/reg":
                return register(p);
            case "account/xlogin":
                return login(p, base);
            case "account/retakepwd":
                return resetPassword(p);
            case "account/verifypwd":
                return verifyPassword(p);
            case "ad/startad": {
                JsonObject o = seed.getAsJsonObject("start_ad").deepCopy();
                o.addProperty("width", i(p, "width"));
                o.addProperty("height", i(p, "height"));
                return o;
            }
            case "version/android":
                return newestVersion(p);
            default:
                return sessionApi(name, p, me(p), base);
        }
    }

    private JsonElement sessionApi(String name, JsonObject p, JsonObject me, String base) throws ApiError {
        switch (name) {
            case "account/logout":
                me.remove("acc_token");
                return new JsonObject();
            case "account/update":
                return updateAccount(me, p);
            case "account/detail":
                return accountInfo(me);
            case "account/residence":
            case "apartment/list":
                return page(houses(me));
            case "apartment/del": {
                JsonArray hs = me.getAsJsonArray("houses");
                if (!hs.remove(new JsonPrimitive(s(p, "device_id")))) {
                    throw new ApiError("20313", "apartment not bound");
                }
                if (s(p, "device_id").equals(s(me, "device_id"))) {
                    me.addProperty("device_id", hs.size() > 0 ? hs.get(0).getAsString() : "");
                }
                return new JsonObject();
            }
            case "apartment/invite":
                return invite(me, p);
            case "apartment/share": {
                String device = ownHouse(me, s(p, "device_id"));
                String code = String.format("%08d", random.nextInt(100000000));
                inviteCodes.put(code, device);
                JsonObject o = new JsonObject();
                o.addProperty("qrcode_str", base + API + "/apartment/qrcode?type=1&str=" + code);
                o.addProperty("invite_code", code);
                return o;
            }
            case "apartment/familylist": {
                String device = ownHouse(me, s(p, "device_id"));
                JsonArray list = new JsonArray();
                for (JsonObject acc : accounts.values()) {
                    if (acc.getAsJsonArray("houses").contains(new JsonPrimitive(device))) {
                        JsonObject m = new JsonObject();
                        m.addProperty("acc_id", Integer.parseInt(s(acc, "acc_key").substring(1)));
                        m.addProperty("acc_nickname", s(acc, "acc_nickname"));
                        m.addProperty("acc_portrait", s(acc, "acc_portrait"));
                        m.addProperty("acc_key", s(acc, "acc_key"));
                        list.add(m);
                    }
                }
                return page(list);
            }
            case "bulletin/list":
                return page(arr("bulletins"));
            case "bulletin/detail":
                return find(arr("bulletins"), "bulletin_id", s(p, "bulletin_id"));
            case "bulletin/support": {
                JsonObject b = find(arr("bulletins"), "bulletin_id", s(p, "bulletin_id"));
                JsonArray likers = b.has("likers") ? b.getAsJsonArray("likers") : new JsonArray();
                b.add("likers", likers);
                JsonPrimitive who = new JsonPrimitive(s(me, "acc_key"));
                boolean like = i(p, "support_action") > 0;
                if (like && !likers.contains(who)) {
                    likers.add(who);
                    b.addProperty("bulletin_like_count", i(b, "bulletin_like_count") + 1);
                } else if (!like && likers.remove(who)) {
                    b.addProperty("bulletin_like_count", i(b, "bulletin_like_count") - 1);
                }
                JsonObject o = new JsonObject();
                o.addProperty("bulletin_id", i(b, "bulletin_id"));
                o.addProperty("bulletin_support_count", i(b, "bulletin_like_count"));
                o.addProperty("support_action", like ? 1 : 0);
                JsonArray list = new JsonArray();
                list.add(o);
                return page(list);
            }
            case "utilitybill/list":
                return page(arr("bills"));
            case "yellowpage/list":
                return page(arr("yellowpages"));
            case "repair/typelist":
                return page(arr("repair_types"));
            case "repair/submit":
                return submitRepair(me, p);
            case "repair/list": {
                JsonArray list = new JsonArray();
                for (int k = repairs.size() - 1; k >= 0; k--) {
                    if (s(repairs.get(k), "owner").equals(s(me, "acc_key"))) {
                        list.add(view(repairs.get(k)));
                    }
                }
                return page(list);
            }
            case "repair/query": {
                JsonArray list = new JsonArray();
                list.add(view(repair(me, p)));
                return page(list);
            }
            case "repair/urge": {
                JsonObject r = repair(me, p);
                if (i(r, "repair_state") >= 2) {
                    throw new ApiError("2107", "repair already done");
                }
                JsonObject man = seed.getAsJsonObject("workman");
                r.addProperty("repair_state", 1);
                r.addProperty("repair_accept_time", System.currentTimeMillis() / 1000);
                r.addProperty("workman_name", s(man, "name"));
                r.addProperty("workman_phone", s(man, "phone"));
                r.addProperty("repair_deal_detail", "Urged; " + s(man, "name") + " is on the way");
                return view(r);
            }
            case "repair/update": {
                JsonObject r = repair(me, p);
                if (r.get("repair_done_time").getAsLong() == 0) {
                    r.addProperty("repair_done_time", System.currentTimeMillis() / 1000);
                }
                r.addProperty("repair_state", 3);
                r.addProperty("repair_star", i(p, "repair_star"));
                r.addProperty("repair_comment", s(p, "repair_comment"));
                return view(r);
            }
            case "invitation/create":
                return createInvitation(me, p);
            case "invitation/list": {
                JsonArray list = new JsonArray();
                for (int k = invitations.size() - 1; k >= 0; k--) {
                    if (s(invitations.get(k), "device_id").equals(s(me, "device_id"))) {
                        list.add(invitationView(invitations.get(k)));
                    }
                }
                return page(list);
            }
            case "invitation/usage": {
                JsonObject inv = invitation(me, p);
                return page(inv.has("usages") ? inv.getAsJsonArray("usages") : new JsonArray());
            }
            case "invitation/delete":
                invitations.remove(invitation(me, p));
                return new JsonObject();
            case "alarm_mode/list":
                return seed.getAsJsonObject("alarm_modes");
            case "alarm_mode/deploy": {
                JsonObject modes = seed.getAsJsonObject("alarm_modes");
                find(modes.getAsJsonArray("mode_list"), "mode_key", s(p, "mode_key"));
                // only disarming asks for the password; the app arms after a plain confirmation
                if (i(p, "mode_key") == 0 && !s(seed, "alarm_password").equals(s(p, "mode_password"))) {
                    throw new ApiError("20109", "wrong alarm password");
                }
                modes.addProperty("current_mode_key", i(p, "mode_key"));
                JsonObject o = new JsonObject();
                o.addProperty("return_code", 0);
                o.addProperty("return_message", "mode " + s(p, "mode_key") + " deployed");
                return o;
            }
            case "alarm_record/list":
                return page(arr("alarm_records"));
            case "alarm_record/detail":
                return find(arr("alarm_records"), "alarm_id", s(p, "alarm_id"));
            case "arrived/list":
                return page(arr("arrived_records"));
            case "arrived/detail":
                return find(arr("arrived_records"), "arrived_id", s(p, "arrived_id"));
            case "callrecord/list":
                return page(arr("call_records"));
            case "monitor/list":
                return page(arr("monitors"));
            case "elevator/list": {
                JsonObject o = new JsonObject();
                o.add("elevator_list", arr("elevators").deepCopy());
                for (JsonElement e : arr("elevators")) {
                    e.getAsJsonObject().addProperty("direction", 0); // a called car, once seen moving, stops
                }
                return o;
            }
            case "elevator/call": {
                JsonObject house = find(arr("houses"), "device_id", s(me, "device_id"));
                for (JsonElement e : arr("elevators")) {
                    JsonObject el = e.getAsJsonObject();
                    int from = Integer.parseInt(s(el, "current_floor"));
                    int to = Integer.parseInt(s(house, "floor"));
                    el.addProperty("direction", to > from ? 1 : to < from ? 2 : 0); // the app's codes: 1 up, 2 down
                    el.addProperty("current_floor", s(house, "floor"));
                }
                System.out.println("[server] elevator called to floor " + s(house, "floor"));
                return new JsonObject();
            }
            case "elevator/pwd": {
                JsonObject o = new JsonObject();
                o.addProperty("pwd", String.format("%06d", random.nextInt(1000000)));
                System.out.println("[server] elevator password for " + s(me, "acc_phonenum") + ": " + s(o, "pwd"));
                return o;
            }
            case "photo/add":
                return addPhoto(me, p);
            case "photo/prilist":
            case "photo/publist": {
                boolean pri = name.endsWith("prilist");
                JsonArray list = new JsonArray();
                for (int k = posts.size() - 1; k >= 0; k--) {
                    JsonObject post = posts.get(k);
                    if (pri ? i(post, "isprivate") == 1 && s(post, "device_id").equals(s(me, "device_id"))
                            : i(post, "isprivate") == 0) {
                        list.add(postView(post));
                    }
                }
                return page(list);
            }
            case "photo/detail": {
                String key = p.has("body.acc_key") ? s(p, "body.acc_key") : s(me, "acc_key");
                JsonArray list = new JsonArray();
                int res = 0;
                int supports = 0;
                for (int k = posts.size() - 1; k >= 0; k--) {
                    JsonObject post = posts.get(k);
                    if (s(post, "owner").equals(key) && i(post, "isprivate") == 0) {
                        list.add(postView(post));
                        res += i(post, "res_count");
                        supports += i(post, "supports");
                    }
                }
                JsonObject o = page(list);
                o.addProperty("res_cnt", res);
                o.addProperty("supports_cnt", supports);
                o.addProperty("group_cnt", list.size());
                return o;
            }
            case "photo/support": {
                String id = s(p, "group_id");
                JsonObject post = null;
                for (JsonObject x : posts) {
                    if (s(x, "group_id").equals(id)) {
                        post = x;
                    }
                }
                if (post == null) {
                    throw new ApiError("2004", "no such photo");
                }
                JsonArray likers = post.getAsJsonArray("likers");
                if (!likers.contains(new JsonPrimitive(s(me, "acc_key")))) {
                    likers.add(s(me, "acc_key"));
                }
                post.addProperty("supports", likers.size());
                JsonObject o = new JsonObject();
                o.addProperty("supports", likers.size());
                return o;
            }
            case "shopwindow/list":
                return page(arr("show_windows"));
            case "lifemodules/list":
                return page(arr("lifemodules_funcs"));
            case "discovery/list":
                return page(arr("discovery_funcs"));
            case "other/heartbeat":
                return new JsonObject();
            case "other/dvp": {
                JsonObject o = new JsonObject();
                o.addProperty("state", s(me, "device_id").isEmpty() ? 0 : 1);
                return o;
            }
            case "other/kfsinfo": {
                JsonObject o = new JsonObject();
                o.addProperty("phonenum", s(seed, "property_phone"));
                return o;
            }
            case "push/update":
                me.addProperty("push_cid", s(p, "cid"));
                return new JsonObject();
            case "openlock/net":
            case "openlock/qrcode": {
                if (s(me, "device_id").isEmpty()) {
                    throw new ApiError("20401", "no apartment, no unlock permission");
                }
                String field = name.endsWith("net") ? "monitor_sipnum" : "qrcode";
                String value = name.endsWith("net") ? s(p, "sipnum") : s(p, "qrcode");
                JsonObject door = null;
                for (JsonElement e : arr("monitors")) {
                    // the app's scanner lowercases what it reads, so door codes match in any case
                    if (s(e.getAsJsonObject(), field).equalsIgnoreCase(value) && !value.isEmpty()) {
                        door = e.getAsJsonObject();
                    }
                }
                if (door == null) {
                    throw new ApiError("20401", "unknown door station");
                }
                System.out.println("[server] door opened: " + s(door, "monitor_name"));
                return new JsonObject();
            }
            case "openlock/regface": {
                JsonObject o = new JsonObject();
                String url = s(seed.getAsJsonObject("waves"), "reg_face");
                o.addProperty("url", url);
                o.addProperty("md5", md5(fileBytes(url)));
                return o;
            }
            default:
                throw new ApiError("2004", "unknown api " + name);
        }
    }

    // ------------------------------------------------------------------ account

    private JsonObject me(JsonObject p) throws ApiError {
        JsonObject acc = byKey(s(p, "acc_key"));
        if (acc == null || !acc.has("acc_token") || !s(acc, "acc_token").equals(s(p, "access_token"))) {
            throw new ApiError("1", "session expired, please log in again");
        }
        return acc;
    }

    private JsonObject byKey(String key) {
        for (JsonObject acc : accounts.values()) {
            if (!key.isEmpty() && s(acc, "acc_key").equals(key)) {
                return acc;
            }
        }
        return null;
    }

    /** The phone among the fields given that has an SMS code pending, else the first given. */
    private String phoneOf(JsonObject p, String... fields) {
        String first = "";
        for (String f : fields) {
            String v = s(p, f);
            if (codes.containsKey(v)) {
                return v;
            }
            if (first.isEmpty()) {
                first = v;
            }
        }
        return first;
    }

    private JsonElement register(JsonObject p) throws ApiError {
        String phone = phoneOf(p, "acc_phonenum", "acc_username");
        if (accounts.containsKey(phone)) {
            throw new ApiError("20201", "account already registered");
        }
        if (phone.isEmpty() || s(p, "acc_pwd").isEmpty() || !s(p, "mcode").equals(codes.get(phone))) {
            throw new ApiError("20202", "wrong verification code or missing fields");
        }
        JsonObject acc = new JsonObject();
        acc.addProperty("acc_key", "K" + (nextId++));
        acc.addProperty("acc_phonenum", phone);
        acc.addProperty("acc_username", phone);
        acc.addProperty("password", s(p, "acc_pwd"));
        acc.addProperty("acc_nickname", p.has("acc_nickname") ? s(p, "acc_nickname") : phone);
        acc.addProperty("acc_portrait", "/files/avatar.png");
        acc.addProperty("acc_sex", i(p, "acc_sex"));
        acc.addProperty("device_id", "");
        JsonArray houses = new JsonArray();
        for (String d : pendingInvites.getOrDefault(phone, new ArrayList<>())) {
            houses.add(d);
            acc.addProperty("device_id", d);
        }
        acc.add("houses", houses);
        acc.addProperty("acc_token", token());
        accounts.put(phone, acc);
        return accountInfo(acc);
    }

    private JsonElement login(JsonObject p, String base) throws ApiError {
        JsonObject acc = byKey(s(p, "acc_key"));
        if (acc == null || !acc.has("acc_token") || !s(acc, "acc_token").equals(s(p, "access_token"))) {
            String phone = s(p, "acc_phonenum");
            acc = accounts.get(phone);
            if (acc == null) {
                if (!s(p, "acc_key").isEmpty() && phone.isEmpty()) {
                    throw new ApiError("1", "session expired, please log in again");
                }
                throw new ApiError("20203", "no such account");
            }
            String sign = s(p, "sign");
            boolean ok;
            if (!s(p, "mcode").isEmpty()) {
                ok = s(p, "mcode").equals(codes.get(phone));
            } else {
                ok = sign.endsWith("1") && sign.equals(sign(s(p, "acc_key"), s(p, "ts"),
                        s(p, "access_token"), s(acc, "password"), 1));
            }
            if (!ok) {
                throw new ApiError("20204", "wrong password or verification code");
            }
            acc.addProperty("acc_token", token());
        }
        String device = s(p, "device_id");
        if (!device.isEmpty()) {
            String d = inviteCodes.getOrDefault(device, device);
            if (findOrNull(arr("houses"), "device_id", d) == null) {
                throw new ApiError("20314", "invalid device id or invite code");
            }
            if (!acc.getAsJsonArray("houses").contains(new JsonPrimitive(d))) {
                acc.getAsJsonArray("houses").add(d);
            }
            acc.addProperty("device_id", d);
        } else if (s(acc, "device_id").isEmpty() && acc.getAsJsonArray("houses").size() > 0) {
            acc.addProperty("device_id", acc.getAsJsonArray("houses").get(0).getAsString());
        }
        String hostOnly = base.substring(7).replaceAll(":\\d+$", "");
        int port = base.matches(".*:\\d+$") ? Integer.parseInt(base.replaceAll(".*:", "")) : 80;
        JsonObject o = new JsonObject();
        o.add("account_info", accountInfo(acc));
        o.add("start_ad", seed.get("start_ad"));
        o.add("discovery_funcs", page(arr("discovery_funcs")));
        o.add("lifemodules_funcs", page(arr("lifemodules_funcs")));
        o.add("appmisc_list", seed.get("appmisc"));
        o.add("shopwindow_list", page(arr("show_windows")));
        JsonObject waves = seed.getAsJsonObject("waves").deepCopy();
        waves.addProperty("md5", md5(fileBytes(s(waves, "one_key"))));
        o.add("waves", waves);
        JsonObject house = findOrNull(arr("houses"), "device_id", s(acc, "device_id"));
        if (house != null) {
            o.add("apartment_info", house);
        }
        JsonObject info = new JsonObject();
        JsonObject sip = seed.getAsJsonObject("sip").deepCopy();
        sip.addProperty("domain", hostOnly);
        sip.addProperty("sipnum", "8" + s(acc, "acc_key").substring(1));
        sip.addProperty("sippwd", s(acc, "acc_token").substring(0, 8));
        info.add("sip", sip);
        JsonObject storage = seed.getAsJsonObject("storage").deepCopy();
        storage.addProperty("domain", base + "/files/"); // the app stores domain + key as the URL
        info.add("storage", storage);
        JsonObject cloud = new JsonObject();
        cloud.addProperty("domain", hostOnly);
        cloud.addProperty("port", port);
        info.add("cloud", cloud);
        JsonObject push = seed.getAsJsonObject("push").deepCopy();
        push.getAsJsonObject("pripush").addProperty("domain", hostOnly);
        info.add("push", push);
        o.add("server_info", info);
        return o;
    }

    private JsonElement resetPassword(JsonObject p) throws ApiError {
        String phone = s(p, "acc_phonenum");
        JsonObject acc = accounts.get(phone);
        if (acc == null) {
            throw new ApiError("20203", "no such account");
        }
        if (!s(p, "mcode").isEmpty()) {
            if (!s(p, "mcode").equals(codes.get(phone))) {
                throw new ApiError("20212", "wrong verification code");
            }
        } else if (!s(p, "acc_old_pwd").equals(s(acc, "password"))) {
            throw new ApiError("20213", "wrong old password");
        }
        if (s(p, "acc_pwd").isEmpty()) {
            throw new ApiError("20212", "no new password");
        }
        if (s(p, "acc_pwd").equals(s(acc, "password"))) {
            throw new ApiError("20207", "same as the old password");
        }
        acc.addProperty("password", s(p, "acc_pwd"));
        return accountInfo(acc);
    }

    private JsonElement verifyPassword(JsonObject p) throws ApiError {
        JsonObject acc = accounts.get(s(p, "acc_phonenum"));
        if (acc == null) {
            acc = me(p);
        }
        int failures = i(acc, "pwd_failures");
        if (failures >= 5) {
            throw new ApiError("20214", "too many wrong passwords");
        }
        boolean ok = s(p, "acc_pwd").equals(s(acc, "password"));
        acc.addProperty("pwd_failures", ok ? 0 : failures + 1);
        JsonObject o = new JsonObject();
        o.addProperty("verifypwd_ret", ok ? 1 : 0);
        o.addProperty("retry_time", 5 - i(acc, "pwd_failures"));
        return o;
    }

    private JsonElement updateAccount(JsonObject me, JsonObject p) throws ApiError {
        String phone = s(p, "acc_phonenum");
        if (!phone.isEmpty() && !phone.equals(s(me, "acc_phonenum"))) {
            if (accounts.containsKey(phone)) {
                throw new ApiError("20201", "phone number already registered");
            }
            accounts.remove(s(me, "acc_phonenum"));
            accounts.put(phone, me);
        }
        for (String f : new String[] {"acc_phonenum", "acc_nickname", "acc_portrait", "acc_sex", "wx_guid",
                "wx_nickname", "wx_portrait", "wx_sex", "qq_guid", "qq_nickname", "qq_portrait", "qq_sex"}) {
            if (p.has(f)) {
                me.add(f, p.get(f));
            }
        }
        if (!s(p, "acc_pwd").isEmpty()) {
            me.addProperty("password", s(p, "acc_pwd"));
        }
        return new JsonObject();
    }

    private JsonObject accountInfo(JsonObject acc) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"acc_key", "acc_token", "acc_username", "acc_nickname", "acc_phonenum",
                "acc_portrait", "acc_sex", "wx_guid", "wx_nickname", "wx_portrait", "qq_guid", "qq_nickname",
                "qq_portrait", "device_id"}) {
            if (acc.has(f)) {
                o.add(f, acc.get(f));
            }
        }
        JsonObject house = findOrNull(arr("houses"), "device_id", s(acc, "device_id"));
        o.addProperty("community", house != null ? s(house, "community") : "");
        return o;
    }

    private JsonArray houses(JsonObject acc) {
        JsonArray list = new JsonArray();
        for (JsonElement d : acc.getAsJsonArray("houses")) {
            JsonObject h = findOrNull(arr("houses"), "device_id", d.getAsString());
            if (h != null) {
                list.add(h);
            }
        }
        return list;
    }

    private String ownHouse(JsonObject me, String device) throws ApiError {
        if (device.isEmpty()) {
            device = s(me, "device_id");
        }
        if (!me.getAsJsonArray("houses").contains(new JsonPrimitive(device))) {
            throw new ApiError("20314", "invalid device id");
        }
        return device;
    }

    private JsonElement invite(JsonObject me, JsonObject p) throws ApiError {
        String device = ownHouse(me, s(p, "device_id"));
        String phone = s(p, "acc_phonenum");
        if (phone.isEmpty()) {
            throw new ApiError("20200", "invalid phone number");
        }
        JsonObject other = accounts.get(phone);
        if (other != null) {
            if (!other.getAsJsonArray("houses").contains(new JsonPrimitive(device))) {
                other.getAsJsonArray("houses").add(device);
            }
        } else {
            pendingInvites.computeIfAbsent(phone, k -> new ArrayList<>()).add(device);
        }
        System.out.println("[server] SMS to " + phone + ": invited to apartment " + device);
        JsonObject o = new JsonObject();
        o.addProperty("ret", 1);
        o.addProperty("isreg", other != null ? 1 : 0);
        return o;
    }

    // ------------------------------------------------------------------ repairs, invitations, photos

    private JsonElement submitRepair(JsonObject me, JsonObject p) throws ApiError {
        JsonObject type = find(arr("repair_types"), "id", s(p, "repair_type"));
        long now = System.currentTimeMillis() / 1000; // record times are epoch seconds
        JsonObject r = new JsonObject();
        int id = nextId++;
        r.addProperty("owner", s(me, "acc_key"));
        r.addProperty("repair_id", id);
        r.addProperty("status", 1);
        r.addProperty("repair_phone", p.has("repair_phone") ? s(p, "repair_phone") : s(me, "acc_phonenum"));
        r.addProperty("repair_serial", "R" + now + id);
        r.addProperty("repair_type", i(type, "id"));
        r.addProperty("repair_type_name", s(type, "name"));
        r.addProperty("repair_type_detail", s(p, "repair_type_detail"));
        r.addProperty("repair_addr", s(p, "repair_addr"));
        r.add("repair_pics", p.has("repair_pics") && p.get("repair_pics").isJsonArray()
                ? p.get("repair_pics") : new JsonArray());
        r.addProperty("repair_state", 0);
        r.addProperty("repair_submit_time", now);
        r.addProperty("repair_accept_time", 0);
        r.addProperty("repair_done_time", 0);
        r.addProperty("repair_star", 0);
        r.addProperty("workman_name", "");
        r.addProperty("workman_phone", "");
        r.addProperty("repair_deal_detail", "");
        r.addProperty("repair_comment", "");
        r.add("comment_pics", new JsonArray());
        repairs.add(r);
        return view(r);
    }

    private JsonObject repair(JsonObject me, JsonObject p) throws ApiError {
        for (JsonObject r : repairs) {
            if (s(r, "owner").equals(s(me, "acc_key")) && (s(r, "repair_id").equals(s(p, "repair_id"))
                    || s(r, "repair_serial").equals(s(p, "repair_serial")))) {
                return r;
            }
        }
        throw new ApiError("2004", "no such repair order");
    }

    private JsonObject view(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.remove("owner");
        return o;
    }

    private JsonElement createInvitation(JsonObject me, JsonObject p) throws ApiError {
        if (s(me, "device_id").isEmpty()) {
            throw new ApiError("20103", "no apartment bound");
        }
        long now = System.currentTimeMillis() / 1000; // record times are epoch seconds
        int id = nextId++;
        byte[] wave = tone(400 + (id % 50) * 20);
        String key = "wave/invitation_" + id + ".wav";
        uploads.put(key, wave);
        JsonObject inv = new JsonObject();
        inv.addProperty("device_id", s(me, "device_id"));
        inv.addProperty("invitation_id", id);
        inv.addProperty("generate_time", now);
        inv.addProperty("expired_time", "1".equals(s(p, "permanent")) ? now + 3650L * 86400L : now + 86400L);
        inv.addProperty("audio_url", "/files/" + key);
        inv.addProperty("md5", md5(wave));
        inv.add("usages", new JsonArray());
        invitations.add(inv);
        return invitationView(inv);
    }

    private JsonObject invitation(JsonObject me, JsonObject p) throws ApiError {
        for (JsonObject inv : invitations) {
            if (s(inv, "invitation_id").equals(s(p, "invitation_id")) && s(inv, "device_id").equals(s(me, "device_id"))) {
                return inv;
            }
        }
        throw new ApiError("2103", "no such invitation");
    }

    private JsonObject invitationView(JsonObject inv) {
        JsonObject o = inv.deepCopy();
        o.remove("device_id");
        o.remove("usages");
        return o;
    }

    private JsonElement addPhoto(JsonObject me, JsonObject p) throws ApiError {
        JsonArray res = p.has("res_list") && p.get("res_list").isJsonArray() ? p.getAsJsonArray("res_list") : new JsonArray();
        if (res.size() == 0) {
            throw new ApiError("2003", "no photos in res_list");
        }
        int id = nextId++;
        JsonObject post = new JsonObject();
        post.addProperty("owner", s(me, "acc_key"));
        post.addProperty("device_id", s(me, "device_id"));
        post.addProperty("Id", id);
        post.addProperty("place", s(p, "place"));
        post.addProperty("group_id", "G" + id);
        post.addProperty("submit_time", System.currentTimeMillis() / 1000);
        post.addProperty("description", s(p, "description"));
        post.addProperty("supports", 0);
        post.addProperty("res_count", res.size());
        post.addProperty("isprivate", i(p, "isprivate"));
        post.add("res_list", res);
        post.add("likers", new JsonArray());
        posts.add(post);
        return postView(post);
    }

    private JsonObject postView(JsonObject post) {
        JsonObject o = post.deepCopy();
        o.remove("owner");
        o.remove("device_id");
        o.remove("likers");
        JsonObject acc = byKey(s(post, "owner"));
        if (acc != null) {
            o.add("account", accountInfo(acc));
            o.getAsJsonObject("account").remove("acc_token");
        }
        return o;
    }

    // ------------------------------------------------------------------ versions

    private JsonElement newestVersion(JsonObject p) {
        JsonObject v = seed.getAsJsonObject("app_version");
        int mine = 0;
        try {
            mine = Integer.parseInt(s(p, "versioncode"));
        } catch (NumberFormatException ignored) {
            // no version sent: any version is newer
        }
        boolean newer = i(v, "version_code") > mine;
        JsonObject o = v.deepCopy();
        o.addProperty("version_code", s(v, "version_code"));
        o.addProperty("status", newer ? 1 : 0);
        o.addProperty("update_flag", newer ? 1 : 0);
        return o;
    }

    private JsonElement release() {
        JsonObject v = seed.getAsJsonObject("app_version");
        JsonObject o = new JsonObject();
        o.addProperty("latest_version_code", i(v, "version_code"));
        JsonArray list = new JsonArray();
        list.add(v);
        o.add("versions", list);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The seed's alarm, arrival and call record times are written against its "records_day"; they move by whole
     * days with the calendar, so that they keep their distance to today (the screens count this month's records).
     */
    private void shiftRecordDays() {
        if (!seed.has("records_day")) {
            return;
        }
        long days = LocalDate.now().toEpochDay() - LocalDate.parse(s(seed, "records_day")).toEpochDay();
        String[][] times = {{"alarm_records", "alarm_time"}, {"arrived_records", "arrived_time"}, {"call_records", "stime"}};
        for (String[] t : times) {
            for (JsonElement e : arr(t[0])) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty(t[1], o.get(t[1]).getAsLong() + days * 86400);
            }
        }
    }

    private JsonArray arr(String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject page(JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.addProperty("count", list.size());
        o.addProperty("next_cursor", 0);
        o.add("data_list", list);
        return o;
    }

    private static JsonObject findOrNull(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && s(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String field, String value) throws ApiError {
        JsonObject o = findOrNull(list, field, value);
        if (o == null) {
            throw new ApiError("2004", "no item with " + field + "=" + value);
        }
        return o;
    }

    private static String s(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String name) {
        try {
            return (int) Double.parseDouble(s(o, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return md5(b);
    }

    private byte[] fileBytes(String url) {
        String key = url.startsWith("/files/") ? url.substring(7) : url;
        try {
            return uploads.containsKey(key) ? uploads.get(key) : Files.readAllBytes(new File(filesDir, key).toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** Lower-case hex MD5, as file checks compare it. */
    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's request signature: 16 hex of md5(key+ts+token+16 hex of md5(secret)), checksum, type. */
    static String sign(String accKey, String ts, String token, String secret, int type) {
        String hash = md5Mid(accKey + ts + token + md5Mid(secret));
        int sum = 0;
        for (byte b : hash.getBytes(StandardCharsets.UTF_8)) {
            sum += b & 0xff;
        }
        return hash + String.format("%03x", sum).toUpperCase() + HEX[type & 0xf];
    }

    private static String md5Mid(String s) {
        return md5(s.getBytes()).toUpperCase().substring(8, 24);
    }

    /** A half-second 8 kHz mono WAV tone: the sound key a door panel would listen for. */
    private static byte[] tone(int hz) {
        int n = 4000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] head = {0x46464952, 36 + n, 0x45564157, 0x20746d66, 16, 0x00010001, 8000, 8000, 0x00080001,
                0x61746164, n};
        for (int h : head) {
            out.write(h);
            out.write(h >> 8);
            out.write(h >> 16);
            out.write(h >> 24);
        }
        for (int k = 0; k < n; k++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * hz * k / 8000.0)));
        }
        return out.toByteArray();
    }
}
