/*
 * Floating text-annotation menu shown over a PageView with highlight, underline, strike, note and
 * share buttons. showAt hides one button chosen from the page view's current modes, stores the
 * offsets it was given and shows the popup. A button click closes the popup and switches the page
 * view to that button's mode. The popup is focusable and outside-touchable, so a tap elsewhere
 * closes it.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

public final class TextMenuPopup  extends PopupWindow implements View.OnClickListener {


    private PageView pageView;
    private ImageButton highlightButton;
    private ImageButton underlineButton;
    private ImageButton strikeButton;
    private ImageButton noteButton;
    private ImageButton shareButton;
    View contentView;
    /**
     * scrollOffsetX and scrollOffsetY hold the x and y last passed to showAt.
     */
    int scrollOffsetX;
    private int scrollOffsetY;
    /**
     * Reset to false on every showAt.
     */
    boolean clicked;

    ImageView iconView;

    TextMenuPopup(PageView view) {
        super(view.getContext());
        pageView = view;
        setAnimationStyle(-1);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        LayoutInflater layoutInflater = (LayoutInflater) pageView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.contentView = layoutInflater.inflate(R.layout.menu_text, null);
        // Runs once, on the first draw: it copies the background drawable's padding onto the
        // content view, then unregisters itself; returning true lets that draw go ahead.
        this.contentView.getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                Rect padding = new Rect();
                TextMenuPopup.this.getBackground().getPadding(padding);
                contentView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                TextMenuPopup.this.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        this.iconView = (ImageView) this.contentView.findViewById(R.id.annotate_text_icon);

        this.highlightButton = (ImageButton) this.contentView.findViewById(R.id.annotate_text_highlight_button);
        this.underlineButton = (ImageButton) this.contentView.findViewById(R.id.annotate_text_underline_button);
        this.strikeButton = (ImageButton) this.contentView.findViewById(R.id.annotate_text_thru_button);
        this.noteButton = (ImageButton) this.contentView.findViewById(R.id.annotate_text_note_button);
        this.shareButton = (ImageButton) this.contentView.findViewById(R.id.annotate_text_share_button);
        // This popup handles all five buttons; onClick tells them apart by view id.
        this.highlightButton.setOnClickListener(this);
        this.underlineButton.setOnClickListener(this);
        this.strikeButton.setOnClickListener(this);
        this.noteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);

        setContentView(this.contentView);

        // Sized to its content, so a hidden button shrinks the popup instead of leaving a gap.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A tool mode that maps to 1 to 5 overrides the view mode. Otherwise the fallback mode (the
     * drawing tool used last, which the portrait toolbar shows) is kept. Both lookups index with
     * value minus 1, so both modes must be 1 or more and within the map.
     */
    public final void showAt(int x, int y) {
        // Example: if the default mode's map entry is 3, mode becomes NOTE and the second lookup
        // reads the entry at NOTE minus 1; an entry outside 1 to 5 leaves the fallback mode in
        // place.
        int mode = pageView.getFallbackZoomMode();
        switch (ModeIndexMap.modeMap[pageView.getDefaultZoomMode() - 1])
        {
            case 1:
                mode = ViewMode.UNDERLINE;
                break;
            case 2:
                mode = ViewMode.STRIKE;
                break;
            case 3:
                mode = ViewMode.NOTE;
                break;
            case 4:
                mode = ViewMode.SHARE;
                break;
            case 5:
                mode = ViewMode.HIGHLIGHT;
                break;
        }

        // Exactly one button is hidden per call: entry 1 hides underline, 2 strike, 3 note, 4
        // share, and any other value hides highlight; all others are made visible again, undoing
        // whatever the previous call hid.
        switch (ModeIndexMap.modeMap[mode -1])
        {
            case 1:
                this.highlightButton.setVisibility(View.VISIBLE);
                this.underlineButton.setVisibility(View.GONE);
                this.strikeButton.setVisibility(View.VISIBLE);
                this.noteButton.setVisibility(View.VISIBLE);
                this.shareButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.highlightButton.setVisibility(View.VISIBLE);
                this.underlineButton.setVisibility(View.VISIBLE);
                this.strikeButton.setVisibility(View.GONE);
                this.noteButton.setVisibility(View.VISIBLE);
                this.shareButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.highlightButton.setVisibility(View.VISIBLE);
                this.underlineButton.setVisibility(View.VISIBLE);
                this.strikeButton.setVisibility(View.VISIBLE);
                this.noteButton.setVisibility(View.GONE);
                this.shareButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                this.highlightButton.setVisibility(View.VISIBLE);
                this.underlineButton.setVisibility(View.VISIBLE);
                this.strikeButton.setVisibility(View.VISIBLE);
                this.noteButton.setVisibility(View.VISIBLE);
                this.shareButton.setVisibility(View.GONE);
                break;

            default:
                this.highlightButton.setVisibility(View.GONE);
                this.underlineButton.setVisibility(View.VISIBLE);
                this.strikeButton.setVisibility(View.VISIBLE);
                this.noteButton.setVisibility(View.VISIBLE);
                this.shareButton.setVisibility(View.VISIBLE);
                break;
        }
        // Stored before showing, so anything reading these fields sees this call's values; clicked
        // starts false for each showing.
        this.scrollOffsetX = x;
        this.scrollOffsetY = y;
        this.clicked = false;

        // Placement uses only y, as the vertical offset, with gravity value 53 and a fixed
        // horizontal offset of 4.
        this.showAtLocation(pageView, 53, 4, y);
    }

	@Override
	public final void onClick(View v) {
		// The popup is closed before the mode switch for every clicked view; an id not listed
		// below only closes it.
		this.dismiss();
		
		switch (v.getId()) {
		case R.id.annotate_text_thru_button:
			pageView.setPageMode(ViewMode.STRIKE);
			break;
		case R.id.annotate_text_share_button:
			pageView.setPageMode(ViewMode.SHARE);
			break;
		case R.id.annotate_text_highlight_button:
			pageView.setPageMode(ViewMode.HIGHLIGHT);
			break;
		case R.id.annotate_text_underline_button:
			pageView.setPageMode(ViewMode.UNDERLINE);
			break;
		case R.id.annotate_text_note_button:
			pageView.setPageMode(ViewMode.NOTE);
			break;
		}
	}
}
