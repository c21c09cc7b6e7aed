/*
 * Loads an image into a Swing panel, reduces it to gray levels, smooths them, thresholds them into
 * phases, labels the connected grains of each phase, and builds gradient-tensor anisotropy maps,
 * drawing each result back into the image inside a selected frame. openImage allocates the
 * per-pixel arrays, all indexed row-major as jj*width+ii; getFileGrayValue fills gray_value, a
 * smoothing method fills sgray_value, and getPhaseId turns that into phaseID. setSelectedArea must
 * run before calcGrainInfo, because it allocates the run buffers and grainVol that labelling uses.
 * calcGrainInfo then writes grainID and the per-phase counts that plotGrain, volumeDistribution
 * and getInterface read. On the anisotropy side, smoothImgGraSPH fills qx and qy, and
 * findLamdaBound has to run before toPlotLambda1 or toPlotLambda2 so their gray scaling has
 * bounds.
 */
package opt2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import util.MTSplineKernel;
import util.MTquad;

public class MTimgPanelN extends JPanel
{
	/**
	 * The displayed image; every plot method overwrites its pixels in place, and plotOriginalImg
	 * reloads it from filename.
	 */
	public	 BufferedImage  img = null; 
	Random rand = new Random();
        
    /**
     * Raw gray level per pixel; sgray_value holds the smoothed level that phase thresholds and
     * plots read.
     */
    public	int [] gray_value = null;
    public	int [] sgray_value = null;
    /**
     * When set, paintComponent skips the image and draws only the frame, markers and interface
     * lines.
     */
    boolean interfaceonly = false;
    /**
     * Each of these four flags makes paintComponent draw a 6-pixel circle centred on the matching
     * bx/by or ax/ay point.
     */
    boolean baready = false;
    boolean bbready = false;
    boolean aaready = false;
    boolean abready = false;
    boolean interready = false;
    public Color lbcolor = Color.RED;
    public Color intercolor = Color.BLACK;
    
    private int RGBA, alpha, red, green, blue, gray;
    MTSplineKernel kernel = new MTSplineKernel();
    String filename = null;     // file name
    public int height, width, area; 	    // image size
    boolean selected_frame=false;	 
    /**
     * Selected frame corners; loops run from xs to xe-1 and ys to ye-1, so xe and ye are
     * exclusive.
     */
    public int xs, ys;
    public int xe, ye;
    /**
     * Frame width, height and pixel count, set from the corners.
     */
    public int sw, sh, sa;
    public int bx[]=new int[2], by[]=new int[2];
    public int ax[]=new int[2], ay[]=new int[2];
    public int smoothlength=5;
    public int grasmoothlength = 5;
    /**
     * grainID holds the grain label per pixel and is -1 until labelled; grainVol holds the pixel
     * count per grain label.
     */
    int []phaseID = null;
    int []grainID = null;
    int []grainVol = null;
    Color phasecolor[] = null;
    int totalGrain;
    /**
     * Static, so one grain count per phase is shared by every instance of this panel.
     */
    static int totGrain[];
    int totVolume[];
    float grainSize[];
    /**
     * maxGrainInLine bounds how many runs one frame row can hold; maxGrain bounds the grain
     * labels.
     */
    int maxGrain, maxGrainInLine;
    int iGrain, jGrain;
    int grayValue[];
    /**
     * Runs of the previous row (i arrays) and the current row (j arrays); a start is inclusive, an
     * end exclusive, and the id is the run's grain label.
     */
    int iGrainId[], iStart[], iEnd[];
    int jGrainId[], jStart[], jEnd[];
    MTquad qu = null;
    boolean showphase[];
    int g_red[], g_green[], g_blue[];
    /**
     * ItsDist is the grain-volume histogram from volumeDistribution, with its value range and band
     * width.
     */
    public int ItsDist[],minDist, maxDist;
    public double stepDist;
   
	public MTimgPanelN()
	{
	}

	/**
	 * On any read failure the error is printed and every field keeps its earlier value, since img
	 * and the arrays are only replaced after a successful read. Gray values are not computed here;
	 * getFileGrayValue must follow.
	 */
	public void openImage(String filename)
	{
	 try
	 {
	   this.filename = filename;
	   BufferedImage read = ImageIO.read(new File(filename));
	   // ImageIO.read returns null rather than throwing when no reader handles the format, so it
	   // is turned into an exception to reach the same error path.
	   if (read == null) throw new IOException("no image reader for " + filename);
	   img = read;
	   height = img.getHeight();
	   width  = img.getWidth();
	   area = width*height;
	   // A new image clears the frame back to the whole image; the run buffers from
	   // setSelectedArea are not rebuilt.
	   selected_frame=false;
	   xs=0;ys=0;
	   xe=width;ye=height;
	   sw = width; sh = height; sa = area;
	   gray_value = new int[area];
	   sgray_value = new int[area];
	   grainID = new int[area];
       for (int ii=0; ii<area; ii++) grainID[ii] = -1;  
       phaseID = new int[area];
	   // The preferred size lets an enclosing scroll pane show the image at full size.
	   super.setPreferredSize(new Dimension(width, height));
	 } catch (IOException e){ System.out.println("Error: " + e); }; 
    }

