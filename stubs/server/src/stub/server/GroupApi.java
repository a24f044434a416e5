// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Area "im" groups: the app's group methods (type=im). They carry the chat uid, no token. A group
 * row holds the app's id (groupid), the chat id (serverid), the owner (managerid) and the members'
 * chat uids; the chat stand-in (ChatApi) works on the same rows.
 */
public class GroupApi implements Api {
    @Override
    public void register(StubServer s, Store st) {
        s.onPublic("im/mygroup", r -> {
            String me = uid(st, r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : st.table("groups")) if (members(g).contains(me)) out.add(reply(g));
            return map("success", "true", "data", out);
        });
        s.onPublic("im/searchgroup", r -> {
            uid(st, r);
            String key = r.p("keyword", "");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : st.table("groups"))
                if (String.valueOf(g.get("groupname")).contains(key) || key.equals(g.get("groupid"))) out.add(reply(g));
            return map("success", "true", "data", out);
        });
        s.onPublic("im/groupuser", r -> {
            uid(st, r);
            Map<String, Object> g = group(st, "groupid", r.p("groupid"));
            List<Object> out = new ArrayList<>();
            for (String m : members(g)) {
                Map<String, Object> u = st.find("users", "chatuid", m);
                out.add(map("uid", m, "nickname", u.get("nickname"), "avatar", u.get("avatar"),
                        "role", m.equals(g.get("managerid")) ? "owner" : "member"));
            }
            return map("success", "true", "data", out);
        });
        s.onPublic("im/updategroup", r -> {
            Map<String, Object> g = owned(st, r);
            g.put("groupname", r.p("groupname", ""));
            g.put("desc", r.p("description", ""));
            g.put("maxuser", r.p("maxusers", ""));
            return ok("修改成功");
        });
        s.onPublic("im/transfergroup", r -> {
            Map<String, Object> g = owned(st, r);
            String to = r.p("to", "");
            if (to.equals(g.get("managerid")) || !members(g).contains(to)) throw new IllegalArgumentException("该用户不是群成员");
            g.put("managerid", to);
            return ok("转让成功");
        });
        s.onPublic("im/delgroup", r -> {
            st.table("groups").remove(owned(st, r));
            return ok("解散成功");
        });
        s.onPublic("im/exitgroup", r -> {
            String friends = r.p("friendid", "");
            if (friends.isEmpty()) {
                Map<String, Object> g = group(st, "groupid", r.p("groupid"));
                leave(g, uid(st, r));
                return ok("退出成功");
            }
            Map<String, Object> g = owned(st, r);
            List<String> removed = Arrays.asList(friends.split(","));
            for (String f : removed)
                if (f.equals(g.get("managerid")) || !members(g).contains(f)) throw new IllegalArgumentException(f + " 不是可移除的群成员");
            members(g).removeAll(removed);
            return ok("移除成功");
        });
    }

    /** The caller's chat uid, checked against the users. */
    static String uid(Store st, Req r) {
        if (st.find("users", "chatuid", r.p("uid")) == null) throw new IllegalArgumentException("用户不存在");
        return r.p("uid");
    }

    /** The group whose key (groupid or serverid) is id. */
    static Map<String, Object> group(Store st, String key, String id) {
        Map<String, Object> g = st.find("groups", key, id);
        if (g == null) throw new IllegalArgumentException("群不存在");
        return g;
    }

    /** The group of the request's groupid, when the caller owns it. */
    static Map<String, Object> owned(Store st, Req r) {
        Map<String, Object> g = group(st, "groupid", r.p("groupid"));
        if (!uid(st, r).equals(g.get("managerid"))) throw new IllegalArgumentException("只有群主可以操作");
        return g;
    }

    @SuppressWarnings("unchecked")
    static List<String> members(Map<String, Object> g) {
        return (List<String>) g.get("members");
    }

    /** A member leaves; the owner has to dissolve the group instead. */
    static void leave(Map<String, Object> g, String uid) {
        if (uid.equals(g.get("managerid"))) throw new IllegalArgumentException("群主不能退出群，请解散群");
        members(g).remove(uid);
    }

    /** A group row with mygroup's keys. */
    static Map<String, Object> reply(Map<String, Object> g) {
        Map<String, Object> out = Store.copy(g);
        out.remove("members");
        out.remove("blocked");
        out.put("usernum", String.valueOf(members(g).size()));
        return out;
    }
}
