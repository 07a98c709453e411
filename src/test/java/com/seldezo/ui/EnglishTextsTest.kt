package com.seldezo.ui

import com.seldezo.events.ToastType
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.mainmenu.MainMenuActivity
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.objectweb.asm.ClassReader
import org.objectweb.asm.Opcodes
import org.objectweb.asm.Type
import org.objectweb.asm.tree.AbstractInsnNode
import org.objectweb.asm.tree.ClassNode
import org.objectweb.asm.tree.FieldInsnNode
import org.objectweb.asm.tree.FrameNode
import org.objectweb.asm.tree.IincInsnNode
import org.objectweb.asm.tree.InvokeDynamicInsnNode
import org.objectweb.asm.tree.JumpInsnNode
import org.objectweb.asm.tree.LabelNode
import org.objectweb.asm.tree.LdcInsnNode
import org.objectweb.asm.tree.LineNumberNode
import org.objectweb.asm.tree.MethodInsnNode
import org.objectweb.asm.tree.MethodNode
import org.objectweb.asm.tree.VarInsnNode
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The English texts (lng/en.json) as the client's screens read them through the language manager. */
@RunWith(RobolectricTestRunner::class)
class EnglishTextsTest {
    @get:Rule
    val standIn = StandIn()

    @After
    fun close() = Talk.close()

    private fun texts(): JSONObject = JSONObject(File("src/main/assets/lng/en.json").readText())

    /** The language manager of a signed-in screen, once the English file is loaded. */
    private fun locale(activity: SeldezoActivity): LanguageManager {
        val lm = activity._locale
        await("the English texts loaded") { lm.optString("status_available") != "status_available" }
        return lm
    }

    @Test
    fun everyKeyTheCodeReadsHasAText() {
        val en = texts()
        val header = File("src/main/assets/lng/en.json").readText().take(200)
        assertTrue("the header comes first", header.startsWith("{\"language\":\"English\",\"language_id\":[\"en\"]"))
        val keys = KeyScan(File("target/classes")).keys()
        assertTrue("the scan found the keys (${keys.size})", keys.size > 1500)
        val missing = keys.filter { it.isNotBlank() && en.optString(it).isBlank() }.sorted()
        assertEquals("keys read with no English text", emptyList<String>(), missing)
    }

    @Test
    fun builtKeysReadAsWordsWithTheirValuesInPlace() {
        standIn.signIn("alice", "alice-secret")
        val lm = locale(Talk.home())
        val key = Regex("\\b[a-z0-9]+(_[a-z0-9]+)+\\b|%[a-zA-Z_]+%")
        val built = ToastType.values().map { lm.getToastString(it, "Ops", "bob", "carol", 90_000L) } +
            (0..60).mapNotNull { lm.getErrorString(it, null)?.toString() } +
            (-1..5).flatMap { listOf(lm.getContactStatusString(0, it), lm.getContactStatusString(1, it), lm.getAccountStatusString(it)) }.filterNotNull() +
            listOf(1, 2, 4, 8, 16).map { lm.getPasswordErrorString(it, null) } +
            listOf(lm.getDurationString(90_061_000L, 4, true, false, false), lm.getDataSizeString(1536L, 2), lm.getShortTimeLeftString(60_000L))
        assertEquals(emptyList<String>(), built.filter { key.containsMatchIn(it) })
    }

    @Test
    fun fullChannelToastNamesTheChannel() {
        standIn.signIn("alice", "alice-secret")
        val lm = locale(Talk.home())
        // As the service shows a TT_CHANNEL_FULL event: the channel's display name, no title or body.
        val toast = lm.getToastString(ToastType.TT_CHANNEL_FULL, "Dispatch", null, null, 0L)
        assertTrue(toast, toast.contains("Dispatch") && !toast.contains("toast_channel_full") && !toast.contains("%"))
    }

