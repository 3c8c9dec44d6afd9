/*
 * Listener that receives a response together with an integer code.
 */
package unnamed;

public abstract interface ResultListener
        extends Listener
{
    public abstract void handleResult(Response response, int code);
}
