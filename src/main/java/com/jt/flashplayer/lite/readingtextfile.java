package com.jt.flashplayer.lite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

/**
 * Shows the whole text of the file at ftemp, which FileBrowser sets before it starts this.
 */
public class readingtextfile extends Activity
{
	/**
	 * Static, so it keeps the last path: a later start reads the same file again.
	 */
	public static String ftemp=null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txtread);
		TextView txtFile=(TextView)findViewById(R.id.txt_txtfile);
		try
		{
			txtFile.setText(new String(Files.readAllBytes(new File(ftemp).toPath()), "UTF-8"));
		}
		catch(Exception ex)
		{
			// Any failure, a missing file or a null ftemp included, shows this message instead.
			txtFile.setText("Can not read "+ftemp);
		}
	}
}
