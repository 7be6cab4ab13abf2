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
	public static com.dropbox.core.f.a_2 createClient(String accessToken)
	{
		// Each call builds a new configuration and client. Nothing is cached or shared between
		// calls.
		com.dropbox.core.w requestConfig = new com.dropbox.core.w("GaaihoReader-dropbox");
		return new com.dropbox.core.f.a_2(requestConfig, accessToken);
	}
}
