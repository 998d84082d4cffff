#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run by libs/pom.xml and app/pom.xml.

  unpack LIBS_TARGET            unzip each AAR of LIBS_TARGET/aars into LIBS_TARGET/aar/NAME, its classes into
                                LIBS_TARGET/classes, and fix the res/ that Debian's aapt (v1) cannot read.
  resources ROOT LIBS_TARGET APP_TARGET
                                stage the app's sources (less app/excluded.txt) and res/ (navigation graphs as
                                xml/), run aapt for R and the resource apk that Robolectric loads.
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.iwc.icare"


def rewrite(path, fixes):
    text = open(path, encoding="utf-8").read()
    new = text
    for pattern, repl in fixes:
        new = re.sub(pattern, repl, new)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def unpack(target):
    classes = os.path.join(target, "classes")
    out = os.path.join(target, "aar")
    stamp, names = os.path.join(target, "aars.txt"), "\n".join(sorted(os.listdir(os.path.join(target, "aars"))))
    if os.path.isdir(classes) and os.path.isfile(stamp) and open(stamp).read() == names:
        return
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(os.path.join(target, "aars"))):
        dest = os.path.join(out, name[:-4])
        with zipfile.ZipFile(os.path.join(target, "aars", name)) as aar:
            aar.extractall(dest)
        jars = [os.path.join(dest, "classes.jar")]
        libs = os.path.join(dest, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes)
        res = os.path.join(dest, "res")
        for folder, _, files in os.walk(res):
            for f in files:
                if not f.endswith(".xml"):
                    continue
                path = os.path.join(folder, f)
                fixes = [(r"<id name=", '<item type="id" name='), (r"<item type=\"id\" name=(\"[^\"]+\")\s*/>",
                                                                   r'<item type="id" name=\1/>')]
                if os.path.basename(folder).startswith("values"):
                    fixes += [(r'(<attr name="android:[^"]+")\s+format="[^"]+"', r"\1"),
                              (r'<attr format="[^"]+" (name="android:[^"]+")', r"<attr \1")]
                else:
                    fixes.append((r'="@id/', '="@+id/'))
                rewrite(path, fixes)
    open(stamp, "w").write(names)


def aar_packages(libs_target):
    """(res dir, package) of each unpacked AAR that has resources."""
    result = []
    base = os.path.join(libs_target, "aar")
    for name in sorted(os.listdir(base)):
        res = os.path.join(base, name, "res")
        manifest = os.path.join(base, name, "AndroidManifest.xml")
        if os.path.isdir(res) and os.listdir(res) and os.path.isfile(manifest):
            package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
            result.append((res, package))
    return result


def stage_sources(root, app_target):
    excluded = set()
    for line in open(os.path.join(root, "app", "excluded.txt"), encoding="utf-8"):
        line = line.split("#")[0].strip()
        if line:
            excluded.add(line)
    src = os.path.join(root, "src", "main", "java")
    out = os.path.join(app_target, "src")
    shutil.rmtree(out, ignore_errors=True)
    shutil.rmtree(os.path.join(app_target, "classes"), ignore_errors=True)
    for folder, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(folder, f), src)
            if rel not in excluded:
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(folder, f), os.path.join(out, rel))
    missing = excluded - {os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs}
    if missing:
        sys.exit("app/excluded.txt names files that are not there: %s" % sorted(missing))


def stage_res(root, app_target):
    res = os.path.join(app_target, "res")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(root, "src", "main", "res"), res)
    nav = os.path.join(res, "navigation")
    if os.path.isdir(nav):
        os.makedirs(os.path.join(res, "xml"), exist_ok=True)
        for f in os.listdir(nav):
            rewrite(os.path.join(nav, f), [(r'="@id/', '="@+id/')])
            shutil.move(os.path.join(nav, f), os.path.join(res, "xml", f))
        os.rmdir(nav)
    for folder, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml"):
                rewrite(os.path.join(folder, f), [(r"@navigation/", "@xml/")])
    return res


def resources(root, libs_target, app_target):
    stage_sources(root, app_target)
    res = stage_res(root, app_target)
    gen = os.path.join(app_target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    libs = aar_packages(libs_target)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M",
           os.path.join(root, "src", "main", "AndroidManifest.xml"), "-S", res]
    for lib_res, _ in libs:
        cmd += ["-S", lib_res]
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", os.path.join(app_target, "resources.ap_"),
            "--min-sdk-version", "21", "--target-sdk-version", "29",
            "--extra-packages", ":".join(sorted({p for _, p in libs}))]
    subprocess.run(cmd, check=True)
    r_java = os.path.join(gen, *PACKAGE.split("."), "R.java")
    text = open(r_java, encoding="utf-8").read()
    xml = re.search(r"public static final class xml \{(.*?)\n    \}", text, re.S)
    if xml:
        text = text.rstrip()[:-1] + "    public static final class navigation {" + xml.group(1) + "\n    }\n}\n"
        open(r_java, "w", encoding="utf-8").write(text)


if __name__ == "__main__":
    if sys.argv[1] == "unpack":
        unpack(sys.argv[2])
    else:
        resources(*sys.argv[2:5])
