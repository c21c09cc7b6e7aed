/*
 * Lets the user place equal-size rectangular slices on an image, by clicking or by generated
 * top-left corners, then save or list them. Confirm reads the count and slice size and checks them
 * against the stored width and height. It then locks the inputs and fills the image panel's ini_x
 * and ini_y arrays by the chosen method, keeping this panel's current_block and the image panel's
 * equal. clkstate decides whether clicks on the image panel add corners. Change unlocks the inputs
 * and sets the count back to zero, and the checkboxes pass display options to the image panel.
 */
package opt3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import util.MTfilename;
import util.MTvaluePanel;

public class MTfuncOpt3 extends JPanel implements ActionListener, MouseListener, ItemListener {

  /**
   * current_block counts corners placed so far and tot_block the requested number. width and
   * height bound the generated corners and the manual clicks.
   */
  public int height, width, area, current_block, tot_block,
             block_width, block_height, xe, ye;

  public int ini_x[], ini_y[];

  JFrame refFrame = null;

  MTimgPanel3 imgpanel;

  /**
   * 1 lets clicks on the image add corners, 2 ignores them.
   */
  public int clkstate = 0;

  public JTextArea textArea;

  String tosaveDataFileName = null;

  MTfilename filenameselect;

  public JLabel dimlabel = new JLabel("dimension (wxh): ");

  public JTextField tot_blockJF = new JTextField(6);

  public JTextField block_widthJF = new JTextField(6);

  public JTextField block_heightJF = new JTextField(6);

  /**
   * The combo index selects the placement used at confirm: 0 manual clicks, 1 grid, 2 grid cell
   * with a random offset, 3 anywhere.
   */
  String[] cmod = {"manual pick", "uniform generate", "regularly random", "completely random"};

  int method_value = 0;

  JComboBox choosemethod = new JComboBox(cmod);

  JCheckBox frameonlybt, imgonlybt;

  JButton confirmbt, savedatabt, showdatabt, changebt;

  Random rand = new Random();

  public int upperbound = 25;

  /**
   * Grid cells that fit across (ax), down (ay) and in total (axy), recomputed at each confirm.
   */
  int ax,ay,axy;


