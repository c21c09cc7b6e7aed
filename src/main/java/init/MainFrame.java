/*
 * Builds the main Swing window of a metallurgical image tool, with Option, File and Setting menus
 * whose items all route into actionPerformed. The field plotting_mode is 0 at start, 1 after
 * Figure to Data, 2 after Analyse Pattern and 3 after Process Image, and it decides which panels
 * importImage, the save methods and the Setting items act on. Choosing an option calls
 * renewMetallTools(false) to disable every item except Renew and Exit, then enables the items that
 * mode uses and rebuilds the content pane. The option items stay disabled, so switching mode goes
 * through Renew, which reruns checklicence. Each mode's panels are created only when that mode is
 * entered, so mode-specific actions depend on that mode having been chosen first.
 */
package init;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import opt1.MTaxes;
import opt1.MTimgPanel;

import opt2.MTfuncOpt2;
import opt2.MTimgPanelN;

import opt3.MTfuncOpt3;
import opt3.MTimgPanel3;

import util.MTfilename;
import util.MTinfoMsg;
import util.MTinfoPanel;
import util.MTopenImg;
import util.MTvaluePanel;

/**
 * Acts as the one ActionListener for all seventeen menu items; the page buttons built in calcImg
 * use their own anonymous listeners instead.
 */
public class MainFrame extends JFrame implements ActionListener {

  private int width = 1000;
  private int height = 800;
  Container pane = null;

  /**
   * Stays 0 until an option is chosen; the Setting and Gray Image branches of actionPerformed
   * check it before touching panels that exist only in a given mode.
   */
  private int plotting_mode=0;

  MTfilename  filenameselect;
  JScrollPane imgscroll;
  MTopenImg open_image;
  MTvaluePanel valuePanel;
  MTimgPanel imgPanel;
  MTinfoMsg info_msg;
  MTinfoPanel info_pnl;
  MTimgPanelN imgPanel2;
  MTfuncOpt2 fucPanel2;
  MTimgPanel3 imgPanel3;
  MTfuncOpt3 fucPanel3;
  MTaxes axes;
  /**
   * imagefilename holds the last opened image, and Save Image falls back to it.
   * tosaveImageFileName is remembered across saves; the two data names are overwritten on every
   * dialog.
   */
  File current_image_path=null;
  String imagefilename=null;
  String tosaveImageFileName=null;
  String tosaveDataFileName=null;
  String togetDataFileName=null;

  JMenuItem imgtodata;
  JMenuItem calcimg;
  JMenuItem procimg;
  JMenuItem newfile;
  JMenuItem importimagefile;
  JMenuItem savefile;
  JMenuItem saveasfile;
  JMenuItem savedatafile;
  JMenuItem plotImgData;
  JMenuItem exit;
  JMenuItem coordinates;
  JMenuItem getdata;
  JMenuItem notpick;
  JMenuItem scalebar;
  JMenuItem phasespecify;
  JMenuItem phasefraction;
  JMenuItem greyimg;
  JButton firstpagebt;
  JButton secondpagebt;
  JButton thirdpagebt;
 
