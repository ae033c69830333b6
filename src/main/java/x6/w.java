// Stand-in type for a dead library copy (app.response.Result): a request.
package x6;

public final class w {
}
