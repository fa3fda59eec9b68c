/*
 * Empty base for presentations; subclasses must supply every ObjectPresentation method.
 */
package torn.omea.gui.models.presentation;

public abstract class AbstractPresentation <T> implements ObjectPresentation <T>
	{
	}