  public MainFrame() {
    super("::: Metallurgical Tools :::");
    String uid = "mtdisc" + File.separator + "license.txt";
    // The window takes the screen height less 128 pixels and 1.3 times that as width. For example,
    // a 1920x1080 screen gives 952 high and 1237 wide; on a 1200-wide screen the width is clamped
    // to 1190.
    Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    pane = this.getContentPane();   
    height=sd.height-128;
    width = (int)(height * 1.3);
    if (width > sd.width) width = sd.width-10;
    this.setSize(width, height);   
    filenameselect= new MTfilename();   
//  software menu section

    UIManager.put("Menu.font", new Font("Serif", Font.PLAIN, 16));
    // Menu fonts are put into UIManager before any menu is created, because Swing components read
    // these defaults when they are constructed.
    UIManager.put("MenuItem.font", new Font("Serif", Font.PLAIN, 16));
    UIManager.put("CheckBoxMenuItem.font", new Font("Serif", Font.PLAIN, 16));
    JMenuBar menubar = new JMenuBar();
    JMenu option = new JMenu("Option");
    // Forces each menu popup into a heavyweight window rather than drawing it inside the frame's
    // layered pane; the same is done for the File and Setting menus.
    option.getPopupMenu().setLightWeightPopupEnabled(false);
    menubar.add(option);
    imgtodata = new JMenuItem("Figure to Data");
    imgtodata.addActionListener(this);
    option.add(imgtodata);   
    calcimg = new JMenuItem("Analyse Pattern");
    calcimg.addActionListener(this);
    option.add(calcimg);
    procimg = new JMenuItem("Process Image");
    procimg.addActionListener(this);
    option.add(procimg);
    JMenu file = new JMenu("File");
    file.getPopupMenu().setLightWeightPopupEnabled(false);
    menubar.add(file);   
    newfile = new JMenuItem("Renew");
    newfile.addActionListener(this);
    file.add(newfile);
    file.addSeparator();
    importimagefile = new JMenuItem("Open Image");
    importimagefile.addActionListener(this);
    file.add(importimagefile);
    file.addSeparator();   
    savefile = new JMenuItem("Save Image");
    savefile.addActionListener(this);
    file.add(savefile);
    saveasfile = new JMenuItem("Save Image As");
    saveasfile.addActionListener(this);
    file.add(saveasfile);
    savedatafile = new JMenuItem("Save Data As");
    savedatafile.addActionListener(this);
    file.add(savedatafile);
    file.addSeparator();   
    greyimg = new JMenuItem("Gray Image");
    greyimg.addActionListener(this);
    file.add(greyimg);   
    plotImgData = new JMenuItem("Plot Data");
    plotImgData.addActionListener(this);
    file.add(plotImgData);
    file.addSeparator();
    exit = new JMenuItem("Exit");
    exit.addActionListener(this);
    file.add(exit);
    JMenu setting = new JMenu("Setting");
    setting.getPopupMenu().setLightWeightPopupEnabled(false);
    menubar.add(setting);
    coordinates = new JMenuItem("Reset Coordinates");
    coordinates.addActionListener(this);
    setting.add(coordinates);
    getdata = new JMenuItem("Pick Data");
    getdata.addActionListener(this);
    setting.add(getdata);
    notpick = new JMenuItem("Stop Picking");
    notpick.addActionListener(this);
    setting.add(notpick);
    setting.addSeparator();
    scalebar = new JMenuItem("Image Geometry");
    scalebar.addActionListener(this);
    setting.add(scalebar);
    phasespecify = new JMenuItem("Phase Definition");
    phasespecify.addActionListener(this);
    setting.add(phasespecify);
    phasefraction=new JMenuItem("Volum Fraction of Phases");
    phasefraction.addActionListener(this);
    setting.add(phasefraction);
    this.setJMenuBar(menubar);
//   end of menu bar
    info_msg = new MTinfoMsg();
    // The info message and panel objects are built once and reused by every mode to show its help
    // text in the centre until an image is loaded.
    info_pnl = new MTinfoPanel();
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setContentPane(pane);
    setVisible(true);   
    // Runs last, after the menu fields exist, because it calls renewMetallTools, which
    // dereferences every menu item and rebuilds the pane.
    checklicence();
  }

  public static void main(String[] args) {
    new MainFrame();
  }
  
