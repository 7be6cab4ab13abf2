/*
 * Bundles what is needed to describe the document being left when an embedded PDF is opened.
 */
package com.velvivex.Gaaiho.Reader.attachments;

public final class OpenDocumentRequest {
    
    public String name = null;
    public String directory = null;
    public PendingArgs info = null;
    public String tag = null;
    public String path = null;
    public boolean inDocument = false;

    public OpenDocumentRequest(String name, String dir, PendingArgs pendingArgs, String t, String p, boolean fromPdfDoc) {
        this.name = name;
        this.directory = dir;
        this.tag = t;
        this.path = p;
        this.inDocument = fromPdfDoc;
        // The name, index and count are copied into a fresh PendingArgs, so later changes to the
        // caller's object leave this request unchanged; pendingArgs must not be null.
        this.info = new PendingArgs();
        this.info.name = pendingArgs.name;
        this.info.index = pendingArgs.index;
        this.info.count = pendingArgs.count;
    }
    
    public OpenDocumentRequest() {
    }
}
