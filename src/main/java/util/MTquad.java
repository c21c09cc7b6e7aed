/*
 * Traces grain boundaries on a grid of grain IDs by marching squares and stores them as line
 * segments. Callers set the bounds and the grain, phase and showPhase arrays, then call
 * getSurfaceLines. It walks every 2x2 cell twice: a first pass only counts segments to size co_x
 * and co_y, and the second fills them through creatLine. For each shown grain in a cell, a 4-bit
 * case records which corners belong to it. Cells with one or two grains use the Bin tables, while
 * cells with three or four route lines through the cell centre.
 */
package util;

public class MTquad 
{
	int rstep=1;
	/**
	 * Grid indices of the current cell's corners: 0 at (ii,jj), 1 at (ii,jj+1), 2 at (ii+1,jj+1),
	 * 3 at (ii+1,jj).
	 */
	int t_posi[] = new int[4];
    /**
     * Distinct shown grain IDs of the current cell, filled by stateInSquare, with unused slots
     * left at -1.
     */
    int id_square[] = new int[4];
      
    /**
     * totg is the segment count from the counting pass; cu_totg and cu_totv count segments and
     * points as the second pass writes them.
     */
    int totg, totvert;
    int cu_totg, cu_totv; 
    int thisGrain;
    int minX, maxX, minY, maxY, totX; 
    /**
     * Gid and Pid are read at index y*totX+x, and showPhase at the phase ID taken from Pid.
     */
    private int Pid[]=null;
    private int Gid[]=null;
    private  boolean showPhase[]=null; 
    public float co_x[]=null;
    public float co_y[]=null;
    /**
     * Origin of the current cell, read by the e* edge-point helpers.
     */
    private float x0, y0;
    
    public void setGeoBoundary(int minX, int maxX, int minY, int maxY, int totX)
    {
    	this.minX=minX; this.maxX=maxX; this.minY=minY;  this.maxY=maxY; this.totX=totX; 
    }
    /**
     * After this the three array setters must be called again before getSurfaceLines.
     */
    public void clearData()
    {
    	Pid=null;
    	Gid=null; 
    	showPhase=null;
    	co_x=null; 
    	co_y=null;
    }
    public void setPhaseID(int[] Pid)
    {
    	this.Pid=Pid;
    }
    public void setGrainID(int[] Gid)
    {
    	this.Gid=Gid;
    }
    public void setshowPhase(boolean[] showPhase)
    {
    	this.showPhase=showPhase;
    }
    /**
     * Collects each distinct grain ID at the four corners once, skipping corners whose phase is
     * hidden, and returns how many it found. With corners A, B, A, C all shown, id_square becomes
     * A, B, C, -1 and the result is 3.
     */
    private int stateInSquare()
    {
    	int totgrainsquare=0;    	 
        int kk=0;
        int kk1=1;
        for (int ii=0; ii<4; ii++)  id_square[ii]=-1;
	    for (int ii=0; ii<4; ii++)
	    {
	   	 boolean anotherNew=true;
	   	 for (int jj=0; jj<kk1; jj++)
	   	 {
	   		 if (id_square[jj]==Gid[t_posi[ii]])
	   		 {
	   			 anotherNew=false;
	   			 break;
	   		 }
	   	 }
	   	 if (anotherNew&&showPhase[Pid[t_posi[ii]]])
	   	 {
	   		 id_square[kk]=Gid[t_posi[ii]];
	   		 totgrainsquare++;
	   		 kk=kk+1;	   		 
	   		 kk1=kk1+1;
	   	 }
	    }
	    return totgrainsquare;   
    }
   
    /**
     * Needs setGeoBoundary and the three array setters first. With no segments it returns at totg
     * 0, leaving co_x and co_y as they were.
     */
    public void  getSurfaceLines()
    {
    	 totg=0;
    	 totvert=0;
    	 
    	 countLineNoInSurface();
    	 if (totg==0) return;
    	 
    	 // Each segment takes two points, one per end.
    	 totvert=2*totg; 
    	 co_x=new float[totvert]; 
    	 co_y=new float[totvert];
    	 
    	 createLineInSurface();
    }
    
