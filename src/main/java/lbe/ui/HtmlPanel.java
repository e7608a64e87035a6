/*
 * Scrollable, read-only HTML viewer for help pages, built on a JEditorPane with
 * PatchedHTMLEditorKit and a SimpleLinkListener. Page names are resolved against the help folder
 * under the configured base location. Each load is queued on the Swing event queue while a wait
 * cursor is shown.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import lbe.common.Config;
import lbe.common.Debug;

public class HtmlPanel extends JPanel {

    private JEditorPane html;

    public HtmlPanel(String page){

        setLayout(new BorderLayout());

        try {
        	html = new JEditorPane();
        	html.setEditable(false);
			html.setEditorKitForContentType("text/html", new PatchedHTMLEditorKit());
        	html.addHyperlinkListener(new SimpleLinkListener(html));
	        loadPage(page);

        	final JScrollPane scroller = new JScrollPane();
        	final JViewport vp = scroller.getViewport();
        	vp.add(html);
	    // Put it in this panel
	        add(scroller, BorderLayout.CENTER);
        } catch (Exception e){
            Debug.error(e.getMessage());
        }
	}


    public URL createURL(String file){

        URL url = null;
        final String base = Config.getBaseLocation();
        // The last character of the base is reused as the separator. For example, base
        // "file:/app/" and file "index.html" give "file:/app/help/index.html". An empty base would
        // throw here.
        final char sep = base.charAt(base.length()-1);

        try {
            url = new URL(base+"help"+sep+file);
            Debug.debug("help file url: "+url);
        } catch (MalformedURLException e) {
            Debug.error(e.getMessage());
            url = null;
        }
        return url;
    }


    protected void linkActivated(URL u) {
        final Cursor c = html.getCursor();
        final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        html.setCursor(waitCursor);
        // The current cursor is captured so that PageLoader can restore it once loading ends.
        SwingUtilities.invokeLater(new PageLoader(u, c));
    }

    public void loadPage(String page){
        final URL url = createURL(page);
        if (url != null)
            linkActivated(url);
    }

    // loads the page, then reschedules itself to restore the cursor
    class PageLoader implements Runnable {

        URL url;
        Cursor cursor;

        PageLoader(URL u, Cursor c) {
            url = u;
            cursor = c;
        }

        /**
         * Runs twice. The first run loads url, then clears it and queues itself again. The second
         * run, with url null, restores the saved cursor and repaints the pane's parent.
         */
        public void run() {
            if (url == null) {
                html.setCursor(cursor);
                final Container parent = html.getParent();
                parent.repaint();
            } else {
                final Document doc = html.getDocument();
                try {
                    html.setPage(url);
                }
                catch (IOException ioe) {
                    // If the page cannot be read, the document shown before the attempt is put
                    // back.
                    html.setDocument(doc);
                }
                finally {
                    url = null;
                    SwingUtilities.invokeLater(this);
                }
            }
        }
    }
}
