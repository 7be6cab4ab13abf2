/*
 * Feeds NetDocsController's static browsing state to a ListView: row 0 is a header showing the
 * current location, and rows 1 to n show NetDocsController.entries shifted by one. Each of those
 * rows is a NetDocItem that binds itself to an inflated row view. Three view types keep recycled
 * views apart: the header, a plain row, and a selectable row, picked by the static selectionMode
 * flag. The header text depends on whether an account is set, on currentAccount.type and on
 * currentPath.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public final class EntryListAdapter extends BaseAdapter {
	final NetDocsController browser;
	private LayoutInflater inflater;
	
	public EntryListAdapter(NetDocsController instance, Context context) {
		browser = instance;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final void resetInflater(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final boolean areAllItemsEnabled() { return false; }

	/**
	 * The extra row is the header, so an empty folder still shows the path row.
	 */
	@Override
	public final int getCount() { return NetDocsController.entries.size() + 1; }

	@Override
	public final Object getItem(int position) { return null; }

	@Override
	public final long getItemId(int position) { return 0; }

	/**
	 * Type 0 is the header; types 1 and 2 follow selectionMode, so a recycled view is only handed
	 * back to a row that uses the same layout.
	 */
	@Override
	public final int getItemViewType(int position) { 
		if (position == 0) return 0;
		else return (NetDocsController.selectionMode? 2 : 1); 
	}

	@Override
	public final int getViewTypeCount() { return 3; }

	/**
	 * The header row can be neither clicked nor selected.
	 */
	@Override
	public final boolean isEnabled(int position) { return (position != 0); }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
        // A non-null convertView already has the matching type, and so the right layout.
        if (view == null) {
        	if (position == 0) {
        		view = inflater.inflate(R.layout.path_item, null);
        	}
        	else {
        		NetDocsController.entries.get(position-1);
        		view = inflater.inflate(((NetDocsController.selectionMode)?R.layout.table_item_selectable:R.layout.table_item), null); 
        	}
        } 
		
		if (position == 0) {
			TextView pathView = (TextView) view.findViewById(R.id.path_name_view);
			if (NetDocsController.currentAccount != null) {
				if (NetDocsController.currentAccount.type == 1) {
					// For type 1, an empty path shows the account token; otherwise
					// "/Docs/Reports/" is shown as "Docs/Reports".
					if (NetDocsController.currentPath.equals("")) {
						pathView.setText(NetDocsController.currentAccount.token);
					}
					else {
						String path = NetDocsController.currentPath;
						if (path.startsWith("/")) path = path.substring(1);
						if (path.endsWith("/")) pathView.setText(path.substring(0, path.length()-1));
						else pathView.setText(path);
					}
				}
				else if (NetDocsController.currentAccount.type == 2) {
					// accounts of this type address folders by server URL
					if (NetDocsController.currentPath.equalsIgnoreCase(NetDocsController.currentAccount.userId)) {
						pathView.setText(NetDocsController.currentAccount.name);
					}
					else {
						String root = "";
						String path = "";
						
						URL url = null;
						
						try {
							url = new URL(NetDocsController.currentAccount.userId);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						
						try {
							// URI.getPath gives the decoded path; the raw URL.getPath is the
							// fallback when the URL is not a valid URI.
							root = url.toURI().getPath();
						} catch (URISyntaxException e) {
							e.printStackTrace();
							root = url.getPath();
						}
						
						// A root of "/" is treated as empty, so the leading slash is stripped
						// below rather than cut off as a prefix.
						if (root.equals("/")) root = "";
						
						if (NetDocsController.currentPath.startsWith("http://") || NetDocsController.currentPath.startsWith("https://")) {
				        	url = null;
							try {
								url = new URL(NetDocsController.currentPath);
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
							
							try {
								path = url.toURI().getPath();
							} catch (URISyntaxException e) {
								e.printStackTrace();
								path = url.getPath();
							}
							
							// Example: account path "/dav/" and current path "/dav/Docs/" give
							// "Docs/" once the root is cut, and "Docs" on screen.
							path = path.substring(root.length());
							if (path.startsWith("/")) path = path.substring(1);
							if (path.endsWith("/")) pathView.setText(path.substring(0, path.length()-1));
							else pathView.setText(path);
						}
						else {
							// A path that is not a URL only loses one trailing slash and one
							// leading slash.
							path = NetDocsController.currentPath;
							if (path.endsWith("/")) path = path.substring(0, path.length()-1);
							if (path.startsWith("/")) path = path.substring(1);
							pathView.setText(path);
						}
					}
				}
			}
			else pathView.setText(R.string.local_files_name);
		}
		else {
			NetDocItem item = (NetDocItem) NetDocsController.entries.get(position-1);
			item.bindView(view);
		}
		
		return view;
	}
}