  /**
   * Dispatches on the identity of the event source. Pick Data, Stop Picking and Reset Coordinates
   * act only in mode 1; Image Geometry, Phase Definition and phase fractions act only in mode 2;
   * Gray Image acts in modes 2 and 3.
   */
  public void actionPerformed(ActionEvent event){
    if (event.getSource() == exit) {
       System.exit(0);
    } else if (event.getSource() == imgtodata) {
       imgToData(true);
       } else if (event.getSource() == calcimg) {
         plotting_mode = 2; 
         calcImg(true);
         } else if (event.getSource() == procimg) {
             plotting_mode = 3; 
             procImg(true);
             } else if (event.getSource() == newfile) {
                 // Renew does not clear state directly. It reruns the licence check, which
                 // disables all items, re-enables the three options when the check passes and
                 // shows the start text.
                 checklicence();
                 } else if (event.getSource() == importimagefile) {
                     importImage();
                     } else if (event.getSource() == savefile) {
                         saveImage();
                         } else if(event.getSource() == saveasfile) {
                             saveAsImage();
                             } else if(event.getSource() == savedatafile) {
                                 saveDataAs();
                                 } else if(event.getSource()==plotImgData) {
                                     displayDataImage();
                                     }else if(event.getSource()==getdata){
                                             if(plotting_mode==1){
                                                  // Only changes the click state held by the axes
                                                  // component, 5 here and 0 for Stop Picking; the mode
                                                  // check keeps this away from a null axes before
                                                  // Figure to Data has run.
                                                  axes.clkstate=5;
                                             }
                                           }else if(event.getSource()==notpick){
                                                   if(plotting_mode==1){
                                                     axes.clkstate=0;
                                                   }
                                                 }else if(event.getSource()==coordinates){
                                                           if(plotting_mode==1){
                                                             axes.resetCoordinates(); 
                                                           }  
                                                         }else if(event.getSource()==scalebar){
                                                             if(plotting_mode==2){
                                                               // Before returning to the first page, calls xbt, ybt
                                                               // and pbt on fucPanel2 with false, then redraws the
                                                               // same layout the previous-page button produces.
                                                               fucPanel2.xbt(false);
                                                               fucPanel2.ybt(false);
                                                               fucPanel2.pbt(false);
                                                               updateOpt1();
                                                             }  
                                                           }else if(event.getSource()==phasespecify){
                                                                   if(plotting_mode==2){
                                                                     updateOpt2();
                                                                   }                                         
                                                                 }else if(event.getSource()==phasefraction){
                                                                         if(plotting_mode==2){
                                                                           updateOpt4();
                                                                         }  
                                                                      }else if(event.getSource()==greyimg){
                                                                              if(plotting_mode==2){
                                                                                imgPanel2.plotSmoothedGreySelectedFrame();
                                                                              }else if(plotting_mode==3){
                                                                                        imgPanel3.plotSmoothedGreySelectedFrame();
                                                                                      }    
                                                                           }
  }  

  /**
   * Callers here always pass true, so every mode-1 item is enabled. A fresh image panel, value
   * panel, scroll pane and axes replace any from an earlier run of this mode.
   */
  private void imgToData(boolean validlicense) {
     plotting_mode = 1;
     renewMetallTools(false);  //reset the menu bar
     importimagefile.setEnabled(validlicense);
     savefile.setEnabled(validlicense);
     saveasfile.setEnabled(validlicense);
     savedatafile.setEnabled(validlicense);    
     coordinates.setEnabled(validlicense);
     getdata.setEnabled(validlicense);
     notpick.setEnabled(validlicense);   
     imgPanel = new MTimgPanel();
     // The value panel is fixed at 270 pixels wide and takes the frame height less 90; mode 3 uses
     // height less 70.
     valuePanel = new MTvaluePanel(270,height-90); 
     imgscroll = new JScrollPane(imgPanel);  
     imgscroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
     imgscroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
     // The axes component receives the frame, value panel, scroll pane and image panel, so all of
     // them must exist before this constructor runs.
     axes = new MTaxes(this,valuePanel,imgscroll,imgPanel);
     
     try {
       pane.invalidate(); 
       pane.removeAll();
       // The scroll pane is not added yet. The centre shows the mode's help text until importImage
       // swaps in imgscroll after a file is opened.
       pane.add(info_pnl.getInfoPanel(info_msg.get_str_opt1()),BorderLayout.CENTER);
       pane.add(axes,BorderLayout.PAGE_END);
       pane.add(valuePanel,BorderLayout.AFTER_LINE_ENDS); 
       pane.validate();
       pane.repaint();
     } catch(Exception e) {
       JOptionPane.showMessageDialog(this, "cannot open the image");
     }
  }
  
