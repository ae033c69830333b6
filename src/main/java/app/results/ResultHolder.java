// Stand-in type for a dead library copy (CallbackRouter): a result completed once.
package app.results;

public final class ResultHolder {

    public static final class Pending {
        public void complete(Object result) {
        }
    }

    public static final class Callback {
        public Pending pending;
    }
}
