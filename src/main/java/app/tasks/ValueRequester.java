package app.tasks;

/**
 * Asks for the stored ad state.
 */
public class ValueRequester {
}
