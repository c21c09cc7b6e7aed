/*
 * Shows a file chooser for opening or saving data or image files and remembers the last folder
 * used for each kind in a one-line history file under mtdisc in the working directory. Options 1
 * and 2 use datafolder.his, and options 3 and 4 use imagefolder.his. The method reads the history,
 * falling back to the current directory, shows an open dialog for options 1 and 3 or a save dialog
 * for options 2 and 4, and on approval writes the chosen folder back. It returns the selected
 * path, or null on cancel or an unknown option.
 */
package util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;

public class MTfilename
{

    /**
     * Kept between calls; shead and stitle are overwritten on each call.
     */
    File current_image_path=null;
    String shead=null;
    String stitle=null;
    
    public String getImageFileName(int opt)
    {
        String filename_asis=null;
        
        JFileChooser chooser=null;
        
                
        // 1: open data file
        // 2: save data file
        // 3: open image file
        // 4: save image file
        if (opt==1) { shead="datafolder.his"; stitle="Data File to Import"; }
        else if (opt==2) { shead="datafolder.his"; stitle="Data File for Saving"; }
        else if (opt==3) { shead="imagefolder.his"; stitle="Image File to Import"; }
        else if (opt==4) { shead="imagefolder.his"; stitle="Image File for Saving"; }
        else { System.out.println("Option "+opt+" not defined"); return filename_asis; }        
        
        // A missing or unreadable history file raises an IOException and an empty one makes
        // readLine return null; either way the chooser starts in the current directory.
        try {
              // Create an input stream
              FileInputStream fst = new FileInputStream("mtdisc"+File.separator+shead);
              DataInputStream inp = new DataInputStream(fst);
                            
              // Read the last used folder; an empty file counts as none.
              String folder = inp.readLine();
              current_image_path = folder == null ? new File("."+File.separator) : new File(folder);
              inp.close(); fst.close();        
        }
        
        catch (IOException e) {
              current_image_path=new File("."+File.separator);
        }
        
        chooser = new JFileChooser(current_image_path); 
        
        // Set filter for the file type.
        chooser.addChoosableFileFilter(new MTimageFilter());
        
        // Set a title for the dialog.
        chooser.setDialogTitle(stitle);
        
        int returnVal=0;
        // Only options 1 and 3 reach this branch as open requests; unknown options have already
        // returned, so the else branch serves 2 and 4.
        if (opt==1 || opt==3) {
          returnVal = chooser.showOpenDialog(null);
          // If a file is selected
          if(returnVal==JFileChooser.APPROVE_OPTION) {      
            filename_asis = chooser.getSelectedFile().getPath();
            // The folder shown when the user approved is saved as an absolute path, so the next
            // call for the same kind of file starts there.
            current_image_path=chooser.getCurrentDirectory();
          try{
            // If the mtdisc folder does not exist the stream cannot be opened; the exception is
            // swallowed, so the chosen path is still returned but not remembered.
            FileOutputStream outfile = new FileOutputStream("mtdisc"+File.separator+shead);  
            PrintStream pout = new PrintStream(outfile);  
            
            // Remember the chosen folder
            pout.println(current_image_path.getAbsolutePath()); 
            pout.close();
            outfile.close();

        }
        catch(IOException e) { };
      }
    }
    else { 
    
        // A save dialog lets the user type a name for a file that does not yet exist.
        returnVal = chooser.showSaveDialog(null);
          // If a file is selected
          if(returnVal==JFileChooser.APPROVE_OPTION) {      
            filename_asis = chooser.getSelectedFile().getPath();
            current_image_path=chooser.getCurrentDirectory();
          try{
            FileOutputStream outfile = new FileOutputStream("mtdisc"+File.separator+shead);  
            PrintStream pout = new PrintStream(outfile);  
            
            // Remember the chosen folder
            pout.println(current_image_path.getAbsolutePath()); 
            pout.close();
            outfile.close();

          }
          catch(IOException e) { };
        }
    
    }

    return filename_asis;
    
  }

 
}
