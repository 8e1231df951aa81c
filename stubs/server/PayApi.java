// Stand-in for the app's own backend: money -- withdraw accounts, withdrawal, transfer, recharge payments
// (unpaid unless a test sets paid), red packets, medal exchange.
package server;

import static server.Backend.*;

import java.math.BigDecimal;

class PayApi implements Backend.Area {
    private final Backend b;

    PayApi(Backend b) {
        this.b = b;
        b.route(this, "list_user_bank", "add_user_bank", "update_user_bank", "del_user_bank", "pay_cash_code",
                "pay_cash_submit", "gold_trans", "card_pay", "yx_pay", "flow_pay", "get_red_packet", "gold_exchange",
                "get_money");
    }

    @Override
    public Object handle(String name, Req r) throws Exception {
        Account a = b.user(r, true);
        switch (name) {
            case "list_user_bank":
                return ok("").with("banks", a.banks);
            case "add_user_bank":
            case "update_user_bank": {
                need(r.p("bank_name").length() > 0 && r.p("user_name").length() > 0
                        && r.p("bank_account").length() > 0, 1, "请填写完整的账户信息");
                Bank k = name.equals("add_user_bank") ? new Bank() : bank(a, r.p("id"));
                for (Bank o : a.banks)
                    need(o == k || !r.p("bank_account").equals(o.bank_account), 1, "该账户已添加");
                k.bank_name = r.p("bank_name");
                k.user_name = r.p("user_name");
                k.bank_account = r.p("bank_account");
                if (k.id == null) {
                    k.id = b.nextId();
                    a.banks.add(k);
                    return ok("添加成功");
                }
                return ok("修改成功");
            }
            case "del_user_bank":
                a.banks.remove(bank(a, r.p("id")));
                return ok("删除成功");
            case "pay_cash_code":
                need(amount(r.p("money")).compareTo(dec(a.cash_money)) <= 0, 1, "超过可提现金额");
                b.issueCode(a.phone);
                return ok("验证码已发送");
            case "pay_cash_submit": {
                // the client sends the amount in fen (money + "00")
                BigDecimal v = amount(r.p("money")).movePointLeft(2);
                Bank k = bank(a, r.p("bankid"));
                need(v.compareTo(dec(a.cash_money)) <= 0, 1, "超过可提现金额");
                b.checkCode(a.phone, r.p("vcode"), true);
                a.cash_money = fmt(dec(a.cash_money).subtract(v));
                a.allmoney = fmt(dec(a.allmoney).add(v));
                a.orders.add("cash:" + k.id + ":" + fmt(v));
                return ok("提现申请已提交");
            }
            case "gold_trans": {
                need("2".equals(a.authStatus), 503, "请先完成实名认证");
                String type = r.p("acct_type");
                need(type.equals("money") || type.equals("air_money"), 1, "账户类型错误");
                Account to = b.account(r.p("frd_uid"));
                if (to == null) to = b.byPhone(r.p("frd_uid"));
                need(to != null && to != a, 1, "对方账号不存在");
                BigDecimal v = amount(r.p("num"));
                need(a.payPwd != null, 1, "请先设置支付密码");
                need(a.payPwd.equals(r.p("pay_pwd")) || md5(a.payPwd).equalsIgnoreCase(r.p("pay_pwd")),
                        402, "支付密码错误");
                boolean money = type.equals("money");
                BigDecimal have = dec(money ? a.money : a.air_money);
                need(v.compareTo(have) <= 0, 1, "余额不足");
                if (money) {
                    a.money = fmt(have.subtract(v));
                    to.money = fmt(dec(to.money).add(v));
                } else {
                    a.air_money = fmt(have.subtract(v));
                    to.air_money = fmt(dec(to.air_money).add(v));
                }
                return ok("转账成功");
            }
            case "card_pay":
            case "yx_pay":
            case "flow_pay": {
                if (name.equals("card_pay")) need(r.p("goods_id").length() > 0, 1, "请选择充值商品");
                if (name.equals("yx_pay")) need(r.p("cno").length() > 0 && r.p("cps").length() > 0, 1, "请输入卡号和密码");
                String order = "YX" + b.nextId();
                if (!b.paid) return err(1, "支付未完成").with("orderid", order);
                // flow_pay's frd_uid is the phone or card topped up, not an account
                Account to = r.p("frd_uid").length() > 0 && !name.equals("flow_pay") ? b.account(r.p("frd_uid")) : a;
                need(to != null, 1, "充值账号不存在");
                if (name.equals("flow_pay")) b.flow.order(a, r, order);
                long price = name.equals("card_pay") ? ConfApi.goodsPrice(r.p("goods_id"))
                        : name.equals("yx_pay") ? cardValue(r.p("cno")) : 0;
                to.balance = fmt(dec(to.balance).add(BigDecimal.valueOf(price, 2)));
                a.orders.add(name + ":" + order);
                return ok("支付成功").with("orderid", order).with("yx_orderid", order).with("pay_res", "success");
            }
            case "get_red_packet": {
                String id = r.p("rpid");
                need(id.length() > 0, 1, "红包不存在");
                need(a.redPackets.add(id), 1, "红包已领取");
                BigDecimal v = BigDecimal.valueOf(1 + Math.abs(id.hashCode()) % 500, 2);
                a.air_money = fmt(dec(a.air_money).add(v));
                return ok("领取成功").with("rpid", id).with("money", fmt(v))
                        .with("result_url", b.page("red_packet?rpid=" + id)).with("in_flag", "1");
            }
            case "gold_exchange": {
                int n;
                try {
                    n = Integer.parseInt(r.p("num"));
                } catch (NumberFormatException e) {
                    n = 0;
                }
                need(n > 0, 1, "兑换数量不正确");
                need(n <= a.gold, 1, "勋章不足");
                a.gold -= n;
                a.balance = fmt(dec(a.balance).add(BigDecimal.valueOf(n)));
                return ok("兑换成功");
            }
            case "get_money":
                return ok("").with("uid", a.uid).with("balance", String.valueOf(a.gold))
                        .with("pkg_money", "0").with("left_day", 0);
        }
        throw new Fail(404, "接口不存在");
    }

    /** A recharge card's face value in fen: its number is the value in yuan followed by a 4-digit serial. */
    private static long cardValue(String cno) {
        need(cno.matches("[1-9]\\d{4,}"), 1, "卡号错误");
        return Long.parseLong(cno.substring(0, cno.length() - 4)) * 100;
    }

    private Bank bank(Account a, String id) {
        for (Bank k : a.banks) if (id.equals(k.id)) return k;
        throw new Fail(1, "账户不存在");
    }
}
