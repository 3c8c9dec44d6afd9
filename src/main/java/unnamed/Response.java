package unnamed;

/** A response handed to a ResultListener with its code. */
public class Response {
}