  /**
   * Builds three page buttons, new on each entry to this mode, and hands them to fucPanel2. The
   * previous-page button shows page 1, the first next-page button page 2 and the second next-page
   * button page 4.
   */
  private void calcImg(boolean validlicense) {
    plotting_mode = 2;
    renewMetallTools(false);  //reset the menu bar
    importimagefile.setEnabled(validlicense);
    saveasfile.setEnabled(validlicense);
    savedatafile.setEnabled(validlicense);
    greyimg.setEnabled(validlicense);
    scalebar.setEnabled(validlicense);
    phasespecify.setEnabled(validlicense);
    phasefraction.setEnabled(validlicense);   
    firstpagebt=new JButton("previous page");
    secondpagebt=new JButton("next page");
    thirdpagebt=new JButton("next page");
    firstpagebt.addActionListener(new ActionListener(){  
      public void actionPerformed(ActionEvent e){  
        updateOpt1();  
      }  
    });
    secondpagebt.addActionListener(new ActionListener(){  
      public void actionPerformed(ActionEvent e){  
        updateOpt2();  
      }  
    });
    thirdpagebt.addActionListener(new ActionListener(){  
      public void actionPerformed(ActionEvent e){  
        updateOpt4();  
      }  
    });
    imgPanel2 = new MTimgPanelN();
    valuePanel = new MTvaluePanel(270,height-90);
    fucPanel2 = new MTfuncOpt2(this,valuePanel,imgPanel2);
    fucPanel2.pageControlButton(firstpagebt,secondpagebt,thirdpagebt);
    try {
      pane.invalidate(); 
      pane.removeAll();
      pane.add(info_pnl.getInfoPanel(info_msg.get_str_opt1()),BorderLayout.CENTER);
      // The bottom slot always takes the first function page on entry; updateOpt2 and updateOpt4
      // later replace only this slot.
      pane.add(fucPanel2.opt2Pnl1(),BorderLayout.PAGE_END);
      pane.add(valuePanel,BorderLayout.AFTER_LINE_ENDS);
      pane.validate();
      pane.repaint();
    } catch(Exception e) {
      JOptionPane.showMessageDialog(this, "cannot open the image 1");
      }
  }
  
  /**
   * Mode 3 is the only mode that enables Plot Data, because displayDataImage draws through
   * imgPanel3 and fucPanel3, which exist only after this method runs.
   */
  private void procImg(boolean validlicense) {
    plotting_mode = 3;
    renewMetallTools(false);  
    importimagefile.setEnabled(validlicense);
    savefile.setEnabled(validlicense);
    saveasfile.setEnabled(validlicense);
    savedatafile.setEnabled(validlicense);
    greyimg.setEnabled(validlicense); 
    plotImgData.setEnabled(validlicense); 
    imgPanel3 = new MTimgPanel3();
    valuePanel = new MTvaluePanel(270,height-70);
    fucPanel3 = new MTfuncOpt3(this,valuePanel,imgPanel3);
    try {
      pane.invalidate(); 
      pane.removeAll();
      pane.add(info_pnl.getInfoPanel(info_msg.get_str_opt3()),BorderLayout.CENTER);
      pane.add(fucPanel3,BorderLayout.PAGE_END);
      pane.add(valuePanel,BorderLayout.AFTER_LINE_ENDS);
      pane.validate();
      pane.repaint();
    } catch(Exception e) {
      JOptionPane.showMessageDialog(this, "cannot open the image 1");
      }
  }
  
