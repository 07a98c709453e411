#!/usr/bin/env python3
"""The Android side of the Maven build, run by exec-maven-plugin in generate-sources.

1. Sources: src/main/java and stubs/java, less the files named in the exclusion list (argv[1], one path a
   line; "none" compiles everything), are synced into target/src, which both compilers read; the tests
   (src/test/java, stubs/server, stubs/robolectric) likewise into target/test-src.
2. AARs that copy-dependencies put in target/aars: their classes.jar and libs/*.jar are exploded into
   target/classes (androidx.test ones into target/test-classes), their res/ staged for aapt with the
   constructs that aapt v1 (Debian, framework-res API 29) rejects filtered out.
3. Resources: Debian's aapt compiles src/main/res and the libraries' res into target/resources.ap_,
   with a public.xml made from the tree's own R classes so that every resource keeps their ids. The
   libraries' R classes come from the same run and are compiled into target/classes.
4. target/test-classes/com/android/tools/test_config.properties points Robolectric at the result.
"""
import glob, hashlib, os, re, shutil, struct, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.getcwd()
T = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
# R classes that the tree holds itself; aapt's copies of them are dropped
TREE_R = ["eu.norronex.ghostlab", "com.seldezo", "com.seldezo.core", "androidx.viewpager",
          "androidx.asynclayoutinflater"]
MAX_API = 29  # framework-res.apk that aapt compiles against
# Framework attrs newer than API 29 that library styleables declare: aapt can't name them, so they are
# dropped from the res and put back into the generated R classes' styleables with their ids.
NEWER_ANDROID_ATTRS = {"lStar": 0x0101064b}
DROPPED = set()  # (styleable, attr)


def sync_sources(excluded_list, roots, out):
    excluded = set()
    if excluded_list != "none":
        for line in open(os.path.join(ROOT, excluded_list)):
            line = line.strip()
            if line and not line.startswith("#"):
                excluded.add(line)
    want = {}
    for base in roots:
        top = os.path.join(ROOT, base)
        for d, _, files in os.walk(top):
            for f in files:
                path = os.path.join(d, f)
                rel = os.path.relpath(path, ROOT)
                if rel not in excluded and (f.endswith(".java") or f.endswith(".kt")):
                    want[os.path.relpath(path, top)] = path
    out = os.path.join(T, out)
    for d, _, files in os.walk(out):
        for f in files:
            p = os.path.join(d, f)
            if os.path.relpath(p, out) not in want:
                os.remove(p)
    for rel, src in want.items():
        dst = os.path.join(out, rel)
        s = os.stat(src)
        if os.path.exists(dst):
            t = os.stat(dst)
            if t.st_size == s.st_size and int(t.st_mtime) == int(s.st_mtime):
                continue
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copy2(src, dst)
    print(f"android.py: {len(want)} files of {', '.join(roots)} in the build")


def explode_aars():
    aars = sorted(glob.glob(os.path.join(T, "aars", "*.aar")))
    stamps = os.path.join(T, "aar-stamps")
    os.makedirs(stamps, exist_ok=True)
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        stamp = os.path.join(stamps, name)
        if os.path.exists(stamp) and os.path.getsize(stamp) > 0:
            continue
        dest = "test-classes" if name.startswith("androidx.test.") else "classes"
        extracted = ["# the files that this AAR put on the class path"]
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with z.open(entry) as jf, zipfile.ZipFile(jf) as jar:
                        for c in jar.namelist():
                            if (not c.startswith("META-INF/") or c.endswith(".kotlin_module")) and not c.endswith("/"):
                                jar.extract(c, os.path.join(T, dest))
                                extracted.append(dest + "/" + c)
                elif entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                    z.extract(entry, os.path.join(T, "aar-raw", name))
        open(stamp, "w").write("\n".join(extracted) + "\n")
    return [os.path.basename(a)[:-4] for a in aars if not os.path.basename(a).startswith("androidx.test.")]


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+)", out)), \
        set(re.findall(r"spec resource 0x01\w+ android:(\w+/\w+)", out))


