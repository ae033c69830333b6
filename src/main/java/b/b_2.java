// Stand-in type for a dead library copy (e.c_2): a listener run once a context is available.
package b;

public interface b_2 {
    void a();
}
