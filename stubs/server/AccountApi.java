// Stand-in for the app's own backend: accounts -- register, login, SMS codes, passwords, profile,
// avatar, real-name check, bound phone, find/reset and the account summaries.
package server;

import static server.Backend.*;

import java.util.ArrayList;
import java.util.List;

class AccountApi implements Backend.Area {
    private final Backend b;

    AccountApi(Backend b) {
        this.b = b;
        b.route(this, "reg_vcode", "reg_submit", "user_login", "get_vcode", "find", "reset_submit", "change_pwd",
                "change_pay_pwd", "get_pay_pwd", "user_info", "acct_stat", "set_nickname", "set_head", "id_auth",
                "id_auth_info", "change_bind", "bind_submit");
    }

    @Override
    public Object handle(String name, Req r) throws Exception {
        Account a;
        String phone = r.p("phone");
        switch (name) {
            case "reg_vcode":
                phoneOk(phone);
                need(b.byPhone(phone) == null, 1, "该手机号已注册");
                inviter(r.p("invite"));
                b.issueCode(phone);
                return ok("验证码已发送");
            case "reg_submit":
                phoneOk(phone);
                need(b.byPhone(phone) == null && b.account(phone) == null, 1, "该手机号已注册");
                need(r.p("pwd").length() > 0, 1, "请输入密码");
                Account father = inviter(r.p("invite"));
                b.checkCode(phone, r.p("code"), true);
                a = b.newAccount(phone);
                a.pwd = b.rc4FromHex(r.p("pwd"));
                if (father != null) a.fatherUid = father.uid;
                return ok("注册成功").with("uid", a.uid).with("imid", a.imid);
            case "user_login":
                a = b.byPhone(phone);
                if (a == null) a = b.account(phone);
                need(a != null, 403, "账号不存在");
                need(r.p("pwd").equalsIgnoreCase(a.md5()), 402, "密码错误");
                return ok("登录成功").with("uid", a.uid).with("imid", a.imid).with("vcode", md5(a.uid + a.md5()).substring(0, 8));
            case "get_vcode":
                phoneOk(phone);
                need(b.byPhone(phone) != null, 1, "该手机号未注册");
                b.issueCode(phone);
                return ok("验证码已发送");
            case "find": {
                b.checkCode(phone, r.p("vcode"), false);
                List<J> users = new ArrayList<J>();
                for (Account u : b.accounts.values()) {
                    if (!u.phone.equals(phone)) continue;
                    users.add(new J().with("nickname", u.nickname).with("uid", b.rc4Hex(u.uid))
                            .with("pwd", b.rc4Hex(u.pwd)).with("pic", u.head).with("phone", u.phone));
                }
                return ok("查询成功").with("users", users);
            }
            case "reset_submit": {
                a = r.p("uid").length() > 0 ? b.account(r.p("uid")) : b.byPhone(phone);
                need(a != null && a.phone.equals(phone), 1, "账号与手机号不匹配");
                String pwd = b.rc4FromHex(r.p("new_pwd"));
                need(pwd.length() >= 6, 1, "密码至少6位");
                b.checkCode(phone, r.p("code"), true);
                a.pwd = pwd;
                return ok("密码已重置");
            }
            case "change_pwd": {
                a = b.user(r, false);
                need(md5(b.rc4FromHex(r.p("old_pwd"))).equals(a.md5()), 402, "原密码错误");
                String pwd = b.rc4FromHex(r.p("new_pwd"));
                need(pwd.length() >= 6, 1, "密码至少6位");
                a.pwd = pwd;
                return ok("密码修改成功");
            }
            case "change_pay_pwd": {
                a = b.user(r, false);
                need(a.payPwd == null || a.payPwd.equals(b.rc4FromHex(r.p("old_pwd"))), 402, "原支付密码错误");
                String pwd = b.rc4FromHex(r.p("new_pwd"));
                need(pwd.matches("\\d{6}"), 1, "支付密码为6位数字");
                a.payPwd = pwd;
                return ok("支付密码设置成功");
            }
            case "get_pay_pwd":
                a = b.user(r, true);
                need(a.payPwd != null, 1, "尚未设置支付密码");
                b.sms.put(a.phone, a.payPwd);
                return ok("支付密码已发送到您的手机");
            case "user_info":
                return userInfo(b.user(r, true));
            case "acct_stat":
                a = b.user(r, true);
                return userInfo(a).with("balance", a.balance).with("medal", String.valueOf(a.gold))
                        .with("allstar_num", level(a, 1).size());
            case "set_nickname":
                a = b.user(r, true);
                need(r.p("nickname").length() + r.p("weixin").length() > 0, 1, "请输入昵称或微信号");
                if (r.p("nickname").length() > 0) a.nickname = r.p("nickname");
                if (r.p("weixin").length() > 0) a.wechat = r.p("weixin");
                return ok("修改成功");
            case "set_head": {
                a = b.user(r, true);
                byte[] pic = r.files.get("pic");
                need(pic != null && pic.length > 0, 1, "请选择图片");
                a.head = b.saveUpload("head_" + a.uid + "_" + b.nextId() + ".jpg", pic);
                return ok("头像已更新").with("pic", a.head);
            }
            case "id_auth":
                a = b.user(r, true);
                need(!"1".equals(a.authStatus) && !"2".equals(a.authStatus), 1, "已提交认证，请勿重复提交");
                need(r.p("name").length() > 0, 1, "请输入姓名");
                need(r.p("id_no").matches("\\d{17}[\\dXx]|\\d{15}"), 1, "身份证号码不正确");
                for (int i = 0; i < 4; i++) {
                    byte[] pic = r.files.get("pic" + (i + 1));
                    if (pic != null && pic.length > 0)
                        a.authPics[i] = b.saveUpload("id_" + a.uid + "_" + b.nextId() + ".jpg", pic);
                }
                a.authName = r.p("name");
                a.authIdNo = r.p("id_no");
                a.authIccid = r.p("iccid");
                a.authStatus = "1";
                return ok("资料已提交，请等待审核");
            case "id_auth_info":
                a = b.user(r, true);
                return ok("").with("data", new J().with("status", a.authStatus).with("name", a.authName)
                        .with("id_no", a.authIdNo).with("iccid", a.authIccid).with("pic1", a.authPics[0])
                        .with("pic2", a.authPics[1]).with("pic3", a.authPics[2]).with("pic4", a.authPics[3]));
            case "change_bind": {
                a = b.user(r, true);
                String newPhone = r.p("new_phone");
                phoneOk(newPhone);
                need(b.byPhone(newPhone) == null, 1, "该手机号已被绑定");
                b.issueCode(newPhone);
                return ok("验证码已发送");
            }
            case "bind_submit": {
                a = b.user(r, true);
                String newPhone = r.p("new_phone");
                need(b.byPhone(newPhone) == null, 1, "该手机号已被绑定");
                b.checkCode(newPhone, r.p("code"), true);
                a.phone = newPhone;
                return ok("绑定成功");
            }
        }
        throw new Fail(404, "接口不存在");
    }

