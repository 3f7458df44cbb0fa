/*
 * Pairs a file with a selection flag and an ACTIONS value for list-style selection; every
 * constructor that omits an argument falls back to no file, unselected and ACTION_NOACTION.
 */
package com.jt.flashplayer.lite;

import java.io.File;

public class SelectableFile {
	public File mFile;
	public boolean selected = false;
	public ACTIONS mAction = ACTIONS.ACTION_NOACTION;



	public SelectableFile(){
		this.mFile = null;
		this.selected = false;
		this.mAction = ACTIONS.ACTION_NOACTION;
	}

	public SelectableFile(File f){
		this.mFile = f;
		this.selected = false;
		this.mAction = ACTIONS.ACTION_NOACTION;
	}

	public SelectableFile(File f, boolean selected){
		this.mFile = f;
		this.selected = selected;
		this.mAction = ACTIONS.ACTION_NOACTION;
	}

	/**
	 * The only constructor that sets the action; the others leave it at ACTION_NOACTION.
	 */
	public SelectableFile(File f, boolean selected, ACTIONS oper){
		this.mFile = f;
		this.selected = selected;
		this.mAction = oper;
	}

}
