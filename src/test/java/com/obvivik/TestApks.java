/*
 * Helpers shared by the scan tests. install builds a minimal real APK with the host's aapt tool
 * and registers it with Robolectric's package manager, so the scan can read actual files.
 * idleUntil pumps the main looper while background scan threads post their results to it.
 */
package com.obvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Builds small real APKs with aapt and installs them; waits for the scan threads. */
final class TestApks {
    /**
     * Asset text the scan is expected to report as a threat; the other installs use plain text.
     */
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    /** An APK of package "test.<label>" whose uncompressed asset holds the text, installed at its file. */
    static ApplicationInfo install(String label, String text) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each label gets its own source folder and APK in the cache dir; installing the same
        // label again overwrites both (aapt runs with "-f").
        File src = new File(app.getCacheDir(), "src-" + label), apk = new File(app.getCacheDir(), label + ".apk");
        new File(src, "assets").mkdirs();
        Files.write(new File(src, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"test." + label + "\"><application android:label=\"" + label + "\"/></manifest>").getBytes());
        Files.write(new File(src, "assets/data.txt").toPath(), text.getBytes());
        // "-0" with an empty extension stores every file uncompressed, so the asset's bytes appear
        // verbatim inside the APK. The aapt binary and framework-res.apk must exist at these host
        // paths, and a nonzero exit fails the test.
        Process aapt = new ProcessBuilder("/usr/bin/aapt", "package", "-f", "-M", src + "/AndroidManifest.xml", "-A", src + "/assets",
                "-0", "", "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        // Both paths point at the built file so the scan reads this APK; the returned info is
        // re-read from the package manager after the install.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return app.getPackageManager().getApplicationInfo(info.packageName, 0);
    }

    /** Runs the main looper until done holds (10 s at most). */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Scan threads run for real, but their posts only run when the main looper is idled. So it
        // alternates idling with 10 ms sleeps, for at most 1000 rounds (about 10 s), and a final
        // assert turns a timeout into a failure instead of a hang.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static boolean scanning() {
        // True while any live thread, found through the keys of getAllStackTraces, is an
        // InstallationScanThread.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof InstallationScanThread);
    }
}
