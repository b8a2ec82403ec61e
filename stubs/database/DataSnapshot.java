/* Stand-in for Firebase's DataSnapshot: a copy of the tree at one path. */
package database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    final DatabaseReference ref;
    final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public DataSnapshot child(String name) {
        Object child = value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
        return new DataSnapshot(ref.child(name), child);
    }

    /**
     * Children come in plain string order of their keys here, so "10" comes before "9"; Firebase
     * puts integer keys first, in numeric order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return Values.fromTree(value, type);
    }
}
