/*
 * Runs the app from its launch screen against the server Host starts and prints every screen it
 * reaches. It then works through the steps property until two rounds in a row bring no new screen
 * and no step is left.
 */
package com.ralrafen.yjeduforparent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * The start command (see README): starts the stand-in server, points the app at it, launches the manifest's
 * launcher activity under Robolectric and prints each screen it reaches. -Dsteps="id=text,id,..." types into
 * or taps views by id on the screen reached, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		Host.server();
		Activity screen = Host.start(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
		show(screen);
		String[] steps = System.getProperty("steps", "").isEmpty() ? new String[0] : System.getProperty("steps").split(",");
		int step = 0;
		// Each round lets 4000 ms pass: a new screen resets the quiet count; otherwise the next
		// step runs; with none left, two empty rounds end the run. With steps a=1,b and no new
		// screen, the rounds type, tap, then stay quiet twice.
		for (int quiet = 0; quiet < 2;) {
			Host.pass(4000);
			Activity next = Host.next();
			if (next != null) {
				show(screen = next);
				quiet = 0;
			} else if (step < steps.length) {
				// Splitting at the first = lets the typed text hold = signs, but steps are split
				// at commas, so the text cannot hold one; ids are looked up by name in the app's
				// package.
				String[] action = steps[step++].split("=", 2);
				View view = screen.findViewById(screen.getResources().getIdentifier(action[0], "id", screen.getPackageName()));
				System.out.println("  > " + String.join("=", action));
				if (action.length > 1) {
					((TextView) view).setText(action[1]);
				} else {
					view.performClick();
				}
				Host.settle();
			} else {
				quiet++;
			}
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		// The multiline anchor indents every line of the screen's text by three spaces under its
		// class name.
		System.out.print(Host.texts(screen).replaceAll("(?m)^", "   "));
	}
}
