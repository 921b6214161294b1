/*
 * Runs each CameraX analysis frame through an ML Kit scanner restricted to QR and Aztec codes. It
 * hands the first code found, with the frame's width and height, to the listener given at
 * construction. Each frame is closed once detection completes, whether it succeeded or failed.
 */
package com.belnevia.dbutils.qrcode.mlkit

import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

class QRCodeAnalyser(private val listener: (Barcode, width: Int, height: Int) -> Unit) : ImageAnalysis.Analyzer {

    companion object {
        const val TAG = "BarcodeScanningActivity"
    }

    private val options = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(
            Barcode.FORMAT_QR_CODE,
            Barcode.FORMAT_AZTEC
        )
        .build()

    private val detector: BarcodeScanner = BarcodeScanning.getClient(options)

    override fun analyze(imageProxy: ImageProxy) {
        // A frame without a backing image is closed at once, because CameraX delivers no further
        // frames while one is still open.
        val mediaImage = imageProxy.image ?: return imageProxy.close()
        val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        detector.process(image)
            .addOnSuccessListener { barcodes ->
                if (barcodes.size > 0) {
                    // Only the first code found is reported; after a hit the scanner is closed,
                    // which ends detection for this analyser.
                    listener(barcodes[0], imageProxy.width, imageProxy.height)
                    detector.close()
                }
            }
            .addOnFailureListener { e ->
                Log.d(TAG, "Error: ${e.message}")
            }
            .addOnCompleteListener {
                imageProxy.close()
            }
    }
}
