/*
 * A manual driver run as a test. It starts MainActivity and prints the first loaded url and toast.
 * When the h5 system property names a file, it replays each non-blank line as a page call and
 * prints what changed. Output goes to stdout, and Android log output is routed there too.
 */
package com.garbenex.h5lyapk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garbenex.h5lyapk.wendu.dsbridge.DWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;

/**
 * The start: `mvn -B test -Dtest=Start -Dh5=FILE`. Creates MainActivity with the shipped config, then
 * plays the game page: each line `<method> [<JSON argument>]` of FILE goes to the bridge as dsbridge.js
 * would send it, and what the page got back is printed: the answer, the JavaScript the view evaluated
 * (when new), the url it shows and a new toast.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's captured android.util.Log output to stdout, so channel logs appear
        // among the printed results.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains posted work so toasts and loads from start-up are visible before printing.
        shadowOf(Looper.getMainLooper()).idle();
        DWebView view = Page.view(activity);
        System.out.println("loaded url: " + shadowOf(view).getLastLoadedUrl());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        String file = System.getProperty("h5");
        if (file == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Splits at the first run of whitespace only, so the JSON argument may contain spaces.
            // Example: QCWDWeb_pay {"price": 600} gives method QCWDWeb_pay and argument {"price":
            // 600}.
            String[] call = line.split("\\s+", 2);
            System.out.println("> page calls " + line);
            // Snapshots are taken before the call, so afterwards only a new script or toast is
            // printed.
            String js = shadowOf(view).getLastEvaluatedJavascript();
            String toast = ShadowToast.getTextOfLatestToast();
            // A line without an argument sends data null. The argument text is inserted raw, so it
            // must already be valid JSON.
            System.out.println("answer: " + Page.call(view, call[0], "{\"data\":" + (call.length > 1 ? call[1] : "null") + "}"));
            if (!Objects.equals(js, shadowOf(view).getLastEvaluatedJavascript())) {
                System.out.println("evaluated js: " + shadowOf(view).getLastEvaluatedJavascript());
            }
            System.out.println("loaded url: " + shadowOf(view).getLastLoadedUrl());
            if (!Objects.equals(toast, ShadowToast.getTextOfLatestToast())) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
