/*
 * Supplies the list rows for attachment and portfolio entries, each row showing a name,
 * modification time, size text and an icon. Items come in through addItems, which skips null
 * entries and expects AttachmentItem objects. getView fills either a reused row or a newly
 * inflated one from the item at its position. The icon is chosen by name suffix first, then by
 * whether the entry is a folder, then by the MIME type the platform maps the extension to.
 */
package com.velvivex.Gaaiho.Reader.attachments;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

import java.util.List;

public final class AttachmentAdapter extends ArrayAdapter {

    /**
     * One shared platform lookup from file extension to MIME type, used by every adapter.
     */
    private static MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

    /**
     * Fetched on the first getView call and then kept for all later rows.
     */
    private LayoutInflater inflater = null;
    
    public AttachmentAdapter(Context context) {
        super(context, R.layout.attachment_explorer_row);
    }

    public final void addItems(List items) {
        if (items != null) {
        	for (Object item : items) {
        		if (item != null) {
        			add((AttachmentItem)item);
        		}
        	}
        }
    }
    
    /**
     * Returning false makes the list ask about each row instead of assuming every row is enabled.
     */
    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }
    
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		View rowView = convertView;
		// Recycled rows are reused, so every text, icon and color below is set on each call to
		// overwrite the previous item's values.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.attachment_explorer_row, null);
		}

		AttachmentItem item = (AttachmentItem)getItem(position);

		// populate UI, using the calculated values
		TextView nameText = (TextView)rowView.findViewById(R.id.name);
		TextView dateText = (TextView)rowView.findViewById(R.id.modified_time);
		TextView sizeText = (TextView)rowView.findViewById(R.id.size);

		String name = item.getFileName();
		nameText.setText(name);
		dateText.setText(item.getModTime());
		sizeText.setText(item.getDisplaySize());

		ImageView icon = (ImageView)rowView.findViewById(R.id.icon);
		Resources res = getContext().getResources();
		int textColor = res.getColor(R.color.grey700);
		
		// The .pdf check comes before the folder check, so a folder whose name ends in .pdf still
		// gets the PDF icon.
		if (name.toLowerCase().endsWith(".pdf")) {
			icon.setImageResource(R.drawable.icon_pdf);
		} else if (item.isDirectory()) {
            // For folders the size holds the item count, so zero or less picks the empty-folder
            // icon.
            if (item.getSize() > 0) {
			    icon.setImageResource(R.drawable.dir);
            } else {
                icon.setImageResource(R.drawable.dir_empty);
            }
		} else {
			int pos = name.lastIndexOf('.');
			String ext = null;
			String mime = null;
			// Only the text after the last dot is looked up, lowercased; for example, data.tar.GZ
			// looks up gz. A name with no dot gets no MIME type and so ends in the fallback icon.
			if (pos >= 0) {
				ext = name.substring(pos + 1);
				ext = ext.toLowerCase();
				mime = mimeTypeMap.getMimeTypeFromExtension(ext);
			}
			// Lowercasing after the name text is set keeps the displayed case while making the
			// suffix checks below case-insensitive.
			name = name.toLowerCase();
			new StringBuilder("========== mime type=").append(mime).append(", name = ").append(name);
			ReaderFileUtils.doNothing();
			if (name.endsWith(".docx")) {
				icon.setImageResource(R.drawable.icon_word);
			} else if (name.endsWith(".pptx")) {
				icon.setImageResource(R.drawable.icon_powerpoint);
			} else if (name.endsWith(".xlsx")) {
				icon.setImageResource(R.drawable.icon_excel);
			} else if (name.endsWith(".mht")) {
				icon.setImageResource(R.drawable.icon_html);
			} else {
		        // Order matters here: text/html ends with html and gets the HTML icon before the
		        // broader text check, while other text types such as text/plain get the Word icon.
		        if (mime != null) {
		            if (mime.startsWith("image")) {
		                icon.setImageResource(R.drawable.icon_image);
		            } else if (mime.startsWith("video")) {
		                icon.setImageResource(R.drawable.icon_media);
		            } else if (mime.startsWith("audio")) {
		                icon.setImageResource(R.drawable.icon_media);
		            } else if (mime.endsWith("msword")) {
		                icon.setImageResource(R.drawable.icon_word);
		            } else if (mime.endsWith("powerpoint")) {
		                icon.setImageResource(R.drawable.icon_powerpoint);
		            } else if (mime.endsWith("excel")) {
		                icon.setImageResource(R.drawable.icon_excel);
		            } else if (mime.endsWith("html")) {
		                icon.setImageResource(R.drawable.icon_html);
		            } else if (mime.startsWith("text")) {
		                icon.setImageResource(R.drawable.icon_word);
		            } else {
		                // Unmatched MIME types and unknown extensions share this same fallback
		                // icon.
		                icon.setImageResource(R.drawable.icon_outlook);
		            }
		        } else {
		            icon.setImageResource(R.drawable.icon_outlook);
		        }
			}
		}
		nameText.setTextColor(textColor);
		return rowView;
	}
}