    private void  countLineNoInSurface()
   {
   	int ii, jj;
   	// ii stops at maxX-2 so the corner at ii+rstep stays inside, making maxX and maxY exclusive
   	// bounds.
   	for (ii=minX; ii<maxX-1; ii+=rstep)
   	{  
   	  x0=ii;
   	  for (jj=minY; jj<maxY-1; jj+=rstep)
   	 { 
   		  y0=jj;
   		  t_posi[0]=jj*totX+ii;	
   		  t_posi[1]=t_posi[0]+rstep*totX;
   		  t_posi[2]=t_posi[1]+rstep;
   		  t_posi[3]=t_posi[0]+rstep;		
   		   	  
   		  int tConer=stateInSquare();
   		  for (int nww=0; nww<tConer; nww++)
   		  {
         	  thisGrain=id_square[nww];
         	  if (tConer<3) sortLineNoInOneSquareBin();
         	  else sortLineNoInOneSquare();
  	      }
   	 }
   	}
   }
    
    private void  createLineInSurface()
    {
    	int ii, jj;
    	
    	cu_totg=0;
    	cu_totv=0; 
    	for (ii=minX; ii<maxX-1; ii+=rstep)
    	{  
    	  x0=ii;
    	  for (jj=minY; jj<maxY-1; jj+=rstep)
    	 { 
    		  y0=jj;
    		  t_posi[0]=jj*totX+ii;	
    		  t_posi[1]=t_posi[0]+rstep*totX;
    		  t_posi[2]=t_posi[1]+rstep;
    		  t_posi[3]=t_posi[0]+rstep;		
    		   	  
    		  int tConer=stateInSquare();
    		  for (int nww=0; nww<tConer; nww++)
    		  {
          	  thisGrain=id_square[nww];
          	  if (tConer<3) sortLineInOneSquareBin();
          	  else sortLineInOneSquare();
   	      }
    	 }
    	}
    }
   
    /**
     * The per-case counts here must match the number of creatLine calls in sortLineInOneSquare
     * case by case, or creatLine writes past co_x or leaves slots unused.
     */
    private void sortLineNoInOneSquare()
   {
   	// caseId gets 1 for corner 0, 2 for corner 1, 4 for corner 2 and 8 for corner 3 when that
   	// corner holds thisGrain; cases 0 and 15 give no segment.
   	byte caseId=0;
	    if (Gid[t_posi[0]]==thisGrain)
	    {  
	   	 caseId=1;
	    }; 
	    if (Gid[t_posi[1]]==thisGrain)
	    {
	   	 caseId=(byte)(caseId+2); 
	    }   
	    if (Gid[t_posi[2]]==thisGrain)
	    {
	   	 caseId=(byte)(caseId+4); 
	    }   
	    if (Gid[t_posi[3]]==thisGrain)
	    {
	   	 caseId=(byte)(caseId+8); 
	    }  
	    switch (caseId)
   	{
   		case 0:					
   		    break;
   		case 1:	
   		    totg=totg+2;	
   		    break;		    	   
        case 2:
        	totg=totg+2;	
        	break;                  	   
   		case 3:
      	    totg++;	       	   
   			break;
   		case 4:			 
   			totg=totg+2;	
   			break;
   		case 5:			  
   			totg=totg+2;
   			break;
   		case 6: 
   		    totg++;				
   			break;
   		case 7:
   			totg=totg+2;	
   			break;
        case 8:
        	totg=totg+2;	    
       	    break;				
   		case 9:			 
   			totg++;
   			break;
   		case 10:							   
   		 totg=totg+2;	
   		 break;	
   		case 11:
   		    totg=totg+2;
   		    break;
        case 12:
       	 totg++;	    
       	 break;				
   		case 13:			 
   			totg=totg+2;	
   			break;
   		case 14:					 
   			totg=totg+2;	
   			break;  	
   		case 15:
   			break;
   		}    
   }
    
