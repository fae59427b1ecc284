/*
 * Contract for parsers: each reports a type number and turns a Video plus a requested Resolu into
 * a VideoResolu.
 */
package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.parser.DownloadUrlParser.Resolu;
import com.belvilor.android.framework.store.model.Video;

public abstract class AbstractParser {
	public abstract int getParserType();

	public abstract VideoResolu getVideoDownloadUrl(Video video, Resolu resolu, boolean canPredl);
}
