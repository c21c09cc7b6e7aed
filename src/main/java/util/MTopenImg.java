/*
 * Holds one BufferedImage in a Swing panel and paints it at the panel's top-left corner. The image
 * comes either from a picture file read by the constructor, or from a text file of grey values
 * read by MFplotVAEdataImage, which replaces img and resets width and height. MFtoGreyImage edits
 * img in place and saveImage writes it as JPEG. saveImageHeadData followed by saveImageData calls
 * write grey values out as text. The private colour fields are scratch space shared by these
 * methods, so one instance should not run two of them at once.
 */
package util;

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

public class MTopenImg extends JPanel
{
	/**
	 * Null until a read succeeds; paintComponent skips drawing while it is null.
	 */
	BufferedImage img=null;
	
    /**
     * Set from img by the constructor and MFplotVAEdataImage; the pixel loops bound themselves by
     * these, so with no image they stay 0 and the loops do nothing.
     */
    public int height;
    public int width;

    
    private int RGBA;
    private int alpha;
    private int red;
    private int green;
    private int blue;
    private int gray;
    
    /**
     * On a read error, or a file no image reader knows, the message is only printed, img stays
     * null and height and width stay 0, so nothing is drawn.
     */
    public MTopenImg(String filename)
    { 
    	try {
    		img = ImageIO.read(new File(filename));
    		if (img==null) throw new IOException("no image reader for "+filename);
    		height=img.getHeight();
    		width=img.getWidth();
    		} catch (IOException e){System.out.println("Error: "+e);}
    }  
    
	public void paintComponent(Graphics comp) 
	{
		super.paintComponent(comp);
		Graphics2D comp2D = (Graphics2D) comp;   
		if (img!=null)
        {
			comp2D.drawImage(img, 0, 0, this);
        }
    }
	
	/**
	 * Replaces each pixel by its luma 0.299R+0.587G+0.114B, truncated to int and written to all
	 * three channels, keeping alpha; for example (200,100,50) gives 59.8+58.7+5.7=124.2, so grey
	 * 124.
	 */
	public void MFtoGreyImage()
	{
        for (int jj=0; jj<height; jj++)                        
    	{
	    	for (int ii=0; ii<width; ii++)  
	    	{
	    		RGBA=img.getRGB(ii, jj);
	    		alpha = (RGBA >> 24) & 0xff;
	            red = (RGBA >> 16) & 0xff;
	            green = (RGBA >> 8) & 0xff;
	            blue = RGBA & 0xff;
	            //0.299*R + 0.587*G + 0.114*B
	            gray = (int)(red * 0.299F + green * 0.587F + blue * 0.114F); 
	            RGBA=(alpha<<24)|(gray<<16)|(gray<<8)|gray;
	            img.setRGB(ii, jj, RGBA);
	    	}	  	
	    }
	}
	
