package eu.norronex.ghostlab

import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app the way Android would, under Robolectric: the Application that the manifest names,
 * then the launcher activity through its launcher intent, or the component given by -Dstart.component
 * (an activity, service or receiver of the manifest), with -Dstart.action and -Dstart.extras=k=v,k=v.
 * Prints the texts on the screen and writes a PNG screenshot. Run through the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        installProviders()
        println("application: ${context.javaClass.name}")
        val component = System.getProperty("start.component").orEmpty()
        val intent = if (component.isEmpty()) {
            context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: error("the manifest names no launcher activity")
        } else {
            Intent().setComponent(ComponentName(context.packageName,
                if (component.startsWith(".")) context.packageName + component else component))
        }
        System.getProperty("start.action")?.takeIf { it.isNotEmpty() }?.let { intent.action = it }
        System.getProperty("start.extras").orEmpty().split(",").filter { "=" in it }.forEach {
            intent.putExtra(it.substringBefore("="), it.substringAfter("="))
        }
        val cls = Class.forName(intent.component!!.className)
        println("starting ${cls.name} with $intent")
        when {
            Activity::class.java.isAssignableFrom(cls) -> {
                @Suppress("UNCHECKED_CAST")
                val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
                ShadowLooper.idleMainLooper()
                show(activity.window.decorView)
            }
            Service::class.java.isAssignableFrom(cls) -> {
                @Suppress("UNCHECKED_CAST")
                val service = Robolectric.buildService(cls as Class<Service>, intent).create().startCommand(0, 1).get()
                ShadowLooper.idleMainLooper()
                println("service started: $service")
                shadowOf(context.getSystemService(android.app.NotificationManager::class.java))
                    .allNotifications.forEach { println("notification: ${it.extras}") }
            }
            BroadcastReceiver::class.java.isAssignableFrom(cls) -> {
                (cls.getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(context, intent)
                ShadowLooper.idleMainLooper()
                println("receiver ran: ${cls.name}")
            }
            else -> error("${cls.name} is not an activity, service or receiver")
        }
    }

    private fun show(root: View) {
        val texts = mutableListOf<String>()
        collect(root, texts)
        println("texts on the screen:")
        texts.forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.screenshot", "target/start/screen.png")).absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    companion object {
        /** Creates the manifest's content providers, as Android does at process start. */
        fun installProviders() {
            val context = RuntimeEnvironment.getApplication()
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
                .providers.orEmpty().sortedByDescending { it.initOrder }.forEach {
                    try {
                        @Suppress("UNCHECKED_CAST")
                        Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
                    } catch (e: IllegalStateException) {
                        // A library provider that keeps process-wide state (ML Kit's) refuses a second
                        // start in the same test JVM; the state from its first start stands.
                        if (!started.add(it.name)) return@forEach else throw e
                    }
                    started += it.name
                }
        }

        private val started = mutableSetOf<String>()

        /** The texts of a view tree: TextViews, and Compose's semantics for composed content. */
        fun collect(view: View, out: MutableList<String>) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && !view.text.isNullOrEmpty()) out += view.text.toString()
            if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
        }

        private fun collect(node: SemanticsNode, out: MutableList<String>) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            node.children.forEach { collect(it, out) }
        }
    }
}
