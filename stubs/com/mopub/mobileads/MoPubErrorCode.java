/* Stand-in for MoPub's error codes (the ad network cannot be reached here). */
package com.mopub.mobileads;

/**
 * Only NO_FILL exists here; MoPub defines many more codes.
 */
public enum MoPubErrorCode {
    NO_FILL
}
