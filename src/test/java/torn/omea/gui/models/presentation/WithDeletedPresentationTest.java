/*
 * Checks WithDeletedPresentation: ids absent from the deleted map should get every answer from the
 * first wrapped presentation whose isValid accepts them, while ids in the map are drawn from their
 * stored rows. JUnit makes a new instance for each test method, so every test starts with an empty
 * map and a fresh pool and presentation.
 */
package torn.omea.gui.models.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.Test;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;

public class WithDeletedPresentationTest
	{
	/** Accepts ids or not, and answers every question with values of its own. */
	static class Fixed extends AbstractPresentation <OmeaObjectId>
		{
		final boolean accepts;
		final String tag;
		/**
		 * A fresh icon and colour per instance, so assertSame shows which presentation answered.
		 */
		final Icon icon = new ImageIcon ();
		final Color color = new Color (1, 2, 3);

		Fixed (boolean accepts, String tag)
			{
			this.accepts = accepts;
			this.tag = tag;
			}

		public boolean isValid (OmeaObjectId object)
			{
			return accepts;
			}

		public Icon getIcon (OmeaObjectId object)
			{
			return icon;
			}

		public String getTitle (OmeaObjectId object)
			{
			return tag + " title";
			}

		public Icon getFlag (OmeaObjectId object)
			{
			return icon;
			}

		public String getInfo (OmeaObjectId object)
			{
			return tag + " info";
			}

		public String getHint (OmeaObjectId object)
			{
			return tag + " hint";
			}

		public Color getColor (OmeaObjectId object)
			{
			return color;
			}

		public int getStyle (OmeaObjectId object)
			{
			// The tag's length keeps each presentation's style distinct; "second" gives 6.
			return tag.length ();
			}
		}

	final Map <OmeaObjectId, Object []> deleted = new HashMap <OmeaObjectId, Object []> ();
	final Fixed second = new Fixed (true, "second");
	/**
	 * first rejects every id and third is never reached, so second must answer for live ids.
	 */
	final WithDeletedPresentation presentation = new WithDeletedPresentation (deleted, new Fixed (false, "first"), second, new Fixed (true, "third"));
	final SimplePool pages = new SimplePool ("pages");

	@Test
	public void liveIdsComeFromFirstPresentationThatAcceptsThem () throws Exception
		{
		// Not in deleted, so it counts as live.
		OmeaObjectId id = pages.getId (3);
		assertSame (second.icon, presentation.getIcon (id));
		assertEquals ("second title", presentation.getTitle (id));
		assertSame (second.icon, presentation.getFlag (id));
		assertEquals ("second info", presentation.getInfo (id));
		assertEquals ("second hint", presentation.getHint (id));
		assertSame (second.color, presentation.getColor (id));
		assertEquals (6, presentation.getStyle (id));
		}

	@Test
	public void deletedIdsAreDrawnFromTheirRows () throws Exception
		{
		OmeaObjectId page = pages.getId (3);
		// A second pool, so the map holds ids of two kinds; this id's row is left empty.
		OmeaObjectId user = new SimplePool ("user").getId (7);
		Object [] row = new Object [7];
		row [6] = "Old page";
		deleted.put (page, row);
		deleted.put (user, new Object [7]);
		assertEquals ("Old page", presentation.getTitle (page));
		// With no title in its row, the expected title is the id's key, 7, not its toString
		// user:7.
		assertEquals ("7", presentation.getTitle (user));
		// Only the page id gets an icon, loaded from icons/cool/pages.gif; the user id gets null.
		assertTrue (((ImageIcon) presentation.getIcon (page)).getDescription ().endsWith ("icons/cool/pages.gif"));
		assertNull (presentation.getIcon (user));
		// Deleted ids are expected grey and bold, with no flag or info and an empty hint.
		assertEquals (Color.gray, presentation.getColor (page));
		assertEquals (Font.BOLD, presentation.getStyle (page));
		assertNull (presentation.getFlag (page));
		assertNull (presentation.getInfo (page));
		assertEquals ("", presentation.getHint (page));
		}
	}
