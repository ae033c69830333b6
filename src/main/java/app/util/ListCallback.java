package app.util;

import app.dialogs.BottomSheetHelper;

// A sheet callback for lists (DimensionRowListener's type).
public interface ListCallback extends BottomSheetHelper.SheetCallback {
}
