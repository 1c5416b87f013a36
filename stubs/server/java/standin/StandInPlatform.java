// Stand-in for the embedded audio platform's content server (the SDK's http layer under /jaltalor/).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's content server for com.jaltalor.platform, served by {@link StandInServer} under
 * GET /jaltalor/&lt;path&gt;: channels and their pages, albums with tracks, categories, play urls,
 * the login state, account/phone login, user profile, purchased and subscribed albums, page stats.
 * Replies are {"ret":0,"result":{...}} or {"ret":&lt;code&gt;,"msg":"..."}. State is in memory.
 * <p>
 * One account exists ("demo" / "demo123", uid 1001). Album "2002" is paid and nobody bought it, so
 * its tracks get no play url. The platform's OAuth web page is not served: {@link #oauthToken}
 * gives the token that page would hand back after a good login.
 */
public final class StandInPlatform {

    private static final class Account {
        final long uid;
        final String name, password, nickname, phone;

        Account(long uid, String name, String password, String nickname, String phone) {
            this.uid = uid;
            this.name = name;
            this.password = password;
            this.nickname = nickname;
            this.phone = phone;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String fileBase;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<Long, List<String>> subscribed = new HashMap<>();
    private final Map<Long, List<String>> purchased = new HashMap<>();
    private final List<String> states = new ArrayList<>();
    private final List<String> pageStats = new ArrayList<>();

    StandInPlatform(String fileBase) {
        this.fileBase = fileBase;
        accounts.add(new Account(1001, "demo", "demo123", "小雅", "13800001001"));
        subscribed.put(1001L, new ArrayList<>(Arrays.asList("2001")));
    }

    // ---- content

    private static JsonObject album(String id, String name, boolean paid, int tracks) {
        JsonObject a = new JsonObject();
        a.addProperty("albumId", id);
        a.addProperty("albumName", name);
        a.addProperty("albumIntro", name + "的简介");
        a.addProperty("announcerName", "主播");
        a.addProperty("albumImgUrl", "");
        a.addProperty("playCount", 100);
        a.addProperty("shouldPaid", paid);
        a.addProperty("totalTracks", tracks);
        // the same album in the player's bean names
        a.addProperty("id", Long.parseLong(id));
        a.addProperty("albumTitle", name);
        a.addProperty("isPaid", paid);
        return a;
    }

    private final Map<String, JsonObject> albums = new LinkedHashMap<>();

    {
        albums.put("2001", album("2001", "三只小猪", false, 2));
        albums.put("2002", album("2002", "成语故事", true, 2));
    }

    private List<JsonObject> tracks(String albumId) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject album = albums.get(albumId);
        if (album == null) return list;
        int n = album.get("totalTracks").getAsInt();
        for (int i = 1; i <= n; i++) {
            JsonObject t = new JsonObject();
            long id = Long.parseLong(albumId) * 100 + i;
            t.addProperty("trackId", id);
            t.addProperty("trackTitle", album.get("albumName").getAsString() + " 第" + i + "集");
            t.addProperty("duration", 60);
            t.addProperty("isPaid", album.get("shouldPaid").getAsBoolean());
            t.addProperty("isFree", !album.get("shouldPaid").getAsBoolean());
            list.add(t);
        }
        return list;
    }

    // ---- replies

    private JsonObject ok(Object... kv) {
        JsonObject result = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            result.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        }
        JsonObject r = new JsonObject();
        r.addProperty("ret", 0);
        r.add("result", result);
        return r;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ret", code);
        r.addProperty("msg", msg);
        return r;
    }

    private JsonObject profile(Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", a.uid);
        p.addProperty("nickname", a.nickname);
        p.addProperty("babyEnabled", false);
        return p;
    }