  public MTfuncOpt3(JFrame refFrame, MTvaluePanel textPanel, MTimgPanel3 imgPanel) {

    this.refFrame = refFrame;

    textArea = textPanel.textArea;

    imgpanel = imgPanel;

    imgPanel.addMouseListener(this);

    setLayout(new GridLayout(2, 1, 20, 5));
    setBackground(new Color(200, 200, 225));
    setPreferredSize(new Dimension(refFrame.getWidth(), 70));

    filenameselect = new MTfilename();

    JPanel pnx = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnx.setBackground(new Color(230, 230, 245));
    JPanel pny = new JPanel(new GridLayout(1, 6, 20, 5));
    pny.setBackground(new Color(230, 230, 245));

    add(pnx);
    add(pny);

    frameonlybt = new JCheckBox("frame only");
    frameonlybt.setSelected(frameonly);
    frameonlybt.addItemListener(this);

    imgonlybt = new JCheckBox("image only");
    imgonlybt.setSelected(imgonly);
    imgonlybt.addItemListener(this);

    confirmbt = new JButton("confirm");
    confirmbt.addActionListener(this);

    savedatabt = new JButton("save data");
    savedatabt.addActionListener(this);

    showdatabt = new JButton("show data");
    showdatabt.addActionListener(this);

    changebt = new JButton("Change");
    changebt.addActionListener(this);

    pnx.add(new JLabel("slice: "));
    pnx.add(dimlabel);
    pnx.add(new JLabel("number of slice "));
    pnx.add(tot_blockJF);
    tot_blockJF.setEditable(true);
    pnx.add(new JLabel("width of slice "));
    pnx.add(block_widthJF);
    block_widthJF.setEditable(true);
    pnx.add(new JLabel("height of slice "));
    pnx.add(block_heightJF);
    block_heightJF.setEditable(true);
    pnx.add(frameonlybt);
    pnx.add(imgonlybt);

    pny.add(new JLabel("choose method: "));
    choosemethod.setSelectedIndex(method_value);
    choosemethod.addActionListener(this);
    pny.add(choosemethod);
    pny.add(confirmbt);
    pny.add(savedatabt);
    pny.add(showdatabt);
    pny.add(changebt);

  }

  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == confirmbt) {
      
      try {
        // Empty or non-numeric entries go to the format error message before any field is locked.
        tot_block = Integer.parseInt(tot_blockJF.getText());
        block_width = Integer.parseInt(block_widthJF.getText());
        block_height = Integer.parseInt(block_heightJF.getText());

        if (tot_block > 0) {

          // A total slice area larger than the image area means the slices must overlap, so
          // confirm is refused. For example, 10 slices of 30 by 30 cover 9000 pixels, more than
          // the 8000 of a 100 by 80 image.
          if ( ( tot_block * block_width * block_height ) > ( imgpanel.width * imgpanel.height ) ) {
          
            JOptionPane.showMessageDialog(this, "some data in repeat");
            
          } else if (block_width > 0 && block_height > 0 && block_width <= width && block_height <= height) {

            // Past the size check the slice size is positive and fits, so the divisions and random
            // bounds below are above 0. The inputs stay locked until Change.
            tot_blockJF.setEditable(false);
            block_widthJF.setEditable(false);
            block_heightJF.setEditable(false);

            confirmbt.setEnabled(false);
            
            // For width 100, height 80 and 30 by 30 slices this gives ax 3, ay 2 and axy 6.
            ax = width/block_width;
            ay = height/block_height;
            axy = ax*ay;
            
            // Manual pick only prepares the slots and leaves placement to mouse clicks.
            if (method_value == 0) {
              current_block = 0;
              imgpanel.defineSliceDimension(tot_block,block_width,block_height);
              clkstate = 1;
            } else if (method_value == 1) {
              clkstate = 2;
                       
              // A request beyond the grid is cut to axy, so 8 slices in the 3 by 2 grid above
              // become 6, and the new number is shown in the field.
              if(axy<tot_block){
                      tot_block=axy;
                      tot_blockJF.setText(""+tot_block);
                      JOptionPane.showMessageDialog(this, "number of slice changed by machine");
              }
              
              imgpanel.defineSliceDimension(tot_block,block_width,block_height);
              
              current_block = 0;

              // Fills row by row: corners 0,0 then 30,0 and 60,0, then 0,30 and so on. Setting
              // both counters past their ends leaves both loops once enough corners are placed.
              for(int jj=0; jj<ay; jj++)
              for (int ii=0; ii<ax; ii++) {
                
                  imgpanel.ini_x[current_block]=ii*block_width;
                  imgpanel.ini_y[current_block]=jj*block_height;
                  current_block++;
                  if(current_block>=tot_block){
                    ii=ax; jj=ay;}
                
              }
              
              imgpanel.current_block = current_block;
              imgpanel.repaint();
              
            } else if (method_value == 2) {
              // Same cap as the grid method, since each corner starts from one grid cell.
              clkstate = 2;
                       
              if(axy<tot_block){
                      tot_block=axy;
                      tot_blockJF.setText(""+tot_block);
                      JOptionPane.showMessageDialog(this, "number of slice changed by machine");
              }
              
              imgpanel.defineSliceDimension(tot_block,block_width,block_height);
              
              current_block = 0;

              // Each candidate is a random grid cell plus an offset inside the leftover margin.
              // For width 100 and block 30, x is 0, 30 or 60 plus 0 to 9; with no margin the offset
              // is 0. Candidates whose slice passes the edge are discarded, and the loops repeat
              // until enough are accepted.
              while(current_block < tot_block)
              for (int kk=0; kk<tot_block && current_block<tot_block; kk++) {
                
                  imgpanel.ini_x[current_block]=block_width*rand.nextInt(ax)+(width%block_width>0 ? rand.nextInt(width%block_width) : 0);
                  imgpanel.ini_y[current_block]=block_height*rand.nextInt(ay)+(height%block_height>0 ? rand.nextInt(height%block_height) : 0);
                  if(imgpanel.ini_x[current_block] + block_width <= width && imgpanel.ini_y[current_block] + block_height <= height) 
                    current_block++;

              }
              
              imgpanel.current_block = current_block;
              imgpanel.repaint();
              
            } else if (method_value == 3) {
              clkstate = 2;

              // No cap against the grid here, since these positions may overlap.
              imgpanel.defineSliceDimension(tot_block,block_width,block_height);
              
              current_block = 0;

              for (int kk =0; kk<tot_block; kk++) {
                
                  // The bound is width minus block width plus 1, so x runs from 0 to width minus
                  // block width and the slice fits, for example 0 to 70 for width 100 and block
                  // 30.
                  imgpanel.ini_x[current_block]=rand.nextInt(width - block_width + 1);
                  
                  imgpanel.ini_y[current_block]=rand.nextInt(height - block_height + 1);
                  
                  current_block++;

              }
              
              imgpanel.current_block = current_block;
              imgpanel.repaint();
              
            } 
                 
          } else {
            JOptionPane.showMessageDialog(this, "dimension of slice incorrect");
          }
          
        } else {
          JOptionPane.showMessageDialog(this, "number of slice should be above 0");
        }
      } catch (NumberFormatException exception) {
        JOptionPane.showMessageDialog(this, "Error in data format");
      }
      
    } else if (event.getSource() == savedatabt) {
      clkstate = 2;
      // A null file name saves nothing.
      tosaveDataFileName = filenameselect.getImageFileName(2);
      if (tosaveDataFileName == null) return;
      else imgpanel.saveSelectedImageData(tosaveDataFileName);
      
    } else if (event.getSource() == showdatabt) {
      clkstate = 2;
      // Writes a header line of count, width, height and slice size, then one x y line per placed
      // corner.
      textArea.append(""+current_block+" "+width+" "+height+" "+block_width+" "+block_height+"\n");
      for (int kk =0; kk<current_block; kk++)  {
          textArea.append(""+imgpanel.ini_x[kk]+" "+imgpanel.ini_y[kk]+"\n");
      }
    } else if (event.getSource() == changebt) {
      clkstate = 2;
      // A count of 0 on both panels starts the next round at the first slot; old coordinates stay
      // in the arrays until they are overwritten.
      current_block = 0;
      imgpanel.current_block = current_block;
      tot_blockJF.setEditable(true);
      block_widthJF.setEditable(true);
      block_heightJF.setEditable(true);
      confirmbt.setEnabled(true);
    } else if (event.getSource() == choosemethod) {
      // Selecting manual pick arms clicking at once, indices 1 and 2 turn clicking off, and index
      // 3 leaves clkstate as it was.
      method_value = choosemethod.getSelectedIndex();
      if (method_value == 0) {
        clkstate = 1;
      } else if (method_value == 1) {
        clkstate = 2;
      } else if (method_value == 2) {
        clkstate = 2;
      } 
    } 
  }

  /**
   * Field initializers run before the constructor body, so the checkboxes start unchecked from
   * these values even though they are declared further down.
   */
  boolean imgonly = false;
  boolean frameonly = false;

  public void itemStateChanged(ItemEvent event) {
    Object source = event.getItemSelectable();
    if (source == frameonlybt) {
      if (frameonlybt.isSelected()) {
        frameonly = true;
      } else {
        frameonly = false;
      }
      // Each flag is copied to the image panel before the repaint that is meant to use it.
      imgpanel.selectedframeonly = frameonly;
      imgpanel.repaint();
    } else if (source == imgonlybt) {
      if (imgonlybt.isSelected()) {
        imgonly = true;
      } else {
        imgonly = false;
      }
      imgpanel.imageonly = imgonly;
      imgpanel.repaint();
    }
  }

  int xs, ys;

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }


  public void mouseClicked(MouseEvent e) {
    if (clkstate == 1) {
      xs = e.getX();
      ys = e.getY();

      // The limits are strict: a click at or beyond width minus block width, or at or beyond
      // height minus block height, is ignored without a message.
      if (xs < width - block_width && ys < height - block_height) {
      
        imgpanel.ini_x[current_block] = xs;

        imgpanel.ini_y[current_block] = ys;

        current_block += 1;

        // Both counts must stay equal, because show data and the generators read this one while
        // the image panel reads its own.
        imgpanel.current_block = current_block;

        imgpanel.repaint();
        
        // Reaching the requested count switches to mode 2, so later clicks cannot write past the
        // last slot.
        if (current_block >= tot_block) {
          clkstate = 2;
          JOptionPane.showMessageDialog(this, "All required slices have been defined");
        }
        
      }
    }
  }
}
