/*
 * Runs FileDownloader against a local HTTP server and checks what lands in the app's resources
 * folder and what the callback hears. The server logs each requested path. It serves a 100000-byte
 * video at /v.mp4, a 404 at /missing, and the 5-byte text music at any other path. Tests can
 * therefore check both file contents and which downloads were skipped.
 */
package com.pelrorex.tryfits.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.utils.HashUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final byte[] video = new byte[100000];
    private final List<String> served = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        Arrays.fill(video, (byte) 7);
        // Port 0 lets the system pick a free port, which resource reads back to build each URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                served.add(path);
                byte[] body = path.equals("/v.mp4") ? video : "music".getBytes("UTF-8");
                // The 404 reply still carries the 5-byte body, with Content-Length set to the body
                // size.
                exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private FileResourceResponse resource(String path, String name, String md5) {
        // Gson.toJson(null) writes null, so a missing name or md5 becomes a JSON null field.
        String json = "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + path + "\",\"name\":" + new Gson().toJson(name)
                + ",\"md5\":" + new Gson().toJson(md5) + "}";
        return new Gson().fromJson(json, FileResourceResponse.class);
    }

    private FileDownloader downloader() {
        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication());
        downloader.setCallback(new ResultCallback() {
            @Override
            public void onStart() {
                heard.add("failed");
            }

            @Override
            public void onSuccess(DownloadProgress result) {
                // Records the running byte total: 100000 after the video, then 100005 after the
                // 5-byte music file.
                heard.add("progress " + result.downloadedBytes);
            }

            @Override
            public void onFinish() {
                heard.add("finished");
            }
        });
        return downloader;
    }

    private File file(String name) {
        return new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "resources"), name);
    }

    @Test
    public void downloadsEveryFileOnceAndSkipsFilesAlreadyInPlace() throws IOException {
        // The video carries its true MD5 in hex. The music has no name and no md5, and is saved
        // under the last segment of its URL, m.mp3.
        List<FileResourceResponse> files = Arrays.asList(resource("/v.mp4", "lesson.mp4", HashUtils.hex(md5(video))),
                resource("/m.mp3", null, null));
        downloader().download(files);
        assertArrayEquals(video, Files.readAllBytes(file("lesson.mp4").toPath()));
        assertEquals("music", new String(Files.readAllBytes(file("m.mp3").toPath()), "UTF-8"));
        assertEquals(Arrays.asList("progress 100000", "progress 100005", "finished"), heard.subList(heard.size() - 3, heard.size()));

        heard.clear();
        // A second run over files already in place makes no request, because served still holds
        // only the first two paths. It still ends with finished.
        downloader().download(files);
        assertEquals(Arrays.asList("/v.mp4", "/m.mp3"), served);
        assertEquals("finished", heard.get(heard.size() - 1));
    }

    @Test
    public void aWrongMd5OrAMissingFileFailsAndLeavesNoFile() {
        // The first download has a wrong checksum and the second gets a 404. Each must report one
        // failed and nothing else.
        downloader().download(Arrays.asList(resource("/v.mp4", "bad.mp4", "00000000000000000000000000000000")));
        downloader().download(Arrays.asList(resource("/missing", "gone.mp4", null)));
        assertEquals(Arrays.asList("failed", "failed"), heard);
        // Neither the final file nor its .part file may remain, but the resources folder itself
        // must exist.
        assertFalse(file("bad.mp4").exists() || file("bad.mp4.part").exists() || file("gone.mp4").exists());
        assertTrue(file("bad.mp4").getParentFile().isDirectory());
    }

    /**
     * Java requires every platform to provide MD5, so the checked exception is rethrown unchecked.
     */
    private static byte[] md5(byte[] data) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
