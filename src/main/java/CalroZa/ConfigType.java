package CalroZa;

/**
 * Configuration of a resource adapter.
 */
class ConfigType {
}
