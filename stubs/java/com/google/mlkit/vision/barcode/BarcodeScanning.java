package com.google.mlkit.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.FinderPattern;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for ML Kit's BarcodeScanning (com.google.mlkit:barcode-scanning 17.3.0). The real detector
 * is Android-native code (libbarhopper_v3.so, loaded through ML Kit's app-start provider) that
 * cannot load here; this one decodes with ZXing (com.google.zxing:core) in plain Java. It takes the
 * real ML Kit InputImage of a camera YUV frame, finds QR and Aztec codes (the formats the app asks
 * for) and answers real ML Kit Barcode objects (barcode-scanning-common) through a play-services
 * Task, as ML Kit does: decoding runs on a worker thread, listeners on the main thread, boxes are
 * in upright image coordinates.
 */
public class BarcodeScanning {

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingScanner(options.getBarcodeFormats());
    }

    private static final int[][] FORMATS = {
            {Barcode.FORMAT_QR_CODE, BarcodeFormat.QR_CODE.ordinal()},
            {Barcode.FORMAT_AZTEC, BarcodeFormat.AZTEC.ordinal()},
    };

    private static class ZxingScanner implements BarcodeScanner {
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        private volatile boolean closed;

        ZxingScanner(int formats) {
            List<BarcodeFormat> list = new ArrayList<>();
            for (int[] f : FORMATS) {
                if (formats == Barcode.FORMAT_ALL_FORMATS || (formats & f[0]) != 0) {
                    list.add(BarcodeFormat.values()[f[1]]);
                }
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, list);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            if (closed) {
                return Tasks.forException(new IllegalStateException("This detector is already closed!"));
            }
            // The frame is read now, as ML Kit does, so the caller may close it once the task ends.
            TaskCompletionSource<List<Barcode>> result = new TaskCompletionSource<>();
            LuminanceSource source = luminance(image);
            worker.execute(() -> {
                try {
                    result.setResult(decode(source, image));
                } catch (RuntimeException e) {
                    result.setException(e);
                }
            });
            return result.getTask();
        }

        private List<Barcode> decode(LuminanceSource source, InputImage image) {
            Result r;
            try {
                r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            } catch (NotFoundException e) {
                return Collections.emptyList();
            }
            // Box of the points ZXing found; QR points are finder-pattern centres, 3.5 modules in.
            float l = Float.MAX_VALUE, t = Float.MAX_VALUE, rt = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
            for (ResultPoint p : r.getResultPoints()) {
                float m = p instanceof FinderPattern ? 3.5f * ((FinderPattern) p).getEstimatedModuleSize() : 0;
                l = Math.min(l, p.getX() - m);
                t = Math.min(t, p.getY() - m);
                rt = Math.max(rt, p.getX() + m);
                b = Math.max(b, p.getY() + m);
            }
            Rect box = upright(new Rect(Math.round(l), Math.round(t), Math.round(rt), Math.round(b)),
                    source.getWidth(), source.getHeight(), image.getRotationDegrees());
            return Collections.singletonList(new Barcode(new Found(r, box)));
        }

        @Override
        public void close() {
            closed = true;
            worker.shutdown();
        }
    }

    /** The camera frame's grey values (its Y plane); the app hands in only InputImage.fromMediaImage. */
    private static LuminanceSource luminance(InputImage image) {
        int w = image.getWidth(), h = image.getHeight();
        Image.Plane y = image.getMediaImage().getPlanes()[0];
        ByteBuffer buf = y.getBuffer().duplicate();
        byte[] data = new byte[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                data[row * w + col] = buf.get(row * y.getRowStride() + col * y.getPixelStride());
            }
        }
        return new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
    }

    /** Turns a box in frame coordinates (w x h) into the image as shown upright after rotation. */
    private static Rect upright(Rect r, int w, int h, int rotation) {
        switch (rotation) {
            case 90:
                return new Rect(h - r.bottom, r.left, h - r.top, r.right);
            case 180:
                return new Rect(w - r.right, h - r.bottom, w - r.left, h - r.top);
            case 270:
                return new Rect(r.top, w - r.right, r.bottom, w - r.left);
            default:
                return r;
        }
    }

    /** What ZXing found, as ML Kit's Barcode reads it; the structured values are not parsed. */
    private static class Found implements BarcodeSource {
        private final Result result;
        private final Rect box;

        Found(Result result, Rect box) {
            this.result = result;
            this.box = box;
        }

        @Override
        public int getFormat() {
            for (int[] f : FORMATS) {
                if (f[1] == result.getBarcodeFormat().ordinal()) {
                    return f[0];
                }
            }
            return Barcode.FORMAT_UNKNOWN;
        }

        @Override
        public int getValueType() {
            String s = result.getText();
            return s.startsWith("http://") || s.startsWith("https://") ? Barcode.TYPE_URL : Barcode.TYPE_TEXT;
        }

        @Override
        public Rect getBoundingBox() {
            return box;
        }

        @Override
        public Point[] getCornerPoints() {
            return new Point[]{new Point(box.left, box.top), new Point(box.right, box.top),
                    new Point(box.right, box.bottom), new Point(box.left, box.bottom)};
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public String getDisplayValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }

        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            return null;
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            return null;
        }

        @Override
        public Barcode.Phone getPhone() {
            return null;
        }

        @Override
        public Barcode.Sms getSms() {
            return null;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return null;
        }

        @Override
        public Barcode.WiFi getWifi() {
            return null;
        }
    }
}
