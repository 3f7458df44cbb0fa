package com.jt.flashplayer.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its Android host here, as the device's launcher does:
 * mvn -B -q test -Dtest=FileBrowserLauncher [-Dstartpath=FOLDER]
 * It prints the address bar and the names in the grid, and saves target/filebrowser.png.
 * Without a folder it starts on Environment.getExternalStorageDirectory(), the host's /sdcard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileBrowserLauncher
{
	/** Builds the launcher activity from the launcher intent, with "startpath" set to path. */
	static FileBrowser Launch(String path) throws Exception
	{
		Context context=RuntimeEnvironment.getApplication();
		// The manifest's launcher entry decides which activity starts; the cast below fails if it
		// isn't FileBrowser.
		Intent intent=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.putExtra("startpath", path);
		Class<? extends Activity> launcher=Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume and makes the activity visible.
		FileBrowser browser=(FileBrowser)Robolectric.buildActivity(launcher, intent).setup().get();
		// Lets the listing's message reach the grid before its names are read.
		shadowOf(Looper.getMainLooper()).idle();
		return browser;
	}

	/** The names that the grid shows, in its order. */
	static List<String> Names(FileBrowser browser)
	{
		List<String> names=new ArrayList<String>();
		ListAdapter grid=browser.grdExplorer.getAdapter();
		for(int i=0;i<grid.getCount();i++)
		{
			names.add(((SelectableFile)grid.getItem(i)).mFile.getName());
		}
		return names;
	}

	@Test
	public void Start() throws Exception
	{
		String path=System.getProperty("startpath", "");
		// A relative FOLDER is resolved against the working directory.
		FileBrowser browser=Launch(path.isEmpty() ? Environment.getExternalStorageDirectory().getAbsolutePath() : new File(path).getAbsolutePath());
		System.out.println("Address: "+browser.txtAddressbar.getText());
		for(String name : Names(browser))
		{
			System.out.println("  "+name);
		}
		View decor=browser.getWindow().getDecorView();
		// The decor view's laid-out size; NATIVE graphics mode draws real pixels.
		Bitmap screen=Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File png=new File("target/filebrowser.png");
		try(FileOutputStream out=new FileOutputStream(png))
		{
			// PNG is lossless, so the quality of 100 is ignored.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: "+png.getAbsolutePath());
	}
}