	/**
	 * Draws in layers: image, frame rectangle, marker circles, then the interface segments from
	 * the last getInterface call.
	 */
	public void paintComponent(Graphics comp)
	{
		super.paintComponent(comp);
		Graphics2D comp2D = (Graphics2D)comp;
		if (img != null)
		{	
			if (!interfaceonly)
			    comp2D.drawImage(img, 0, 0, this);  	        
		    comp2D.setColor(lbcolor);
		    if (selected_frame)
		    {
              comp2D.drawLine(xs, ys, xs, ye);
		      comp2D.drawLine(xs, ye, xe, ye);
		      comp2D.drawLine(xe, ys, xe, ye);
		      comp2D.drawLine(xs, ys, xe, ys);
		    };
		    if (baready) comp2D.drawOval(bx[0]-3, by[0]-3, 6, 6);
		    if (bbready) comp2D.drawOval(bx[1]-3, by[1]-3, 6, 6);
		    if (aaready) comp2D.drawOval(ax[0]-3, ay[0]-3, 6, 6);
		    if (abready) comp2D.drawOval(ax[1]-3, ay[1]-3, 6, 6);
			if (interready)
			{
			  comp2D.setColor(intercolor);
			  // Segment ii joins points 2*ii and 2*ii+1 of qu's coordinate arrays; adding 0.5
			  // before the int cast rounds non-negative coordinates to the nearest pixel.
			  for (int ii=0; ii<toti; ii++)
			  {
                comp2D.drawLine((int)(qu.co_x[2*ii]+0.5f), (int)(qu.co_y[2*ii]+0.5f), 
                                (int)(qu.co_x[2*ii+1]+0.5f), (int)(qu.co_y[2*ii+1]+0.5f)); 
			  };
            }; 
		};
   }
    
   /**
    * Corners can arrive in any order and are swapped so that xs<=xe and ys<=ye; for example
    * (50,10,20,40) gives xs=20, xe=50, ys=10, ye=40, sw=30, sh=30, sa=900.
    */
   public void setSelectedArea(int xs, int ys, int xe, int ye)
   {
     selected_frame = true;
     if (xs > xe) {this.xs=xe; this.xe=xs;}
     else {this.xs=xs; this.xe=xe;};
     if (ys > ye) {this.ys=ye; this.ye=ys;}
     else {this.ys=ys; this.ye=ye;};
     sw = this.xe - this.xs; sh = this.ye - this.ys; sa = sw*sh;
     // A row of sw pixels can hold at most about half that many runs, so sw+1 entries always
     // suffice; each grain label stands for at least one distinct frame pixel, so labels stay
     // below sa.
     maxGrainInLine = sw+1; maxGrain = sa;
     iGrainId = new int[maxGrainInLine];
     iStart =  new int[maxGrainInLine];
     iEnd =  new int[maxGrainInLine];
     jGrainId = new int[maxGrainInLine];
     jStart =  new int[maxGrainInLine];
     jEnd =  new int[maxGrainInLine];
     grainVol = new int[maxGrain];
     for (int ii=0; ii<maxGrain; ii++) grainVol[ii] = 0;  
     repaint();
   }
    
   /**
    * Converts every pixel of the whole image, not just the frame, with luma weights 0.299, 0.587
    * and 0.114 and truncation; pure red 255 gives 76.245, stored as 76.
    */
   public void getFileGrayValue()
   {
     for (int jj=0; jj<height; jj++)
     {
      int tin=jj*width; 
      for(int ii=0; ii<width; ii++)
      {    
	   RGBA = img.getRGB(ii, jj);
	   red   = (RGBA >> 16) & 0xff;
	   green = (RGBA >> 8 ) & 0xff;
	   blue  = (RGBA )      & 0xff;
	   gray_value[tin+ii] = (int)(red*0.299 + green*0.587 + blue*0.114);
      }
     };
   }
    
   /**
    * Writes the smoothed gray level into the frame pixels while keeping each pixel's alpha.
    */
   public void plotSmoothedGreySelectedFrame()
   {
	if (img != null)
	{
     for (int jj=ys; jj<ye; jj++)
     {
      int tin=jj*width; 
      for(int ii=xs; ii<xe; ii++)
      {   	  
		RGBA = img.getRGB(ii, jj);
		alpha=(RGBA >> 24) & 0xff;
		gray = sgray_value[tin+ii]; //gray scale
		RGBA = (alpha << 24) | (gray << 16) | (gray << 8) | gray;
		img.setRGB(ii, jj, RGBA);
	  }; 
     };  
     repaint();
    }   
    };
    
    /**
     * Restores the unprocessed picture for display only; gray, phase and grain arrays are left as
     * they are.
     */
    public void plotOriginalImg()
    {
	  try
	  {
	    img = ImageIO.read(new File(filename));
	 } catch (IOException e){ System.out.println("Error: " + e); };
     repaint();
	}
    
    /**
     * Box average with half-width smoothlength/2; smoothlength 5 gives a 5x5 window. Near the
     * border only in-image pixels count, so a corner pixel averages 3x3=9 values. smoothlength 0
     * or 1 copies the raw values unchanged.
     */
    public void getSmoothedValueNorm()
    {
     int sv = smoothlength/2;
     if (sv == 0)
     {
      for (int ii=0; ii<area; ii++)	 sgray_value[ii] = gray_value[ii];
     }     
     else 
     {  
      for (int jj=0; jj<height; jj++)
      {
       int tin2=jj*width;
       for (int ii=0; ii<width; ii++)
       { 
	   float tot = 0;
	   int totv = 0;
	   int tin1;
	   for (int ll = jj-sv; ll<=jj+sv; ll++)
	   {  
        tin1 = ll*width;  
	    for (int kk = ii-sv; kk<=ii+sv; kk++)
	    {  
          if ( (kk >= 0) && (kk < width) )
          {
           if ( (ll >= 0) && (ll < height) )
           {
            tot +=1.0f; totv += gray_value[tin1 + kk];
           };
          };
        };
       };
       // tot counts the pixels actually summed and is at least 1 because the centre pixel is
       // always inside; the int cast truncates the mean.
       sgray_value[tin2+ii] = (int)(totv/tot);
      	};
	  };
	 };
    }
      
