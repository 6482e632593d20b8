// Part of the backend stand-in (see BackendServer): the accounts' cloud phones, their states and
// games, launch and stop. A device is running while a screen stream is attached (server record with
// a begin time); its stream is served by the stream stand-in at streamHost.
// A device's screen image and WeChat unlock are HTTP services of the device's host (server_ip, port
// 80) and of a fixed unlock host; here this server answers them, reached through the HTTP proxy
// setting (http.proxyHost/http.proxyPort) that points those hosts at this machine.
package standin.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class Devices {

    /** A cloud phone, in the shape of the app's device records (device, game, time, server, user_info, task). */
    public static class Device {
        public Info device = new Info();
        public Games.Game game;
        public Time time = new Time();
        public Server server = new Server();
        public UserInfo user_info = new UserInfo();
        public List<Task> task = new ArrayList<>();
        public boolean isadd;
        transient String ownerId;
        /** The device's log, newest last ({id, content, timestamp}). */
        transient List<Map<String, String>> log = new CopyOnWriteArrayList<>();
    }

    public static class Info {
        public String device_name;
        public String my_device_id;
        public boolean today_used;
        public String wap_verify;
        public String time_left = "00:00";
        public int time_left_flag = 1;
        public String device_brand = "";
        public int free_device;
        public boolean autopay;
        public String autopay_sku = "";
        public String autopay_renew = "";
        public boolean limit_game;
        public int vip_type = 1;
        public int free_game_verify;
        public boolean is_experience;
        public int finish_offline = 1;
    }

    public static class Time {
        public int hour;
        public int indicator_level;
        public int happy_state;
        public int days;
        public int happy_time;
    }

    public static class Server {
        public String server_id = "0";
        public String server_ip = "";
        public int server_port;
        public long begin_time;
        public int server_platform;
    }

    public static class UserInfo {
        public int is_share;
        public String task = "";
    }

    public static class Task {
        public int task_used;
        public String task_name;
        public String task_status;
    }

    /** Error code of a start refused for lack of time (the app's "recharge needed"). */
    public static final int NO_TIME = 11039;
    /** Code of an empty page of a list. */
    public static final int NO_MORE = 30003;
    /** The phone models a device can take (PhoneDeviceInfo); a new device has the first. */
    public static final List<String> MODELS = Arrays.asList("华为 P40", "小米 10", "OPPO Reno5", "vivo X60");
    /** Hours of time a new account's free device starts with. */
    public static final int FREE_HOURS = 2;

    /** The fixed port the app's stream clients connect to; a device's server_port selects its instance. */
    public static final int STREAM_PORT = 12400;

    final BackendServer server;
    /** Host of the devices' screen streams (the stream stand-in, on this machine); device records carry it as server_ip. */
    public volatile String streamHost = "127.0.0.1";
    public final List<Device> devices = new CopyOnWriteArrayList<>();
    /** Device ids, unique on this machine like the service's. */
    private static final AtomicInteger nextId = new AtomicInteger(5000);
    /** Accounts that have been given their free device. */
    private final List<String> provided = new CopyOnWriteArrayList<>();
    /** Notices of each game (the device panel's reminders), by game id. */
    public final Map<String, List<Map<String, String>>> notices = new java.util.concurrent.ConcurrentHashMap<>();

    Devices(BackendServer server) {
        this.server = server;
        server.route("Ypaih/Free/UserDevice/Index", this::index);
        server.route("Yunpai/V1/UserDevice/MultiDeviceList", r -> {
            List<String> ids = Arrays.asList(r.param("device_ids").split(","));
            List<Device> list = new ArrayList<>();
            for (Device d : mine(r)) if (ids.contains(d.device.my_device_id)) list.add(d);
            return Reply.ok(list);
        });
        server.route("Yunpai/V1/UserDevice/List", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Device d : mine(r)) {
                Map<String, Object> simple = new HashMap<>();
                simple.put("device_id", d.device.my_device_id);
                simple.put("device_name", d.device.device_name);
                simple.put("free_device", d.device.free_device);
                simple.put("happy_state", d.time.happy_state);
                simple.put("happy_time", d.time.happy_time);
                simple.put("days", d.time.days);
                simple.put("hours", d.time.hour);
                simple.put("device", d.device);
                list.add(simple);
            }
            return Reply.ok(list);
        });
        server.route("Yunpai/V1/UserDevice/DeleteDevice", r -> {
            Device d = device(r);
            if (d.device.free_device == 1) return Reply.fail(1, "免费设备不能删除");
            if (d.time.hour > 0) return Reply.fail(1, "设备还有剩余时间，不能删除");
            devices.remove(d);
            return Reply.ok(null).msg("删除成功");
        });
        server.route("Yunpai/V1/UserDevice/EditDeviceName", r -> {
            device(r).device.device_name = r.require("device_name", "请输入设备名称");
            return Reply.ok(null).msg("修改成功");
        });
        server.route("Yunpai/V1/GameInfo/StartGame", this::startGame);
        server.route("Yunpai/V1/GameInfo/StopGame", r -> {
            Device d = device(r);
            if (d.server.begin_time == 0) return Reply.fail(1, "设备未运行");
            stop(d);
            log(d, "关闭了游戏 " + d.game.game_name);
            return Reply.ok(null);
        });
        server.route("Yunpai/V1/ServerReport/FinishOffline", r -> {
            Device d = device(r);
            d.device.finish_offline = "open".equals(r.param("tag")) ? 0 : 1;
            return Reply.ok(null);
        });
        server.route("Yunpai/V1/UserArchive/ClearUserSingleDevice", r -> {
            Device d = device(r);
            if (d.server.begin_time > 0) return Reply.fail(1, "请先关闭设备");
            log(d, "清除了游戏缓存");
            return Reply.ok(null).msg("清除成功");
        });
        server.route("Yunpai/V1/DeviceLog/GetPushLog", r -> {
            List<Map<String, String>> log = new ArrayList<>(device(r).log);
            Collections.reverse(log);
            List<Map<String, String>> page = BackendServer.page(log, r.intParam("page", 1), r.intParam("limit", 10));
            if (page.isEmpty() && r.intParam("page", 1) > 1) return Reply.fail(NO_MORE, "没有更多了");
            return Reply.ok(Collections.singletonMap("list", page));
        });
        server.route("Yunpai/V1/PhoneDeviceInfo/DeviceSort", r -> {
            Device d = device(r);
            List<Map<String, Object>> models = new ArrayList<>();
            for (String m : MODELS) {
                Map<String, Object> model = new HashMap<>();
                model.put("version", m);
                model.put("choice", m.equals(d.device.device_brand) ? 0 : 1);
                models.add(model);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("version", d.device.device_brand);
            data.put("device_version", models);
            return Reply.ok(data);
        });
        server.route("Yunpai/V1/PhoneDeviceInfo/DeviceInfoBind", r -> {
            Device d = device(r);
            String model = r.param("version");
            if (!MODELS.contains(model)) return Reply.fail(1, "没有这个型号");
            if (d.server.begin_time > 0) return Reply.fail(1, "请先关闭设备");
            d.device.device_brand = model;
            log(d, "更换型号为 " + model);
            return Reply.ok(null);
        });
        server.route("Yunpai/V1/UserDevice/TiyanDeviceTip", r -> {
            for (Device d : mine(r)) {
                if (!d.device.is_experience) continue;
                Map<String, Object> tip = new HashMap<>();
                boolean over = d.time.hour == 0;
                tip.put("type", over ? 2 : 1);
                tip.put("tip", over ? "您的体验设备时间已用完，充值后可继续使用" : "您的体验设备剩余 " + d.device.time_left + "，到期后需充值");
                return Reply.ok(Collections.singletonMap("tips", tip));
            }
            return Reply.ok(null);
        });
        server.route("Ypaih/Free/FreeTaskList", r -> {
            Accounts.Account a = server.accounts.current(r);
            List<Map<String, Object>> tasks = new ArrayList<>();
            tasks.add(task(2, "看视频领时长", a.user_id, 0));
            tasks.add(task(3, "绑定微信和手机", "", a.wxisbind == 0 && a.phoneisbind == 0 ? 1 : 0));
            tasks.add(task(4, "分享给好友", "1", 0));
            return Reply.ok(tasks);
        });
        server.route("Yunpai/V1/ServerReport/GetContent", r ->
                Reply.ok(Collections.singletonMap("list", notices.getOrDefault(r.param("game_id"), new ArrayList<>()))));
        server.route("Yunpai/V1/GameInfo/HelpInfo", r -> {
            Games.Game g = server.games.byId(r.param("game_id"));
            return Reply.html("<html><body><h3>" + (g == null ? "游戏帮助" : g.game_name + " 帮助")
                    + "</h3><p>启动设备后即可在云手机上运行游戏，关闭设备前请保存进度。</p></body></html>");
        });
        // The device host's screen image: a picture of the running device's screen.
        server.route("realpic", r -> {
            Device d = running(r.intParam("vport", 0), r.param("vdid"));
            if (d == null) return Reply.raw(404, "text/plain", new byte[0]);
            BufferedImage image = new BufferedImage(Math.max(1, Math.min(r.intParam("vw", 90), 720)),
                    Math.max(1, Math.min(r.intParam("vh", 160), 1280)), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.getHSBColor((Integer.parseInt(d.device.my_device_id) % 12) / 12f, 0.5f, 0.8f));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Reply.raw(200, "image/png", png.toByteArray());
        });
        // The unlock host: lets a running device's phone be signed in to WeChat by scanning.
        server.route("uninstallwx", r -> {
            for (Device d : devices) {
                if (d.server.begin_time > 0 && d.server.server_ip.equals(r.param("cnip"))
                        && d.device.wap_verify.equals(r.param("verify"))) {
                    log(d, "已解除微信扫码限制");
                    return Reply.raw(200, "text/plain", "ok".getBytes());
                }
            }
            return Reply.raw(404, "text/plain", new byte[0]);
        });
        streamRoutes();
    }

    /** The device list, a page at a time (pages count from 1); an empty page answers NO_MORE. */
    private Reply index(Request r) throws Reply.Failure {
        List<Device> page = BackendServer.page(mine(r), r.intParam("page", 1), r.intParam("limit", 10));
        return page.isEmpty() ? Reply.fail(NO_MORE, "没有更多设备了") : Reply.ok(page);
    }

    private Reply startGame(Request r) throws Reply.Failure {
        Device d = device(r);
        if (d.game == null || !d.game.game_id.equals(r.param("game_id"))) return Reply.fail(1, "请先选择游戏");
        if (d.time.hour <= 0) return Reply.fail(NO_TIME, "设备剩余时间不足，请充值后再启动");
        if (d.server.begin_time == 0) {
            start(d);
            log(d, "启动了游戏 " + d.game.game_name);
        }
        Map<String, Object> entity = new HashMap<>();
        entity.put("cn_ip", d.server.server_ip);
        entity.put("ws_port", "");
        entity.put("as_port", d.server.server_port);
        entity.put("verify", d.device.wap_verify);
        entity.put("audioTrackConfig", 0);
        return Reply.ok(entity);
    }

    private static Map<String, Object> task(int type, String title, String task, int status) {
        Map<String, Object> t = new HashMap<>();
        t.put("type", type);
        t.put("title", title);
        t.put("task", task);
        t.put("status", status);
        t.put("get_time", "30分钟");
        t.put("img", "");
        t.put("img_succ", "");
        return t;
    }


    /** The request's account's devices; an account asking for the first time is given its free device. */
    private List<Device> mine(Request r) throws Reply.Failure {
        Accounts.Account a = server.accounts.current(r);
        if (!provided.contains(a.user_id)) {
            provided.add(a.user_id);
            if (of(a).isEmpty()) add(a, FREE_HOURS, true);
        }
        return of(a);
    }

    /** The request's account's device named by device_id. */
    private Device device(Request r) throws Reply.Failure {
        mine(r);
        return byId(server.accounts.current(r), r.param("device_id"));
    }

    private Device running(int port, String verify) {
        for (Device d : devices) {
            if (d.server.begin_time > 0 && d.server.server_port == port && d.device.wap_verify.equals(verify)) return d;
        }
        return null;
    }

    /** Adds a line to a device's log. */
    public void log(Device d, String content) {
        Map<String, String> line = new HashMap<>();
        line.put("id", String.valueOf(d.log.size() + 1));
        line.put("content", content);
        line.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        d.log.add(line);
    }

    /** Gives an account a new device with the given hours of time left (0: none); free devices have free_device 1. */
    public Device add(Accounts.Account owner, int hours, boolean free) {
        Device d = new Device();
        int id = nextId.incrementAndGet();
        d.ownerId = owner.user_id;
        d.device.my_device_id = String.valueOf(id);
        d.device.device_name = (free ? "免费云手机" : "云手机") + (devices.size() + 1);
        d.device.wap_verify = "v" + id;
        d.device.free_device = free ? 1 : 0;
        d.device.vip_type = free ? 1 : 2;
        d.device.device_brand = MODELS.get(0);
        setHours(d, hours);
        devices.add(d);
        return d;
    }

    public void setHours(Device d, int hours) {
        d.time.hour = hours;
        d.time.days = hours / 24;
        d.device.time_left = String.format("%02d:00", hours);
    }

    /** The account's devices, in the order they were added. */
    public List<Device> of(Accounts.Account owner) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices) if (d.ownerId.equals(owner.user_id)) list.add(d);
        return list;
    }

    /** The account's device with this id; another account's or an unknown id fails. */
    public Device byId(Accounts.Account owner, String id) throws Reply.Failure {
        for (Device d : of(owner)) if (d.device.my_device_id.equals(id)) return d;
        throw Reply.fail(1, "设备不存在").failure();
    }

    /** Attaches the device's stream (it is running from now until stopped). */
    public void start(Device d) {
        d.server.server_id = "s" + d.device.my_device_id;
        d.server.server_ip = streamHost;
        d.server.server_port = STREAM_PORT + Integer.parseInt(d.device.my_device_id) - 5000;
        d.server.begin_time = System.currentTimeMillis() / 1000;
    }

    public void stop(Device d) {
        d.server = new Server();
    }

    // ---- Paths the stream screens call ----

    private void streamRoutes() {
        // a try-out of a game on one of the service's own phones (the stream demo screens)
        server.route("Yunpai/V1/GameInfo/PlayGame", request -> {
            Accounts.Account account = server.accounts.current(request);
            Games.Game game = server.games.byId(request.require("game_id", "缺少游戏"));
            if (game == null) return Reply.fail(1, "游戏不存在");
            int port = STREAM_PORT + 1000 + nextTryout.incrementAndGet();
            tryouts.put(account.user_id + "/" + game.game_id, port);
            Map<String, Object> entity = new HashMap<>();
            entity.put("cn_ip", streamHost);
            entity.put("as_port", port);
            entity.put("verify", "p" + port);
            entity.put("audioTrackConfig", game.voice_flag);
            return Reply.ok(entity);
        });
        // ends the account's try-out of the game
        server.route("Yunpai/V1/GameInfo/PlayStopGame", request -> {
            Accounts.Account account = server.accounts.current(request);
            tryouts.remove(account.user_id + "/" + request.param("game_id"));
            return Reply.ok(null);
        });
        // the restart on the stream's settings page: the phone's client registers again with the host,
        // which knows the phone by its id and verify code
        server.route("regm", request -> {
            for (Device d : devices) {
                if (d.device.my_device_id.equals(request.param("device_id")) && d.device.wap_verify.equals(request.param("verify"))) {
                    return Reply.ok(null);
                }
            }
            return Reply.fail(1, "设备校验失败");
        });
    }

    /** The running try-outs: account/game to the stream instance (server_port) it plays on. */
    public final Map<String, Integer> tryouts = new ConcurrentHashMap<>();
    private final AtomicInteger nextTryout = new AtomicInteger();
}
