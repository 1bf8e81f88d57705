/*
 * Tests jazzframe by running a recording applet inside it and checking lifecycle, parameters,
 * window events, resizing, the applet context, media loading and the stream map. Every test calls
 * open first, and the After method disposes the frame. The status line is read by casting the
 * frame's second component to Label.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.*;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import com.sun.net.httpserver.HttpServer;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.sound.sampled.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

public class jazzframeTest
{
	/**
	 * Records each lifecycle call in log, plus the threads that ran init and start, so tests can
	 * check call order and thread use.
	 */
	public static class Rec extends Applet
	{
		StringBuffer log = new StringBuffer();
		Thread[] threads = new Thread[2];
		public void init() { add(new TextField(10)); threads[0] = Thread.currentThread(); log.append("init "); }
		public void start() { threads[1] = Thread.currentThread(); log.append("start "); }
		public void stop() { log.append("stop "); }
	}

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Rec a = new Rec();
	private jazzframe f;

	/**
	 * Assumes component index 1 of the frame is the status Label; another layout makes this cast
	 * fail.
	 */
	private String status() { return ((Label)f.getComponent(1)).getText(); }

	private void open(String... args) throws Exception
	{
		f = new jazzframe(a, args, 320, 200);
		// Polls up to 100 times at 50 ms, about five seconds, until start is logged and the status
		// is blank; invokeAndWait then flushes pending AWT events before any assertion.
		for (int i = 0; i < 100 && !(a.log.indexOf("start") >= 0 && status().equals("")); ++i)
			Thread.sleep(50);
		EventQueue.invokeAndWait(() -> {});
	}

	@After public void close() { f.dispose(); }

	@Test public void runsAppletInWindow() throws Exception
	{
		open();
		assertSame(f, a.getAppletContext());
		assertEquals(Rec.class.getName(), f.getTitle());
		assertEquals("init start ", a.log.toString());
		assertSame(a.threads[0], a.threads[1]);
		assertNotSame(Thread.currentThread(), a.threads[0]);
		assertEquals(new Dimension(320, 200), a.size());
		assertEquals("", status());
		assertEquals("jazzframe", System.getProperty("browser"));
	}

	@Test public void parametersFromCommandLine() throws Exception
	{
		// A bare "Flag" yields an empty string, and lookups ignore case, as COLOUR and flag show.
		open("Colour=blue", "Flag");
		assertEquals("blue", a.getParameter("COLOUR"));
		assertEquals("", a.getParameter("flag"));
	}

	@Test public void windowEvents() throws Exception
	{
		open();
		EventQueue.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_ICONIFIED)));
		EventQueue.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_DEICONIFIED)));
		// Iconifying stops the applet and deiconifying starts it again, with no second init.
		assertEquals("init start stop start ", a.log.toString());
		assertFalse(f.handleEvent(new Event(f, Event.KEY_PRESS, null)));
	}

	@Test public void appletResizeGrowsFrame() throws Exception
	{
		open();
		Dimension d = f.size();
		a.resize(420, 250);
		// The frame grows by exactly the applet's change, 100 by 50.
		assertEquals(new Dimension(d.width + 100, d.height + 50), f.size());
	}

	@Test public void context() throws Exception
	{
		open();
		URL u = new File(System.getProperty("user.dir")).toURI().toURL();
		assertEquals(u, f.getDocumentBase());
		assertEquals(u, f.getCodeBase());
		assertSame(a, f.getApplet(Rec.class.getName()));
		assertNull(f.getApplet("Other"));
		assertSame(a, f.getApplets().nextElement());
		f.showStatus("busy");
		assertEquals("busy", status());
	}

	@Test public void media() throws Exception
	{
		open();
		File png = tmp.newFile("a.png"), wav = tmp.newFile("a.wav");
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		Image i = f.getImage(png.toURI().toURL());
		MediaTracker t = new MediaTracker(f);
		t.addImage(i, 0);
		t.waitForAll();
		assertEquals(3, i.getWidth(null));
		HttpServer h = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Serves the PNG for any path, so getImage is checked over HTTP as well as with file URLs;
		// port 0 picks a free port.
		h.createContext("/", x -> { byte[] b = Files.readAllBytes(png.toPath()); x.sendResponseHeaders(200, b.length); x.getResponseBody().write(b); x.close(); });
		h.start();
		Image n = f.getImage(new URL("http://localhost:" + h.getAddress().getPort() + "/a.png"));
		t.addImage(n, 1);
		t.waitForAll();
		h.stop(0);
		assertEquals(3, n.getWidth(null));
		AudioFormat af = new AudioFormat(8000, 8, 1, true, false);
		// 800 one-byte mono samples at 8000 Hz make a tenth-second clip; the test checks only that
		// play, loop and stop raise nothing.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), af, 800), AudioFileFormat.Type.WAVE, wav);
		AudioClip c = f.getAudioClip(wav.toURI().toURL());
		c.play();
		c.loop();
		c.stop();
	}

	@Test public void streams() throws Exception
	{
		open();
		InputStream s1 = new ByteArrayInputStream(new byte[1]), s2 = new ByteArrayInputStream(new byte[2]);
		f.setStream("k", s1);
		// A second set on the same key replaces the stream, and setting null removes the key from
		// getStreamKeys.
		f.setStream("k", s2);
		assertSame(s2, f.getStream("k"));
		Iterator k = f.getStreamKeys();
		assertEquals("k", k.next());
		assertFalse(k.hasNext());
		f.setStream("k", null);
		assertNull(f.getStream("k"));
		assertFalse(f.getStreamKeys().hasNext());
	}
}
