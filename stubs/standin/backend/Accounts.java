// Part of the backend stand-in (see BackendServer): accounts, their sessions (tokens) and the
// codes it issues. There is no phone: an SMS code is printed and readable by lastCode().
package standin.backend;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Accounts {

    /** One account; the fields the app reads from account info (BnAccountInfo) carry its names. */
    public static class Account {
        public String user_id;
        public String token;
        public String nickname;
        public String mobile;
        public String number;
        public String headimgurl = "";
        public String flag = "0";
        public String rtime;
        public int script = 0;
        public String alipay_account = "";
        public int is_push = 1;
        public boolean is_white;
        public boolean new_user;
        public int wxisbind = 1;
        public int phoneisbind = 1;
        public int alipayisbind = 1;
        public int openbox;
        transient String password;
        transient String unionid;
    }

    /** Token-expired code the app logs out on. */
    public static final int TOKEN_EXPIRED = 2;

    final BackendServer server;
    private final AtomicInteger nextId = new AtomicInteger(1000);
    public final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    Accounts(BackendServer server) {
        this.server = server;
    }

    /** Creates an account with a mobile number and password, signed in with a fresh token. */
    public Account create(String mobile, String password) {
        Account account = new Account();
        account.user_id = String.valueOf(nextId.incrementAndGet());
        account.mobile = mobile;
        account.number = account.user_id;
        account.nickname = mobile == null ? "用户" + account.user_id : mobile;
        account.password = password;
        account.phoneisbind = mobile == null ? 1 : 0;
        account.rtime = String.valueOf(System.currentTimeMillis() / 1000);
        newToken(account);
        accounts.add(account);
        return account;
    }

    /** Gives the account a new session token (the old one stops working). */
    public String newToken(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account.token;
    }

    public Account byMobile(String mobile) {
        for (Account a : accounts) if (mobile != null && mobile.equals(a.mobile)) return a;
        return null;
    }

    public Account byToken(String token) {
        for (Account a : accounts) if (token != null && !token.isEmpty() && token.equals(a.token)) return a;
        return null;
    }

    /** The request's signed-in account; a missing or unknown token answers "token expired". */
    public Account current(Request request) throws Reply.Failure {
        Account account = byToken(request.token());
        if (account == null) throw Reply.fail(TOKEN_EXPIRED, "登录已过期，请重新登录").failure();
        return account;
    }

    /** Issues a new SMS code for a mobile number; it is printed, as there is no phone. */
    public String issueCode(String mobile) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** The last SMS code issued for a mobile number, or null. */
    public String lastCode(String mobile) {
        return smsCodes.get(mobile);
    }
}
