// Stand-in for the app's own backend: friends (request, confirm, delete) and groups (invite, assign
// owner, kick, dismiss, rename) kept in the store.
package server;

import static server.Backend.*;

class SocialApi implements Backend.Area {
    private final Backend b;

    SocialApi(Backend b) {
        this.b = b;
        b.route(this, "add_frd", "frd_auth_confirm", "del_frd", "group_invite", "group_assign", "group_kick",
                "group_dismiss", "set_gname");
    }

    @Override
    public Object handle(String name, Req r) throws Exception {
        Account a = b.user(r, true);
        String frdUid = r.p("frd_uid"), gid = r.p("gid"), member = r.p("member");
        Group g = b.groups.get(gid);
        switch (name) {
            case "add_frd": {
                Account friend = b.account(frdUid);
                need(friend != null && friend != a, 1, "用户不存在");
                need(!a.friends.contains(frdUid), 1, "已经是好友");
                friend.frdRequests.add(a.uid);
                return ok("好友请求已发送");
            }
            case "frd_auth_confirm": {
                need(a.frdRequests.remove(frdUid), 1, "没有该好友请求");
                Account friend = b.account(frdUid);
                need(friend != null, 1, "用户不存在");
                a.friends.add(frdUid);
                friend.friends.add(a.uid);
                return ok("已添加好友");
            }
            case "del_frd": {
                need(a.friends.remove(frdUid), 1, "不是好友");
                Account friend = b.account(frdUid);
                if (friend != null) friend.friends.remove(a.uid);
                return ok("已删除好友");
            }
            case "group_invite": {
                need(gid.length() > 0, 1, "群组不存在");
                if (g == null) g = b.addGroup(gid, a.uid, "群聊" + gid);
                need(g.members.contains(a.uid), 1, "您不在该群中");
                int n = 0;
                for (String m : r.p("members").split(",")) {
                    m = m.trim();
                    if (m.length() == 0 || g.members.contains(m)) continue;
                    need(b.account(m) != null, 1, "用户不存在：" + m);
                    g.members.add(m);
                    n++;
                }
                need(n > 0, 1, "没有可邀请的成员");
                return ok("已邀请" + n + "人");
            }
            case "set_gname":
                need(g != null, 1, "群组不存在");
                need(g.members.contains(a.uid), 1, "您不在该群中");
                need(r.p("gname").length() > 0, 1, "请输入群名称");
                g.name = r.p("gname");
                return ok("群名称已修改");
        }
        need(g != null, 1, "群组不存在");
        need(g.owner.equals(a.uid), 1, "只有群主可以操作");
        switch (name) {
            case "group_assign":
                need(!member.equals(a.uid) && g.members.contains(member), 1, "该用户不在群中");
                g.owner = member;
                return ok("已转让群主");
            case "group_kick":
                need(!member.equals(a.uid) && g.members.remove(member), 1, "该用户不在群中");
                return ok("已移出群聊");
            case "group_dismiss":
                b.groups.remove(gid);
                return ok("群已解散");
        }
        throw new Fail(404, "接口不存在");
    }
}
