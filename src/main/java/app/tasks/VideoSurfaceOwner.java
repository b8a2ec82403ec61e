/*
 * Holds an untyped delegate; users must cast it to the player type.
 */
package app.tasks;

public class VideoSurfaceOwner {
    /** The player that draws on the surface. */
    public Object delegate;
}
