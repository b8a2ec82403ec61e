/* Stand-in for the Open Measurement SDK's session registry (not served here). */
package ads.omid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The ad sessions that are open; each publishes events to its ad. */
public class SessionRegistry {
    public static SessionRegistry instance = new SessionRegistry();

    public interface Publisher {
        void publishVolume(float volume);
    }

    public static class Session {
        public final Publisher publisher;

        public Session(Publisher publisher) {
            this.publisher = publisher;
        }
    }

    public final List<Session> sessions = new ArrayList<>();

    public Collection<Session> getPendingItems() {
        return new ArrayList<>(sessions);
    }
}