    private JsonObject token(Account a) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, a);
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", t);
        token.addProperty("uid", String.valueOf(a.uid));
        token.addProperty("expiresIn", 7200);
        return token;
    }

    private Account byToken(Map<String, String> p) {
        Account a = tokens.get(p.get("accessToken"));
        return a != null && String.valueOf(a.uid).equals(p.get("uid")) ? a : null;
    }

    private List<JsonObject> albumsOf(List<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        if (ids != null) for (String id : ids) if (albums.containsKey(id)) list.add(albums.get(id));
        return list;
    }

    synchronized JsonObject reply(String path, Map<String, String> p) {
        switch (path) {
            case "dynamicpage/channels": {
                List<Map<String, String>> channels = new ArrayList<>();
                channels.add(channel("c1", "推荐"));
                channels.add(channel("c2", "儿童"));
                return ok("channels", channels);
            }
            case "dynamicpage/page": {
                List<JsonObject> list = "c1".equals(p.get("channelId")) ? new ArrayList<>(albums.values()) : new ArrayList<JsonObject>();
                return ok("albums", list, "totalCount", list.size(), "totalPage", 1, "currentPage", 1);
            }
            case "content/albums":
            case "category/albums": {
                List<JsonObject> list = new ArrayList<>(albums.values());
                return ok("albums", list, "totalCount", list.size(), "totalPage", 1, "currentPage", 1);
            }
            case "category/list": {
                List<Map<String, String>> list = new ArrayList<>();
                list.add(channel("k1", "故事"));
                return ok("categories", list);
            }
            case "album/detail": {
                JsonObject album = albums.get(p.get("albumId"));
                if (album == null) return fail(404, "专辑不存在");
                List<JsonObject> tracks = tracks(p.get("albumId"));
                return ok("album", album, "tracks", tracks, "totalCount", tracks.size(), "totalPage", 1, "currentPage", 1);
            }
            case "track/urls": {
                JsonObject album = albums.get(p.get("albumId"));
                if (album == null) return fail(404, "专辑不存在");
                if (album.get("shouldPaid").getAsBoolean()) return fail(403, "购买后才能收听");
                List<JsonObject> urls = new ArrayList<>();
                for (String id : String.valueOf(p.get("ids")).split(",")) {
                    JsonObject u = new JsonObject();
                    u.addProperty("id", Long.parseLong(id));
                    u.addProperty("playUrl", fileBase + "/files/audio/" + id + ".wav");
                    u.addProperty("playUrlm4a", fileBase + "/files/audio/" + id + ".wav");
                    urls.add(u);
                }
                return ok("urls", urls);
            }
            case "login/state": {
                if (p.get("deviceId") == null) return fail(400, "no device");
                String state = Long.toHexString(random.nextLong()) + "_null_null";
                states.add(state);
                JsonObject r = new JsonObject();
                r.addProperty("state", state);
                return ok("state", state);
            }
            case "login/account":
                for (Account a : accounts) {
                    if (a.name.equals(p.get("account")) && a.password.equals(p.get("password"))) {
                        return ok("accessToken", token(a), "profile", profile(a));
                    }
                }
                return fail(401, "账号或密码错误");
            case "login/code": {
                String code = String.format("%06d", random.nextInt(1000000));
                phoneCodes.put(p.get("phone"), code);
                return ok("sent", true);
            }
            case "login/phone": {
                String code = phoneCodes.get(p.get("phone"));
                if (code == null || !code.equals(p.get("code"))) return fail(401, "验证码错误");
                phoneCodes.remove(p.get("phone"));
                for (Account a : accounts) {
                    if (a.phone.equals(p.get("phone"))) return ok("accessToken", token(a), "profile", profile(a));
                }
                return fail(404, "该手机号未注册");
            }
            case "user/profile": {
                Account a = tokens.get(p.get("accessToken"));
                if (a == null) return fail(401, "登录已失效");
                return ok("profile", profile(a));
            }
            case "baby/info":
                return ok();
            case "album/subscribed":
            case "album/purchased": {
                Account a = byToken(p);
                if (a == null) return fail(401, "登录已失效");
                return ok("albums", albumsOf((path.endsWith("subscribed") ? subscribed : purchased).get(a.uid)));
            }
            case "pay/album":
                // the pay page; payment itself is not served, so a paid album stays unpaid
                return ok("albumId", p.get("albumId"), "paid", false);
            case "stat/page":
                pageStats.add(p.get("pageId"));
                return ok();
            default:
                return null;
        }
    }

    private static Map<String, String> channel(String id, String name) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("name", name);
        return c;
    }

    // ---- for the tests

    /**
     * The token the platform's OAuth web page hands back (in the redirect) after the account logged
     * in there; null for a wrong password.
     */
    public synchronized String oauthToken(String account, String password) {
        for (Account a : accounts) {
            if (a.name.equals(account) && a.password.equals(password)) {
                return token(a).get("accessToken").getAsString();
            }
        }
        return null;
    }

    public synchronized String lastPhoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    public synchronized List<String> loginStates() {
        return new ArrayList<>(states);
    }
}
