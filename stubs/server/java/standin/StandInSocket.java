// Stand-in for the cloud server's long-lived app socket (port 8002 in the app), with its pushes.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.ROLE_ADMIN;
import static standin.StandInServer.ROLE_MEMBER;
import static standin.StandInServer.ROLE_OWNER;
import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;
import static standin.StandInServer.text;

/**
 * Stand-in for the cloud server's long-lived app socket (port 8002 in the app; any port here), part of
 * {@link StandInServer}. Frames from the app: [8-byte block 01 00.. (tolerated absent)][4-byte big-endian
 * length][UTF-8 JSON]; a body of 8 zero bytes (or none) is a heartbeat and is echoed. Frames to the app:
 * [4-byte length][body], the body a JSON object, 8 zero bytes (heartbeat) or raw image bytes (photo).
 * One reader thread per connection answers the requests in order; pushes go to every live connection
 * of a user. A TCP close ends the connection, not the session.
 */
final class StandInSocket {

    private static final byte[] HEARTBEAT = new byte[8];

    private final StandInServer srv;
    private ServerSocket server;
    /** Live connections, guarded by srv. */
    private final List<Conn> conns = new ArrayList<>();

    StandInSocket(StandInServer srv) {
        this.srv = srv;
    }

    final class Conn {
        final Socket s;
        private final OutputStream out;
        /** 0 until a /user/login succeeds, and again once the same account logs in elsewhere. */
        int userId;
        String session;
        /** The robot this connection controls (/robot/controll), 0 for none. */
        long controlled;

        Conn(Socket s) throws IOException {
            this.s = s;
            this.out = s.getOutputStream();
        }

