// Part of the backend stand-in (see BackendServer): wallet, orders and free time. Payment is an outside
// billing service: an order is created unpaid and stays so; only a test's call to paid() confirms it.
package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Wallet {

    /** A line of an account's wallet: earnings (positive) or a withdrawal (negative), in cents. */
    public static class Entry {
        public String id;
        public String content;
        public String gains;
        public String create_time;
        transient String ownerId;
        transient int cents;
        transient String channel;
    }

    /** A recharge order; listed in the recharge records once paid. */
    public static class Order {
        public String orderid;
        public String charge_money;
        public String charge_sku;
        public String charge_device_name = "";
        public String deviceno = "";
        public String time;
        public String timestamp;
        public int vip_type;
        public boolean autopay;
        public transient boolean paid;
        public transient String channel;
        public transient float actualPrice;
        transient String ownerId;
    }

    /** A coupon (the app's MdCoupons row). */
    public static class Coupon {
        public String id;
        public String name;
        public String money;
        public int money_type = 1;
        public String begin_time;
        public String end_time;
        public String use_desc = "充值时可用";
        public String status = "0";
        transient String ownerId;
    }

    /** A share-for-free-time campaign for a device (the app's MdV2DeviceFreeOfCharge row). */
    public static class Campaign {
        public String id;
        public String name;
        public String icon = "";
        public String deduction = "0";
        public String num = "0";
        public String share_code;
        public String status = "0";
        public String msgType = CAMPAIGN_TYPE;
        public long end_time;
        transient Devices.Device device;
        transient String ownerId;
        final transient List<Map<String, String>> helpers = new CopyOnWriteArrayList<>();
        final transient List<String> helperIds = new CopyOnWriteArrayList<>();
    }

    /** msg_type of a campaign's reward. */
    public static final String CAMPAIGN_TYPE = "zeroBuy";

    /** Yuan one account's share cuts (each account cuts a campaign once), and the cut a campaign needs to succeed. */
    public static final int CUT = 10, PRICE = 30;

    final BackendServer server;
    public final List<Entry> entries = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final List<Coupon> coupons = new CopyOnWriteArrayList<>();
    public final List<Campaign> campaigns = new CopyOnWriteArrayList<>();
    /** Banner slides (slide/index): img, url, slide_type ("0" a link, else the vow pool). */
    public final List<Map<String, String>> slides = new CopyOnWriteArrayList<>();
    /** Wish pool games: game_id, game_name, assist_count, uptime (set once it is coming). */
    public final List<Map<String, String>> wishes = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> assisted = new LinkedHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(7000);

    Wallet(BackendServer server) {
        this.server = server;
        slides.add(slide("1", ""));
        slides.add(slide("0", server.baseUrl() + "activity/rule.html"));
        wish("201", "星海物语", null);
        wish("202", "云端农场", null);
        wish("203", "机甲纪元", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400));

        server.route("Yunpai/V1/UserInfo/MyWallet", r -> {
            Accounts.Account a = server.accounts.current(r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balance", yuan(balance(a)));
            int today = 0;
            List<Entry> log = new ArrayList<>();
            for (Entry e : entries) {
                if (!e.ownerId.equals(a.user_id) || e.channel != null) continue;
                log.add(0, e);
                if (e.create_time.startsWith(date("yyyy-MM-dd"))) today += e.cents;
            }
            data.put("today_gains", yuan(today));
            data.put("gains_log", log);
            return Reply.ok(data);
        });
        server.route("Yunpai/V1/UserInfo/ExistUserWithDrawMoneyInfo", r -> {
            Accounts.Account a = server.accounts.current(r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("apipay", a.alipayisbind == 0);
            data.put("wechat", a.wxisbind == 0);
            return Reply.ok(data);
        });
        server.route("Yunpai/V1/UserInfo/AddUserAlipayInfo", r -> {
            Accounts.Account a = server.accounts.current(r);
            r.require("name", "请填写姓名");
            r.require("mobile", "请填写手机号");
            a.alipay_account = r.require("account", "请填写支付宝账号");
            a.alipayisbind = 0;
            return Reply.ok(null).msg("绑定成功");
        });
        server.route("Yunpai/V1/UserInfo/WithDarwMoney", r -> {
            Accounts.Account a = server.accounts.current(r);
            int cents;
            try {
                cents = Math.round(Float.parseFloat(r.require("money", "请输入提现金额")) * 100);
            } catch (NumberFormatException e) {
                return Reply.fail(1, "金额格式不正确");
            }
            if (!"1".equals(r.param("channel"))) return Reply.fail(1, "暂不支持该提现方式");
            if (a.alipayisbind != 0) return Reply.fail(1, "请先绑定支付宝账号");
            if (cents <= 0) return Reply.fail(1, "提现金额需大于0");
            if (cents > balance(a)) return Reply.fail(1, "余额不足");
            Entry e = entry(a, -cents, "提现到支付宝");
            e.channel = "alipay";
            return Reply.ok(null).msg("提现申请已提交");
        });
        server.route("Yunpai/V1/UserInfo/WithDrawMoneyRecord", r -> {
            Accounts.Account a = server.accounts.current(r);
            List<Map<String, String>> list = new ArrayList<>();
            for (Entry e : entries) {
                if (!e.ownerId.equals(a.user_id) || e.channel == null) continue;
                Map<String, String> m = new LinkedHashMap<>();
                m.put("order_id", e.id);
                m.put("trade_no", "");
                m.put("total_fee", yuan(-e.cents));
                m.put("create_time", e.create_time);
                m.put("notify_time", "处理中");
                list.add(0, m);
            }
            return Reply.ok(list);
        });

        server.route("Yunpai/V1/Order/CreateOrder", r -> {
            Accounts.Account a = server.accounts.current(r);
            if (r.intParam("goods_id", 0) == 0) return Reply.fail(1, "请选择套餐");
            float price = Float.parseFloat(r.require("price", "价格错误")) / 100;
            float free = Math.max(0, Float.parseFloat(r.param("free_price").isEmpty() ? "0" : r.param("free_price")));
            Order o = new Order();
            o.ownerId = a.user_id;
            o.orderid = "YP" + nextId.incrementAndGet();
            o.channel = r.require("channel", "请选择支付方式");
            o.charge_sku = r.param("describe");
            o.vip_type = r.intParam("goods_type", 1);
            o.actualPrice = Math.max(0, Math.round((price - free) * 100) / 100f);
            o.charge_money = "¥" + String.format("%.2f", o.actualPrice);
            o.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            o.time = date("yyyy-MM-dd HH:mm:ss");
            orders.add(o);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", 0);
            data.put("order_id", o.orderid);
            data.put("actual_price", o.actualPrice);
            data.put("callback", server.baseUrl() + "Yunpai/V1/Order/Notify");
            data.put("order_str", "alipay".equals(o.channel)
                    ? "out_trade_no=" + o.orderid + "&total_amount=" + o.actualPrice + "&subject=" + o.charge_sku : null);
            return Reply.ok(data);
        });
        server.route("Yunpai/V1/Order/RechargeRecord", r -> {
            Accounts.Account a = server.accounts.current(r);
            List<Order> list = new ArrayList<>();
            for (Order o : orders) if (o.ownerId.equals(a.user_id) && o.paid) list.add(0, o);
            return Reply.ok(list);
        });
        server.route("Yunpai/V1/Order/Coupons", r -> {
            Accounts.Account a = server.accounts.current(r);
            List<Coupon> list = new ArrayList<>();
            for (Coupon c : coupons) if (c.ownerId.equals(a.user_id)) list.add(c);
            return Reply.ok(list);
        });

        server.route("Yunpai/V1/GameInfo/FreeGameList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Games.Game g : server.games.catalog) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", 1);
                m.put("game_id", g.game_id);
                m.put("game_name", g.game_name);
                m.put("logo", g.logo);
                m.put("channel_id", g.channel_id);
                m.put("is_svip", g.is_svip);
                m.put("status", 1);
                m.put("game_tag", new ArrayList<>());
                list.add(m);
            }
            return Reply.ok(list);
        });
        server.route("Yunpai/V1/GameInfo/AddFree", r -> {
            Accounts.Account a = server.accounts.current(r);
            Devices.Device d = freeDevice(a, r.param("device_id"));
            Games.Game g = server.games.byId(r.require("game_id", "请选择游戏"));
            if (g == null) return Reply.fail(1, "游戏不存在");
            if (d.server.begin_time > 0) return Reply.fail(11006, "免费设备正在运行游戏");
            if (d.time.hour <= 0) return Reply.fail(11039, "免费时长已用完");
            d.game = g;
            return Reply.ok(null);
        });
        server.route("Yunpai/V1/UserDevice/FreeDeviceInfo", r -> {
            Devices.Device d = freeDevice(server.accounts.current(r), "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("running_channel", d.server.begin_time > 0 && d.game != null ? Integer.parseInt(d.game.channel_id) : 0);
            return Reply.ok(data);
        });

        server.route("Yunpai/V1/UserDevice/GetFreeDevice", r -> {
            Accounts.Account a = server.accounts.current(r);
            Campaign c = startCampaign(a, server.devices.byId(a, r.require("device_id", "请选择设备")));
            return Reply.ok(zeroBuy(c, 0));
        });
        server.route("Yunpai/V1/UserDevice/Bargain", r -> {
            Accounts.Account a = server.accounts.current(r);
            Campaign c = null;
            for (Campaign x : campaigns) if (x.share_code.equals(r.param("code"))) c = x;
            if (c == null) return Reply.fail(1, "分享码无效");
            if (!"0".equals(c.status) || c.end_time < System.currentTimeMillis() / 1000) return Reply.fail(1, "活动已结束");
            if (c.helperIds.contains(a.user_id)) return Reply.fail(1, "你已经帮砍过了");
            c.helperIds.add(a.user_id);
            c.num = String.valueOf(Integer.parseInt(c.num) + 1);
            c.deduction = String.valueOf(Math.min(PRICE, Integer.parseInt(c.deduction) + CUT));
            if (Integer.parseInt(c.deduction) >= PRICE) c.status = "2";
            Map<String, String> h = new LinkedHashMap<>();
            h.put("uname", a.nickname);
            h.put("headimg", a.headimgurl);
            h.put("msg", "帮你砍了一刀");
            h.put("price", String.valueOf(CUT));
            h.put("type", r.param("type"));
            h.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            c.helpers.add(0, h);
            return Reply.ok(zeroBuy(c, CUT));
        });
        server.route("Yunpai/V1/UserDevice/ShareList", r -> {
            Accounts.Account a = server.accounts.current(r);
            List<Campaign> list = new ArrayList<>();
            for (Campaign c : campaigns) if (c.ownerId.equals(a.user_id)) list.add(c);
            return Reply.ok(list);
        });
        server.route("Yunpai/V1/UserDevice/BargainList", r -> Reply.ok(campaign(server.accounts.current(r), r.param("id")).helpers));

        server.route("Yunpai/V1/slide/index", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("movetime", 3);
            data.put("list", slides);
            return Reply.ok(data);
        });
        server.route("Yunpai/V1/GameWish/WishList", r -> Reply.ok(wishList(server.accounts.byToken(r.token()), false)));
        server.route("Yunpai/V1/GameWish/UpList", r -> Reply.ok(wishList(null, true)));
        server.route("Yunpai/V1/GameWish/addWish", r -> {
            Accounts.Account a = server.accounts.current(r);
            String id = r.require("id", "请选择游戏");
            List<String> mine = assisted.computeIfAbsent(a.user_id, k -> new CopyOnWriteArrayList<>());
            for (Map<String, String> w : wishes) {
                if (!w.get("game_id").equals(id) || w.get("uptime") != null) continue;
                if (mine.contains(id)) return Reply.fail(1, "已经援助过了");
                mine.add(id);
                w.put("assist_count", String.valueOf(Integer.parseInt(w.get("assist_count")) + 1));
                return Reply.ok(null);
            }
            return Reply.fail(1, "游戏不在许愿池中");
        });
    }

    /** Adds earnings to an account's wallet. */
    public Entry addGains(Accounts.Account a, int cents, String content) {
        return entry(a, cents, content);
    }

    /** Gives an account a coupon worth this many yuan, valid for a week. */
    public Coupon addCoupon(Accounts.Account a, String name, String money) {
        Coupon c = new Coupon();
        c.ownerId = a.user_id;
        c.id = String.valueOf(nextId.incrementAndGet());
        c.name = name;
        c.money = money;
        c.begin_time = String.valueOf(System.currentTimeMillis() / 1000);
        c.end_time = String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400);
        coupons.add(c);
        return c;
    }

    /** The billing service's confirmation that an order was paid: only tests call this. */
    public void paid(String orderId) {
        for (Order o : orders) if (o.orderid.equals(orderId)) o.paid = true;
    }

    /** Starts (or returns the running) share-for-free-time campaign of a device. */
    /** Claims a campaign's reward (DirectlyReceive with msg_type CAMPAIGN_TYPE, served by Content). */
    Reply receive(Request r) throws Reply.Failure {
        Campaign c = campaign(server.accounts.current(r), r.param("msg_id"));
        if (!"2".equals(c.status)) return Reply.fail(1, "活动未完成，暂不能领取");
        c.status = "1";
        server.devices.setHours(c.device, c.device.time.hour + 24);
        return Reply.ok(null).msg("领取成功，设备已增加24小时");
    }

    public Campaign startCampaign(Accounts.Account a, Devices.Device d) {
        for (Campaign c : campaigns) if (c.device == d && "0".equals(c.status)) return c;
        Campaign c = new Campaign();
        c.ownerId = a.user_id;
        c.device = d;
        c.id = String.valueOf(nextId.incrementAndGet());
        c.name = d.device.device_name + " 免费领24小时";
        c.share_code = "S" + c.id;
        c.end_time = System.currentTimeMillis() / 1000 + 86400;
        campaigns.add(c);
        return c;
    }

    public int balance(Accounts.Account a) {
        int cents = 0;
        for (Entry e : entries) if (e.ownerId.equals(a.user_id)) cents += e.cents;
        return cents;
    }

    private Entry entry(Accounts.Account a, int cents, String content) {
        Entry e = new Entry();
        e.ownerId = a.user_id;
        e.id = "W" + nextId.incrementAndGet();
        e.cents = cents;
        e.content = content;
        e.gains = (cents >= 0 ? "+" : "") + yuan(cents);
        e.create_time = date("yyyy-MM-dd HH:mm:ss");
        entries.add(e);
        return e;
    }

    /** The account's device with this id, or its first free device when the id names none ("0"). */
    private Devices.Device freeDevice(Accounts.Account a, String id) throws Reply.Failure {
        for (Devices.Device d : server.devices.of(a)) {
            if (d.device.free_device == 1 && (id.isEmpty() || id.equals("0") || d.device.my_device_id.equals(id))) return d;
        }
        throw Reply.fail(1, "没有免费设备").failure();
    }

    private Campaign campaign(Accounts.Account a, String id) throws Reply.Failure {
        for (Campaign c : campaigns) if (c.ownerId.equals(a.user_id) && c.id.equals(id)) return c;
        throw Reply.fail(1, "活动不存在").failure();
    }

    private Map<String, Object> zeroBuy(Campaign c, int bargain) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("share_code", c.share_code);
        m.put("deduction", Double.parseDouble(c.deduction));
        m.put("bargain", (double) bargain);
        m.put("price", String.valueOf(PRICE));
        m.put("money", String.valueOf(PRICE - Integer.parseInt(c.deduction)));
        m.put("sku", "24小时");
        m.put("end_time", String.valueOf(c.end_time));
        return m;
    }

    private List<Map<String, Object>> wishList(Accounts.Account a, boolean coming) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> w : wishes) {
            if (coming != (w.get("uptime") != null)) continue;
            Map<String, Object> m = new LinkedHashMap<>(w);
            m.put("logo", "");
            m.put("game_tag", new ArrayList<>());
            m.put("status", coming ? 2 : a != null && assisted.getOrDefault(a.user_id, List.of()).contains(w.get("game_id")) ? 3 : 1);
            list.add(m);
        }
        return list;
    }

    private Map<String, String> slide(String type, String url) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("img", "");
        m.put("url", url);
        m.put("slide_type", type);
        return m;
    }

    private void wish(String id, String name, String uptime) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("game_id", id);
        m.put("game_name", name);
        m.put("assist_count", "0");
        if (uptime != null) m.put("uptime", uptime);
        wishes.add(m);
    }

    private static String yuan(int cents) {
        return String.format("%.2f", cents / 100f);
    }

    private static String date(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
