/* Stand-in for a Google Mobile Ads internal class (the ads SDK is not served here). */
package com.google.android.gms.internal.ads;

import android.webkit.WebView;

/** A client that owns an ad web view. */
public class AdWebViewClient {
    public WebView webView;
}
