// Stand-in for the cloud server (HTTP API, content posts, resource host, file downloads) and, behind it, the robot.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the cloud server the app talks to, and through it for the robot (shared/design.md
 * "Servers", shared/notes/protocol.md). Neither exists here. Everything listens on 127.0.0.1 only
 * and keeps its state in memory:
 * <ul>
 * <li>HTTP: every ApiClient path (POST /api/&lt;method&gt;, form fields as ApiClient names them), the
 * RxVolley posts /robot/content/type, /robot/album/list, /robot/album/query, the version document
 * GET /api/getVersion on the resource host (this same server), and file downloads under /files/.</li>
 * <li>GET /jaltalor/...: the embedded audio platform's content server ({@link StandInPlatform}).</li>
 * <li>The app socket ({@link StandInSocket}), the robot and its Wi-Fi set-up port ({@link StandInRobot}).</li>
 * </ul>
 * Verification codes are sent nowhere: {@link #lastCode(String)} returns the last one per phone and
 * each is also printed to stdout. Content and robots come from stubs/server/content.json.
 * <p>
 * In-process: {@code StandInServer s = StandInServer.start(0, 0, 0)} (0 = a free port), point the app
 * at it with the SharedPreferences string "server_address" = {@link #serverAddress()}, {@code s.stop()}.
 */
public final class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PHONE = Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_-]{6,16}$");
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    /** The app pages offline messages again while more than this many remain. */
    private static final int MESSAGE_PAGE = 20;
    private static final int ALBUM_PAGE = 10;
    static final int ROLE_MEMBER = 0, ROLE_ADMIN = 1, ROLE_OWNER = 2;

    static final class User {
        int id;
        String phone, password, nickname, sex = "", iconUri = "", session;
        long iconTime;
        final List<JsonObject> favourites = new ArrayList<>();
    }

    static final class Member {
        int userId, role;
        String nickname;
    }

    static final class Group {
        int gid;
        String name, headUri = "", createTime;
        final List<Member> members = new ArrayList<>();
    }

    static final class Msg {
        long i;
        int gid, senderId;
        String text, time, type, uri;
        long duration;
        /** Members that have not received it yet, neither by push nor by the offline query. */
        final Set<Integer> undelivered = new HashSet<>();
    }

    static final class Invite {
        long i;
        int gid, inviteId, invitedId, state, type;
        String postscript, createTime;
    }

    private static final class Code {
        String code;
        long at;
    }

    // State, guarded by this.
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Long, StandInRobot> robots = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Invite> invites = new ArrayList<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextUserId = 10001, nextGid = 301;
    private int version, versionMode;
    private long nextIndex = 1;
    private final SecureRandom random = new SecureRandom();

    final JsonObject content;
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    /** The embedded audio platform's content server (GET /jaltalor/...). */
    private StandInPlatform platform;
    private final ExecutorService httpThreads = Executors.newCachedThreadPool();
    private HttpServer http;
    final StandInSocket socket;
    final StandInExtras extras = new StandInExtras(this);
    private StandInRobot.WifiSetup wifiSetup;
    private String base;

    private StandInServer() throws IOException {
        content = loadContent();
        socket = new StandInSocket(this);
        for (JsonElement e : content.getAsJsonArray("robots")) {
            StandInRobot r = new StandInRobot(this, e.getAsJsonObject());
            robots.put(r.rid, r);
        }
    }

    /** Starts HTTP, the app socket and the robot's Wi-Fi set-up port on 127.0.0.1; 0 picks a free port. */
    public static StandInServer start(int httpPort, int socketPort, int wifiSetupPort) throws IOException {
        StandInServer s = new StandInServer();
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        s.http.createContext("/", s::handleHttp);
        s.http.setExecutor(s.httpThreads);
        s.http.start();
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.platform = new StandInPlatform(s.base);
        s.socket.start(socketPort);
        s.wifiSetup = new StandInRobot.WifiSetup(s, wifiSetupPort);
        return s;
    }

    public void stop() {
        http.stop(0);
        httpThreads.shutdownNow();
        socket.stop();
        wifiSetup.close();
        timer.shutdownNow();
    }

    /** The embedded audio platform's part of this server. */
    public StandInPlatform platform() {
        return platform;
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getSocketPort() {
        return socket.port();
    }

    public int getWifiSetupPort() {
        return wifiSetup.port();
    }

    /** The value of the app's SharedPreferences string "server_address": "127.0.0.1:httpPort:socketPort". */
    public String serverAddress() {
        return "127.0.0.1:" + getHttpPort() + ":" + getSocketPort();
    }

    /** The last verification code issued for this phone, or null. */
    public synchronized String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** The robots as after a factory reset: in no group and online (tests share the two robots). */
    public synchronized void resetRobots() {
        for (StandInRobot r : robots.values()) {
            r.unbind();
            r.online = true;
        }
    }

    /** The last line the robot received on its Wi-Fi set-up port, or null. */
    /** What robot rid was told to say through the preset-text API, in order. */
    public List<String> said(long rid) {
        return extras.said(rid);
    }

    /** Feedback received, as "phone:content". */
    public List<String> feedback() {
        return extras.feedback();
    }

    /** Alarms stored for robot rid through the alarm API. */
    public int alarmCount(long rid) {
        return extras.alarmCount(rid);
    }

    /** Reminders stored for robot rid through the reminder API. */
    public int reminderCount(long rid) {
        return extras.reminderCount(rid);
    }

    public String lastWifiSetupPayload() {
        return wifiSetup.lastPayload;
    }

    /** The version document from now on: version code, mode (1 = forced) and the APK its URL serves. */
    public synchronized void setVersion(int version, int mode, byte[] apk) {
        this.version = version;
        this.versionMode = mode;
        storeFile("/files/app/Robot.apk", apk);
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 18002;
        int wifiPort = args.length > 2 ? Integer.parseInt(args[2]) : 8888;
        StandInServer s = start(httpPort, socketPort, wifiPort);
        System.out.println("[stand-in] http " + s.getHttpPort() + ", socket " + s.getSocketPort()
                + ", robot wifi set-up " + s.getWifiSetupPort() + "; server_address=" + s.serverAddress());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------
    // Shared helpers

    String base() {
        return base;
    }

    /** A path on this server made absolute; absolute URLs and empty values are kept. */
    String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : base + path;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    synchronized long nextIndex() {
        return nextIndex++;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static String text(JsonElement e) {
        return GSON.toJson(e);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : text(e);
    }

    static long num(JsonObject o, String k) {
        return toLong(str(o, k));
    }

    static long toLong(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON array given as text (play lists, favourites); anything else gives an empty array. */
    static JsonArray array(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /** Stores bytes under a /files/ path and returns the absolute URL. */
    synchronized String storeFile(String path, byte[] data) {
        files.put(path, data);
        return url(path);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    Member member(Group g, int userId) {
        if (g != null) {
            for (Member m : g.members) {
                if (m.userId == userId) {
                    return m;
                }
            }
        }
        return null;
    }

    List<Group> groupsOf(int userId) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (member(g, userId) != null) {
                list.add(g);
            }
        }
        return list;
    }

    List<StandInRobot> robotsIn(int gid) {
        List<StandInRobot> list = new ArrayList<>();
        for (StandInRobot r : robots.values()) {
            if (r.gid == gid && gid != 0) {
                list.add(r);
            }
        }
        return list;
    }

    String nickname(int userId) {
        User u = users.get(userId);
        return u == null ? "" : u.nickname;
    }

    /** The member's group nickname, or the account nickname when none is set. */
    String groupNickname(Group g, int userId) {
        Member m = member(g, userId);
        return m != null && m.nickname != null && !m.nickname.isEmpty() ? m.nickname : nickname(userId);
    }

    JsonObject userInfo(User u) {
        return obj("controller", 0, "phone", Long.parseLong(u.phone), "headshot", "", "sex", u.sex,
                "nickname", u.nickname, "name", u.nickname, "online", socket.isOnline(u.id), "id", u.id,
                "addr", "", "iconUri", u.iconUri, "iconHost", u.iconUri.isEmpty() ? "" : base, "iconTime", u.iconTime);
    }

    JsonObject chatUser(User u) {
        return obj("controller", 0, "phone", u.phone, "headshot", "", "sex", u.sex, "name", u.nickname,
                "nickname", u.nickname, "online", socket.isOnline(u.id), "id", u.id, "addr", "",
                "iconUri", u.iconUri, "iconHost", u.iconUri.isEmpty() ? "" : base);
    }

    JsonObject groupInfo(Group g) {
        return obj("create_time", g.createTime, "gid", g.gid, "group_name", g.name,
                "portrait_num", String.valueOf(g.members.size()), "head_uri", g.headUri);
    }

    JsonObject joinUser(Group g, Member m) {
        return obj("role", m.role, "gid", g.gid, "user_group_nickname", groupNickname(g, m.userId), "id", m.userId);
    }

    JsonObject inviteJson(Invite v) {
        Group g = groups.get(v.gid);
        return obj("create_time", v.createTime, "gid", v.gid, "group_name", g == null ? "" : g.name, "i", v.i,
                "invite_id", v.inviteId, "invite_name", nickname(v.inviteId), "invited_id", v.invitedId,
                "invited_name", nickname(v.invitedId), "postscript", v.postscript, "state", v.state, "type", v.type);
    }

    JsonObject chatVoice(Msg m) {
        User u = users.get(m.senderId);
        Group g = groups.get(m.gid);
        String icon = u == null ? "" : u.iconUri;
        return obj("headshot", "", "gid", m.gid, "id", m.senderId, "iconHost", icon.isEmpty() ? "" : base,
                "iconUri", icon, "i", m.i, "msgHost", base, "nickname", groupNickname(g, m.senderId),
                "text", m.text, "time", m.time, "type", m.type, "uri", m.uri, "duration", m.duration);
    }

    /** Sends a push to every member of the group except one user (0 = none excepted). */
    void pushToGroup(Group g, int exceptUserId, JsonObject push) {
        for (Member m : g.members) {
            if (m.userId != exceptUserId) {
                socket.push(m.userId, push);
            }
        }
    }

    /** Removes a group and frees its robots. */
    void dissolve(Group g) {
        groups.remove(g.gid);
        for (StandInRobot r : robotsIn(g.gid)) {
            r.unbind();
        }
    }

    /** Adds a member; with tell, the group (the joiner included) hears /smalltalk/user/join. */
    void join(Group g, int userId, int role, boolean tell) {
        if (member(g, userId) != null) {
            return;
        }
        Member m = new Member();
        m.userId = userId;
        m.role = role;
        g.members.add(m);
        if (tell) {
            pushToGroup(g, 0, obj("cmd", "/smalltalk/user/join", "joinUser", text(joinUser(g, m)), "group_name", g.name));
        }
    }

    /** A new chat message: stored, pushed to the online members, kept for the others. */
    synchronized Msg addMessage(Group g, int senderId, String text, byte[] voice) {
        Msg m = new Msg();
        m.i = nextIndex();
        m.gid = g.gid;
        m.senderId = senderId;
        m.text = text;
        m.time = now();
        m.type = voice.length > 0 ? "voice" : "text";
        // A path: the app puts msgHost in front of it.
        m.uri = "/files/voice/" + m.i + ".amr";
        storeFile(m.uri, voice);
        m.duration = amrDurationMs(voice);
        messages.add(m);
        JsonObject push = obj("cmd", "/smalltalk/group/user_message/other", "smalltalk_message", text(chatVoice(m)));
        for (Member mb : g.members) {
            if (mb.userId != senderId && !socket.push(mb.userId, push)) {
                m.undelivered.add(mb.userId);
            }
        }
        return m;
    }

    /** AMR-NB: a 6-byte "#!AMR\n" header, then 20 ms frames whose size follows from the mode in the frame header. */
    private static long amrDurationMs(byte[] amr) {
        int[] sizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        int pos = amr.length >= 6 && new String(amr, 0, 6, StandardCharsets.ISO_8859_1).equals("#!AMR\n") ? 6 : amr.length;
        long frames = 0;
        while (pos < amr.length) {
            pos += 1 + sizes[(amr[pos] >> 3) & 0x0F];
            frames++;
        }
        return frames * 20;
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    /** The third-party audio library's open API (GET /opensdk/...). */
    private final StandInOpenSdk openSdk = new StandInOpenSdk(this);
    private volatile boolean failing;

    /**
     * While set, HTTP requests other than file downloads fail as on a server fault: the API and content
     * posts answer ret -1, the open API HTTP 500.
     */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    private void handleHttp(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> parts = new HashMap<>();
            readParams(ex, p, parts);
            if (path.startsWith("/opensdk/")) {
                Object[] answer = failing ? new Object[]{500, obj("error_no", 500, "error_desc", "server fault")}
                        : openSdk.reply(path.substring(8), p);
                answer = answer != null ? answer : new Object[]{404, obj("error_no", 404, "error_desc", "no such path")};
                send(ex, (Integer) answer[0], "application/json; charset=utf-8",
                        text((JsonObject) answer[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (failing) {
                throw new IllegalStateException("set to fail");
            }
            JsonObject reply;
            synchronized (this) {
                if (path.startsWith("/api/")) {
                    reply = api(path.substring(5), p, parts);
                } else if (path.equals("/robot/content/type")) {
                    reply = contentTypes();
                } else if (path.equals("/robot/album/list")) {
                    reply = albumList((int) toLong(p.get("contentTypeId")));
                } else if (path.equals("/robot/album/query")) {
                    reply = albumQuery(p);
                } else if (path.startsWith("/jaltalor/")) {
                    reply = platform.reply(path.substring(10), p);
                } else {
                    reply = null;
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", text(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    text(obj("ret", -1, "msg", "server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Query string, form, JSON and multipart input all end up as text parameters (file parts in parts). */
    private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> parts) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, parts);
        } else if (s.startsWith("{")) {
            JsonObject o = new JsonParser().parse(s).getAsJsonObject();
            for (String k : o.keySet()) {
                p.put(k, str(o, k));
            }
        } else {
            parseForm(s, p);
        }
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> parts) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String data = part.substring(headerEnd + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            java.util.regex.Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                parts.put(name.group(1), bytes);
            } else {
                p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(path);
        }
        if (data == null) {
            data = generated(path);
        }
        if (data == null) {
            send(ex, 404, "text/plain", ("no such file " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav"
                    : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", data);
        }
        ex.close();
    }

    /** Catalogue pictures and tracks have no real media here: a coloured square, one second of silence. */
    static byte[] generated(String path) {
        if (path.startsWith("/files/img/") && path.endsWith(".png")) {
            return png(64, 64, path.hashCode() & 0xFFFFFF | 0x404040);
        }
        if (path.startsWith("/files/audio/") && path.endsWith(".wav")) {
            return wav(8000);
        }
        if (path.startsWith("/files/talk/") && path.endsWith(".pcm")) {
            return new byte[16000];
        }
        return null;
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(be(data.length));
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(be((int) crc.getValue()));
    }

    static byte[] be(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** Silence, 8 kHz 16-bit mono. */
    static byte[] wav(int samples) {
        int dataLen = samples * 2;
        byte[] b = new byte[44 + dataLen];
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, b, 0, 4);
        le(b, 4, 36 + dataLen);
        System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, b, 8, 8);
        le(b, 16, 16);
        b[20] = 1;
        b[22] = 1;
        le(b, 24, 8000);
        le(b, 28, 16000);
        b[32] = 2;
        b[34] = 16;
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, b, 36, 4);
        le(b, 40, dataLen);
        return b;
    }

    private static void le(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static JsonObject loadContent() throws IOException {
        File f = new File("stubs/server/content.json");
        for (File dir = new File("").getAbsoluteFile(); dir != null && !f.isFile(); dir = dir.getParentFile()) {
            f = new File(dir, "stubs/server/content.json");
            if (!f.isFile()) {
                f = new File(dir, "main/stubs/server/content.json");
            }
        }
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    // ------------------------------------------------------------------------------------------
    // The Retrofit API (ApiClient)

    private static JsonObject ok() {
        return obj("ret", 0, "msg", "ok");
    }

    private static JsonObject fail(int ret, String msg) {
        return obj("ret", ret, "msg", msg);
    }

    private User sessionUser(Map<String, String> p) {
        User u = users.get((int) toLong(p.get("userId")));
        return u != null && u.session != null && u.session.equals(p.get("session")) ? u : null;
    }

    private String newSession(User u) {
        u.session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return u.session;
    }

    private JsonObject api(String name, Map<String, String> p, Map<String, byte[]> parts) {
        User me = users.get((int) toLong(p.get("userId")));
        Group g = groups.get((int) toLong(p.get("groupId")));
        String phone = p.containsKey("phone") ? String.valueOf(toLong(p.get("phone"))) : "";
        switch (name) {
            case "getVersion":
                // Version 0 (the default) is never newer than the installed app, so no update is offered.
                return obj("versionAndroid", obj("version", version, "url", url("/files/app/Robot.apk"), "mode", versionMode));
            case "sendVerifyCode": {
                if (!PHONE.matcher(phone).matches()) {
                    return fail(-1, "bad phone number");
                }
                Code c = new Code();
                c.code = String.format("%06d", random.nextInt(1000000));
                c.at = System.currentTimeMillis();
                codes.put(phone, c);
                System.out.println("[stand-in] verification code for " + phone + ": " + c.code);
                return ok();
            }
            case "registerAccount": {
                String pwd = p.get("password"), nick = p.get("nickname");
                if (!PHONE.matcher(phone).matches() || pwd == null || !PASSWORD.matcher(pwd).matches()
                        || nick == null || nick.trim().isEmpty()) {
                    return fail(-1, "bad arguments");
                }
                if (userByPhone(phone) != null) {
                    return fail(3, "account exists");
                }
                JsonObject bad = checkCode(phone, p.get("verifyCode"), 2);
                if (bad != null) {
                    return bad;
                }
                User u = new User();
                u.id = nextUserId++;
                u.phone = phone;
                u.password = pwd;
                u.nickname = nick.trim();
                users.put(u.id, u);
                return ok();
            }
            case "loginWithPassword": {
                User u = userByPhone(phone);
                if (u == null) {
                    return fail(1, "not registered");
                }
                if (!u.password.equals(p.get("password"))) {
                    return fail(3, "wrong password");
                }
                return obj("ret", 0, "msg", "ok", "id", String.valueOf(u.id), "session", newSession(u));
            }
            case "checkCustomModelsExist":
                return userByPhone(phone) != null ? ok() : fail(1, "not registered");
            case "resetPassword": {
                User u = userByPhone(phone);
                String pwd = p.get("newPassword");
                if (u == null) {
                    return fail(1, "no such account");
                }
                if (pwd == null || pwd.isEmpty()) {
                    return fail(2, "password empty");
                }
                if (!PASSWORD.matcher(pwd).matches()) {
                    return fail(3, "bad password");
                }
                JsonObject bad = checkCode(phone, p.get("verifyCode"), 5);
                if (bad != null) {
                    return bad;
                }
                u.password = pwd;
                return obj("ret", 0, "msg", "ok", "session", newSession(u));
            }
            case "changePassword": {
                User u = sessionUser(p);
                String pwd = p.get("newPassword");
                if (u == null) {
                    return fail(1, "no such account or session");
                }
                if (!u.password.equals(p.get("oldPassword"))) {
                    return fail(4, "old password wrong");
                }
                if (pwd == null || !PASSWORD.matcher(pwd).matches()) {
                    return fail(5, "bad new password");
                }
                u.password = pwd;
                return obj("ret", 0, "msg", "ok", "session", newSession(u));
            }
            case "getUserInfo": {
                User u = sessionUser(p);
                return u == null ? fail(2, "session invalid") : obj("ret", 0, "msg", "ok", "user", text(userInfo(u)));
            }
            case "uploadAppLog":
                if (me == null) {
                    return fail(1, "no such user");
                }
                for (byte[] f : parts.values()) {
                    storeFile("/files/log/" + me.id + "-" + nextIndex() + ".log", f);
                }
                return ok();
            case "queryRobots": {
                if (me == null) {
                    return fail(1, "no such user");
                }
                JsonArray list = new JsonArray();
                for (Group gr : groupsOf(me.id)) {
                    for (StandInRobot r : robotsIn(gr.gid)) {
                        list.add(r.groupRobot());
                    }
                }
                return obj("ret", 0, "msg", "ok", "Robot", text(list));
            }
            case "queryRobotInfo": {
                User u = sessionUser(p);
                return u == null ? fail(-2, "session invalid") : obj("ret", 0, "msg", "ok", "robots", text(robotList(u)));
            }
            case "bindRobot": {
                // Binds the robot named by its ID (or serial) to the user's first group.
                User u = sessionUser(p);
                if (u == null) {
                    return fail(-2, "session invalid");
                }
                StandInRobot r = robotByCode(p.get("account"));
                List<Group> mine = groupsOf(u.id);
                if (r == null) {
                    return fail(4, "no such robot");
                }
                if (r.gid != 0) {
                    return fail(2, "robot already bound");
                }
                if (mine.isEmpty()) {
                    return fail(1, "no group to bind to");
                }
                r.bind(mine.get(0), r.rname, u.id);
                JsonArray ids = new JsonArray();
                for (StandInRobot x : robotsIn(mine.get(0).gid)) {
                    ids.add(x.code);
                }
                return obj("ret", 0, "msg", "ok", "robots", text(ids));
            }
            case "unbindRobot": {
                User u = sessionUser(p);
                if (u == null) {
                    return fail(-2, "session invalid");
                }
                StandInRobot r = robotByCode(p.get("robotId"));
                if (r == null) {
                    r = robotByCode(p.get("serial"));
                }
                if (r == null || member(groups.get(r.gid), u.id) == null) {
                    return fail(1, "no such robot in your groups");
                }
                r.unbindAndTell(u.id);
                return obj("ret", 0, "msg", "ok", "robots", text(robotList(u)));
            }
            case "fetchRs10Id": {
                StandInRobot r = robots.get(toLong(p.get("robotId")));
                return r == null ? fail(1, "no such robot") : obj("ret", 0, "msg", "ok", "Robot", text(r.robotJson()));
            }
            case "queryGroups": {
                User u = sessionUser(p);
                if (u == null) {
                    return fail(-2, "session invalid");
                }
                JsonArray list = new JsonArray();
                for (Group gr : groupsOf(u.id)) {
                    list.add(obj("gid", gr.gid, "group_name", gr.name, "portrait_num", String.valueOf(gr.members.size()),
                            "recent_user_role", member(gr, u.id).role, "robot_num", robotsIn(gr.gid).size(),
                            "head_uri", gr.headUri, "unReadNum", 0, "user_num", gr.members.size()));
                }
                return obj("ret", 0, "msg", "ok", "smalltalkgroup_list", text(list));
            }
            case "createGroup": {
                User u = sessionUser(p);
                String gname = p.get("groupName");
                if (u == null) {
                    return fail(-2, "session invalid");
                }
                if (gname == null || gname.trim().isEmpty()) {
                    return fail(-1, "group name empty");
                }
                Group ng = new Group();
                ng.gid = nextGid++;
                ng.name = gname.trim();
                ng.createTime = now();
                groups.put(ng.gid, ng);
                join(ng, u.id, ROLE_OWNER, false);
                return obj("ret", 0, "msg", "ok", "smalltalkgroup", text(groupInfo(ng)));
            }
            case "queryGroup":
            case "queryGroupInfo":
                if (me == null || member(g, me.id) == null) {
                    return fail(1, "not a member of this group");
                }
                return obj("ret", 0, "msg", "ok", "smalltalkgroup", text(groupInfo(g)), "cmd", "");
            case "queryGroupsByPhone": {
                User owner = userByPhone(phone);
                if (owner == null) {
                    return fail(1, "not registered");
                }
                JsonArray list = new JsonArray();
                for (Group gr : groupsOf(owner.id)) {
                    String ownerName = "";
                    for (Member m : gr.members) {
                        if (m.role == ROLE_OWNER) {
                            ownerName = nickname(m.userId);
                        }
                    }
                    list.add(obj("owner", ownerName, "user_num", gr.members.size(),
                            "recentIsMember", me != null && member(gr, me.id) != null, "gid", gr.gid,
                            "group_name", gr.name, "head_uri", gr.headUri, "robot_num", robotsIn(gr.gid).size()));
                }
                return obj("ret", 0, "msg", "ok", "smalltalkgroup_list", text(list));
            }
            case "queryGroupMembers": {
                User u = sessionUser(p);
                if (u == null || member(g, u.id) == null) {
                    return fail(1, "not a member of this group");
                }
                JsonArray list = new JsonArray();
                for (Member m : g.members) {
                    list.add(obj("gid", g.gid, "id", m.userId, "rid", 0, "role", m.role, "type", 0,
                            "user", chatUser(users.get(m.userId)), "user_group_nickname", m.nickname == null ? "" : m.nickname));
                }
                for (StandInRobot r : robotsIn(g.gid)) {
                    list.add(obj("gid", g.gid, "id", r.rid, "rid", r.rid, "role", ROLE_MEMBER, "type", 1,
                            "robot", r.chatRobot(), "robot_group_nickname", r.nickname, "user_group_nickname", ""));
                }
                return obj("ret", 0, "msg", "ok", "smalltalkmember_list", text(list));
            }
            case "queryChatUserByPhone": {
                User u = userByPhone(phone);
                if (u == null) {
                    return obj("ret", 1, "msg", "not registered", "userIsMember", false, "user", "");
                }
                return obj("ret", 0, "msg", "ok", "userIsMember", member(g, u.id) != null, "user", text(chatUser(u)));
            }
            case "queryChatGroupUser": {
                Member m = me == null ? null : member(g, me.id);
                if (m == null) {
                    return obj("ret", 1, "msg", "not a member of this group", "isSuceess", false, "smalltalkUser", "");
                }
                return obj("ret", 0, "msg", "ok", "isSuceess", true, "smalltalkUser", text(obj("user_group_nickname",
                        groupNickname(g, me.id), "id", me.id, "gid", g.gid, "role", m.role)));
            }
            case "queryInviteMessages": {
                if (me == null) {
                    return fail(1, "no such user");
                }
                JsonArray list = new JsonArray();
                for (Invite v : invites) {
                    Member m = member(groups.get(v.gid), me.id);
                    if (v.inviteId == me.id || v.invitedId == me.id || v.type == 1 && m != null && m.role > ROLE_MEMBER) {
                        list.add(inviteJson(v));
                    }
                }
                return obj("ret", 0, "msg", "ok", "smalltalk_invite_message_list", text(list));
            }
            case "updateGroupNickname": {
                Member op = me == null ? null : member(g, me.id);
                Member target = member(g, (int) toLong(p.get("memberId")));
                if (op == null || target == null || op != target && op.role <= target.role) {
                    return fail(1, "not allowed");
                }
                target.nickname = p.get("nickname");
                return ok();
            }
            case "updateRobotNickname": {
                StandInRobot r = robots.get(toLong(p.get("robotId")));
                if (me == null || member(g, me.id) == null || r == null || r.gid != g.gid) {
                    return fail(1, "not allowed");
                }
                r.nickname = p.get("nickname");
                return ok();
            }
            case "updateUserRole": {
                Member op = me == null ? null : member(g, me.id);
                Member target = member(g, (int) toLong(p.get("memberId")));
                int role = (int) toLong(p.get("role"));
                if (op == null || op.role != ROLE_OWNER || target == null || target == op
                        || (role != ROLE_MEMBER && role != ROLE_ADMIN)) {
                    return fail(1, "not allowed");
                }
                target.role = role;
                return ok();
            }
            case "queryOfflineUserMessages": {
                User u = sessionUser(p);
                if (u == null) {
                    return obj("ret", -2, "msg", "session invalid", "offlineMsgNum", "0", "smalltalk_messages", "[]");
                }
                int waiting = 0;
                JsonArray list = new JsonArray();
                for (Msg m : messages) {
                    if (m.gid == g(p) && m.undelivered.contains(u.id)) {
                        waiting++;
                        if (list.size() < MESSAGE_PAGE) {
                            list.add(chatVoice(m));
                            m.undelivered.remove(u.id);
                        }
                    }
                }
                return obj("ret", 0, "msg", "ok", "offlineMsgNum", String.valueOf(waiting), "smalltalk_messages", text(list));
            }
            case "queryLatestUserMessages":
            case "queryRobotChatHistory": {
                User u = sessionUser(p);
                if (u == null || member(g, u.id) == null) {
                    return obj("ret", -2, "msg", "not a member or session invalid", "offlineMsgNum", "0", "smalltalk_messages", "[]");
                }
                long before = p.containsKey("lastMsgId") && toLong(p.get("lastMsgId")) > 0 ? toLong(p.get("lastMsgId")) : Long.MAX_VALUE;
                List<Msg> found = new ArrayList<>();
                for (Msg m : messages) {
                    if (m.gid == g.gid && m.i < before) {
                        found.add(m);
                    }
                }
                JsonArray list = new JsonArray();
                for (Msg m : found.subList(Math.max(0, found.size() - MESSAGE_PAGE), found.size())) {
                    list.add(chatVoice(m));
                }
                return obj("ret", 0, "msg", "ok", "offlineMsgNum", "0", "smalltalk_messages", text(list));
            }
            case "queryBabyTalk": {
                StandInRobot r = robots.get(toLong(p.get("robotId")));
                return r == null ? fail(1, "no such robot") : obj("ret", 0, "msg", "ok", "logs",
                        text(r.talk(toLong(p.get("msgIndex")), Boolean.parseBoolean(p.get("forward")))));
            }
            case "queryPlayList": {
                User u = sessionUser(p);
                StandInRobot r = robots.get(toLong(p.get("robotId")));
                if (u == null || r == null || member(groups.get(r.gid), u.id) == null) {
                    return fail(1, "no such robot in your groups");
                }
                return r.playListReply();
            }
            case "queryFavoriteList":
                if (me == null) {
                    return fail(1, "no such user");
                }
                JsonArray fav = new JsonArray();
                for (JsonObject m : me.favourites) {
                    fav.add(m);
                }
                return obj("ret", 0, "msg", "ok", "favoriteList", text(fav));
            case "updateFavoriteList":
            case "deleteFavoriteList":
                if (me == null) {
                    return fail(1, "no such user");
                }
                for (JsonElement e : array(p.get("mediaList"))) {
                    if (!e.isJsonObject()) {
                        continue;
                    }
                    String url = str(e.getAsJsonObject(), "url");
                    me.favourites.removeIf(m -> str(m, "url").equals(url));
                    if (name.equals("updateFavoriteList")) {
                        me.favourites.add(e.getAsJsonObject());
                    }
                }
                return ok();
            case "listRecommendTypes": {
                JsonArray list = new JsonArray();
                for (JsonElement e : content.getAsJsonArray("recommends")) {
                    list.add(obj("recommendTypeId", num(e.getAsJsonObject(), "recommendTypeId"),
                            "typeName", str(e.getAsJsonObject(), "typeName")));
                }
                return obj("ret", 0, "msg", "ok", "dataList", list);
            }
            case "queryRecommendAlbums": {
                JsonArray list = new JsonArray();
                for (JsonElement e : content.getAsJsonArray("recommends")) {
                    if (num(e.getAsJsonObject(), "recommendTypeId") == toLong(p.get("recommendTypeId"))) {
                        for (JsonElement id : e.getAsJsonObject().getAsJsonArray("albumIds")) {
                            JsonObject a = album(id.getAsInt());
                            if (a != null) {
                                list.add(a);
                            }
                        }
                    }
                }
                return obj("ret", 0, "msg", "ok", "dataList", list);
            }
            default:
                return extras.api(name, p);
        }
    }

    private static int g(Map<String, String> p) {
        return (int) toLong(p.get("groupId"));
    }

    /** Null when the code is right; ret 1 when none is valid (absent or expired), otherwise wrongRet. */
    private JsonObject checkCode(String phone, String code, int wrongRet) {
        Code c = codes.get(phone);
        if (c == null || System.currentTimeMillis() - c.at > CODE_LIFETIME_MS) {
            return fail(1, "verification code expired");
        }
        if (!c.code.equals(code)) {
            return fail(wrongRet, "verification code wrong");
        }
        codes.remove(phone);
        return null;
    }

    private StandInRobot robotByCode(String code) {
        for (StandInRobot r : robots.values()) {
            if (r.code.equals(code) || r.serial.equals(code) || String.valueOf(r.rid).equals(code)) {
                return r;
            }
        }
        return null;
    }

    private JsonArray robotList(User u) {
        JsonArray list = new JsonArray();
        for (Group gr : groupsOf(u.id)) {
            for (StandInRobot r : robotsIn(gr.gid)) {
                list.add(r.robotJson());
            }
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------
    // Content (RxVolley posts)

    JsonObject contentTypes() {
        JsonArray list = new JsonArray();
        for (JsonElement e : content.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            list.add(obj("typeName", str(c, "typeName"), "contentTypeId", num(c, "contentTypeId"), "typeLogo", url(str(c, "typeLogo"))));
        }
        return obj("statusCode", "000", "message", "ok", "dataList", list);
    }

    JsonObject album(int albumId) {
        for (JsonElement e : content.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "albumId") == albumId) {
                return obj("albumId", albumId, "albumName", str(a, "albumName"), "albumImg", url(str(a, "albumImg")),
                        "author", str(a, "author"), "typeId", num(a, "typeId"), "views", num(a, "views"),
                        "count", tracks(albumId, "").size());
            }
        }
        return null;
    }

    private JsonObject albumList(int contentTypeId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : content.getAsJsonArray("albums")) {
            if (num(e.getAsJsonObject(), "typeId") == contentTypeId) {
                list.add(album((int) num(e.getAsJsonObject(), "albumId")));
            }
        }
        return list.size() == 0 ? obj("statusCode", "001", "message", "no albums", "dataList", list)
                : obj("statusCode", "000", "message", "ok", "dataList", list);
    }

    /** Tracks of an album (albumId ≠ 0) or whose name contains the search text. */
    private List<JsonObject> tracks(int albumId, String search) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            if (albumId != 0 ? num(t, "albumId") == albumId : !search.isEmpty() && str(t, "contentName").contains(search)) {
                long id = num(t, "contentId");
                list.add(obj("contentId", id, "contentName", str(t, "contentName"),
                        "contentUrl", url("/files/audio/" + id + ".wav"), "albumId", num(t, "albumId"), "views", num(t, "views"),
                        "size", wav(8000).length, "suffix", "wav", "mimeType", "audio/wav"));
            }
        }
        return list;
    }

    /** {"albumId":N,"pageNum":P} or {"search":"text","page":P}; a page past the end answers statusCode "001". */
    private JsonObject albumQuery(Map<String, String> p) {
        List<JsonObject> all = tracks((int) toLong(p.get("albumId")), p.containsKey("search") ? p.get("search").trim() : "");
        int page = (int) Math.max(1, toLong(p.containsKey("pageNum") ? p.get("pageNum") : p.get("page")));
        int from = (page - 1) * ALBUM_PAGE;
        if (from >= all.size()) {
            return obj("statusCode", "001", "message", "no more data", "pageNum", page, "dataList", new JsonArray());
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : all.subList(from, Math.min(all.size(), from + ALBUM_PAGE))) {
            list.add(t);
        }
        return obj("statusCode", "000", "message", "ok", "pageNum", page, "dataList", list);
    }

    static byte[] base64(String s) {
        try {
            return s == null || s.isEmpty() ? new byte[0] : Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
