package com.jt.flashplayer.lite;

import android.app.ProgressDialog;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * The folder that FileBrowser shows, its entries and its back and forward history.
 */
public class FileExplorer
{
	public static List<SelectableFile> filesList = new ArrayList<SelectableFile>();
	public static String CurrentDir = null;
	static Stack<String> mBackHistory = new Stack<String>();
	static Stack<String> mForwardHistory = new Stack<String>();

	/**
	 * Lists the folder at once, in name order, and tells FileBrowser through msgHandler that the
	 * listing is done. A folder that can't be listed gives an empty list.
	 */
	public static void SearchAllPaths(String path)
	{
		// Tests reset mPd to null, so the list is made again here and exists after any listing.
		if(FileBrowser.mPd==null)
		{
			FileBrowser.mPd=new ArrayList<ProgressDialog>();
		}
		List<SelectableFile> list = new ArrayList<SelectableFile>();
		// listFiles gives null for a missing or unreadable folder, which then lists as empty.
		File[] files = new File(path).listFiles();
		if(files!=null)
		{
			// Files sort by path string, case-sensitive on Unix, so "Sub" comes before "a.zip".
			Arrays.sort(files);
			for(File f : files)
			{
				list.add(new SelectableFile(f));
			}
		}
		// Both fields are set before the message is sent, so its handler sees the new folder.
		filesList = list;
		CurrentDir = path;
		Message msg=new Message();
		msg.arg1=FileBrowser.FINISHED_NAVIGATION;
		FileBrowser.msgHandler.sendMessage(msg);
	}

	public static void NavigateDir(String path)
	{
		mBackHistory.push(CurrentDir);
		// Opening a new folder drops the forward history.
		mForwardHistory.clear();
		SearchAllPaths(path);
	}

	public static boolean NavigateBack()
	{
		return Navigate(mBackHistory, mForwardHistory);
	}

	public static boolean NavigateForward()
	{
		return Navigate(mForwardHistory, mBackHistory);
	}

	/** Opens the folder on top of from, and puts the current one on to. */
	private static boolean Navigate(Stack<String> from, Stack<String> to)
	{
		if(from.isEmpty())
		{
			return false;
		}
		to.push(CurrentDir);
		SearchAllPaths(from.pop());
		return true;
	}

	public static void NavigateUp()
	{
		// getParent is null at the root, where Up does nothing and leaves the history as it was.
		String parent = new File(CurrentDir).getParent();
		if(parent!=null)
		{
			NavigateDir(parent);
		}
	}

	public static void RefreshDir()
	{
		SearchAllPaths(CurrentDir);
	}
}