    private Account inviter(String invite) {
        if (invite.length() == 0) return null;
        Account father = b.account(invite);
        if (father == null) father = b.byPhone(invite);
        need(father != null, 1, "邀请人不存在");
        return father;
    }

    /** Accounts invited at the given depth below a. */
    private List<Account> level(Account a, int depth) {
        List<Account> cur = new ArrayList<Account>();
        cur.add(a);
        for (int d = 0; d < depth; d++) {
            List<Account> next = new ArrayList<Account>();
            for (Account u : b.accounts.values())
                for (Account c : cur) if (u.fatherUid.equals(c.uid)) next.add(u);
            cur = next;
        }
        return cur;
    }

    private int paid(List<Account> list) {
        int n = 0;
        for (Account u : list) n += u.orders.size();
        return n;
    }

    /** RcmdUserPojo fields from the account. */
    private J userInfo(Account a) {
        Account father = b.account(a.fatherUid);
        List<Account> l1 = level(a, 1), l2 = level(a, 2), l3 = level(a, 3);
        return ok("").with("reg_one", l1.size()).with("reg_two", l2.size()).with("reg_three", l3.size())
                .with("pay_one", paid(l1)).with("pay_two", paid(l2)).with("pay_three", paid(l3))
                .with("money", a.money).with("air_money", a.air_money).with("cash_money", a.cash_money)
                .with("allmoney", a.allmoney).with("nickname", a.nickname).with("wechat", a.wechat).with("head", a.head)
                .with("father_uid", a.fatherUid).with("father_nickname", father == null ? "" : father.nickname)
                .with("invite_url", b.page("invite?uid=" + a.uid)).with("invite_msg", "邀请好友注册，双方都得奖励")
                .with("tips", "可提现金额满1元即可提现").with("qr_code", b.img("qr_" + a.uid, 200, 200))
                .with("qr_code_tip", "扫码注册易易").with("stat_detail", b.page("stat?uid=" + a.uid))
                .with("help_desc", b.page("help")).with("account_order", b.page("account_order?uid=" + a.uid))
                .with("cash_order", b.page("cash_order?uid=" + a.uid))
                .with("feedback_url", b.page("feedback")).with("mall_url", b.page("mall")).with("agent_url", b.page("agent"));
    }
}
