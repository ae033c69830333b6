// Stand-in type for a dead library copy (StaleFileCleaner): supplies the context.
package app.binding;

public interface ContextSource {
    Object get();
}
