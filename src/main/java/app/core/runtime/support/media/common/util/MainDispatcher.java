package app.core.runtime.support.media.common.util;

/**
 * Runs blocks on the app's main thread.
 */
public abstract class MainDispatcher {
    public abstract void dispatch(Runnable block);
}
