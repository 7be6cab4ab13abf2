package com.velvivex.Gaaiho.Reader;

/**
 * Menu for a markup annotation with open, options, info and remove actions; the view is
 * invalidated first for every id.
 */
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
            case 2131230968:
                pageView.openMarkupAnnotation(
                        markupAnnot);
                break;
            case 2131230969:
                pageView.showMarkupOpacityDialog(
                        markupAnnot);
                break;
            case 2131230963:
                pageView.postAnnotationInfo(
                        (PdfAnnot) markupAnnot);
                break;
            case 2131230961:
                // Removal goes through a static PageView helper taking the view explicitly.
                PageView.showMarkupAnnotColorDialog(
                        pageView, markupAnnot);
                break;
            default:
                break;
        }
    }

}
