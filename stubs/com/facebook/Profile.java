/* Stand-in for the Facebook SDK's Profile of the logged-in user. */
package com.facebook;

public class Profile {
    static Profile current;
    final String id;
    final String name;
    final String firstName;

    Profile(String id, String name, String firstName) {
        this.id = id;
        this.name = name;
        this.firstName = firstName;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * Unlike the SDK, which also caches and broadcasts it.
     */
    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
