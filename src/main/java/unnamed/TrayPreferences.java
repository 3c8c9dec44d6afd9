package unnamed;

import android.content.Context;

public class TrayPreferences
        extends TrayCore<TrayStorage>
{
    /**
     * Scope is fixed here, and the public constructor always passes USER.
     */
    private TrayPreferences(final Context context, final String name, final AbstractTray.Scope scope)
    {
        super(new TrayStorage(context, name, scope));

    }

    public TrayPreferences(final Context context, final String name)
    {
        this(context, name, AbstractTray.Scope.USER);
    }

    protected final Context getContext()
    {
        // storage comes from the superclass, typed as TrayStorage, which holds the context.
        return storage.context;
    }

}