  /**
   * The flag governs only the three option items and which help text fills the centre; every File
   * and Setting item except Renew and Exit is disabled regardless, and each mode method re-enables
   * its own items afterwards.
   */
  private void renewMetallTools(boolean validlicense) {
      //options
      imgtodata.setEnabled(validlicense);
      calcimg.setEnabled(validlicense);
      procimg.setEnabled(validlicense);
    //file control
      importimagefile.setEnabled(false);
      savefile.setEnabled(false);
      saveasfile.setEnabled(false);
      savedatafile.setEnabled(false);
      greyimg.setEnabled(false);
      plotImgData.setEnabled(false);
    //coordinates
      coordinates.setEnabled(false);
      getdata.setEnabled(false);
      notpick.setEnabled(false);
    //phase settings
      scalebar.setEnabled(false);
      phasespecify.setEnabled(false);
      phasefraction.setEnabled(false);
      try {
         pane.invalidate(); 
         pane.removeAll();
         // A passing licence shows the start text, while a failed one or any mode entry shows the
         // zero text before the mode puts its own panel over it.
         if(validlicense){
           pane.add(info_pnl.getInfoPanel(info_msg.get_str_1st()),BorderLayout.CENTER);
         }else{
           pane.add(info_pnl.getInfoPanel(info_msg.get_str_zero()),BorderLayout.CENTER);
         };
         pane.validate();
         pane.repaint();
     } catch(Exception e) {
        JOptionPane.showMessageDialog(this, "cannot open the image 2");
     }
  }
  
  /**
   * The argument 3 picks the dialog kind in MTfilename; a null name leaves the pane and the stored
   * names untouched. The pane is cleared before the mode branch, and an exception in a branch
   * shows a dialog with only the panels added so far.
   */
  private void importImage() {
     imagefilename = filenameselect.getImageFileName(3);
     if (imagefilename == null) return;
     try {
        pane.invalidate(); 
        pane.removeAll();
          if(plotting_mode==1){
             imgPanel.openImage(imagefilename);
             pane.add(imgscroll,BorderLayout.CENTER);
             pane.add(axes,BorderLayout.PAGE_END);
             pane.add(valuePanel,BorderLayout.AFTER_LINE_ENDS);
             // Resets the axes after the new image is loaded, so old calibration does not carry
             // over to a different figure.
             axes.resetCoordinates();
          }else if(plotting_mode==2){
                   imgPanel2.openImage(imagefilename);
                   // Copies the bounds the image panel computed for the new image into fucPanel2,
                   // then passes them back through setSelectedArea. The whole image starts as the
                   // selected area, and later edits in fucPanel2 work from these fields.
                   fucPanel2.ys_x=imgPanel2.xs;
                   fucPanel2.ys_y=imgPanel2.ys;
                   fucPanel2.ye_x=imgPanel2.xe;
                   fucPanel2.ye_y=imgPanel2.ye;
                   //      update fucpanel ready
                   imgPanel2.setSelectedArea(fucPanel2.ys_x,fucPanel2.ys_y,fucPanel2.ye_x,fucPanel2.ye_y);
                   // Grey values are read before smoothing because getSmoothedValueSPH works on
                   // the grey data that getFileGrayValue fills.
                   imgPanel2.getFileGrayValue();
                   imgPanel2.getSmoothedValueSPH();  
                   pane.add(imgPanel2,BorderLayout.CENTER);
                   pane.add(fucPanel2.opt2Pnl1(),BorderLayout.PAGE_END);
                   pane.add(valuePanel,BorderLayout.AFTER_LINE_ENDS);                  
                 }else if(plotting_mode==3){
                           imgPanel3.openImage(imagefilename);
                           imgPanel3.getFileGrayValue();
                           pane.add(imgPanel3,BorderLayout.CENTER);
                           pane.add(fucPanel3,BorderLayout.PAGE_END);
//                             -- updating information to fucPanel3 
                           fucPanel3.width=imgPanel3.width;
                           fucPanel3.height=imgPanel3.height;
                           fucPanel3.area=imgPanel3.area;
                           fucPanel3.dimlabel.setText("dimension(wxh):"
                            +imgPanel3.width+"x"+imgPanel3.height);
                           pane.add(valuePanel,BorderLayout.AFTER_LINE_ENDS); 
                         }
         pane.validate();
         pane.repaint();
     } catch(Exception e) {
        JOptionPane.showMessageDialog(this, "cannot open the image 3");
     }
  }
  
