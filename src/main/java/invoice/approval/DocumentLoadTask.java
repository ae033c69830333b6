/*
 * Turns a document response into a DocData holding the HTML text and any JPEG pages decoded to
 * bitmaps, labelled with the file name and type passed through setArgs. Each image arrives as an
 * array of numbers that is packed into bytes and decoded with BitmapFactory. A response with
 * neither non-blank HTML nor a decodable image is reported as "No document found", and null
 * responses and parsing errors also end in "OnFailure".
 */
package invoice.approval;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import network.ResponseHandler;

import dk.garnonor.workflowapproval.R;

import app.model.DocData;
import app.model.DocumentImages;
import app.callbacks.ActionCallbacks;
import app.util.App;
import json.JsonArray;
import json.JsonObject;

public final class DocumentLoadTask extends ResponseHandler<ActionCallbacks> {
    /**
     * Set from args[1] by setArgs and copied to DocData.name.
     */
    public String fileName = null;
    /**
     * Set from args[0] when it is an Integer and copied to DocData.docId. It stays 0 when no type
     * was given.
     */
    public int fileType = 0;

    @Override
    public void onResponse(JsonObject jsonObject) {
        if (jsonObject != null) {

            DocData result = new DocData();

            try {
                jsonObject.optInt("FileType");

                jsonObject.optBoolean("HasOriginalPdf");
                String html = jsonObject.optString("Html");

                result.html = html;

                result.name = fileName;
                result.docId = this.fileType;


                if (jsonObject.optArray("jpeg_ImageList") != null) {
                    JsonArray imgArray = jsonObject.getArray("jpeg_ImageList");

                    for (int i = 0; i < imgArray.length(); i++) {

                        // Created only when the first entry is reached, so an empty or missing
                        // image list leaves images null, which the emptiness check below accepts.
                        if (result.images == null) result.images = new DocumentImages();

                        JsonArray imgValueArray = null;

                        // Entries that are not arrays are skipped without error.
                        Object value = imgArray.opt(i);
                        if (value instanceof JsonArray) {
                            imgValueArray = (JsonArray) value;
                        }

                        if (imgValueArray != null) {
                            // each image arrives as a JSON array of byte values
                            int length = imgValueArray.length();
                            byte[] bytes = new byte[length];
                            for (int index = 0; index < imgValueArray.length(); index++) {
                                Object item = imgValueArray.get(index);
                                int byteValue;
                                if (item instanceof Number) {
                                    byteValue = ((Number) item).intValue();
                                } else {
                                    try {
                                        // Non-numeric entries are parsed as decimal integers. Text
                                        // that does not parse throws, which ends the whole
                                        // document load in the outer catch.
                                        byteValue = Integer.parseInt(item.toString());
                                    } catch (Exception e) {
                                        throw JsonArray.wrongValueType(index, "int", e);
                                    }
                                }
                                // The cast keeps only the low 8 bits, so 255 and -1 both become
                                // the byte -1.
                                bytes[index] = (byte) byteValue;
                            }
                            // decodeByteArray returns null for data it cannot decode, and such
                            // pages are dropped instead of failing the load.
                            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (bmp != null) result.images.bitmaps.add(bmp);
                        }

                    }
                }

                // The load succeeds when either the HTML or at least one bitmap is present.
                if (listener != null) {
                    if ((result.html == null || result.html.trim().isEmpty())
                            && (result.images == null || result.images.bitmaps.size() == 0)
                    ) {

                        listener.onEvent("OnFailure", "No document found");

                    } else {
                        listener.onEvent("OnSuccess", result);
                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
                ex.getMessage();

                if (listener != null)
                    listener.onEvent("OnFailure", "data parsing error: " + ex.getMessage());
            }
        }else {
            if (listener != null) listener.onEvent("OnFailure", App.context.getResources().getString(R.string.error_occured));
        }
    }

    @Override
    public void clear() {
        listener = null;
    }

    @Override
    public void setArgs(Object... args) {
        if (args != null) {
            // args[0] serves both as the inherited state and, when it is an Integer, as the file
            // type.
            state = args[0];

            if (args[0] instanceof Integer) {
                fileType = (int)args[0];
            }

            if (args.length > 1 && args[1] instanceof String) {
                fileName = (String)args[1];
            }
        }
    }
}
