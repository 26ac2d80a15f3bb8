/*
 * Launches the game activity once under Robolectric, after leaving a file inside an old resources
 * directory, and checks what setup leaves in place. It checks the GL surface view as wrapperView,
 * the hidden input box, the ad manager, the running state and package name, and that the old
 * directory is gone. It then calls the renderer's three callbacks by hand and checks that the
 * first frame completes the renderer's init.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.*;

import android.opengl.GLSurfaceView;
import android.view.View;

import java.io.File;

import com.daldavel.HB3DLITE.MainActivity;
import com.daldavel.HB3DLITE.R;
import com.daldavel.wrapper.module.ADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchBuildsTheScreenWiresTheModulesAndRunsTheFirstInit() throws Exception {
		// The directory is given a file before launch, so the later exists check shows that launch
		// removed a non-empty directory.
		File oldResources = new File("/data/data/com.daldavel.HB3DLITE/C2S_Res");
		File oldLevel = new File(oldResources, "old/level9.dat");
		assertTrue(oldLevel.getParentFile().mkdirs() || oldLevel.getParentFile().isDirectory());
		assertTrue(oldLevel.createNewFile() || oldLevel.isFile());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertSame(activity.wrapperView, activity.findViewById(R.id.glsurfaceview));
		assertTrue(activity.wrapperView instanceof GLSurfaceView);
		assertEquals(View.GONE, activity.findViewById(R.id.hideDefaultInputContainer).getVisibility());
		assertNotNull(ADManager.mobclixManager);
		assertTrue(WrapperData.getInstance().isAppRunning());
		assertEquals("com.daldavel.HB3DLITE", WrapperData.getInstance().getPackageName());
		assertFalse(oldResources.exists());

		activity.wrapperRenderer.onSurfaceCreated(null, null);
		activity.wrapperRenderer.onSurfaceChanged(null, 480, 800);
		activity.wrapperRenderer.onDrawFrame(null);
		assertTrue(activity.wrapperRenderer.isRendererInit);
		assertTrue(WrapperJinterface.GetRealScreenWidth() > 0);
		assertNotNull(activity.wrapperJinterface.getPixel());
	}
}
