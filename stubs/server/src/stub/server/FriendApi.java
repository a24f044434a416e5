// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Area "im" friends and feed (type=im, the chat uid, no token). A "friends" row is one direction:
 * uid has friendid as a friend, with the remark uid gave them and allow ("0": friendid may not see
 * uid's posts). A "news" row is a post: uid, msg, date, publicstate (0 all friends, 1 only me,
 * 2 the chosen "users"), links and children (the replies, oldest first).
 */
public class FriendApi implements Api {
    @Override
    public void register(StubServer s, Store st) {
        s.onPublic("im/getfriendinfo", r -> {
            Map<String, Object> u = st.find("users", "chatuid", r.p("friendid"));
            if (u == null) throw new IllegalArgumentException("用户不存在");
            Map<String, Object> f = friend(st, GroupApi.uid(st, r), r.p("friendid"));
            Object remark = f == null || "".equals(f.getOrDefault("remark", "")) ? u.get("nickname") : f.get("remark");
            return map("success", "true", "data", map("date", u.get("regdate"), "nickname", remark, "avatar", u.get("avatar"),
                    "utype", u.getOrDefault("utype", "1"), "policenumber", u.get("jybh"), "signature", u.get("gxqm")));
        });
        s.onPublic("im/updatefriend", r -> {
            Map<String, Object> f = friendOf(st, r);
            f.put("remark", r.p("remark", ""));
            f.put("allow", r.p("allow", "1"));
            return ok("更新成功");
        });
        s.onPublic("im/delfriend", r -> {
            st.table("friends").remove(friendOf(st, r));
            return ok("删除成功");
        });
        s.onPublic("im/mymsglist", r -> StubServer.page(posts(s, st, GroupApi.uid(st, r), null), r));
        s.onPublic("im/msglist", r -> StubServer.page(posts(s, st, GroupApi.uid(st, r), r.p("friendid", "")), r));
        s.onPublic("im/addmsg", r -> {
            st.table("news").add(map("id", String.valueOf(st.nextId()), "uid", GroupApi.uid(st, r), "msg", r.p("msg", ""),
                    "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                    "publicstate", r.i("state", 0), "users", csv(r.p("users", "")), "links", new ArrayList<>(), "children", new ArrayList<>()));
            return ok("发布成功");
        });
        s.onPublic("im/updatemsg", r -> {
            Map<String, Object> m = owned(st, r);
            m.put("msg", r.p("msg", ""));
            m.put("publicstate", r.i("state", 0));
            m.put("links", csv(r.p("links", "")));
            if (r.has("users")) m.put("users", csv(r.p("users")));
            return ok("修改成功");
        });
        s.onPublic("im/delmsg", r -> {
            st.table("news").remove(owned(st, r));
            return ok("删除成功");
        });
        s.onPublic("im/replymsg", r -> {
            String me = GroupApi.uid(st, r);
            Map<String, Object> m = post(st, r);
            if (!visible(st, m, me)) throw new IllegalArgumentException("动态不存在");
            children(m).add(map("id", String.valueOf(st.nextId()), "uid", me,
                    "nickname", st.find("users", "chatuid", me).get("nickname"), "msg", r.p("msg", "")));
            return ok("回复成功");
        });
    }

    /** The row saying that a has b as a friend, or null. */
    private static Map<String, Object> friend(Store st, Object a, Object b) {
        for (Map<String, Object> f : st.filter("friends", "uid", a)) if (String.valueOf(b).equals(f.get("friendid"))) return f;
        return null;
    }

    private static Map<String, Object> friendOf(Store st, Req r) {
        Map<String, Object> f = friend(st, GroupApi.uid(st, r), r.p("friendid"));
        if (f == null) throw new IllegalArgumentException("对方不是你的好友");
        return f;
    }

    /** The posts the viewer may see, of one owner when owner is given, newest first, as the feed shows them. */
    private static List<Object> posts(StubServer s, Store st, String viewer, String owner) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : st.table("news"))
            if ((owner == null || owner.equals(m.get("uid"))) && visible(st, m, viewer)) rows.add(m);
        rows.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("date"))).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            Map<String, Object> u = st.find("users", "chatuid", m.get("uid"));
            Map<String, Object> item = Store.copy(m);
            item.remove("users");
            item.put("nickname", u.get("nickname"));
            item.put("avatar", u.get("avatar"));
            List<Object> links = new ArrayList<>();
            for (Object l : (List<?>) m.get("links")) links.add(String.valueOf(l).startsWith("/") ? s.baseUrl() + String.valueOf(l).substring(1) : l);
            item.put("links", links);
            // newest first: the app turns them round again
            List<Object> replies = new ArrayList<>(children(m));
            Collections.reverse(replies);
            item.put("children", replies);
            out.add(item);
        }
        return out;
    }

    /** Mine, or a friend's who lets me see their posts, where the post's state shows it to me. */
    private static boolean visible(Store st, Map<String, Object> m, String me) {
        Object owner = m.get("uid");
        if (me.equals(owner)) return true;
        Map<String, Object> theirs = friend(st, owner, me);
        if (friend(st, me, owner) == null || theirs == null || "0".equals(theirs.get("allow"))) return false;
        String state = String.valueOf(m.get("publicstate"));
        return state.equals("0") || state.equals("2") && ((List<?>) m.get("users")).contains(me);
    }

    private static Map<String, Object> post(Store st, Req r) {
        Map<String, Object> m = st.find("news", "id", r.p("msgid"));
        if (m == null) throw new IllegalArgumentException("动态不存在");
        return m;
    }

    /** The post of msgid when the caller wrote it. */
    private static Map<String, Object> owned(Store st, Req r) {
        Map<String, Object> m = post(st, r);
        if (!GroupApi.uid(st, r).equals(m.get("uid"))) throw new IllegalArgumentException("只能修改自己的动态");
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> children(Map<String, Object> m) {
        return (List<Object>) m.get("children");
    }

    private static List<String> csv(String text) {
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(",")));
    }
}
