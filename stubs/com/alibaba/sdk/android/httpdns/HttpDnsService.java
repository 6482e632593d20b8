// Stand-in for the Aliyun HTTPDNS SDK (com.alibaba.sdk.android.httpdns), an outside name
// service. Keeps a cache of resolved addresses, filled in the background with this machine's
// resolver (no HTTPDNS server is asked).
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {

    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> resolving = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    HttpDnsService() {
    }

    /** Starts resolving these hosts so later lookups find them cached. */
    public void setPreResolveHosts(ArrayList<String> hosts) {
        for (String host : hosts) {
            resolveLater(host);
        }
    }

    /** The cached address of the host, or null (then it is resolved in the background). */
    public String getIpByHostAsync(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        String ip = cache.get(host);
        if (ip == null) {
            resolveLater(host);
        }
        return ip;
    }

    private void resolveLater(final String host) {
        if (host == null || host.isEmpty() || resolving.putIfAbsent(host, Boolean.TRUE) != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    cache.put(host, InetAddress.getByName(host).getHostAddress());
                } catch (Exception ignored) {
                    // Left uncached; a later lookup tries again.
                } finally {
                    resolving.remove(host);
                }
            }
        });
    }
}
