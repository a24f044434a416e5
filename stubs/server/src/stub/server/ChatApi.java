// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Area "chat": the calls of the chat SDK stand-in (stubs/sdk com.hyphenate). Its users are the
 * app's users, named by chatuid and checked with their chattoken.
 */
public class ChatApi implements Api {
    @Override
    public void register(StubServer s, Store st) {
        s.onPublic("chat/login", r -> {
            user(st, r);
            return ok("");
        });
        s.onPublic("chat/userinfo", r -> {
            user(st, r);
            Map<String, Object> u = st.find("users", "chatuid", r.p("user"));
            if (u == null) throw new IllegalArgumentException("没有用户 " + r.p("user"));
            return map("success", "true", "data", map("user", u.get("chatuid"), "nick", u.get("nickname"),
                    "avatar", u.get("avatar")));
        });
        s.onPublic("chat/updatenick", r -> {
            user(st, r).put("nickname", r.p("nick"));
            return ok("");
        });
        s.onPublic("chat/uploadavatar", r -> {
            Map<String, Object> u = user(st, r);
            String name = "avatar/" + u.get("chatuid") + "_" + st.nextId() + ".jpg";
            s.putFile(name, Base64.getMimeDecoder().decode(r.p("avatar", "")));
            u.put("avatar", s.baseUrl() + "files/" + name);
            return map("success", "true", "url", u.get("avatar"));
        });
        s.onPublic("chat/contacts", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : st.filter("friends", "uid", user(st, r).get("chatuid"))) out.add(f.get("friendid"));
            return map("success", "true", "data", out);
        });
        s.onPublic("chat/addcontact", r -> {
            String me = (String) user(st, r).get("chatuid"), to = r.p("user", "");
            if (to.equals(me) || st.find("users", "chatuid", to) == null) throw new IllegalArgumentException("不能添加该用户");
            for (Map<String, Object> f : st.filter("friends", "uid", me))
                if (to.equals(f.get("friendid"))) throw new IllegalArgumentException("已经是好友了");
            // pending until the other user answers
            st.table("friendrequests").add(map("from", me, "to", to, "reason", r.p("reason", ""), "status", "pending"));
            return ok("");
        });
        s.onPublic("chat/group", r -> {
            Map<String, Object> g = GroupApi.group(st, "serverid", r.p("groupid"));
            String me = (String) user(st, r).get("chatuid");
            if (!GroupApi.members(g).contains(me)) throw new IllegalArgumentException("不是群成员");
            return map("success", "true", "data", group(g, me));
        });
        s.onPublic("chat/creategroup", r -> {
            Map<String, Object> u = user(st, r);
            Set<String> members = new LinkedHashSet<>();
            members.add((String) u.get("chatuid"));
            for (String m : r.p("members", "").split(","))
                if (st.find("users", "chatuid", m) != null) members.add(m);
            String id = String.valueOf(st.nextId());
            String state = r.p("publicstate", "1");
            Map<String, Object> g = map("groupid", id, "serverid", "hx" + id, "groupname", r.p("groupname", ""),
                    "desc", r.p("desc", ""), "createor", u.get("nickname"), "createdate", LocalDate.now().toString(),
                    "managerid", u.get("chatuid"), "maxuser", r.p("maxusers", "200"), "publicstate", state,
                    "ispublic", Integer.parseInt(state) <= 2 ? "1" : "0", "approval", "1".equals(state) ? "0" : "1",
                    "sys", "0", "members", new ArrayList<>(members), "blocked", new ArrayList<>());
            st.table("groups").add(g);
            return map("success", "true", "data", group(g, (String) u.get("chatuid")));
        });
        s.onPublic("chat/addusers", r -> {
            Map<String, Object> g = GroupApi.group(st, "serverid", r.p("groupid"));
            if (!user(st, r).get("chatuid").equals(g.get("managerid"))) throw new IllegalArgumentException("只有群主可以加人");
            for (String m : r.p("users", "").split(","))
                if (st.find("users", "chatuid", m) != null && !GroupApi.members(g).contains(m)) GroupApi.members(g).add(m);
            return ok("");
        });
        s.onPublic("chat/joingroup", r -> {
            Map<String, Object> g = GroupApi.group(st, "serverid", r.p("groupid"));
            String me = joinable(g, user(st, r));
            if (!"1".equals(g.get("publicstate"))) throw new IllegalArgumentException("该群需要群主同意才能加入");
            GroupApi.members(g).add(me);
            return ok("");
        });
        s.onPublic("chat/applyjoin", r -> {
            Map<String, Object> g = GroupApi.group(st, "serverid", r.p("groupid"));
            String me = joinable(g, user(st, r));
            st.table("groupapplies").add(map("groupid", g.get("groupid"), "uid", me, "reason", r.p("reason", "")));
            return ok("");
        });
        s.onPublic("chat/leavegroup", r -> {
            GroupApi.leave(GroupApi.group(st, "serverid", r.p("groupid")), (String) user(st, r).get("chatuid"));
            return ok("");
        });
        s.onPublic("chat/blockgroup", r -> block(st, r, true));
        s.onPublic("chat/unblockgroup", r -> block(st, r, false));
        // one row per viewer, keyed like clearmessages: uid = the viewer, conversation = the chat id they see
        s.onPublic("chat/sendmessage", r -> {
            String me = (String) user(st, r).get("chatuid"), to = r.p("to", "");
            Map<String, String> seen = new LinkedHashMap<>();
            if ("GroupChat".equals(r.p("chattype"))) {
                Map<String, Object> g = GroupApi.group(st, "serverid", to);
                if (!GroupApi.members(g).contains(me)) throw new IllegalArgumentException("不是群成员");
                // members who block the group's messages get none
                for (String m : GroupApi.members(g)) if (m.equals(me) || !blocked(g).contains(m)) seen.put(m, to);
            } else {
                if (st.find("users", "chatuid", to) == null) throw new IllegalArgumentException("没有用户 " + to);
                seen.put(me, to);
                seen.put(to, me);
            }
            seen.forEach((uid, conversation) -> st.table("chatmessages")
                    .add(map("uid", uid, "conversation", conversation, "from", me, "msg", r.p("msg", ""))));
            return ok("");
        });
        s.onPublic("chat/messages", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : st.filter("chatmessages", "uid", user(st, r).get("chatuid")))
                if (r.p("conversation", "").equals(m.get("conversation"))) out.add(map("from", m.get("from"), "msg", m.get("msg")));
            return map("success", "true", "data", out);
        });
        s.onPublic("chat/clearmessages", r -> {
            Object me = user(st, r).get("chatuid");
            st.table("chatmessages").removeIf(m -> me.equals(m.get("uid")) && r.p("conversation", "").equals(m.get("conversation")));
            return ok("");
        });
    }

    /** The group as the chat SDK's group: its chat id, name, description, owner, members, blocked. */
    private static Map<String, Object> group(Map<String, Object> g, String me) {
        return map("groupid", g.get("serverid"), "groupname", g.get("groupname"), "desc", g.get("desc"),
                "owner", g.get("managerid"), "members", GroupApi.members(g), "msgblocked", blocked(g).contains(me));
    }

    @SuppressWarnings("unchecked")
    private static List<String> blocked(Map<String, Object> g) {
        return (List<String>) g.get("blocked");
    }

    private static Object block(Store st, Req r, boolean on) {
        Map<String, Object> g = GroupApi.group(st, "serverid", r.p("groupid"));
        String me = (String) user(st, r).get("chatuid");
        if (!GroupApi.members(g).contains(me)) throw new IllegalArgumentException("不是群成员");
        blocked(g).remove(me);
        if (on) blocked(g).add(me);
        return ok("");
    }

    /** The user's chat uid when they may ask to join: not in the group yet and the group not private. */
    private static String joinable(Map<String, Object> g, Map<String, Object> u) {
        String me = (String) u.get("chatuid");
        if (GroupApi.members(g).contains(me)) throw new IllegalArgumentException("已经是群成员");
        if (Integer.parseInt(String.valueOf(g.get("publicstate"))) > 2) throw new IllegalArgumentException("私有群只能由群成员邀请");
        return me;
    }

    /** The calling chat user, or an error when uid and chattoken don't match a user. */
    static Map<String, Object> user(Store st, Req r) {
        Map<String, Object> u = st.find("users", "chatuid", r.p("uid"));
        if (u == null || !String.valueOf(u.get("chattoken")).equals(r.p("chattoken")))
            throw new IllegalArgumentException("聊天账号或令牌错误");
        return u;
    }
}
