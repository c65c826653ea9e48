/*
 * Checks that the test runner starts the application as TZApplication, and that its start-up
 * leaves the bitmapUtils field set and the ImageLoader singleton initialised.
 */
package com.elnenix.infinitetz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TZApplicationTest {

	@Test
	public void theAppStartsAsTZApplicationWithItsImageLoaders() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TZApplication);
		TZApplication app = (TZApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.bitmapUtils);
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
