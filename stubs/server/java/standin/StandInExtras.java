// Stand-in for the cloud server's alarm, reminder, preset-text ("cosplay"), feedback, help and
// textbook API, part of StandInServer: state in memory, guarded by the server's lock.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;
import static standin.StandInServer.toLong;

final class StandInExtras {

    private static final String[] VERSIONS = {"人教版", "苏教版"};
    private static final String[] SUBJECTS = {"语文", "数学", "英语"};
    private static final String[] GRADES = {"一年级上册", "一年级下册", "二年级上册"};
    /** Albums per (version, subject, grade). */
    private static final int TEXTBOOK_ALBUMS = 12;

    private final StandInServer srv;
    private long nextId = 1;
    /** Per robot: alarms and reminders in the app's field names, keyed by id. */
    private final Map<Long, Map<Long, JsonObject>> alarms = new LinkedHashMap<>();
    private final Map<Long, Map<Long, JsonObject>> reminders = new LinkedHashMap<>();
    private final Map<Long, JsonObject> inputs = new LinkedHashMap<>();
    /** Per robot: what it was told to say, in order. */
    private final Map<Long, List<String>> said = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    StandInExtras(StandInServer srv) {
        this.srv = srv;
    }

    synchronized List<String> said(long rid) {
        List<String> list = said.get(rid);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    synchronized List<String> feedback() {
        List<String> list = new ArrayList<>();
        for (JsonObject f : feedback) {
            list.add(str(f, "phone") + ":" + str(f, "content"));
        }
        return list;
    }

    synchronized int alarmCount(long rid) {
        return of(alarms, rid).size();
    }

    synchronized int reminderCount(long rid) {
        return of(reminders, rid).size();
    }

    private static Map<Long, JsonObject> of(Map<Long, Map<Long, JsonObject>> all, long rid) {
        Map<Long, JsonObject> m = all.get(rid);
        if (m == null) {
            m = new LinkedHashMap<>();
            all.put(rid, m);
        }
        return m;
    }

    private static JsonObject ok() {
        return obj("ret", 0, "msg", "ok");
    }

    private static JsonObject fail(int ret, String msg) {
        return obj("ret", ret, "msg", msg);
    }

    private static JsonObject list(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return obj("ret", 0, "list", a);
    }

    /** A time of day "H:mm" as "HH:mm:00", or null when it is not one. */
    private static String settime(String time) {
        String[] hm = time == null ? new String[0] : time.trim().split(":");
        if (hm.length < 2) {
            return null;
        }
        long h = toLong(hm[0]), m = toLong(hm[1]);
        return h < 0 || h > 23 || m < 0 || m > 59 ? null : String.format("%02d:%02d:00", h, m);
    }

    private JsonObject alarm(long id, Map<String, String> p, String settime) {
        return obj("id", id, "name", p.get("name"), "title", p.get("name"), "content", p.get("resName"),
                "time", settime.substring(0, 5), "settime", settime, "week", "1,2,3,4,5,6,7",
                "resName", p.get("resName"), "resUrl", p.get("resUrl"), "state", toLong(p.get("state")),
                "remind", toLong(p.get("remind")));
    }

    private JsonObject reminder(long id, Map<String, String> p) {
        long time = toLong(p.get("time"));
        return obj("id", id, "title", p.get("title"), "content", p.get("content"), "settime", String.valueOf(time),
                "time", time);
    }

    synchronized JsonObject api(String name, Map<String, String> p) {
        long rid = toLong(p.get("robotId"));
        StandInRobot r = srv.robots.get(rid);
        switch (name) {
            case "queryAlarms":
                return r == null ? fail(1, "no such robot") : list(of(alarms, rid).values());
            case "addAlarm":
            case "updateAlarm": {
                if (r == null) {
                    return fail(1, "no such robot");
                }
                String settime = settime(p.get("time"));
                if (settime == null) {
                    return fail(2, "time wrong");
                }
                long id = name.equals("addAlarm") ? nextId++ : toLong(p.get("alarmId"));
                if (name.equals("updateAlarm") && !of(alarms, rid).containsKey(id)) {
                    return fail(3, "no such alarm");
                }
                of(alarms, rid).put(id, alarm(id, p, settime));
                return ok();
            }
            case "deleteAlarm":
                return r == null || of(alarms, rid).remove(toLong(p.get("alarmId"))) == null
                        ? fail(3, "no such alarm") : ok();
            case "queryReminders":
                return r == null ? fail(1, "no such robot") : list(of(reminders, rid).values());
            case "addReminder":
            case "updateReminder": {
                if (r == null) {
                    return fail(1, "no such robot");
                }
                long id = name.equals("addReminder") ? nextId++ : toLong(p.get("reminderId"));
                if (name.equals("updateReminder") && !of(reminders, rid).containsKey(id)) {
                    return fail(3, "no such reminder");
                }
                of(reminders, rid).put(id, reminder(id, p));
                return ok();
            }
            case "deleteReminder":
                return r == null || of(reminders, rid).remove(toLong(p.get("reminderId"))) == null
                        ? fail(3, "no such reminder") : ok();
            case "queryCustomInput": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject in : inputs.values()) {
                    if (num(in, "rid") == rid) {
                        mine.add(in);
                    }
                }
                return list(mine);
            }
            case "addCustomInput": {
                String text = p.get("text") == null ? "" : p.get("text").trim();
                if (r == null || text.isEmpty()) {
                    return fail(r == null ? 1 : 2, r == null ? "no such robot" : "empty text");
                }
                long id = nextId++;
                inputs.put(id, obj("id", id, "rid", rid, "text", text));
                return ok();
            }
            case "deleteCustomInput":
                return inputs.remove(toLong(p.get("inputId"))) == null ? fail(3, "no such input") : ok();
            case "sendCosplayMessage": {
                if (r == null) {
                    return fail(1, "no such robot");
                }
                if (!r.online) {
                    return fail(5, "robot offline");
                }
                String text = p.get("text");
                long inputId = toLong(p.get("inputId"));
                if (inputId > 0) {
                    JsonObject in = inputs.get(inputId);
                    if (in == null) {
                        return fail(3, "no such input");
                    }
                    text = str(in, "text");
                }
                if (text == null || text.trim().isEmpty()) {
                    return fail(2, "empty text");
                }
                List<String> list = said.get(rid);
                if (list == null) {
                    list = new ArrayList<>();
                    said.put(rid, list);
                }
                list.add(text);
                return ok();
            }
            case "sendFeedback": {
                String content = p.get("content") == null ? "" : p.get("content").trim();
                if (content.isEmpty()) {
                    return fail(2, "empty feedback");
                }
                feedback.add(obj("deviceToken", p.get("deviceToken"), "phone", p.get("phone"), "content", content));
                return ok();
            }
            case "queryContent10F": {
                JsonArray recommends = new JsonArray();
                for (JsonElement e : srv.content.getAsJsonArray("recommends")) {
                    JsonArray albums = new JsonArray();
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("albumIds")) {
                        JsonObject a = srv.album(id.getAsInt());
                        if (a != null) {
                            albums.add(a);
                        }
                    }
                    recommends.add(obj("recommendName", str(e.getAsJsonObject(), "typeName"), "albums", albums));
                }
                return obj("ret", 0, "cmd", "content10F", "data",
                        obj("contentTypes", srv.contentTypes().get("dataList"), "recommends", recommends));
            }
            case "queryHelpNetPicture":
            case "queryHelpBindPicture": {
                String type = p.get("robotType") == null ? "" : p.get("robotType");
                String kind = name.equals("queryHelpNetPicture") ? "net" : "bind";
                String path = "/files/help/" + type + "-" + kind + ".png";
                return obj("ret", 0, "msg", "ok", "picUrl",
                        srv.storeFile(path, StandInServer.png(360, 640, path.hashCode() & 0xFFFFFF)));
            }
            case "queryHelpVideo": {
                String type = p.get("robotType") == null ? "" : p.get("robotType");
                List<JsonObject> videos = new ArrayList<>();
                String[] names = {"联网", "绑定"};
                for (int i = 0; i < names.length; i++) {
                    String base = "/files/help/" + type + "-video" + (i + 1);
                    videos.add(obj("name", type + names[i], "picUrl",
                            srv.storeFile(base + ".png", StandInServer.png(320, 180, base.hashCode() & 0xFFFFFF)),
                            "videoUrl", srv.storeFile(base + ".mp4", new byte[16])));
                }
                return list(videos);
            }
            case "queryTextbookVersions":
                return obj("versionsList", strings(VERSIONS));
            case "queryTextbookSubjects":
                return obj("subjectList", strings(known(VERSIONS, p.get("version")) ? SUBJECTS : new String[0]));
            case "queryTextbookGrades":
                return obj("gradeList", strings(known(VERSIONS, p.get("version")) && known(SUBJECTS, p.get("subject"))
                        ? GRADES : new String[0]));
            case "queryTextbookAlbums": {
                JsonArray page = new JsonArray();
                if (known(VERSIONS, p.get("version")) && known(SUBJECTS, p.get("subject")) && known(GRADES, p.get("grade"))) {
                    int size = (int) Math.max(1, toLong(p.get("pageSize")));
                    int from = (int) Math.max(0, toLong(p.get("page")) - 1) * size;
                    for (int i = from; i < Math.min(TEXTBOOK_ALBUMS, from + size); i++) {
                        String title = p.get("version") + p.get("subject") + p.get("grade") + " 第" + (i + 1) + "单元";
                        String img = "/files/textbook/" + Math.abs(title.hashCode()) + ".png";
                        page.add(obj("album_id", String.valueOf(Math.abs(title.hashCode())), "album_name", title,
                                "album_img", srv.storeFile(img, StandInServer.png(120, 120, title.hashCode() & 0xFFFFFF)),
                                "count", 5));
                    }
                }
                return obj("ret", 0, "msg", "ok", "dataList", page);
            }
            default:
                return null;
        }
    }

    private static boolean known(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray strings(String[] names) {
        JsonArray a = new JsonArray();
        for (String n : names) {
            a.add(n);
        }
        return a;
    }
}
