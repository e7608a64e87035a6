package lbe.ui;

import javax.swing.text.html.HTMLEditorKit;

/**
 * The HTMLEditorKit of the help pages.
 */
public class PatchedHTMLEditorKit extends HTMLEditorKit {
}
