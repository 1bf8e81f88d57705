/*
 * Hosts an applet inside an AWT frame so an application can run it, with the frame acting as the
 * applet's stub and context. The constructor attaches the applet and copies command-line
 * param=value pairs into system properties under a fixed prefix. It then lays out the applet above
 * a status label and starts a thread that calls init and then start. getParameter reads those same
 * properties back, so command-line arguments become applet parameters. Closing, iconifying and
 * deiconifying the window map to destroy, stop and start.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This class provides the functionality of a Browser in a frame. It allows applets
 * to be run from applications.
 */
public class jazzframe extends Frame implements Runnable, AppletStub, AppletContext
{
	private String[] args;
	private String appletname;
	private Applet applet;
	private Label statusLabel = new Label();
	private Dimension appletSize;
	/**
	 * Holds streams by key; setStream with a null stream removes the key instead of storing null.
	 */
	private Hashtable streams = new Hashtable();
	
	/**
	 * Shared by parseArgs when storing and getParameter when reading, which keeps applet
	 * parameters apart from other system properties.
	 */
	private static final String JAZZFRAME_PARAMS = "jazzframe.";
	
	public jazzframe(Applet app, String[] args, int defx, int defy)
	{
		System.out.println("Applet running in a JazzFrame window");
		System.out.println(" - JazzFrame by Example Vendor");
		this.args = args;
		
		applet = app;
		applet.setStub(this);
		appletname = app.getClass().getName();
		setTitle(appletname);
		
		Properties p = System.getProperties();
		p.put("browser", "jazzframe");
		p.put("browser.version", "8th July 2000");
		p.put("browser.vendor", "Example Vendor");
		p.put("browser.vendor.url", "http://www.vendor.example/");
		if (args != null)
			parseArgs(args, p);
		
		setLayout(new BorderLayout());
		add("Center", app);
		add("South", statusLabel);
		pack();

		validate();

		// Records the packed applet size before the resize, because appletResize computes frame
		// growth as the difference from this value.
		appletSize = app.size();
		app.resize(defx, defy);
		
		show();
		// init and start run on this new thread only after the frame is shown, not inside the
		// constructor.
		new Thread(this).start();
	}
	
	/**
	 * Parses command lines of the form: param=val ...
	 */
	private static void parseArgs(String[] sa, Properties p)
	{
		for (int i = 0; i < sa.length; ++i)
		{
			String s = sa[i];
			// Names are lowercased to match getParameter's lookup; "Debug" stores jazzframe.debug
			// as "", while "Size=10=x" splits at the first '=' and stores "10=x".
			int x = s.indexOf('=');
			if (x == -1)
				p.put(JAZZFRAME_PARAMS + s.toLowerCase(), "");
			else
				p.put(JAZZFRAME_PARAMS + s.substring(0, x).toLowerCase(),
							s.substring(x + 1));
		}
	}

	public boolean handleEvent(Event e)
	{
		if (e.target == this)
		{
			switch (e.id)
			{
			case Event.WINDOW_DESTROY:
				applet.destroy();
				// Exiting right after destroy means closing the window ends the whole program, not
				// just the applet.
				System.exit(0);
				return true;
			case Event.WINDOW_DEICONIFY:
				applet.start();
				return true;
			case Event.WINDOW_ICONIFY:
				applet.stop();
				return true;
			}
		}
		return super.handleEvent(e);
	}

	/**
	 * Once a listener is added (text components add one), the JDK gives window events
	 * only to this method; hand them to handleEvent as the Event of the same id.
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		handleEvent(new Event(this, e.getID(), null));
	}
	
	public void run()
	{
		showStatus(appletname + " initializing...");
		applet.init();
		validate();
		
		applet.start();
		validate();
		
		showStatus("");
	} 
	
	public boolean isActive() { return true; }
	
	public URL getDocumentBase()
	{
		String s = System.getProperty("user.dir");
		// Separators become '/' and a trailing slash is added so relative URLs resolve inside the
		// directory; any exception yields null.
		try { return new URL("file:" + s.replace(File.separatorChar, '/') + "/"); }
		catch (Exception e) { return null; }
	}
	
	public URL getCodeBase()
	{
		return getDocumentBase();
	}
	
	public String getParameter(String name)
	{
		// Lookup is case-insensitive, and a name never given on the command line returns null.
		return System.getProperty(JAZZFRAME_PARAMS + name.toLowerCase());
	}
	
	/**
	 * The frame grows by the change in applet size, keeping room for the status label and borders;
	 * with appletSize 300x200, a 400x250 request turns a 320x240 frame into 420x290.
	 */
	public void appletResize(int w, int h)
	{
		Dimension d = size();
		d.width += (w - appletSize.width);
		d.height += (h - appletSize.height);
		resize(d);
		appletSize = new Dimension(w, h);
	}
	
	public AppletContext getAppletContext()
		{ return this; }
	
	public AudioClip getAudioClip(URL url)
		{ return Applet.newAudioClip(url); }

	public Image getImage(URL url)
	{
		return getToolkit().getImage(url);
	}
	
	public Applet getApplet(String name)
	{
		// Only the hosted applet's fully qualified class name matches.
		if (name.equals(appletname))
			return applet;
		else
			return null;
	}
	
	public Enumeration getApplets()
	{
		Vector v = new Vector();
		v.addElement(applet);
		return v.elements();
	}
	
	public void showDocument(URL url)
	{
		// There is no page to navigate to, so the request is only logged.
		System.out.println("JazzFrame: Attempt to use showDocument() ignored");
	}
	
	public void showDocument(URL url, String target)
	{
		System.out.println("JazzFrame: Attempt to use showDocument() ignored");
	}
	
	public void showStatus(String s)
	{
		statusLabel.setText(s);
	}

	public void setStream(String key, InputStream stream)
	{
		if (stream == null)
			streams.remove(key);
		else
			streams.put(key, stream);
	}

	public InputStream getStream(String key)
		{ return (InputStream)streams.get(key); }

	public Iterator getStreamKeys()
		{ return streams.keySet().iterator(); }

}
