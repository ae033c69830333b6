package views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

// A screen's loading dialog: a spinner on a clear window, without title.
public class LoadingDialog extends Dialog {

    public static LoadingDialog instance;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
    }

    // Back to its first state: not cancellable by the user.
    public void reset() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
