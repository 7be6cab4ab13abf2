/*
 * Supplies a fixed three-row menu: a non-clickable title row, then a WebDAV row and a Dropbox row,
 * each with icon, title and info text.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.maintab.MainViewActivity;

/**
 * The add-server menu (screen 2): a title row, then row 1 for a WebDAV server and row 2 for a
 * Dropbox account (ExtraItemClickListener acts on the rows). The rows do not depend on the saved
 * accounts.
 */
public final class MenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	public MenuAdapter(ServerAccountManager mgr, MainViewActivity context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// Always three rows, whatever accounts exist.
		return 3;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled per row, which keeps the title row from
		// being clicked.
		return false;
	}

	@Override
	public final boolean isEnabled(int position) {
		return position != 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view may come from either kind of row, so each branch below sets the icon and
		// info visibility both ways.
		if (view == null) {
			view = inflater.inflate(R.layout.netdocs_item, null);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.main_icon);
		TextView title = (TextView) view.findViewById(R.id.main_title);
		TextView info = (TextView) view.findViewById(R.id.main_info);
		if (position == 0) {
			icon.setVisibility(View.GONE);
			info.setVisibility(View.GONE);
			title.setText(R.string.IDS_NETWORK_ADD_SERVERS);
		} else {
			icon.setVisibility(View.VISIBLE);
			info.setVisibility(View.VISIBLE);
			// Row 1 is the WebDAV server; any other non-title row, which here can only be row 2,
			// is Dropbox.
			icon.setImageResource(position == 1 ? R.drawable.server : R.drawable.cloud);
			title.setText(position == 1 ? R.string.IDS_NETWORK_SERVER_OTHERWEBDAV : R.string.IDS_NETWORK_SERVER_DROPBOX);
			info.setText(position == 1 ? R.string.IDS_NETWORK_SERVER_OTHERWEBDAV_INFO : R.string.IDS_NETWORK_SERVER_DROPBOX_INFO);
		}
		return view;
	}
}
