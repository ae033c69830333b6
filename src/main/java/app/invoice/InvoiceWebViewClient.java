package app.invoice;

import android.webkit.WebViewClient;

/**
 * Set on each document WebView, so a link in the document opens inside it.
 */
public final class InvoiceWebViewClient extends WebViewClient {
}
