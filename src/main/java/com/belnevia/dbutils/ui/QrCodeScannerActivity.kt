/*
 * A full-screen activity that scans a code with the back camera and returns its raw text. Camera
 * binding waits until the overlay has been laid out, because the overlay's size sets the analysis
 * resolution. The first detection unbinds the camera, scales the bounding box into overlay
 * coordinates, draws it and vibrates. After 700 ms the activity finishes with RESULT_OK and the
 * text under "qrContent". If camera permission is denied, the activity closes instead.
 */
package com.belnevia.dbutils.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.belnevia.dbutils.R
import com.belnevia.dbutils.qrcode.mlkit.QRCodeAnalyser
import com.belnevia.dbutils.qrcode.mlkit.ScanOverlay
import com.belnevia.dbutils.qrcode.mlkit.isPortraitMode
import com.belnevia.dbutils.utils.BelneviaUtils
import com.belnevia.dbutils.utils.NotificationUtils
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executors

class QrCodeScannerActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_PERMISSION = 12345
    }

    internal val TAG = "DBTAG"
    private lateinit var previewView: PreviewView
    internal lateinit var overlay: ScanOverlay
    private lateinit var exitButton: ImageView
    private var camera: Camera? = null
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Overlay pixels per image pixel; these stay zero until initScale runs on the first detection,
     * and translateRect depends on them.
     */
    private var scaleX: Float = 0f
    private var scaleY: Float = 0f
    /**
     * Held in a field so that onGlobalLayout can remove this exact listener after its first call.
     */
    private lateinit var listener: OverlayListener
    // Runs the analyser; shut down when the activity is destroyed.
    private val analysisExecutor = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scanning)

        //全屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        //动态授予相机权限
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_PERMISSION
        )

        // Requested early; OverlayListener attaches its completion callback once layout has given
        // the overlay a size.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        listener = OverlayListener()

        overlay = findViewById(R.id.overlay)
        previewView = findViewById(R.id.previewView)
        exitButton = findViewById(R.id.iv_exit)

        exitButton.setOnClickListener {
            finish()
        }

         //1.通过监听器在获取画面大小后再进行扫描绑定
        overlay.viewTreeObserver.addOnGlobalLayoutListener(listener)

        //屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        analysisExecutor.shutdown()
    }

    //相机权限未获 -> 退出
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a denial ends the activity; a grant needs nothing here, because binding is driven
        // by the layout listener.
        if (REQUEST_PERMISSION == requestCode && grantResults.asList().contains(PackageManager.PERMISSION_DENIED)) {
            BelneviaUtils.showToast(this,"启动失败,未授予相机权限!")
            finish()
        }
    }

    //2.绑定扫描业务
    private fun bindScan(cameraProvider: ProcessCameraProvider, width: Int, height: Int) {
        Log.i(TAG, "屏幕尺寸: width:$width height:$height")
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        val cameraSelector =
            CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
        // The analysis resolution follows the overlay size; with KEEP_ONLY_LATEST, frames that
        // arrive while the analyser is busy are dropped in favour of the newest.
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(width, height))    //设置分辨率
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        imageAnalysis.setAnalyzer(
            analysisExecutor,
            QRCodeAnalyser { barcode, width, height ->
                cameraProvider.unbindAll()
                // The scale factors can only be computed here, because the analysed frame's size
                // arrives with the detection.
                initScale(width, height)
                // boundingBox may be null; in that case nothing is drawn, but the result is still
                // returned.
                val rect = barcode.boundingBox
                rect?.let {
                    overlay.addRect(translateRect(rect))
                    Log.i(TAG, "二维码坐标: left:${it.left} right:${it.right} top:${it.top} bottom:${it.bottom}")
                    NotificationUtils.performHapticFeedback(window.decorView)
                }
                // The success callback runs on the main thread, so this Handler posts to the main
                // looper, and the 700 ms delay lets the drawn box and the haptic feedback show.
                Handler().postDelayed({
                    val intent = Intent()
                    intent.putExtra("qrContent", barcode.rawValue)
                    setResult(RESULT_OK, intent)
                    finish()
                }, 700)

            })
        // Tying the camera to this activity's lifecycle lets CameraX stop it when the activity
        // stops or is destroyed.
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview)
    }

    //x坐标按屏幕比例缩放
    private fun translateX(x: Float) = x * scaleX

    //y坐标按屏幕比例缩放
    private fun translateY(y: Float) = y * scaleY

    //根据屏幕转化算法进行缩放
    internal fun translateRect(rect: Rect) = RectF(
            translateX(rect.left.toFloat()),
            translateY(rect.top.toFloat()),
            translateX(rect.right.toFloat()),
            translateY(rect.bottom.toFloat())
        )

    //初始化屏幕缩放比例
    internal fun initScale(width: Int, height: Int) {
        // ImageProxy reports the frame unrotated, so in portrait the frame's width runs along the
        // overlay's height and the axes are swapped. For example, a 640x480 frame on a 1080x2340
        // overlay gives scaleY 2340/640 ≈ 3.66 and scaleX 1080/480 = 2.25, so an edge at x=100 is
        // drawn at 225.
        if (isPortraitMode(this)) {
            scaleY = (overlay.height.toFloat()) / (width.toFloat())
            scaleX = (overlay.width.toFloat()) / (height.toFloat())
        } else {
            scaleY = (overlay.height.toFloat()) / (height.toFloat())
            scaleX = (overlay.width.toFloat()) / (width.toFloat())
        }
    }

    inner class OverlayListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // get() returns without waiting, because this callback runs only after the future has
            // completed, on the main executor.
            cameraProviderFuture.addListener({
                val cameraProvider = cameraProviderFuture.get()
                bindScan(cameraProvider, overlay.width, overlay.height)
            }, ContextCompat.getMainExecutor(this@QrCodeScannerActivity))
            // The listener is removed after the first layout pass, so the camera is bound once
            // rather than on every relayout.
            overlay.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }
}
