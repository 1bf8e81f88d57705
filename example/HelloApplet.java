import java.applet.Applet;
import java.awt.Event;
import java.awt.Graphics;

/**
 * An applet run as an application in a jazzframe: it greets its "name" parameter and
 * shows where it was clicked on the status line.
 */
public class HelloApplet extends Applet
{
	public static void main(String[] args)
	{
		new jazzframe(new HelloApplet(), args, 300, 100);
	}

	public void paint(Graphics g)
	{
		g.drawString("Hello, " + getParameter("name") + "!", 20, 50);
	}

	public boolean mouseDown(Event e, int x, int y)
	{
		showStatus("Clicked at " + x + "," + y);
		return true;
	}
}
