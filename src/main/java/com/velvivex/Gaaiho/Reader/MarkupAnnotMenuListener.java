/*
 * Handles popup bar picks for a markup annotation. After dismissing the menu it opens the note,
 * the opacity dialog or the color dialog, or passes the annotation to postAnnotationInfo. There is
 * no thickness item here, and any other id only closes the menu.
 */
package com.velvivex.Gaaiho.Reader;

final class MarkupAnnotMenuListener
        implements ItemSelectListener {
    MarkupAnnotMenuListener(PageView view,
            PdfMarkupAnnot markupAnnot) {
        pageView = view;
        this.markupAnnot = markupAnnot;
    }

    final PageView pageView;

    final PdfMarkupAnnot markupAnnot;

    @Override
    public final void onItemSelected(int menuId) {
        pageView.dismissAnnotationMenu();
        switch (menuId) {
            case R.string.IDS_POPUPBAR_NOTE:
                pageView.openMarkupAnnotation(
                        markupAnnot);
                break;
            case R.string.IDS_POPUPBAR_OPACITY:
                pageView.showMarkupOpacityDialog(
                        markupAnnot);
                break;
            case R.string.IDS_POPUPBAR_DELETE:
                pageView.postAnnotationInfo(
                        (PdfAnnot) markupAnnot);
                break;
            case R.string.IDS_POPUPBAR_COLORS:
                PageView.showMarkupAnnotColorDialog(
                        pageView, markupAnnot);
                break;
            default:
                break;
        }
    }

}
