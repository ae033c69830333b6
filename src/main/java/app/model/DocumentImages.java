package app.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

// The decoded page images of a document.
public class DocumentImages {

    public final ArrayList<Bitmap> bitmaps = new ArrayList<>();
}
