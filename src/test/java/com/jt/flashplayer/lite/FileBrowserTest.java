/*
 * Robolectric tests that start FileBrowser through the launcher intent on a fresh temporary folder
 * from BrowserFixture. They check what the grid lists and where taps and the navigation buttons
 * lead through FileExplorer's back and forward stacks. They also check which activity or intent
 * each file type starts. A listing reaches the grid only when its FINISHED_NAVIGATION message is
 * handled, so steps end with an idle main looper.
 */
package com.jt.flashplayer.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest extends BrowserFixture
{
	@Test
	public void StartShowsFolderWithTypeIconsAndCopiesSampleOnce() throws Exception
	{
		Make("Sub/");
		Make("b.txt");
		Make("a.zip");
		Launch(mRoot);
		// Arrays.sort on File compares names by character code, so "Sub" (S is 0x53) comes before
		// "a.zip" (a is 0x61).
		assertEquals(Arrays.asList("Sub", "a.zip", "b.txt"), Names());
		assertEquals(mRoot.getAbsolutePath(), Address());
		// Expected icon for each grid position: the folder icon, the archive icon for .zip, and
		// the text icon.
		int[] icons={R.drawable.mydoc, R.drawable.file_rar, R.drawable.file_txt};
		for(int i=0;i<icons.length;i++)
		{
			WindowsIcon icon=(WindowsIcon)mBrowser.grdExplorer.getChildAt(i);
			assertEquals(Names().get(i), icon.getText().toString());
			assertEquals(icons[i], icon.GetIconResource());
		}
		File sample=new File(Environment.getExternalStorageDirectory(), "sample.swf");
		// ISO-8859-1 maps each byte to one char, so the substring is the first three bytes of the
		// copied sample, which for an uncompressed SWF are FWS.
		assertEquals("FWS", new String(Files.readAllBytes(sample.toPath()), "ISO-8859-1").substring(0, 3));
		// Overwrites the sample and launches again; the unchanged "kept" text shows the sample is
		// copied only when it is missing.
		Files.write(sample.toPath(), "kept".getBytes());
		Launch(mRoot);
		assertEquals("kept", new String(Files.readAllBytes(sample.toPath())));
	}

	@Test
	public void TapOnFolderOpensIt() throws Exception
	{
		Make("Sub/inner.txt");
		Launch(mRoot);
		Tap("Sub");
		assertEquals(Arrays.asList("inner.txt"), Names());
		assertEquals(new File(mRoot, "Sub").getAbsolutePath(), Address());
	}

	@Test
	public void BackForwardAndSystemBackFollowHistory() throws Exception
	{
		Make("Sub/inner.txt");
		Launch(mRoot);
		Tap("Sub");
		// The tap pushed the root on the back stack; Back pops it and puts Sub on the forward
		// stack, which Forward returns to.
		Click(R.id.Explorer_backButton);
		assertEquals(mRoot.getAbsolutePath(), Address());
		Click(R.id.Explorer_forwardButton);
		assertEquals(Arrays.asList("inner.txt"), Names());
		// System back walks the same history. It needs its own Idle because it does not go through
		// Click.
		mBrowser.onBackPressed();
		Idle();
		assertEquals(Arrays.asList("Sub"), Names());
		assertFalse(mBrowser.isFinishing());
		// With the back stack now empty, this press finishes the activity instead of navigating.
		mBrowser.onBackPressed();
		assertTrue(mBrowser.isFinishing());
	}

	@Test
	public void UpOpensParentFolder() throws Exception
	{
		Launch(Make("Sub/"));
		Click(R.id.Explorer_Open);
		assertEquals(mRoot.getAbsolutePath(), Address());
		assertEquals(Arrays.asList("Sub"), Names());
	}

	@Test
	public void RefreshShowsFileAddedOnDisk() throws Exception
	{
		Launch(mRoot);
		Make("new.txt");
		Click(R.id.Explorer_refreshButton);
		assertEquals(Arrays.asList("new.txt"), Names());
	}

	/** Taps the file and builds the activity that the tap started. */
	Activity Open(String name) throws Exception
	{
		Tap(name);
		// Takes the intent the tap queued and builds the activity its component names, so that
		// activity runs onCreate with the same extras and data.
		Intent intent=shadowOf(mBrowser).getNextStartedActivity();
		Class<? extends Activity> started=Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(started, intent).setup().get();
	}

	@Test
	public void TapOnSwfOrHtmlLoadsItInItsActivity() throws Exception
	{
		File swf=Make("movie.swf");
		File page=Make("page.html");
		Launch(mRoot);
		assertEquals("file://"+swf.getAbsolutePath(), shadowOf(((FlashPlayer)Open("movie.swf")).mWebView).getLastLoadedUrl());
		assertEquals("file://"+page.getAbsolutePath(), shadowOf(((HTMLViewerActivity)Open("page.html")).mWebView).getLastLoadedUrl());
	}

	@Test
	public void TapOnTextShowsItsTextOrMessageWhenUnreadable() throws Exception
	{
		File txt=Make("notes.txt");
		Launch(mRoot);
		Activity reader=Open("notes.txt");
		assertEquals("notes.txt", ((TextView)reader.findViewById(R.id.txt_txtfile)).getText().toString());
		txt.delete();
		// Built with no intent, the reader still uses the static ftemp that the tap set, which now
		// names a deleted file, so the read fails.
		reader=Robolectric.buildActivity(readingtextfile.class).setup().get();
		assertEquals("Can not read "+txt.getAbsolutePath(), ((TextView)reader.findViewById(R.id.txt_txtfile)).getText().toString());
	}

	@Test
	public void TapOnMediaOrApkSendsViewWithItsType() throws Exception
	{
		// Each pair is a file name and its expected MIME type; ".PNG" checks that the extension is
		// matched regardless of case.
		String[][] cases={{"photo.PNG", "image/png"}, {"song.mp3", "audio/mp3"}, {"clip.mp4", "video/mpeg"}, {"app.apk", "application/vnd.android.package-archive"}};
		for(String[] c : cases)
		{
			Make(c[0]);
		}
		Launch(mRoot);
		for(String[] c : cases)
		{
			Tap(c[0]);
			Intent intent=shadowOf(mBrowser).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(c[1], intent.getType());
			assertTrue(intent.getData().getPath().endsWith(c[0]));
		}
	}

	@Test
	public void TapOnUnknownTypeShowsToast() throws Exception
	{
		Make("data.xyz");
		Launch(mRoot);
		Tap("data.xyz");
		assertEquals("Sorry can't open this file", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void GetIconIdMapsExtensionsIgnoringCase()
	{
		// Each pair is an input and its expected drawable. "doc" and a path with no dot both fall
		// back to file_un, and the input doubles as the failure message.
		Object[][] cases={{"RAR", R.drawable.file_rar}, {"jar", R.drawable.file_rar}, {"Apk", R.drawable.format_app},
				{"HTM", R.drawable.file_internet}, {"gif", R.drawable.file_pic}, {"midi", R.drawable.file_media},
				{"MPG", R.drawable.file_video}, {"img", R.drawable.file_img}, {"txt", R.drawable.file_txt},
				{"so", R.drawable.bin_so}, {"SWF", R.drawable.fla}, {"doc", R.drawable.file_un}, {"/no/dot", R.drawable.file_un}};
		for(Object[] c : cases)
		{
			assertEquals((String)c[0], c[1], FileBrowser.GetIconId((String)c[0]));
		}
	}

	@Test
	public void HistoryEdges() throws Exception
	{
		File sub=Make("Sub/");
		Launch(mRoot);
		// The fixture cleared both stacks and launching pushed nothing, so neither direction can
		// move.
		assertFalse(FileExplorer.NavigateBack());
		assertFalse(FileExplorer.NavigateForward());
		FileExplorer.NavigateDir(sub.getAbsolutePath());
		FileExplorer.NavigateBack();
		// After Back, the forward stack held Sub; opening a new folder clears it, and a folder
		// that does not exist lists empty.
		FileExplorer.NavigateDir(new File(mRoot, "missing").getAbsolutePath());
		assertTrue(FileExplorer.filesList.isEmpty());
		assertFalse(FileExplorer.NavigateForward());
		// SearchAllPaths moves to / without touching history. Because / has no parent, NavigateUp
		// does nothing, and the back stack keeps only the root pushed by the missing-folder step.
		FileExplorer.SearchAllPaths("/");
		FileExplorer.NavigateUp();
		assertEquals("/", FileExplorer.CurrentDir);
		assertEquals(1, FileExplorer.mBackHistory.size());
	}
}
