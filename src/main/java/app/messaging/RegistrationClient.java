// Stand-in type for a dead library copy (UiEventHandler): the messaging registration client.
package app.messaging;

public final class RegistrationClient {
}