  /**
   * Shows the first mode-2 function page under the current image panel. updateOpt2 and updateOpt4
   * differ only in which fucPanel2 page fills the bottom slot, and all three rely on calcImg
   * having created imgPanel2 and fucPanel2.
   */
  private void updateOpt1(){
    try{
      pane.invalidate();
      pane.removeAll();
      pane.add(imgPanel2,BorderLayout.CENTER);
      pane.add(fucPanel2.opt2Pnl1(),BorderLayout.PAGE_END);
      pane.add(valuePanel,BorderLayout.AFTER_LINE_ENDS);
      pane.validate();
      pane.repaint();
    }catch(Exception e){
       JOptionPane.showMessageDialog(this, "cannot open the image 4");  
      }
   }
  
  private void updateOpt2(){
    try{
      pane.invalidate();
      pane.removeAll();
      pane.add(imgPanel2,BorderLayout.CENTER);
      pane.add(fucPanel2.opt2Pnl2(),BorderLayout.PAGE_END);
      pane.add(valuePanel,BorderLayout.AFTER_LINE_ENDS);
      pane.validate();
      pane.repaint();
    }catch(Exception e){
       JOptionPane.showMessageDialog(this, "cannot open the image 4");  
      }
   }
   
  private void updateOpt4(){
    try{
      pane.invalidate();
      pane.removeAll();
      pane.add(imgPanel2,BorderLayout.CENTER);
      pane.add(fucPanel2.opt2Pnl4(),BorderLayout.PAGE_END);
      pane.add(valuePanel,BorderLayout.AFTER_LINE_ENDS); 
      pane.validate();
      pane.repaint();
    }catch(Exception e){
       JOptionPane.showMessageDialog(this, "cannot open the image 4");  
      }
   }
  
  /**
   * Picks the name in this order: the last saved name, then the opened image's own name, which
   * writes over the source file, then a dialog. The name is kept for later saves. Modes 1 and 3
   * write; Save Image is not enabled in mode 2.
   */
  private void saveImage() {
     if (tosaveImageFileName == null) {
        if (imagefilename == null)  {
           tosaveImageFileName =filenameselect.getImageFileName(4);
        } else {
          tosaveImageFileName = imagefilename;
          }
        }
     // A null here means no name came from the dialog, so nothing is written and the next call
     // will ask again.
     if (tosaveImageFileName == null) return;
     if(plotting_mode == 1) {
         imgPanel.saveImage(tosaveImageFileName);
     } else if(plotting_mode == 3) {
         imgPanel3.saveImage(tosaveImageFileName);
     }
  }
  
  private void saveAsImage() {
     // Always replaces the remembered name. If the dialog yields null, the name becomes null and
     // the next Save Image falls back to the opened image's name or a new dialog.
     tosaveImageFileName =filenameselect.getImageFileName(4);
     if(tosaveImageFileName==null) return;
     if(plotting_mode==1){
       imgPanel.saveImage(tosaveImageFileName);
       }else if(plotting_mode==2){
                imgPanel2.saveImage(tosaveImageFileName);
              }else if(plotting_mode==3){
                       imgPanel3.saveImage(tosaveImageFileName);
                     } 
  }
          
