/*
 * Handles the answer to a prompt about the app's store listing, recording the choice in the
 * pref_later preference and, on confirmation, opening the listing.
 */
package app.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dk.garnonor.workflowapproval.activities.ApprovalActivity;

import app.util.Preferences;

import app.callbacks.ActionCallbacks;

/* Store redirect dialog callback.
   "On_OK": stores pref_later = false and opens the store page, falling back to the web page;
   any other event: stores pref_later = true. */
public final class MarketRedirectListener implements ActionCallbacks {
    public final ApprovalActivity activity;

    public MarketRedirectListener(ApprovalActivity aActivity){
        activity = aActivity;
    }
    @Override
    public final void onEvent(String eventType, Object... params) {
        Context localContext = activity;
        // Case-insensitive match, so "on_ok" also counts; a null event type would throw here.
        if (eventType.equalsIgnoreCase("On_OK")) {
            Preferences prefs = Preferences.getInstance();
            // Saved first, so it persists even if neither page can be opened.
            prefs.putBoolean("pref_later", false);
            try {
                // Without an app for market: URIs, ActivityNotFoundException falls back to the web
                // store page for the same package.
                localContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + localContext.getPackageName())));
            } catch (ActivityNotFoundException unused) {
                localContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + localContext.getPackageName())));
            }
            return;
        }

        Preferences prefs = Preferences.getInstance();
        prefs.putBoolean("pref_later", true);
    }
}