def api_of(dirname):
    m = re.search(r"-v(\d+)(-|$)", dirname)
    return int(m.group(1)) if m else 0


def stage_library_res(names):
    """Copies each library's res into target/aar-res, filtered for aapt v1."""
    attrs, known = framework_attrs()
    macros = {}
    for name in names:
        for f in glob.glob(os.path.join(T, "aar-raw", name, "res", "values*", "*.xml")):
            for m in re.finditer(r'<macro name="(\w+)">(.*?)</macro>', open(f, encoding="utf-8").read(), re.S):
                macros[m.group(1)] = m.group(2).strip()
    dirs = []
    for name in names:
        src = os.path.join(T, "aar-raw", name, "res")
        if not os.path.isdir(src):
            continue
        dst = os.path.join(T, "aar-res", name)
        shutil.rmtree(dst, ignore_errors=True)
        for sub in sorted(os.listdir(src)):
            if api_of(sub) > MAX_API:
                continue
            for f in os.listdir(os.path.join(src, sub)):
                data = open(os.path.join(src, sub, f), "rb").read()
                if f.endswith(".xml"):
                    if sub.startswith("values"):
                        record_newer_attrs(data.decode("utf-8"))
                    data = filter_xml(data.decode("utf-8"), sub, attrs, known, macros).encode("utf-8")
                os.makedirs(os.path.join(dst, sub), exist_ok=True)
                open(os.path.join(dst, sub, f), "wb").write(data)
        dirs.append(dst)
    return dirs


def filter_xml(text, sub, attrs, known, macros):
    text = re.sub(r'<macro name="\w+">.*?</macro>', "", text, flags=re.S)
    for _ in range(3):
        text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r"<id name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', text)
    text = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
    text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def unknown(attr):
        return attr not in attrs

    # android: attributes that API 29 lacks: items, attr references and XML attributes
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: "" if unknown(m.group(1)) else m.group(0), text, flags=re.S)
    text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>',
                  lambda m: "" if unknown(m.group(1)) else m.group(0), text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"',
                  lambda m: "" if unknown(m.group(1)) else m.group(0), text)
    # references to framework resources that API 29 lacks
    text = re.sub(r'\s*<item name="[\w:]+"[^>]*>\s*[@?]android:(\w+/\w+)\s*</item>',
                  lambda m: "" if m.group(1) not in known and not m.group(1).startswith("attr/")
                  or m.group(1).startswith("attr/") and m.group(1)[5:] not in attrs else m.group(0), text)
    if sub.startswith("values"):
        # an attr declared twice in one declare-styleable (constraintlayout): keep the first
        def dedupe(m):
            seen, out = set(), []
            for line in m.group(0).split("\n"):
                a = re.search(r'<attr name="([\w:]+)"', line)
                if a and a.group(1) in seen:
                    continue
                if a:
                    seen.add(a.group(1))
                out.append(line)
            return "\n".join(out)
        text = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)
    return text


def record_newer_attrs(text):
    for m in re.finditer(r'<declare-styleable name="([\w.]+)">(.*?)</declare-styleable>', text, re.S):
        for a in re.findall(r'<attr name="android:(\w+)"\s*/>', m.group(2)):
            if a in NEWER_ANDROID_ATTRS:
                DROPPED.add((m.group(1).replace(".", "_"), a))


def restore_newer_attrs(src):
    """Puts the dropped framework attrs back into a generated R's styleables, indexes renumbered."""
    text = open(src).read()
    for styleable, attr in DROPPED:
        m = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % styleable, text)
        if not m:
            continue
        old = [int(v, 0) for v in m.group(1).replace("\n", " ").split(",") if v.strip()]
        new = sorted(old + [NEWER_ANDROID_ATTRS[attr]])
        text = text.replace(m.group(0), "public static final int[] %s = {%s};"
                            % (styleable, ", ".join("0x%08x" % v for v in new)))
        text = re.sub(r"public static final int %s_(\w+) = (\d+);" % styleable,
                      lambda f: "public static final int %s_%s = %d;" % (styleable, f.group(1),
                                                                         new.index(old[int(f.group(2))])), text)
        text = text.replace("public static final int[] %s = " % styleable, "public static final int %s_android_%s = %d;\n"
                            "        public static final int[] %s = " % (styleable, attr, new.index(NEWER_ANDROID_ATTRS[attr]), styleable))
    open(src, "w").write(text)

