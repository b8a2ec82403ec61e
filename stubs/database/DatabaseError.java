/* Stand-in for Firebase's DatabaseError. */
package database;

public class DatabaseError {
    public final String message;

    public DatabaseError(String message) {
        this.message = message;
    }
}
