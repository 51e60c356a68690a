/*
 * Checks two developer tools: the AutoGenerateApiConstant program, run as a separate JVM in a
 * temporary folder, and the connection-pool partition keys of the async HTTP client's per-host
 * partitioning. The generator test copies the project's customer-api.xml with the mode switched to
 * out. It then derives the expected constants from the same XML with regular expressions, so the
 * test follows the file's content instead of a fixed list.
 */
package com.dorsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ning.http.client.ConnectionPoolPartitioning.PerHostConnectionPoolPartitioning;
import com.ning.http.client.ProxyServer;
import com.ning.http.client.uri.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The developer tools: AutoGenerateApiConstant and the partition key of ConnectionPoolPartitioning. */
public class ToolsTest {

    @Test
    public void generatorWritesApiUrlConfigFromTheXmlOfItsWorkingFolder() throws Exception {
        Path work = Files.createTempDirectory("api-gen");
        Files.createDirectories(work.resolve("resources"));
        Files.createDirectories(work.resolve("src/main/java/com/dorsadex/network"));
        // The replace makes the generator use the out_mode base URL, which the expected lines
        // below are built from.
        String xml = new String(Files.readAllBytes(new File("resources/customer-api.xml").toPath()), StandardCharsets.UTF_8)
                .replace("<current_dev_mode>local</current_dev_mode>", "<current_dev_mode>out</current_dev_mode>");
        Files.write(work.resolve("resources/customer-api.xml"), xml.getBytes(StandardCharsets.UTF_8));

        // A child JVM on this test's classpath, started in the temporary folder so that the
        // generator's relative paths resolve there and not in the project.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), AutoGenerateApiConstant.class.getName())
                .directory(work.toFile()).redirectErrorStream(true).redirectOutput(work.resolve("log.txt").toFile()).start();
        // waitFor gives false if the process is still running after 60 seconds; the exit code is
        // not checked, only the file it writes, and its output goes to log.txt for inspection.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));

        String java = new String(Files.readAllBytes(work.resolve("src/main/java/com/dorsadex/network/ApiUrlConfig.java")), StandardCharsets.UTF_8);
        assertTrue(java.startsWith("package com.dorsadex.network;"));
        Matcher outUrl = Pattern.compile("<out_mode>\\s*<url>([^<]+)</url>").matcher(xml);
        assertTrue(outUrl.find());
        Matcher api = Pattern.compile("<name>(\\w+)</name>\\s*<url>([^<]+)</url>").matcher(xml);
        int apis = 0;
        while (api.find()) {
            // Each API becomes a constant named by its upper-cased name, with the out base URL
            // joined directly to its path.
            assertTrue(java.contains("public static final String " + api.group(1).toUpperCase() + " = \"" + outUrl.group(1) + api.group(2) + "\";"));
            apis++;
        }
        // The count is pinned as well, so adding or removing an API in the XML means changing 38.
        assertEquals(38, apis);
    }

    @Test
    public void partitionKeyIsTheBaseUrlOrTheProxyPair() {
        Uri uri = Uri.create("http://food.example/index.php?p=1");
        // Without a proxy the key is the target's scheme, host and port, with default port 80
        // filled in and the path and query dropped.
        assertEquals("http://food.example:80", PerHostConnectionPoolPartitioning.INSTANCE.getPartitionKey(uri, null));
        Object key = PerHostConnectionPoolPartitioning.INSTANCE.getPartitionKey(uri, new ProxyServer("proxy.example", 3128));
        assertEquals("ProxyPartitionKey(proxyUrl=http://proxy.example:3128, targetHostBaseUrl=http://food.example:80", key.toString());
        // connections through the same proxy to the same target share a pool; another target doesn't
        ProxyServer proxy = new ProxyServer("proxy.example", 3128);
        Object same = PerHostConnectionPoolPartitioning.INSTANCE.getPartitionKey(Uri.create("http://food.example/other"), proxy);
        // Equal keys with equal hash codes are what let two requests share one pool; a different
        // target host gives a different key.
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        assertNotEquals(key, PerHostConnectionPoolPartitioning.INSTANCE.getPartitionKey(Uri.create("http://app.example/"), proxy));
    }
}
