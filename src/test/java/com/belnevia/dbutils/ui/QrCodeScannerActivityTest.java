package com.belnevia.dbutils.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.os.Looper;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.time.Duration;

/** Real CameraX on a back camera that Robolectric reports (sensor at 90 degrees); ZXing stands in for ML Kit's decoder. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScannerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private QrCodeScannerActivity start(boolean granted) throws Exception {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics c = Shadow.extract(back);
        c.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        c.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        c.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (int format : new int[]{ImageFormat.YUV_420_888, ImageFormat.PRIVATE}) {
            for (int w : new int[]{640, 320}) {
                sizes.addOutputSize(format, new Size(w, w * 3 / 4));
            }
        }
        c.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        QrCodeScannerActivity a = Robolectric.buildActivity(QrCodeScannerActivity.class).setup().get();
        for (int i = 0; i < 200 && camera(a) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static LifecycleCamera camera(QrCodeScannerActivity a) throws Exception {
        Field f = QrCodeScannerActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (LifecycleCamera) f.get(a);
    }

    private static void assertBox(RectF want, RectF got, float delta) {
        assertArrayEquals(new float[]{want.left, want.top, want.right, want.bottom},
                new float[]{got.left, got.top, got.right, got.bottom}, delta);
    }

    @After
    public void stopCameraX() throws Exception {
        ProcessCameraProvider.getInstance(app).get().shutdownAsync().get();
    }

    @Test
    public void startsAsksForCameraBindsAndScalesFrameBoxesOntoTheOverlay() throws Exception {
        QrCodeScannerActivity a = start(true);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, camera(a).getUseCases().size());
        assertBox(new RectF(), a.translateRect$markdownq(new Rect(48, 64, 240, 320)), 0);
        // Portrait: a 640x480 frame's width runs along the overlay's height.
        a.initScale$markdownq(640, 480);
        float w = a.getOverlay$markdownq().getWidth(), h = a.getOverlay$markdownq().getHeight();
        assertBox(new RectF(w / 10, h / 10, w / 2, h / 2), a.translateRect$markdownq(new Rect(48, 64, 240, 320)), 0.01f);
    }

    @Test
    public void deniedCameraShowsItsMessageAndCloses() throws Exception {
        QrCodeScannerActivity a = start(false);
        String[] camera = {Manifest.permission.CAMERA};
        a.onRequestPermissionsResult(QrCodeScannerActivity.REQUEST_PERMISSION, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(a.isFinishing());
        a.onRequestPermissionsResult(QrCodeScannerActivity.REQUEST_PERMISSION, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("启动失败,未授予相机权限!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFoundCodeIsBoxedAndReturnedAsQrContent() throws Exception {
        QrCodeScannerActivity a = start(true);
        ImageAnalysis analysis = null;
        for (UseCase u : camera(a).getUseCases()) {
            if (u instanceof ImageAnalysis) {
                analysis = (ImageAnalysis) u;
            }
        }
        // A 640x480 camera frame (grey plane), QR code at 100..300 x 80..280 (6 px modules, 4 quiet).
        BitMatrix qr = new QRCodeWriter().encode("https://example.com/qr", BarcodeFormat.QR_CODE, 200, 200);
        ByteBuffer grey = ByteBuffer.allocate(640 * 480);
        for (int i = 0; i < 640 * 480; i++) {
            int x = i % 640 - 100, y = i / 640 - 80;
            grey.put(i, (byte) (x >= 0 && y >= 0 && x < 200 && y < 200 && qr.get(x, y) ? 0 : 255));
        }
        Image frame = new Image() {
            public int getFormat() { return ImageFormat.YUV_420_888; }
            public int getWidth() { return 640; }
            public int getHeight() { return 480; }
            public long getTimestamp() { return 1; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() {
                return new Plane[]{new Plane() {
                    public int getRowStride() { return 640; }
                    public int getPixelStride() { return 1; }
                    public ByteBuffer getBuffer() { return grey; }
                }};
            }
            public void close() { }
        };
        // Handed to the analysis as its camera image reader does.
        Field f = ImageAnalysis.class.getDeclaredField("mImageAnalysisAbstractAnalyzer");
        Method analyze = Class.forName("androidx.camera.core.ImageAnalysisAbstractAnalyzer").getDeclaredMethod("analyzeImage", ImageProxy.class);
        Constructor<?> proxy = Class.forName("androidx.camera.core.AndroidImageProxy").getDeclaredConstructor(Image.class);
        f.setAccessible(true);
        analyze.setAccessible(true);
        proxy.setAccessible(true);
        analyze.invoke(f.get(analysis), proxy.newInstance(frame));
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("https://example.com/qr", shadowOf(a).getResultIntent().getStringExtra("qrContent"));
        assertFalse(ProcessCameraProvider.getInstance(app).get().isBound(analysis));
        // The code (frame 125..275 x 105..255) turned upright, then scaled.
        assertBox(a.translateRect$markdownq(new Rect(225, 125, 375, 275)), a.getOverlay$markdownq().getRects().get(0), 4);
    }
}
