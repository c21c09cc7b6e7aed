/*
 * A Swing control panel that steers an image-analysis panel through three pages: calibration
 * (scale bar, selected area, number of phases), phase definition (grey levels, names, thresholds,
 * colors), and statistics (phase fractions, grain sizes, interface and orientation plots). Buttons
 * and combo boxes either run work on the image panel directly or set a click mode in clkstate;
 * mouseClicked then reads the next click on the image according to that mode and writes
 * coordinates or grey levels into the image panel's public fields. The code expects this order:
 * confirm scale and area, confirm the phase count, build page two, sample each phase's grey level,
 * compute default thresholds, press confirm all, and only then use page four. Later steps read
 * state that earlier ones leave behind, above all scale_factor, tot_phase, phasemap and phasename.
 */
package opt2;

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
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import util.MTcolorBoard;
import util.MTvaluePanel;

/**
 * Registers itself as the listener for all of its own widgets and as the mouse listener of the
 * image panel, so one actionPerformed and one mouseClicked handle everything by comparing event
 * sources.
 */
public class MTfuncOpt2 extends JPanel implements ActionListener, MouseListener, ItemListener	{
	JFrame refFrame=null;
	MTimgPanelN imgpanel;
	public JButton xsbt;
	public JButton ysbt;
	public JButton xebt;
	public JButton yebt;
	public JButton xcfbt; //confirm scales
	public JButton ycfbt; //confirm area
	public JButton pcfbt; //confirm number of phase
	JButton firstpagebt;
	JButton secondpagebt;
	JButton thirdpagebt;
	MTcolorBoard colorpanel=null;
	JCheckBox[] pbx=null;
	boolean[] tshowPhase=null;
	public JTextField xslb;
	public JTextField xelb;
	public JTextField xevtf; //length of the scale bar
	public JTextField yslb;
	public JTextField yelb;
	public JTextField xuvtf; //unit in x
	public JTextField puvtf; //tot number of phase
	/**
	 * Click mode: 0 idle, 1 and 2 scale-bar ends, 3 and 4 area corners, 5 sample grey for phase
	 * cmode, 6 pick grains; modes 1 to 5 drop back to 0 after one click, while 6 lasts until
	 * pickgrain is toggled off.
	 */
	public int clkstate=0;
	/**
	 * Set by xbt, ybt and pbt; while xready or yready is true, the matching position buttons no
	 * longer arm a click mode.
	 */
	public boolean xready=false;
	public boolean yready=false;
	public boolean pready=false;
	public int xss, yss, xtt, ytt;
	/**
	 * Pixel span of the scale bar (x) and of the area (y); zero means both clicks fell on the same
	 * column or row, and the confirm step rejects it.
	 */
	public int xs1, ys1;
	public float xe, ysp;
	public int tslide;
	/**
	 * scale_factor is physical units per pixel, set when the scale is confirmed; areas are
	 * multiplied by it twice.
	 */
	public float x0,y0,scale_factor;
	public JTextArea textArea;
	/**
	 * previous_tot_phase starts at -1, so the first confirmed count always counts as a change and
	 * makes opt2Pnl2 build the per-phase arrays.
	 */
	public int tot_phase=0;
	public int previous_tot_phase=-1;
	boolean totphasechanged=true;
	JButton[] namebt=null;
	JButton[] phcolbt=null;
	JTextField[] nametaxt;
	JTextField[] namelb;
	JTextField[] namevalue;
	/**
	 * getphasevalue holds sampled grey levels in entry order; after sortPhaseOrder,
	 * defaltcritvalue holds thresholds in decreasing order and phasemap[k] is the entry index of
	 * the k-th brightest phase.
	 */
	int[] getphasevalue;
	int[] defaltcritvalue;
	int[] phasemap;
	JButton namecgbt;
	String[] phasename;
	/**
	 * Click positions of the scale-bar ends (xs, xe) and the area corners (ys, ye), in image-panel
	 * pixels.
	 */
	public int xs_x,xs_y,xe_x,xe_y,ys_x,ys_y,ye_x,ye_y;
	public String iunit;
	JButton cribt; //initial button for default critical value
	int cmode=0; //phase whose color is being picked from the image
	int smooth_value=2; //index into smoothlengths (2 is default => filter length=5)
	JComboBox smoothfactor;
	String[] smoothlengths={"1","3","5","7","9","11"};
	DecimalFormat df;
	JButton lambda1;	
	JButton lambda2;
	JButton anisotropy;
	JButton localorientation;
	JButton pdisbx;
	JButton pdisby;
	JButton[] calcPhase=null;
	JCheckBox showinterface;
	JCheckBox onlyinterface;
	JCheckBox phasedist;
	JCheckBox graindist;
	JButton interfacecolorbt;
	JButton pickgrain;
	JComboBox averagescale;
	JComboBox gradsmooth;
	JComboBox distband;
	/**
	 * Selected index of each combo box; index 0 is the title entry and means nothing has been
	 * chosen yet.
	 */
	int averagescale_value=0;
	int gradsmooth_value=0;
	int distband_value=0;
	/**
	 * Index 0 of each array is a title; averagescale sends index minus one, gradsmooth sends the
	 * index itself, and distband's entry text is parsed as a bin count.
	 */
	String[] avsc={"average scale","1","3","5","7","9","11","13","17","19","21"};
	String[] gras={"gradient smooth","1","2","3","4","5"};
	String[] disb={"distribution band","1","6","11","21","26","31","36","41","46"};
	
