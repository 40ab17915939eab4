/*
 * Marker interface that adds nothing to PageProviderBase.
 */
package CalroZa;

interface PageSource
	extends PageProviderBase
{
}
