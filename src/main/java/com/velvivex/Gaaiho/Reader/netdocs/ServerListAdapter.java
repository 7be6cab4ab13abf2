package com.velvivex.Gaaiho.Reader.netdocs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.maintab.MainViewActivity;
import com.velvivex.Gaaiho.Reader.maintab.NetDocsTab;

/**
 * The account list of the tab (screen 0). Outside selection mode two header rows come first: row 0
 * opens the Wi-Fi transfer settings and row 1 the add-server menu; the accounts follow. In
 * selection mode only the accounts are shown, each with a check box for deleting.
 */
public final class ServerListAdapter extends BaseAdapter {
	private ServerAccountManager mgr;
	private MainViewActivity context;
	private LayoutInflater inflater;
	private boolean selectionMode = false;

	public ServerListAdapter(ServerAccountManager mgr, MainViewActivity context) {
		this.mgr = mgr;
		setContext(context);
	}

	/**
	 * Rows are inflated from the given activity from now on.
	 */
	public final void setContext(MainViewActivity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public final boolean isSelectionMode() {
		return selectionMode;
	}

	public final void setSelectionMode(boolean mode) {
		selectionMode = mode;
		notifyDataSetChanged();
	}

	public final boolean isHeaderShown() {
		return !selectionMode;
	}

	public final void clearChecks() {
		for (int i = 0; i < mgr.accounts.size(); i++) {
			((ServerAccount) mgr.accounts.get(i)).marked = false;
		}
		notifyDataSetChanged();
	}

	private int headerCount() {
		return isHeaderShown() ? 2 : 0;
	}

	@Override
	public final int getCount() {
		return headerCount() + mgr.accounts.size();
	}

	@Override
	public final Object getItem(int position) {
		return position < headerCount() ? null : mgr.accounts.get(position - headerCount());
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.netdocs_mainitem, null);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.main_icon);
		TextView title = (TextView) view.findViewById(R.id.main_title);
		TextView info = (TextView) view.findViewById(R.id.main_info);
		CheckBox check = (CheckBox) view.findViewById(R.id.main_checkbox);

		if (position < headerCount()) {
			check.setVisibility(View.GONE);
			if (position == 0) {
				boolean connected = ServerAccountManager.isNetworkConnected(context);
				icon.setImageResource(connected ? R.drawable.wifi_on : R.drawable.wifi_off);
				title.setText(R.string.IDS_NETWORK_USE_WIFI_CONNECTION);
				info.setText(connected ? context.getString(R.string.IDS_NETWORK_IPADRESS_INFO) + " "
						+ ServerAccountManager.getWifiIpAddress(context) : context.getString(R.string.IDS_NETWORK_ADDSERVER_DISCON));
			} else {
				icon.setImageResource(R.drawable.server_add);
				title.setText(R.string.IDS_NETWORK_MENU_ADD_SERVER);
				info.setText(R.string.IDS_NETWORK_ADD_SERVERS_INFO);
			}
			return view;
		}

		// Dropbox accounts show the display name and e-mail, WebDAV accounts the title and URL.
		ServerAccount account = (ServerAccount) mgr.accounts.get(position - headerCount());
		if (account.type == 1) {
			icon.setImageResource(R.drawable.cloud);
			title.setText(account.token);
			info.setText(account.secret);
		} else {
			icon.setImageResource(R.drawable.server);
			title.setText(account.name);
			info.setText(account.userId);
		}
		check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
		check.setChecked(account.marked);
		return view;
	}

	/**
	 * In selection mode a click marks or unmarks the account. Otherwise it opens the account.
	 */
	public final void handleClick(NetDocsTab tab, View view, int position) {
		if (selectionMode) {
			ServerAccount account = (ServerAccount) mgr.accounts.get(position);
			account.marked = !account.marked;
			notifyDataSetChanged();
		} else {
			tab.openAccount(position - headerCount());
		}
	}
}
