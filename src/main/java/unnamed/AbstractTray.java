/*
 * Base for tray stores that pairs a store name with a scope, leaving the TrayStore operations to
 * subclasses.
 */
package unnamed;

public abstract class AbstractTray
    implements TrayStore<StoredItem>
{
    protected String name;
    protected Scope scope;

    public enum Scope
    {
        UNDEFINED, USER, DEVICE;
    }

    public AbstractTray(String name, Scope scope){
        this.name = name;
        this.scope = scope;
    }

}
