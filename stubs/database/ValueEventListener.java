/* Stand-in for Firebase's ValueEventListener. */
package database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
