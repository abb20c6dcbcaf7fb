package app.core.runtime.support.media.common.util;

/**
 * Posted on EventBus for each stream title: the title, and the stream's name.
 */
public class MetadataEvent {
    private final String title;
    private final String streamName;

    public MetadataEvent(String title, String streamName) {
        this.title = title;
        this.streamName = streamName;
    }

    public String getTitle() {
        return title;
    }

    public String getStreamName() {
        return streamName;
    }
}