# The type ids of the tree's R classes (aapt2's order); aapt v1 numbers types its own way, attr first.
TYPE_IDS = {"anim": 0x01, "animator": 0x02, "array": 0x03, "attr": 0x04, "bool": 0x05, "color": 0x06,
            "dimen": 0x07, "drawable": 0x08, "id": 0x09, "integer": 0x0a, "interpolator": 0x0b,
            "layout": 0x0c, "macro": 0x0d, "menu": 0x0e, "mipmap": 0x0f, "navigation": 0x10,
            "plurals": 0x11, "raw": 0x12, "string": 0x13, "style": 0x14, "transition": 0x15, "xml": 0x16}
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def u16(b, o):
    return struct.unpack_from("<H", b, o)[0]


def u32(b, o):
    return struct.unpack_from("<I", b, o)[0]


def read_pool(b, o):
    count, flags, start = u32(b, o + 8), u32(b, o + 16), u32(b, o + 20)
    out = []
    for i in range(count):
        p = o + start + u32(b, o + 28 + 4 * i)
        if flags & 0x100:  # UTF-8: char length, byte length, bytes
            p += 2 if b[p] & 0x80 else 1
            n = ((b[p] & 0x7f) << 8 | b[p + 1]) if b[p] & 0x80 else b[p]
            p += 2 if b[p] & 0x80 else 1
            out.append(b[p:p + n].decode("utf-8"))
        else:
            n = u16(b, p)
            if n & 0x8000:
                n, p = (n & 0x7fff) << 16 | u16(b, p + 2), p + 2
            out.append(b[p + 2:p + 2 + 2 * n].decode("utf-16-le"))
    return out


def write_pool(strings):
    data, offsets = b"", []
    for s in strings:
        offsets.append(len(data))
        e = s.encode("utf-16-le")
        data += struct.pack("<H", len(s)) + e + b"\0\0"
    data += b"\0" * (-len(data) % 4)
    start = 28 + 4 * len(strings)
    return struct.pack("<HHIIIIII", 1, 28, start + len(data), len(strings), 0, 0, start, 0) + \
        b"".join(struct.pack("<I", x) for x in offsets) + data


def remap_value(b, o, fix):
    if b[o + 3] in REF_TYPES:
        struct.pack_into("<I", b, o + 4, fix(u32(b, o + 4)))


