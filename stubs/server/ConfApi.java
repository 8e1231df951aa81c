// Stand-in for the app's own backend: configuration (conf, ads, update, service notices) and calls
// (call-back dial that places no call, conference kept in state), feedback and bug reports.
package server;

import static server.Backend.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ConfApi implements Backend.Area {
    /** Recharge goods: id, name, price in fen. */
    static final Object[][] GOODS = {{1L, "充值10元", 1000L}, {2L, "充值30元", 3000L}, {3L, "充值50元", 5000L},
            {4L, "充值100元", 10000L}};
    static final String LATEST = "1.1";
    private final Backend b;
    private final long started = System.currentTimeMillis();

    ConfApi(Backend b) {
        this.b = b;
        b.route(this, "conf", "ads_conf", "update", "service_msg", "dial", "conference", "msg", "bug_report");
    }

    static long goodsPrice(String id) {
        for (Object[] g : GOODS) if (String.valueOf(g[0]).equals(id)) return (Long) g[2];
        throw new Fail(1, "商品不存在");
    }

    @Override
    public Object handle(String name, Req r) throws Exception {
        Account a;
        switch (name) {
            case "conf":
                return conf();
            case "ads_conf": {
                J ads = ads();
                String etag = md5(GSON.toJson(ads));
                if (etag.equals(r.p("etag"))) return err(304, "广告未更新");
                return ads.with("etag", etag);
            }
            case "update": {
                if (r.p("cv").equals(LATEST)) return err(1, "已是最新版本");
                String version = b.installedVersion ? r.p("cv") : LATEST;
                return ok("").with("data", new J().with("version", version).with("tips", "修复已知问题")
                        .with("down_url", b.saveUpload("yiyi_" + version + ".apk", ("yiyi " + version).getBytes())).with("forced_flag", "0"));
            }
            case "service_msg":
                return serviceMsg(r.p("lasttime"));
            case "dial": {
                a = b.user(r, true);
                need(r.p("callee").length() > 0, 1, "被叫号码不能为空");
                a.calls.add(r.p("callee"));
                return ok("呼叫成功，请注意接听来电").with("callid", "call" + b.nextId());
            }
            case "conference":
                return conference(b.user(r, true), r.p("event"), r.p("callee"));
            case "msg":
                a = b.user(r, true);
                need(r.p("message").length() > 0, 1, "请输入反馈内容");
                a.feedback.add(r.p("message"));
                return ok("感谢您的反馈");
            case "bug_report":
                a = b.user(r, true);
                need(r.p("data").length() > 0, 1, "内容为空");
                a.feedback.add("bug:" + r.p("data"));
                return ok("已上报");
        }
        throw new Fail(404, "接口不存在");
    }

    private J conf() {
        String phone = "4008001234";
        J data = new J().with("explain_url", b.page("explain")).with("wap", b.page("wap")).with("cs_phone", phone)
                .with("cs_wx", "yiyikefu").with("cs_qq", "800012345").with("wxopen", "0").with("mall_url", b.page("mall"))
                .with("direct_dial", "n").with("msg", "欢迎使用").with("share_qq_id", "qq_yiyi").with("share_qq_key", "qqkey")
                .with("share_wx_id", "wx_yiyi").with("share_wx_key", "wxkey").with("sip_lib", "pjsip").with("sip_proxy", "127.0.0.1")
                .with("sip_realm", "127.0.0.1").with("sip_port", 5060).with("sip_exiire", 300).with("sip_protocol", "udp")
                .with("sip_proxy_bk", "").with("show_prefix", "").with("hide_prefix", "").with("p2p_prefix", "")
                .with("wifitoggle", "1").with("company", "易易通信").with("copyright", "© 易易通信")
                .with("kefu_name", "易易客服").with("kefu_phones", phone);
        List<J> goods = new ArrayList<J>();
        for (Object[] g : GOODS)
            goods.add(new J().with("goodsid", g[0]).with("name", g[1]).with("price", g[2]).with("des", "充值即时到账"));
        List<J> flow = new ArrayList<J>();
        String[][] isps = {{"cmcc", "移动"}, {"cu", "联通"}, {"ct", "电信"}};
        int[][] sizes = {{100, 500}, {500, 1500}, {1024, 3000}};
        for (String[] isp : isps)
            for (int[] s : sizes)
                flow.add(new J().with("goodsid", isp[0] + "_" + s[0]).with("name", s[0] + "M").with("des", isp[1] + "全国流量")
                        .with("price", s[1]).with("isp", isp[0]).with("paytype", "money"));
        J test = new J().with("url", b.page("dial_test")).with("interval", "60").with("timeout", "5");
        J out = ok("").with("pay_pwd", "").with("data", data).with("goods", goods).with("flow_goods", flow)
                .with("dial_test", test).with("dial_msg", test);
        return out.with("etag", md5(GSON.toJson(out)));
    }

    private J ad(String slot, int i, int w, int h) {
        return new J().with("id", Integer.parseInt(slot) * 10 + i).with("name", "广告" + slot + "-" + i).with("des", "活动推荐")
                .with("ad_type", "inner").with("url", b.page("ad_" + slot + "_" + i)).with("img", b.img("ad_" + slot + "_" + i, w, h));
    }

    private J ads() {
        J slots = new J();
        for (String slot : new String[]{"001", "003", "008", "010", "013"}) {
            List<J> list = new ArrayList<J>();
            for (int i = 1; i <= (slot.equals("003") ? 1 : 3); i++)
                list.add(slot.equals("003") ? ad(slot, i, 480, 800) : ad(slot, i, 720, 240));
            slots.with(slot, list);
        }
        List<J> find = Arrays.asList(new J().with("id", 1).with("title", "每日签到").with("icon", b.img("find_1", 96, 96))
                .with("url", b.page("find_1")).with("type", "webview"));
        List<J> keybg = Arrays.asList(new J().with("id", 1).with("name", "默认皮肤").with("thumb", b.img("keybg_1", 160, 240))
                .with("url", b.img("keybg_1", 720, 1080)));
        return ok("").with("ads", slots).with("discovery_conf", find).with("keybg", keybg).with("keyvoice", new ArrayList<J>());
    }

    /** Notices sent after lasttime (seconds); the reply's lasttime is now. */
    private J serviceMsg(String lasttime) {
        long since = lasttime.matches("\\d+") ? Long.parseLong(lasttime) : 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Object[][] notes = {{3, "offical", "欢迎使用易易", null}, {2, "service", "新功能上线", "流量卡绑定与查询已开放"},
                {1, "offical", "充值优惠", "本周充值满50元送5元"}};
        List<J> list = new ArrayList<J>();
        for (Object[] note : notes) {
            long time = started / 1000 - 3600L * (Integer) note[0];
            if (time <= since) continue;
            J body = note[3] == null ? new J().with("news", Arrays.asList(new J().with("title", note[2])
                    .with("des", "点击查看详情").with("url", b.page("notice_" + note[0])).with("img_url", b.img("notice_" + note[0], 600, 300))))
                    : new J().with("msg", note[2] + "：" + note[3]);
            list.add(new J().with("time", format.format(new Date(time * 1000))).with("type", note[1]).with("from", "sys" + note[0]).with("body", body));
        }
        return ok("").with("in_number", "").with("built_in_name", "").with("notice", "欢迎使用易易")
                .with("lasttime", String.valueOf(System.currentTimeMillis() / 1000)).with("service_msg", list);
    }

    private J conference(Account a, String event, String callee) {
        if (event.equals("create")) {
            need(a.conference == null, 1, "会议正在进行中");
            a.conference = new ArrayList<Member>();
            for (String c : callee.split(",")) if (c.trim().length() > 0) a.conference.add(member(c.trim()));
            return ok("会议已创建");
        }
        if (event.equals("list")) {
            if (a.conference == null) return ok("").with("event", "delete").with("member", new ArrayList<Member>());
            return ok("").with("event", "member").with("member", a.conference);
        }
        need(a.conference != null, 1, "会议不存在");
        if (event.equals("end")) {
            a.conference = null;
            return ok("会议已结束");
        }
        Member m = null;
        for (Member x : a.conference) if (x.member.equals(callee)) m = x;
        if (event.equals("invite")) {
            need(callee.length() > 0 && m == null, 1, "该号码已在会议中");
            a.conference.add(member(callee));
            return ok("已邀请");
        }
        need(m != null, 1, "该号码不在会议中");
        if (event.equals("kick")) a.conference.remove(m);
        else if (event.equals("mute") || event.equals("unmute")) m.metu = event.equals("mute") ? "1" : "0";
        else throw new Fail(1, "未知操作");
        return ok("操作成功");
    }

    private static Member member(String phone) {
        Member m = new Member();
        m.member = phone;
        return m;
    }
}
