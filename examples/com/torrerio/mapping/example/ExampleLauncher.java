/*
 * Runs MapExampleActivity under Robolectric on a 480 by 480 dp screen, has it write a PNG, and
 * checks that the file is not empty.
 */
package com.torrerio.mapping.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Runs the example Activity under Robolectric and writes target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h480dp")
public class ExampleLauncher {

	@Test
	public void run() throws Exception {
		// visible() attaches the window so the MapView is laid out with a size, which writePicture
		// needs for its bitmaps.
		MapExampleActivity activity = Robolectric.buildActivity(MapExampleActivity.class).setup().visible().get();
		// The directory comes from the example.dir property, default target, the same place the
		// activity reads map.jar from.
		File picture = new File(System.getProperty("example.dir", "target"), "example.png");
		activity.writePicture(picture);
		assertTrue(picture.length() > 0);
	}
}
