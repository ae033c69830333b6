// Stand-in type for a dead library copy (CallbackAdapter): checks a launched result's code.
package app.tasks;

public final class ResultCodeCheck {

    public ResultCodeCheck(int kind) {
    }
}
