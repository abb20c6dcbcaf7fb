/*
 * Checks how MainDispatcherLoader picks a main dispatcher from the factories listed in a services
 * file, with the fast-loader property both true and false. Each case writes a temp services file
 * naming some of the nested factories. It then loads MainDispatcherLoader and those factories in a
 * fresh Isolated class loader that serves that file, and reads the static mainDispatcher field by
 * reflection. A Named dispatcher prints its factory's simple name, so the chosen factory can be
 * compared as a string. A fallback is recognised by a class name ending in $Missing that has a
 * cause field.
 */
package com.normerio.radiousa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import app.core.runtime.support.media.common.util.MainDispatcher;
import app.core.runtime.support.media.common.util.MainDispatcherFactory;
import app.core.runtime.support.media.common.util.MainDispatcherLoader;

/**
 * MainDispatcherLoader, loaded afresh for each case with its own services file, as the class reads
 * its loading mode and factories once.
 */
public class DispatcherLoaderTest {
    /**
     * The resource name that service lookup asks for; Isolated answers it with the temp file
     * alone.
     */
    private static final String SERVICES = "META-INF/services/" + MainDispatcherFactory.class.getName();
    /**
     * Set before each load to choose the loading path, and cleared after each test so it does not
     * reach other test classes.
     */
    private static final String PROPERTY = "kotlinx.coroutines.fast.service.loader";

    public static class Named extends MainDispatcher {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        @Override
        public void dispatch(Runnable block) {
            block.run();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public abstract static class Factory implements MainDispatcherFactory {
        @Override
        public MainDispatcher createDispatcher(List<? extends MainDispatcherFactory> allFactories) {
            // Uses the text after the last '$', so DispatcherLoaderTest$HighToo gives "HighToo".
            return new Named(getClass().getName().substring(getClass().getName().lastIndexOf('$') + 1));
        }
    }

    public static class Low extends Factory {
        @Override
        public int getLoadPriority() {
            return 1;
        }
    }

    public static class High extends Factory {
        @Override
        public int getLoadPriority() {
            return 5;
        }
    }

    /**
     * Has the same priority as High and is listed after it, which shows that a tie goes to the
     * factory listed first.
     */
    public static class HighToo extends High {
    }

    public static class Empty extends Factory {
        @Override
        public int getLoadPriority() {
            // This is the highest priority here, yet the factory returns no dispatcher; listed
            // with Low, the result is still the fallback.
            return 9;
        }

        @Override
        public MainDispatcher createDispatcher(List<? extends MainDispatcherFactory> allFactories) {
            return null;
        }
    }

    public static class Broken extends Low {
        public Broken() {
            // Its constructor throws, so creating the listed factories fails.
            throw new IllegalStateException("cannot start");
        }
    }

    /** Loads the util classes and this test's factories anew, with the given services file. */
    private static final class Isolated extends URLClassLoader {
        private final URL services;

        Isolated(URL services) {
            super(new URL[] {codeOf(MainDispatcherLoader.class), codeOf(DispatcherLoaderTest.class)},
                    DispatcherLoaderTest.class.getClassLoader());
            this.services = services;
        }

        private static URL codeOf(Class<?> type) {
            return type.getProtectionDomain().getCodeSource().getLocation();
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Loads child-first for two groups of names: the util package and this test's nested
            // classes. This loader defines them itself, so each load gets new static state. All
            // other classes go to the parent loader.
            synchronized (getClassLoadingLock(name)) {
                if (name.startsWith(MainDispatcherLoader.class.getPackage().getName() + ".")
                        || name.startsWith(DispatcherLoaderTest.class.getName() + "$")) {
                    Class<?> loaded = findLoadedClass(name);
                    // findLoadedClass stops a class from being defined twice in one loader, which
                    // would throw LinkageError.
                    return loaded != null ? loaded : findClass(name);
                }
                return super.loadClass(name, resolve);
            }
        }

        @Override
        public Enumeration<URL> getResources(String name) throws IOException {
            // Only the services file name is redirected; every other resource is looked up
            // normally.
            return SERVICES.equals(name) ? Collections.enumeration(Collections.singletonList(services)) : super.getResources(name);
        }
    }

    private static Object load(boolean fast, String... factories) throws Exception {
        StringBuilder file = new StringBuilder("# factories\n");
        // Writes one binary class name per line after a comment line, for example
        // com.normerio.radiousa.DispatcherLoaderTest$Low.
        for (String factory : factories) file.append(DispatcherLoaderTest.class.getName()).append('$').append(factory).append('\n');
        Path services = Files.createTempFile("services", ".txt");
        Files.write(services, file.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(PROPERTY, String.valueOf(fast));
        // Class.forName with initialize set to true runs the static initialiser inside the new
        // loader, after the property has been set. The temp file is deleted even when loading
        // throws.
        try (Isolated loader = new Isolated(services.toUri().toURL())) {
            return Class.forName(MainDispatcherLoader.class.getName(), true, loader).getField("mainDispatcher").get(null);
        } finally {
            Files.delete(services);
        }
    }

    private static Object causeOf(Object missing) throws Exception {
        assertTrue(missing.getClass().getName().endsWith("$Missing"));
        return missing.getClass().getField("cause").get(missing);
    }

    @After
    public void clearProperty() {
        System.clearProperty(PROPERTY);
    }

    @Test
    public void picksTheHighestPriorityFirstOnATieByBothPaths() throws Exception {
        // High and HighToo both have priority 5, and High, listed first, wins on both paths; a
        // single Low is chosen when it is the only factory.
        assertEquals("High", load(true, "Low", "High", "HighToo").toString());
        assertEquals("High", load(false, "Low", "High", "HighToo").toString());
        assertEquals("Low", load(true, "Low").toString());
    }

    @Test
    public void fallsBackToTheMissingDispatcher() throws Exception {
        // An empty file and a factory that returns null both give a fallback with no cause. A
        // constructor that throws gives a fallback carrying the cause.
        assertNull("no factory", causeOf(load(true)));
        assertNull("a factory with no dispatcher", causeOf(load(false, "Low", "Empty")));
        assertNotNull("loading throws", causeOf(load(true, "High", "Broken")));
    }
}
