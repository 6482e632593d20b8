// Part of the backend stand-in (see BackendServer): the share-box event (ActivityNewActivityJv). An
// account holds boxes (given for sharing); opening one takes a box and draws a prize of time, kept as
// a bonus message (msgid, msgtype) that the account then receives on a device.
package standin.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Misc {

    /** What a box can hold, as the app names it; a prize in days is VIP time, one in hours free time. */
    static final String[] PRIZES = {"1小时", "2小时", "3小时", "5小时", "6小时", "8小时", "10小时", "12小时",
            "20小时", "1天", "2天", "3天", "7天"};
    /** The message type of a box prize. */
    public static final String BOX_MSG_TYPE = "1";

    /** One opened box: its bonus message and what it gives. */
    public static class Prize {
        public String msgid;
        public String msgtype = BOX_MSG_TYPE;
        public String info;
        public transient String userId;
    }

    final BackendServer server;
    private final Map<String, Integer> boxes = new ConcurrentHashMap<>();
    private final Map<String, Prize> prizes = new ConcurrentHashMap<>();
    private final AtomicInteger nextMsgId = new AtomicInteger(5000);
    private final Random random = new Random();

    Misc(BackendServer server) {
        this.server = server;
        server.route("Yunpai/V1/ActivityInfo/ShareBoxRules", request -> {
            Accounts.Account account = server.accounts.current(request);
            Map<String, Object> rules = new HashMap<>();
            rules.put("num", boxes(account));
            rules.put("info", "<p>每分享一次可获得宝箱，打开宝箱可随机获得免费时长或VIP时长。</p>");
            return Reply.ok(rules);
        });
        server.route("Yunpai/V1/ActivityInfo/OpenShareBox", request -> {
            Accounts.Account account = server.accounts.current(request);
            synchronized (boxes) {
                if (boxes(account) <= 0) return Reply.fail(1, "宝箱数量不足");
                boxes.put(account.user_id, boxes(account) - 1);
            }
            Prize prize = new Prize();
            prize.msgid = String.valueOf(nextMsgId.incrementAndGet());
            prize.info = PRIZES[random.nextInt(PRIZES.length)];
            prize.userId = account.user_id;
            prizes.put(prize.msgid, prize);
            return Reply.ok(prize);
        });
    }

    public int boxes(Accounts.Account account) {
        Integer n = boxes.get(account.user_id);
        return n == null ? 0 : n;
    }

    /** Gives an account boxes to open (sharing earns them). */
    public void giveBoxes(Accounts.Account account, int count) {
        boxes.merge(account.user_id, count, Integer::sum);
    }

    /** The prize behind a bonus message id, or null. */
    public Prize prize(String msgid) {
        return prizes.get(msgid);
    }
}
