// Stand-in type for a dead library copy (app.response.Result): a response body.
package x6;

public final class a0_2 {
}
