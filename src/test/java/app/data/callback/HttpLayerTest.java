package app.data.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.network.http.HENoToken;
import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.AppContextTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.api.CommunityApi;
import app.common.AccountDelegate;
import app.common.AppConfig;
import app.common.RequestCallback;
import app.device.delegate.DeviceManager;

/**
 * The HTTP layer (app.data.callback over beta network.http) through the app's own API calls, against
 * a local server that answers each path with a given body.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String[]> requests = new CopyOnWriteArrayList<>(); // path, query, body, token, agent

    @Before
    public void setUp() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Wait for this start's background HttpSetup, which writes the base address, to be done.
        long end = System.currentTimeMillis() + 10_000;
        while (!AppContextTest.isSetUp(app) && System.currentTimeMillis() < end) Thread.sleep(20);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            requests.add(new String[]{path, exchange.getRequestURI().getRawQuery(), body.toString("UTF-8"),
                    exchange.getRequestHeaders().getFirst("token"), exchange.getRequestHeaders().getFirst("User-Agent")});
            byte[] answer = answers.getOrDefault(path, "{\"code\":404,\"msg\":\"no such path\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        AppConfig.ApiConfig.scheme = "http://";
        AppConfig.ApiConfig.host = "127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper, where the layer delivers its results, until done() holds. */
    private static void await(Result<?> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer within 10 s", result.done);
    }

    static class Result<T> {
        volatile boolean done;
        T value;
        int code;
        String msg;
        Exception error;
    }

    private static <T> ErrorCallback<T> callback(Class<T> cls, Result<T> r) {
        return new ErrorCallback<T>(cls) {
            @Override
            public void onResponse(T data) {
                r.value = data;
                r.done = true;
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                r.error = e;
                r.code = code;
                r.msg = msg;
                r.done = true;
            }
        };
    }

    private static void saveToken(String token) {
        BnAccountInfo info = new BnAccountInfo();
        info.setToken(token);
        info.setUser_id("7");
        AccountDelegate.saveAccountInfo(info, false);
    }

    @Test
    public void loginParsesTheAccountAndSendsDefaults() throws Exception {
        answers.put("Ypaih/Free/MobileLogin", "{\"code\":0,\"msg\":\"\",\"data\":{\"token\":\"tk1\",\"user_id\":\"7\",\"mobile\":\"13800000000\"}}");
        answers.put("Yunpai/V1/UserInfo/GetAccountInfo", "{\"code\":0,\"msg\":\"\",\"data\":{\"nickname\":\"Ann\"}}");
        Result<BnAccountInfo> r = new Result<>();
        AccountDelegate.loginWithPassword("13800000000", "pw", "dev", callback(BnAccountInfo.class, r));
        await(r);

        assertNull(r.error);
        assertEquals("Ann", r.value.getName());
        assertEquals("tk1", AccountDelegate.getToken2());
        assertEquals("7", AccountDelegate.getAccountInfo().getUser_id());
        String[] login = requests.get(0);
        assertEquals("Ypaih/Free/MobileLogin", login[0]);
        assertTrue(login[2], login[2].contains("mobile=13800000000") && login[2].contains("plat=1"));
        assertTrue(login[4], login[4].startsWith("YPGame.NET/"));
        String[] info = requests.get(1);
        assertEquals("tk1", info[3]);
        assertTrue(info[1], info[1].contains("plat=1"));
    }

    @Test
    public void failureCodeReachesTheCallerAndKeepsTheAccount() throws Exception {
        saveToken("tk2");
        answers.put("Yunpai/V1/UserInfo/GetAccountInfo", "{\"code\":11006,\"msg\":\"busy\"}");
        Result<BnAccountInfo> r = new Result<>();
        AccountDelegate.fetchAccountInfo(callback(BnAccountInfo.class, r));
        await(r);

        assertEquals(11006, r.code);
        assertEquals("busy", r.msg);
        assertEquals("tk2", AccountDelegate.getToken2());
    }

    @Test
    public void expiredTokenCodesLogOutAndOpenLogin() throws Exception {
        for (int code : new int[]{2, 30002}) {
            saveToken("tk3");
            answers.put("Yunpai/V1/UserInfo/GetAccountInfo", "{\"code\":" + code + ",\"msg\":\"expired\"}");
            Result<BnAccountInfo> r = new Result<>();
            AccountDelegate.fetchAccountInfo(callback(BnAccountInfo.class, r));
            await(r);

            assertEquals(code, r.code);
            assertFalse(AccountDelegate.hasToken());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AcV2Login.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void signedRequestWithoutTokenFailsWithoutSending() throws Exception {
        Result<BnAccountInfo> r = new Result<>();
        AccountDelegate.fetchAccountInfo(callback(BnAccountInfo.class, r));
        await(r);

        assertTrue(r.error instanceof HENoToken);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void malformedBodyIsAFailure() throws Exception {
        saveToken("tk4");
        answers.put("Yunpai/V1/UserInfo/GetAccountInfo", "<html>gateway error</html>");
        Result<BnAccountInfo> r = new Result<>();
        AccountDelegate.fetchAccountInfo(callback(BnAccountInfo.class, r));
        await(r);

        assertEquals(-1, r.code);
        assertNull(r.value);
    }

    @Test
    public void deviceListIsParsedAndAnEmptyListFails() throws Exception {
        answers.put("Ypaih/Free/UserDevice/Index", "{\"code\":0,\"msg\":\"\",\"data\":[{\"device\":{\"my_device_id\":\"d1\",\"device_name\":\"Phone 1\"}}]}");
        Result<List<BnV2Device>> r = new Result<>();
        RequestCallback<List<BnV2Device>> cb = new RequestCallback<List<BnV2Device>>() {
            @Override
            public void onSuccess(List<BnV2Device> devices) {
                r.value = devices;
                r.done = true;
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                r.error = e;
                r.code = code;
                r.done = true;
            }
        };
        DeviceManager.fetchDevices(cb, "d1");
        await(r);
        assertEquals(1, r.value.size());
        assertEquals("d1", r.value.get(0).getDeviceId());
        assertEquals("Phone 1", r.value.get(0).getDeviceInfo().device_name);
        assertTrue(requests.get(0)[1], requests.get(0)[1].contains("page=1") && requests.get(0)[1].contains("limit=1"));

        answers.put("Ypaih/Free/UserDevice/Index", "{\"code\":0,\"msg\":\"\",\"data\":[]}");
        r.done = false;
        r.value = null;
        DeviceManager.fetchDevices(cb, "d1");
        await(r);
        assertNull(r.value);
        assertEquals(-1, r.code);
    }

    @Test
    public void queryValuesReachTheServerWhole() throws Exception {
        answers.put("Yunpai/V1/Order/Agreement", "{\"code\":0,\"msg\":\"\",\"data\":\"ok\"}");
        Result<String> r = new Result<>();
        CommunityApi.getAgreement("充值 A&B=1", callback(String.class, r));
        await(r);
        Map<String, String> query = new HashMap<>();
        for (String pair : requests.get(0)[1].split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("充值 A&B=1", query.get("name"));
    }
}
