/* Part of the backend stand-in (see StubServer): what the backend and the IM server tell each other.
 * The IM stand-in (com.easemob.chat.EMChatServer) asks here whether an IM name and password are an
 * account the backend issued, and fetches the command messages the backend left for a member. */
package stubserver;

import com.bc.shuifu.model.Error;
import com.bc.shuifu.model.Member;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImApi {
    private final StubServer server;
    /** memberId → command messages not fetched yet: {"action": ..., and the attributes}. */
    private final Map<Integer, List<JsonObject>> pending = new HashMap<>();

    ImApi(StubServer server) {
        this.server = server;
        server.route("/im/checkLogin", r -> account(r) == null ? refused() : Answer.ok());
        server.route("/im/listCommands", r -> {
            Member m = account(r);
            return m == null ? refused() : Answer.ok(take(m.getMemberId()));
        });
    }

    /**
     * Leaves a command message for the member's IM account: the action, then attribute names and
     * values in pairs.
     */
    public synchronized void command(int memberId, String action, String... attributes) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            o.addProperty(attributes[i], attributes[i + 1]);
        }
        pending.computeIfAbsent(memberId, k -> new ArrayList<>()).add(o);
    }

    /** Hands over the member's waiting command messages, oldest first. */
    private synchronized List<JsonObject> take(int memberId) {
        List<JsonObject> list = pending.remove(memberId);
        return list == null ? new ArrayList<JsonObject>() : list;
    }

    /** The member whose IM name and password came with the call, or null. */
    private Member account(Req r) {
        Member m = server.members.byImUserName(r.str("imUserName"));
        return m != null && m.getImPasswd() != null && m.getImPasswd().equals(r.str("imPasswd")) ? m : null;
    }

    private static String refused() {
        return Answer.fail(Error.ERROR_MEMBER_LOGINFAIL, "IM账号或密码错误");
    }
}
