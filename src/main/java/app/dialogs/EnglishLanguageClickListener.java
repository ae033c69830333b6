/*
 * Switches the app to English when its view is tapped. App.setLocale gets en-US, and the localized
 * English label is saved under "pref_lang". The helper's sheet is then closed, and the same label
 * is reported to the callback as a "clicked" event.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import app.base.LocalizedActivity;
import app.callbacks.CallbackRouter;
import app.util.App;
import app.util.Preferences;

import dk.garnonor.workflowapproval.R;

public final class EnglishLanguageClickListener implements View.OnClickListener {
    public final BottomSheetHelper owner;
    public final Context context;
    public final BottomSheetHelper.SheetCallback callback;

    public EnglishLanguageClickListener(BottomSheetHelper owner, LocalizedActivity activity, CallbackRouter callback) {
        this.owner = owner;
        this.context = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        BottomSheetHelper h = this.owner;
        App.setLocale("en", "US");
        Preferences p = Preferences.getInstance();
        Preferences p2 = Preferences.getInstance();
        Context c = this.context;
        p.setString("pref_lang", c.getResources().getString(R.string.english));
        h.dismiss();
        // The one-element array becomes the varargs array itself, so the callback receives the
        // label as data[0].
        Object[] item = new Object[] { c.getResources().getString(R.string.english) };
        this.callback.onEvent("clicked", item);
    }
}
