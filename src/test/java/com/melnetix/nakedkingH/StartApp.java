package com.melnetix.nakedkingH;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches MyGame under Robolectric, plays the display's part for
 * -Dstart.seconds (default 8) and writes the last frame to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Play p = new Play();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
		while(System.currentTimeMillis() < end) p.tick(1);
		File f = new File("target/start.png");
		p.save(f.getPath());
		p.stop();
		System.out.println("Last frame: " + f.getAbsolutePath());
	}
}
