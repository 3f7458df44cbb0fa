package com.jt.flashplayer.lite;

/**
 * What a paste does with the paths that were put on the clipboard.
 */
public enum ACTIONS
{
	ACTION_NOACTION,
	/**
	 * On paste, cut moves the paths and copy leaves the originals where they were.
	 */
	ACTION_CUT,
	ACTION_COPY
}
