// Stand-in type for a dead library copy (ComponentHelper): lists a registrar's components.
package app.components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public interface ComponentRegistrarSource {
    List process(ComponentRegistrar registrar);
}
