/*
 * Opens the viewer on the three-page fixture saved as doc.pdf and picks the file information item
 * from its context menu. It then reads the label and value of three rows in the dialog that
 * follows.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.velvivex.Gaaiho.Reader.DialogsFixture.settle;
import static org.junit.Assert.assertEquals;

/** The file information of the open document, from the viewer's menu. */
@RunWith(RobolectricTestRunner.class)
public class FileInfoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void menuShowsNameFolderAndPages() throws Exception {
		GaaihoViewerActivity viewer = DialogsFixture.open(DialogsFixture.pdf(tmp.newFile("doc.pdf"), null));
		// The click brings up the context menu whose items menuItem looks through.
		viewer.findViewById(R.id.text_mode_btn).performClick();
		DialogsFixture.menuItem(R.id.miFileInfo);
		ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		String[] expected = { "File name", "doc.pdf", "Folder", tmp.getRoot().getAbsolutePath(), "Pages", "3" };
		for (int i = 0; i < expected.length; i += 2) {
			// Maps the pair index to a dialog row: i 0 gives row 0 (name), i 2 gives row 1
			// (folder), i 4 gives row 6 (pages). The rows in between are not checked.
			int row = i == 4 ? 6 : i / 2;
			assertEquals(expected[i], ((TextView) rows.getChildAt(row).findViewById(R.id.text_label)).getText().toString());
			assertEquals(expected[i + 1], ((TextView) rows.getChildAt(row).findViewById(R.id.text_value)).getText().toString());
		}
	}
}
