/*
 * Wraps a JColorChooser that starts at a given colour, and keeps the latest selection in itscolor
 * by listening to the chooser's selection model; getColor returns that value.
 */
package util;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MTcolorBoard extends JPanel 
                  implements ChangeListener {
                  
    protected JColorChooser tcc;
    private Color itscolor;
    
    public MTcolorBoard(Color oldcolor) {
    
        super();

        itscolor=oldcolor;
        
        //Set up color chooser
        tcc = new JColorChooser(itscolor);
        tcc.getSelectionModel().addChangeListener(this);
        add(tcc, BorderLayout.CENTER);        

    }

    public void stateChanged(ChangeEvent e) {
        // Runs on every selection change, so getColor returns the starting colour until the user
        // picks another.
        itscolor = tcc.getColor();        
    }
    
    public Color getColor() { return itscolor; }
    
}
