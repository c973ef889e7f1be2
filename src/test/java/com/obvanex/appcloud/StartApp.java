package com.obvanex.appcloud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvanex.appcloud.app_imusicapp4125.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import standin.BackEnd;

/**
 * The README's start command: starts the stand-in back end, runs AppMain on the host (Robolectric) until
 * the home page is shown, prints what the screen holds and writes a PNG of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		// Gives the home page time to finish loading before its contents are printed.
		AppHost.idleFor(1500);

		System.out.println("header:    " + AppHost.tabTexts(main.mLayout.mTop));
		System.out.println("footer:    " + AppHost.tabTexts(main.mLayout.mBottom));
		System.out.println("side menu: " + AppHost.sideMenuTexts(main));
		System.out.println("browser:   " + AppHost.lastUrl(main));
		System.out.println("toast:     " + ShadowToast.getTextOfLatestToast());

		View window = main.getWindow().getDecorView();
		// The bitmap takes the window's laid-out size; the NATIVE graphics mode is what lets the
		// draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen:    target/screen.png");
	}
}
