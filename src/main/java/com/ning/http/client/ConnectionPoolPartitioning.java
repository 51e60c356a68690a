/*
 * Picks the key under which a pooled connection is filed, so connections are shared only between
 * requests with equal keys. The per-host strategy keys direct requests by the target's base URL
 * string. It keys proxied requests by a ProxyPartitionKey that pairs the proxy URL with that base
 * URL, so a host reached directly and the same host reached through a proxy never share a
 * partition.
 */
package com.ning.http.client;

import com.ning.http.client.uri.Uri;
import com.ning.http.util.AsyncHttpProviderUtils;

public interface ConnectionPoolPartitioning {

    Object getPartitionKey(Uri uri, ProxyServer proxyServer);
    
    public enum PerHostConnectionPoolPartitioning implements ConnectionPoolPartitioning {
        INSTANCE;

        public Object getPartitionKey(Uri uri, ProxyServer proxyServer) {
            String baseUrl = AsyncHttpProviderUtils.getBaseUrl(uri);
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
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ProxyPartitionKey)) {
                return false;
            }
            ProxyPartitionKey other = (ProxyPartitionKey) o;
            return (proxyUrl == null ? other.proxyUrl == null : proxyUrl.equals(other.proxyUrl))
                    && (targetHostBaseUrl == null ? other.targetHostBaseUrl == null : targetHostBaseUrl.equals(other.targetHostBaseUrl));
        }

        @Override
        public int hashCode() {
            // The hash is 31 times the proxy URL hash plus the target hash, with null counting as
            // 0, so keys that are equal under equals always hash alike.
            return 31 * (proxyUrl == null ? 0 : proxyUrl.hashCode()) + (targetHostBaseUrl == null ? 0 : targetHostBaseUrl.hashCode());
        }

        @Override
        public String toString() {
            return "ProxyPartitionKey(proxyUrl=" + proxyUrl + ", targetHostBaseUrl=" + targetHostBaseUrl;
        }
    }
}
