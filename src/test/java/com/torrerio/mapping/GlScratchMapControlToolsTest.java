package com.torrerio.mapping;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlScratchMapControlToolsTest extends MapControlToolsTest {
	@Before
	public void gl() {
		com.torrerio.data.Environment.setOpenGLMode(true);
	}

	@After
	public void nogl() {
		com.torrerio.data.Environment.setOpenGLMode(false);
	}
}
