// Stand-in for the app's own backend: "flow" -- IoT goods, the user's SIM cards/devices (add, rename,
// unbind) and their balances.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Backend.Account;
import server.Backend.Device;
import server.Backend.Fail;
import server.Backend.J;
import server.Backend.Req;

class FlowApi implements Backend.Area {
    private final Backend b;

    FlowApi(Backend b) {
        this.b = b;
        b.route(this, "iot_goods", "list_mydevice", "set_mydevice", "mydevice_balance", "iot_balance", "unbind_mydevice");
    }

    @Override
    public Object handle(String name, Req r) throws Exception {
        Account a = b.user(r, true);
        switch (name) {
            case "iot_goods":
                return Backend.ok("").with("data", goods());
            case "list_mydevice":
                return Backend.ok("").with("device_list", a.devices);
            case "set_mydevice": {
                if (r.p("id").length() > 0) {
                    Device d = find(a, r.p("id"), null);
                    Backend.need(r.p("name").length() > 0, 1, "请输入名称");
                    d.name = r.p("name");
                    return Backend.ok("修改成功");
                }
                String iccid = r.p("iccid");
                Backend.need(iccid.length() > 0, 1, "请输入ICCID");
                for (Account u : b.accounts.values())
                    for (Device x : u.devices) Backend.need(!x.iccid.equalsIgnoreCase(iccid), 1, "该卡已被绑定");
                Device d = new Device();
                d.id = b.nextId();
                d.iccid = iccid;
                d.name = r.p("name").length() > 0 ? r.p("name") : "我的流量卡";
                d.pkg = r.p("pkg").length() > 0 ? r.p("pkg") : "流量";
                a.devices.add(d);
                return Backend.ok("添加成功");
            }
            case "mydevice_balance": {
                Device d = find(a, null, r.p("iccid"));
                return Backend.ok("").with("data_list", Arrays.asList(item("卡号", d.iccid), item("名称", d.name),
                        item("套餐", d.pkg), item("剩余流量", d.flow + "MB")));
            }
            case "iot_balance": {
                int flow = 0;
                for (Device d : a.devices) flow += d.flow;
                return Backend.ok("").with("data_list", Arrays.asList(item("账户余额", a.balance + "元"),
                        item("已绑定卡数", String.valueOf(a.devices.size())), item("可用流量", flow + "MB")));
            }
            case "unbind_mydevice":
                a.devices.remove(find(a, null, r.p("iccid")));
                return Backend.ok("解绑成功");
        }
        throw new Fail(404, "接口不存在");
    }

    private static Device find(Account a, String id, String iccid) {
        for (Device d : a.devices) if (d.id.equals(id) || d.iccid.equals(iccid)) return d;
        throw new Fail(1, "设备不存在");
    }

    private static J item(String name, String value) {
        return new J().with("name", name).with("value", value);
    }

    private J goods() {
        String[][] yys = {{"移动", "cmcc"}, {"联通", "cu"}, {"电信", "ct"}};
        List<J> cards = new ArrayList<J>(), devices = new ArrayList<J>(), base = new ArrayList<J>(), pkg = new ArrayList<J>(),
                acct = new ArrayList<J>();
        for (int i = 0; i < yys.length; i++) {
            String id = yys[i][1];
            cards.add(new J().with("goodsid", "card_" + id).with("name", yys[i][0] + "流量卡").with("yys", yys[i][0])
                    .with("pkg", "流量").with("pic", b.img("card_" + id, 300, 300)).with("price", 9.9 + 10 * i)
                    .with("des", "全国通用，月享" + (10 * (i + 1)) + "G").with("nums", String.valueOf(100 * (i + 1)))
                    .with("detail_url", b.page("card_" + id)).with("pic_list", Arrays.asList(b.img("card_" + id + "_1", 600, 400))));
            base.add(new J().with("goodsid", "base_" + id).with("name", yys[i][0] + "基础套餐").with("yys", yys[i][0])
                    .with("pkg", "流量").with("price", 19.0 + 10 * i));
            pkg.add(new J().with("goodsid", "pkg_" + id).with("name", yys[i][0] + "流量包" + (i + 1) + "G").with("yys", yys[i][0])
                    .with("pkg", "流量").with("price", 5.0 * (i + 1)));
            acct.add(new J().with("goodsid", "acct_" + (i + 1)).with("name", "账户充值" + 10 * (i + 1) + "元").with("yys", yys[i][0])
                    .with("pkg", "话费").with("price", 10.0 * (i + 1)));
        }
        devices.add(new J().with("goodsid", "dev_1").with("name", "随身WiFi").with("yys", "全网通").with("pkg", "流量")
                .with("pic", b.img("dev_1", 300, 300)).with("price", 99.0).with("des", "插电即用").with("nums", "50")
                .with("detail_url", b.page("dev_1")).with("pic_list", Arrays.asList(b.img("dev_1_1", 600, 400))));
        return new J().with("card_goods", cards).with("device_goods", devices).with("base_goods", base).with("pkg_goods", pkg)
                .with("acct_goods", acct);
    }
}
