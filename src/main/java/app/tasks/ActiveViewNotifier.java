/*
 * Pairs a callback that takes a message name and a JSON body with the field that holds it.
 */
package app.tasks;

import org.json.JSONObject;

public class ActiveViewNotifier {
    public interface MessageSender {
        void sendMessage(String name, JSONObject message);
    }

    /** The ad the active-view updates are sent to. */
    public MessageSender target;
}
