#!/usr/bin/env python3
"""Build helper run by Maven (exec-maven-plugin).

  android-res.py res  <basedir>        unpack the AARs Maven copied to target/aars: their classes go
                                       into target/classes, their res folders and packages to aapt,
                                       which writes R for the app and every library and target/app.ap_;
                                       then tells Robolectric where the manifest and resources are.
  android-res.py stub <basedir> <ip>   the stand-in server's settings: a hosts file pointing the app's
                                       hosts at <ip>, and a self-signed certificate for those names
                                       with a trust store holding it.
"""
import os, re, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "iguide.com.farmersjournalapp"
HOSTS = ["www.agri-press.example", "api.newsapp.example", "cdn.newsapp.example", "api.vimeo.com",
         "www.livestockprices.example", "www.agri-data.example", "www.agri-prices.example",
         "marketdata.example"]


def res(base):
    target = os.path.join(base, "target")
    classes = os.path.join(target, "classes")
    unpacked = os.path.join(target, "aar")
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    aars = os.path.join(target, "aars")
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith(".aar"):
            continue
        out = os.path.join(unpacked, name[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(aars, name)) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libs = os.path.join(out, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if entry.endswith(".class"):
                                z.extract(entry, classes)
        manifest = os.path.join(out, "AndroidManifest.xml")
        if os.path.isfile(manifest):
            found = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if found and found.group(1) != APP_PACKAGE and found.group(1) not in packages:
                packages.append(found.group(1))
        rdir = os.path.join(out, "res")
        if os.path.isdir(rdir) and os.listdir(rdir):
            res_dirs.append(rdir)

    gen = os.path.join(target, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(base, "src/main/res")]
    for rdir in res_dirs:
        cmd += ["-S", rdir]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", os.path.join(target, "app.ap_")]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(target, "app.ap_"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def stub(base, ip):
    out = os.path.join(base, "target", "stub")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "hosts"), "w") as f:
        f.write("127.0.0.1 localhost\n")
        for host in HOSTS:
            f.write("%s %s\n" % (ip, host))
    keystore = os.path.join(out, "server.p12")
    truststore = os.path.join(out, "truststore.p12")
    if os.path.isfile(keystore) and os.path.isfile(truststore):
        return
    for path in (keystore, truststore):
        if os.path.exists(path):
            os.remove(path)
    san = ",".join("dns:" + h for h in HOSTS)
    common = ["-storetype", "PKCS12", "-storepass", "changeit", "-noprompt"]
    subprocess.run(["keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=stand-in server", "-ext", "SAN=" + san,
                    "-keystore", keystore, "-keypass", "changeit"] + common, check=True)
    cert = os.path.join(out, "server.cer")
    subprocess.run(["keytool", "-exportcert", "-alias", "stub", "-keystore", keystore,
                    "-file", cert] + common, check=True)
    subprocess.run(["keytool", "-importcert", "-alias", "stub", "-file", cert,
                    "-keystore", truststore] + common, check=True)


if __name__ == "__main__":
    if sys.argv[1] == "res":
        res(sys.argv[2])
    else:
        stub(sys.argv[2], sys.argv[3])
