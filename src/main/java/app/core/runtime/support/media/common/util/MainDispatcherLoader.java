/*
 * Picks the main coroutine dispatcher once, when the class initializes. It gathers
 * MainDispatcherFactory providers either through FastServiceLoader or through the standard
 * ServiceLoader, depending on a system property that defaults to true. It keeps the provider with
 * the highest load priority and asks MainDispatchers to build a dispatcher from it. If nothing is
 * found, the build yields null, or anything throws, a placeholder from createMissingDispatcher is
 * stored instead, so mainDispatcher is always assigned.
 */
package app.core.runtime.support.media.common.util;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import kotlin.jvm.JvmField;

public final class MainDispatcherLoader {
    public static final MainDispatcherLoader instance = new MainDispatcherLoader();
    public static final boolean fastServiceLoading = SystemProps.getBoolean("kotlinx.coroutines.fast.service.loader", true);

    /**
     * Static fields initialize top to bottom, so instance and fastServiceLoading are already set
     * when this runs.
     */
    @JvmField
    public static final MainDispatcher mainDispatcher = MainDispatcherLoader.instance.loadMainDispatcher();

    public final MainDispatcher loadMainDispatcher() {
        MainDispatcher dispatcher;
        try {
            List<MainDispatcherFactory> providers;
            if (fastServiceLoading) {
                providers = FastServiceLoader.INSTANCE.loadMainDispatcherFactories();
            } else {
                providers = SequenceCollections.toList(IteratorSequences.asSequence(ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator()));
            }
            Iterator<MainDispatcherFactory> iterator = providers.iterator();
            MainDispatcherFactory factory = null;
            if (iterator.hasNext()) {
                MainDispatcherFactory mainDispatcherFactory = iterator.next();
                if (iterator.hasNext()) {
                    int maxValue = mainDispatcherFactory.getLoadPriority();
                    do {
                        MainDispatcherFactory next = iterator.next();
                        int priority = next.getLoadPriority();
                        // Strict comparison keeps the earliest provider on ties; priorities 1, 3,
                        // 3 select the second provider.
                        if (maxValue < priority) {
                            mainDispatcherFactory = next;
                            maxValue = priority;
                        }
                    } while (iterator.hasNext());
                }
                factory = mainDispatcherFactory;
            }
            dispatcher = factory == null ? null : MainDispatchers.tryCreateDispatcher(factory, providers);
            if (dispatcher == null) {
                dispatcher = MainDispatchers.createMissingDispatcher(null, null);
            }
        }  catch (Throwable e) {
            dispatcher = MainDispatchers.createMissingDispatcher(e, null);
        }
        return dispatcher;
    }
}
