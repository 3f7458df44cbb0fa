/*
 * Shows a storage folder as a grid of icons and lets the user open, select, copy, move, rename and
 * delete its entries. The listing, the current folder and navigation all live in static members of
 * FileExplorer, which this activity reads and drives. Taps either toggle an entry's selected flag
 * or open it by extension. Copy and cut record the selected paths and an action; paste, like
 * delete, runs on a low-priority worker thread. Each worker ends by sending a FINISHED_NAVIGATION
 * message through the static msgHandler, and handleMessage then rebuilds the grid on the main
 * thread.
 */
package com.jt.flashplayer.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own Handler.Callback, so messages sent through msgHandler from worker threads are
 * handled here on the thread that created the handler.
 */
public class FileBrowser extends Activity implements Handler.Callback
{
	ImageView backButton,forwardButton,closeButton,refreshButton,mOpenFileFolder,mCreateFileFolder,mSelectAll,mCutFileFolder,mPasteFileFolder,mDeleteFileFolder,mCopyFileFolder,mMultiSelection;
	TextView txtAddressbar;
	/**
	 * Message codes carried in Message.arg1, not in Message.what, and matched in handleMessage.
	 */
	public static final int FINISHED_NAVIGATION = 2701;
	public static final int FAILED_NAVIGATION = 2702;
	/**
	 * Created in onCreate with this activity as callback. Because that runs on the main thread,
	 * the handler uses the main looper, so workers can post UI updates through it.
	 */
	public static Handler msgHandler=null;
	GridView grdExplorer = null;
	AdapterView.OnItemClickListener mExplorerIconsClickListner = null;
	AdapterView.OnItemLongClickListener mExplorerItemLongClickListner = null;
	/**
	 * Absolute paths captured by DoCut or DoCopy and read by DoPaste. A move clears the list
	 * afterwards; a copy leaves it but resets lastAction.
	 */
	private List<String> copiedPaths = new ArrayList<String>();
	/**
	 * Index into FileExplorer.filesList of the last long-pressed entry, used by RenameContent and
	 * OpenFileOrFolder. It stays -1 until the first long press.
	 */
	private int selectedposition=-1;
	/**
	 * Number of entries whose selected flag has been set through this class. Cut, copy and delete
	 * need it above 0; rename needs exactly 1.
	 */
	public int selecteditemcount=0;
	/**
	 * While true, a tap toggles selection instead of opening the entry.
	 */
	private boolean selectionactive=false;
	/**
	 * Tells DoPaste whether to copy or move copiedPaths. ACTION_NOACTION makes paste do nothing.
	 */
	ACTIONS lastAction=ACTIONS.ACTION_NOACTION;
	/**
	 * Controls whether the first context-menu item (paste) is visible.
	 */
	private boolean pastevisible;
	/**
	 * Set by a worker after a successful paste or delete. handleMessage clears it and asks
	 * FileExplorer for one more refresh.
	 */
	private boolean refreshdir=false;
	/**
	 * Toggle state shared by SelectAll and the "Select All"/"UnSelect All" menu title.
	 */
	private boolean isAllSelected = false;
	/**
	 * When true, editing actions only show the litecaution toast. It starts as false.
	 */
	private boolean liteversion=false;
	public static Context mContext=null;
	/**
	 * Start folder. onCreate replaces it with the intent's "startpath" extra when one is present.
	 */
	static String mHOMEPATH ="/sdcard";
	/**
	 * Progress dialogs opened for background work; handleMessage dismisses any that are still
	 * showing.
	 */
	public static List<ProgressDialog> mPd=null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so these calls stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.layoutexplorer);
		msgHandler=new Handler(this);
		mContext=this;
		try{
			// getExtras() returns null when the intent carries no extras; the resulting exception
			// also lands in the catch below.
			mHOMEPATH=getIntent().getExtras().getString("startpath");
		}
		catch(Exception ex)
		{
			// no start path given: keep the current home path
		}

		ExtractSampleFlashFile();
		// Runs before the adapter is built so that FileExplorer.filesList describes the start
		// folder.
		FileExplorer.SearchAllPaths(mHOMEPATH);

		this.grdExplorer=(GridView)findViewById(R.id.Explorer_MainGrid);

 		this.backButton=(ImageView)findViewById(R.id.Explorer_backButton);
		this.forwardButton=(ImageView)findViewById(R.id.Explorer_forwardButton);
		this.txtAddressbar=(TextView)findViewById(R.id.txtAddress);
		this.closeButton=(ImageView)findViewById(R.id.Explorer_closeButton);
		this.refreshButton=(ImageView)findViewById(R.id.Explorer_refreshButton);

		this.mOpenFileFolder=(ImageView)findViewById(R.id.Explorer_Open);
		this.mCreateFileFolder=(ImageView)findViewById(R.id.Explorer_CreateFolder);
	    this.mSelectAll=(ImageView)findViewById(R.id.Explorer_SelectAll);
		this.mCutFileFolder=(ImageView)findViewById(R.id.Explorer_CutFiles);
		this.mCopyFileFolder=(ImageView)findViewById(R.id.Explorer_CopyFiles);
		this.mPasteFileFolder=(ImageView)findViewById(R.id.Explorer_PasteFiles);
		this.mDeleteFileFolder=(ImageView)findViewById(R.id.Explorer_Delete);
		this.mMultiSelection=(ImageView)findViewById(R.id.Explorer_multiselection);

		// The two resource ids are 0 because getView builds its own views and never inflates a
		// layout.
		ExplorerAdapter adp = new ExplorerAdapter(this,0 ,0,FileExplorer.filesList);
		this.grdExplorer.setAdapter(adp);
		SetListner();
		// Long-pressing an item opens R.menu.contextmenu. The long-click listener returns false,
		// so the menu still appears.
		registerForContextMenu(grdExplorer);
	}

	/**
	 * Copies the raw sample resource to sample.swf at the external storage root, only if that file
	 * is not already there. Returns 1 when the file existed or the copy finished, and 0 if any
	 * exception was thrown. try-with-resources closes both streams even after a failed write.
	 */
	private int ExtractSampleFlashFile(){
		int flage=0;
		try{
			File outPutFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/sample.swf");
			if(!outPutFile.exists()){
				try(InputStream fis=getResources().openRawResource(R.raw.sample);
					FileOutputStream fos=new FileOutputStream(outPutFile))
				{
					byte[]buffer=new byte[1024];
					int len;
					// read returns -1 at end of stream, which ends the loop.
					while((len=fis.read(buffer))>0){
						fos.write(buffer,0,len);
					}
					fos.flush();
				}
			}
			flage=1;
		}catch(Exception ex){

		}
		return flage;

	}
	/**
	 * Reads an archive's package info and returns its application icon. If the archive can't be
	 * parsed, pi is null, the dereference throws, and null is returned.
	 */
	private Drawable  GetapkIcon(String Path)
	{
		Drawable toreturn =null ;
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(Path,PackageManager.GET_SIGNATURES);
			toreturn = pm.getApplicationIcon(pi.applicationInfo);
		}

		catch(Exception e)
		{

		}
		return toreturn ;

	}
	public void SetAddressText()
	{
		this.txtAddressbar.setText(FileExplorer.CurrentDir);
	}
	/**
	 * Chooses a handler by the lower-cased file name's ending, and the first matching branch wins.
	 * A folder only produces the toast when listFiles returns null (unreadable or not a listable
	 * folder). Any exception, such as no activity for an intent, ends in the "can't open" toast.
	 */
	private void openFile(File fTemp) {
		try
		{
			if(fTemp.isDirectory())
			{
				File[] tempsubdirs=fTemp.listFiles();
				if ( ( tempsubdirs==null ))
				{
					Toast.makeText(this,"Folder Empty", Toast.LENGTH_SHORT).show();

				}

			}
			else if(fTemp.getName().toLowerCase().endsWith(".epub"))
			{
				if(liteversion)
					Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();

			}

			else if ( fTemp.getName().toLowerCase().endsWith(".swf"))
			{
				Intent i =new Intent(this,FlashPlayer.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// FlashPlayer receives the file path as the "startpath" extra.
				i.putExtra("startpath", fTemp.getAbsolutePath());
				startActivity(i);
			}
			else if(  fTemp.getName().toLowerCase().endsWith(".txt"))
			{
				Intent intent=new Intent(this,readingtextfile.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
				// The text viewer gets its path through this static field instead of an extra, so
				// the field must be set before startActivity.
				readingtextfile.ftemp = fTemp.getAbsolutePath();
				this.startActivity(intent);

			}

			else if ( fTemp.getName().toLowerCase().endsWith(".apk"))
			{
				if(liteversion)
					Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();

				else
				{
					// This MIME type is what routes the intent to the system package installer.
					String type = "application/vnd.android.package-archive";
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(android.net.Uri.fromFile(fTemp),type);
					this.startActivity(intent);
				}
			}
			else if(  fTemp.getName().toLowerCase().endsWith(".mp3") || fTemp.getName().toLowerCase().endsWith(".wav") || fTemp.getName().toLowerCase().endsWith(".midi") || fTemp.getName().toLowerCase().endsWith(".ogg"))
			{

				String filelocation = fTemp.getAbsolutePath();
				String DataType =filelocation;
				// The MIME subtype is the text after the last dot, with its case kept:
				// "/sdcard/Song.mp3" gives "audio/mp3", and "a.MIDI" gives "audio/MIDI".
				DataType=DataType.substring(DataType.lastIndexOf(".")+1);
				DataType= "audio/"+DataType;
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				Uri data = Uri.parse("file://"+filelocation);
				intent.setDataAndType(data, DataType);
				startActivity(intent);
			}
			else if(  fTemp.getName().toLowerCase().endsWith(".mpa") || fTemp.getName().toLowerCase().endsWith(".mpe") || fTemp.getName().toLowerCase().endsWith(".mpeg") || fTemp.getName().toLowerCase().endsWith(".mpg")  || fTemp.getName().toLowerCase().endsWith(".mp4"))
			{

				String filelocation = fTemp.getAbsolutePath();
				String DataType =filelocation;
				DataType=DataType.substring(DataType.indexOf(".")+1);
				// Every listed video extension is sent with the single type video/mpeg.
				DataType="video/mpeg";
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				Uri data = Uri.parse("file://"+filelocation);
				intent.setDataAndType(data, DataType);
				this.startActivity(intent);
			}
			else if(  fTemp.getName().toLowerCase().endsWith(".html") || fTemp.getName().toLowerCase().endsWith(".htm"))
			{
				Intent intent = new Intent(this, HTMLViewerActivity.class);
				Uri data = Uri.parse("file://"+fTemp.getAbsolutePath());
				String DataType = fTemp.getAbsolutePath();
				if(fTemp.getName().toLowerCase().endsWith(".html") || fTemp.getName().toLowerCase().endsWith(".htm")){
					DataType= "text/html";

				}
				intent.setDataAndType(data, DataType);
				startActivity(intent);
			}
			else if(  fTemp.getName().toLowerCase().endsWith(".jpg") || fTemp.getName().toLowerCase().endsWith(".jpeg") || fTemp.getName().toLowerCase().endsWith(".bmp") || fTemp.getName().toLowerCase().endsWith(".png") || fTemp.getName().toLowerCase().endsWith(".tiff") || fTemp.getName().toLowerCase().endsWith(".tif"))
			{
				String filelocation = fTemp.getAbsolutePath();
				String DataType =filelocation;
				DataType = DataType.substring(DataType.indexOf(".")+1);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				Uri data = Uri.parse("file://"+fTemp.getAbsolutePath());
				// The MIME type comes from this chain: ".jpeg" gives image/jpeg, and ".tif" or
				// ".tiff" gives image/tiff.
				if(fTemp.getName().toLowerCase().endsWith(".jpg") || fTemp.getName().toLowerCase().endsWith(".jpeg"))
				{
					DataType = "image/jpeg";
				}
				else if(fTemp.getName().toLowerCase().endsWith(".bmp") )
				{
					DataType = "image/bmp";
				}
				else if(fTemp.getName().toLowerCase().endsWith(".png") )
				{
					DataType = "image/png";
				}
				else if(fTemp.getName().toLowerCase().endsWith(".tif") || fTemp.getName().toLowerCase().endsWith(".tiff") )
				{
					DataType = "image/tiff";
				}
				else if(fTemp.getName().toLowerCase().endsWith(".txt") || fTemp.getName().toLowerCase().endsWith(".txt") )
				{
					DataType = "image/txt";
				}
				intent.setDataAndType(data, DataType);
				startActivity(intent);
			}
			else if(fTemp.getName().toLowerCase().endsWith(".txt"))
			{
				String filelocation = fTemp.getAbsolutePath();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				Uri data = Uri.parse("file://"+filelocation);
				intent.setDataAndType(data, "text/plain");
				startActivity(intent);
			}

			else
			{
				// No extension matched.
				Toast.makeText(getApplicationContext(), "Sorry can't open this file", Toast.LENGTH_SHORT).show();
			}

		}
		catch(Exception ex)
		{
			Toast.makeText(getApplicationContext(), "Sorry can't open this file", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Maps an extension, ignoring case, to an icon drawable; anything unmatched gets file_un. For
	 * example, "ZIP" gives file_rar and "Mp4" gives file_video. extension must not be null.
	 */
	public static int GetIconId(String extension)
	{
		int iconid=R.drawable.file_un;

		if(extension.equalsIgnoreCase("rar") || extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("jar")  || extension.equalsIgnoreCase("gz"))
		{
			iconid =R.drawable.file_rar;
			return iconid;
		}

		if(extension.equalsIgnoreCase("apk"))
		{
			iconid =R.drawable.format_app;
			return iconid;
		}

		if( extension.equalsIgnoreCase("htm") || extension .equalsIgnoreCase("html"))
		{
			iconid = R.drawable.file_internet;
			return iconid;
		}

		if( extension.equalsIgnoreCase("png")  || extension .equalsIgnoreCase("gif")|| extension .equalsIgnoreCase("jpg") || extension .equalsIgnoreCase("jpeg")|| extension .equalsIgnoreCase("bmp")|| extension .equalsIgnoreCase("tif"))
		{
			iconid = R.drawable.file_pic;
			return iconid;
		}

		if( extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("midi"))
		{
			iconid = R.drawable.file_media;
			return iconid;
		}

		if( extension.equalsIgnoreCase("mpa") || extension.equalsIgnoreCase("mpe") || extension.equalsIgnoreCase("mpeg") || extension.equalsIgnoreCase("mpg") || extension.equalsIgnoreCase("mp4"))
		{
			iconid = R.drawable.file_video;
			return iconid;
		}


		if( extension.equalsIgnoreCase("img"))
		{
			iconid = R.drawable.file_img;
			return iconid;
		}

		if( extension.equalsIgnoreCase("txt"))
		{
			iconid = R.drawable.file_txt;
			return iconid;
		}

		if( extension.equalsIgnoreCase("bin") || extension.equalsIgnoreCase("so"))
		{
			iconid = R.drawable.bin_so;
			return iconid;
		}

		if( extension.equalsIgnoreCase("swf"))
		{
			iconid = R.drawable.fla;
			return iconid;
		}

		return iconid;

	}
	/**
	 * Runs on the main thread. On FINISHED_NAVIGATION it rebinds the grid to the current
	 * FileExplorer.filesList, shows the folder path, resets the selection count and closes
	 * progress dialogs. On FAILED_NAVIGATION it only closes dialogs. A worker that throws sends
	 * FAILED and then, from its finally block, FINISHED, so both arrive in that order.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{

		if(msg.arg1==FINISHED_NAVIGATION)
		{
			if (FileExplorer.filesList != null) {
				this.grdExplorer.setAdapter(new ExplorerAdapter(this,0 ,0,FileExplorer.filesList));
				SetAddressText();
				selecteditemcount=0;
				if(mPd!=null){
					for(int i=0;i<mPd.size();i++)
					{
						if(mPd!=null)
						{
							if( mPd.get(i)!=null &&  mPd.get(i).isShowing())
							{
								mPd.get(i).dismiss();
							}

						}
					}
				}

				System.gc();
				if(refreshdir)
				{
					// Cleared before RefreshDir so that a later FINISHED message does not trigger
					// yet another refresh.
					refreshdir=false;
					FileExplorer.RefreshDir();
				}
			}
		}
		else if(msg.arg1==FAILED_NAVIGATION)
		{
			if(mPd!=null){
				for(int i=0;i<mPd.size();i++)
				{
					if(mPd!=null)
					{
						if( mPd.get(i)!=null &&  mPd.get(i).isShowing())
						{
							mPd.get(i).dismiss();
						}

					}
				}
			}
			System.gc();
		}

		return false;

	}
	private void SetListner()
	{
		mExplorerIconsClickListner = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
									long arg3)
			{
				if(selectionactive)
				{
					// Toggles the tapped entry and keeps selecteditemcount in step.
					// invalidateViews makes getView redraw the selection marks.
					if(FileExplorer.filesList.get(pos).selected)
					{
						selecteditemcount -- ;
						FileExplorer.filesList.get(pos).selected=false;
					}
					else
					{
						selecteditemcount ++;
						FileExplorer.filesList.get(pos).selected = true;
					}
					grdExplorer.invalidateViews();
				}
				else
				{
					// Outside selection mode, folders are opened through FileExplorer and files go
					// to openFile.
					if(FileExplorer.filesList.get(pos).mFile.isDirectory())
					{
						FileExplorer.NavigateDir(FileExplorer.filesList.get(pos).mFile.getAbsolutePath());
					}
					else
					{
						openFile(FileExplorer.filesList.get(pos).mFile);
					}
				}
			}
		};
		grdExplorer.setOnItemClickListener(mExplorerIconsClickListner);
		grdExplorer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int pos, long arg3)
			{
				// Records the position for the context-menu actions. The entry is toggled only
				// when the count is 0. For example, long-pressing an unselected entry with nothing
				// selected marks it and makes the count 1, which enables Rename.
				selectedposition=pos;
				if( selecteditemcount==0 )
				{
					if(FileExplorer.filesList.get(pos).selected)
					{
						selecteditemcount -- ;
						FileExplorer.filesList.get(pos).selected=false;
					}
					else
					{
						selecteditemcount ++;
						FileExplorer.filesList.get(pos).selected = true;
					}

				}
				return false;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FileExplorer.NavigateBack();

			}
		});
		forwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FileExplorer.NavigateForward();

			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FileBrowser.this.finish();
				// finish alone would leave the process running; System.exit ends it.
				System.exit(0);
			}
		});
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FileExplorer.RefreshDir();
			}
		});
		mOpenFileFolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// This toolbar button moves to the parent folder through FileExplorer.NavigateUp.
				FileExplorer.NavigateUp();
			}
		});
		mCreateFileFolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				CreateNewFolder();

			}
		});
	    mSelectAll.setOnClickListener(new View.OnClickListener()
	   	{
	   		@Override
	   		public void onClick(View arg0) {

	   		SelectAll();
	   		}
	   	});
		mCutFileFolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				DoCut();

			}
		});
		mCopyFileFolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				DoCopy();

			}
		});
		mPasteFileFolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				DoPaste();
			}
		});
		mMultiSelection.setOnClickListener(new View.OnClickListener() {
	   		@Override
	   		public void onClick(View arg0)
	   		{
			// Flips the tap mode and swaps the button image so that it reflects the new mode.
			selectionactive=!selectionactive;
	   			if(selectionactive)
	   			{
				mMultiSelection.setImageResource(R.drawable.addselection);

	   			}
	   			else
	   			{
	   				mMultiSelection.setImageResource(R.drawable.addnormal);
	   			}
	   		}
	   	});

		mDeleteFileFolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				DeleteFileOrFolder();

			}
		});

	}
	/**
	 * Sets selection mode and its button image together, keeping them in step.
	 */
	private void TurnOnMultiselection()
	{
		selectionactive=true;
		mMultiSelection.setImageResource(R.drawable.addselection);

	}
	private void TurnOffMultiselection()
	{
		selectionactive=false;
		mMultiSelection.setImageResource(R.drawable.addnormal);
	}
	@Override
	public void onBackPressed()
	{
		// NavigateBack returns true when there was a folder to go back to; the grid is then
		// rebound to the new list. Otherwise the default back action closes the activity.
		if(FileExplorer.NavigateBack())
		{
			ExplorerAdapter adp = new ExplorerAdapter(this,0 ,0,FileExplorer.filesList);
			this.grdExplorer.setAdapter(adp);
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Runs each time the menu opens, so it reflects the current paste and select-all state. It
	 * relies on paste being item 0 and select-all being item 6 in R.menu.contextmenu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contextmenu, menu);
		if(pastevisible)
		{
			menu.getItem(0).setVisible(true);
		}
		else
		{
			menu.getItem(0).setVisible(false);
		}
		if(isAllSelected)
		{
			menu.getItem(6).setTitle("UnSelect All");
		}
		else
		{
			menu.getItem(6).setTitle("Select All");
		}

		menu.setHeaderTitle("Options");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	/**
	 * Captures every entry whose selected flag is set as a move source. lastAction changes only if
	 * at least one flag is found. The flags stay set after the capture.
	 */
	public void DoCut()
	{
		if(liteversion)
			Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();
		else
		{
			if(selecteditemcount>0)
			{
				copiedPaths.clear();
				TurnOffMultiselection();//Turns off multi-selection
				for(int i=0;i<FileExplorer.filesList.size();i++)
				{
					if(FileExplorer.filesList.get(i).selected)
					{
						copiedPaths.add(FileExplorer.filesList.get(i).mFile.getAbsolutePath());
						lastAction=ACTIONS.ACTION_CUT;
					}
				}
				pastevisible=true;
			}
		}

	}
	/**
	 * Same capture as DoCut, but the paths are marked for copying.
	 */
	void DoCopy()
	{
		if(liteversion)
		{
			Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();
		}
		else
		{
			if(selecteditemcount>0 )
			{
				TurnOffMultiselection(); //Turns off multi-selection
				copiedPaths.clear();
				for(int i=0;i<FileExplorer.filesList.size();i++)
				{
					if(FileExplorer.filesList.get(i).selected)
					{
						copiedPaths.add(FileExplorer.filesList.get(i).mFile.getAbsolutePath());
						lastAction=ACTIONS.ACTION_COPY;
					}
				}
				pastevisible=true;
			}
		}


	}
	/**
	 * Copy and move each run on a worker thread behind a progress dialog. Both target
	 * FileExplorer.CurrentDir as read when the worker runs, keeping each source's own name.
	 * Because lastAction is reset afterwards, pasting again needs a new cut or copy.
	 */
	void DoPaste()
	{
		if(liteversion) {
			Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();
		}
		else if(lastAction==ACTIONS.ACTION_COPY)
		{
			mPd.add(ProgressDialog.show(mContext, "Copying "+this.copiedPaths.size()+" Item(s).", "Please wait while copying files."));
			Thread copyThread=new Thread(new Runnable() {
												@Override
												public void run() {
													try
													{
														File f1;
														selectionactive=false;
														for(int i=0;i<copiedPaths.size();i++)
														{
															f1 = new File(copiedPaths.get(i));
															// For example, source "/sdcard/a/x.swf" pasted while
															// CurrentDir is "/sdcard/b" is copied to
															// "/sdcard/b/x.swf".
															CopyFileOrDirectory(copiedPaths.get(i), FileExplorer.CurrentDir+"/"+f1.getName());
														}
														lastAction=ACTIONS.ACTION_NOACTION;
														selecteditemcount=0;
														pastevisible=false;
														refreshdir=true;

													}catch (Exception e) {
														e.printStackTrace();
														Message msg=new Message();
														msg.arg1=FAILED_NAVIGATION;
														msgHandler.sendMessage(msg);
													}
													finally
													{
														Message msg=new Message();
														msg.arg1=FINISHED_NAVIGATION;
														msgHandler.sendMessage(msg);
													}
												}
											}
			);
			copyThread.setPriority(Thread.MIN_PRIORITY);
			copyThread.start();
		}
		else if(lastAction==ACTIONS.ACTION_CUT)
		{
			mPd.add(ProgressDialog.show(mContext, "Moving "+this.copiedPaths.size()+" Item(s).", "Please wait while moving files."));
			Thread cutThread=new Thread(new Runnable() {
				@Override
				public void run() {
					try
					{
						File f1;
						File f;
						// Toast.makeText throws on a thread that has no Looper, so one is prepared
						// before a failed move can raise a toast.
						Looper.prepare();
						selectionactive=false;
						for(int i=0;i<copiedPaths.size();i++)
						{
							f1 = new File(copiedPaths.get(i));
							f = new File(FileExplorer.CurrentDir);
							// renameTo returns false instead of throwing when a move fails; that
							// entry stays where it is and the loop goes on to the next one.
							boolean success=f1.renameTo(new File(f,f1.getName()));
							if(!success)
							{
								Toast.makeText(getApplicationContext(), "Can not Move", Toast.LENGTH_SHORT).show();
							}
						}
						lastAction=ACTIONS.ACTION_NOACTION;
						selecteditemcount=0;
						pastevisible=false;
						// The sources have moved, so the captured paths no longer refer to
						// anything.
						copiedPaths.clear();
						refreshdir=true;

					}catch (Exception e) {
						e.printStackTrace();
						Message msg=new Message();
						msg.arg1=FAILED_NAVIGATION;
						msgHandler.sendMessage(msg);
					}
					finally
					{
						Message msg=new Message();
						msg.arg1=FINISHED_NAVIGATION;
						msgHandler.sendMessage(msg);
					}

				}
			}

			);
			cutThread.setPriority(Thread.MIN_PRIORITY);
			cutThread.start();
		}

	}
	/**
	 * The folder path is CurrentDir + "/" + the typed name. An empty name gives "CurrentDir/",
	 * which File normalizes to CurrentDir itself; since that exists, the user only sees the
	 * "already exists" toast.
	 */
	void CreateNewFolder()
	{
		if(liteversion)
			Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();
		else
		{
			final EditText inputname = new EditText(this);
			selectionactive=false;//Turns off multi-selection
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
					.setTitle("Create Folder")
					.setMessage("Enter name of folder")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setView(inputname)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							File file = new File(FileExplorer.CurrentDir+"/"+inputname.getText() );
							if(!file.exists())
							{
								file.mkdir();
								FileExplorer.RefreshDir();

							}
							else
							{
								Toast.makeText(getApplicationContext(), "Folder Exisit Already "+inputname.getText(), Toast.LENGTH_LONG).show();
							}

						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder1.show();
		}

	}
	/**
	 * Acts as a toggle: the first call marks every entry and sets the count to the list size (5
	 * for a five-entry folder), and the next call clears them.
	 */
	void SelectAll()
	{
		if(liteversion)
			Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();
		else
		{
			if( isAllSelected != true)
			{
				isAllSelected = true;
				selectionactive=false;//Turns off multi-selection
				for (int J=0; J<FileExplorer.filesList.size(); J++)
				{
					FileExplorer.filesList.get(J).selected=true;
				}
				selecteditemcount=FileExplorer.filesList.size();
				mSelectAll.setImageResource(R.drawable.unselectallselector);
				grdExplorer.invalidateViews();

			}
			else
			{
				isAllSelected = false;
				DeSelectAll();
			}

		}

	}
	 /**
	  * Clears every selected flag and the count. isAllSelected is reset by SelectAll before it
	  * calls this method.
	  */
	 void DeSelectAll()
	 {
		 if(liteversion==false)
		 {
			 selectionactive=false;//Turns off multi-selection
			 for (int J=0; J<FileExplorer.filesList.size(); J++)
			 {
				 FileExplorer.filesList.get(J).selected=false;
			 }
			 selecteditemcount=0;
			 mSelectAll.setImageResource(R.drawable.selectallselector);
			 grdExplorer.invalidateViews();
		 }
		 else
			 Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();
	 }
	/**
	 * Available only when exactly one entry is selected. It renames the entry at selectedposition,
	 * the last long-pressed one, to the typed name inside CurrentDir: typing "b.txt" targets
	 * "CurrentDir/b.txt". The folder is refreshed only if renameTo succeeds.
	 */
	void RenameContent()
	{
		if(liteversion)
			Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();
		else
		{
			if(selecteditemcount==1)
			{
				final EditText inputname2 = new EditText(this);
				AlertDialog.Builder builder2 = new AlertDialog.Builder(this)
						.setTitle("Rename")
						.setMessage("Enter new name")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setView(inputname2)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which){
								selecteditemcount=0;
								File f1 = FileExplorer.filesList.get(selectedposition).mFile;
								File f = new File(FileExplorer.CurrentDir+"/"+inputname2.getText().toString());
								boolean success=f1.renameTo(f);
								if(!success){
									Toast.makeText(getApplicationContext(), "Can not Rename", Toast.LENGTH_SHORT).show();
								}
								else
								{
									FileExplorer.RefreshDir();
								}
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder2.show();
			}
		}
	}
	/**
	 * Acts on the last long-pressed entry, not on the selected flags.
	 */
	void OpenFileOrFolder()
	{
		if(liteversion)
			Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();
		else if(FileExplorer.filesList.get(selectedposition).mFile.isDirectory())
		{
			FileExplorer.NavigateDir(FileExplorer.filesList.get(selectedposition).mFile.getAbsolutePath());
		}
		else
		{
			openFile(FileExplorer.filesList.get(selectedposition).mFile);
		}
	}
	/**
	 * The count is reset at once, while the worker reads the selected flags from
	 * FileExplorer.filesList and deletes each flagged entry recursively. It then sends
	 * FINISHED_NAVIGATION so that the grid is rebuilt.
	 */
	void DeletionConfirmed()
	{
		mPd.add(ProgressDialog.show(mContext, "Deleting\u2026", "Please wait while deleting."));
		selecteditemcount=0;
		Thread deleteThread=new Thread(
				new Runnable() {

					@Override
					public void run()
					{
						try
						{
							for(int i=0;i<FileExplorer.filesList.size();i++)
							{
								if(FileExplorer.filesList.get(i).selected)
									Delete(FileExplorer.filesList.get(i).mFile.getAbsolutePath());
							}
							refreshdir=true;
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Message msg=new Message();
							msg.arg1=FAILED_NAVIGATION;
							msgHandler.sendMessage(msg);
						}
						finally
						{
							Message msg=new Message();
							msg.arg1=FINISHED_NAVIGATION;
							msgHandler.sendMessage(msg);
						}

					}
				});
		deleteThread.setPriority(Thread.MIN_PRIORITY);
		deleteThread.start();

	}
	/**
	 * Asks for confirmation, showing the current selection count, and only the "Yes" button starts
	 * DeletionConfirmed.
	 */
	void DeleteFileOrFolder()
	{
		if(liteversion)
			Toast.makeText(getApplicationContext(), R.string.litecaution, Toast.LENGTH_LONG).show();
		else
		{
			if(selecteditemcount>0)
			{
				TurnOffMultiselection();//Turns off multi-selection
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle("Delete")
						.setMessage("Do you want to Delete "+this.selecteditemcount+" Item(s)?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeletionConfirmed();
							}

						}).setNegativeButton("No", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				builder.show();
			}
		}

	}

	/**
	 * Copies one path recursively and ignores a missing source. A file's bytes go through
	 * FileChannel; an IOException is printed and the rest of the paste continues. A folder is
	 * created at destPath and each child is copied under the same name: folder "/sdcard/a"
	 * containing x.txt, pasted to "/sdcard/b/a", yields "/sdcard/b/a/x.txt".
	 */
	public void CopyFileOrDirectory(String srcPath, String destPath)
	{
		File file=new File(srcPath);
		if(file.exists())
		{
			if(!file.isDirectory())
			{
				try{
					// A paste into the folder the file came from makes the file its own
					// destination; opening that for output would empty it, so it is left alone.
					if(file.getCanonicalFile().equals(new File(destPath).getCanonicalFile()))
					{
						return;
					}
					try(FileChannel src=new FileInputStream(srcPath).getChannel();
						FileChannel dst = new FileOutputStream(destPath).getChannel())
					{
						// Copies src.size() bytes into dst, starting at position 0.
						dst.transferFrom(src,0,src.size());
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}

			}else{
				File filedest=new File(destPath);
				// A folder pasted into itself or into one of its own folders would copy its own
				// copy again and again, so it is left out.
				if((filedest.getAbsolutePath()+"/").startsWith(file.getAbsolutePath()+"/"))
				{
					return;
				}
				filedest.mkdir();
				String[]files=file.list();
				// file.list() returns null when the directory can't be read; that folder is then
				// left empty and the paste goes on.
				for(int i=0;files!=null && i<files.length;i++){
					CopyFileOrDirectory(srcPath+"/"+files[i], destPath+"/"+files[i]);
				}

			}
		}
	}
	/**
	 * Deletes depth-first, because File.delete fails on a folder that still has entries. The
	 * results of delete are not checked, so an undeletable item is left in place silently.
	 */
	void Delete( String filename )
	{
		File file=new File(filename);
		if(file.exists())
		{
			if(file.isDirectory())
			{
				String[]files=file.list();
				for(int i=0;files!=null && i<files.length;i++)
				{
					Delete(filename+"/"+files[i]);
				}
				file.delete();
			}
			else
			{
				file.delete();
			}
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Every handled item still falls through to super, whose result is returned.
		switch (item.getItemId())
		{
		case R.id.mnuopen:
			OpenFileOrFolder();
			break;
		case R.id.mnudelete:
			DeleteFileOrFolder();
			break;
		case R.id.mnupaste:
			DoPaste();
			break;
		case R.id.mnurename:
			RenameContent();
			break;
		case R.id.mnucut:
			DoCut();
			break;
		case R.id.mnurefresh:
			FileExplorer.RefreshDir();
			break;
		case R.id.mnucreatefolder:
			CreateNewFolder();
			break;
		case R.id.mnucopy:
			DoCopy();
			break;
		case R.id.mnuselectall:
			SelectAll();
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}
	/**
	 * Builds grid cells as WindowsIcon views and reuses recycled ones. Size, text size and colour
	 * are set only when a new view is made, since a recycled view already has them.
	 */
	class ExplorerAdapter extends ArrayAdapter<SelectableFile>
	{
		Context mContext=null;
		LayoutInflater lyinflator;
		public ExplorerAdapter(Context context, int resource,int textViewResourceId, List<SelectableFile> objects)
		{
			super(context, resource, textViewResourceId, objects);
			mContext=context;
			lyinflator=LayoutInflater.from(mContext);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The cast holds because this adapter only ever returns WindowsIcon views.
			WindowsIcon view=(WindowsIcon)convertView;
			if(view==null){
				view=new WindowsIcon(mContext, null);
				view.setHeight(110);
				view.setWidth(150);
				view.setTextSize(11.0F);
				view.setTextColor(Color.WHITE);

			}

			if(position<=getCount())
			{
				try
				{
					try
					{
						view.setText(this.getItem(position).mFile.getName());
						String temp;
						int iconid;
						temp = this.getItem(position).mFile.getAbsoluteFile().toString();
						if(this.getItem(position).mFile.isDirectory())
						{
							iconid=R.drawable.mydoc;
							view.SetIconResourceID(iconid);
						}
						else
						{
							// The extension is the text after the last dot in the absolute path:
							// "clip.MP4" gives "MP4" and the video icon. "/sdcard/README" has no
							// dot, so the whole path is passed and the default icon is shown.
							temp=temp.substring(temp.lastIndexOf(".")+1);
							iconid=GetIconId(temp);
							view.SetIconResourceID(iconid);
						}

						// The selection mark is read from FileExplorer.filesList by index, which
						// assumes that list is the one this adapter was given.
						view.Selection(FileExplorer.filesList.get(position).selected );
					}
					catch(Exception ex)
					{
						// Errors are logged and the partly filled view is still returned, so one
						// bad entry does not break the grid.
						Log.e("Get View", ex.toString());
					}

				}
				catch(Throwable t)
				{
				}

			}
			return view;
		}
	}
}