    /**
     * Weighted smoothing with kernel.w. The kernel is built for half of smoothlength, but the
     * window half-width is twice that: smoothlength 5 gives sv 2, a half-width of 4 and 81 weights
     * read in row-major window order. Interior pixels use the full window as is; the border band
     * is handled by calcLocalValueSPH.
     */
    public void getSmoothedValueSPH()
    {
     int sv = smoothlength/2;
     kernel.get2DWeight(sv);
     sv = 2*sv;
      for (int jj=sv; jj<height-sv; jj++)
      {
       int tln2=jj*width;
       for (int ii=sv; ii<width-sv; ii++)
       { 
	   int tot = 0;
	   double totv = 0;
	   int tin1;
	   for (int ll = jj-sv; ll<=jj+sv; ll++)
	   {  
        tin1 = ll*width;  
	    for (int kk = ii-sv; kk<=ii+sv; kk++)
	    {  
	      totv += gray_value[tin1 + kk]*kernel.w[tot];
	      tot++;
        };
       };
       sgray_value[tln2+ii] = (int)totv;
      }  
     }; 
     //***************************************//
     for (int jj=0; jj<sv; jj++)  // four sides local calculation
     {
      int tln2=jj*width;
      for (int ii=0; ii<width; ii++) 
         sgray_value[tln2+ii] = calcLocalValueSPH(ii,jj,sv); 
     };
     for (int jj=height-sv; jj<height; jj++)
     {
      int tln2=jj*width;
      for (int ii=0; ii<width; ii++) sgray_value[tln2+ii] = calcLocalValueSPH(ii,jj,sv); 
     };   
     for (int jj=sv; jj<height-sv; jj++)
     {
      int tln2=jj*width; 
      for (int ii=0; ii<sv; ii++) sgray_value[tln2+ii] = calcLocalValueSPH(ii,jj,sv);          
     };    
     for (int jj=sv; jj<height-sv; jj++)
     {
      int tln2=jj*width;
      for (int ii=width-sv; ii<width; ii++) sgray_value[tln2+ii] = calcLocalValueSPH(ii,jj,sv);    
     };     
    }

 /**
  * The first pass sums the weights of window positions inside the image; the second forms the
  * weighted sum over the same positions, and dividing gives a weighted mean of the clipped window.
  * tot advances for every position, clipped or not, so each weight stays matched to its offset.
  */
 private int calcLocalValueSPH(int ii, int jj, int sv)
 {
  int tot = 0;
  double totv = 0;
  double wfac=0; 
  for ( int ll = jj-sv; ll<=jj+sv; ll++)
	{  
	  for (int kk = ii-sv; kk<=ii+sv; kk++)
	  { 
       if ( (kk >= 0) && (kk < width) && (ll >= 0 && ll < height))  wfac += kernel.w[tot];
       tot++;
      };
	};
   tot = 0;
   totv = 0;
   int tln1;
   for ( int ll = jj-sv; ll<=jj+sv; ll++)
   {  
     tln1 = ll*width;  
     for ( int kk = ii-sv; kk<=ii+sv; kk++)
     { 
       if ( (kk >= 0) && (kk < width) && (ll >= 0 && ll < height))
           totv += gray_value[tln1 + kk]*kernel.w[tot];
      tot++;
     };
   };
  return (int)(totv/wfac); 
 }    
      
    /**
     * Thresholds are read in descending order: phase 0 takes gray >= crit[0], and phase k takes
     * crit[k] <= gray < crit[k-1]. With {170, 85, 0}, gray 200 gives 0, 100 gives 1 and 40 gives
     * 2. A pixel that matches no band keeps whatever phaseID held before, which is 0 after
     * openImage.
     */
    public void getPhaseId(int tot_phase, int []defaltcritvalue)
    {
	  for (int jj=0; jj<height; jj++)
	  {
	   int tln2 = jj*width;
	   for (int ii=0; ii<width; ii++)
	   {
	     int posi = ii+tln2;
		 for (int kk=0; kk<tot_phase; kk++)
		 {
		   if (kk == 0) 
		   {
            if (sgray_value[posi] >= defaltcritvalue[kk])
            {	
              phaseID[posi] = kk; 			         			           
            };
		   }
		   else
		   {
            if ( (sgray_value[posi] >= defaltcritvalue[kk]) && (sgray_value[posi] < defaltcritvalue[kk-1]) )
            {	
              phaseID[posi] = kk; 			         			           
            };
		   };		
	     };
	   };
      };     
    }

    /**
     * phasecolor exists only after initPhaseColor has run.
     */
    public void setPhaseColor(int ii, Color thiscolor)
    {
      phasecolor[ii] = thiscolor;  
    }

    /**
     * Gray ramp from white for phase 0 down to black for the last phase; 3 phases give intensities
     * 1.0, 0.5 and 0.0.
     */
    public void initPhaseColor(int tot_phase)
    {
        phasecolor = new Color[tot_phase];
        // A single phase gets red, because the ramp would divide 0 by 0.
        if (tot_phase == 1) phasecolor[0] = Color.RED;
        else
        {
         for (int ii=0; ii<tot_phase; ii++) 
         {	
           float temf = 1.0f - ii/(tot_phase-1.0f);
           phasecolor[ii] = new Color(temf, temf, temf, 1.0f);
         }
        };  
    }
    
    /**
     * Every phaseID in the frame must index phasecolor, so initPhaseColor must have covered all
     * phases.
     */
    public void plotPhase(int tot_phase)
    {
	  for (int jj=ys; jj<ye; jj++)
	  {
         int tln1 = jj*width;
         for (int ii=xs; ii<xe; ii++)
		 {
      	   RGBA = phasecolor[phaseID[tln1+ii]].getRGB();
		   img.setRGB(ii, jj, RGBA);
         };
       };
	   repaint();
    };    
  
   /**
    * A fresh random color per grain label on each call; nextInt(255) yields 0 to 254 per channel.
    */
   void initialGrainColor()
   {
     g_red = null;g_green = null; g_blue = null;
     g_red = new int[totalGrain]; g_green = new int[totalGrain];
     g_blue = new int[totalGrain];
     for (int ii=0; ii<totalGrain; ii++)
     {
       g_red[ii] = rand.nextInt(255);
       g_green[ii] = rand.nextInt(255);
       g_blue[ii] = rand.nextInt(255);
     };
   }

