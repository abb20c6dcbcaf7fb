package app.core.runtime.support.media.common.util;

import java.util.List;

/**
 * Makes a MainDispatcher; the loader takes the factory of the highest load priority.
 */
public interface MainDispatcherFactory {
    int getLoadPriority();

    /** The dispatcher, or null when this factory has none to give. */
    MainDispatcher createDispatcher(List<? extends MainDispatcherFactory> allFactories);
}
