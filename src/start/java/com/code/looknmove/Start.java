package com.code.looknmove;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.Backend;

/**
 * The start: runs the backend stand-in and the app under Robolectric (the Android host), from the
 * manifest's launcher activity, then takes the steps given in -Dsteps ("tap:featured;row:list=0;back"),
 * printing each screen's texts, dialogs, toasts and the intents handed to other apps, and writing a
 * PNG of each screen to target/screens. Run: mvn -q test -Dtest=Start -Dsteps="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Backend.start();
		Hand hand = new Hand().launch();
		show(hand, 0, "start");
		String[] steps = System.getProperty("steps", "").split(";");
		for (int i = 0; i < steps.length; i++) {
			if (steps[i].trim().isEmpty())
				continue;
			hand.step(steps[i].trim());
			show(hand, i + 1, steps[i].trim());
		}
	}

	private static void show(Hand hand, int n, String step) throws Exception {
		File png = hand.picture(new File(String.format("target/screens/%02d-%s.png", n, hand.top().getClass().getSimpleName())));
		System.out.println("== " + n + ": " + step + " ==\n" + hand.report() + "picture: " + png + "\n");
	}
}
