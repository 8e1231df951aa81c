// Stand-in for the app's own backend: "flow" -- IoT goods, the user's SIM cards/devices (add, rename,
// unbind) and their balances.
package server;

import static server.Backend.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class FlowApi implements Backend.Area {
    private final Backend b;

    FlowApi(Backend b) {
        this.b = b;
        b.route(this, "iot_goods", "list_mydevice", "set_mydevice", "mydevice_balance", "iot_balance", "unbind_mydevice",
                "iot_orders", "iot_adrs");
    }

    @Override
    public Object handle(String name, Req r) throws Exception {
        Account a = b.user(r, true);
        switch (name) {
            case "iot_goods":
                return ok("").with("data", goods());
            case "list_mydevice":
                return ok("").with("device_list", a.devices);
            case "set_mydevice": {
                if (r.p("id").length() > 0) {
                    Device d = find(a, r.p("id"), null);
                    need(r.p("name").length() > 0, 1, "请输入名称");
                    d.name = r.p("name");
                    return ok("修改成功");
                }
                String iccid = r.p("iccid");
                need(iccid.length() > 0, 1, "请输入ICCID");
                for (Account u : b.accounts.values())
                    for (Device x : u.devices) need(!iccid.equalsIgnoreCase(x.iccid), 1, "该卡已被绑定");
                Device d = new Device();
                d.id = b.nextId();
                d.iccid = iccid;
                d.name = r.p("name").length() > 0 ? r.p("name") : "我的流量卡";
                d.pkg = r.p("pkg").length() > 0 ? r.p("pkg") : "流量";
                a.devices.add(d);
                return ok("添加成功");
            }
            case "mydevice_balance": {
                Device d = find(a, null, r.p("iccid"));
                return ok("").with("data_list", Arrays.asList(item("卡号", d.iccid), item("名称", d.name),
                        item("套餐", d.pkg), item("剩余流量", d.flow + "MB")));
            }
            case "iot_balance": {
                int flow = 0;
                for (Device d : a.devices) flow += d.flow;
                return ok("").with("data_list", Arrays.asList(item("账户余额", a.balance + "元"),
                        item("已绑定卡数", String.valueOf(a.devices.size())), item("可用流量", flow + "MB")));
            }
            case "unbind_mydevice":
                a.devices.remove(find(a, null, r.p("iccid")));
                return ok("解绑成功");
            case "iot_orders":
                return ok("").with("data_list", a.flowOrders);
            case "iot_adrs":
                return ok("").with("data_list", a.adrs);
        }
        throw new Fail(404, "接口不存在");
    }

    /** A paid flow_pay of these goods is kept as the user's order (a phone's flow goods of conf are not); frd_uid names a card of the user. */
    @SuppressWarnings("unchecked")
    void order(Account a, Req r, String orderno) {
        for (Object list : goods().values())
            for (J g : (List<J>) list) {
                if (!g.get("goodsid").equals(r.p("goods_id"))) continue;
                if (r.p("frd_uid").length() > 0) find(a, null, r.p("frd_uid"));
                Order o = new Order();
                o.goodsid = r.p("goods_id");
                o.goodsname = (String) g.get("name");
                o.ordermoney = (Integer) g.get("price") / 100.0;
                o.orderno = orderno;
                o.orderstatus = 3;
                o.express_status = 4;
                a.flowOrders.add(o);
            }
    }

    private static Device find(Account a, String id, String iccid) {
        for (Device d : a.devices) if (id != null ? id.equals(d.id) : iccid.equals(d.iccid)) return d;
        throw new Fail(1, "设备不存在");
    }

    private static J item(String name, String value) {
        return new J().with("name", name).with("value", value);
    }

    private J good(String id, String name, String yys, String pkg, int price) {
        return new J().with("goodsid", id).with("name", name).with("yys", yys).with("pkg", pkg).with("price", price);
    }

    // prices in fen, as the app shows them (/100)
    private J goods() {
        String[] yys = {"移动", "联通", "电信"};
        List<J> cards = new ArrayList<J>(), base = new ArrayList<J>(), pkg = new ArrayList<J>(), acct = new ArrayList<J>();
        for (int i = 0; i < yys.length; i++) {
            cards.add(good("card_" + i, yys[i] + "流量卡", yys[i], "流量", 990 + 1000 * i).with("pic", b.img("card_" + i, 300, 300))
                    .with("des", "全国通用，月享" + 10 * (i + 1) + "G").with("nums", String.valueOf(100 * (i + 1)))
                    .with("detail_url", b.page("card_" + i)).with("pic_list", Arrays.asList(b.img("card_" + i + "_1", 600, 400))));
            base.add(good("base_" + i, yys[i] + "基础套餐", yys[i], "流量", 1900 + 1000 * i));
            pkg.add(good("pkg_" + i, yys[i] + "流量包" + (i + 1) + "G", yys[i], "流量", 500 * (i + 1)));
            acct.add(good("acct_" + i, "账户充值" + 10 * (i + 1) + "元", yys[i], "话费", 1000 * (i + 1)));
        }
        J dev = good("dev_1", "随身WiFi", "全网通", "流量", 9900).with("pic", b.img("dev_1", 300, 300)).with("des", "插电即用")
                .with("nums", "50").with("detail_url", b.page("dev_1")).with("pic_list", Arrays.asList(b.img("dev_1_1", 600, 400)));
        return new J().with("card_goods", cards).with("device_goods", Arrays.asList(dev)).with("base_goods", base)
                .with("pkg_goods", pkg).with("acct_goods", acct);
    }
}
