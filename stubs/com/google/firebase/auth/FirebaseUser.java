/* Stand-in for Firebase Auth's FirebaseUser. */
package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    final String uid;
    final String provider;
    final String displayName;
    final String photoUrl;

    FirebaseUser(String uid, String provider, String displayName, String photoUrl) {
        this.uid = uid;
        this.provider = provider;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public List<UserInfo> getProviderData() {
        // One entry here; Firebase also lists a firebase provider entry.
        return Collections.singletonList(new UserInfo(provider));
    }
}
