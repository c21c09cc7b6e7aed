/*
 * A tinted panel with a preferred size of w by h, holding one editable text area of 60 rows by 23
 * columns in a scroll pane whose bars always show.
 */
package util;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MTvaluePanel extends JPanel
{   
	/**
	 * Public, so callers write into the area directly.
	 */
	public JTextArea textArea=null;
    public MTvaluePanel(int w, int h) 
    {
	    setBackground(new Color(230,230,245)); 
	    setPreferredSize(new Dimension(w, h));	   
	    textArea = new JTextArea(60, 23); 
        textArea.setEditable(true);
        JScrollPane scrollPane = new JScrollPane(textArea); 
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        add(scrollPane);
    } 
}
