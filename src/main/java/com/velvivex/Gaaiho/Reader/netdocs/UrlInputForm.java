package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.maintab.NetDocsTab;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.ConnectionCheckTask;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.ResultCallback;

import java.util.Date;

/**
 * The WebDAV server form (screen 4 of the tab): title, URL, user, password and domain. Submitting
 * checks the login with a ConnectionCheckTask; on success the account is saved and the tab opens
 * it. The typed values are static, so a recreated tab can put them back with restoreFields.
 */
public final class UrlInputForm implements ResultCallback {

	/**
	 * URL of the account the form was opened for, or "" for a new server.
	 */
	public static String editingUrl = "";

	static String savedTitle = "";
	static String savedUrl = "";
	static String savedUser = "";
	static String savedPassword = "";
	static String savedFolder = "";

	private NetDocsTab tab;
	private ServerAccountManager mgr;

	private EditText titleEdit;
	private EditText urlEdit;
	private EditText userEdit;
	private EditText passwordEdit;
	private EditText domainEdit;

	private ConnectionCheckTask checkTask = null;

	public UrlInputForm(NetDocsTab tab, ServerAccountManager mgr, View root) {
		this.tab = tab;
		this.mgr = mgr;

		titleEdit = (EditText) root.findViewById(R.id.webdav_title);
		urlEdit = (EditText) root.findViewById(R.id.webdav_url);
		userEdit = (EditText) root.findViewById(R.id.webdav_username);
		passwordEdit = (EditText) root.findViewById(R.id.webdav_password);
		domainEdit = (EditText) root.findViewById(R.id.webdav_domain);

		titleEdit.addTextChangedListener(new KeyWatcher(this));
		urlEdit.addTextChangedListener(new SecretWatcher(this));
		userEdit.addTextChangedListener(new CodeWatcher(this));
		passwordEdit.addTextChangedListener(new RedirectWatcher(this));
		domainEdit.addTextChangedListener(new PathWatcher(this));

		root.findViewById(R.id.addressSubmitButton).setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * Fills the form for a server: its title, URL and domain (null for a new server). User name
	 * and password always start empty.
	 */
	public final void setFields(String title, String url, String domain) {
		editingUrl = (url == null) ? "" : url;
		savedTitle = (title == null) ? "" : title;
		savedUrl = (url == null) ? "" : url;
		savedFolder = (domain == null) ? "" : domain;
		savedUser = "";
		savedPassword = "";
		restoreFields();
	}

	public final void restoreFields() {
		titleEdit.setText(savedTitle);
		urlEdit.setText(savedUrl);
		userEdit.setText(savedUser);
		passwordEdit.setText(savedPassword);
		domainEdit.setText(savedFolder);
	}

	/**
	 * Checks the typed URL, then the login. The result arrives in onResult.
	 */
	final void submit() {
		String url = savedUrl.trim();
		if (url.length() == 0) {
			Toast.makeText(tab.getActivity(), R.string.IDS_NETWORK_ADDSERVER_INPUTURL, Toast.LENGTH_LONG).show();
			return;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			Toast.makeText(tab.getActivity(), R.string.IDS_NETWORK_ADDSERVER_INPUTFULLURL, Toast.LENGTH_LONG).show();
			return;
		}
		savedUrl = url;
		dismissInput();
		checkTask = new ConnectionCheckTask(tab.getActivity(), this, url, savedUser, savedPassword, savedFolder);
		checkTask.showProgressDialog();
	}

	/**
	 * 0: the server accepted the login, so the account is saved and opened. 1: the server refused
	 * it. 2: the server could not be reached.
	 */
	@Override
	public final void onResult(int result) {
		checkTask = null;
		if (result == 0) {
			String title = savedTitle.trim().length() > 0 ? savedTitle.trim() : savedUrl;
			mgr.saveRemoteAccount(title, savedUrl, savedUser, savedPassword, savedFolder, new Date().getTime());
			tab.onSearchDone(true, savedUrl);
		} else if (result == 1) {
			Toast.makeText(tab.getActivity(), R.string.IDS_NETWORK_ADDSERVER_ERRACC, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(tab.getActivity(), R.string.IDS_NETWORK_ADDSERVER_DISCON, Toast.LENGTH_LONG).show();
		}
	}

	public final void cancelTask() {
		if (checkTask != null) {
			checkTask.dismissProgressDialog();
			checkTask = null;
		}
	}

	/**
	 * Hides the soft keyboard of the form.
	 */
	public final void dismissInput() {
		InputMethodManager imm = (InputMethodManager) tab.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(urlEdit.getWindowToken(), 0);
		}
	}
}