   /**
    * Needs calcGrainInfo first, so every grainID in the frame lies in 0..totalGrain-1 and indexes
    * the color arrays.
    */
   public void plotGrain()
   {  
     alpha = 255;
     initialGrainColor();
     for (int jj=ys; jj<ye; jj++)
     {
      int tln1 = jj*width;
	  for (int kk=xs; kk<xe; kk++)
	  {
        int posi=tln1+kk;
        int thisgid = grainID[posi];
        RGBA = (alpha << 24) | (g_red[thisgid] << 16) | (g_green[thisgid] << 8) | g_blue[thisgid];
		img.setRGB(kk, jj, RGBA);
      };
	};           
	repaint();
   }
        
   /**
    * Paints every frame pixel of one grain label in intercolor to highlight it.
    */
   public void labelGrain(int thisgrain)
   {    
     for (int jj=ys; jj<ye; jj++)
     {
      int tln1 = jj*width;
	  for (int kk=xs; kk<xe; kk++)
	  {
        int posi=tln1+kk;
        if (grainID[posi] == thisgrain)
		{
          RGBA = intercolor.getRGB();
          img.setRGB(kk, jj, RGBA);
		};
      };
 	}         
    repaint();
   }
   
   /**
    * After compaction the grains of phase pid hold labels tgr..tgr+totGrain[pid]-1, where tgr is
    * the sum of the earlier phases' counts. Volumes are binned into noBand equal bands between
    * their minimum and maximum; volumes 2, 5 and 12 with 5 bands give a step of 2.0 and bands 0, 1
    * and 5.
    */
   public void volumeDistribution(int noBand, int pid)
   {
     int tgr = 0;
	 for (int ii=0; ii<pid; ii++)
	 {
	    tgr += totGrain[ii];
	 };
	 ItsDist = null;
	 ItsDist = new int[noBand];  // initialize
	 minDist=grainVol[tgr]; maxDist=grainVol[tgr];
	 for (int ii=tgr; ii<tgr+totGrain[pid]; ii++)
	 {
       if(minDist > grainVol[ii]) minDist=grainVol[ii];
       if(maxDist < grainVol[ii]) maxDist=grainVol[ii];
	 };
     stepDist = (maxDist-1.0*minDist)/noBand; // band width in pixels
	 for (int ii=0; ii<noBand; ii++) ItsDist[ii]=0;
     for (int ii=tgr; ii<tgr+totGrain[pid]; ii++)
     {
       int whichD = (int)((grainVol[ii]-1.0*minDist)/stepDist);
 	   // Only the maximum volume lands exactly on band noBand, so it is folded into the last band.
 	   if(whichD == noBand) whichD -= 1;
	   ItsDist[whichD] += 1;
     };
   }  
   
   //***************Anisotropy-image-process******** //
   
   boolean gramemoallocated = false;
   /**
    * Half-width of the window that getSiteLambda12 averages the gradient products over.
    */
   public int averagelength;
   /**
    * Results of the last getSiteLambda12 call, plus the frame-wide bounds from findLamdaBound.
    */
   double lambda1, lambda2, phi1, minLB1, maxLB1, minLB2, maxLB2;
   final static double PI = 3.14159265359;
   /**
    * First grain label of the phase being labelled; static, so shared by every instance.
    */
   static int thistgr;
   /**
    * Number of interface segments; paintComponent draws this many from qu.
    */
   int toti;
   public double interfacelength;
  
   //********prepare_ grayscale_data********//
   double qx[], qy[];
   
   /**
    * Estimates x and y gray gradients from the raw gray_value (not the smoothed one) with the
    * derivative weights kernel.wx and kernel.wy; the interior uses the full window and the border
    * band uses calcLocalPartXSPH and calcLocalPartYSPH.
    */
   public void smoothImgGraSPH()
   {
     // Unlike getSmoothedValueSPH, grasmoothlength is not halved: 5 gives a half-width of 10 and a
     // 21×21 window. qx and qy are allocated on the first call, and again when the image area has
     // changed since.
     int sv = grasmoothlength;
     kernel.get2DPartialWeight(sv);
     sv = 2*sv;
     if (!gramemoallocated || qx.length != area)
     {  
       gramemoallocated = true;
       qx =  new double[area];
       qy =  new double[area];
     }  
      for (int jj=sv; jj<height-sv; jj++)
      {
       int tln2 = jj*width;
       for (int ii=sv; ii<width-sv; ii++)
       { 
         int posi = tln2+ii;       
         double totvx = 0;
	     double totvy = 0;
	     int tot=0;
	     for (int ll = jj-sv; ll<=jj+sv; ll++)
	     {  
           int tln1 = ll*width;  
	       for (int kk = ii-sv; kk<=ii+sv; kk++)
	       {  
             int posis = tln1+kk;    
   	         // wx and wy are read in the same row-major window order as the loops, so tot pairs
   	         // each weight with its offset.
   	         totvx += gray_value[posis]*kernel.wx[tot];
		     totvy += gray_value[posis]*kernel.wy[tot];
	         tot++;
           };
         };
        qx[posi] = totvx;
        qy[posi] = totvy;
       };
   	  };   
   //***************************************//  
      for (int jj=0; jj<sv; jj++)  // four sides local calculation
      {
       int tln2=jj*width;
       for (int ii=0; ii<width; ii++)
	   { 
         int posi = tln2+ii; 
         qx[posi] = calcLocalPartXSPH(ii,jj,sv); 
         qy[posi] = calcLocalPartYSPH(ii,jj,sv); 
       };
      };
      for (int jj=height-sv; jj<height; jj++)
      {
       int tln2=jj*width;
       for (int ii=0; ii<width; ii++) 
       {
         int posi = tln2+ii; 
         qx[posi] = calcLocalPartXSPH(ii,jj,sv); 
         qy[posi] = calcLocalPartYSPH(ii,jj,sv); 
      };
     };   
     // The border bands are split as in getSmoothedValueSPH, so every pixel of qx and qy is
     // written once.
     for (int jj=sv; jj<height-sv; jj++)
     {
      int tln2=jj*width;   
      for (int ii=0; ii<sv; ii++) 
      {
        int posi = tln2+ii;         
        qx[posi] = calcLocalPartXSPH(ii,jj,sv); 
        qy[posi] = calcLocalPartYSPH(ii,jj,sv); 
      };
     }; 
     for (int jj=sv; jj<height-sv; jj++)
     { 
      int tln2=jj*width;
      for (int ii=width-sv; ii<width; ii++) 
      {
         int posi = tln2+ii;
         qx[posi] = calcLocalPartXSPH(ii,jj,sv); 
         qy[posi] = calcLocalPartYSPH(ii,jj,sv); 
      };
    }; 
    }        
  
