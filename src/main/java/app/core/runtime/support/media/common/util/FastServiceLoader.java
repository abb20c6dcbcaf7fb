/*
 * Finds each MainDispatcherFactory implementation named in META-INF/services files and creates one
 * instance of each. It collects every matching resource from the interface's class loader, parses
 * them into class names, then instantiates those names in first-seen order. Any I/O, missing-class
 * or constructor failure propagates to the caller.
 */
package app.core.runtime.support.media.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the META-INF/services file of MainDispatcherFactory itself and makes each class it names,
 * without ServiceLoader's lazy iteration.
 */
public final class FastServiceLoader {
    public static final FastServiceLoader INSTANCE = new FastServiceLoader();

    public List<MainDispatcherFactory> loadMainDispatcherFactories() throws Exception {
        ClassLoader loader = MainDispatcherFactory.class.getClassLoader();
        // LinkedHashSet drops a name listed in more than one file while keeping first-seen order.
        Set<String> names = new LinkedHashSet<>();
        Enumeration<URL> files = loader.getResources("META-INF/services/" + MainDispatcherFactory.class.getName());
        while (files.hasMoreElements()) {
            names.addAll(parse(files.nextElement()));
        }
        List<MainDispatcherFactory> factories = new ArrayList<>();
        for (String name : names) {
            // Passing false defers static initialisation until newInstance; each class needs an
            // accessible no-arg constructor.
            Class<?> type = Class.forName(name, false, loader);
            factories.add(MainDispatcherFactory.class.cast(type.getDeclaredConstructor().newInstance()));
        }
        return factories;
    }

    /** The class names of one services file: a name a line, '#' starting a comment. */
    private static List<String> parse(URL url) throws IOException {
        List<String> names = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comment = line.indexOf('#');
                // Example: '  a.b.C # main ' becomes 'a.b.C'; a blank or comment-only line yields
                // nothing.
                String name = (comment < 0 ? line : line.substring(0, comment)).trim();
                if (!name.isEmpty()) names.add(name);
            }
        }
        return names;
    }
}
