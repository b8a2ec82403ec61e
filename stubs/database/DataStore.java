/*
 * Stand-in for the Firebase Realtime Database (not served here): one in-process tree of maps and
 * values shared by everything in the app's process. References write into it (setValue,
 * removeValue, push keys); value listeners get the whole snapshot of their path on the main
 * thread, once when added and again after every write at, above or below that path. A new
 * Application (a new start of the process) gets an empty tree.
 */
package database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataStore {
    private static DataStore instance;
    final Application app;
    final Map<String, Object> root = new TreeMap<>();
    final List<Object[]> listeners = new ArrayList<>();
    final Handler main = new Handler(Looper.getMainLooper());

    private DataStore(Application app) {
        this.app = app;
    }

    public static synchronized DataStore getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) {
            instance = new DataStore(app);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String path) {
        Object node = root;
        for (String part : DatabaseReference.parts(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(part);
        }
        return Values.copy(node);
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        synchronized (this) {
            List<String> parts = DatabaseReference.parts(path);
            Map<String, Object> node = root;
            List<Map<String, Object>> trail = new ArrayList<>();
            for (int i = 0; i < parts.size() - 1; i++) {
                trail.add(node);
                Object next = node.get(parts.get(i));
                if (!(next instanceof Map)) {
                    if (value == null) {
                        return;
                    }
                    next = new TreeMap<String, Object>();
                    node.put(parts.get(i), next);
                }
                node = (Map<String, Object>) next;
            }
            String last = parts.get(parts.size() - 1);
            if (value == null) {
                node.remove(last);
                // Like Firebase, a parent left without children disappears too.
                for (int i = trail.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    trail.get(i).remove(parts.get(i));
                    node = trail.get(i);
                }
            } else {
                // An empty map is stored as is here and exists() reports true for it, whereas
                // Firebase treats an empty map as null and removes the node.
                node.put(last, value);
            }
        }
        notifyListeners(path);
    }

    /**
     * onCancelled is never called in this stub; Firebase calls it when a listener is refused, for
     * example by security rules.
     */
    synchronized void addListener(String path, ValueEventListener listener, boolean once) {
        if (!once) {
            listeners.add(new Object[]{path, listener});
        }
        deliver(path, listener, once);
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.removeIf(entry -> entry[1] == listener);
    }

    private synchronized boolean registered(ValueEventListener listener) {
        return listeners.stream().anyMatch(entry -> entry[1] == listener);
    }

    /**
     * Every write at, above or below the path re-delivers, even when the value is unchanged;
     * Firebase raises no event when the data stays the same.
     */
    private synchronized void notifyListeners(String path) {
        for (Object[] entry : new ArrayList<>(listeners)) {
            String watched = (String) entry[0];
            if (watched.isEmpty() || path.equals(watched) || path.startsWith(watched + "/") || watched.startsWith(path + "/")) {
                deliver(watched, (ValueEventListener) entry[1], false);
            }
        }
    }

    private void deliver(String path, ValueEventListener listener, boolean once) {
        DataSnapshot snapshot = new DataSnapshot(getReference(path), read(path));
        main.post(() -> {
            // A listener removed before this delivery ran no longer hears about the change.
            if (once || registered(listener)) {
                listener.onDataChange(snapshot);
            }
        });
    }
}
