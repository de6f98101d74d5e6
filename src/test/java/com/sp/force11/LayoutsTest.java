/*
 * Checks layouts against the source by scanning text, not by running the screens. A first pass
 * reads every Java file under the main package and inflates each layout named as R.layout.x once,
 * with the app theme, so a layout that fails to inflate fails the test. A second pass takes each
 * id a file looks up with findViewById(R.id.x) and looks for it in that file's own layouts. An id
 * found only in some other layout counts for fragments, adapters and files mentioning Dialog,
 * which can search views handed to them. Every miss is collected and reported in one assertion.
 */
package com.sp.force11;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each layout the code names inflates, and each id a class looks up is in its own layouts (or its host's). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesWithTheIdsItsClassLooksUp() throws IOException {
        // Inflating with the app theme lets AppCompat and Material widgets resolve their theme
        // attributes.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        Map<String, View> inflated = new HashMap<>();
        List<String> missing = new ArrayList<>();
        List<Path> sources;
        // The path is relative to the working directory, so the test expects to run from the app
        // module.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java/com/sp/force11"))) {
            sources = files.filter(p -> p.toString().endsWith(".java")).collect(java.util.stream.Collectors.toList());
        }
        for (Path source : sources) {
            String code = new String(Files.readAllBytes(source));
            for (String layout : names(code, "R\\.layout\\.(\\w+)")) {
                if (!inflated.containsKey(layout)) {
                    int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
                    // getIdentifier gives 0 for an unknown name and inflate then throws; the
                    // FrameLayout parent lets layout params resolve without attaching the view.
                    inflated.put(layout, LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
                }
            }
        }
        for (Path source : sources) {
            String code = new String(Files.readAllBytes(source));
            Set<String> own = names(code, "R\\.layout\\.(\\w+)");
            // The pattern allows spaces after the parenthesis; lookups that do not spell R.id.x
            // there are not checked.
            for (String name : names(code, "findViewById\\(\\s*R\\.id\\.(\\w+)")) {
                int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
                // Own layouts are every layout the file names anywhere, including ones it only
                // passes to other code.
                boolean inOwn = own.stream().anyMatch(l -> inflated.get(l).findViewById(id) != null);
                boolean inAny = inflated.values().stream().anyMatch(v -> v.findViewById(id) != null);
                if (!(inOwn || (inAny && lookedUpElsewhere(source, code)))) missing.add(source.getFileName() + ": " + name);
            }
        }
        // Collecting every miss first lets one run list all failing ids with their file names.
        assertTrue("ids in no layout of their class: " + missing, missing.isEmpty());
    }

    /** Fragments and adapters look some ids up on their host activity or on views handed to them. */
    private static boolean lookedUpElsewhere(Path source, String code) {
        String path = source.toString();
        // Paths are matched with "/" separators; a file qualifies if its folder is Fragment or
        // Adapter, or if its text contains "Dialog" anywhere.
        return path.contains("/Fragment/") || path.contains("/Adapter/") || code.contains("Dialog");
    }

    private static Set<String> names(String code, String regex) {
        // The LinkedHashSet drops repeated names and keeps first-seen order.
        Set<String> out = new LinkedHashSet<>();
        Matcher m = Pattern.compile(regex).matcher(code);
        while (m.find()) out.add(m.group(1));
        return out;
    }
}
