package com.velvivex.Gaaiho.Reader.netdocs;

/**
 * Class to create and use the Dropbox API.
 */
public final class DropboxClientFactory {

	/**
	 * Create instance.
	 * 
	 * @param accessToken user access token
	 * 
	 * @return client 
	 */
	public static com.dropbox.core.v2.DbxClientV2 createClient(String accessToken)
	{
		// Each call builds a new configuration and client. Nothing is cached or shared between
		// calls.
		com.dropbox.core.DbxRequestConfig requestConfig = new com.dropbox.core.DbxRequestConfig("GaaihoReader-dropbox");
		return new com.dropbox.core.v2.DbxClientV2(requestConfig, accessToken);
	}
}
