/*
 * Robolectric tests of FileBrowser's file operations on a temporary folder: multi-selection,
 * select-all, cut, copy and paste, rename, create folder and delete. Each operation is reached
 * from its toolbar button or from the long-press Options menu. Helpers drive dialogs through
 * Robolectric's shadows, and for paste and delete they poll until the worker's progress dialog is
 * dismissed. The selection and the clipboard carry over from one step to the next within a test,
 * so the order of steps matters.
 */
package com.jt.flashplayer.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest extends BrowserFixture
{
	/**
	 * Returns the resource id the button's current drawable was created from, which shows which
	 * icon a toggle displays.
	 */
	int ImageOf(int id)
	{
		return shadowOf(((ImageView)mBrowser.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Turns multi-selection on, taps each name, and turns it off again. */
	void Select(String... names)
	{
		Click(R.id.Explorer_multiselection);
		for(String name : names)
		{
			Tap(name);
		}
		// The second click ends the mode but leaves the tapped items selected, which later deletes
		// and copies rely on.
		Click(R.id.Explorer_multiselection);
	}

	/** Long-presses the item and opens the context menu on the grid. */
	AlertDialog LongPress(String name)
	{
		// Calls the listener directly with a null view, then opens the grid's context menu, which
		// appears as an AlertDialog.
		mBrowser.grdExplorer.getOnItemLongClickListener().onItemLongClick(mBrowser.grdExplorer, null, Names().indexOf(name), 0);
		mBrowser.grdExplorer.showContextMenu();
		Idle();
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	List<String> Items(AlertDialog menu)
	{
		List<String> items=new ArrayList<String>();
		ListAdapter list=menu.getListView().getAdapter();
		for(int i=0;i<list.getCount();i++)
		{
			items.add(list.getItem(i).toString());
		}
		return items;
	}

	void Choose(String name, String item)
	{
		AlertDialog menu=LongPress(name);
		// Items are chosen by label because their positions shift when Paste is put first.
		shadowOf(menu).clickOnItem(Items(menu).indexOf(item));
		Idle();
	}

	/** Types text into the latest dialog's field, if it has one, and presses its positive button. */
	AlertDialog Answer(String text)
	{
		AlertDialog dialog=(AlertDialog)ShadowDialog.getLatestDialog();
		// A null text skips typing, for dialogs that only ask yes or no.
		if(text!=null)
		{
			((EditText)shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle();
		return dialog;
	}

	/** Waits for the paste or delete thread: its progress dialog goes when its result reaches the grid. */
	void AwaitWorker() throws Exception
	{
		// The newest entry in FileBrowser.mPd belongs to the latest worker. The loop waits at most
		// 1000 × 10 ms = 10 s and idles the main looper, so the worker's result is handled and the
		// dialog dismissed.
		ProgressDialog progress=FileBrowser.mPd.get(FileBrowser.mPd.size()-1);
		assertTrue(ShadowDialog.getShownDialogs().contains(progress));
		for(int i=0;i<1000 && progress.isShowing();i++)
		{
			Thread.sleep(10);
			Idle();
		}
		assertFalse(progress.isShowing());
	}

	int CenterColour(String name)
	{
		View icon=mBrowser.grdExplorer.getChildAt(Names().indexOf(name));
		Bitmap bmp=Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		icon.draw(new Canvas(bmp));
		// Samples the pixel at the icon's horizontal centre, 40 px down; real pixels need the
		// NATIVE graphics mode that the test below asks for.
		return bmp.getPixel(icon.getWidth()/2, 40);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void MultiSelectionTapTogglesItemAndDrawsItRed() throws Exception
	{
		Make("a.txt");
		Make("b.txt");
		Launch(mRoot);
		Click(R.id.Explorer_multiselection);
		assertEquals(R.drawable.addselection, ImageOf(R.id.Explorer_multiselection));
		Tap("a.txt");
		Tap("b.txt");
		// Tapping b.txt twice selects and then unselects it, which leaves only a.txt counted.
		Tap("b.txt");
		assertTrue(FileExplorer.filesList.get(0).selected);
		assertFalse(FileExplorer.filesList.get(1).selected);
		assertEquals(1, mBrowser.selecteditemcount);
		// At that pixel a selected icon draws some red and no green; an unselected one keeps some
		// green.
		assertEquals(0, Color.green(CenterColour("a.txt")));
		assertTrue(Color.green(CenterColour("b.txt"))>0);
		assertTrue(Color.red(CenterColour("a.txt"))>0);
		Click(R.id.Explorer_multiselection);
		assertEquals(R.drawable.addnormal, ImageOf(R.id.Explorer_multiselection));
		// Taps in this mode select items instead of opening them, so no activity was started.
		assertNull(shadowOf(mBrowser).getNextStartedActivity());
	}

	@Test
	public void SelectAllThenUnselectAllFromButtonAndMenu() throws Exception
	{
		Make("a.txt");
		Make("b.txt");
		Launch(mRoot);
		Click(R.id.Explorer_SelectAll);
		assertTrue(FileExplorer.filesList.get(0).selected && FileExplorer.filesList.get(1).selected);
		assertEquals(R.drawable.unselectallselector, ImageOf(R.id.Explorer_SelectAll));
		// With every item selected, the menu offers "UnSelect All", which clears both items and
		// restores the select-all icon.
		Choose("a.txt", "UnSelect All");
		assertFalse(FileExplorer.filesList.get(0).selected || FileExplorer.filesList.get(1).selected);
		assertEquals(R.drawable.selectallselector, ImageOf(R.id.Explorer_SelectAll));
	}

	@Test
	public void SelectionCountFollowsSelectAllAndUnselectAll() throws Exception
	{
		for(String name : new String[]{"a.txt", "b.txt", "c.txt", "d.txt", "e.txt"})
		{
			Make(name);
		}
		Launch(mRoot);
		Select("a.txt", "b.txt");
		Click(R.id.Explorer_SelectAll);
		// The question counts 5, not 7: Select All does not count the two items already tapped a
		// second time.
		Click(R.id.Explorer_Delete);
		assertEquals("Do you want to Delete 5 Item(s)?", shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getMessage());
		// A second Select All clears everything and sets the count to zero.
		Click(R.id.Explorer_SelectAll);
		assertEquals(0, mBrowser.selecteditemcount);
		Click(R.id.Explorer_SelectAll);
		Tap("c.txt");
		Click(R.id.Explorer_SelectAll);
		Choose("d.txt", "Rename");
		Answer("renamed.txt");
		assertTrue(new File(mRoot, "renamed.txt").exists());
	}

	@Test
	public void CreateFolderFromButtonAndMenuRefusesExistingName() throws Exception
	{
		Make("a.txt");
		Launch(mRoot);
		Click(R.id.Explorer_CreateFolder);
		Answer("New");
		assertTrue(new File(mRoot, "New").isDirectory());
		assertEquals(Arrays.asList("New", "a.txt"), Names());
		Choose("a.txt", "Create Folder");
		// Using the same name from the menu gives the toast with the app's own spelling, and the
		// root still holds only New and a.txt.
		Answer("New");
		assertEquals("Folder Exisit Already New", ShadowToast.getTextOfLatestToast());
		assertEquals(2, mRoot.list().length);
	}

	@Test
	public void RenameFromMenuRenamesOrSaysItCanNot() throws Exception
	{
		Make("a.txt");
		Launch(mRoot);
		Choose("a.txt", "Rename");
		Answer("b.txt");
		assertEquals(Arrays.asList("b.txt"), Names());
		Choose("b.txt", "Rename");
		// A target inside a folder that does not exist fails, so the toast appears and the grid is
		// unchanged.
		Answer("missing/c.txt");
		assertEquals("Can not Rename", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("b.txt"), Names());
	}

	@Test
	public void CopyThenPasteCopiesNestedFoldersAndRefreshes() throws Exception
	{
		Make("Dir/Inner/deep.txt");
		Make("a.txt");
		File dest=Make("Dest/");
		Launch(mRoot);
		// With an empty clipboard the menu has no Paste. This long-press also puts Dir among the
		// items the copy takes, as the pasted Dest shows.
		assertFalse(Items(LongPress("Dir")).contains("Paste"));
		Select("a.txt");
		Click(R.id.Explorer_CopyFiles);
		assertEquals("Paste", Items(LongPress("a.txt")).get(0));
		// Navigating directly only sends the listing message, so Idle is needed before the grid
		// shows Dest.
		FileExplorer.NavigateDir(dest.getAbsolutePath());
		Idle();
		Click(R.id.Explorer_PasteFiles);
		AwaitWorker();
		assertEquals(Arrays.asList("Dir", "a.txt"), Names());
		assertTrue(new File(dest, "Dir/Inner/deep.txt").isFile());
		assertTrue(new File(mRoot, "Dir/Inner/deep.txt").isFile());
		// Copying Dest's own items and pasting them into Dest leaves each file whole: 8 bytes for
		// deep.txt and 5 for a.txt, as Make wrote them.
		Click(R.id.Explorer_SelectAll);
		Click(R.id.Explorer_CopyFiles);
		Click(R.id.Explorer_PasteFiles);
		AwaitWorker();
		assertEquals("deep.txt".length(), new File(dest, "Dir/Inner/deep.txt").length());
		assertEquals("a.txt".length(), new File(dest, "a.txt").length());
		Choose("Dir", "Copy");
		// Pasting Dir into its own subfolder Inner adds nothing; Inner still lists only deep.txt.
		FileExplorer.NavigateDir(new File(dest, "Dir/Inner").getAbsolutePath());
		Idle();
		Click(R.id.Explorer_PasteFiles);
		AwaitWorker();
		assertEquals(Arrays.asList("deep.txt"), Names());
	}

	@Test
	public void CutThenPasteFromMenuMovesItems() throws Exception
	{
		Make("a.txt");
		File dest=Make("Dest/");
		Launch(mRoot);
		Choose("a.txt", "Cut");
		FileExplorer.NavigateDir(dest.getAbsolutePath());
		Idle();
		Click(R.id.Explorer_PasteFiles);
		AwaitWorker();
		assertEquals(Arrays.asList("a.txt"), Names());
		assertFalse(new File(mRoot, "a.txt").exists());
	}

	@Test
	public void DeleteAsksThenDeletesNestedFoldersOnYesOnly() throws Exception
	{
		Make("Dir/Inner/deep.txt");
		Make("a.txt");
		Make("keep.txt");
		Launch(mRoot);
		Select("Dir", "a.txt");
		Click(R.id.Explorer_Delete);
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// No on the question deletes nothing, so Dir, a.txt and keep.txt remain.
		assertEquals(3, mRoot.list().length);
		Choose("a.txt", "Delete");
		// The menu's Delete on the already selected a.txt still counts 2. Yes then removes Dir
		// together with its nested folder and file.
		assertEquals("Do you want to Delete 2 Item(s)?", shadowOf(Answer(null)).getMessage());
		AwaitWorker();
		assertEquals(Arrays.asList("keep.txt"), Names());
		assertFalse(new File(mRoot, "Dir").exists());
	}

	@Test
	public void ContextMenuOpensAndRefreshes() throws Exception
	{
		Make("Sub/inner.txt");
		Launch(mRoot);
		AlertDialog menu=LongPress("Sub");
		assertEquals("Options", shadowOf(menu).getTitle());
		// Paste is absent because nothing has been cut or copied yet.
		assertEquals(Arrays.asList("Open", "Cut", "Copy", "Rename", "Delete", "Select All", "Create Folder", "Refresh"), Items(menu));
		Choose("Sub", "Open");
		assertEquals(Arrays.asList("inner.txt"), Names());
		Make("Sub/new.txt");
		// Refresh lists the current folder, Sub, again and picks up the file made on disk.
		Choose("inner.txt", "Refresh");
		assertEquals(Arrays.asList("inner.txt", "new.txt"), Names());
	}

	@Test
	public void CloseFinishesAndExitsTheProcess() throws Exception
	{
		Launch(mRoot);
		final List<Integer> exits=new ArrayList<Integer>();
		SecurityManager host=System.getSecurityManager();
		// Allows every permission, so the host manager can be restored later. Records and blocks
		// System.exit, which would otherwise end the test JVM.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				exits.add(status);
				throw new SecurityException("exit stopped by the test");
			}
		});
		try
		{
			mBrowser.findViewById(R.id.Explorer_closeButton).performClick();
			// Reaching this line means the click returned without calling exit.
			fail();
		}
		catch(SecurityException ex)
		{
		}
		finally
		{
			System.setSecurityManager(host);
		}
		assertTrue(mBrowser.isFinishing());
		// Exactly one exit, with status 0, after the activity began finishing.
		assertEquals(Arrays.asList(0), exits);
	}
}
