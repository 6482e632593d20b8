// Part of the backend stand-in (see BackendServer): the accounts' cloud phones, their states and
// games, launch and stop. A device is running while a screen stream is attached (server record with
// a begin time); its stream is served by the stream stand-in at streamHost.
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** The fixed port the app's stream clients connect to; a device's server_port selects its instance. */
    public static final int STREAM_PORT = 12400;

    final BackendServer server;
    /** Host of the devices' screen streams (the stream stand-in, on this machine); device records carry it as server_ip. */
    public volatile String streamHost = "127.0.0.1";
    public final List<Device> devices = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(5000);

    Devices(BackendServer server) {
        this.server = server;
        streamRoutes();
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
        d.server.server_port = STREAM_PORT + devices.indexOf(d) + 1;
        d.server.begin_time = System.currentTimeMillis() / 1000;
    }

    public void stop(Device d) {
        d.server = new Server();
    }

    // ---- Paths the stream screens call (issue 9; the device-list area may serve the same) ----

    private void streamRoutes() {
        // the devices named in device_ids, with their stream server records
        server.route("Yunpai/V1/UserDevice/MultiDeviceList", request -> {
            Accounts.Account account = server.accounts.current(request);
            List<Device> list = new ArrayList<>();
            for (String id : request.param("device_ids").split(",")) {
                for (Device d : of(account)) if (d.device.my_device_id.equals(id)) list.add(d);
            }
            return Reply.ok(list);
        });
        // launches the device's game: its stream is attached; a device without time is refused
        server.route("Yunpai/V1/GameInfo/StartGame", request -> {
            Device d = byId(server.accounts.current(request), request.require("device_id", "缺少设备"));
            if ("00:00".equals(d.device.time_left)) return Reply.fail(1, "设备剩余时间不足，请充值");
            start(d);
            return Reply.ok(d.server);
        });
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