        synchronized void sendBytes(byte[] body) {
            try {
                out.write(StandInServer.be(body.length));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void send(JsonObject o) {
            sendBytes(text(o).getBytes(StandardCharsets.UTF_8));
        }

        void close() {
            try {
                s.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    void start(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Conn c = new Conn(s);
                    Thread reader = new Thread(() -> serve(c), "stand-in socket " + s.getPort());
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stand-in socket accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closed already
        }
        synchronized (srv) {
            for (Conn c : conns) {
                c.close();
            }
            conns.clear();
        }
    }

    boolean isOnline(int userId) {
        synchronized (srv) {
            for (Conn c : conns) {
                if (c.userId == userId) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Sends to every live connection of the user; false when the user has none. */
    boolean push(int userId, JsonObject o) {
        boolean sent = false;
        synchronized (srv) {
            for (Conn c : conns) {
                if (c.userId == userId) {
                    c.send(o);
                    sent = true;
                }
            }
        }
        return sent;
    }

    private void serve(Conn c) {
        try (Socket s = c.s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[4];
            while (true) {
                in.readFully(head, 0, 1);
                if (head[0] == 0x01) {
                    in.readFully(new byte[7]);
                    in.readFully(head);
                } else {
                    in.readFully(head, 1, 3);
                }
                int len = ((head[0] & 0xFF) << 24) | ((head[1] & 0xFF) << 16) | ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
                if (len < 0 || len > 64 * 1024 * 1024) {
                    throw new IOException("bad frame length " + len);
                }
                byte[] body = new byte[len];
                in.readFully(body);
                if (isHeartbeat(body)) {
                    c.sendBytes(HEARTBEAT);
                    continue;
                }
                JsonObject m;
                try {
                    m = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    System.out.println("[stand-in] socket: not JSON, dropped");
                    continue;
                }
                synchronized (srv) {
                    handle(c, m);
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            synchronized (srv) {
                conns.remove(c);
            }
        }
    }

    private static boolean isHeartbeat(byte[] body) {
        for (byte b : body) {
            if (b != 0) {
                return false;
            }
        }
        return body.length == 0 || body.length == 8;
    }

    /** The reply cmd of each request that answers under another name. */
    private static String replyCmd(String cmd) {
        switch (cmd) {
            case "/smalltalk/robot/unbind":
            case "/reply/user":
            case "/invite/user":
            case "/smalltalk/user/request_to_join_group":
            case "/wvm/invite/reply":
            case "/rs10/robot/login/query":
                return cmd + "/response";
            default:
                return cmd;
        }
    }

    private void handle(Conn c, JsonObject m) {
        String cmd = str(m, "cmd");
        if (cmd.equals("/user/login")) {
            login(c, m);
            return;
        }
        if (c.userId == 0 || !conns.contains(c)) {
            c.send(obj("cmd", replyCmd(cmd), "ret", -2, "msg", "not logged in"));
            return;
        }
        StandInServer.User me = srv.users.get(c.userId);
        int gidValue = (int) num(m, "gid");
        StandInServer.Group g = srv.groups.get(gidValue);
        StandInServer.Member mine = srv.member(g, me.id);
        switch (cmd) {
            case "/user/info/update":
                updateUser(c, me, m);
                return;
            case "/robot/controll":
            case "/robot/uncontroll":
            case "/robot/push":
            case "/robot/flush":
            case "/rs10robot/bind":
            case "/rs10robot/shutdown":
            case "/smalltalk/robot/unbind":
            case "/smalltalk/play_control":
            case "/smalltalk/playlist/update":
            case "/smalltalk/playlist/delete":
            case "/asr/voice":
            case "/rs10/robot/login/query":
                StandInRobot.handle(srv, c, me, m, cmd);
                return;
            case "/smalltalk/group/delete":
                if (mine == null || mine.role != ROLE_OWNER) {
                    c.send(obj("cmd", cmd, "ret", 1, "msg", "only the owner may dissolve the group"));
                    return;
                }
                srv.dissolve(g);
                c.send(obj("cmd", cmd, "ret", 0, "msg", ""));
                srv.pushToGroup(g, me.id, obj("cmd", cmd, "ret", 0, "gid", g.gid, "groupName", g.name));
                return;
            case "/smalltalk/group/update": {
                if (mine == null || mine.role < ROLE_ADMIN) {
                    c.send(obj("cmd", cmd, "ret", 1, "msg", "no permission"));
                    return;
                }
                if (m.has("groupName") && !str(m, "groupName").trim().isEmpty()) {
                    g.name = str(m, "groupName").trim();
                }
                if (m.has("groupHead")) {
                    g.headUri = srv.storeFile("/files/group/" + g.gid + "-" + srv.nextIndex() + ".jpg",
                            StandInServer.base64(str(m, "groupHead")));
                }
                String info = text(srv.groupInfo(g));
                c.send(obj("cmd", cmd, "ret", 0, "msg", "", "smalltalkgroup", info));
                srv.pushToGroup(g, me.id, obj("cmd", cmd, "smalltalkgroup", info));
                return;
            }
            case "/smalltalk/user/quit":
                if (mine == null || mine.role == ROLE_OWNER) {
                    c.send(obj("cmd", cmd, "ret", 1, "msg", mine == null ? "not a member" : "the owner cannot quit"));
                    return;
                }
                g.members.remove(mine);
                c.send(obj("cmd", cmd, "ret", 0, "msg", ""));
                srv.pushToGroup(g, me.id, obj("cmd", cmd, "gid", g.gid, "id", me.id,
                        "userNickName", me.nickname, "groupName", g.name));
                return;
            case "/smalltalk/user/delete": {
                StandInServer.Member target = srv.member(g, (int) num(m, "beDeleteId"));
                if (mine == null || target == null || target == mine || mine.role <= target.role) {
                    c.send(obj("cmd", cmd, "ret", 1, "msg", "not allowed"));
                    return;
                }
                String name = srv.groupNickname(g, target.userId);
                c.send(obj("cmd", cmd, "ret", 0, "msg", ""));
                srv.pushToGroup(g, me.id, obj("cmd", cmd, "gid", g.gid, "beDeleteId", target.userId,
                        "userNickName", name, "groupName", g.name));
                g.members.remove(target);
                return;
            }
            case "/invite/user": {
                StandInServer.User invited = srv.userByPhone(String.valueOf(num(m, "invited_phone")));
                String reply = replyCmd(cmd);
                if (mine == null) {
                    c.send(obj("cmd", reply, "ret", 1, "msg", "not a member"));
                } else if (invited == null) {
                    c.send(obj("cmd", reply, "ret", 2, "msg", "not registered"));
                } else if (srv.member(g, invited.id) != null) {
                    c.send(obj("cmd", reply, "ret", 3, "msg", "already a member"));
                } else if (pending(g.gid, me.id, invited.id, 0) != null) {
                    c.send(obj("cmd", reply, "ret", 6, "msg", "already invited"));
                } else {
                    StandInServer.Invite v = invite(g, me.id, invited.id, 0, str(m, "postscript"));
                    c.send(obj("cmd", reply, "ret", 0, "msg", ""));
                    push(invited.id, obj("cmd", cmd, "invite_message", text(srv.inviteJson(v))));
                }
                return;
            }
            case "/smalltalk/user/request_to_join_group": {
                String reply = replyCmd(cmd);
                int owner = 0;
                for (StandInServer.Member x : g == null ? new ArrayList<StandInServer.Member>() : g.members) {
                    if (x.role == ROLE_OWNER) {
                        owner = x.userId;
                    }
                }
                if (g == null || owner == 0) {
                    c.send(obj("cmd", reply, "ret", 1, "msg", "no such group"));
                } else if (mine != null) {
                    c.send(obj("cmd", reply, "ret", 4, "msg", "already a member"));
                } else if (pending(g.gid, me.id, -1, 1) != null) {
                    c.send(obj("cmd", reply, "ret", 5, "msg", "already applied"));
                } else {
                    StandInServer.Invite v = invite(g, me.id, owner, 1, str(m, "postscript"));
                    c.send(obj("cmd", reply, "ret", 0, "msg", ""));
                    JsonObject push = obj("cmd", cmd, "invite_message", text(srv.inviteJson(v)));
                    for (StandInServer.Member x : g.members) {
                        if (x.role >= ROLE_ADMIN) {
                            push(x.userId, push);
                        }
                    }
                }
                return;
            }
            case "/reply/user":
                replyInvite(c, me, m);
                return;
            case "/smalltalk/read/invite_message":
                for (StandInServer.Invite v : srv.invites) {
                    if (v.i == num(m, "i") && v.invitedId == me.id && v.state == 0) {
                        v.state = 3;
                    }
                }
                c.send(obj("cmd", cmd, "ret", 0, "msg", ""));
                return;
            case "/smalltalk/group/user_message":
                if (mine == null) {
                    c.send(obj("cmd", cmd, "ret", 1, "msg", "not a member"));
                    return;
                }
                srv.addMessage(g, me.id, str(m, "text"), StandInServer.base64(str(m, "voiceBase64Str")));
                c.send(obj("cmd", cmd, "ret", 0, "msg", ""));
                return;
            case "/wvm/invite/reply":
                // The robot never starts a video call here, so there is no room to answer.
                c.send(obj("cmd", replyCmd(cmd), "ret", "1", "msg", "no such invitation"));
                return;
            default:
                System.out.println("[stand-in] socket: unknown cmd " + cmd + ", no reply");
        }
    }

    private void login(Conn c, JsonObject m) {
        StandInServer.User u = srv.users.get((int) num(m, "id"));
        if (u == null || u.session == null || !u.session.equals(str(m, "session"))) {
            c.send(obj("cmd", "/user/login", "ret", 2, "msg", "session invalid"));
            return;
        }
        for (Conn other : new ArrayList<>(conns)) {
            if (other != c && other.userId == u.id) {
                conns.remove(other);
                if (!u.session.equals(other.session)) {
                    other.send(obj("cmd", "/user/login", "ret", -1, "msg", "account logged in elsewhere"));
                }
                other.userId = 0;
            }
        }
        c.userId = u.id;
        c.session = u.session;
        if (!conns.contains(c)) {
            conns.add(c);
        }
        c.send(obj("cmd", "/user/login", "ret", 0, "msg", "ok"));
    }

    private void updateUser(Conn c, StandInServer.User me, JsonObject m) {
        if (m.has("nickname") && !str(m, "nickname").trim().isEmpty()) {
            me.nickname = str(m, "nickname").trim();
        }
        if (m.has("sex")) {
            me.sex = str(m, "sex");
        }
        if (m.has("userDefinedHead")) {
            me.iconUri = "/files/head/" + me.id + "-" + srv.nextIndex() + ".jpg";
            me.iconTime = System.currentTimeMillis();
            srv.storeFile(me.iconUri, StandInServer.base64(str(m, "userDefinedHead")));
        }
        c.send(obj("cmd", "/user/info/update", "ret", 0, "msg", "", "User", text(srv.userInfo(me))));
    }

    private StandInServer.Invite pending(int gid, int inviteId, int invitedId, int type) {
        for (StandInServer.Invite v : srv.invites) {
            if (v.gid == gid && v.inviteId == inviteId && (invitedId < 0 || v.invitedId == invitedId)
                    && v.type == type && (v.state == 0 || v.state == 3)) {
                return v;
            }
        }
        return null;
    }

    private StandInServer.Invite invite(StandInServer.Group g, int from, int to, int type, String postscript) {
        StandInServer.Invite v = new StandInServer.Invite();
        v.i = srv.nextIndex();
        v.gid = g.gid;
        v.inviteId = from;
        v.invitedId = to;
        v.type = type;
        v.postscript = postscript;
        v.createTime = StandInServer.now();
        srv.invites.add(v);
        return v;
    }

    /** State 1 accepts, 2 refuses. Type 0: the invited user answers; type 1: an owner or admin answers a request. */
    private void replyInvite(Conn c, StandInServer.User me, JsonObject m) {
        String reply = "/reply/user/response";
        StandInServer.Invite v = null;
        for (StandInServer.Invite x : srv.invites) {
            if (x.i == num(m, "i")) {
                v = x;
            }
        }
        StandInServer.Group g = v == null ? null : srv.groups.get(v.gid);
        int state = (int) num(m, "state");
        if (v == null || g == null || (v.state != 0 && v.state != 3) || (state != 1 && state != 2)) {
            c.send(obj("cmd", reply, "ret", 1, "msg", "no such open invitation"));
            return;
        }
        StandInServer.Member mine = srv.member(g, me.id);
        if (v.type == 0 ? v.invitedId != me.id : mine == null || mine.role < ROLE_ADMIN) {
            c.send(obj("cmd", reply, "ret", 2, "msg", "not allowed"));
            return;
        }
        v.state = state;
        c.send(obj("cmd", reply, "ret", 0, "msg", ""));
        int joiner = v.type == 0 ? v.invitedId : v.inviteId;
        push(v.inviteId, obj("cmd", "/reply/user", "reply_message", text(obj("gid", g.gid, "group_name", g.name,
                "i", v.i, "invite_id", v.inviteId, "invited_id", joiner, "invited_name", srv.nickname(joiner), "state", state))));
        if (state == 1) {
            srv.join(g, joiner, ROLE_MEMBER, true);
        }
    }
}