  private double calcLocalPartXSPH(int ii, int jj, int sv)
 {
  // Sums differences to the centre pixel, so a flat image gives 0 as in the interior. The first
  // moments of the weights, inside the image and over the whole window, scale the clipped sum to
  // a full window's, so a linear ramp gives the interior value.
  int tot = 0;
  double totv = 0;
  double wfac=0, wfull=0; 
  for ( int ll = jj-sv; ll<=jj+sv; ll++)
	{  
	  for (int kk = ii-sv; kk<=ii+sv; kk++)
	  { 
       // Only positions inside the image add to wfac, while wfull adds every position, so their
       // ratio measures how much of the window was cut away.
       if ( (kk >= 0) && (kk < width) && (ll >= 0 && ll < height))  wfac += (kk-ii)*kernel.wx[tot];
       wfull += (kk-ii)*kernel.wx[tot];
       tot++;
      };
	};
   tot = 0;
   totv = 0;
   int tln1;
   for ( int ll = jj-sv; ll<=jj+sv; ll++)
   {  
     tln1 = ll*width;  
     for ( int kk = ii-sv; kk<=ii+sv; kk++)
     { 
       if ( (kk >= 0) && (kk < width) && (ll >= 0 && ll < height))
           totv += (gray_value[tln1 + kk]-gray_value[jj*width+ii])*kernel.wx[tot];
      tot++;
     };
   };
  return (totv*wfull/wfac); 
 }
   
  private double calcLocalPartYSPH(int ii, int jj, int sv)
 {
  // As calcLocalPartXSPH, along y.
  int tot = 0;
  double totv = 0;
  double wfac=0, wfull=0; 
  for ( int ll = jj-sv; ll<=jj+sv; ll++)
	{  
	  for (int kk = ii-sv; kk<=ii+sv; kk++)
	  { 
       if ( (kk >= 0) && (kk < width) && (ll >= 0 && ll < height))  wfac += (ll-jj)*kernel.wy[tot];
       wfull += (ll-jj)*kernel.wy[tot];
       tot++;
      };
	};
   tot = 0;
   totv = 0;
   int tln1;
   for ( int ll = jj-sv; ll<=jj+sv; ll++)
   {  
     tln1 = ll*width;  
     for ( int kk = ii-sv; kk<=ii+sv; kk++)
     { 
       if ( (kk >= 0) && (kk < width) && (ll >= 0 && ll < height))
           totv += (gray_value[tln1 + kk]-gray_value[jj*width+ii])*kernel.wy[tot];
      tot++;
     };
   };
  return (totv*wfull/wfac); 
 }
    
  /**
   * The bounds start from the frame's top-left pixel and then cover every frame pixel. Needs qx
   * and qy from smoothImgGraSPH and a set averagelength.
   */
  public void findLamdaBound()
  {
    getSiteLambda12(xs, ys);
    minLB1 = lambda1;
    maxLB1 = lambda1;
    minLB2 = lambda2;
    maxLB2 = lambda2;
    for (int jj=ys; jj<ye; jj++)
     {
	  for (int ii=xs; ii<xe; ii++)
      { 
        getSiteLambda12(ii, jj);
	    if (minLB1 > lambda1) minLB1 = lambda1; 
        if (maxLB1 < lambda1) maxLB1 = lambda1;
        if (minLB2 > lambda2) minLB2 = lambda2;
        if (maxLB2 < lambda2) maxLB2 = lambda2;
      }; 
     };   
  };
    
  /**
   * Averages the gradient products over a (2*averagelength+1)-square window clipped to the image,
   * then takes the eigenvalues of the symmetric matrix [[vxx,vxy],[vxy,vyy]]. Results go into
   * fields, so callers read lambda1, lambda2 and phi1 right after the call.
   */
  public void getSiteLambda12(int ii, int jj)
  {
      double vxx, vyy, vxy;
      int varea = 1;
      vxx = 0; vyy = 0; vxy = 0;
      varea = 0;
      for ( int ll = jj-averagelength; ll<=jj+averagelength; ll++)
      {
       int tlin2 = ll*width; 
	   for ( int kk = ii-averagelength; kk<=ii+averagelength; kk++)
	   {
        if ( (kk >= 0) && (kk < width) && (ll >= 0 && ll < height) )
	    {   
          int posis = tlin2+kk;
          vxx += qx[posis]*qx[posis];
          vyy += qy[posis]*qy[posis];
          vxy += qx[posis]*qy[posis];
          varea += 1;
	    };   
       };
      };
      // varea is zero only when the whole window lies outside the image; the guard keeps the
      // division finite.
      if (varea == 0) varea = 1;
    vxx = 1.0*vxx/(1.0*varea);
    vyy = 1.0*vyy/(1.0*varea);
    vxy = 1.0*vxy/(1.0*varea);
    // eigenvalues and principal orientation of the averaged gradient tensor
    lambda1 = 0.5*(vxx+vyy)+0.5*Math.sqrt( (vxx-vyy)*(vxx-vyy) + 4.0*vxy*vxy);
    lambda2 = 0.5*(vxx+vyy)-0.5*Math.sqrt( (vxx-vyy)*(vxx-vyy) + 4.0*vxy*vxy);
    phi1 = Math.atan( (lambda1-vxx)/vxy );
  }
  
