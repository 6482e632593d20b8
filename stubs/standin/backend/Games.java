// Part of the backend stand-in (see BackendServer): games, channels and game tasks.
package standin.backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    final BackendServer server;
    /** The catalog the service starts with. */
    public final List<Game> catalog = new CopyOnWriteArrayList<>();

    Games(BackendServer server) {
        this.server = server;
        add("101", "梦幻西游", "com.netease.my");
        add("102", "阴阳师", "com.netease.onmyoji");
        add("103", "王者荣耀", "com.tencent.tmgp.sgame");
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
        return game;
    }

    public Game byId(String id) {
        for (Game g : catalog) if (g.game_id.equals(id)) return g;
        return null;
    }
}
