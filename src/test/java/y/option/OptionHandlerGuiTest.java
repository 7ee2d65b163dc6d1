package y.option;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class OptionHandlerGuiTest
{
	/** Finds the button with the given text below c. */
	public static AbstractButton button(Container c, String text)
	{
		for (int i = 0; i < c.getComponentCount(); i++)
		{
			Component k = c.getComponent(i);
			if (k instanceof AbstractButton && text.equals(((AbstractButton)k).getText())) return (AbstractButton)k;
			if (k instanceof Container && button((Container)k, text) != null) return button((Container)k, text);
		}
		return null;
	}

	/** Shows the dialog, types the text into the item's field and presses the buttons in turn; null closes the window. */
	private static boolean show(final OptionHandler oh, byte mode, final IntOptionItem item, final String text, final String[] clicks)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					while (oh.dialog == null || !oh.dialog.isShowing()) Thread.sleep(20);
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							((JTextField)item.editor).setText(text);
							for (int i = 0; i < clicks.length; i++)
								if (clicks[i] == null) oh.dialog.dispatchEvent(new WindowEvent(oh.dialog, WindowEvent.WINDOW_CLOSING));
								else button(oh.dialog, clicks[i]).doClick();
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
		// Opened on the event thread, as menus do, so the presses run inside the dialog's modal loop.
		final boolean[] ok = new boolean[1];
		try
		{
			SwingUtilities.invokeAndWait(() -> ok[0] = oh.showEditor(null, mode));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		oh.dialog = null;
		return ok[0];
	}

	@Test
	public void dialogButtonsCommitOnlyOnOkOrApply()
	{
		OptionHandler oh = new OptionHandler("D");
		oh.useSection("A");
		IntOptionItem n = (IntOptionItem)oh.addInt("n", 4);
		oh.addEnum("e", new String[] {"x", "y"}, 1).setValueUndefined(true);
		assertFalse(show(oh, OptionHandler.OK_CANCEL_BUTTONS, n, "5", new String[] {"Cancel"}));
		assertEquals(4, oh.getInt("n"));
		assertFalse(show(oh, OptionHandler.OK_APPLY_CANCEL_BUTTONS, n, "6", new String[] {"Apply", "Cancel"}));
		assertEquals(6, oh.getInt("n"));
		assertTrue(show(oh, OptionHandler.OK_RESET_CANCEL_BUTTONS, n, "7", new String[] {"Ok"}));
		assertEquals(7, oh.getInt("n"));
		// The undefined enum, left alone, keeps its value; closing the window is no Ok.
		assertEquals("y", oh.get("e"));
		assertFalse(show(oh, OptionHandler.OK_CANCEL_BUTTONS, n, "8", new String[] {null}));
		assertEquals(7, oh.getInt("n"));
	}
}
