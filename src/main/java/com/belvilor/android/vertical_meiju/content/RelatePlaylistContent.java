/*
 * Holds a list of related playlist pages, each a PlaylistContent.
 */
package com.belvilor.android.vertical_meiju.content;

import java.util.List;

public class RelatePlaylistContent {
	public List<PlaylistContent> datas;
}