    @Test
    fun contactListShowsBobsStatusInWords() {
        Peer(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val home = Talk.home()
        val available = locale(home).getContactStatusString(0, 2)
        assertFalse(available.contains("status_"))
        await("bob shown as $available") { Talk.texts(home).contains(available) }
    }

    @Test
    fun mainMenuRowsCarryText() {
        standIn.signIn("alice", "alice-secret")
        val menu = Talk.start(MainMenuActivity::class.java)
        val lm = locale(menu)
        val shown = Talk.texts(menu).map { it.lowercase() }
        for (row in listOf("accounts", "options_settings", "menu_sign_out", "main_menu_change_status")) {
            assertTrue("$row in $shown", lm.optString(row).lowercase() in shown)
        }
        assertTrue(shown.toString(), shown.none { it.matches(Regex("[a-z0-9]+(_[a-z0-9]+)+")) })
    }
}

/**
 * The keys the compiled client hands to LanguageManager.optString: string constants that reach the
 * call straight, through a branch, a local, a parameter of the calling method (followed to its
 * callers) or a field (followed to its stores). Keys built at run time are left to the tests above.
 */
private class KeyScan(root: File) {
    private val classes = root.walk().filter { it.name.endsWith(".class") && (it.path.contains("com/seldezo") || it.path.contains("eu/norronex")) }
        .map { f -> ClassNode().also { ClassReader(f.readBytes()).accept(it, ClassReader.SKIP_FRAMES) } }.toList()
    private val methods = classes.flatMap { c -> c.methods.map { c to it } }
    private val owner = methods.associate { (c, m) -> m to c }
    private val byName = classes.associateBy { it.name }
    private val seen = HashSet<Pair<MethodNode, Int>>()
    private val found = HashSet<String>()

    fun keys(): Set<String> {
        for ((_, m) in methods) for (i in m.instructions) {
            if (i is MethodInsnNode && i.name == "optString" && i.desc == "(Ljava/lang/String;)Ljava/lang/String;" &&
                (i.owner == "com/seldezo/localization/LanguageManager" || i.owner == "com/seldezo/ui/LanguageManagerImpl")) {
                producers(m, m.instructions.indexOf(i), 0).forEach { resolve(m, it) }
            }
        }
        return found
    }

    private fun resolve(m: MethodNode, index: Int) {
        if (!seen.add(m to index)) return
        when (val i = m.instructions[index]) {
            is LdcInsnNode -> (i.cst as? String)?.let { found.add(it) }
            is VarInsnNode -> if (i.opcode == Opcodes.ALOAD) {
                parameter(m, i.`var`)?.let { callers(m, it) }
                m.instructions.filter { it is VarInsnNode && it.opcode == Opcodes.ASTORE && it.`var` == i.`var` }
                    .forEach { s -> producers(m, m.instructions.indexOf(s), 0).forEach { resolve(m, it) } }
            }
            is FieldInsnNode -> if (i.opcode == Opcodes.GETFIELD || i.opcode == Opcodes.GETSTATIC) stores(i.owner, i.name)
            is MethodInsnNode -> methods.filter { (c, g) -> c.name == i.owner && g.name == i.name && g.desc == i.desc }.forEach { (_, g) ->
                val body = g.instructions.filter { it.opcode >= 0 }
                (body.getOrNull(1) as? FieldInsnNode)?.takeIf { body.size == 3 && body[2].opcode == Opcodes.ARETURN }?.let { stores(it.owner, it.name) }
            }
            else -> if (i.opcode == Opcodes.CHECKCAST) producers(m, index, 0).forEach { resolve(m, it) }
        }
    }

    private fun stores(owner: String, name: String) {
        for ((_, m) in methods) for (s in m.instructions) {
            if (s is FieldInsnNode && (s.opcode == Opcodes.PUTFIELD || s.opcode == Opcodes.PUTSTATIC) && s.owner == owner && s.name == name) {
                producers(m, m.instructions.indexOf(s), 0).forEach { resolve(m, it) }
            }
        }
    }

    /** The argument index of a local slot that holds a parameter, or null. */
    private fun parameter(m: MethodNode, slot: Int): Int? {
        var s = if (m.access and Opcodes.ACC_STATIC != 0) 0 else 1
        Type.getArgumentTypes(m.desc).forEachIndexed { k, t -> if (s == slot) return k; s += t.size }
        return null
    }

    /** The classes a call may name to reach a method of [name]: its supertypes and subtypes. */
    private fun family(name: String): Set<String> {
        val up = generateSequence(name) { byName[it]?.superName } + (byName[name]?.interfaces ?: emptyList())
        val down = classes.filter { c -> generateSequence(c.name) { byName[it]?.superName }.any { it == name } || name in c.interfaces }
        return up.toSet() + down.map { it.name }
    }

