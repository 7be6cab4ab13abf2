/*
 * Keeps the saved server accounts in shared preferences and the static Dropbox client used by the
 * netdocs code. The constructor loads the accounts and opens the launch intent's server path when
 * one is given. startAuth, restoreSession and handleAuthIntent create or check the session. The
 * save, find and remove methods edit the accounts list, and every change rewrites all records
 * through saveAccounts. Static helpers report network state and the Wi-Fi IPv4 address.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.oauth.DbxCredential;
import com.velvivex.Gaaiho.Reader.maintab.NetDocsTab;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class ServerAccountManager {	
    /**
     * Static, so file list, download and item code share one client. In this class it is set by
     * startAuth and restoreSession and set to null by clearSession.
     */
    public static com.dropbox.core.v2.DbxClientV2 session;
    
	/**
	 * While true, handleAuthIntent ignores incoming intents.
	 */
	private boolean linked;
	private String currentPath;
	    
	/**
	 * Holds ServerAccount objects; index i is stored under the key "ServerAccount" + (i+1).
	 */
	public List accounts;
	AccountInfoTask loadTask;
	
	private Activity activity;
	private NetDocsController owner;
	
	public ServerAccountManager(Activity act) {
		activity = act;
		accounts = new ArrayList();
		loadAccounts();

        // A "CurrentServerPath" extra in the launching intent marks the manager as linked and
        // opens that folder at once; otherwise the path starts as "".
        Bundle extras = act.getIntent().getExtras();
        if (extras != null) {
        	currentPath = extras.getString("CurrentServerPath");
        	if (currentPath != null) {
        		linked = true;
        		openCurrentPath();
        		return;
        	}
        }
		currentPath = "";
	}
	
    /**
     * Returns false when there is no connectivity service or no active network.
     */
    public static boolean isNetworkConnected(Context ctx) {
    	ConnectivityManager cm = 
	        (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm != null) {
	    	NetworkInfo ni = cm.getActiveNetworkInfo();
	    	if (ni != null)
	    		return ni.isConnected();
	    }
    	return false;
    }
    
    public static String getWifiIpAddress(Context ctx) {
    	WifiManager wm = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = wm.getConnectionInfo();
    	ByteArrayOutputStream ba = new ByteArrayOutputStream();
    	DataOutputStream ds = new DataOutputStream(ba);
    	try {
			ds.writeInt(info.getIpAddress());
	    	ds.flush();
		} catch (IOException e) {
			return "unknown";
		}
		byte[] bytes = ba.toByteArray();
		// the address int is little-endian, so reverse the bytes
		byte[] reversed = new byte[bytes.length];
		int i;
		for (i = 0; i < bytes.length; i++)
			reversed[i] = bytes[bytes.length - 1 - i];
		InetAddress ad;
		try {
			ad = InetAddress.getByAddress(reversed);
		} catch (UnknownHostException e) {
			return "unknown";
		}
		return ad.getHostAddress();
    }
        
    /**
     * Does nothing without a session; with one, it lists currentPath for the current owner.
     */
    private void openCurrentPath() {
       	if (session != null)
       		new FileListTask(activity, session, owner).start(currentPath);
    }
    
    // each entry is a newline-separated record whose first field is the account type
    private void loadAccounts() {
    	// Reads "ServerAccountNum" records under the keys ServerAccount1 to ServerAccountN;
    	// missing keys are skipped.
    	SharedPreferences prefs = activity.getSharedPreferences("ServerAccountsPrefs", Context.MODE_PRIVATE);
    	int count = prefs.getInt("ServerAccountNum", 0);
    	int i = 0, j;
    	for (i = 0; i < count; i++) {
    		String data = prefs.getString("ServerAccount" + (i+1), null);
    		if (data != null) {
    			// With no newline, j is -1 and substring throws. The catch then leaves type at 0,
    			// so the record is skipped, as is any type other than 1 or 2.
    			j = data.indexOf("\n");
    			int type = 0;
        		try {
        			type = Integer.parseInt(data.substring(0, j));
        		} catch (Exception e) {
        			;
        		}
        		if (type == 1) {
	    			String token, secret, uid, expiresAt;
	    			// Fields are cut between newline positions that alternate in j and k. For
	    			// example, "1\ntok\nsec\nid\n500" gives token "tok", secret "sec", uid "id"
	    			// and expiry 500. An expiry that fails to parse becomes 0.
	    			int k = data.indexOf("\n", j+1);
	    			token = data.substring(j+1, k);
	    			j = data.indexOf("\n", k+1);
	    			secret = data.substring(k+1, j);
	    			k = data.indexOf("\n", j+1);
	    			uid = data.substring(j+1, k);
	    			expiresAt = data.substring(k+1);
	    			long expires = 0;
	    			try {
	    				expires = Long.parseLong(expiresAt);
	    			} catch (Exception e) {
	    				;
	    			}
	    			accounts.add(new ServerAccount(token, secret, uid, expires));    			
        		} else if (type == 2) {
	    			String name, userId, accessToken, refreshToken, consumerKey, expiresAt;
	    			int k = data.indexOf("\n", j+1);
	    			name = data.substring(j+1, k);
	    			j = data.indexOf("\n", k+1);
	    			userId = data.substring(k+1, j);
	    			k = data.indexOf("\n", j+1);
	    			accessToken = data.substring(j+1, k);
	    			j = data.indexOf("\n", k+1);
	    			refreshToken = data.substring(k+1, j);
	    			k = data.indexOf("\n", j+1);
	    			consumerKey = data.substring(j+1, k);
	    			expiresAt = data.substring(k+1);
	    			long expires = 0;
	    			try {
	    				expires = Long.parseLong(expiresAt);
	    			} catch (Exception e) {
	    				;
	    			}
	    			accounts.add(new ServerAccount(name, userId, accessToken, refreshToken, consumerKey, expires));    			
        		}
    		}
    	}
    }
    private void saveAccounts() {
    	SharedPreferences prefs = activity.getSharedPreferences("ServerAccountsPrefs", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	// Writes the new count and renumbers every record from 1. Keys left over from a longer
    	// list stay stored, but loadAccounts never reads past the count.
    	editor.putInt("ServerAccountNum", accounts.size());
    	int i;
    	ServerAccount account;
    	for (i = 0; i < accounts.size(); i++) {
    		account = (ServerAccount)accounts.get(i);
    		if (account.type == 1)
    			editor.putString("ServerAccount" + (i+1), "1\n" + account.token + "\n" + account.secret + "\n" + account.uid + "\n" + account.expiresAt);
    		else if (account.type == 2)
    			editor.putString("ServerAccount" + (i+1), "2\n" + account.name + "\n" + account.userId + "\n" + account.accessToken + 
    					"\n" + account.refreshToken + "\n" + account.consumerKey + "\n" + account.expiresAt);
    	}
    	// commit writes synchronously, so the stored list matches accounts when this returns.
    	editor.commit();
    }
    
	/**
	 * Clears the static session for every user of it and allows handleAuthIntent to run again.
	 */
	public final void clearSession() {
        if (linked)
        	linked = false;
        session = null;
	}
	public final void setActivity(Activity act) {
		activity = act;
	}
	 
	public final void handleAuthIntent(Intent intent, NetDocsTab host) {
        // Runs only when not linked, typically on returning from the Dropbox authorization screen.
        if (intent != null && !linked) {
        	Bundle extras = intent.getExtras();
        	if (extras != null)
        		currentPath = extras.getString("CurrentServerPath");
        	else
        		currentPath = "";
       		Intent result = AuthActivity.result;
    		String uid = null;
        	if (result == null)
        		;
        	else {
        		String p1 = result.getStringExtra("ACCESS_TOKEN");
        		String p2 = result.getStringExtra("ACCESS_SECRET");
        		String p3 = result.getStringExtra("UID");
        		// Any missing or empty ACCESS_TOKEN, ACCESS_SECRET or UID extra leaves uid null,
        		// and no account task starts.
        		if (p1 == null || "".equals(p1) || p2 == null || "".equals(p2) || p3 == null || "".equals(p3))
        			;
        		else {
        			String p4 = result.getStringExtra("CONSUMER_KEY");
        			String p5 = result.getStringExtra("REFRESH_TOKEN");
        			long p6 = result.getLongExtra("EXPIRES_AT", -1);
        			// A negative EXPIRES_AT, including the -1 default, becomes a null expiry for
        			// the credential.
        			Long p7;
        			if (p6 >= 0)
        				p7 = Long.valueOf(p6);
        			else
        				p7 = null;
        			DbxCredential credential = new DbxCredential(p2, p7, p5, p4);
        			// uid takes the credential's access token, which is the ACCESS_SECRET extra
        			// passed as the first constructor argument.
        			uid = credential.getAccessToken();
        		}
        	}

        	if (uid != null) {
        	 	// Only without a session is uid matched against the stored type 1 accounts' uid
        	 	// fields; a match clears it, so a known account is not fetched again.
        	 	if (session == null) {
        	 		int k;
		        	for (k = 0; k < accounts.size(); k++) { 
		 	    		if (uid.equals(((ServerAccount)accounts.get(k)).uid)) {
		 	    			uid = null;// existing account
		 	    			break;
		 	    		}
		        	}
        	 	}
        	 	if (uid != null) {
        	 		// Keeps the task in loadTask so stopLoadTask can cancel and release it.
        	 		loadTask = new AccountInfoTask(this, host.getActivity(), uid, host);
        	 		loadTask.execute();
        	 	}
            }
        }
	}
	
	public final void setOwner(NetDocsController c) {
		owner = c;
	}

	public final void startAuth(String accessToken) {
		currentPath = "";
		// A null token starts Dropbox OAuth2 in the current activity, and the result is handled
		// later by handleAuthIntent. A token builds the client at once and lists the root path "".
		if(accessToken == null) {
        	linked = false;
            com.dropbox.core.android.Auth.startOAuth2Authentication(this.activity, "YOUR_DROPBOX_APP_KEY");
		} else {
	        linked = true;
			session = DropboxClientFactory.createClient(accessToken);
			openCurrentPath();
		}
	}

	/**
	 * Unlike startAuth, this only records the session and path; no listing is started.
	 */
	public final void restoreSession(String accessToken, String currentPath) {
		session = DropboxClientFactory.createClient(accessToken);
        linked = true;
        if (currentPath == null)
        	this.currentPath = "";
        else
        	this.currentPath = currentPath;
	}

	/**
	 * Matches type 1 accounts by token. A match gets new secret, uid and expiry; otherwise the
	 * account is appended. Returns true only when an existing entry was replaced.
	 */
	public final boolean saveLocalAccount(String mToken, String mSecret, String mUid, long mExpiresAt) { 
    	int k;
    	for (k = 0; k < accounts.size(); k++) { 
    		if (((ServerAccount)accounts.get(k)).type == 1 &&
    				((ServerAccount)accounts.get(k)).token.equals(mToken))
    			break;
     	}
    	boolean replacing = false;
	 	if (k < accounts.size()) {
	    		((ServerAccount)accounts.get(k)).secret = mSecret;
	    		((ServerAccount)accounts.get(k)).uid = mUid;
	    		((ServerAccount)accounts.get(k)).expiresAt = mExpiresAt;
	    		replacing = true;
	    	} else {
	    		accounts.add(new ServerAccount(mToken, mSecret, mUid, mExpiresAt));
	    	}
	    	// save accounts
	    	saveAccounts();
	    	return replacing;
	}
	
	/**
	 * Same update-or-append as saveLocalAccount, but matches type 2 accounts by userId.
	 */
	public final boolean saveRemoteAccount(String userName, String userId,
			String accessToken, String refreshToken, String consumerKey, long expiresAt) { 
    	int k;
    	for (k = 0; k < accounts.size(); k++) { 
    		if (((ServerAccount)accounts.get(k)).type == 2 &&
    				((ServerAccount)accounts.get(k)).userId.equals(userId))
    			break;
     	}
    	boolean ret = false;
	 	if (k < accounts.size()) {
			((ServerAccount)accounts.get(k)).name = userName;
			((ServerAccount)accounts.get(k)).accessToken = accessToken;
			((ServerAccount)accounts.get(k)).refreshToken = refreshToken;
			((ServerAccount)accounts.get(k)).consumerKey = consumerKey;
			((ServerAccount)accounts.get(k)).expiresAt = expiresAt;
    		ret = true;
    	} else {
    		accounts.add(new ServerAccount(userName, userId, accessToken, refreshToken, consumerKey, expiresAt));
    	}
    	// save accounts
    	saveAccounts();
    	return ret;
	}
	
	/**
	 * Returns the index of the type 2 account with this userId, or -1.
	 */
	public final int findRemoteAccountIndex(String userId) {
    	int k;
    	for (k = 0; k < accounts.size(); k++) { 
    		if (((ServerAccount)accounts.get(k)).type == 2 &&
    				((ServerAccount)accounts.get(k)).userId.equals(userId))
    			break;
     	}
    	if (k < accounts.size())
    		return k;
    	return -1;
	}
	
	public final void removeMarkedAccounts() {
		int i;
		// Walks backwards so that removing index i does not shift the entries still to be checked.
		for (i = accounts.size() - 1; i >= 0; i--) {
			if (((ServerAccount)accounts.get(i)).marked)
				accounts.remove(i);
		}
		saveAccounts();
	}
	public final boolean hasMarkedAccounts() {
		int i;
		for (i = accounts.size() - 1; i >= 0; i--) {
			if (((ServerAccount)accounts.get(i)).marked)
				return true;
		}
		return false;
	}
	
	/**
	 * Drops the reference to the account info task, releasing it first when release is true; does
	 * nothing if no task is held.
	 */
	public final void stopLoadTask(boolean release) {
    	if (loadTask != null) {
    		if (release)
    			loadTask.release();
    		loadTask = null;
    	}
	}
	
}
