/* Part of the backend stand-in (see StubServer): the answer envelope the app's JsonUtil reads. */
package stubserver;

import com.bc.shuifu.model.Error;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * {"resultCode": 0, "message": "...", "data": ...}: resultCode is Error.SUCCESS_CODE on success,
 * else one of the Error codes (or -112/-113 for friend requests).
 */
public final class Answer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Answer() {
    }

    public static String ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", Error.SUCCESS_CODE);
        o.addProperty("message", "操作成功");
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    public static String ok() {
        return ok(null);
    }

    /** A page: {"data": [...], "totalCount": n} of the rows at pageNo (1-based) of pageSize (-99 = all). */
    public static <T> String page(List<T> all, int pageNo, int pageSize) {
        JsonObject page = new JsonObject();
        List<T> rows = all;
        if (pageSize > 0) {
            int from = Math.max(0, (Math.max(pageNo, 1) - 1) * pageSize);
            rows = from >= all.size() ? all.subList(0, 0) : all.subList(from, Math.min(all.size(), from + pageSize));
        }
        page.add("data", GSON.toJsonTree(rows));
        page.addProperty("totalCount", all.size());
        return ok(page);
    }

    public static String fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("message", message);
        o.add("data", null);
        return GSON.toJson(o);
    }
}
