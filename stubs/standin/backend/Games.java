// Part of the backend stand-in (see BackendServer): games, channels, game tasks and their options,
// the package-name list, the users' own app uploads, and the game store (search and detail).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Games {

    /** A game of the catalog; the fields carry the names the app reads (device "game", home lists). */
    public static class Game {
        public String game_id;
        public String game_name;
        public String channel_id;
        public String channel_name;
        public String pkgname;
        public String icon = "";
        public String logo = "";
        public String img_big = "";
        public String img_small = "";
        public String downurl = "";
        public String filehash = "";
        public int voice_flag;
        public int task_open = 1;
        public boolean is_svip;
    }

    /** A game task (MdV2GameTask); task_status is the device's: 0 not added, 1 added. */
    public static class Task {
        public String task_id;
        public String task_icon = "";
        public String task_name;
        public String has_option;
        public int task_status;
    }

    /** An app the user uploads (UpBean): status 0 while it is being uploaded, -1 once in review. */
    public static class Upload {
        public int id;
        public String package_name;
        public int status;
        transient String owner;
        transient String hash;
        transient boolean apkDone;
        transient boolean logoDone;
    }

    /** The options of the task with options, one of each kind the form shows (MdV2GameSubTask). */
    static final String OPTIONS = "["
            + "{'option_id':'o1','option_name':'地图','option_type':'2','option_data':[{'id':'m1','title':'长安城'},{'id':'m2','title':'建邺城'}]},"
            + "{'option_id':'o2','option_name':'难度','option_type':'1','option_data':[{'id':'d1','title':'普通'},{'id':'d2','title':'困难'}]},"
            + "{'option_id':'o3','option_name':'挂机坐标','option_type':'3','variable':'pos'},"
            + "{'option_id':'o4','option_name':'喊话内容','option_type':'4','variable':'say'},"
            + "{'option_id':'o5','option_name':'队伍','option_type':'5','option_category':[{'name':'职业','multi_select':1,"
            + "'option_data':[{'id':'g1','title':'剑侠客'},{'id':'g2','title':'飞燕女'}]}]},"
            + "{'option_id':'o6','option_name':'定时开始','option_type':'6','variable':'at'},"
            + "{'option_id':'o7','option_name':'循环次数','option_type':'7','variable':'times'}]";

    /** A game's screenshot: a plain grey picture. */
    static final String SHOT = "iVBORw0KGgoAAAANSUhEUgAAACAAAAASCAIAAAC1qksFAAAAH0lEQVR42mPomLmKpohh1IJRC0YtGLVg1IJRC+hhAQBfcAj9wdP00wAAAABJRU5ErkJggg==";

    final BackendServer server;
    /** The catalog the service starts with. */
    public final List<Game> catalog = new CopyOnWriteArrayList<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Per device id: the added tasks and the option data submitted with each (task id → data). */
    public final Map<String, Map<String, String>> deviceTasks = new ConcurrentHashMap<>();
    private final AtomicInteger nextUpload = new AtomicInteger(700);

    Games(BackendServer server) {
        this.server = server;
        add("101", "梦幻西游", "com.netease.my");
        add("102", "阴阳师", "com.netease.onmyoji");
        add("103", "王者荣耀", "com.tencent.tmgp.sgame");

        server.route("Ypaih/Usergames/V2/GetMyInstallGames", r -> {
            server.accounts.current(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Game g : catalog) {
                list.add(map("game_id", g.game_id, "logo", g.logo, "game_name", g.game_name, "channel_id", g.channel_id,
                        "channel_name", g.channel_name, "is_svip", g.is_svip ? 1 : 0, "game_free", 0));
            }
            return Reply.ok(list);
        });
        server.route("Yunpai/V1/channelInfo/Index", r -> {
            Game g = game(r);
            return Reply.ok(map("list", List.of(map("channel_id", Integer.parseInt(g.channel_id), "channel_name", g.channel_name))));
        });
        server.route("Yunpai/V1/GameInfo/AddGame", r -> addTo(r, r.param("my_device_id")));

        // The package names of the catalog's games: the list's file name changes with its content.
        server.route("Ypaih/Usergames/GetPkg", r -> {
            StringBuilder text = new StringBuilder();
            for (Game g : catalog) text.append(g.pkgname).append('\n');
            String path = "Ypaih/Usergames/Pns/games" + Integer.toHexString(text.toString().hashCode());
            byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
            server.route(path, x -> Reply.raw(200, "text/plain; charset=utf-8", body));
            return Reply.ok(map("url", server.baseUrl() + path));
        });

        // Uploads of the user's own apps (the files go to the OSS stand-in).
        server.route("Ypaih/Usergames/V2/GetMyGames", r -> {
            String owner = server.accounts.current(r).user_id;
            List<Upload> list = new ArrayList<>();
            for (Upload u : uploads) if (u.owner.equals(owner)) list.add(u);
            return Reply.ok(list);
        });
        server.route("Ypaih/Usergames/V2/GetAliUpInfo", r -> {
            String owner = server.accounts.current(r).user_id;
            String pkg = r.require("packagename", "缺少包名");
            String hash = r.require("hash", "缺少文件校验值");
            Upload upload = null;
            for (Upload u : uploads) if (u.owner.equals(owner) && u.package_name.equals(pkg) && u.hash.equals(hash)) upload = u;
            if (upload == null) {
                upload = new Upload();
                upload.id = nextUpload.incrementAndGet();
                upload.owner = owner;
                upload.package_name = pkg;
                upload.hash = hash;
                uploads.add(upload);
            }
            Map<String, Object> sts = map("AccessKeyId", "standin", "AccessKeySecret", "standin",
                    "SecurityToken", "t" + upload.id, "Expiration", "2099-01-01T00:00:00Z");
            return Reply.ok(map("cid", upload.id, "isup", upload.apkDone ? 0 : 1, "img_isup", upload.logoDone ? 0 : 1,
                    "upinfo", map("filename", hash + ".apk", "packpath", "apps/" + pkg + "/", "stsinfo", sts)));
        });
        server.route("Ypaih/Usergames/V2/UpStatus", r -> {
            String owner = server.accounts.current(r).user_id;
            int cid = r.intParam("cid", -1);
            for (Upload u : uploads) {
                if (u.id != cid || !u.owner.equals(owner)) continue;
                if (r.intParam("status", 0) == 0) {
                    uploads.remove(u); // the user cancelled the upload
                } else if ("1".equals(r.param("type"))) {
                    u.logoDone = true;
                    u.status = -1;
                } else {
                    u.apkDone = true;
                }
                return Reply.ok(null);
            }
            return Reply.fail(1, "上传任务不存在");
        });

        // Game tasks of a device.
        server.route("Yunpai/V1/GameTask/Index", r -> {
            Devices.Device d = device(r, r.param("device_id"));
            Map<String, String> added = tasks(d);
            List<Task> list = new ArrayList<>();
            for (Task t : taskList(game(r))) {
                t.task_status = added.containsKey(t.task_id) ? 1 : 0;
                list.add(t);
            }
            return Reply.ok(list);
        });
        server.route("Yunpai/V1/GameTask/Option", r -> {
            Devices.Device d = device(r, r.param("device_id"));
            JsonArray options = new JsonParser().parse(OPTIONS).getAsJsonArray();
            return Reply.ok(options).tops(tasks(d).get(r.param("task_id")));
        });
        server.route("Yunpai/V1/GameTask/Submit", r -> {
            Devices.Device d = device(r, r.param("device_id"));
            Task task = task(game(r), r.param("task_id"));
            String data = "1".equals(task.has_option) ? r.require("option_data", "缺少任务选项") : "";
            if (tasks(d).put(task.task_id, data) == null) {
                Devices.Task entry = new Devices.Task();
                entry.task_name = task.task_name;
                entry.task_status = "1";
                d.task.add(entry);
            }
            return Reply.ok("");
        });
        server.route("Yunpai/V1/GameTask/Remove", r -> {
            Devices.Device d = device(r, r.param("device_id"));
            Task task = task(game(r), r.param("task_id"));
            if (tasks(d).remove(task.task_id) == null) return Reply.fail(1, "任务未添加");
            d.task.removeIf(t -> task.task_name.equals(t.task_name));
            return Reply.ok("");
        });

        // The game store: its games, one game's details with the others of its category, the APKs.
        byte[] shot = Base64.getDecoder().decode(SHOT);
        server.route("Yunpai/V1/GameApp/Shot.png", r -> Reply.raw(200, "image/png", shot));
        server.route("Yunpai/V1/GameApp/AllGameList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Game g : catalog) list.add(storeApp(g));
            return Reply.ok(list);
        });
        server.route("Yunpai/V1/GameApp/GameDetails", r -> {
            Game game = byId(r.param("app_id"));
            if (game == null) return Reply.fail(1, "游戏不存在");
            Map<String, Object> app = storeApp(game);
            app.put("game_seller", game.game_name + "工作室");
            app.put("game_desc", "<p>" + game.game_name + "，云手机上全天可玩。</p>");
            app.put("screen_type", "1");
            app.put("screens_url", List.of(server.baseUrl() + "Yunpai/V1/GameApp/Shot.png"));
            app.put("seller_time", 1700000000L);
            List<Map<String, Object>> related = new ArrayList<>();
            for (Game g : catalog) if (g != game) related.add(storeApp(g));
            return Reply.ok(map("app", app, "list", related));
        });

    }

    /** A game as the store lists it (BnV2GameAppBrief), its APK served by this stand-in. */
    public Map<String, Object> storeApp(Game g) {
        return map("id", g.game_id, "game_id", g.game_id, "game_name", g.game_name, "icon_url", "",
                "recommend", g.game_name + "官方正版", "size", "64K", "star", 4, "downloads", 1000,
                "pkgname", g.pkgname, "version_code", 1, "version_name", "1.0", "category_id", "1",
                "download_url", server.baseUrl() + "Yunpai/V1/GameApp/Apk/" + g.pkgname + ".apk");
    }

    /** Adds a game to the catalog, with one channel (official, id 1). */
    public Game add(String id, String name, String pkg) {
        Game game = new Game();
        game.game_id = id;
        game.game_name = name;
        game.pkgname = pkg;
        game.channel_id = "1";
        game.channel_name = "官方";
        catalog.add(game);
        byte[] apk = new byte[64 * 1024];
        server.route("Yunpai/V1/GameApp/Apk/" + pkg + ".apk", r -> Reply.raw(200, "application/vnd.android.package-archive", apk));
        return game;
    }

    public Game byId(String id) {
        for (Game g : catalog) if (g.game_id.equals(id)) return g;
        return null;
    }

    /** The tasks every game offers: one without options, one with the options form. */
    public List<Task> taskList(Game game) {
        List<Task> list = new ArrayList<>();
        String[][] rows = {{"1", "每日签到", "0"}, {"2", "自动挂机", "1"}};
        for (String[] row : rows) {
            Task t = new Task();
            t.task_id = game.game_id + "-" + row[0];
            t.task_name = game.game_name + row[1];
            t.has_option = row[2];
            list.add(t);
        }
        return list;
    }

    private Task task(Game game, String id) throws Reply.Failure {
        for (Task t : taskList(game)) if (t.task_id.equals(id)) return t;
        throw Reply.fail(1, "任务不存在").failure();
    }

    private Map<String, String> tasks(Devices.Device d) {
        return deviceTasks.computeIfAbsent(d.device.my_device_id, k -> new ConcurrentHashMap<>());
    }

    private Game game(Request r) throws Reply.Failure {
        Game g = byId(r.param("game_id"));
        if (g == null) throw Reply.fail(1, "游戏不存在").failure();
        return g;
    }

    private Devices.Device device(Request r, String id) throws Reply.Failure {
        return server.devices.byId(server.accounts.current(r), id);
    }

    /** Puts the game, with the chosen channel, on the device; a running device keeps running. */
    private Reply addTo(Request r, String deviceId) throws Reply.Failure {
        Devices.Device d = device(r, deviceId);
        Game g = game(r);
        Game copy = new Game();
        copy.game_id = g.game_id;
        copy.game_name = g.game_name;
        copy.pkgname = g.pkgname;
        copy.channel_id = r.param("channel_id").isEmpty() || r.param("channel_id").equals("0") ? g.channel_id : r.param("channel_id");
        copy.channel_name = g.channel_name;
        d.game = copy;
        return Reply.ok(null);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }
}
