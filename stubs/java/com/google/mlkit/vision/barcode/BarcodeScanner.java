package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.List;

/**
 * Stand-in for ML Kit's BarcodeScanner (com.google.mlkit:barcode-scanning 17.3.0, whose detector is
 * Android-native code that cannot load here): the members the app calls. See BarcodeScanning.
 */
public interface BarcodeScanner extends Closeable {
    /** Finds the codes in the image; the task's listeners run on the main thread. */
    Task<List<Barcode>> process(InputImage image);

    @Override
    void close();
}
