package com.velvivex.Gaaiho.Reader.gviewpager;

final class TextPreDrawListener
    implements android.view.ViewTreeObserver.OnPreDrawListener
{
    TextPreDrawListener(ReaderAlertController alert)
    {
        super();
        controller = alert;
    }

    @Override
    public boolean onPreDraw()
    {
        // Runs once: the first pass marks the controller focused. Returning true always lets the draw proceed.
        if (!controller.focused)
        {
            ReaderAlertController.access$4400(controller);
            // A multi-line message gets its current height fixed as an explicit height.
            if (controller.messageView.getLineCount() > 1)
                controller.messageView.setHeight(controller.messageView.getHeight());
        }
        return true;
    }

    final ReaderAlertController controller;
}
