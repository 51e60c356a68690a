package com.ning.http.client;

import com.ning.http.client.uri.Uri;
import com.ning.http.util.AsyncHttpProviderUtils;

public interface ConnectionPoolPartitioning {

    /**
     * Returns the key under which connections to this uri are pooled; connections are grouped by
     * this key.
     */
    Object getPartitionKey(Uri uri, ProxyServer proxyServer);
    
    public enum PerHostConnectionPoolPartitioning implements ConnectionPoolPartitioning {
        INSTANCE;

        public Object getPartitionKey(Uri uri, ProxyServer proxyServer) {
            String baseUrl = AsyncHttpProviderUtils.getBaseUrl(uri);
            // Without a proxy the key is the plain base URL string; with one it pairs the proxy
            // URL with the target base URL.
            return proxyServer != null ? new ProxyPartitionKey(proxyServer.getUrl(), baseUrl) : baseUrl;
        }
    }

    class ProxyPartitionKey {
        private final String proxyUrl;
        private final String targetHostBaseUrl;

        public ProxyPartitionKey(String proxyUrl ,
                String targetHostBaseUrl) {
            super();
            this.proxyUrl = proxyUrl;
            this.targetHostBaseUrl = targetHostBaseUrl;
        }

        @Override
        public String toString() {
            return "ProxyPartitionKey(proxyUrl=" + proxyUrl + ", targetHostBaseUrl=" + targetHostBaseUrl;
        }
    }
}
