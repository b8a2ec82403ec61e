package app.volume;

/**
 * Receives the device volume for the ad sessions.
 */
public interface SessionListener {
}
