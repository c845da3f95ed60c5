package com.fenvinex.ezhan.resident.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkUtilsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void downloadKeepsAnExistingFileUnlessForced() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wave", exchange -> {
            byte[] body = "new".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/wave";
            String folder = dir.getRoot().getPath();
            File file = new File(folder, "a.wav");

            assertEquals(1, NetworkUtils.download(url, folder, "a.wav", false));
            Files.write(file.toPath(), "old".getBytes("UTF-8"));
            assertEquals(0, NetworkUtils.download(url, folder, "a.wav", false));
            assertEquals("old", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            assertEquals(1, NetworkUtils.download(url, folder, "a.wav", true));
            assertEquals("new", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            assertEquals(-1, NetworkUtils.download(url.replace("/wave", "/none"), folder, "b.wav", false));
        } finally {
            server.stop(0);
        }
    }
}
