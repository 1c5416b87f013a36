// Stand-in for the third-party audio library's open API that the app's open SDK (com.ximalaya.ting.android.opensdk)
// asks; part of StandInServer, under /opensdk. Data: the "himalaya" part of stubs/server/content.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;
import static standin.StandInServer.toLong;

/**
 * GET paths with the SDK's query parameters, answered as JSON:
 * <ul>
 * <li>/tags/list?category_id → {"tags":[{"tag_name"}]}</li>
 * <li>/albums/list?category_id[&tag_name]&page&count → {"albums":[album],"total_count"}</li>
 * <li>/albums/browse?album_id&sort(asc|desc)&page&count → {"tracks":[track],"total_count"}</li>
 * <li>/search/tracks?q&page&count → {"tracks":[track],"total_count"} (titles containing q)</li>
 * <li>/search/hot_words?top → {"hot_words":[{"search_word"}]}</li>
 * </ul>
 * Pages start at 1 with 20 items unless count says otherwise; a page past the end is empty. A
 * missing required parameter or an unknown album is answered with HTTP 400 and an error document.
 */
final class StandInOpenSdk {

    private static final int PAGE = 20;

    private final StandInServer srv;
    private JsonObject data;

    StandInOpenSdk(StandInServer srv) {
        this.srv = srv;
    }

    /** The answer to path (after /opensdk), or null for an unknown path. [0] = HTTP status, [1] = body. */
    Object[] reply(String path, Map<String, String> p) {
        data = srv.content.getAsJsonObject("himalaya");
        switch (path) {
            case "/tags/list": {
                JsonArray tags = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    if (num(c.getAsJsonObject(), "id") == toLong(p.get("category_id"))) {
                        for (JsonElement t : c.getAsJsonObject().getAsJsonArray("tags")) {
                            tags.add(obj("tag_name", t.getAsString()));
                        }
                    }
                }
                return ok(obj("tags", tags));
            }
            case "/albums/list": {
                if (!p.containsKey("category_id")) {
                    return error("category_id is required");
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("albums")) {
                    JsonObject a = e.getAsJsonObject();
                    if (num(a, "category") == toLong(p.get("category_id"))
                            && (!p.containsKey("tag_name") || str(a, "tag").equals(p.get("tag_name")))) {
                        list.add(album(a));
                    }
                }
                return ok(page("albums", list, p));
            }
            case "/albums/browse": {
                JsonObject a = findAlbum(toLong(p.get("album_id")));
                if (a == null) {
                    return error("no such album");
                }
                List<JsonObject> tracks = tracks(a);
                if ("desc".equals(p.get("sort"))) {
                    java.util.Collections.reverse(tracks);
                }
                return ok(page("tracks", tracks, p));
            }
            case "/search/tracks": {
                String q = p.get("q") == null ? "" : p.get("q").trim().toLowerCase(Locale.ROOT);
                if (q.isEmpty()) {
                    return error("q is required");
                }
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("albums")) {
                    for (JsonObject t : tracks(e.getAsJsonObject())) {
                        if (str(t, "track_title").toLowerCase(Locale.ROOT).contains(q)) {
                            found.add(t);
                        }
                    }
                }
                return ok(page("tracks", found, p));
            }
            case "/search/hot_words": {
                long top = p.containsKey("top") ? toLong(p.get("top")) : 20;
                JsonArray words = new JsonArray();
                for (JsonElement w : data.getAsJsonArray("hot_words")) {
                    if (words.size() < top) {
                        words.add(obj("search_word", w.getAsString(), "degree", words.size() + 1));
                    }
                }
                return ok(obj("hot_words", words));
            }
            default:
                return null;
        }
    }

    private static Object[] ok(JsonObject body) {
        return new Object[]{200, body};
    }

    private static Object[] error(String desc) {
        return new Object[]{400, obj("error_no", 400, "error_code", "bad_request", "error_desc", desc)};
    }

    /** One page of list under key, with total_count, total_page and current_page. */
    private static JsonObject page(String key, List<JsonObject> list, Map<String, String> p) {
        int page = (int) Math.max(1, toLong(p.get("page")));
        int count = p.containsKey("count") ? (int) Math.max(1, toLong(p.get("count"))) : PAGE;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * count; i < list.size() && i < page * count; i++) {
            items.add(list.get(i));
        }
        return obj(key, items, "total_count", list.size(), "total_page", (list.size() + count - 1) / count,
                "current_page", page);
    }

    private JsonObject findAlbum(long id) {
        for (JsonElement e : data.getAsJsonArray("albums")) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject album(JsonObject a) {
        String cover = srv.url("/files/img/xm-" + num(a, "id") + ".png");
        return obj("id", num(a, "id"), "album_title", str(a, "title"), "album_intro", str(a, "intro"),
                "album_tags", str(a, "tag"), "cover_url_small", cover, "cover_url_middle", cover,
                "include_track_count", tracks(a).size());
    }

    /** The album's tracks: listed by title, or trackCount of them named by trackTitle. */
    private List<JsonObject> tracks(JsonObject a) {
        List<String> titles = new ArrayList<>();
        if (a.has("tracks")) {
            for (JsonElement t : a.getAsJsonArray("tracks")) {
                titles.add(t.getAsString());
            }
        } else {
            for (int i = 1; i <= num(a, "trackCount"); i++) {
                titles.add(String.format(Locale.ROOT, str(a, "trackTitle"), i));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            long id = num(a, "id") * 1000 + i + 1;
            list.add(obj("id", id, "track_title", titles.get(i), "duration", 60 + i,
                    "play_url_64", srv.url("/files/audio/xm-" + id + ".wav"),
                    "cover_url_middle", srv.url("/files/img/xm-" + num(a, "id") + ".png")));
        }
        return list;
    }
}
