package app.core.runtime.support.media.common.util;

/**
 * Pairs a title with a settable TitleCallback listener.
 */
public interface TitledCallbackSource {

        /**
         * Returns the title.
         *
         * @return The title
         */
         String getTitle();

        /**
         * Sets the callback.
         *
         * @param listener - The callback to set.
         * @see #getTitle()
         */
         void setCallback(TitleCallback listener);


}
