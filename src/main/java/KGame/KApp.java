/*
 * Runs a MIDlet whose subclass supplies update and paint, with one background thread driving the
 * frames; the constructor registers the instance that GameCanvas.View paints through.
 */
package KGame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet base: shows the GameCanvas.View and runs the frame loop (keys, update, paint)
 * about 20 times a second.
 */
public abstract class KApp extends MIDlet {
	private static KApp instance;
	private GameCanvas.View view;
	private volatile Thread loop;

	public KApp() {
		instance = this;
		view = new GameCanvas.View();
	}

	public static KApp getInstance() {
		return instance;
	}

	protected abstract void update();

	protected abstract void paint(KGraphics g);

	protected void startApp() {
		Display.getDisplay(this).setCurrent(view);
		if (loop == null) {
			loop = new Thread() {
				public void run() {
					runLoop();
				}
			};
			loop.start();
		}
	}

	protected void pauseApp() {
		loop = null;
	}

	protected void destroyApp(boolean unconditional) {
		loop = null;
	}

	public void exit() {
		loop = null;
		destroyApp(true);
		notifyDestroyed();
	}

	private void runLoop() {
		Thread self = Thread.currentThread();
		// The thread runs only while it is the one stored in loop, so clearing loop in pauseApp,
		// destroyApp or exit ends it after the current frame, and the next startApp starts a fresh
		// thread.
		while (loop == self) {
			long start = System.currentTimeMillis();
			GameCanvas.beginFrame();
			update();
			view.repaint();
			view.serviceRepaints();
			// A frame that took 30 ms sleeps 20 ms; one that took 60 ms gives -10, so it sleeps 1
			// ms.
			long wait = 50 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException ex) {
			}
		}
	}
}