	/**
	 * Reads the whole file, turns line breaks into spaces and splits tokens by hand, a token
	 * ending only at a space. The first five numbers are tsl, xtd, ytd, xtt and ytt. The image
	 * becomes xtd by ytd, opaque white, then each of the tsl slices reads xss and yss followed by
	 * xtt*ytt grey values. On a parse error or an out-of-range pixel a dialog is shown, and img
	 * may already be replaced and partly drawn.
	 */
	public void MFplotVAEdataImage(String filename)
	{
		File openFile;
		FileInputStream file = null;
        int kk=0;
        int i=0;
        int start=0;
        int size=0;
        
        int tsl=0;
        int xtd=0;
        int ytd=0;
        
        int xss=0;
        int yss=0;
        int xtt=0;
        int ytt=0;
    	// Shadows the alpha field so every plotted pixel is fully opaque.
    	int alpha=255;

        try 
	    { 	    	
			openFile=new File(filename);
        	file=new FileInputStream(openFile);
	        //文件大小
            size=(int)openFile.length();
            //字符串大小
            byte allpara[]= new byte[size];
	        //读入文件内容
            file.read(allpara);	        
            String filc=new String(allpara);
            //替换回车和换行字符成空格
            filc=filc.replace("\r\n", " ").replace("\n", " ");
         	//重新计算字符串的大小
         	size=filc.length();
        	allpara=null;	
	        file.close();
	        openFile=null;
	        file=null;	        	    

	        // start marks the first character of the current token; runs of spaces give empty
	        // tokens, which the i>start tests skip.
	        kk=0;
	        start=0;
	        for (i=0; i<size; i++)
		    {
		    	char cha = filc.charAt(i);
		        if (cha==' ')
		        {
		        	if (i>start&&kk==0) 
				        {	
		        			tsl=Integer.parseInt(filc.substring(start, i));
		        			kk=kk+1;
				        }
		        	else if (i>start&&kk==1)
				    	{
						    	xtd=Integer.parseInt(filc.substring(start, i));
				    			kk=kk+1;
				    	}
		        	else if (i>start&&kk==2)
			    	{
					    	ytd=Integer.parseInt(filc.substring(start, i));
			    			kk=kk+1;
			    	}
		        	else if (i>start&&kk==3)
			    	{
					    	xtt=Integer.parseInt(filc.substring(start, i));
			    			kk=kk+1;
			    	}
		        	else if (i>start&&kk==4)
			    	{
					    	ytt=Integer.parseInt(filc.substring(start, i));
			    			// start is moved here because the break skips the shared start=i+1
			    			// below, and the slice loop resumes from start.
			    			start=i+1;
			    			break;      			
			    	}
		        	start=i+1;    		
		        }
		    }		        	
		    // A zero or missing count or size leaves the current image and size untouched.
		    if (tsl<1||xtd<1||ytd<1)
		    {  
		    	JOptionPane.showMessageDialog(null, "Error in this data");
		    	System.out.println(""+tsl+" "+xtd+" "+ytd);
		    	return;
		    }		    
		    img = new BufferedImage(xtd, ytd, BufferedImage.TYPE_INT_ARGB);   
		    width=xtd; height=ytd;
		    for (int ii=0; ii<xtd; ii++) 
		    {
		    	for (int jj=0; jj<ytd; jj++) 
		    	{
		    		gray=255; 
		            RGBA= (alpha<<24)|(gray<<16)|(gray<<8)|gray;
		    		img.setRGB(ii,jj, RGBA);
		    	}
		    }
	    	for (int isl=0; isl<tsl; isl++) 
	    	{
		    	kk=0;
		    	for (i=start; i<size; i++)
			    {
			    	char cha = filc.charAt(i);
			        if (cha==' ' || cha=='\n')
			        {
			        	if (i>start&&kk==0) 
					    	{
							    	xss=Integer.parseInt(filc.substring(start, i));
					    			kk=kk+1;					    			
					    	}
			        	else if (i>start&&kk==1)
					    	{
							    	yss=Integer.parseInt(filc.substring(start, i));
					    			start=i+1;
					    			break;		    			
					    	}		        	
			        	start=i+1;
			        }
			    }
			    // Values fill the block column by column: ypos runs up to ytt, then xpos advances.
			    // With xtt=2 and ytt=3 the six values go to (xss,yss), (xss,yss+1), (xss,yss+2),
			    // (xss+1,yss), (xss+1,yss+1), (xss+1,yss+2).
			    int xpos=0;
			    int ypos=0;
			    for (i=start; i<size; i++)
			    {
			    	char cha = filc.charAt(i);
			        if (cha==' ' || cha=='\n')
			        {
			        	if (i>start) 
					    	{
						    	gray=Integer.parseInt(filc.substring(start, i));
					            RGBA= (alpha<<24)|(gray<<16)|(gray<<8)|gray;	
					            img.setRGB(xss+xpos, yss+ypos, RGBA);					          
					            ypos=ypos+1;
					            if (ypos==ytt)
					            {
					            	xpos=xpos+1;
					            	ypos=0;
					            }
					            if (xpos==xtt)
					            {
					            	xpos=0;
					            	// Set before breaking so the next slice starts reading after
					            	// this value.
					            	start=i+1;
					            	break;
					            }
					    	}					        	
					    	start=i+1;    			
			        }
			    }
	    	}	

	    }
	    catch (NumberFormatException e)
	    {
	    	JOptionPane.showMessageDialog(null, "Error: Data format incorrect");
	    }
	    catch (ArrayIndexOutOfBoundsException e)
	    {
	    	// setRGB outside the image throws this exception, so a block reaching past xtd or ytd
	    	// ends here.
	    	JOptionPane.showMessageDialog(null, "Error: Data array out of boundary");
	    }	    
	    catch(IOException e) 
	    {
        JOptionPane.showMessageDialog(null,"Error: File I/O got problem");
	    }
	}
    
    public void saveImage(String fileName) 
    {     
      // Copies img onto a new image of the stored size, then writes that copy with the "jpg"
      // writer; failures are only printed.
      BufferedImage grid = (BufferedImage) createImage(width, height);    
      Graphics2D gc = grid.createGraphics();
      gc.drawImage(img,0,0,this);
      try {  
          File file = new File(fileName);  
          ImageIO.write(grid, "jpg", file);
      } catch (Exception e){System.out.println("Error: "+e);}
    }
    
    /**
     * Overwrites the file. A space follows the last number, since the reader only ends a token at
     * a space or line break, and saveImageData appends right after it.
     */
    public void saveImageHeadData(String filename, int totSlice, int totX, int totY)
    {
    	try 
		{
		    FileWriter myWriter = new FileWriter(filename, false);
		    myWriter.write(""+totSlice+" "+totX+" "+totY+" ");		    
		    myWriter.close();
		} catch (IOException e){System.out.println("Error: "+e);}
    }
    
    /**
     * Appends xss, yss, xtt and ytt, then the grey of each pixel with x from xss up to but not
     * including xtt and y from yss up to but not including ytt, row by row, alpha dropped. For 0,
     * 0, 2, 3 that is six values in the order (0,0), (1,0), (0,1), (1,1), (0,2), (1,2).
     */
    public void saveImageData(String filename, int xss, int yss, int xtt, int ytt)
    {
    	try 
		{
		    FileWriter myWriter = new FileWriter(filename, true);		 		
		    myWriter.write(""+xss+" "+yss+" "+xtt+" "+ytt+" ");	
		    for (int jj=yss; jj<ytt; jj++)               		
		    {
		    for (int ii=xss; ii<xtt; ii++) 
		    {
		    	RGBA=img.getRGB(ii, jj);
	            red = (RGBA >> 16) & 0xff;
	            green = (RGBA >> 8) & 0xff;
	            blue = RGBA & 0xff;
	            //0.299*R + 0.587*G + 0.114*B
	            gray = (int)(red * 0.299F + green * 0.587F + blue * 0.114F); 
	            myWriter.write(""+gray+" ");
		    }
		    }
		    myWriter.close();
		} catch (IOException e){System.out.println("Error: "+e);}
    }
 
 
}
