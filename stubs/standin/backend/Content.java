// Part of the backend stand-in (see BackendServer): web pages, agreements, announcements, sharing
// and bargains, the message center (messages, claims, delivery addresses), the event lottery with
// its offline web package, and the customer-service (53KF) chat page.
package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Content {

    /** An announcement, in the shape of the posts list. */
    public static class Post {
        public String id;
        public String title;
        public String content;
        public String pubtime;
        public String htmlUrl;
    }

    /** A message of an account's message center; the fields carry the names the list reads. */
    public static class Message {
        public String id;
        public int msg_id;
        public int msg_type;
        public String title;
        public String msg;
        public String create_time;
        public String expire_time = "";
        /** 1: claimed onto a device the user picks; 2: claimed directly. */
        public int receive_type;
        /** 1 once the message was read. */
        public int state;
        /** 1 once claimed, -1 before. */
        public int receive_state = -1;
        public boolean show_state;
        /** Button of the detail page (0: none; 2: claim; 3: fill in the delivery address). */
        transient int btnType;
        transient String btnName;
        /** Hours a claim adds, and the device plan it is for (0: any). */
        transient int hours;
        transient int mealType;
        /** Card keys the message gives, and how its card is used (1: shared). */
        transient List<Map<String, String>> cards;
        transient int cardUse;
    }

    /** Code of a list page past the end. */
    public static final int NO_MORE = 30003;

    final BackendServer server;
    public final List<Post> posts = new CopyOnWriteArrayList<>();
    /** Messages of each account, by user id. */
    private final Map<String, List<Message>> messages = new ConcurrentHashMap<>();
    /** Delivery addresses by "user:msg_type:msg_id", and each user's last one by user id. */
    public final Map<String, Map<String, String>> addresses = new ConcurrentHashMap<>();
    /** Shares reported by the app, as "user_id channel". */
    public final List<String> shares = new CopyOnWriteArrayList<>();
    /** Lines of each customer's chat, by customer id. */
    public final Map<String, List<String>> chats = new ConcurrentHashMap<>();

    Content(BackendServer server) {
        this.server = server;
        addPost("服务器维护公告", "今晚 2:00-4:00 服务器维护，期间云手机暂停使用。");
        addPost("新游戏上线", "《阴阳师》已支持云手机挂机，欢迎体验。");

        // Pages
        server.route("Ypaih/Free/Posts", r -> {
            StringBuilder list = new StringBuilder();
            for (Post p : posts) list.append("<li><a href=\"").append(p.htmlUrl).append("\">").append(p.title).append("</a></li>");
            return page("公告", "<ul>" + list + "</ul>");
        });
        server.route("Ypaih/Free/Post", r -> {
            for (Post p : posts) if (p.id.equals(r.param("id"))) return page(p.title, "<p>" + p.content + "</p>");
            return Reply.raw(404, "text/plain", new byte[0]);
        });
        server.route("Ypaih/Free/Invite", r -> page("邀请好友", "<p>好友邀请你一起玩云手机，注册即送免费时长。</p>"));
        server.route("Ypaih/Free/PostsList", r -> {
            List<Post> list = BackendServer.page(posts, r.intParam("page", 1), r.intParam("limit", 10));
            if (list.isEmpty() && r.intParam("page", 1) > 1) return Reply.fail(NO_MORE, "没有更多了");
            return Reply.ok(Collections.singletonMap("list", list));
        });
        server.route("Yunpai/V1/Order/Agreement", r -> {
            String name = r.param("name");
            if (!name.equals("user") && !name.equals("privacy")) return Reply.fail(1, "没有这个协议");
            return Reply.ok(Collections.singletonMap("agreement", name.equals("user")
                    ? "用户协议：使用本服务即表示您同意遵守本协议。" : "隐私政策：我们只收集提供服务所需的信息。"));
        });
        server.route("Yunpai/V1/Order/AutopayUserAgreement", r -> {
            server.accounts.current(r);
            return Reply.ok(Collections.singletonMap("agreement", "充值服务协议：自动续费可随时在设置中关闭。"));
        });

        // Sharing
        server.route("Ypaih/Free/ShareInfo", r -> Reply.ok(share("云手机免费玩", "邀请好友，一起领免费时长",
                server.baseUrl() + "Ypaih/Free/Invite?uid=" + server.accounts.current(r).user_id)));
        server.route("Ypaih/Free/UserShare", r -> {
            shares.add(server.accounts.current(r).user_id + " " + r.param("share_channel"));
            return Reply.ok(null);
        });
        server.route("Yunpai/V1/UserShare/ShareInfo", r -> {
            server.accounts.current(r);
            String code = r.require("code", "缺少分享码");
            return Reply.ok(share("帮我砍一刀", "0元领云手机，就差你一刀", server.baseUrl() + "Ypaih/Free/Invite?code=" + code));
        });
        // Message center
        server.route("Yunpai/V1/MsgCenter/Index", r -> Reply.ok(messagesOf(server.accounts.current(r))));
        server.route("Yunpai/V1/MsgCenter/Details", r -> {
            Message m = message(r);
            m.state = 1;
            return Reply.ok(detail(m));
        });
        server.route("Yunpai/V1/UserDevice/DirectlyReceive", r -> {
            // A share-for-time reward is the wallet's campaign.
            if (Wallet.CAMPAIGN_TYPE.equals(r.param("msg_type"))) return server.wallet.receive(r);
            Message m = message(r);
            if (m.receive_type != 2) return Reply.fail(1, "请选择要领取到的设备");
            claim(m);
            return Reply.ok(null).msg("领取成功");
        });
        server.route("Yunpai/V1/UserDevice/DeviceRevice", r -> {
            Message m = message(r);
            Devices.Device d = server.devices.byId(server.accounts.current(r), r.param("device_id"));
            if (m.receive_type != 1) return Reply.fail(1, "该奖励无需选择设备");
            claim(m);
            server.devices.setHours(d, d.time.hour + m.hours);
            return Reply.ok(null).msg("领取成功，已为 " + d.device.device_name + " 增加 " + m.hours + " 小时");
        });
        server.route("Yunpai/V1/UserShare/ShareCardCopy", r -> {
            Message m = message(r);
            return Reply.ok(share(m.title, "送你一张云手机体验卡", server.baseUrl() + "Ypaih/Free/Invite?card=" + m.msg_id));
        });
        server.route("Yunpai/V1/MsgCenter/GetAddress", r -> {
            Accounts.Account a = server.accounts.current(r);
            Map<String, String> address = addresses.get(a.user_id + ":" + r.param("msg_type") + ":" + r.param("msg_id"));
            // Before one is saved for this prize, the form is filled from the last one.
            if (address == null && r.param("come_form").equals("1")) address = addresses.get(a.user_id);
            return Reply.ok(address == null ? "" : address);
        });
        server.route("Yunpai/V1/MsgCenter/SaveAddress", r -> {
            Accounts.Account a = server.accounts.current(r);
            Map<String, String> address = new LinkedHashMap<>();
            for (String k : new String[]{"link_name", "link_mobile", "province_name", "city_name", "area_name", "detail"}) {
                address.put(k, r.require(k, "请填写完整的收货地址"));
            }
            addresses.put(a.user_id + ":" + r.param("msg_type") + ":" + r.param("msg_id"), address);
            addresses.put(a.user_id, address);
            // A prize of the message center counts as claimed once its address is in.
            for (Message m : messagesOf(a)) {
                if (String.valueOf(m.msg_id).equals(r.param("msg_id")) && String.valueOf(m.msg_type).equals(r.param("msg_type"))) m.receive_state = 1;
            }
            return Reply.ok(null);
        });

        // Event lottery: its page reads the token from "tk", the encoding of the app's TokenCipher.
        server.route("Yunpai/V1/Lottery/Index", r -> {
            Accounts.Account a = server.accounts.byToken(decodeToken(r.param("tk")));
            return page("周年庆抽奖", "<p>" + (a == null ? "请先登录" : a.nickname + "，欢迎参加周年庆抽奖") + "</p>" + LOTTERY_BUTTONS);
        });
        server.route("Yunpai/V1/Lottery/Package", r -> Reply.raw(200, "application/zip", lotteryPackage()));
        server.route("Yunpai/V1/Lottery/ShareInfo", r -> {
            server.accounts.current(r);
            String id = r.require("lottery_id", "缺少抽奖ID");
            return Reply.ok(share("周年庆抽奖", "快来和我一起抽大奖", server.baseUrl() + "Yunpai/V1/Lottery/Index?lottery_id=" + id));
        });

        // Customer-service chat (the YP_53KF_URL page): a message sent from its form is kept.
        server.route("webCompany.php", r -> {
            String customer = r.param("u_cust_id");
            List<String> chat = chats.computeIfAbsent(customer, c -> new CopyOnWriteArrayList<>());
            if (!r.param("msg").isEmpty()) chat.add(r.param("msg"));
            StringBuilder lines = new StringBuilder("<p>您好" + r.param("u_cust_name") + "，请问有什么可以帮您？</p>");
            for (String line : chat) lines.append("<p>我：").append(line).append("</p>");
            return page("在线客服", lines + "<form method=\"post\"><input name=\"msg\"><input type=\"file\" accept=\"image/*\">"
                    + "<button>发送</button></form><a href=\"javascript:Android.openAndroid('')\">返回</a>");
        });
    }

    private static final String LOTTERY_BUTTONS = "<button onclick=\"android.lotteryShare(1)\">分享</button>"
            + "<button onclick=\"android.goAddressPage(1, 20)\">填写收货地址</button>"
            + "<button onclick=\"android.goMsgCenter()\">我的奖品</button>"
            + "<button onclick=\"android.goBack()\">返回</button>";

    /** Adds an announcement; its page is served by this stand-in. */
    public Post addPost(String title, String content) {
        Post p = new Post();
        p.id = String.valueOf(posts.size() + 1);
        p.title = title;
        p.content = content;
        p.pubtime = String.valueOf(System.currentTimeMillis() / 1000);
        p.htmlUrl = server.baseUrl() + "Ypaih/Free/Post?id=" + p.id;
        posts.add(0, p);
        return p;
    }

    /**
     * The account's messages, newest first. A new account starts with its welcome messages: time
     * to claim onto a device, points to claim directly, a prize to be delivered and a card to share.
     */
    public List<Message> messagesOf(Accounts.Account a) {
        return messages.computeIfAbsent(a.user_id, id -> {
            List<Message> list = new CopyOnWriteArrayList<>();
            message(list, 2, "签到奖励", "连续签到奖励已发放，点击领取。", 2, 2, "立即领取", 0);
            message(list, 20, "抽奖中奖通知", "恭喜您抽中周边礼品，请填写收货地址。", 0, 3, "填写地址", 0);
            Message card = message(list, 17, "体验卡", "送您一张周卡，可分享给好友使用。", 0, 2, "", 0);
            card.cards = new ArrayList<>();
            Map<String, String> key = new HashMap<>();
            key.put("title", "周卡卡密");
            key.put("type", "week");
            key.put("advice", "长按复制");
            key.put("code", "YP-" + id + "-7D");
            card.cards.add(key);
            card.cardUse = 1;
            message(list, 5, "系统通知", "欢迎使用云手机。", 0, 0, null, 0);
            message(list, 1, "新用户礼包", "送您 24 小时云手机时长，领取到任一设备。", 1, 2, "立即领取", 24);
            return list;
        });
    }

    private Message message(List<Message> list, int type, String title, String text, int receiveType, int btnType, String btnName, int hours) {
        Message m = new Message();
        m.msg_id = 100 + list.size();
        m.id = String.valueOf(m.msg_id);
        m.msg_type = type;
        m.title = title;
        m.msg = text;
        m.create_time = String.valueOf(System.currentTimeMillis() / 1000);
        m.expire_time = String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400);
        m.receive_type = receiveType;
        m.btnType = btnType;
        m.btnName = btnName;
        m.hours = hours;
        m.show_state = btnType == 2;
        list.add(0, m);
        return m;
    }

    private Message message(Request r) throws Reply.Failure {
        for (Message m : messagesOf(server.accounts.current(r))) {
            boolean type = r.param("msg_type").isEmpty() || String.valueOf(m.msg_type).equals(r.param("msg_type"));
            if (type && String.valueOf(m.msg_id).equals(r.param("msg_id"))) return m;
        }
        throw Reply.fail(1, "消息不存在").failure();
    }

    private static void claim(Message m) throws Reply.Failure {
        synchronized (m) {
            if (m.receive_state == 1) throw Reply.fail(1, "已经领取过了").failure();
            m.receive_state = 1;
        }
    }

    /** A message as its detail page reads it (basic, button, time, card_info, share_card). */
    private static Map<String, Object> detail(Message m) {
        Map<String, Object> basic = new HashMap<>();
        basic.put("msg_id", m.msg_id);
        basic.put("msg_type", m.msg_type);
        basic.put("title", m.title);
        basic.put("msg", m.msg);
        basic.put("create_time", m.create_time);
        Map<String, Object> d = new HashMap<>();
        d.put("basic", basic);
        if (m.btnType != 0) {
            Map<String, Object> button = new HashMap<>();
            button.put("btn_type", m.btnType);
            button.put("btn_name", m.btnName);
            button.put("receive_type", m.receive_type);
            button.put("receive_state", m.receive_state == 1 ? 1 : 0);
            d.put("button", button);
            Map<String, Object> time = new HashMap<>();
            time.put("time", m.hours);
            time.put("set_meal_type", m.mealType);
            d.put("time", time);
            d.put("share_card", Collections.singletonMap("use_type", m.cardUse));
        }
        if (m.cards != null) d.put("card_info", m.cards);
        return d;
    }

    private static Map<String, Object> share(String title, String content, String url) {
        Map<String, Object> s = new HashMap<>();
        s.put("title", title);
        s.put("content", content);
        s.put("shareurl", url);
        s.put("web_url", url);
        s.put("logourl", "");
        s.put("qrcode", "");
        s.put("wx_type", 0);
        return s;
    }

    /** The token in a TokenCipher encoding (URL-safe Base64 without padding), or null. */
    static String decodeToken(String tk) {
        try {
            return new String(Base64.getUrlDecoder().decode(tk), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The lottery page for use offline: a zip with its index.html. */
    private static byte[] lotteryPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(html("周年庆抽奖", "<p>周年庆抽奖（离线版）</p>" + LOTTERY_BUTTONS).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static Reply page(String title, String body) {
        return Reply.html(html(title, body));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

}
