/*
 * Shows an image in a Swing panel, optionally outlined with equal-sized rectangular blocks whose
 * top-left corners are kept in ini_x and ini_y, and converts between the image and a plain-text
 * file of gray values. To write such a file, a caller opens an image, sizes the corner arrays with
 * defineSliceDimension, fills the corners and current_block, computes gray_value with
 * getFileGrayValue, then calls saveSelectedImageData. To plot a file, MFreadVAEdataHead parses the
 * five-number header and records in pause_posi where the block records begin. openImage() with no
 * arguments then allocates a blank image of the header's size, and MFplotVAEdataImage paints each
 * block's values into it. The flags selectedframeonly and imageonly decide what paintComponent
 * draws.
 */
package opt3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MTimgPanel3 extends JPanel {
  
  /**
   * Stays null until an image is opened or allocated; paintComponent draws nothing while it is
   * null.
   */
  public BufferedImage img=null;
  
  /**
   * current_block is the number of corners in use; paintComponent and saveSelectedImageData loop
   * up to it, so it must not exceed the length of ini_x and ini_y. xe and ye are scratch values
   * for the opposite corner of a block.
   */
  public int height, width, area, current_block, tot_block, block_width, block_height, xe, ye;
  /**
   * ini_x and ini_y are allocated by defineSliceDimension; gray_value is row-major with
   * width*height entries, so pixel (x, y) is at index y*width+x.
   */
  public int[] ini_x, ini_y, gray_value=null;
  
  /**
   * Scratch channel values shared by the pixel loops in several methods.
   */
  private int RGBA, alpha, red, green, blue, gray;
  
  public boolean selectedframeonly=false, imageonly=false;  
  
  public Color lbcolor=Color.RED;
  
  /**
   * Character offset into the line-break-normalized file text just past the header;
   * MFplotVAEdataImage resumes parsing there, so MFreadVAEdataHead must run first.
   */
  int pause_posi;
  
  public MTimgPanel3() {
    current_block=0;
  }

  /**
   * On an IOException, or when ImageIO finds no reader and returns null, only an error line is
   * printed, and the previous image and sizes stay as they were. On success gray_value is
   * reallocated to the new area with all zeros.
   */
  public void openImage(String filename) {
    try {  
      BufferedImage read = ImageIO.read(new File(filename));
      if (read == null) throw new IOException("no image reader for " + filename);
      img = read;
      height=img.getHeight(); 
      width=img.getWidth(); 
      area=width*height;
      gray_value=new int[area];
      // The preferred size lets an enclosing scroll pane or layout give the panel the full image
      // extent.
      super.setPreferredSize(new Dimension(width, height)); 
    }
    catch(IOException e) {
      System.out.println("Error: "+e);
    }
  }

  public void paintComponent(Graphics comp) {
    super.paintComponent(comp);
    Graphics2D comp2D = (Graphics2D) comp;
    if (img!=null) {

      if (!selectedframeonly) comp2D.drawImage(img, 0, 0, this); 

      if (!imageonly) {
        comp2D.setColor(lbcolor);
        for (int ii=0; ii<current_block; ii++) {
          // Each block is outlined as four lines from (ini_x, ini_y) to (ini_x+block_width,
          // ini_y+block_height); for example, corner (10,20) with a 32x16 block gives the opposite
          // corner (42,36).
          xe=ini_x[ii]+block_width; ye=ini_y[ii]+block_height;
          comp2D.drawLine(ini_x[ii], ini_y[ii], ini_x[ii], ye);
          comp2D.drawLine(ini_x[ii], ye, xe, ye);
          comp2D.drawLine(xe, ini_y[ii], xe, ye);
          comp2D.drawLine(ini_x[ii], ini_y[ii], xe, ini_y[ii]);
        }
      }
      else comp2D.drawImage(img, 0, 0, this); 

    }
  }

  /**
   * Overwrites img in place with gray values and keeps each pixel's alpha, so the original colours
   * are lost. The weights 0.299, 0.587 and 0.114 are the Rec. 601 luma weights; pure red 255
   * becomes (int)76.245 = 76.
   */
  public void plotSmoothedGreySelectedFrame() {
    if (img!=null) {
      for (int jj=0; jj<height; jj++) {
        for (int ii=0; ii<width; ii++) {
          RGBA=img.getRGB(ii,jj);
          alpha=RGBA>>24&0xff;
          red=RGBA>>16&0xff; green=RGBA>>8&0xff; blue=RGBA&0xff;
          gray=(int)(red*0.299+green*0.587+blue*0.114);
          // The gray value is written into all three colour channels, which makes the pixel
          // neutral gray.
          RGBA=alpha<<24 | gray<<16 | gray<<8 | gray;
          img.setRGB(ii, jj, RGBA);
        }
      }
      repaint();
    }
  }

  /**
   * Reallocates the corner arrays with zeros but leaves current_block unchanged; the caller sets
   * it as corners are filled.
   */
  public void defineSliceDimension(int tot_block, int block_width, int block_height) {
    this.tot_block=tot_block; this.block_width=block_width; this.block_height=block_height;
    ini_x=new int[tot_block]; ini_y=new int[tot_block];
  }
  
  public void saveImage(String fileName) {
        
    // Component.createImage returns null while the panel is not displayable, so this needs a panel
    // that is already shown. The copy is sized by the width and height fields.
    BufferedImage grid=(BufferedImage) this.createImage(width, height);
    Graphics2D gc = grid.createGraphics();
    gc.drawImage(img, 0, 0, this);
      
    try {
      File file=new File(fileName);
      // Writes JPEG; any failure is printed, not thrown.
      ImageIO.write(grid, "jpg", file);
    }
    catch(Exception e) {System.out.println("Error: "+e);}

  }
  
  /**
   * Fills gray_value from the current img with the same luma weights, ignoring alpha. The array
   * must already be sized by openImage(String); for example, with width 100, pixel (3,2) goes to
   * index 203.
   */
  public void getFileGrayValue() {
    for (int jj=0; jj<height; jj++) {
      int tin=jj*width;
      for (int ii=0; ii<width; ii++) {
        RGBA=img.getRGB(ii,jj);
        red=RGBA>>16 & 0x000000ff; green=RGBA>>8 & 0x000000ff; blue=RGBA  & 0x000000ff ;
        gray_value[tin+ii]=(int)(red*0.299+green*0.587+blue*0.114);
      }
    }     
  }
  
  /**
   * Output is a header line "count width height blockWidth blockHeight", then for each block a
   * line "x y" and a line of blockWidth*blockHeight gray values, row by row, each followed by a
   * space. It reads gray_value, so getFileGrayValue must run first, and every block must lie
   * inside the image.
   */
  public void saveSelectedImageData(String filename) {
    try (FileWriter myWriter = new FileWriter(filename)) {
      myWriter.write(""+current_block+" "+width+" "+height+" "+block_width+" "+block_height+"\n");
      for (int kk=0; kk<current_block; kk++) {
        myWriter.write(""+ini_x[kk]+" "+ini_y[kk]+"\n");
        for (int jj=ini_y[kk]; jj<ini_y[kk]+block_height; jj++) {
          int temInt=jj*width;
          for (int ii=ini_x[kk]; ii<ini_x[kk]+block_width; ii++) {
            myWriter.write(""+gray_value[temInt+ii]+" ");
          }
        }
      // Ends each block's value line; the plot reader treats line breaks as token separators.
      myWriter.write("\n");
      }
      myWriter.close();
     }
     catch(IOException e) {System.out.println("Error: "+e);}
  }


/**
 * Sets imageonly so that paintComponent shows the plotted image without block outlines. It reads
 * the whole file into one string using the platform default charset, then parses the five header
 * tokens in order. Parse and I/O errors are reported in a dialog, not thrown.
 */
public void MFreadVAEdataHead(String filename) {

    selectedframeonly=false; imageonly=true;
   
    String filc;
    int kk=0, i=0, cha, start=0, size=0; 
    
    try {
      File openFile = new File(filename);
      FileInputStream file = new FileInputStream(openFile);

      size = (int) openFile.length(); // find out size of the file
      byte[] allpara = new byte[size]; // make a new byte array
      file.read(allpara); // read data from file into allpara
      filc = new String(allpara); // turn that byte array into string variable
      // CRLF is replaced first so each line break becomes a single space, and the scanner below
      // splits on spaces only; empty tokens from runs of spaces are skipped by the i>start tests.
      filc = filc.replace("\r\n", " ").replace("\n", " "); size=filc.length();
      allpara = null; file.close(); openFile = null;  file = null;
      kk=0; start=0;
      for (i = 0; i < size; i++) {
        cha = filc.charAt(i);
        if (cha == 32) { // Is a space
          // kk counts the header tokens parsed so far; the header "3 640 480 32 32" sets
          // current_block=3, width=640, height=480 and a 32x32 block size.
          if (i>start && kk==0) { current_block=Integer.parseInt(filc.substring(start, i)); kk++; }
          else if (i>start && kk==1) { width=Integer.parseInt(filc.substring(start, i)); kk++; }
          else if (i>start && kk==2) { height=Integer.parseInt(filc.substring(start, i)); kk++; }
          else if (i>start && kk==3) { block_width=Integer.parseInt(filc.substring(start, i)); kk++; }
          else if (i>start && kk==4) { block_height=Integer.parseInt(filc.substring(start, i)); start=i+1; break;}
          // Moving start past every space makes the next token begin after it, even when the space
          // closed an empty token.
          start = i+1;
        }
      }
    
      // Points at the first block record; MFplotVAEdataImage applies the same normalization, so
      // this offset indexes the same text there.
      pause_posi=start; 

      // Only warns; the fields keep whatever was parsed, and the block size is not checked.
      if (current_block<1 || width <1 || height<1) JOptionPane.showMessageDialog(null, "Error in this data");

    }
    catch (NumberFormatException e) {JOptionPane.showMessageDialog(null, "Error: Data format incorrect");}
    catch (ArrayIndexOutOfBoundsException e) {JOptionPane.showMessageDialog(null, "Error: Data array out of boundary");} 
    catch (IOException e) {JOptionPane.showMessageDialog(null, "Error: File I/O got problem");} 

   
  }
  
  /**
   * Allocates a blank ARGB image of the header's width and height; call it after MFreadVAEdataHead
   * and before MFplotVAEdataImage. gray_value is left as it was.
   */
  public void openImage() {
    img=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); area=width*height;
    super.setPreferredSize(new Dimension(width, height)); 
  }
  
  /**
   * Rereads and normalizes the file the same way as the header reader, paints the whole image
   * opaque white, then for each of current_block records parses the corner x and y and places
   * block_width*block_height gray values row by row from that corner. The local alpha of 255
   * shadows the field.
   */
  public void MFplotVAEdataImage(String filename) {
      
    String filc;
    int kk=0, i=0, cha, start=0, size=0, tsl=0, xtd=0, ytd=0, xss=0, yss=0, xtt, ytt, alpha=255;

    try {
      File openFile = new File(filename);
      FileInputStream file = new FileInputStream(openFile);

      size = (int) openFile.length(); // find out size of the file
      byte[] allpara = new byte[size]; // make a new byte array
      file.read(allpara); // read data from file into allpara
      filc = new String(allpara); // turn that byte array into string variable      
      filc = filc.replace("\r\n", " ").replace("\n", " "); size=filc.length();
      allpara = null; file.close(); openFile = null;  file = null;
      kk=0; start=pause_posi;      

      for (int ii=0; ii<width; ii++) {
        for (int jj=0; jj<height; jj++) {
          // An opaque white background makes pixels outside every block show as white.
          gray=255;
          RGBA=alpha<<24 | gray<<16 | gray<<8 | gray;
          img.setRGB(ii, jj, RGBA);
        }
      }
      
      for (int isl=0; isl<current_block; isl++) {
      
        kk=0; 
        for (i = start; i < size; i++) { 
        
          cha=filc.charAt(i);

          // A space (32) or newline (10) ends a token.
          if (cha == 32  || cha==10) {
            if (i>start && kk==0) { xss=Integer.parseInt(filc.substring(start, i)); kk++; }
            else if (i>start && kk==1) { yss=Integer.parseInt(filc.substring(start, i)); start=i+1; break; }            
            start=i+1;
          }

        }
        
        int xpos=0, ypos=0;
        for (i = start; i < size; i++) { 
        
          cha=filc.charAt(i);

          if (cha == 32  || cha==10) {
            if (i>start) {
              gray=Integer.parseInt(filc.substring(start, i));
              RGBA=alpha<<24 | gray<<16 | gray<<8 | gray;
              img.setRGB(xss+xpos,yss+ypos, RGBA);
              // xpos walks along a row and wraps at block_width. When ypos reaches block_height
              // the block is complete; for a 2x2 block, values land at (x,y), (x+1,y), (x,y+1) and
              // (x+1,y+1).
              xpos++; if (xpos==block_width) { ypos++; xpos=0; }
              if (ypos==block_height) { ypos=0; start=i+1; break; }              
            }
            start=i+1;
          }
       
        }

      }
      

    }
    
    catch (NumberFormatException e) {JOptionPane.showMessageDialog(null, "Error: Data format incorrect");}
    catch (ArrayIndexOutOfBoundsException e) {JOptionPane.showMessageDialog(null, "Error: Data array out of boundary");} 
    catch (IOException e) {JOptionPane.showMessageDialog(null, "Error: File I/O got problem");} 

   
  }
  
  

  
  
}
