package com.jt.flashplayer.lite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts each test from a known state: FileBrowser's and FileExplorer's statics outlive a test.
 */
public abstract class BrowserFixture
{
	@Rule
	public TemporaryFolder mTemp=new TemporaryFolder();
	File mRoot;
	FileBrowser mBrowser;

	@Before
	public void ResetState() throws Exception
	{
		// The history is static; left over, Back at launch would leave the test's folder.
		FileExplorer.mBackHistory.clear();
		FileExplorer.mForwardHistory.clear();
		// A fresh mPd means AwaitWorker only sees this test's progress dialogs.
		FileBrowser.mPd=null;
		// A new folder for each test; the rule deletes it afterwards.
		mRoot=mTemp.newFolder("root");
	}

	/** Makes a folder for a path ending in "/", else a file holding its own name. */
	File Make(String path) throws Exception
	{
		File f=new File(mRoot, path);
		if(path.endsWith("/"))
		{
			f.mkdirs();
			return f;
		}
		f.getParentFile().mkdirs();
		try(FileWriter w=new FileWriter(f))
		{
			// The content is the name, so the file's length equals the name's length, as copy
			// tests check.
			w.write(f.getName());
		}
		return f;
	}

	void Launch(File dir) throws Exception
	{
		mBrowser=FileBrowserLauncher.Launch(dir.getAbsolutePath());
	}

	void Click(int id)
	{
		mBrowser.findViewById(id).performClick();
		Idle();
	}

	void Tap(String name)
	{
		mBrowser.grdExplorer.performItemClick(null, Names().indexOf(name), 0);
		Idle();
	}

	List<String> Names()
	{
		return FileBrowserLauncher.Names(mBrowser);
	}

	String Address()
	{
		return mBrowser.txtAddressbar.getText().toString();
	}

	static void Idle()
	{
		// Runs the posted main-looper work, such as the listing's FINISHED_NAVIGATION message.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
