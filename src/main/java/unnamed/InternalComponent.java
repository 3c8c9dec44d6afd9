package unnamed;

/**
 * Adds no members; it narrows Component to package-private use.
 */
abstract interface InternalComponent
        extends Component
{

}
