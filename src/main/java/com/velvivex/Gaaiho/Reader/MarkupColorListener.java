/*
 * Applies a picked color to a markup annotation, saves it as the default for its subtype, and then
 * requests a layout refresh.
 */
package com.velvivex.Gaaiho.Reader;

final class MarkupColorListener
        implements ColorSelectionListener {
    MarkupColorListener(PageView view,
            PdfMarkupAnnot markupAnnot) {
        pageView = view;
        this.markupAnnot = markupAnnot;
    }

    final PageView pageView;

    final PdfMarkupAnnot markupAnnot;

    @Override
    public final void onColorSelected(int color) {
        markupAnnot.setColor(color);
        // Subtype 3 saves to highlightColor, 4 to underlineColor and 5 to strikeoutColor, each
        // committed synchronously. Other subtypes keep the new color, but no preference is stored.
        switch (markupAnnot.getSubType()) {
            case 3:
                String strPrefHighlightColor = "highlightColor";
                ReaderSettings
                        .getPrefs()
                        .edit()
                        .putInt(strPrefHighlightColor,
                                color)
                        .commit();
                break;
            case 4:
                String strPrefUnderlineColor = "underlineColor";
                ReaderSettings
                        .getPrefs()
                        .edit()
                        .putInt(strPrefUnderlineColor,
                                color)
                        .commit();
                break;
            case 5:
                String strPrefStrikeOutColor = "strikeoutColor";
                ReaderSettings
                        .getPrefs()
                        .edit()
                        .putInt(strPrefStrikeOutColor,
                                color)
                        .commit();
                break;
            default:
                break;
        }
        // This runs for every subtype, including those with no saved preference, because the
        // default case breaks rather than returns.
        pageView.postLayout(true);
    }

}
