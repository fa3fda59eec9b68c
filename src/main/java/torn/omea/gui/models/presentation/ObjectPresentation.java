/*
 * Every getter except isValid may throw ResultUnavailableException while the data it needs is not
 * loaded. getStyle returns Font style flags such as Font.PLAIN or Font.BOLD, as the example and
 * tests use. Ask isValid first, since another presentation may be the one to answer.
 */
package torn.omea.gui.models.presentation;

import java.awt.Color;

import javax.swing.Icon;

import torn.omea.gui.models.ResultUnavailableException;

/**
 * How objects are drawn; isValid tells whether this presentation can show the object at all.
 */
public interface ObjectPresentation <T>
	{
	boolean isValid (T object);

	Icon getIcon (T object) throws ResultUnavailableException;

	String getTitle (T object) throws ResultUnavailableException;

	Icon getFlag (T object) throws ResultUnavailableException;

	String getInfo (T object) throws ResultUnavailableException;

	String getHint (T object) throws ResultUnavailableException;

	Color getColor (T object) throws ResultUnavailableException;

	int getStyle (T object) throws ResultUnavailableException;
	}
