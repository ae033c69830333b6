// Stand-in type for a dead library copy (StaleFileCleaner): told of a successful result.
package app.listeners;

public interface SuccessListener {
    void onSuccess(Object result);
}