    /**
     * Edge points are e1 (x0, y0+0.5) between corners 0 and 1, e2 (x0+0.5, y0+1) between 1 and 2,
     * e3 (x0+1, y0+0.5) between 2 and 3, e4 (x0+0.5, y0) between 3 and 0, and e1c the cell centre.
     * Case 1 thus runs e1 to centre to e4 around corner 0.
     */
    private void sortLineInOneSquare()
    {
    	byte caseId=0;
 	    if (Gid[t_posi[0]]==thisGrain)
 	    {  
 	   	 caseId=1;
 	    }; 
 	    if (Gid[t_posi[1]]==thisGrain)
 	    {
 	   	 caseId=(byte)(caseId+2); 
 	    }   
 	    if (Gid[t_posi[2]]==thisGrain)
 	    {
 	   	 caseId=(byte)(caseId+4); 
 	    }   
 	    if (Gid[t_posi[3]]==thisGrain)
 	    {
 	   	 caseId=(byte)(caseId+8); 
 	    }  
 	    switch (caseId)
 		{
 		case 0:					
 		    break;
 		case 1:	
 		    creatLine(e1x(), e1y(), e1cx(), e1cy());
 		    creatLine(e1cx(), e1cy(), e4x(), e4y());	    	   
 		    break;		
 		case 2:	
        	creatLine(e1x(), e1y(), e1cx(), e1cy());
        	creatLine(e1cx(), e1cy(), e2x(), e2y());   	   
        	break;                  	   
 		case 3:
       	    creatLine(e2x(), e2y(), e4x(), e4y());	       	   
 			break;
 		case 4:			 
 			creatLine(e2x(), e2y(), e1cx(), e1cy());
 			creatLine(e1cx(), e1cy(), e3x(), e3y());
 			break;
 		case 5:			 
 			creatLine(e2x(), e2y(), e4x(), e4y());
 			creatLine(e1x(), e1y(), e3x(), e3y());
 			break;
 		case 6: 
 			creatLine(e1x(), e1y(), e3x(), e3y());				
 			break;
 		case 7:
 			creatLine(e4x(), e4y(), e1cx(), e1cy());
 			creatLine(e1cx(), e1cy(), e3x(), e3y());  	
        	break;
        case 8:
        	creatLine(e4x(), e4y(), e1cx(), e1cy());
       	    creatLine(e1cx(), e1cy(), e3x(), e3y());    	    
       	    break;				
 		case 9:			 
 			  creatLine(e1x(), e1y(), e3x(), e3y());		
 			break;
 		case 10:							   
 		 creatLine(e2x(), e2y(), e4x(), e4y());
 		 creatLine(e1x(), e1y(), e3x(), e3y());	      
 		 break;	
 		case 11:
 		    creatLine(e2x(), e2y(), e1cx(), e1cy());
 		    creatLine(e1cx(), e1cy(), e3x(), e3y());
 		    break;
 	   case 12:
       	 creatLine(e2x(), e2y(), e4x(), e4y());	    	   
       	 break;				
 		case 13:			 
 			creatLine(e1x(), e1y(), e1cx(), e1cy());
 			creatLine(e1cx(), e1cy(), e2x(), e2y());	
 			break;
 		case 14:					 
 			creatLine(e1x(), e1y(), e1cx(), e1cy());
 		    creatLine(e1cx(), e1cy(), e4x(), e4y());	
 			break;  	
 		case 15:
 			break;
 		} 
    }
     
    /**
     * Counting twin of sortLineInOneSquareBin: one segment per case, except the diagonal cases 5
     * and 10, which give two.
     */
    private void sortLineNoInOneSquareBin()
    {
    	byte caseId=0;
 	    if (Gid[t_posi[0]]==thisGrain)
 	    {  
 	   	 caseId=1;
 	    }; 
 	    if (Gid[t_posi[1]]==thisGrain)
 	    {
 	   	 caseId=(byte)(caseId+2); 
 	    }   
 	    if (Gid[t_posi[2]]==thisGrain)
 	    {
 	   	 caseId=(byte)(caseId+4); 
 	    }   
 	    if (Gid[t_posi[3]]==thisGrain)
 	    {
 	   	 caseId=(byte)(caseId+8); 
 	    }  
 	    switch (caseId)
    	{
    		case 0:					
    		    break;
    		case 1:	
    		    totg=totg+1;
    		    break;		    	   
         case 2:
         	totg=totg+1;
         	break;                  	   
    		case 3:
      	    totg=totg+1;	       	   
    			break;
    		case 4:			 
    			totg=totg+1;	
    			break;
    		case 5:			 
    			totg=totg+2;	
    			break;
    		case 6: 
    		    totg=totg+1; 	
    			break;
    		case 7:
    			totg=totg+1;	
    			break;
         case 8:
         	totg=totg+1;
        	 break;				
    		case 9:			 
    			totg=totg+1;
    			break;
    		case 10:							   
    		 totg=totg+2;	
    		 break;	
    		case 11:
    		 totg=totg+1;
    		 break;
        case 12:
       	 totg=totg+1;	
       	 break;				
    		case 13:			 
    		 totg=totg+1;	
    			break;
    		case 14:					 
    		totg=totg+1;	
    			break;  	
    		case 15:
    			break;
    		}  
    }
    
