// Stand-in for the app's own backend: the shop tab (paged mall conf), the Taobao-coupon mall (index,
// paged/sorted/searched coupon list, exchange for medals) and the one-yuan shop goods status.
package server;

import static server.Backend.*;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MallApi implements Backend.Area {
    static final String[] CATS = {"女装", "男装", "美妆", "食品", "数码", "家居"};
    static final String[][] NAMES = {{"连衣裙", "针织衫", "半身裙", "风衣", "衬衫"}, {"T恤", "休闲裤", "夹克", "卫衣", "运动鞋"},
            {"口红", "面膜", "粉底液", "眼影盘", "防晒霜"}, {"坚果礼盒", "牛肉干", "绿茶", "咖啡豆", "蜂蜜"},
            {"蓝牙耳机", "充电宝", "数据线", "手机壳", "智能手环"}, {"四件套", "收纳箱", "保温杯", "台灯", "抱枕"}};
    static final String[] SHOP = {"商城", "便民服务", "生活缴费", "火车票", "彩票", "话费充值", "流量充值", "电影票", "外卖",
            "酒店", "机票", "游戏", "音乐"};
    private final Backend b;
    private final List<J> items = new ArrayList<J>();

    MallApi(Backend b) {
        this.b = b;
        b.route(this, "get_mall_conf", "taobao_index", "taobao_item_coupon", "taobao_coupon_convert", "one/goods_status");
        for (int c = 0; c < CATS.length; c++) {
            for (int k = 0; k < NAMES[c].length; k++) {
                int i = items.size();
                long id = 5000L + i;
                int price = 1990 + (i * 3701) % 20000;
                int coupon = 5 + (i * 7) % 30;
                int cost = i % 3;
                items.add(new J().with("num_iid", id).with("title", CATS[c] + " " + NAMES[c][k] + " 新款").with("category", c + 1)
                        .with("shop_title", CATS[c] + "旗舰店")
                        .with("pict_url", b.img("item_" + id, 300, 300))
                        .with("small_images", new J().with("string", Arrays.asList(b.img("item_" + id + "_a", 300, 300),
                                b.img("item_" + id + "_b", 300, 300))))
                        .with("zk_final_price", String.format("%d.%02d", price / 100, price % 100))
                        .with("coupon_amount", (float) coupon).with("coupon_start_fee", (float) (coupon * 3))
                        .with("coupon_info", "满" + coupon * 3 + "元减" + coupon + "元").with("volume", 100 + (i * 137) % 5000)
                        .with("coupon_click_url", b.page("coupon_" + id))
                        .with("me", "me" + id).with("cost", cost)
                        .with("me_alert", cost == 0 ? "本券免费领取，确定领取吗？" : "领取本券需要" + cost + "枚勋章，确定兑换吗？"));
            }
        }
    }

    @Override
    public Object handle(String name, Req r) throws Exception {
        if (name.equals("taobao_coupon_convert")) {
            // this one sends the password itself, not its MD5
            Account a = b.account(r.p("uid"));
            need(a != null, 403, "账号不存在");
            need(a.md5().equals(md5(r.p("pwd"))), 402, "密码错误");
            for (J item : items) {
                if (!item.get("me").equals(r.p("me"))) continue;
                int cost = (Integer) item.get("cost");
                need(a.gold >= cost, 1, "勋章不足");
                a.gold -= cost;
                a.orders.add("coupon:" + item.get("num_iid"));
                return ok("兑换成功");
            }
            throw new Fail(1, "优惠券不存在");
        }
        b.user(r, true);
        switch (name) {
            case "get_mall_conf": {
                int size = Math.max(1, num(r.p("page_size"), 10)), page = Math.max(1, num(r.p("page"), 1));
                List<J> func = new ArrayList<J>(), mall = new ArrayList<J>();
                String[] funcs = {"每日签到", "流量查询", "邀请好友", "帮助中心"};
                for (int i = 0; i < funcs.length; i++)
                    func.add(new J().with("icon", b.img("func_" + i, 96, 96)).with("title", funcs[i])
                            .with("url", b.page("func_" + i)).with("type", "webview").with("ext", ""));
                for (int i = (page - 1) * size; i < Math.min(SHOP.length, page * size); i++)
                    mall.add(new J().with("icon", b.img("mall_" + i, 200, 200)).with("title", SHOP[i])
                            .with("des", SHOP[i] + "优惠进行中").with("url", b.page("mall_" + i)));
                return ok("新用户首单立减5元").with("func_list", func).with("mall_list", mall).with("page", page)
                        .with("page_size", size).with("total", (SHOP.length + size - 1) / size);
            }
            case "taobao_index": {
                List<J> banner = new ArrayList<J>(), cats = new ArrayList<J>();
                for (int i = 1; i <= 3; i++)
                    banner.add(new J().with("id", i).with("img", b.img("tb_banner_" + i, 720, 300)).with("name", "精选好券" + i)
                            .with("des", "").with("ad_type", "inner").with("url", b.page("tb_banner_" + i)).with("jar", "").with("adpid", ""));
                for (int i = 0; i < CATS.length; i++)
                    cats.add(new J().with("id", i + 1).with("type", "1").with("title", CATS[i]).with("cat", String.valueOf(i + 1))
                            .with("url", b.img("cat_" + (i + 1), 96, 96)).with("q", CATS[i]));
                return ok("").with("banner", banner).with("category", cats).with("coupon_list", select("", "", "volume_des", 10, 1));
            }
            case "taobao_item_coupon": {
                String q = r.p("q");
                if (q.indexOf('%') >= 0) q = URLDecoder.decode(q, "UTF-8"); // the client encodes the term once itself
                return ok("").with("data", select(r.p("id"), q, r.p("sort"), Math.max(1, num(r.p("page_size"), 10)),
                        Math.max(1, num(r.p("page_no"), 1))));
            }
            case "one/goods_status": {
                String[] gids = r.p("gids").split(","), periods = r.p("periods").split(",");
                List<J> data = new ArrayList<J>();
                for (int i = 0; i < gids.length; i++) {
                    int gid = num(gids[i].trim(), 0), period = i < periods.length ? num(periods[i].trim(), 1) : 1;
                    if (gid < 1 || gid > 5) continue;
                    data.add(new J().with("goods", new J().with("gid", gid).with("gname", "一元夺宝商品" + gid)
                            .with("gpic", b.img("yg_" + gid, 300, 300)).with("big_pic", new ArrayList<J>()))
                            .with("period", period).with("total_num", 100).with("left_num", 100 - (gid * 17 + period * 7) % 100)
                            .with("min_cost", 1));
                }
                return ok("").with("data", data);
            }
        }
        throw new Fail(404, "接口不存在");
    }

    /** Coupons of a category (id, "0"/empty for all) matching q, sorted by "<field>_des|_asc", one page. */
    private List<J> select(String id, String q, String sort, int size, int page) {
        List<J> list = new ArrayList<J>();
        for (J item : items) {
            if (id.length() > 0 && !id.equals("0") && !id.equals(String.valueOf(item.get("category")))) continue;
            if (q.length() > 0 && !((String) item.get("title")).contains(q)) continue;
            list.add(item);
        }
        if (sort.endsWith("_des") || sort.endsWith("_asc")) {
            final String key = sort.substring(0, sort.length() - 4);
            final int dir = sort.endsWith("_des") ? -1 : 1;
            if (!items.get(0).containsKey(key)) throw new Fail(1, "排序方式错误");
            Collections.sort(list, new Comparator<J>() {
                @Override
                public int compare(J x, J y) {
                    return dir * Double.compare(Double.parseDouble(String.valueOf(x.get(key))),
                            Double.parseDouble(String.valueOf(y.get(key))));
                }
            });
        }
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<J>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
