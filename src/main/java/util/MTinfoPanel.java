/*
 * Puts a given string in a read-only, light-gray JTextArea with 18-point serif text inside a new
 * JPanel and returns the panel.
 */
package util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class MTinfoPanel
{
  public JPanel getInfoPanel(String str)
  {
    JPanel text = new JPanel();
    // Asks for 26 rows and 1 column; a JTextArea's preferred width grows to fit its longest line.
    JTextArea textArea = new JTextArea(26, 1);
    textArea.setBackground(new Color(235, 235, 235));
      
    textArea.setFont(new Font("Serif", Font.PLAIN, 18));          

    textArea.setEditable(false);
    textArea.setText(str);
    text.add(textArea);
    return( text );
  }
  
  
}
