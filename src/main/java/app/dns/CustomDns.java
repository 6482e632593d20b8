/*
 * Resolves host names for OkHttp through an HTTPDNS service client, and falls back to the system
 * resolver. One lazily created instance holds the service client. The constructor gives that
 * client a list of hosts to resolve ahead of time. lookup asks the client for an address and hands
 * the host to Dns.SYSTEM when none comes back.
 */
package app.dns;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * 自定义Dns解析器
 */
public class CustomDns implements Dns {

    public HttpDnsService client;
    public static CustomDns instance;

    public static CustomDns getInstance(Context context) {
        if (instance == null) {
            instance = new CustomDns(context);
        }
        return instance;
    }

    public CustomDns(Context context) {
        client = HttpDns.getService(context, "");
        // 传入域名列表
        client.setPreResolveHosts(new ArrayList<>(Arrays.asList("", "api.service.example", "apitest.service.example")));
    }


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // 解析hostname，获取IP字符串
        String ip = client.getIpByHostAsync(hostname);
        // A null result means the service has no address ready for this host, so the system
        // resolver takes over.
        if (ip != null) {
                // getAllByName parses an IP literal without a network query, so this is a
                // one-element list holding that address.
                List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
                Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
                return inetAddresses;

        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
