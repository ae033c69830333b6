// Stand-in type for a dead library copy (e.g_2): Toolbar's expanded-item presenter, which the library keeps private.
package e;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarPresenter {

    public androidx.appcompat.view.menu.h_2 g;

    public static ToolbarPresenter of(Toolbar toolbar) {
        return null;
    }
}
