/* Stand-in for Firebase's DatabaseReference: a path into the DataStore tree. */
package database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    final DataStore store;
    final String path;

    DatabaseReference(DataStore store, String path) {
        this.store = store;
        this.path = String.join("/", parts(path));
    }

    static List<String> parts(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    /**
     * The name is not checked here; Firebase throws for names containing '.', '#', '$', '[' or
     * ']'.
     */
    public DatabaseReference child(String name) {
        return new DatabaseReference(store, path + "/" + name);
    }

    /** A new child whose key sorts after every key pushed before it, like Firebase's push ids. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public String getKey() {
        List<String> parts = parts(path);
        return parts.isEmpty() ? null : parts.get(parts.size() - 1);
    }

    public void setValue(Object value) {
        store.write(path, Values.toTree(value));
    }

    public void removeValue() {
        store.write(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        store.addListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        store.addListener(path, listener, true);
    }

    /**
     * Removes the listener at every path it was added to; Firebase removes it only from this
     * reference's location.
     */
    public void removeEventListener(ValueEventListener listener) {
        store.removeListener(listener);
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] chars = new char[20];
        for (int i = 7; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (sameTime) {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i--] = 0;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        } else {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = random.nextInt(64);
            }
        }
        for (int i = 0; i < 12; i++) {
            chars[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(chars);
    }
}
