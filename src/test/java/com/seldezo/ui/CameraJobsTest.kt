package com.seldezo.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import com.seldezo.R
import com.seldezo.ui.camera.CameraCaptureActivity
import com.seldezo.ui.camera.CameraPreviewActivity
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

/** The image picker's camera item: the in-app camera (job M1, M2) on a device with a back camera. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraJobsTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun cameraItemTakesAPictureThatThePreviewHandsOn() {
        SettingsScreens.startClient()
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        var picked: Bitmap? = null
        val host = Robolectric.buildActivity(DialogActivity::class.java).create().get()
        host._uiManager.pickImage(host, Consumer { picked = it?.bitmap }, false)
        val pick = Robolectric.buildActivity(ImagePickActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        SettingsScreens.views(sheet).first { it.tag == ImagePickMenuItem.Camera }.performClick()
        ShadowLooper.idleMainLooper()
        val capture = Robolectric.buildActivity(CameraCaptureActivity::class.java, shadowOf(pick).nextStartedActivity).setup().get()
        // The preview view comes 75 ms after the first resume; the system then tells it its surface.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val surface = SettingsScreens.views(capture.window.decorView).filterIsInstance<SurfaceView>().first()
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder); it.surfaceChanged(surface.holder, 0, 1080, 1920) }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        capture.findViewById<View>(R.id.cameraButton).performClick()
        val shown = await("the preview") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); shadowOf(capture).nextStartedActivity }
        assertEquals(CameraPreviewActivity::class.java.name, shown.component?.className)
        val preview = Robolectric.buildActivity(CameraPreviewActivity::class.java, shown).setup().get()
        preview.findViewById<View>(R.id.confirmButton).performClick()
        val picture = await("the picture") { picked }
        // The shot is decoded at the screen's size, not the camera's.
        val screen = context.resources.displayMetrics
        assertTrue("${picture.width}x${picture.height} on ${screen.widthPixels}x${screen.heightPixels}",
            picture.width in 1..screen.widthPixels && picture.height <= screen.heightPixels)
    }
}
