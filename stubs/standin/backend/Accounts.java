// Part of the backend stand-in (see BackendServer): accounts, their sessions (tokens), the codes it
// issues, settings and the update check. There is no phone: an SMS code is printed and readable by
// lastCode(); a picture code is served as a PNG and readable by captcha().
// The update check offers a newer version once offerUpdate() is called or the system property
// backend.update gives one ("<version code>" or "<version code>,forced"); the APK is served too.
package standin.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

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
        public transient String password;
        transient String unionid;
        /** The devices (the app's "equipment" id) this account has signed in on; others must verify. */
        public final transient Set<String> devices = ConcurrentHashMap.newKeySet();
    }

    /** Token-expired code the app logs out on. */
    public static final int TOKEN_EXPIRED = 2;

    final BackendServer server;
    private final AtomicInteger nextId = new AtomicInteger(1000);
    public final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private volatile int updateCode;
    private volatile boolean updateForced;

    Accounts(BackendServer server) {
        this.server = server;
        String update = System.getProperty("backend.update", "");
        if (!update.isEmpty()) offerUpdate(Integer.parseInt(update.split(",")[0].trim()), update.endsWith("forced"));
        server.route("Portal/V1/SmsCode/Vcode", this::captchaImage);
        server.route("Yunpai/V1/SmsCode/VVcode", this::sendCode);
        server.route("Ypaih/Free/MobileLogin", this::passwordLogin);
        server.route("Ypaih/Free/QuickLogin", r -> signIn(r, checkCode(r, "vcode")));
        server.route("Yunpai/V1/Login/DeviceVCode", r -> {
            checkCode(r, "vcode");
            return signIn(r, withPassword(r));
        });
        server.route("Ypaih/Free/AppWechat", this::wechatLogin);
        server.route("Ypaih/Free/AutoLogin", r -> Reply.ok(current(r)));
        server.route("Yunpai/V1/UserInfo/GetAccountInfo", r -> Reply.ok(current(r)));
        server.route("Yunpai/V1/Login/Register", this::register);
        server.route("Yunpai/V1/Login/EditPassword", this::editPassword);
        server.route("Yunpai/V1/ThirdBind/Phone_free", this::bindPhone);
        server.route("Yunpai/V1/ThirdBind/Wechat_free", this::bindWechat);
        server.route("Yunpai/V1/UserInfo/ChangeScript", r -> {
            current(r).script = "open".equals(r.require("tag", "缺少参数")) ? 0 : 1;
            return Reply.ok(null).msg("设置成功");
        });
        server.route("Yunpai/V1/UserInfo/ChangePush", r -> {
            current(r).is_push = "1".equals(r.require("status", "缺少参数")) ? 1 : 0;
            return Reply.ok(null).msg("设置成功");
        });
        server.route("Ypaih/Free/CheckUpgrade", this::checkUpgrade);
        server.route("Ypaih/Free/Apk", this::apk);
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

    /** The picture code last shown for a mobile number, or null. */
    public String captcha(String mobile) {
        return captchas.get(mobile);
    }

    /** From now on the update check offers this version (to apps below it), forced or not. */
    public void offerUpdate(int versionCode, boolean forced) {
        updateCode = versionCode;
        updateForced = forced;
    }

    private Reply captchaImage(Request r) throws IOException {
        String code = String.valueOf(1000 + (int) (Math.random() * 9000));
        captchas.put(r.param("mobile"), code);
        System.out.println("[backend] picture code for " + r.param("mobile") + ": " + code);
        // Digits drawn as seven segments, so that no font is needed.
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 44);
        g.setColor(new Color(0x136FBF));
        String[] segments = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
        for (int i = 0; i < 4; i++) {
            String s = segments[code.charAt(i) - '0'];
            int x = 10 + i * 27, y = 6;
            if (s.indexOf('a') >= 0) g.fillRect(x, y, 16, 3);
            if (s.indexOf('b') >= 0) g.fillRect(x + 14, y, 3, 16);
            if (s.indexOf('c') >= 0) g.fillRect(x + 14, y + 16, 3, 16);
            if (s.indexOf('d') >= 0) g.fillRect(x, y + 29, 16, 3);
            if (s.indexOf('e') >= 0) g.fillRect(x, y + 16, 3, 16);
            if (s.indexOf('f') >= 0) g.fillRect(x, y, 3, 16);
            if (s.indexOf('g') >= 0) g.fillRect(x, y + 15, 16, 3);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.raw(200, "image/png", png.toByteArray());
    }

    /** VVcode: sends an SMS code. The register code (type 2) asks for no picture code, the others do. */
    private Reply sendCode(Request r) throws Reply.Failure {
        String mobile = r.require("mobile", "请输入手机号");
        String type = r.param("code_type");
        if ("2".equals(type) && byMobile(mobile) != null) throw Reply.fail(1, "该手机号已注册").failure();
        if (!"2".equals(type)) {
            String captcha = captchas.remove(mobile);
            if (captcha == null || !captcha.equalsIgnoreCase(r.param("vcode").trim())) {
                throw Reply.fail(1, "图形验证码错误").failure();
            }
        }
        issueCode(mobile);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("mobile", mobile);
        return Reply.ok(data).msg("验证码已发送");
    }

    /** Checks the SMS code sent under that name for the request's mobile, and uses it up; answers the mobile. */
    private String checkCode(Request r, String name) throws Reply.Failure {
        String mobile = r.require("mobile", "请输入手机号");
        String code = r.require(name, "请输入验证码");
        if (!code.trim().equals(smsCodes.get(mobile))) throw Reply.fail(1, "验证码错误").failure();
        smsCodes.remove(mobile);
        return mobile;
    }

    private Account withPassword(Request r) throws Reply.Failure {
        Account account = byMobile(r.require("mobile", "请输入手机号"));
        if (account == null) throw Reply.fail(1, "该手机号未注册").failure();
        if (!r.param("password").equals(account.password)) throw Reply.fail(1, "密码错误").failure();
        return account;
    }

    private Reply passwordLogin(Request r) throws Reply.Failure {
        Account account = withPassword(r);
        String device = r.param("equipment");
        if (!account.devices.isEmpty() && !account.devices.contains(device)) {
            // A device the account has not used: the app verifies it with an SMS code (DeviceVCode).
            Map<String, String> data = new LinkedHashMap<>();
            data.put("mobile", account.mobile);
            data.put("flag", "1");
            return Reply.ok(data).msg("新设备登录，请验证手机号");
        }
        return signIn(r, account);
    }

    /** Code login: a number without an account gets a new one. */
    private Reply signIn(Request r, String mobile) {
        Account account = byMobile(mobile);
        if (account == null) {
            account = create(mobile, null);
            account.new_user = true;
        }
        return signIn(r, account);
    }

    /** A login: the device becomes known, and the account gets a new session. */
    private Reply signIn(Request r, Account account) {
        account.devices.add(r.param("equipment"));
        newToken(account);
        return Reply.ok(account).msg("登录成功");
    }

    private Reply wechatLogin(Request r) throws Reply.Failure {
        String unionid = r.require("unionid", "微信授权失败");
        Account account = null;
        for (Account a : accounts) if (unionid.equals(a.unionid)) account = a;
        if (account == null) {
            account = create(null, null);
            account.unionid = unionid;
            account.wxisbind = 0;
            account.nickname = r.param("nickname");
            account.headimgurl = r.param("headimgurl");
            account.new_user = true;
        }
        account.devices.add(r.param("equipment"));
        Map<String, String> data = new LinkedHashMap<>();
        data.put("uid", account.user_id);
        data.put("token", newToken(account));
        data.put("rtime", account.rtime);
        data.put("flag", account.flag);
        data.put("name", account.nickname);
        data.put("headimageurl", account.headimgurl);
        return Reply.ok(data).msg("登录成功");
    }

    private Reply register(Request r) throws Reply.Failure {
        String password = r.require("password", "请输入密码");
        if (byMobile(r.param("mobile")) != null) throw Reply.fail(1, "该手机号已注册").failure();
        Account account = create(checkCode(r, "vcode"), password);
        account.new_user = true;
        account.devices.add(r.param("device_info"));
        return Reply.ok(account).msg("注册成功");
    }

    private Reply editPassword(Request r) throws Reply.Failure {
        String password = r.require("password", "请输入新密码");
        Account account = byMobile(r.param("mobile"));
        if (account == null) throw Reply.fail(1, "该手机号未注册").failure();
        checkCode(r, "vcode");
        account.password = password;
        newToken(account);
        return Reply.ok(account).msg("密码修改成功");
    }

    private Reply bindPhone(Request r) throws Reply.Failure {
        Account account = current(r);
        String password = r.require("password", "请输入密码");
        Account other = byMobile(r.param("mobile"));
        if (other != null && other != account) throw Reply.fail(1, "该手机号已绑定其他账号").failure();
        account.mobile = checkCode(r, "vcode");
        account.password = password;
        account.phoneisbind = 0;
        return Reply.ok(account).msg("绑定成功");
    }

    private Reply bindWechat(Request r) throws Reply.Failure {
        Account account = current(r);
        String unionid = r.require("unionid", "微信授权失败");
        for (Account a : accounts) {
            if (a != account && unionid.equals(a.unionid)) throw Reply.fail(1, "该微信已绑定其他账号").failure();
        }
        account.unionid = unionid;
        account.wxisbind = 0;
        return Reply.ok(null).msg("绑定成功");
    }

    private Reply checkUpgrade(Request r) {
        int code = updateCode;
        Map<String, Object> data = new LinkedHashMap<>();
        boolean newer = code > r.intParam("version_code", Integer.MAX_VALUE);
        data.put("is_upgrade", newer ? 1 : 0);
        if (newer) {
            data.put("id", String.valueOf(code));
            data.put("version_code", code);
            data.put("version_name", versionName(code));
            data.put("update_log", "新版本 " + versionName(code) + "<br>修复了一些问题");
            data.put("download_url", server.baseUrl() + "Ypaih/Free/Apk?version_code=" + code);
            data.put("html_url", "");
            data.put("is_forced", updateForced ? 1 : 0);
        }
        return Reply.ok(data);
    }

    /** 330 -> "3.3.0". */
    private static String versionName(int code) {
        return String.join(".", String.valueOf(code).split(""));
    }

    /** The offered version's APK: a zip archive naming its version, large enough to show progress. */
    private Reply apk(Request r) throws IOException {
        int code = r.intParam("version_code", 0);
        if (code != updateCode || code == 0) return Reply.raw(404, "text/plain", "no such version".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            String line = "version " + versionName(code) + " (" + code + ")\n";
            for (int i = 0; i < 4096; i++) zip.write(line.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.raw(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }
}
