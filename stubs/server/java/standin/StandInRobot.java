// Stand-in for the robot behind the cloud server, and for its Wi-Fi set-up port (8888 in the app).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static standin.StandInServer.obj;
import static standin.StandInServer.str;
import static standin.StandInServer.num;
import static standin.StandInServer.text;

/**
 * Stand-in for the robot behind the cloud server, part of {@link StandInServer}: it keeps a play list
 * and play state and reports them (/playlist/play_state), counts down a shutdown timer
 * (/rs10robot/shutdown/callback, then /robot/offline), answers control, photo and reminder requests
 * sent through the server's socket, and on its Wi-Fi set-up port (8888 in the app) accepts one line of
 * set-up payload and answers with the empty line WifiConnector waits for. Robots come from
 * stubs/server/content.json; state is in memory and guarded by the server's lock.
 */
final class StandInRobot {

    private final StandInServer srv;
    final long rid;
    final String code, serial, version;
    String rname, nickname = "";
    int battery, gid;
    boolean online = true;
    /** The user controlling it through /robot/controll, 0 for none. */
    int controller;
    private final List<JsonObject> playList = new ArrayList<>();
    private int state, volume = 50, mode, index;
    private ScheduledFuture<?> shutdown;
    private long shutdownAt;
    private final Map<String, byte[]> photos = new LinkedHashMap<>();
    private final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    /** The robot gives each inserted task its id; the app sends "0" for a new one. */
    private int nextTaskId = 1;
    private final List<JsonObject> talk = new ArrayList<>();

    StandInRobot(StandInServer srv, JsonObject o) {
        this.srv = srv;
        rid = num(o, "rid");
        code = str(o, "id");
        serial = str(o, "serial");
        version = str(o, "version");
        rname = str(o, "rname");
        battery = (int) num(o, "battery");
        for (JsonElement p : o.getAsJsonArray("photos")) {
            photos.put(p.getAsString(), StandInServer.png(320, 240, p.getAsString().hashCode() & 0xFFFFFF));
        }
        for (JsonElement t : o.getAsJsonArray("talk")) {
            JsonObject log = t.getAsJsonObject();
            long i = srv.nextIndex();
            talk.add(obj("semantic", "", "answer", str(log, "answer"), "service", str(log, "service"), "i", i,
                    "cmd", "log_collect", "id", rid, "text", str(log, "text"), "time", str(log, "time"),
                    "operation", "", "appName", "", "moreResults", "", "reply", str(log, "answer"),
                    "text_url", "/files/talk/" + i + ".pcm", "wrong", 0));
        }
    }

    JsonObject groupRobot() {
        StandInServer.Group g = srv.groups.get(gid);
        return obj("gid", gid, "robot_group_nickname", nickname, "rid", rid, "battery", String.valueOf(battery),
                "online", online, "group_name", g == null ? "" : g.name, "id", code, "version", version);
    }

    JsonObject robotJson() {
        return obj("id", code, "addr", "", "rid", String.valueOf(rid), "rname", rname, "online", online,
                "controller", String.valueOf(controller), "serial", serial, "battery", String.valueOf(battery));
    }

    JsonObject chatRobot() {
        return obj("addr", "", "battery", battery, "controller", controller, "id", code, "online", online,
                "rid", rid, "rname", rname, "serial", serial, "version", version);
    }

    void bind(StandInServer.Group g, String robotNickname, int byUserId) {
        gid = g.gid;
        nickname = robotNickname == null || robotNickname.isEmpty() ? rname : robotNickname;
        srv.pushToGroup(g, byUserId, obj("cmd", "/smalltalk/robot/add", "gid", g.gid, "rid", rid,
                "robotNickName", nickname, "groupName", g.name));
    }

    void unbind() {
        gid = 0;
        nickname = "";
        controller = 0;
    }

