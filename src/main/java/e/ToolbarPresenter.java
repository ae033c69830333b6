// Stand-in type for a dead library copy (e.g_2): Toolbar's expanded-item presenter, which the library keeps private.
package e;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

public final class ToolbarPresenter {

    public MenuItemImpl g;

    public static ToolbarPresenter of(Toolbar toolbar) {
        return null;
    }
}
