/*
 * Callback contract with one method that takes the reply text of a finished request.
 */
package app.fiveminutes.callbacks;

/**
 * Receives the text reply of a background request, such as a UserActionTask.
 */
public interface MessageListener {
    void onResult(String result);
}
