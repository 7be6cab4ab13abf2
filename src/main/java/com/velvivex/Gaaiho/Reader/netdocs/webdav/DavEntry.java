/*
 * One listing result, filled by DirectoryListTask from a PROPFIND response.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

public final class DavEntry
{

	public boolean collection;

	public String displayName;
    
	public long contentLength;

	public String lastModified;
	
	public String href;

}
