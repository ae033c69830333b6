// Stand-in type for a dead library copy (CallbackAdapter): the step run after a launched result.
package app.transport;

public final class ResultFallback {

    public ResultFallback(int kind) {
    }
}
