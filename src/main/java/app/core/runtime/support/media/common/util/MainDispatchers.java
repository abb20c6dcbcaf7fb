package app.core.runtime.support.media.common.util;

import java.util.List;

/**
 * Makes the main dispatcher from a factory, or the missing one that says why there is none.
 */
public final class MainDispatchers {
    /** The factory's dispatcher (null when it gives none), or a missing one when it throws. */
    public static MainDispatcher tryCreateDispatcher(MainDispatcherFactory factory,
                                                     List<? extends MainDispatcherFactory> factories) {
        try {
            return factory.createDispatcher(factories);
        } catch (Throwable e) {
            return createMissingDispatcher(e, null);
        }
    }

    /** A dispatcher that fails on use, with the cause and hint that say why. */
    public static MainDispatcher createMissingDispatcher(Throwable cause, String errorHint) {
        return new Missing(cause, errorHint);
    }

    public static final class Missing extends MainDispatcher {
        public final Throwable cause;
        public final String errorHint;

        Missing(Throwable cause, String errorHint) {
            this.cause = cause;
            this.errorHint = errorHint;
        }

        @Override
        public void dispatch(Runnable block) {
            String message = "Module with the Main dispatcher is missing"
                    + (errorHint == null ? "" : ". " + errorHint);
            throw new IllegalStateException(message, cause);
        }
    }
}
