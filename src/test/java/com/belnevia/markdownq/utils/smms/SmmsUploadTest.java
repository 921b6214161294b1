/*
 * Runs SmmsUpload.upload under Robolectric against a local SmmsStubServer. Before each test the
 * server is started and its address written into SmmsUrl.posturl; after each test it is stopped.
 * The upload helper records whichever callback fires into a three-slot array and idles the main
 * looper until one has. Tests then assert on the success model or on the error flag and message.
 */
package com.belnevia.markdownq.utils.smms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stub.smms.SmmsStubServer;

@RunWith(RobolectricTestRunner.class)
public class SmmsUploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SmmsStubServer host;

    @Before
    public void startHost() throws IOException {
        host = new SmmsStubServer(tmp.newFolder("host"));
        SmmsUrl.posturl = host.start(0);
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** Returns {model or exception, flag, msg}. */
    private Object[] upload(File file) throws InterruptedException {
        // On success only got[0] is set. On error all three slots are set, and msg is also checked
        // because the exception could be null.
        Object[] got = new Object[3];
        SmmsUpload.upload(RuntimeEnvironment.getApplication(), Uri.fromFile(file), new OnsmmsUpload() {
            @Override
            public void onerror(Exception e, int flag, String msg) {
                got[0] = e;
                got[1] = flag;
                got[2] = msg;
            }

            @Override
            public void onsuccess(SmmsRequestModel model) {
                got[0] = model;
            }
        });
        // Up to 400 rounds of 25 ms, about 10 s. If no callback arrives, got stays all null and
        // the tests' casts or asserts fail.
        for (int i = 0; i < 400 && got[0] == null && got[2] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    private File png() throws IOException {
        File png = new File(tmp.getRoot(), "photo.png");
        // An 8x8 all-black PNG, a real image the host accepts.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        return png;
    }

    @Test
    public void pickedImageUploadsAndTheModelCarriesItsUrl() throws Exception {
        File png = png();
        SmmsRequestModel model = (SmmsRequestModel) upload(png)[0];
        assertTrue(model.isSuccess());
        assertEquals("photo.png", model.getData().getFilename());
        // The returned URL must serve back exactly the uploaded bytes.
        try (InputStream in = new URL(model.getData().getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void failedUploadsReportTheirMessage() throws Exception {
        File text = tmp.newFile("notes.txt");
        Files.write(text.toPath(), "# not a picture".getBytes());
        Object[] got = upload(text);
        assertEquals(SmmsUpload.FLAG_REJECTED, got[1]);
        assertEquals("上传失败: File is not an image.", got[2]);

        // This file was never created, so reading fails before any request is sent.
        got = upload(new File(tmp.getRoot(), "gone.png"));
        assertEquals(SmmsUpload.FLAG_READ, got[1]);
        assertTrue((String) got[2], ((String) got[2]).startsWith("读取图片失败"));

        int closed;
        // Binding port 0 and then closing it yields a port nothing listens on, so the connection
        // is refused and upload must report FLAG_NETWORK with an IOException.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        SmmsUrl.posturl = "http://127.0.0.1:" + closed + "/api/upload";
        got = upload(png());
        assertEquals(SmmsUpload.FLAG_NETWORK, got[1]);
        assertTrue(got[0] instanceof IOException);
        assertTrue((String) got[2], ((String) got[2]).startsWith("上传失败, 网络错误"));
    }
}