  /**
   * Maps lambda1 linearly so that minLB1 becomes 0 and maxLB1 becomes 255, clamped; with bounds 0
   * and 100, a value of 50 gives 127.
   */
  public void toPlotLambda1()
  {
	  for (int jj=ys; jj<ye; jj++)
	  {
	   for (int ii=xs; ii<xe; ii++)
	   {   	  
		 RGBA = img.getRGB(ii, jj);
		 alpha=(RGBA >> 24) & 0xff;
		 getSiteLambda12(ii, jj);
		 gray = (int)(255.0*(lambda1-minLB1)/(maxLB1-minLB1)); //gray scale
		 if (gray > 255) gray = 255;
		 if (gray < 0) gray = 0;
		 RGBA = (alpha << 24) | (gray << 16) | (gray << 8) | gray;
		 img.setRGB(ii, jj, RGBA);
	    }; 
       };  
       repaint();
  };
  
  /**
   * Same scaling as toPlotLambda1, using lambda2 and its bounds.
   */
  public void toPlotLambda2()
  {
	  for (int jj=ys; jj<ye; jj++)
	  {
	   for (int ii=xs; ii<xe; ii++)
	   {   	  
		 RGBA = img.getRGB(ii, jj);
		 alpha=(RGBA >> 24) & 0xff;
		 getSiteLambda12(ii, jj);
		 gray = (int)(255.0*(lambda2-minLB2)/(maxLB2-minLB2)); //gray scale
		 if (gray > 255) gray = 255;
		 if (gray < 0) gray = 0;
		 RGBA = (alpha << 24) | (gray << 16) | (gray << 8) | gray;
		 img.setRGB(ii, jj, RGBA);
 	    }; 
       };   
       repaint();
  }; 
 
  /**
   * Maps phi1 from (-PI/2, PI/2) onto 0..256, clamped to 255; an angle of 0 gives 128.
   */
  public void toPlotOrientation()
  {
	  for (int jj=ys; jj<ye; jj++)
	  {
	   for (int ii=xs; ii<xe; ii++)
	   {   	  
		 RGBA = img.getRGB(ii, jj);
		 alpha=(RGBA >> 24) & 0xff;
		 getSiteLambda12(ii, jj);
		 gray = (int)(256*(phi1+PI/2)/PI); //gray scale
		 if (gray > 255) gray = 255;
		 if (gray < 0) gray = 0;
		 RGBA = (alpha << 24) | (gray << 16) | (gray << 8) | gray;
		 img.setRGB(ii, jj, RGBA);
	    }; 
       };  
       repaint();
  }; 
  
  /**
   * Shows 1 - lambda2/lambda1, which is 0 where the gradients have no preferred direction and
   * rises toward 255 as they line up; lambda1=4 and lambda2=1 give 191.
   */
  public void toPlotAnisotropy()
  {
	  for (int jj=ys; jj<ye; jj++)
	  {
	   for (int ii=xs; ii<xe; ii++)
	   {   	  
		 RGBA = img.getRGB(ii, jj);
		 alpha=(RGBA >> 24) & 0xff;
		 getSiteLambda12(ii, jj);
		 gray = (int)(255.0*(1.0-lambda2/lambda1)); //gray scale
		 RGBA = (alpha << 24) | (gray << 16) | (gray << 8) | gray;
		 img.setRGB(ii, jj, RGBA);
	    }; 
       };  
       repaint();
   };      
    
   /**
    * Copies img into an image created by the component and writes it as JPEG; any exception is
    * printed and not passed on.
    */
   public void saveImage(String fileName)
   {
	 BufferedImage grid = (BufferedImage)createImage(width,height);
	 Graphics2D gc = grid.createGraphics();
	 gc.drawImage(img, 0, 0, this);
	 try
	 {
	  File file = new File(fileName);
       ImageIO.write(grid, "jpg", file);
	 } catch (Exception e) { System.out.println ("Error: " + e);};
   };
     
  /**
   * Resets the per-phase totals, then labels phases in ascending order. The order matters, because
   * each phase's labels start after the compacted counts of the phases before it. showphase starts
   * true for every phase.
   */
  public void calcGrainInfo(int tot_phase)
  {
    totGrain = new int[tot_phase];
    totVolume = new int[tot_phase];
    grainSize = new float[tot_phase];
    showphase = new boolean[tot_phase];
    linefrac = new float[tot_phase];
    for (int ii=0; ii<tot_phase; ii++) 
    {
       totGrain[ii] = 0;
       totVolume[ii] = 0;
       grainSize[ii]=0.0f;
       showphase[ii] = true;
       linefrac[ii] = 0.0f;
    };
    for (int ii=0; ii<tot_phase; ii++)
    {  
	   calcColorBoundary(ii);
    };   
    totalGrain = 0;
    for (int ii=0; ii<tot_phase; ii++)
    {  
	   totalGrain += totGrain[ii];
    };
  }
   
  /**
   * Scan-line connected-component labelling of one phase in the frame: runs of the first row, then
   * each later row merged with the row above, then compaction of labels.
   */
  public void calcColorBoundary(int gid)
  {
     totGrain[gid] = 0;
     // for first line
     calcFirstLine(gid);
     for (int line=ys+1; line<ye; line++)
     {
       calcNextLine(line, gid);
     };
     sortVolumeAndSize(gid); 
  }
  
  /**
   * Fills columns startCol to endCol-1 of one row with a grain label.
   */
  public void specifyGrainIdInLine(int line, int startCol, int endCol, int thisGid)
  {
	int oriposi = line*width;
	for (int kk=startCol; kk<endCol; kk++)
	{
	  grainID[oriposi+kk] = thisGid;
	}
  }
   