    /** Leaves its group and tells the other members. */
    void unbindAndTell(int byUserId) {
        StandInServer.Group g = srv.groups.get(gid);
        if (g != null) {
            srv.pushToGroup(g, byUserId, obj("cmd", "/smalltalk/robot/unbind", "gid", g.gid, "rid", rid,
                    "robotNickName", nickname, "groupName", g.name));
        }
        unbind();
    }

    /** Baby-talk logs: the latest page for msgIndex < 0, else the ones after (forward) or before it. */
    JsonArray talk(long msgIndex, boolean forward) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject log : talk) {
            long i = num(log, "i");
            if (msgIndex < 0 || (forward ? i > msgIndex : i < msgIndex)) {
                JsonObject copy = log.deepCopy();
                copy.addProperty("text_url", srv.url(str(log, "text_url")));
                found.add(copy);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject log : forward && msgIndex >= 0 ? found.subList(0, Math.min(10, found.size()))
                : found.subList(Math.max(0, found.size() - 10), found.size())) {
            list.add(log);
        }
        return list;
    }

    private String currentName() {
        return index < playList.size() ? str(playList.get(index), "name") : "";
    }

    JsonObject playListReply() {
        JsonArray list = new JsonArray();
        for (JsonObject m : playList) {
            list.add(m);
        }
        return obj("ret", 0, "msg", "ok", "volume", volume, "mode", mode, "name", currentName(), "state", state,
                "index", index, "playList", text(list));
    }

    /** Tells the group members the play state (RobotContent). */
    private void reportPlayState() {
        StandInServer.Group g = srv.groups.get(gid);
        if (g != null) {
            srv.pushToGroup(g, 0, obj("cmd", "/playlist/play_state", "rid", rid, "state", state, "volume", volume,
                    "mode", mode, "name", currentName(), "index", index));
        }
    }

    private long secondsLeft() {
        return shutdown == null ? -1 : Math.max(0, (shutdownAt - System.currentTimeMillis() + 999) / 1000);
    }

    private void reportCountdown(int userId) {
        StandInServer.Group g = srv.groups.get(gid);
        if (g != null) {
            srv.pushToGroup(g, 0, obj("cmd", "/rs10robot/shutdown/callback", "rid", rid, "id", userId,
                    "countdownTime", secondsLeft()));
        }
    }

    /** The shutdown timer ran out: the robot stops playing and goes offline until it is set up again. */
    private void powerOff() {
        synchronized (srv) {
            shutdown = null;
            online = false;
            state = 0;
            controller = 0;
            StandInServer.Group g = srv.groups.get(gid);
            if (g != null) {
                srv.pushToGroup(g, 0, obj("cmd", "/robot/offline", "rid", rid, "gid", gid));
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Socket requests addressed to a robot (called under the server's lock)

    static void handle(StandInServer srv, StandInSocket.Conn c, StandInServer.User me, JsonObject m, String cmd) {
        long ridValue = num(m, "rid");
        if (cmd.equals("/robot/push") || cmd.equals("/robot/flush") || cmd.equals("/robot/uncontroll") && ridValue == 0) {
            ridValue = c.controlled;
        }
        if (cmd.equals("/rs10/robot/login/query")) {
            ridValue = num(m, "id");
        }
        StandInRobot r = srv.robots.get(ridValue);
        boolean member = r != null && srv.member(srv.groups.get(r.gid), me.id) != null;
        switch (cmd) {
            case "/rs10robot/bind": {
                StandInServer.Group g = srv.groups.get((int) num(m, "gid"));
                StandInRobot b = null;
                for (StandInRobot x : srv.robots.values()) {
                    if (x.code.equalsIgnoreCase(str(m, "idCode").trim()) || x.serial.equalsIgnoreCase(str(m, "idCode").trim())) {
                        b = x;
                    }
                }
                if (b == null) {
                    c.send(obj("cmd", cmd, "ret", 4, "msg", "no robot with this ID"));
                } else if (b.gid != 0) {
                    c.send(obj("cmd", cmd, "ret", 2, "msg", "robot already bound"));
                } else if (srv.member(g, me.id) == null) {
                    c.send(obj("cmd", cmd, "ret", 1, "msg", "not a member of this group"));
                } else {
                    b.bind(g, str(m, "robotNickname").trim(), me.id);
                    c.send(obj("cmd", cmd, "ret", 0, "msg", "", "Robot", text(b.groupRobot())));
                }
                return;
            }
            case "/rs10/robot/login/query":
                c.send(r == null ? obj("cmd", cmd + "/response", "ret", 1, "msg", "no such robot")
                        : obj("cmd", cmd + "/response", "ret", 0, "msg", "", "rid", r.rid, "online", r.online));
                return;
            case "/robot/flush":
                if (r == null) {
                    c.send(obj("cmd", cmd, "from", "User", "ret", 1, "msg", "no robot under control", "Robot", ""));
                    return;
                }
                if (!str(m, "rname").trim().isEmpty()) {
                    r.rname = str(m, "rname").trim();
                }
                c.send(obj("cmd", cmd, "from", "User", "ret", 0, "msg", "", "Robot", text(r.robotJson())));
                StandInServer.Group fg = srv.groups.get(r.gid);
                if (fg != null) {
                    srv.pushToGroup(fg, me.id, obj("cmd", cmd, "from", "Robot", "ret", 0, "Robot", text(r.robotJson())));
                }
                return;
            case "/robot/push":
                if (r == null || !r.online) {
                    JsonObject command = m.has("command") && m.get("command").isJsonObject() ? m.getAsJsonObject("command") : new JsonObject();
                    c.send(obj("cmd", cmd, "ret", 1, "msg", r == null ? "no robot under control" : "robot offline",
                            "command", text(command)));
                    return;
                }
                r.push(c, m.getAsJsonObject("command"));
                return;
            default:
                break;
        }
        String reply = cmd.equals("/smalltalk/robot/unbind") ? cmd + "/response" : cmd;
        if (!member) {
            c.send(obj("cmd", reply, "ret", 3, "msg", "no such robot in your groups", "currentPlayState", ""));
            return;
        }
        switch (cmd) {
            case "/smalltalk/robot/unbind":
                r.unbindAndTell(me.id);
                c.send(obj("cmd", reply, "ret", 0, "msg", ""));
                return;
            case "/robot/controll":
                if (!r.online) {
                    c.send(obj("cmd", cmd, "ret", 5, "msg", "robot offline"));
                } else if (r.controller != 0 && r.controller != me.id) {
                    c.send(obj("cmd", cmd, "ret", 2, "msg", "robot controlled by another user"));
                } else {
                    r.controller = me.id;
                    c.controlled = r.rid;
                    c.send(obj("cmd", cmd, "ret", 0, "msg", "", "Robot", text(r.robotJson())));
                }
                return;
            case "/robot/uncontroll":
                if (r.controller == me.id) {
                    r.controller = 0;
                }
                c.controlled = 0;
                c.send(obj("cmd", cmd, "ret", 0, "msg", ""));
                return;
            default:
                break;
        }
        if (!r.online) {
            c.send(obj("cmd", reply, "ret", 5, "msg", "robot offline", "currentPlayState", ""));
            return;
        }
        switch (cmd) {
            case "/smalltalk/play_control":
                r.playControl(c, m);
                return;
            case "/smalltalk/playlist/update": {
                JsonArray items = StandInServer.array(str(m, "playList"));
                boolean append = Boolean.parseBoolean(str(m, "isAppend"));
                boolean wasEmpty = r.playList.isEmpty();
                if (!append) {
                    r.playList.clear();
                }
                for (JsonElement e : items) {
                    if (e.isJsonObject()) {
                        r.playList.add(e.getAsJsonObject());
                    }
                }
                if ((!append || wasEmpty) && !r.playList.isEmpty()) {
                    r.index = 0;
                    r.state = 1;
                }
                c.send(obj("cmd", cmd, "ret", 0, "msg", ""));
                r.reportPlayState();
                return;
            }
            case "/smalltalk/playlist/delete": {
                String current = r.index < r.playList.size() ? str(r.playList.get(r.index), "url") : "";
                for (JsonElement e : StandInServer.array(str(m, "deleteList"))) {
                    if (e.isJsonObject()) {
                        String url = str(e.getAsJsonObject(), "url");
                        r.playList.removeIf(x -> str(x, "url").equals(url));
                    }
                }
                r.index = 0;
                for (int i = 0; i < r.playList.size(); i++) {
                    if (str(r.playList.get(i), "url").equals(current)) {
                        r.index = i;
                    }
                }
                if (r.playList.isEmpty()) {
                    r.state = 0;
                }
                c.send(obj("cmd", cmd, "ret", 0, "msg", ""));
                r.reportPlayState();
                return;
            }
            case "/rs10robot/shutdown": {
                long seconds = num(m, "countdownTime");
                if (seconds > 0) {
                    if (r.shutdown != null) {
                        r.shutdown.cancel(false);
                    }
                    r.shutdownAt = System.currentTimeMillis() + seconds * 1000;
                    r.shutdown = srv.timer.schedule(r::powerOff, seconds, TimeUnit.SECONDS);
                } else if (seconds == -1 && r.shutdown != null) {
                    r.shutdown.cancel(false);
                    r.shutdown = null;
                } else if (seconds != -1 && seconds != -2) {
                    c.send(obj("cmd", cmd, "ret", 1, "msg", "bad countdownTime"));
                    return;
                }
                c.send(obj("cmd", cmd, "ret", 0, "msg", ""));
                r.reportCountdown(me.id);
                return;
            }
            case "/asr/voice":
                c.send(obj("cmd", cmd, "ret", 0, "msg", ""));
                return;
            default:
                break;
        }
    }

    /** Operations: prev, next, volume_update, play, pause, mode, point_play. */
    private void playControl(StandInSocket.Conn c, JsonObject m) {
        String cmd = "/smalltalk/play_control";
        String op = str(m, "operation");
        int size = playList.size();
        boolean needsList = op.equals("prev") || op.equals("next") || op.equals("play") || op.equals("point_play");
        if (needsList && size == 0) {
            c.send(obj("cmd", cmd, "ret", 4, "msg", "play list empty", "currentPlayState", ""));
            return;
        }
        switch (op) {
            case "prev":
                index = (index - 1 + size) % size;
                state = 1;
                break;
            case "next":
                index = (index + 1) % size;
                state = 1;
                break;
            case "play":
                state = 1;
                break;
            case "pause":
                state = 0;
                break;
            case "volume_update":
                volume = (int) Math.max(0, Math.min(100, num(m, "volume_num")));
                break;
            case "mode":
                mode = (int) num(m, "mode");
                break;
            case "point_play": {
                int i = (int) num(m, "index");
                if (i < 0 || i >= size) {
                    c.send(obj("cmd", cmd, "ret", 1, "msg", "no such index", "currentPlayState", ""));
                    return;
                }
                index = i;
                state = 1;
                break;
            }
            default:
                c.send(obj("cmd", cmd, "ret", 1, "msg", "unknown operation " + op, "currentPlayState", ""));
                return;
        }
        c.send(obj("cmd", cmd, "ret", 0, "msg", "", "currentPlayState", text(obj("index", index, "name", currentName(),
                "state", state, "volume", volume, "mode", mode))));
        reportPlayState();
    }

    /** /robot/push: the command object is answered with ret and the command re-encoded as text. */
    private void push(StandInSocket.Conn c, JsonObject command) {
        String what = str(command, "cmd");
        JsonObject echo = command.deepCopy();
        int ret = 0;
        switch (what) {
            case "move":
            case "text":
                break;
            case "play_control":
                state = (int) num(command, "state");
                if (num(command, "currentVol") > 0) {
                    volume = (int) num(command, "currentVol");
                }
                reportPlayState();
                break;
            case "playAll": {
                playList.clear();
                for (JsonElement e : command.has("datas") && command.get("datas").isJsonArray()
                        ? command.getAsJsonArray("datas") : new JsonArray()) {
                    if (e.isJsonObject()) {
                        playList.add(e.getAsJsonObject());
                    }
                }
                index = 0;
                state = playList.isEmpty() ? 0 : 1;
                reportPlayState();
                break;
            }
            case "remind_insert":
            case "remind_updata": {
                // Alarms carry "HH:mm:00<day>…</day>…" in seq, reminders "0"; reminders are echoed with
                // a seq containing "datetime", which is how the app tells the two answers apart.
                String id = what.equals("remind_insert") ? String.valueOf(nextTaskId++) : str(command, "id");
                if (what.equals("remind_updata") && !tasks.containsKey(id)) {
                    ret = 1;
                    break;
                }
                if (!str(command, "seq").contains("<day>")) {
                    echo.addProperty("seq", "datetime");
                }
                JsonObject task = command.deepCopy();
                task.addProperty("id", id);
                tasks.put(id, task);
                break;
            }
            case "remind_delete":
                ret = tasks.remove(str(command, "id")) == null ? 1 : 0;
                break;
            case "remind_query": {
                JsonArray list = new JsonArray();
                for (JsonObject t : tasks.values()) {
                    list.add(t);
                }
                c.send(obj("cmd", "/robot/callback", "command", text(obj("cmd", "remind_result", "data", text(list)))));
                return;
            }
            case "photo_query":
                switch (str(command, "type")) {
                    case "photo_query_list": {
                        JsonArray names = new JsonArray();
                        for (String n : photos.keySet()) {
                            names.add(obj("name", n));
                        }
                        c.send(obj("cmd", "/robot/callback", "command", text(obj("cmd", "photo_names", "names", text(names)))));
                        return;
                    }
                    case "photo_query_original": {
                        byte[] photo = photos.get(str(command, "name"));
                        if (photo != null) {
                            c.sendBytes(photo);
                        } else {
                            System.out.println("[stand-in] robot: no photo " + str(command, "name") + ", no reply");
                        }
                        return;
                    }
                    case "photo_delete":
                        if (command.has("names") && command.get("names").isJsonArray()) {
                            for (JsonElement e : command.getAsJsonArray("names")) {
                                photos.remove(e.isJsonObject() ? str(e.getAsJsonObject(), "name") : e.getAsString());
                            }
                        }
                        echo.addProperty("cmd", "photo_delete");
                        break;
                    default:
                        ret = 1;
                }
                break;
            default:
                ret = 1;
        }
        c.send(obj("cmd", "/robot/push", "ret", ret, "msg", ret == 0 ? "" : "not done", "command", text(echo)));
    }

    // ------------------------------------------------------------------------------------------
    // Wi-Fi set-up port

    /**
     * The robot's set-up port while it is an access point: reads one line (the payload), answers with an
     * empty line as WifiConnector expects, and closes. The robot that was offline (or the first robot)
     * then joins the network and is online again.
     */
    static final class WifiSetup {
        private final StandInServer srv;
        private final ServerSocket server;
        volatile String lastPayload;

        WifiSetup(StandInServer srv, int port) throws IOException {
            this.srv = srv;
            server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            Thread t = new Thread(this::run, "stand-in robot wifi set-up");
            t.setDaemon(true);
            t.start();
        }

        private void run() {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line = in.readLine();
                    if (line == null) {
                        continue;
                    }
                    lastPayload = line;
                    OutputStream out = s.getOutputStream();
                    out.write("\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    synchronized (srv) {
                        StandInRobot pick = null;
                        for (StandInRobot r : srv.robots.values()) {
                            if (pick == null || !r.online && pick.online) {
                                pick = r;
                            }
                        }
                        if (pick != null) {
                            pick.online = true;
                        }
                    }
                } catch (IOException e) {
                    // closed, or the app dropped the connection
                }
            }
        }

        int port() {
            return server.getLocalPort();
        }

        void close() {
            try {
                server.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }
}
