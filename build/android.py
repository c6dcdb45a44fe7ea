#!/usr/bin/env python3
"""Android resource pipeline of the Maven build (generate-sources phase).

Usage: android.py <project dir> <framework-res.apk>

- Unpacks each AAR that maven-dependency-plugin copied to target/aars (the libraries) and
  target/test-aars (Robolectric's own): classes.jar and libs/*.jar go onto the classpath
  (target/classes, target/test-classes), res/ and AndroidManifest.xml are kept.
- Merges the libraries' manifests into src/main/AndroidManifest.xml.
- Runs Debian's aapt: R for the app and for every library package with resources, and the
  resources .ap_ that Robolectric reads.
- Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob
import os
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

ANDROID = "http://schemas.android.com/apk/res/android"
TOOLS = "http://schemas.android.com/tools"
NAME = "{%s}name" % ANDROID
EXTRA_R_PACKAGES = ["com.daasuu.ei"]  # R-only package: AUtils reads com.daasuu.ei.R.id.text

project, framework = sys.argv[1], sys.argv[2]
target = os.path.join(project, "target")
main_res = os.path.join(project, "src", "main", "res")
assets = os.path.join(project, "src", "main", "assets")


def unpack(aar, classes_dir):
    out = os.path.join(target, "aar", os.path.basename(aar)[:-4])
    os.makedirs(out, exist_ok=True)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "AndroidManifest.xml" or entry.startswith("res/") or entry.endswith(".jar"):
                z.extract(entry, out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir, [e for e in z.namelist() if not e.startswith("META-INF/")])
    return out


def absolute(name, package):
    if name.startswith("."):
        return package + name
    return name if "." in name else package + "." + name


def clean(element, package, app_package):
    for key in list(element.attrib):
        if key.startswith("{%s}" % TOOLS):
            del element.attrib[key]
        else:
            element.set(key, element.get(key).replace("${applicationId}", app_package))
    if element.tag in ("activity", "activity-alias", "service", "receiver", "provider") and element.get(NAME):
        element.set(NAME, absolute(element.get(NAME), package))
    for child in element:
        clean(child, package, app_package)


def merge(libraries):
    ET.register_namespace("android", ANDROID)
    ET.register_namespace("tools", TOOLS)
    app = ET.parse(os.path.join(project, "src", "main", "AndroidManifest.xml")).getroot()
    app_package = app.get("package")
    application = app.find("application")
    permissions = {p.get(NAME) for p in app.findall("uses-permission")}
    components = {(c.tag, c.get(NAME)): c for c in application}
    for lib in libraries:
        manifest = ET.parse(os.path.join(lib, "AndroidManifest.xml")).getroot()
        package = manifest.get("package")
        clean(manifest, package, app_package)
        for permission in manifest.findall("uses-permission"):
            if permission.get(NAME) not in permissions:
                permissions.add(permission.get(NAME))
                app.insert(list(app).index(application), permission)
        lib_application = manifest.find("application")
        for component in (lib_application if lib_application is not None else []):
            key = (component.tag, component.get(NAME))
            if key not in components:
                components[key] = component
                application.append(component)
            else:
                known = {(c.tag, c.get(NAME)) for c in components[key]}
                for child in component:
                    if (child.tag, child.get(NAME)) not in known:
                        components[key].append(child)
    clean(app, app_package, app_package)
    merged = os.path.join(target, "AndroidManifest.xml")
    ET.ElementTree(app).write(merged, encoding="utf-8", xml_declaration=True)
    return merged, app_package


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    libraries = [unpack(aar, classes) for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar")))]
    for aar in sorted(glob.glob(os.path.join(target, "test-aars", "*.aar"))):
        unpack(aar, test_classes)
    merged, app_package = merge(libraries)

    packages, res_dirs = list(EXTRA_R_PACKAGES), []
    for lib in libraries:
        res = os.path.join(lib, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs += ["-S", res]
            package = ET.parse(os.path.join(lib, "AndroidManifest.xml")).getroot().get("package")
            if package not in packages:
                packages.append(package)
    gen = os.path.join(target, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", merged, "-I", framework,
               "-S", main_res] + res_dirs + ["-J", gen, "--extra-packages", ":".join(packages), "-F", apk]
    if os.path.isdir(assets):
        command += ["-A", assets]
    subprocess.run(command, check=True)

    config_dir = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (merged, apk, app_package))


main()