def remap_table(data, fix_type):
    """Gives every type of the package the tree's type id: type chunks, type names and references."""
    b = bytearray(data)
    pkg = u16(b, 2)
    pkg += u32(b, pkg + 4)  # skip the global string pool
    ph, psize = u16(b, pkg + 2), u32(b, pkg + 4)
    names = read_pool(b, pkg + u32(b, pkg + 268))
    new_id = {i + 1: fix_type(n) for i, n in enumerate(names)}

    def fix(v):
        if v >> 24 == 0x7f and (v >> 16) & 0xff in new_id:
            return (v & 0xff00ffff) | new_id[(v >> 16) & 0xff] << 16
        return v
    key_pool = pkg + u32(b, pkg + 276)
    chunks = []
    o = key_pool + u32(b, key_pool + 4)
    while o < pkg + psize:
        kind, hsize, size = u16(b, o), u16(b, o + 2), u32(b, o + 4)
        if kind in (0x0201, 0x0202):
            b[o + 8] = new_id[b[o + 8]]
        if kind == 0x0201:
            count, start = u32(b, o + 12), u32(b, o + 16)
            for i in range(count):
                off = u32(b, o + hsize + 4 * i)
                if off == 0xffffffff:
                    continue
                e = o + start + off
                if u16(b, e + 2) & 1:  # complex entry: parent, then name/value pairs
                    struct.pack_into("<I", b, e + 8, fix(u32(b, e + 8)))
                    m = e + u16(b, e)
                    for _ in range(u32(b, e + 12)):
                        struct.pack_into("<I", b, m, fix(u32(b, m)))
                        remap_value(b, m + 4, fix)
                        m += 12
                else:
                    remap_value(b, e + u16(b, e), fix)
        chunks.append((b[o + 8] if kind in (0x0201, 0x0202) else 0, kind != 0x0202, bytes(b[o:o + size])))
        o += size
    chunks.sort(key=lambda c: (c[0], c[1]))  # each type's spec, then its configurations, by new id
    last = max(new_id.values())
    types = ["unused%d" % i for i in range(1, last + 1)]
    for old, new in new_id.items():
        types[new - 1] = names[old - 1]
    pool = write_pool(types)
    keys = bytes(b[key_pool:key_pool + u32(b, key_pool + 4)])
    header = bytearray(b[pkg:pkg + ph])
    struct.pack_into("<I", header, 268, ph)
    struct.pack_into("<I", header, 272, last)
    struct.pack_into("<I", header, 276, ph + len(pool))
    body = pool + keys + b"".join(c[2] for c in chunks)
    struct.pack_into("<I", header, 4, ph + len(body))
    out = bytes(b[:pkg]) + bytes(header) + body
    return out[:4] + struct.pack("<I", len(out)) + out[8:], fix


def remap_xml(data, fix):
    b = bytearray(data)
    o = u16(b, 2)
    while o < len(b):
        kind, size = u16(b, o), u32(b, o + 4)
        if kind == 0x0180:
            for p in range(o + 8, o + size, 4):
                struct.pack_into("<I", b, p, fix(u32(b, p)))
        elif kind == 0x0102:
            ext = o + u16(b, o + 2)
            start, asize, count = u16(b, ext + 8), u16(b, ext + 10), u16(b, ext + 12)
            for i in range(count):
                remap_value(b, ext + start + i * asize + 12, fix)
        elif kind == 0x0104:
            remap_value(b, o + u16(b, o + 2) + 4, fix)
        o += size
    return bytes(b)


def remap_apk(apk, gen):
    """Rewrites the resource package and the R sources of the libraries with the tree's type ids."""
    free = iter(range(0x17, 0x100))
    assigned = {}

    def fix_type(name):
        if name not in assigned:
            assigned[name] = TYPE_IDS.get(name) or next(free)
        return assigned[name]
    with zipfile.ZipFile(apk) as z:
        entries = [(i, z.read(i.filename)) for i in z.infolist()]
    table, fix = remap_table(dict((i.filename, d) for i, d in entries)["resources.arsc"], fix_type)
    tmp = apk + ".tmp"
    with zipfile.ZipFile(tmp, "w") as z:
        for info, data in entries:
            if info.filename == "resources.arsc":
                data = table
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                data = remap_xml(data, fix)
            z.writestr(info, data)
    os.replace(tmp, apk)
    for src in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        text = open(src).read()
        text = re.sub(r"0x7f[0-9a-f]{6}", lambda m: "0x%08x" % fix(int(m.group(0), 16)), text)
        open(src, "w").write(text)


