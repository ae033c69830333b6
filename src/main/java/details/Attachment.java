package details;

// An attached file of an invoice.
public class Attachment {
}
