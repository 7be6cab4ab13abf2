/*
 * Shows every PDF found under the PDF folder as a checkable row and, on OK, hands the checked
 * paths to the tab in list order. The static loadItems fills the shared list by a recursive walk
 * and clears all checks. clearSelection empties both the list and the checks. Each adapter reads
 * the same static list and check set. Row clicks toggle a path in the set and redraw. The static
 * calls redraw only the adapter built last.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.maintab.NetDocsTab;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The local upload picker (screen 5): the PDFs under the PDF folder, each with a check box. OK
 * hands the checked paths to the tab, which passes them to the browser for upload. The list and the
 * checks are static, so a recreated tab shows the same choice.
 */
public final class ListSelectionController extends BaseAdapter implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Path strings in the order collect found them; getItem and getView index into this list by
	 * position.
	 */
	static ArrayList files = new ArrayList();
	/**
	 * Paths of the checked rows, matched by string equality against entries of files.
	 */
	static HashSet checked = new HashSet();
	/**
	 * The adapter built last, which loadItems and clearSelection notify. While it is null they
	 * change only the data.
	 */
	private static ListSelectionController instance = null;

	private NetDocsTab tab;
	private LayoutInflater inflater;

	public ListSelectionController(NetDocsTab tab, ServerAccountManager mgr, View root) {
		this.tab = tab;
		inflater = LayoutInflater.from(tab.getActivity());

		ListView list = (ListView) root.findViewById(R.id.netdocslocallist);
		list.setAdapter(this);
		list.setOnItemClickListener(this);
		root.findViewById(R.id.netdoclocal_ok).setOnClickListener(this);
		instance = this;
	}

	/**
	 * Depth-first walk: first the PDF names in dir, sorted ignoring case, then each subfolder in
	 * the same order, so a folder's own PDFs come before those of its subfolders. Example: B.pdf,
	 * a.pdf and sub/c.pdf give a.pdf, B.pdf, sub/c.pdf. A null from list, as for an unreadable
	 * folder, skips that part.
	 */
	private static void collect(File dir, ArrayList out) {
		String[] names = dir.list(ReaderFileUtils.pdfFilter);
		if (names != null) {
			Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
			for (int i = 0; i < names.length; i++) {
				out.add(new File(dir, names[i]).getPath());
			}
		}
		String[] dirs = dir.list(ReaderFileUtils.directoryFilter);
		if (dirs != null) {
			Arrays.sort(dirs, String.CASE_INSENSITIVE_ORDER);
			for (int i = 0; i < dirs.length; i++) {
				collect(new File(dir, dirs[i]), out);
			}
		}
	}

	/**
	 * Lists the PDFs under the PDF folder again, none checked.
	 */
	public static void loadItems() {
		files.clear();
		checked.clear();
		collect(new File(ReaderFileUtils.getPdfDirectory()), files);
		if (instance != null) {
			instance.notifyDataSetChanged();
		}
	}

	public static void clearSelection() {
		files.clear();
		checked.clear();
		if (instance != null) {
			instance.notifyDataSetChanged();
		}
	}

	public final void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return files.size();
	}

	@Override
	public final Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.netdocs_edit_mainitem, null);
		}
		// The lookup uses getPath of a File rebuilt from the stored path, the same form collect
		// stored, so the box matches the set.
		File file = new File((String) files.get(position));
		((TextView) view.findViewById(R.id.main_title)).setText(file.getName());
		((TextView) view.findViewById(R.id.main_info)).setText(file.getParent());
		((CheckBox) view.findViewById(R.id.main_checkbox)).setChecked(checked.contains(file.getPath()));
		return view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String path = (String) files.get(position);
		// remove returns false only when the path was not checked, so this one test toggles the
		// check either way.
		if (!checked.remove(path)) {
			checked.add(path);
		}
		notifyDataSetChanged();
	}

	/**
	 * OK: the checked files, in list order, go to the browser screen.
	 */
	@Override
	public final void onClick(View view) {
		// Walking files instead of the unordered HashSet keeps the list's order in the result.
		ArrayList selected = new ArrayList();
		for (int i = 0; i < files.size(); i++) {
			if (checked.contains(files.get(i))) {
				selected.add(files.get(i));
			}
		}
		tab.onUploadFilesChosen(selected);
	}
}