	boolean showinter=false; //show interface or not
	boolean showimg=true;  //show image only or not
	boolean graintoshow=false; //true, plot grain distribution; false, plot phase distribution
	boolean topickgrain=false;
	int temint;
	double temdouble1;
	double temdouble2;
	int px;
	int py;
	int colorint;
	/**
	 * Builds every widget once and wires it to this panel; the page methods only arrange these
	 * same widgets, so their state carries over when pages change.
	 */
	public MTfuncOpt2(JFrame refFrame, MTvaluePanel textPanel, MTimgPanelN imgPanel)	{
		super();
		this.refFrame=refFrame;
		this.textArea = textPanel.textArea;
		imgpanel=imgPanel;
		this.imgpanel.addMouseListener(this);
		df=new DecimalFormat();
		df.setMaximumFractionDigits(6);
		
		xsbt= new JButton("get start position"); 
		xsbt.addActionListener(this);
		xslb= new JTextField(6); 
		xslb.addActionListener(this);
		// Filled only by mouse clicks; the typed inputs on the scale row are xevtf and xuvtf.
		xslb.setEditable(false);	
		xebt= new JButton("get end position"); 
		xebt.addActionListener(this);
		xelb= new JTextField(6); 
		xelb.addActionListener(this);
		xelb.setEditable(false);
		xevtf=new JTextField(4);
		xuvtf=new JTextField(4);
		xcfbt=new JButton("confirm scale");
		xcfbt.addActionListener(this);
		
		ysbt= new JButton("one corner position"); 
		ysbt.addActionListener(this);
		yslb= new JTextField(6); 
		yslb.addActionListener(this);
		// Editable, but confirming the area reads the stored click coordinates, not the text of
		// these fields.
		yslb.setEditable(true);
		yebt= new JButton("another corner at diagonal"); 
		yebt.addActionListener(this);
		yelb= new JTextField(6); 
		yelb.setEditable(true);
		ycfbt=new JButton("confirm area");
		ycfbt.addActionListener(this);
		
		puvtf=new JTextField(4);
		pcfbt=new JButton("confirm phase");
		pcfbt.addActionListener(this);
		
		namecgbt=new JButton("confirm all");
		namecgbt.addActionListener(this);
		
		smoothfactor =new JComboBox(smoothlengths);
		smoothfactor.setSelectedIndex(smooth_value);
		smoothfactor.addActionListener(this);
		
		// Uses the same index-to-length rule as the combo handler: index 2 gives a filter length
		// of 5.
		imgpanel.smoothlength=smooth_value*2+1;
		
		cribt=new JButton("default critical value");
		cribt.addActionListener(this);
		
		distband =new JComboBox(disb);
		distband.setSelectedIndex(distband_value);
		distband.addActionListener(this);
		
		pdisbx = new JButton("phase along x");
		pdisbx.addActionListener(this);
		pdisby = new JButton("phase along y");
		pdisby.addActionListener(this);	
	
		showinterface= new JCheckBox("interface");
		showinterface.setSelected(showinter);
		showinterface.addItemListener(this);
		onlyinterface= new JCheckBox("interface only");
		onlyinterface.setSelected(!showimg);
		onlyinterface.addItemListener(this);
		// The group makes phase and grain distribution mutually exclusive, so ticking one unticks
		// the other.
		ButtonGroup bgroup=new ButtonGroup();
		phasedist= new JCheckBox("phase distribution");
		phasedist.setSelected(!graintoshow);
		phasedist.addItemListener(this);
		bgroup.add(phasedist);
		graindist= new JCheckBox("grain distribution");
		graindist.setSelected(graintoshow);
		graindist.addItemListener(this);
		bgroup.add(graindist);
		interfacecolorbt = new JButton("selective color");
		interfacecolorbt.setBackground(imgpanel.intercolor);
		// The text color is picked to contrast with the interface color shown as the background.
		interfacecolorbt.setForeground(imgpanel.getContrastColor(imgpanel.intercolor));
		interfacecolorbt.addActionListener(this);
		pickgrain = new JButton("pick grains");
		pickgrain.addActionListener(this);	
		
		lambda1 = new JButton("lambda 1");
		lambda1.addActionListener(this);
		lambda2 = new JButton("lambda 2");
		lambda2.addActionListener(this);
		anisotropy = new JButton("anisotropy");
		anisotropy.addActionListener(this);
		localorientation= new JButton("local orientation");
		localorientation.addActionListener(this);
		
		//create some combo boxes to set smooth values
		
		averagescale= new JComboBox(avsc);
		averagescale.setSelectedIndex(averagescale_value);
		averagescale.addActionListener(this);
		gradsmooth= new JComboBox(gras);
		gradsmooth.setSelectedIndex(gradsmooth_value);
		gradsmooth.addActionListener(this);
		
	}
	/**
	 * Must be called before any page is built, because the page methods relabel and place these
	 * caller-owned buttons and would dereference null otherwise.
	 */
	public void pageControlButton(JButton firstpagebt, JButton secondpagebt, JButton thirdpagebt)	{
		this.firstpagebt=firstpagebt;
		this.secondpagebt=secondpagebt;
		this.thirdpagebt=thirdpagebt;
	}
	/**
	 * Page one has three rows (scale bar, area, phase count), and the button to page two sits on
	 * the last row.
	 */
	public JPanel opt2Pnl1()	{ //page1 for calibration
		JPanel pn1= new JPanel();
		GridLayout pn2glut= new GridLayout(3, 1, 20, 5);
		pn1.setLayout(pn2glut);
		pn1.setBackground(new Color(200,200,225));
		// The panel takes the frame's width at build time, so later resizing needs a rebuild.
		pn1.setPreferredSize(new Dimension(refFrame.getWidth(), 110));
		
		JPanel pnx = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnx.setBackground(new Color(230,230,245));
		pnx.add(new JLabel("scale bar: "));
		
	    JLabel xeflb= new JLabel(" length:");
	    JLabel xuflb= new JLabel(" unit:");
		
		pnx.add(xsbt);
		pnx.add(xslb);
		pnx.add(xebt);
		pnx.add(xelb);
		pnx.add(xeflb);
		pnx.add(xevtf);
		pnx.add(xuflb);
		pnx.add(xuvtf);
		pnx.add(xcfbt);
		pn1.add(pnx);
		
		JPanel pny = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pny.setBackground(new Color(230,230,245));
		pny.add(new JLabel("select area: "));
		pny.add(ysbt);
		pny.add(yslb);
		pny.add(yebt);
		pny.add(yelb);
		pny.add(ycfbt);
		pn1.add(pny);
		JPanel pnp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		pnp.setBackground(new Color(230,230,245));
		pnp.add(new JLabel("define phase: "));
		pnp.add(new JLabel("number of phase: "));
		pnp.add(puvtf);
		pnp.add(pcfbt);
		// Relabeled here because the same button appears on page four with different text.
		secondpagebt.setText("next page >>");
		pnp.add(secondpagebt);
		pn1.add(pnp);
		
		return pn1;
	}
	/**
	 * Page two is a grid of tot_phase+1 rows by 7 columns: one header row, then one row per phase,
	 * with page buttons in the last column of the first two rows.
	 */
	public JPanel opt2Pnl2()	{ // second pannel of 2nd phase, for editing the phase
		int itsheight=110;
		JPanel pn2=new JPanel();
		firstpagebt.setText("<< previous page");
		thirdpagebt.setText("next page >>");
		// phase, color, and critical value
		if (totphasechanged==true)	{ //change the tot_phase
			namebt = new JButton[tot_phase];
			phcolbt= new JButton[tot_phase];
			nametaxt = new JTextField[tot_phase];
			namelb = new JTextField[tot_phase];		
			namevalue = new JTextField[tot_phase];
			getphasevalue = new int[tot_phase];
			defaltcritvalue = new int[tot_phase];
			phasename = new String[tot_phase];
			phasemap = new int[tot_phase];
			calcPhase = new JButton[tot_phase];
			for(int ii=0;ii<tot_phase; ii++)	{			
				namebt[ii] = new JButton("phase "+ii);
				namebt[ii].addActionListener(this);
				phcolbt[ii]= new JButton(" "+ii);
				// Needs phasecolor to already hold tot_phase colors, which initPhaseColor sets
				// when the count is confirmed.
				phcolbt[ii].setBackground(imgpanel.phasecolor[ii]);
				phcolbt[ii].addActionListener(this);
				nametaxt[ii] = new JTextField(6);
				nametaxt[ii].setText(""+ii);
				// Shows the sampled grey level; mode 5 clicks write it and the default-value
				// button parses it, so a phase not yet sampled still reads "color number" and
				// fails that parse.
				namelb[ii] = new JTextField("color number"); 
				namelb[ii].setEditable(false); //cannot be changeable
				namevalue[ii] = new JTextField(6); 
				// phasename is newly allocated here, so the label is only meaningful after
				// opt2Pnl4 refreshes it from confirmed names.
				calcPhase[ii] = new JButton(""+phasename[phasemap[ii]]);
				calcPhase[ii].addActionListener(this);
			}
			totphasechanged=false;
		}
		// Height stays 110 for up to two phases, otherwise 35 per grid row; for example, 4 phases
		// give 35*5 = 175.
		if (tot_phase>2)	{
			itsheight=35*(tot_phase+1);
		}		
		pn2.setLayout(new GridLayout(tot_phase+1, 7, 20, 5));
		pn2.setBackground(new Color(200,200,225));
		pn2.setPreferredSize(new Dimension(refFrame.getWidth(), itsheight));
		
		pn2.add(new JLabel("image smoothening", JTextField.CENTER));
		pn2.add(new JLabel("indicate phase from image"));
		pn2.add(new JLabel("color of the phase"));
		pn2.add(new JLabel("name of phase"));
		pn2.add(cribt);
		pn2.add(new JLabel("color"));		
		pn2.add(namecgbt);
		
		for(int ii=0; ii< tot_phase; ii++)	{
			// Only the first row gets the smoothing combo; the other rows get empty labels so grid
			// cells stay aligned.
			if (ii==0)
				pn2.add(smoothfactor);
			else 
				pn2.add(new JLabel(""));
			pn2.add(namebt[ii]);
			pn2.add(namelb[ii]);
			pn2.add(nametaxt[ii]);
			pn2.add(namevalue[ii]);
			pn2.add(phcolbt[ii]);
			if(ii==0)
				pn2.add(firstpagebt);
			else if (ii==1)
				pn2.add(thirdpagebt);
			else
				pn2.add(new JLabel(""));
		}
		
		
		return pn2;
	}
	/**
	 * Page four has three rows: per-phase statistics buttons, distribution and interface controls,
	 * and orientation plots.
	 */
	public JPanel opt2Pnl4()	{ //page4 for distribution of phase and grain
		JPanel thisPanel = new JPanel();
		GridLayout pn2glut= new GridLayout(3, 1, 20, 5);
		thisPanel.setLayout(pn2glut);
		thisPanel.setBackground(new Color(200,200,225));
		thisPanel.setPreferredSize(new Dimension(refFrame.getWidth(), 110));
		JPanel pn1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pn1.setBackground(new Color(230,230,245));
		pn1.add(new JLabel("phase: "));
		firstpagebt.setText("<< 1st page");
		secondpagebt.setText("<< 2nd page");
		pn1.add(distband);
		if (tot_phase>0)	{
			for (int ii=0; ii<tot_phase; ii++) pn1.add(calcPhase[ii]);
		}
		pn1.add(firstpagebt);
		pn1.add(secondpagebt);
			
		// Refreshed on each build: the k-th button shows the name of entry phasemap[k]. Until the
		// default-value step has run, phasemap is all zeros, so every button shows the first
		// entry's name.
		for (int ii=0; ii<tot_phase; ii++) calcPhase[ii].setText(""+phasename[phasemap[ii]]);
		thisPanel.add(pn1);
			
		JPanel pn2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pn2.setBackground(new Color(230,230,245));
		pn2.add(new JLabel("distribution: "));
		pn2.add(pdisby);
		pn2.add(pdisbx);
		pn2.add(showinterface);
		pn2.add(onlyinterface);
		pn2.add(interfacecolorbt);
		pn2.add(phasedist);
		pn2.add(graindist);
		pn2.add(pickgrain);
		thisPanel.add(pn2);
		
		
		JPanel pn3 = new JPanel(new GridLayout(1, 7, 5, 5));
		pn3.setBackground(new Color(230,230,245));
		pn3.add(new JLabel("orientation"));
		pn3.add(gradsmooth);
		pn3.add(averagescale);
		pn3.add(lambda1);
		pn3.add(lambda2);
		pn3.add(anisotropy);
		pn3.add(localorientation);
		thisPanel.add(pn3);		
		
		return thisPanel;
	}
	/**
	 * Toggles image-panel overlays; each branch records the choice in a flag and then asks the
	 * image panel to recompute or repaint.
	 */
	public void itemStateChanged(ItemEvent event)	{
		Object source = event.getItemSelectable();
		if (source== showinterface)	{
			if (showinterface.isSelected())	{
				this.showinter=true;
				// The interface is recomputed each time the box is ticked, and its length is
				// logged as the image panel reports it, without scaling.
				imgpanel.getInterface();
				textArea.append("interface_length \t"+imgpanel.interfacelength+"\n");
			} else	{
				this.showinter=false;
				imgpanel.noshowInterface();
			}
		} else if (source== onlyinterface)	{
			if (onlyinterface.isSelected())	{
				this.showimg=false;
				imgpanel.interfaceonly=true;
				imgpanel.repaint();
			} else	{
				this.showimg=true;
				imgpanel.interfaceonly=false;
				imgpanel.repaint();
			}
		} else if (source==phasedist) 	{
			graintoshow=false;
			// Phase plotting needs the phase count; grain plotting uses the grain data from
			// calcGrainInfo.
			imgpanel.plotPhase(tot_phase);
		} else if (source==graindist) 	{  //display the grain distribution
			graintoshow=true;
			imgpanel.plotGrain();  //showing the graindist.
		}
	}
	public void actionPerformed(ActionEvent event)	{
		// The four position buttons only arm a click mode; the actual point comes from the next
		// click in mouseClicked.
		if ((event.getSource()==xsbt)) 	{
			if (xready== false) clkstate=1;
		} else if ((event.getSource()==xebt)) 	{
			if (xready== false) clkstate=2;
		} else if ((event.getSource()==ysbt)) 	{
			if (yready== false) clkstate=3;
		} else if ((event.getSource()==yebt)) 	{
			if (yready== false) clkstate=4;
		} else if (event.getSource()== xcfbt) 	{ //do scale problem and show window
			try	{
				xe=Float.parseFloat(xevtf.getText());
				iunit = xuvtf.getText();
				xs1=xe_x-xs_x;
				scale_factor=xe/(xe_x-xs_x);
				// A typed length of 0 gives 0, which falls back to 1 and the unit "pixel", so
				// later areas are reported in pixels.
				if (scale_factor==0.0) {
					scale_factor=1;
					iunit= "pixel";
				}
				textArea.append("scale_factor: \t"+ scale_factor +"\n");
				textArea.setCaretPosition(textArea.getLineCount());
				// Locks first; each failed check shows its own message and unlocks again, so
				// xready ends true only when every check passes.
				xbt(true);
				// The tilt test compares only the end point against the start, and fires when the
				// end lies more than 10 pixels above or below it on screen.
				if (Math.abs(xe_y-xs_y)>10) 	{
					JOptionPane.showMessageDialog(this, "the scale bar should be horizental");
					xbt(false);
				}
				// Needs both endpoints clicked (the image panel's flags) and a nonzero horizontal
				// span.
				if (!(imgpanel.baready&&imgpanel.bbready&&(xs1!=0))) 	{
					JOptionPane.showMessageDialog(this, "start or end position not defined");
					xbt(false);
				}
			} catch (NumberFormatException exception)	{
				JOptionPane.showMessageDialog(this, "start or end value not defined properly");
				xbt(false);
			}
		} else if (event.getSource()== ycfbt) 	{
			try	{
				// Needs both corners clicked and on different rows; the image panel is then given
				// the rectangle from the click coordinates.
				ys1=ye_y-ys_y;
				if (!(imgpanel.aaready&&imgpanel.abready&&(ys1!=0))) 	{
					JOptionPane.showMessageDialog(this, "y start or end position not defined");
					ybt(false);
				} else {
					ybt(true);
					imgpanel.setSelectedArea(ys_x, ys_y, ye_x, ye_y);
				}
			} catch (NumberFormatException exception)	{
				JOptionPane.showMessageDialog(this, "y start or end value not defined properly");
				ybt(false);
			}
		} else if(event.getSource()==  pcfbt)	{ //get number of phase
			try	{
				// A non-numeric entry leaves tot_phase unchanged and unlocks the input. Retyping
				// the same count keeps the colors and widgets already built.
				tot_phase=Integer.parseInt(puvtf.getText());
				if (previous_tot_phase!= tot_phase)	{
					previous_tot_phase=tot_phase;
					imgpanel.initPhaseColor(tot_phase);
					totphasechanged=true;
				}
				pbt(true);
			} catch (NumberFormatException exception)	{
				JOptionPane.showMessageDialog(this, "number of phases not defined properly");
				pbt(false);
			}
		} else if(event.getSource()==  smoothfactor)	{ //get smooth length
			// Recomputes the smoothed grey values used to identify phases and replots them; for
			// example, index 3 gives length 7.
			smooth_value= smoothfactor.getSelectedIndex();
			imgpanel.smoothlength= smooth_value*2+1;
			imgpanel.getSmoothedValueSPH(); //for phase identification
			imgpanel.plotSmoothedGreySelectedFrame();
		} else if(event.getSource()==  cribt)	{ //get default critical values
			try	{
				// Parses each sampled grey level; a single unsampled row raises the exception, and
				// then no thresholds are written.
				for (int ii=0; ii< tot_phase; ii++)	{
					getphasevalue[ii]=Integer.parseInt(namelb[ii].getText());
				}
				sortPhaseOrder(); //in decreasing order, original positions kept in phasemap
				for (int ii=0; ii< tot_phase; ii++)	{
					// Writes each sorted threshold into the row of the phase it belongs to,
					// through phasemap.
					namevalue[phasemap[ii]].setText(""+ defaltcritvalue[ii]);
				}
				cribt.setText("critical value");
			} catch (NumberFormatException exception)	{
				JOptionPane.showMessageDialog(this, "Error in color of the phase");
			}
			
		} else if (event.getSource()== namecgbt) {
			// Names are read in entry order, but thresholds are read back in sorted order through
			// phasemap (the reverse of the default-value write), so edits to the value fields take
			// effect.
			try	{ // get name of the phase
				for (int ii=0; ii<tot_phase; ii++)	{
					phasename[ii]=	nametaxt[ii].getText();
				}
				for (int ii=0; ii<tot_phase; ii++)	{
					defaltcritvalue[ii] = Integer.parseInt(namevalue[phasemap[ii]].getText());
				}							   
				cribt.setText("default value");			
				// Phase ids and grain groups are computed here, and every page-four statistic
				// reads them.
				imgpanel.getPhaseId(tot_phase, defaltcritvalue); //get Phase_ID from image
				imgpanel.calcGrainInfo(tot_phase); //calculate grain groups from the phase ids
			} catch (NumberFormatException exception)	{
				JOptionPane.showMessageDialog(this, "Error in name of phase or critical value");
			}
		} else if(event.getSource()==  pdisby)	{//calculate phase fraction along y axis	
			textArea.append("phase_fraction_y");
			for (int jj=0;jj<tot_phase;jj++)	{
				textArea.append(" "+phasename[phasemap[jj]]);
			}
			textArea.append("\n");
			// One output line per image row from ys up to ye (ye excluded); the header lists phase
			// names in phasemap order, and each line prints the linefrac values that
			// showPhaseAlongY filled for that row.
			for (int ii=imgpanel.ys;ii<imgpanel.ye;ii++)	{
				imgpanel.showPhaseAlongY(ii, tot_phase); // show the linefrac list according phaseid
				textArea.append("line "+ii);
				for (int jj=0;jj<tot_phase;jj++)	{
					textArea.append(" "+imgpanel.linefrac[jj]);
				}
				textArea.append("\n"); 
			}
			textArea.setCaretPosition(textArea.getLineCount());
		} else if(event.getSource()==  pdisbx)	{//calculate phase fraction along x axis
			textArea.append("phase_fraction_x");
			for (int jj=0;jj<tot_phase;jj++)	{
				textArea.append(" "+phasename[phasemap[jj]]);}
			textArea.append("\n");
			// Same as the y profile, but one line per column from xs up to xe.
			for (int ii=imgpanel.xs;ii<imgpanel.xe;ii++)	{
				imgpanel.showPhaseAlongX(ii, tot_phase); // show the linefrac list according phaseid
				textArea.append("column "+ii);
				for (int jj=0;jj<tot_phase;jj++)	{
					textArea.append(" "+imgpanel.linefrac[jj]);
				}
				textArea.append("\n"); 
			}
			textArea.setCaretPosition(textArea.getLineCount());
		} else if(event.getSource()==  interfacecolorbt)	{
			changeLineColor(-1);
		} else if(event.getSource()==  pickgrain)	{
			// Unlike the other modes, mode 6 stays armed across clicks until this button is
			// pressed again.
			topickgrain = !topickgrain;
			if (topickgrain)	{
				clkstate=6;
				pickgrain.setText("stop picking");			
			} else	{
				clkstate=0;
				pickgrain.setText("pick grains");
			}
		} else if(event.getSource()==  averagescale)	{
			averagescale_value = averagescale.getSelectedIndex();
			if (averagescale_value !=0)	{
				// Example: entry "7" sits at index 4 and sets averagelength to 3.
				imgpanel.averagelength=averagescale_value-1;  // index 0 is the title entry, so minus 1
				imgpanel.findLamdaBound();
			}
		} else if(event.getSource()==  gradsmooth)	{
			gradsmooth_value = gradsmooth.getSelectedIndex();	
			if (gradsmooth_value != 0)	{
				// Here the index equals the number shown, so entry "3" sets grasmoothlength 3; the
				// gradient smoothing and bounds are recomputed.
				imgpanel.grasmoothlength = gradsmooth_value;
				imgpanel.smoothImgGraSPH();
				imgpanel.findLamdaBound();
			}
		} else if(event.getSource()==  lambda1) {
			// Plots only after both combos are off their title entry, because the data they plot
			// is computed in those two handlers.
			if ((averagescale_value!=0)&&(gradsmooth_value!=0))	{
				imgpanel.toPlotLambda1();
			}
		} else if(event.getSource()==  lambda2) {
			if ((averagescale_value!=0)&&(gradsmooth_value!=0))	{
				imgpanel.toPlotLambda2();
			}
		} else if(event.getSource()== anisotropy)	{
			if ((averagescale_value!=0)&&(gradsmooth_value!=0))	{
				imgpanel.toPlotAnisotropy();
			}
		} else if(event.getSource()==  localorientation)	{
			if ((averagescale_value!=0)&&(gradsmooth_value!=0))	{
				imgpanel.toPlotOrientation();
			}
		} else if(event.getSource()==  distband)	{
			distband_value = distband.getSelectedIndex();
		} else {
			// Per-phase buttons: the arrays stay null until page two is built, hence the null
			// checks.
			for(int ii=0; ii< tot_phase; ii++)	{
				if (namebt!=null)	{
				if (event.getSource()== namebt[ii])	{
					// Arms mode 5, so the next click on the image samples a grey level for entry
					// cmode.
					clkstate=5;
					cmode=ii;
				}}
				if (phcolbt!=null)	{
				if (event.getSource()== phcolbt[ii])	{
					for (int kk=0; kk< tot_phase;kk++)	{
						// Opens the color chooser for this entry if phasemap contains it.
						if (phasemap[kk]==ii) changeLineColor(phasemap[kk]);
					}
				}}
				if (calcPhase!=null)	{
				//eventsource==calculate, different phases
				if (event.getSource()== calcPhase[ii])	{
					// Makes sure the area figures below are scaled, falling back to pixels if the
					// scale was never confirmed.
					if (scale_factor==0.0) {
						scale_factor=1;
						iunit= "pixel";
					}
					//calculate the ii-st phase.
					textArea.append("name_of_the_phase: \t"+phasename[phasemap[ii]]+"\n");
					// The button's position ii is passed to the image panel, while its name comes
					// from phasemap[ii]. Example: 4000 pixels at scale 0.25 give 4000*0.0625 = 250
					// unit^2.
					temdouble1=imgpanel.getTotalVolume(ii)*scale_factor*scale_factor;
					textArea.append("total_area: \t"+temdouble1+ " "+iunit+"^2\n");
					// The volume fraction divides the unscaled pixel count by imgpanel.sa, so it
					// is independent of the scale.
					temdouble1=imgpanel.getTotalVolume(ii)/(1.*imgpanel.sa);
					textArea.append("volume_fraction: \t"+temdouble1+"\n");
					temdouble1=imgpanel.getAverageGrainSize(ii)*scale_factor*scale_factor;
					textArea.append("average_grain_area \t"+temdouble1+" "+iunit+"^2\n");
					temint=imgpanel.getTotalGrain(ii);
					textArea.append("grain_number \t"+temint+"\n");
					
					if (distband_value !=0)	{
						// The bin count is the number the chosen entry of disb shows.
						temint=Integer.parseInt(disb[distband_value]);
						imgpanel.volumeDistribution(temint,ii);
						temdouble1=imgpanel.minDist*scale_factor*scale_factor;
						temdouble2=imgpanel.maxDist*scale_factor*scale_factor;
						textArea.append("distribution_of_grains\n");
						textArea.append("minimum_area: \t"+temdouble1+" "+iunit+"^2\n");
						textArea.append("maximum_area: \t"+temdouble2+" "+iunit+"^2\n");
						textArea.append("size_of_grain ("+iunit+"^2)"+"\t number_of_grain\n");
						for (int kk=0; kk< temint; kk++)	{
							// Prints each bin's center: with minDist 10 and stepDist 4, bin 0 is
							// centered at 12 pixels, then multiplied by the scale squared.
							temdouble1=(imgpanel.minDist+(kk+0.5)*imgpanel.stepDist)*scale_factor*scale_factor;
							textArea.append(""+temdouble1+" \t"+imgpanel.ItsDist[kk]+"\n");
						}
					}
					textArea.append("\n\n");
					textArea.setCaretPosition(textArea.getLineCount());					
				}}
			}
		}
	}
	/**
	 * Sorts the sampled grey levels in decreasing order, carrying entry indices along in phasemap,
	 * then sets each threshold to the midpoint between neighbours and the last to 0. Example:
	 * levels {80,200,140} give the sorted {200,140,80}, phasemap {1,2,0} and thresholds
	 * {170,110,0}. Needs tot_phase of at least 1.
	 */
	public void sortPhaseOrder()	{ //get order of phases
		for (int ii=0; ii<tot_phase;ii++)	{
			defaltcritvalue[ii]=getphasevalue[ii];
			phasemap[ii]=ii;
		}
		// A swap-based sort: position ii ends up holding the largest of the remaining values.
		for (int ii=0; ii<tot_phase;ii++)	{
			for (int jj=ii ; jj< tot_phase;jj++)	{
				if (defaltcritvalue[ii]<defaltcritvalue[jj])	{
					int tempvalue=defaltcritvalue[ii];
					defaltcritvalue[ii]=defaltcritvalue[jj];
					defaltcritvalue[jj]=tempvalue;				
					tempvalue=phasemap[ii];
					phasemap[ii]=phasemap[jj];
					phasemap[jj]=tempvalue;
				}
			}
		}
		for (int ii=0; ii<tot_phase-1;ii++)	{
			// Integer division rounds down: (201+140)/2 gives 170.
			defaltcritvalue[ii]=(defaltcritvalue[ii]+defaltcritvalue[ii+1])/2;
		}
		defaltcritvalue[tot_phase-1]=0;
	}
	/**
	 * true locks the scale inputs and marks the scale ready; false unlocks them for another try.
	 */
	public void xbt(boolean state)	{
		xcfbt.setEnabled(!state);
		xready= state;
		xevtf.setEditable(!state);
		xuvtf.setEditable(!state);
	}
	public void ybt(boolean state)	{
		ycfbt.setEnabled(!state);
		yready= state;
	}
	/**
	 * Same pattern for the phase-count input.
	 */
	public void pbt(boolean state)	{
		pcfbt.setEnabled(!state);
		pready= state;
		puvtf.setEditable(!state);
	}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {		
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	/**
	 * Coordinates are relative to the image panel, because this listener is registered there.
	 */
	public void mouseClicked(MouseEvent e) {
		if (clkstate==1) {
			xs_x=e.getX();
			xs_y=e.getY();
			xslb.setText(""+ xs_x);
			clkstate=0;
			// Besides its own fields, each point goes into the image panel's marker arrays and
			// ready flags; the confirm steps check those flags.
			imgpanel.bx[0]=xs_x;
			imgpanel.by[0]=xs_y;
			imgpanel.baready=true;
			imgpanel.repaint();
		} else if (clkstate==2) {
			xe_x=e.getX();
			xe_y=e.getY();
			xelb.setText(""+ xe_x);
			clkstate=0;
			imgpanel.bx[1]=xe_x;
			imgpanel.by[1]=xe_y;
			imgpanel.bbready=true;
			imgpanel.repaint();
		} else if (clkstate==3) {
			ys_x=e.getX();
			ys_y=e.getY();			
			yslb.setText(""+ys_x+","+ys_y);
			clkstate=0;
			imgpanel.ax[0]=ys_x;
			imgpanel.ay[0]=ys_y;
			imgpanel.aaready=true;
			imgpanel.repaint();
		} else if (clkstate==4) {
			ye_x=e.getX();
			ye_y=e.getY();
			yelb.setText(""+ye_x+","+ye_y);
			clkstate=0;
			imgpanel.ax[1]=ye_x;
			imgpanel.ay[1]=ye_y;
			imgpanel.abready=true;
			imgpanel.repaint();
		} else if (clkstate==5) {
			// Reads the smoothed grey level at the click, indexed row-major by image width, and
			// shows it as an equal-RGB color; the text is what the default-value step parses.
			colorint=imgpanel.sgray_value[e.getX()+e.getY()*imgpanel.width];
			namelb[cmode].setBackground(new Color(colorint,colorint,colorint));
			namelb[cmode].setForeground(Color.CYAN);
			namelb[cmode].setText(""+colorint);
			phcolbt[cmode].setBackground(new Color(colorint,colorint,colorint));
			phcolbt[cmode].setForeground(Color.CYAN);
			clkstate=0;
		} else if (clkstate==6) { //picking grains
			px=e.getX();
			py=e.getY();
			// xs and ys are inclusive, xe and ye exclusive, as in the area's pixel loops.
			if (px<imgpanel.xe&&px>=imgpanel.xs&&py<imgpanel.ye&&py>=imgpanel.ys) 	{
				temint=imgpanel.grainID[py*imgpanel.width+px];
				// A negative grain id means the point is not in any grain.
				if (temint<0) textArea.append("pick point out of boundary\n");
				else {
					// The ordinal suffix checks only the exact values 1, 2 and 3, so 21 prints
					// "-th".
					if (temint==1)
						textArea.append("picked "+temint +"-st grain \n");
					else if (temint==2)
						textArea.append("picked "+temint +"-nd grain \n");
					else if (temint==3)
						textArea.append("picked "+temint +"-rd grain \n");
					else
						textArea.append("picked "+temint +"-th grain \n");
					// grainVol is indexed by grain id and counts pixels, unscaled.
					textArea.append("it occupied "+imgpanel.grainVol[temint] +" square_pixels \n");
					imgpanel.labelGrain(temint);
					textArea.setCaretPosition(textArea.getLineCount());	
				}
			}	else 
				textArea.append("pick point out of boundary\n");

		}
	}
	/**
	 * Unlocks only the scale and area confirmations; the image panel's ready flags and the phase
	 * count stay as they are.
	 */
	public void resetCoordinates()	{
		xready=false;
		xcfbt.setEnabled(true);
		yready= false;
		ycfbt.setEnabled(true);	
	}
	/**
	 * -1 edits the interface color, and any other value edits that phase's color.
	 */
	public void changeLineColor(int ii)	{
		colorpanel = null;
		if (ii==-1) colorpanel= new MTcolorBoard (imgpanel.intercolor);
		else colorpanel= new MTcolorBoard (imgpanel.phasecolor[ii]);
		Object[] options = {"Select", "Cancel"};
		int n = JOptionPane.showOptionDialog(null,colorpanel, "Choose Color", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
		// "Select" is option 0, which equals OK_OPTION; Cancel or closing the dialog leaves the
		// colors unchanged.
		if (n == JOptionPane.OK_OPTION)	{
			if (ii==-1)	{
				imgpanel.intercolor = colorpanel.getColor();
				interfacecolorbt.setBackground(imgpanel.intercolor);
				interfacecolorbt.setForeground(imgpanel.getContrastColor(imgpanel.intercolor));
			} else 	{
				for (int kk=0; kk< tot_phase;kk++)	{
					// Stores the color at the sorted position kk whose phasemap entry is ii and
					// repaints that entry's button.
					if (phasemap[kk]==ii) 	{
						imgpanel.phasecolor[kk] = colorpanel.getColor();
						phcolbt[ii].setBackground(imgpanel.phasecolor[kk]);
					}
				}
			}
		}
	}
}
