package com.google.firebase.analytics;

/** Present only so that the ads SDK's lookup by name finds an analytics library. */
public class FirebaseAnalytics {
}