    private fun callers(m: MethodNode, arg: Int) {
        val count = Type.getArgumentTypes(m.desc).size
        val names = family(owner.getValue(m).name)
        for ((_, c) in methods) for (call in c.instructions) {
            if (call is MethodInsnNode && call.name == m.name && call.desc == m.desc && call.owner in names) {
                producers(c, c.instructions.indexOf(call), count - 1 - arg).forEach { resolve(c, it) }
            }
        }
    }

    /** The instructions that may leave the value [depth] deep on the stack just before [index]. */
    private fun producers(m: MethodNode, index: Int, depth: Int, out: MutableSet<Int> = HashSet(), guard: MutableSet<Pair<Int, Int>> = HashSet()): Set<Int> {
        if (!guard.add(index to depth)) return out
        var d = depth
        var k = index - 1
        while (k >= 0) {
            val i = m.instructions[k]
            if (i is LineNumberNode || i is FrameNode) { k--; continue }
            if (i is LabelNode) {
                for (j in m.instructions) if (j is JumpInsnNode && j.label == i) {
                    producers(m, m.instructions.indexOf(j), d + effect(j)!!.first, out, guard)
                }
                val before = generateSequence(k - 1) { it - 1 }.takeWhile { it >= 0 }.map { m.instructions[it] }.firstOrNull { it.opcode >= 0 }
                if (before != null && before.opcode in listOf(Opcodes.GOTO, Opcodes.ATHROW) + (Opcodes.IRETURN..Opcodes.RETURN)) return out
                k--; continue
            }
            if (i.opcode == Opcodes.DUP) { if (d <= 1) d = 0 else d -= 1; k--; continue }
            val (pops, pushes) = effect(i) ?: return out
            if (d < pushes) { out.add(k); return out }
            d = d - pushes + pops
            k--
        }
        return out
    }

    /** Values popped and pushed by an instruction (longs and doubles count as one), null if not followed. */
    private fun effect(i: AbstractInsnNode): Pair<Int, Int>? = when (i.opcode) {
        in Opcodes.ACONST_NULL..Opcodes.ALOAD, Opcodes.NEW, Opcodes.GETSTATIC -> 0 to 1
        in Opcodes.ISTORE..Opcodes.ASTORE, Opcodes.POP, Opcodes.PUTSTATIC, Opcodes.IFNULL, Opcodes.IFNONNULL,
        in Opcodes.IFEQ..Opcodes.IFLE, Opcodes.MONITORENTER, Opcodes.MONITOREXIT -> 1 to 0
        in Opcodes.IF_ICMPEQ..Opcodes.IF_ACMPNE, Opcodes.PUTFIELD -> 2 to 0
        in Opcodes.IALOAD..Opcodes.SALOAD, in Opcodes.IADD..Opcodes.DREM, in Opcodes.ISHL..Opcodes.LXOR, in Opcodes.LCMP..Opcodes.DCMPG -> 2 to 1
        in Opcodes.IASTORE..Opcodes.SASTORE -> 3 to 0
        in Opcodes.INEG..Opcodes.DNEG, in Opcodes.I2L..Opcodes.I2S, Opcodes.GETFIELD, Opcodes.CHECKCAST, Opcodes.INSTANCEOF,
        Opcodes.ARRAYLENGTH, Opcodes.NEWARRAY, Opcodes.ANEWARRAY -> 1 to 1
        Opcodes.GOTO, Opcodes.NOP -> 0 to 0
        Opcodes.IINC -> if (i is IincInsnNode) 0 to 0 else null
        Opcodes.INVOKEVIRTUAL, Opcodes.INVOKESPECIAL, Opcodes.INVOKESTATIC, Opcodes.INVOKEINTERFACE, Opcodes.INVOKEDYNAMIC -> {
            val desc = (i as? MethodInsnNode)?.desc ?: (i as InvokeDynamicInsnNode).desc
            val self = if (i.opcode == Opcodes.INVOKESTATIC || i.opcode == Opcodes.INVOKEDYNAMIC) 0 else 1
            Type.getArgumentTypes(desc).size + self to if (Type.getReturnType(desc) == Type.VOID_TYPE) 0 else 1
        }
        else -> null
    }
}
