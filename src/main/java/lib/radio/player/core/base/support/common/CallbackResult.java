package lib.radio.player.core.base.support.common;

/**
 * What a track listener may hand back; null when it has nothing to say.
 */
public final class CallbackResult {
}
