// Stand-in for the Aliyun HTTPDNS SDK (com.alibaba.sdk.android.httpdns), an outside name
// service. No HTTPDNS server is asked: names are resolved with this machine's resolver.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    private static volatile HttpDnsService service;

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (service == null) {
            service = new HttpDnsService();
        }
        return service;
    }
}