    /**
     * With only corner 0 in the grain (case 1), the segment runs e1 to e4 and cuts that corner
     * off. In a two-grain cell the other grain then has case 14 and emits the same segment, so a
     * boundary between two shown grains is stored once for each.
     */
    private void sortLineInOneSquareBin()
   {
    	byte caseId=0;
 	    if (Gid[t_posi[0]]==thisGrain)
 	    {  
 	   	 caseId=1;
 	    }; 
 	    if (Gid[t_posi[1]]==thisGrain)
 	    {
 	   	 caseId=(byte)(caseId+2); 
 	    }   
 	    if (Gid[t_posi[2]]==thisGrain)
 	    {
 	   	 caseId=(byte)(caseId+4); 
 	    }   
 	    if (Gid[t_posi[3]]==thisGrain)
 	    {
 	   	 caseId=(byte)(caseId+8); 
 	    }  
 	    switch (caseId)
 		{
 		case 0:					
 		    break;
 		case 1:	
 		    creatLine(e1x(), e1y(), e4x(), e4y());
 		    break;		
 		case 2:	
        	creatLine(e1x(), e1y(), e2x(), e2y());
        	break;                  	   
 		case 3:
       	 creatLine(e2x(), e2y(), e4x(), e4y());	       	   
 			break;
 		case 4:			 
 			creatLine(e2x(), e2y(), e3x(), e3y());
 			break;
 		case 5:			 
 			creatLine(e2x(), e2y(), e1x(), e1y());
 			creatLine(e4x(), e4y(), e3x(), e3y());	
 			break;
 		case 6: 
 			creatLine(e1x(), e1y(), e3x(), e3y());				
 			break;
 		case 7:
 			creatLine(e4x(), e4y(), e3x(), e3y());  	
        	break;
        case 8:
        	creatLine(e4x(), e4y(), e3x(), e3y());
       	    break;				
 		case 9:			 
 			  creatLine(e1x(), e1y(), e3x(), e3y());		
 			break;
 		case 10:							   
 		 creatLine(e2x(), e2y(), e3x(), e3y());
 		 creatLine(e1x(), e1y(), e4x(), e4y());	      
 		 break;	
 		case 11:
 		 creatLine(e2x(), e2y(), e3x(), e3y());
 		 break;
        case 12:
       	 creatLine(e2x(), e2y(), e4x(), e4y());	    	   
       	 break;				
 		case 13:			 
 			creatLine(e1x(), e1y(), e2x(), e2y());
 			break;
 		case 14:					 
 			creatLine(e1x(), e1y(), e4x(), e4y());
 			break;  	
 		case 15:
 			break;
 		}      
   }
    
    /**
     * Appends one segment as two consecutive points, so segment k sits at indices 2k and 2k+1.
     */
    private void  creatLine(float ax, float ay, float bx, float by)
   {
   	 co_x[cu_totv]=ax;
        co_y[cu_totv]=ay;
        cu_totv++;
        co_x[cu_totv]=bx;
        co_y[cu_totv]=by;
        cu_totv++;
        cu_totg++;  
   }   
   
    public int getTotG()
    {
    	return totg;
    }
    
    public float[] getAllX()
    {
    	return co_x;
    }
    public float[] getAllY()
    {
    	return co_y;
    }
    /**
     * Sums the Euclidean lengths of the first totg segments; a corner cut from e1 to e4 adds
     * sqrt(0.5²+0.5²), about 0.707.
     */
    public double getAllineLength()
    {
    	double itslength=0;
    	float p1x, p1y;
    	for (int ii=0; ii<totg; ii++)
    	{
    	    p1x=co_x[ii*2+1]-co_x[ii*2];
    	    p1y=co_y[ii*2+1]-co_y[ii*2];   
    	    itslength+=Math.sqrt(p1x*p1x+p1y*p1y);
    	}
    	return itslength;
    }
    
    private  float    e1x()
    {
    	return x0;
    } 
      
    private  float   e1y()
    {
    	return y0+0.5f;
    }
    
    private  float    e2x()
   {
   	return x0+0.5f;
   }  
     
    private  float   e2y()
   {
   	return y0+1f;
   }
    
    private  float    e3x()
    {
    	return x0+1f;
    } 
      
    private  float   e3y()
    {
    	return y0+0.5f;
    }
    
    private  float    e4x()
   {
   	return x0+0.5f;
   }  
     
    private  float   e4y()
   {
   	return y0;
   }
    
    private  float    e1cx()
   {
   	return x0+0.5f;
   } 
    
    private float e1cy()
   {
   	return y0+0.5f;
   }
}
