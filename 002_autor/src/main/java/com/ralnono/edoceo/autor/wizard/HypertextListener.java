/*
 * Clicked links are handed to the pane's HTMLDocument when they target a frame, so only that frame
 * changes; other links replace the pane's whole page.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Follows links clicked in a read-only JEditorPane (help and page preview).
 */
public class HypertextListener implements HyperlinkListener {

    public void hyperlinkUpdate (HyperlinkEvent e) {
        // Only ACTIVATED events act; hover events (ENTERED, EXITED) are ignored.
        if (e.getEventType () == HyperlinkEvent.EventType.ACTIVATED) {
            JEditorPane pane = (JEditorPane) e.getSource ();
            if (e instanceof HTMLFrameHyperlinkEvent) {
                HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
                HTMLDocument doc = (HTMLDocument)pane.getDocument ();
                doc.processHTMLFrameHyperlinkEvent (evt);
            } else {
                // Any failure to load the URL, such as the IOException setPage declares, is
                // printed and logged, not rethrown.
                try {
                    pane.setPage (e.getURL ());
                } catch (Throwable t) {
                    t.printStackTrace ();
                    Autor.cat.debug("hyperlinkUpdate( "+e+" )> ",t);
                }
            }
        }
    }
}