  /**
   * thistgr becomes the first free label, past the grains of every earlier phase. A run closes at
   * the first pixel of another phase or at the frame edge; with xs=0, xe=6 and pattern 110111 the
   * runs are [0,2) and [3,6), with volumes 2 and 3.
   */
  public void calcFirstLine(int pid)
  {
    boolean pstate = false;
    iGrain = 0;
    thistgr=0;
    for (int ii=0; ii<pid; ii++)
	{
	    thistgr += totGrain[ii];	
    };
	int posi = ys*width+xs;
    for (int ii=xs; ii<xe; ii++)
    {
	  if (phaseID[posi] == pid)
      {
        if (!pstate) {pstate = true; iStart[iGrain] = ii; };
        if ( ii == (xe-1) )   
        {
          pstate = false;
          iEnd[iGrain] = xe;  
          iGrainId[iGrain] = thistgr+iGrain;  
          grainVol[iGrainId[iGrain]] = iEnd[iGrain] - iStart[iGrain];
          specifyGrainIdInLine(ys, iStart[iGrain], iEnd[iGrain], iGrainId[iGrain]);
          iGrain += 1;  
        }    
      }       
      else if (pstate) 
      {
      	pstate = false;
      	iEnd[iGrain] = ii;  
      	iGrainId[iGrain] = thistgr+iGrain;
        grainVol[iGrainId[iGrain]] = iEnd[iGrain] - iStart[iGrain];
        specifyGrainIdInLine(ys, iStart[iGrain], iEnd[iGrain], iGrainId[iGrain]);
        iGrain += 1;  
      }; 
      posi++;  
	} ;	
    totGrain[pid] = iGrain;
  }

    /**
     * Collects the current row's runs into the j arrays without labels; sortIandJLine then assigns
     * them by overlap with the row above.
     */
    public void calcNextLine(int cline, int pid)
    {
     boolean pstate = false;
     int posi = cline*width+xs;
     jGrain = 0;
	 for (int ii=xs; ii<xe; ii++)
     {
	  if (phaseID[posi] == pid)
      {
        if (!pstate) {pstate = true; jStart[jGrain] = ii; };
        if (ii == xe-1)   
        {
          pstate = false;
          jEnd[jGrain] = xe;  
          jGrain += 1;
        }; 
      }       
      else if (pstate) 
      {
      	pstate = false;
      	jEnd[jGrain] = ii; 
        jGrain += 1;
      }; 
      posi++;  
	 };	
     sortIandJLine(cline, pid);
    }

  // merges the runs of the current line with the overlapping runs of the previous line
  private void sortIandJLine(int line, int pid)
  {
    for (int jj=0; jj<jGrain; jj++)
    {	  
      boolean pstate = false;
	  for (int ii=0; ii<iGrain; ii++)
	  {
	    if ( (jStart[jj]<iEnd[ii])&&(jEnd[jj]>iStart[ii]) )
        {
		  // The first overlapping run above hands its label to the current run and gains the
		  // current run's length.
		  if (!pstate)
		  {
		    pstate = true;
		    jGrainId[jj] = iGrainId[ii];
            grainVol[jGrainId[jj]] += jEnd[jj] - jStart[jj];
		    specifyGrainIdInLine(line, jStart[jj], jEnd[jj], jGrainId[jj]);
		  }
		  else if(iGrainId[ii] != jGrainId[jj])
		  {
            // A second overlapping run with another label means two grains join. Their volumes are
            // summed and the smaller label is kept in both branches; if label 7 (volume 6) meets
            // label 3 (volume 10), label 3 ends with 16 and every 7 becomes 3.
            grainVol[jGrainId[jj]] += grainVol[iGrainId[ii]];
            grainVol[iGrainId[ii]] = 0;
		    int temi=iGrainId[ii]; int temj=jGrainId[jj];
		    if (iGrainId[ii] < jGrainId[jj])
		    {
		       int temv = grainVol[temj];	
		       grainVol[temj] = 0;
               grainVol[temi] = temv;
		       // Only current runs up to jj have been labelled so far in this row, so later
		       // entries need no renaming.
		       for (int rr=0; rr<=jj; rr++)
               { 
			     if (jGrainId[rr] == temj) jGrainId[rr] = temi;
			   };			 
               for (int rr=0; rr<iGrain; rr++)
               { 
			     if (iGrainId[rr] == temj) iGrainId[rr] = temi;
			   };
			   // Relabels the frame pixels of every row from ys down to the current one, so
			   // earlier rows carry the kept label.
			   for (int nn=ys; nn<=line; nn++)
               {
                 temv = nn*width;
		         for (int nm=xs; nm<xe; nm++)
                  if (grainID[temv+nm] == temj) grainID[temv+nm] = temi;
		       } 
               specifyGrainIdInLine(line, jStart[jj], jEnd[jj], temi);
		    }
		    else
		    {
               for (int rr=0; rr<iGrain; rr++)
               { 
			     if (iGrainId[rr] == temi) iGrainId[rr] = temj;
			   };
		       for (int nn=ys; nn<=line; nn++)
               {
                 int temv = nn*width;
		         for (int nm=xs; nm<xe; nm++)
                  if (grainID[temv+nm] == temi) grainID[temv+nm] = temj;
			     specifyGrainIdInLine(line, jStart[jj], jEnd[jj], temj);
                };			   
		    };   
		  };   
        };   
      };     
      // A run touching nothing above starts a new grain. Labels dropped by merging are not reused,
      // which leaves gaps that sortVolumeAndSize removes.
      if (!pstate)
      {
	    jGrainId[jj] = thistgr+totGrain[pid];
        grainVol[jGrainId[jj]] = jEnd[jj] - jStart[jj];
        specifyGrainIdInLine(line, jStart[jj], jEnd[jj], jGrainId[jj]);
		totGrain[pid] += 1;
      };     
    };
    // The current row's runs become the previous row for the next call.
    for (int jj=0; jj<jGrain; jj++)
    {
      iStart[jj] = jStart[jj];
      iEnd[jj] = jEnd[jj];  
      iGrainId[jj] = jGrainId[jj];
    };  
    iGrain = jGrain;
  }
    
