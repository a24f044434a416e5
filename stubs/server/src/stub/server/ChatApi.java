// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.util.Base64;
import java.util.Map;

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
    }

    /** The calling chat user, or an error when uid and chattoken don't match a user. */
    static Map<String, Object> user(Store st, Req r) {
        Map<String, Object> u = st.find("users", "chatuid", r.p("uid"));
        if (u == null || !String.valueOf(u.get("chattoken")).equals(r.p("chattoken")))
            throw new IllegalArgumentException("聊天账号或令牌错误");
        return u;
    }
}
