// Stand-in type for a dead library copy (e.b_2): the saved state registry.
package y0;

import android.os.Bundle;

public final class b_2 {

    public interface b_3 {
        Bundle a();
    }
}