  /**
   * Prints grainID sampled every ste pixels in both directions, one row per output line.
   */
  public void showSelected(int xrs, int xre, int yrs, int yre, int ste)
  {
    for (int jj=yrs; jj<yre; jj+=ste)
    {
      for (int ii=xrs; ii<xre; ii+=ste)
      {
       System.out.print(" "+grainID[jj*width+ii]);
      }; 
      System.out.println("");
    };
  }
  
  // compacts the grain ids of phase pid and computes its volume and average size
  private void sortVolumeAndSize(int pid)
  {
    // Labels whose volume is still nonzero are renumbered in order from tsta; merged labels were
    // zeroed. Volumes 5, 0, 3, 0, 2 on labels 10 to 14 become 5, 3, 2 on 10 to 12. Since the new
    // label is never above the old one, a live entry is not overwritten before it is read.
    int jj = 0;
	int tsta=0;
    for (int ii=0; ii<pid; ii++)
	{
	    tsta += totGrain[ii];	
    };
  	for (int ii=tsta; ii<tsta+totGrain[pid]; ii++)
  	{
      if (grainVol[ii] > 0)
      {
       int temi=ii; int temj=tsta+jj;	
       grainVol[temj] = grainVol[temi];		 
	   for (int nn=ys; nn<ye; nn++)
       {
          int temv = nn*width;
	      for (int nm=xs; nm<xe; nm++)
          if (grainID[temv+nm] == temi) grainID[temv+nm] = temj;
	   };
       jj++;
      };
    }; 
	totGrain[pid] = jj;
	totVolume[pid] = 0;
	for (int ii=tsta; ii<tsta+totGrain[pid]; ii++)
    {
      totVolume[pid] += grainVol[ii];		
    };  
    // grainSize is the mean pixel count per grain, and 0 when the phase has no grains.
    if (totGrain[pid] == 0) grainSize[pid] = 0f;
	else
	{
  	  grainSize[pid] = (float)(1.0*totVolume[pid]/(totGrain[pid]*1.0));
	};
  }
   /**
    * These accessors return counts that are valid after calcGrainInfo.
    */
   public int getTotalGrain(){return totalGrain;};
   public int getTotalGrain(int pid){return totGrain[pid];};
   public int getTotalVolume(int pid){return totVolume[pid];};
   public float getAverageGrainSize(int pid){return grainSize[pid];};

   /**
    * Hands the frame, the phase and grain maps and the visibility flags to MTquad, which produces
    * the interface segments. toti sets how many segments paintComponent draws, and interfacelength
    * stores half of qu's total line length.
    */
   public void getInterface()
   {
     qu = new MTquad();
     qu.setGeoBoundary(xs, xe, ys, ye, width);
     qu.setPhaseID(phaseID);
     qu.setGrainID(grainID);
     qu.setshowPhase(showphase);
     qu.getSurfaceLines();
     toti = qu.getTotG();
     if (toti > 0) interready = true;
     interfacelength = 0.5*qu.getAllineLength();
     repaint();  
   };
   
   /**
    * Hides the interface overlay; the last qu is kept but no segment is drawn.
    */
   public void noshowInterface()
   {
     interready = false;
     toti = 0;
     repaint();
   }; 
    
   /**
    * Inverts each channel, so red (255,0,0) becomes (0,255,255); the three-int constructor makes
    * the result opaque.
    */
   public Color getContrastColor(Color acolor)
   {
     return new Color(255-acolor.getRed(),255-acolor.getGreen(),255-acolor.getBlue());
   }; 
	
   /**
    * Per-phase fraction of one frame row or column; allocated in calcGrainInfo, which must run
    * before the two methods below.
    */
   float []linefrac = null;
   
  /**
   * For row line, each phase's share of the frame columns; 50 matching pixels with sw=200 give
   * 0.25.
   */
  public void showPhaseAlongY(int line, int tot_phase)
  {
     for (int jj=0; jj<tot_phase; jj++)
     {
       linefrac[jj]=0.0f;  
	   for (int ii=xs; ii<xe; ii++)
       {
	     if (phaseID[line*width+ii] == jj) linefrac[jj] += 1.0f;
       };       
	   linefrac[jj] = linefrac[jj]/sw;
	 }; 
  }; 
   
  /**
   * For column colm, each phase's share of the frame rows, divided by sh.
   */
  public void showPhaseAlongX(int colm, int tot_phase)
  {
     for (int jj=0; jj<tot_phase; jj++)
     {
       linefrac[jj]=0.0f;  
	   for (int ii=ys; ii<ye; ii++)
       {
	     if (phaseID[ii*width+colm] == jj) linefrac[jj] += 1.0f;
       };       
	   linefrac[jj] = linefrac[jj]/sh;
	 }; 
  }
  
  /**
   * Counts smoothed gray levels over the frame and prints 256 lines of "level count" to standard
   * output; each sgray_value must lie in 0..255 to index the histogram.
   */
  public void toPlotGrayDistribution()
  {
    int [] gdis = new int[256];  
    for (int ii=0; ii<256; ii++) gdis[ii] = 0;
 	for (int nn=ys; nn<ye; nn++)
    {
    	int temv = nn*width;
       for (int nm=xs; nm<xe; nm++)
       {
		 gdis[sgray_value[temv+nm]] += 1;
       };  
    };	
    for (int ii=0; ii<256; ii++)
    {
      System.out.println(""+ii + " "+gdis[ii]);	
    }; 
  }

}
