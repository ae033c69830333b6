/*
 * Pages through an invoice document in a RecyclerView. Each page is either a zoomable image or,
 * when the document has no images, a single WebView showing its HTML. getItemCount derives the
 * page count from the assigned DocData, and onBindViewHolder picks per position which of the two
 * views is visible and sets the "n/total" counter.
 */
package app.invoice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uk.co.senab.photoview.PhotoView;

import app.model.DocumentImages;
import app.model.DocData;
import dk.garnonor.workflowapproval.R;

public final class DocumentPagerAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    /**
     * Assigned from outside; setting it does not redraw the list by itself.
     */
    public DocData documents;

    public DocumentPagerAdapter(Activity act) {
        this.activity = act;
    }

    /**
     * Each holder configures its WebView once: JavaScript on, pinch zoom without on-screen
     * buttons, a wide viewport and a minimum font size of 18.
     */
    public final class DocumentViewHolder extends RecyclerView.ViewHolder {
        public final PhotoView imageView;
        public final TextView pageCounter;
        public final WebView webView;

        public DocumentViewHolder(View view) {
            super(view);

            this.pageCounter = view.findViewById(R.id.total_docs);

            this.imageView = view.findViewById(R.id.doc_image);
            imageView.setZoomable(true);
            imageView.setImageBitmap(null);

            this.webView = view.findViewById(R.id.invoice_webview);
            webView.setInitialScale(100);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setMinimumFontSize(18);
            // InvoiceWebViewClient handles page loading, and ScrollLogListener receives scroll
            // changes.
            webView.setWebViewClient(new InvoiceWebViewClient());
            webView.setOnScrollChangeListener(new ScrollLogListener());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.doc_fragment_, parent, false);
        return new DocumentViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        // With null documents there are no pages. Three bitmaps give 3 pages, and an empty or null
        // image list gives 1 HTML page.
        if (documents == null) {
            return 0;
        }
        if (documents.images != null && documents.images.bitmaps.size() > 0) {
            return documents.images.bitmaps.size();
        }
        // Without images the HTML document is shown as a single page
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DocumentViewHolder vh = (DocumentViewHolder) holder;
        // Skips binding positions beyond the current page count.
        if (getItemCount() > position) {
            DocumentImages docs = this.documents.images;
            if (docs != null && docs.bitmaps.size() > 0){
                Bitmap bmp = (Bitmap) this.documents.images.bitmaps.get(position);
                vh.webView.setVisibility(View.GONE);
                vh.imageView.setVisibility(View.VISIBLE);
                vh.imageView.setZoomable(true);
                vh.imageView.setImageBitmap(bmp);
                // The position is zero-based, so the third of three bitmaps reads "3/3".
                vh.pageCounter.setText((position+1)+"/"+getItemCount());
            } else {
                // The bitmap is cleared and the image hidden so a recycled holder does not keep
                // showing an old page in place of the WebView.
                vh.imageView.setImageBitmap(null);
                vh.imageView.setVisibility(View.GONE);
                vh.webView.setVisibility(View.VISIBLE);
                // With null or empty HTML the WebView stays blank and the counter keeps its
                // previous text.
                if (documents.html != null && !documents.html.isEmpty()) {
                    vh.pageCounter.setText("1/1");
                    try {
                        // The HTML string is loaded directly with an empty base URL and UTF-8
                        // encoding.
                        vh.webView.loadDataWithBaseURL("", documents.html, "text/html; charset=UTF-8","utf-8", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.getMessage();
                    }
                }
            }
        }
    }
}
