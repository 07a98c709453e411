package com.seldezo.ui

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.seldezo.ui.camera.cropping.CameraCropActivity
import android.widget.TextView
import com.seldezo.contacts.Contact
import com.seldezo.contacts.Recent
import androidx.appcompat.app.AlertDialog
import com.seldezo.R
import com.seldezo.platform.Environment
import com.seldezo.plugins.EntryPoints
import com.seldezo.ui.camera.CameraPreviewActivity
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.function.Consumer

/** Images, files and locations: gallery pick, preview, crop, file pick, sending a location and showing it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaJobsTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()


    /** Opens the picker as a screen of the client does and answers its gallery request with a 40x30 image. */
    private fun pickFromGallery(onImage: (Bitmap?) -> Unit): Intent {
        AppStart.installProviders()
        val host = Robolectric.buildActivity(DialogActivity::class.java).create().get()
        host._uiManager.pickImage(host, Consumer { onImage(it?.bitmap) }, false)
        val pick = Robolectric.buildActivity(ImagePickActivity::class.java, shadowOf(host).nextStartedActivity).create().get()
        val png = File(context.cacheDir, "pick.png")
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick.onActivityResult(36, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        return await("the preview") { shadowOf(pick).nextStartedActivity }
    }

    @Test
    fun galleryPickOpensThePreview() {
        val preview = pickFromGallery {}
        assertEquals(CameraPreviewActivity::class.java.name, preview.component?.className)
        assertTrue(preview.getBooleanExtra("gallery", false))
    }

    @Test
    fun previewHandsOnThePickedImage() {
        var picked: Bitmap? = null
        val preview = Robolectric.buildActivity(CameraPreviewActivity::class.java, pickFromGallery { picked = it }).setup().get()
        preview.findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(40, await("the image") { picked }.width)
    }

    @Test
    fun cropRotatesThePickedImage() {
        var picked: Bitmap? = null
        val preview = Robolectric.buildActivity(CameraPreviewActivity::class.java, pickFromGallery { picked = it }).setup().get()
        preview.findViewById<View>(R.id.cropButton).performClick()
        val cropIntent = shadowOf(preview).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(CameraCropActivity::class.java, cropIntent).setup().get()
        val buttons = (crop.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup
        buttons.getChildAt(1).performClick()
        buttons.getChildAt(2).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        shadowOf(preview).receiveResult(cropIntent, Activity.RESULT_OK, null)
        preview.findViewById<View>(R.id.confirmButton).performClick()
        val image = await("the image") { picked }
        assertTrue("turned upright: ${image.width}x${image.height}", image.width < image.height)
    }

    /** Alice sends her location to bob through SendLocationActivity: confirm, then a GPS fix (after a rotation with [rotate]). */
    private fun sendLocation(rotate: Boolean = false): Pair<Contact, Recent> {
        val shown = ShadowDialog.getLatestDialog()
        val (bob, screen) = startSendLocation("alice", "bob")
        await("the confirmation") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== shown } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        if (rotate) {
            // The confirmation is taken in before the turn; the recreated screen then tracks the location anew.
            ShadowLooper.idleMainLooper()
            screen.recreate()
            ShadowLooper.idleMainLooper()
        }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.2; longitude = 16.3; accuracy = 5f; time = System.currentTimeMillis() })
        return bob to await("the location sent") { Environment.getClient()?.recents?.find(bob)?.takeIf { it.latitude == 48.2 } }
    }

    /** [from] signed in opens SendLocationActivity for [to], a peer that takes locations, as the contact's menu does. */
    private fun startSendLocation(from: String, to: String): Pair<Contact, ActivityController<SendLocationActivity>> {
        Peer(standIn.server.address, to, "$to-secret", features = 512 + 8)
        standIn.signIn(from, "$from-secret")
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val account = EntryPointAccessors.fromApplication(context, EntryPoints.GetActiveAccountEntryPoint::class.java).getActiveAccount().invoke()!!
        val contact = await("$to sharing locations") { account.contactList.findContact { it.name == to }?.takeIf { it.getSupportsSendLocation(false) } }
        val host = Robolectric.buildActivity(DialogActivity::class.java).create().get()
        UiHelper.sendLocation(host, contact) { }
        return contact to Robolectric.buildActivity(SendLocationActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    @Test
    fun sendLocationSendsTheFix() {
        val (_, recent) = sendLocation()
        assertEquals(16.3, recent.longitude, 0.0)
        assertFalse(recent.isIncoming)
    }

    @Test
    fun sendLocationSendsTheFixAfterARotation() {
        val (_, recent) = sendLocation(rotate = true)
        assertEquals(16.3, recent.longitude, 0.0)
    }

    /** Ravi is in no channel, so he may not send nora his location: the invisible screen closes. */
    @Test
    fun sendLocationToAContactNotAllowedClosesTheScreen() {
        val (_, screen) = startSendLocation("ravi", "nora")
        // It closes at once, instead of tracking the location until that fails.
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun pickMapWithoutMapAppsOpensTheLocationInApp() {
        val (bob, recent) = sendLocation()
        val host = Robolectric.buildActivity(DialogActivity::class.java).create().get()
        UiHelper.openPickMap(host, bob, null, recent, true)
        val pick = Robolectric.buildActivity(PickMapActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val shown = await("the location screen") { shadowOf(pick).nextStartedActivity }
        assertEquals(LocationActivity::class.java.name, shown.component?.className)
    }

    /** The location screen's "open in maps" hands the user's own sent fix to the map app pinned as "you". */
    @Test
    fun mapAppPinsTheUsersOwnSentLocationAsYou() {
        val (_, recent) = sendLocation()
        val maps = ComponentName("org.example.maps", "org.example.maps.View")
        shadowOf(context.packageManager).addActivityIfNotPresent(maps)
        shadowOf(context.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo") })
        val host = Robolectric.buildActivity(DialogActivity::class.java).create().get()
        host._uiManager.viewRecentLocation(host, recent)
        val screen = Robolectric.buildActivity(LocationActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        shadowOf(screen).clickMenuItem(R.id.menu_navigate_to_location)
        val pick = Robolectric.buildActivity(PickMapActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val chooser = await("the map apps") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.takeIf { it.adapter?.count == 1 } }
        chooser.performItemClick(chooser.adapter.getView(0, null, chooser), 0, chooser.adapter.getItemId(0))
        val opened = await("the map app") { shadowOf(pick).nextStartedActivity }
        assertEquals(maps, opened.component)
        assertTrue(opened.dataString, opened.dataString!!.contains("(" + Uri.encode(pick._locale.optString("contacts_you")) + ")"))
    }

    @Test
    fun locationScreenStopsAtTheMapsWall() {
        val (_, recent) = sendLocation()
        val host = Robolectric.buildActivity(DialogActivity::class.java).create().get()
        host._uiManager.viewRecentLocation(host, recent)
        val screen = Robolectric.buildActivity(LocationActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        // The wall: no Google Play services here, so the screen shows their status instead of the map.
        assertFalse(screen.isFinishing)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.composeTabView).visibility)
        assertTrue(screen.findViewById<TextView>(R.id.mapStatusTextView).text.isNotEmpty())
    }

    @Test
    fun filePickHandsOnTheChosenFile() {
        AppStart.installProviders()
        val browser = ComponentName("org.example.files", "org.example.files.Browse")
        shadowOf(context.packageManager).addActivityIfNotPresent(browser)
        shadowOf(context.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_GET_CONTENT).apply { addDataType("audio/*") })
        var picked: Uri? = null
        val host = Robolectric.buildActivity(DialogActivity::class.java).create().get()
        UiHelper.startFilePick(host, object : FilePickEvents {
            override val type = "audio/*"
            override val filePickEventsTitle = null
            override fun onFile(uri: Uri) { picked = uri }
            override fun onError() {}
        })
        val pick = Robolectric.buildActivity(FilePickActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val chooser = shadowOf(pick).nextStartedActivityForResult
        assertEquals(browser, chooser.intent.component)
        shadowOf(pick).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://org.example.files/siren.mp3")))
        assertEquals("content://org.example.files/siren.mp3", picked.toString())
    }
}
