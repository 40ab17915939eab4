package CalroZa;

/**
 * Fixes the request, response and config types of the base adapter and adds no behaviour of its
 * own.
 */
class ResourceAdapter
    extends AbstractResourceAdapter<RequestType, ResponseType, ConfigType>
    implements ServiceHolder
{

    /**
     * Constructor.
     *
     * @param resource    Reference to current resource.
     */
    public ResourceAdapter(ServiceHandle resource)
    {
        super(resource);
    }

}
