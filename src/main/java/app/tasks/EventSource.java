/*
 * The listener is typed Object, so any code using it must cast it first.
 */
package app.tasks;

public class EventSource {
    /** The listener its events go to. */
    public Object listener;
}