  private void saveDataAs() {
    // The dialog kind is 2 here, so data files use a different chooser from images.
    tosaveDataFileName =filenameselect.getImageFileName(2);
    if(tosaveDataFileName==null) return;
    // Modes 1 and 2 write the value panel's text area verbatim, replacing any existing file
    // because append is false. I/O errors go only to standard output, and no dialog is shown.
    if(plotting_mode==1) {
         try (FileWriter myWriter = new FileWriter(tosaveDataFileName,false)) {
           myWriter.write(valuePanel.textArea.getText());
           myWriter.close(); 
         } catch(IOException e) {
              System.out.println("Error: " + e);
         }
    }else if(plotting_mode==2){
               try (FileWriter myWriter = new FileWriter(tosaveDataFileName,false)) {
                 myWriter.write(valuePanel.textArea.getText());
                 myWriter.close(); 
                }catch(IOException e){
                      System.out.println("Error: " + e);
                }
          }else if(plotting_mode == 3) {
               // Mode 3 leaves the file format to the image panel, which writes the data of its
               // selected region.
               imgPanel3.saveSelectedImageData(tosaveDataFileName);
               }               
  }

  /**
   * Reads a data file into the mode-3 panels. The header is read first, the no-argument openImage
   * runs next, and then the data are plotted, so each step works from what the one before it set
   * up in imgPanel3.
   */
  private void displayDataImage() {
     togetDataFileName = filenameselect.getImageFileName(1);
     if(togetDataFileName == null) return;
     try {
       pane.invalidate(); 
       pane.removeAll(); 
       imgPanel3.MFreadVAEdataHead(togetDataFileName);
       imgPanel3.openImage(); 
       imgPanel3.MFplotVAEdataImage(togetDataFileName);
       pane.add(imgPanel3,BorderLayout.CENTER);
       pane.add(fucPanel3,BorderLayout.PAGE_END);
       pane.add(valuePanel,BorderLayout.AFTER_LINE_ENDS); 
       pane.validate();
       pane.repaint();
    } catch(Exception e) {
       JOptionPane.showMessageDialog(this, "cannot open data and plot the image");
    }  
  }
  
  // licence expiry date: year, month, day
  private static long expiryYear=2024;
  private static long expiryMonth=10; 
  private static long expiryDay=31;

  void checklicence() {
      Date now = new Date();
      // Current time as whole seconds since the Unix epoch, which the expiry value below is
      // compared against.
      long currenttime = now.getTime()/1000;
      // days of the year before the first of the expiry month
      long daysBeforeMonth;
      // Cumulative days of a non-leap year before the first of each month. For example, month 3
      // gives 31 + 28 = 59. Any value outside 1 to 11 falls through to the December offset of 334.
      if(expiryMonth==1){daysBeforeMonth=0;}
      else if(expiryMonth==2){daysBeforeMonth=31;}
      else if(expiryMonth==3){daysBeforeMonth=59;}
      else if(expiryMonth==4){daysBeforeMonth=90;}
      else if(expiryMonth==5){daysBeforeMonth=120;}
      else if(expiryMonth==6){daysBeforeMonth=151;}
      else if(expiryMonth==7){daysBeforeMonth=181;}
      else if(expiryMonth==8){daysBeforeMonth=212;} 
      else if(expiryMonth==9){daysBeforeMonth=243;} 
      else if(expiryMonth==10){daysBeforeMonth=273;} 
      else if(expiryMonth==11){daysBeforeMonth=304;} 
      else{daysBeforeMonth=334;}
      // Counts days from the epoch to the expiry day: 365 per whole year, plus one for each year
      // divisible by four from 1972 up to the year before expiry, plus days before the month, plus
      // the day of the month less one.
      long expiryTime=(expiryYear-1970)*365+(expiryYear-1969)/4+daysBeforeMonth+expiryDay-1;
      // 86400 seconds per day turn the day count into the epoch second at midnight UTC that opens
      // the expiry day.
      expiryTime *= 3600*24;              
      if (expiryYear%4==0 && daysBeforeMonth>59) expiryTime+=1;
      // The check fails from the first second after that midnight, so the whole expiry day already
      // counts as expired. Failure disables the option items and shows a contact message; success
      // enables them.
      if(currenttime>expiryTime){
         renewMetallTools(false);
         JOptionPane.showMessageDialog(this, "Please email to licence@mailhost.example with error code #537");
       }else{
          renewMetallTools(true);
       }  
   }
}