def tree_r_ids():
    """(type, name) -> id from the tree's own R classes."""
    ids = {}
    for pkg in TREE_R:
        d = os.path.join(ROOT, "src/main/java", pkg.replace(".", "/"))
        for f in glob.glob(os.path.join(d, "R.java")) + glob.glob(os.path.join(d, "R.*.java")):
            cls = None
            for line in open(f, encoding="utf-8"):
                m = re.search(r"class (\w+)", line)
                if m:
                    cls = m.group(1)
                    continue
                m = re.search(r"\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
                if m and cls != "styleable":
                    ids[(cls, m.group(1))] = int(m.group(2), 0)
    return ids


def defined_resources(dirs):
    found = set()
    for top in dirs:
        for sub in os.listdir(top):
            typ = sub.split("-")[0]
            for f in os.listdir(os.path.join(top, sub)):
                path = os.path.join(top, sub, f)
                text = open(path, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
                for i in re.findall(r'@\+id/(\w+)', text):
                    found.add(("id", i))
                if typ != "values":
                    found.add((typ, f.split(".")[0]))
                    continue
                try:
                    root = ET.fromstring(text)
                except ET.ParseError:
                    continue
                for e in root:
                    name = e.get("name")
                    if not name:
                        continue
                    tag = e.tag
                    if tag == "declare-styleable":
                        for a in e.findall("attr"):
                            if not a.get("name", "").startswith("android:"):
                                found.add(("attr", a.get("name")))
                        continue
                    if tag == "item":
                        tag = e.get("type", "")
                    elif tag in ("string-array", "integer-array"):
                        tag = "array"
                    found.add((tag.replace("plurals", "plurals"), name.replace(".", "_")))
    return found


def aapt_id(rid):
    """aapt v1 wants attr as the first type: the tree's anim (0x01) and attr (0x04) swap for its run."""
    t = (rid >> 16) & 0xff
    t = {0x01: 0x04, 0x04: 0x01}.get(t, t)
    return (rid & 0xff00ffff) | (t << 16)


def write_public(res_main, lib_dirs):
    ids = tree_r_ids()
    defined = defined_resources([res_main] + lib_dirs)
    names = {}
    for top in [res_main] + lib_dirs:  # style names keep their dots in the table
        for f in glob.glob(os.path.join(top, "values*", "*.xml")):
            for n in re.findall(r'<style name="([\w.]+)"', open(f, encoding="utf-8").read()):
                names[("style", n.replace(".", "_"))] = n
    lines, missing = [], []
    for (typ, name), rid in sorted(ids.items(), key=lambda x: x[1]):
        if (typ, name) in defined:
            rid = aapt_id(rid)
            lines.append(f'  <public type="{typ}" name="{names.get((typ, name), name)}" id="0x{rid:08x}"/>')
        else:
            missing.append(f"{typ}/{name} 0x{rid:08x}")
    os.makedirs(os.path.join(res_main, "values"), exist_ok=True)
    with open(os.path.join(res_main, "values", "public.xml"), "w") as f:
        f.write("<resources>\n" + "\n".join(lines) + "\n</resources>\n")
    # aapt v1 checks public ids, and ids used before the layout that creates them, too early
    ids_made = [f'  <item type="id" name="{n}"/>' for t, n in sorted(defined) if t == "id"]
    with open(os.path.join(res_main, "values", "public_ids.xml"), "w") as f:
        f.write("<resources>\n" + "\n".join(ids_made) + "\n</resources>\n")
    with open(os.path.join(T, "missing-resources.txt"), "w") as f:
        f.write("\n".join(missing) + "\n")
    print(f"android.py: {len(lines)} resources pinned to the tree's R ids; {len(missing)} R fields have no "
          f"resource yet (target/missing-resources.txt)")


def r_packages():
    """Packages whose R classes the libraries' code and the tree's sources refer to."""
    refs = set()
    for d, _, files in os.walk(os.path.join(T, "classes")):
        for f in files:
            if f.endswith(".class"):
                for m in re.finditer(rb"([a-z][\w/]*)/R\$[a-z]+", open(os.path.join(d, f), "rb").read()):
                    refs.add(m.group(1).decode().replace("/", "."))
    for d, _, files in os.walk(os.path.join(T, "src")):
        for f in files:
            for m in re.finditer(r"import ([a-z][\w.]*)\.R\b", open(os.path.join(d, f), encoding="utf-8").read()):
                refs.add(m.group(1))
    return sorted(refs - set(TREE_R) - {"android"})


def digest(paths):
    h = hashlib.sha1()
    for top in paths:
        if os.path.isfile(top):
            h.update(f"{top}{os.stat(top).st_mtime}".encode())
        for d, _, files in os.walk(top):
            for f in sorted(files):
                p = os.path.join(d, f)
                h.update(f"{p}{os.stat(p).st_mtime}".encode())
    return h.hexdigest()


def build_resources(names):
    if not os.path.exists(MANIFEST):
        return
    r_sources = [os.path.join(ROOT, "src/main/java", p.replace(".", "/")) for p in TREE_R]
    key = digest([MANIFEST, RES, ASSETS, os.path.join(ROOT, "build/android.py")] +
                 [f for d in r_sources for f in glob.glob(os.path.join(d, "R*.java"))] +
                 [os.path.join(T, "aar-stamps")])
    stamp = os.path.join(T, "aapt.stamp")
    if os.path.exists(stamp) and open(stamp).read() == key and os.path.exists(os.path.join(T, "resources.ap_")):
        return
    lib_dirs = stage_library_res(names)
    res_main = os.path.join(T, "res-main")
    shutil.rmtree(res_main, ignore_errors=True)
    if os.path.isdir(RES):
        shutil.copytree(RES, res_main)
    else:
        os.makedirs(res_main)
    write_public(res_main, lib_dirs)
    gen = os.path.join(T, "gen-r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = r_packages()
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
           "-F", os.path.join(T, "resources.ap_"), "-m", "-J", gen, "-S", res_main]
    for d in lib_dirs:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    if extra:
        cmd += ["--extra-packages", ":".join(extra)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr[-20000:])
        sys.exit("android.py: aapt failed")
    remap_apk(os.path.join(T, "resources.ap_"), gen)
    for pkg in TREE_R:
        p = os.path.join(gen, pkg.replace(".", "/"), "R.java")
        if os.path.exists(p):
            os.remove(p)
    srcs = glob.glob(os.path.join(gen, "**", "R.java"), recursive=True)
    for src in srcs:
        restore_newer_attrs(src)
    r_classes = os.path.join(T, "r-classes")
    shutil.rmtree(r_classes, ignore_errors=True)
    if srcs:
        subprocess.run(["javac", "-nowarn", "-d", r_classes] + srcs, check=True)
    with open(os.path.join(T, "r-files.txt"), "w") as listing:
        for d, _, files in os.walk(r_classes):
            for f in files:
                rel = os.path.relpath(os.path.join(d, f), r_classes)
                os.makedirs(os.path.dirname(os.path.join(T, "classes", rel)), exist_ok=True)
                shutil.copy2(os.path.join(d, f), os.path.join(T, "classes", rel))
                listing.write("classes/" + rel + "\n")
    open(stamp, "w").write(key)
    print(f"android.py: aapt built target/resources.ap_; R classes for {len(srcs)} library packages")


def clean_stale_classes():
    """Removes the app's class files of earlier builds, so that a file left out of the build can't
    be stood in for by its old class; the libraries' classes stay."""
    keep = {"test-classes/com/android/tools/test_config.properties"}
    for listing in glob.glob(os.path.join(T, "aar-stamps", "*")) + [os.path.join(T, "r-files.txt")]:
        if os.path.exists(listing):
            keep.update(line.strip() for line in open(listing))
    for top in ("classes", "test-classes"):
        for d, _, files in os.walk(os.path.join(T, top)):
            for f in files:
                path = os.path.join(d, f)
                if os.path.relpath(path, T).replace(os.sep, "/") not in keep:
                    os.remove(path)


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n")
        f.write(f"android_resource_apk={os.path.join(T, 'resources.ap_')}\n")
        f.write(f"android_merged_assets={ASSETS}\n")
        f.write("android_custom_package=eu.norronex.ghostlab\n")


if __name__ == "__main__":
    listed = sys.argv[1] if len(sys.argv) > 1 else "build/excluded.txt"
    sync_sources(listed, ("src/main/java", "stubs/java"), "src")
    # tests, with the stand-in server and the Robolectric stand-ins for native code
    sync_sources(listed, ("src/test/java", "stubs/server", "stubs/robolectric"), "test-src")
    build_resources(explode_aars())
    clean_stale_classes()
    test_config()
