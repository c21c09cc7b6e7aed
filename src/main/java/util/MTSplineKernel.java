/*
 * Evaluates the cubic M4 spline smoothing kernel, which has support radius 2h in 1, 2 or 3
 * dimensions, and its gradient, and builds 2D weight grids over integer pixel offsets. The
 * constructor or setBasicParameter fixes the dimension, h and the normalization; getSplineKernal
 * and getPartialSplineKernal then evaluate at a distance r, keeping intermediates in the shared
 * fields q, a and b. get2DWeight and get2DPartialWeight reset the parameters to 2D with the given
 * h and fill w, wx and wy row by row over a square of side 2*sv+1.
 */
package util;

public class MTSplineKernel {
// 1D, 2D and 3D M4 Spline Kernel

  static final double PI = 3.14159265359;
  
  int d;
  double h;
  double prefactor, dprefactor, a, b, q;
  int sv;
  public double[] w, wx, wy;

  public MTSplineKernel() {

  }

  public MTSplineKernel(int dimension, double length_scale) {
    d=dimension;
    h=length_scale;
    // These factors make the kernel integrate to 1 in the given dimension. An unsupported
    // dimension only prints a message and keeps the previous prefactor, which is 0 on a new
    // object.
    if (dimension==1)  prefactor=1.0/(6.0*h);
    else if (dimension==2) prefactor=5.0/(14.0*PI*h*h);
    else if (dimension==3) prefactor=1.0/(4.0*PI*h*h*h);
    else System.out.println("Dimension not defined");
    // Since d/dr (2-q)^3 = -3(2-q)^2/h, the derivative shares the factor -3/h.
    dprefactor=-3.0*prefactor/h;
  }

  public void setBasicParameter(int dimension, double length_scale) {
    d=dimension;
    h=length_scale;
    if (dimension==1) prefactor=1.0/(6.0*h);
    else if (dimension==2) prefactor=5.0/(14.0*PI*h*h);
    else if (dimension==3) prefactor=1.0/(4.0*PI*h*h*h);
    else System.out.println("Dimension not defined");
    dprefactor=-3.0*prefactor/h;    
  }

  /**
   * Piecewise in q=r/h: 0 beyond 2, (2-q)^3 for 1<q<=2, and (2-q)^3-4(1-q)^3 for q<=1. In 2D with
   * h=1, prefactor is about 0.1137, so r=0 gives 4*0.1137, about 0.455.
   */
  public double getSplineKernal(double r) {
    q=r/h;
    if (q < 0 || q > 2.0) return(0.0);    
    a=2.0-q;
    if (q > 1) return(prefactor*a*a*a);    
    b=1.0-q;
    return(prefactor*(a*a*a-4.0*b*b*b));
  }

  /**
   * Returns dW/dr times deltax/r, the gradient component along the axis that deltax measures. At r
   * near zero it returns 0, which avoids dividing by r; the gradient there is zero by symmetry.
   */
  public double getPartialSplineKernal(double deltax, double r) {
    if (Math.abs(r)<1.0E-16) return (0.0);
    q=r/h;
    if (q < 0 || q > 2.0) return(0.0);    
    a=2.0-q;
    if (q > 1) return(dprefactor*a*a*deltax/r);    
    b=1.0-q;
    return(dprefactor*(a*a-4.0*b*b)*deltax/r);
  }

  public void get2DWeight(double the_h) {
    int kk=0;
    // sv=(int)(2h) covers the support radius; h=1.5 gives sv=3 and a 7x7 grid of 49 weights, with
    // the offset (ii,jj) stored at index (jj+sv)*(2sv+1)+(ii+sv). The weights are not rescaled to
    // sum to 1.
    sv=(int)(2.0*the_h); 
    w=null; w=new double[(2*sv+1)*(2*sv+1)];
    // For h below 0.5 the grid collapses to one cell with weight 1.
    if (sv==0) w[0]=1;
    else {
      setBasicParameter(2, the_h);
      for (int jj=-sv; jj<=sv; jj++) {
        for (int ii=-sv; ii<=sv; ii++) {
          double dist=Math.sqrt(1.0*ii*ii+jj*jj);
          w[kk]=getSplineKernal(dist);
          kk++;
        }
      }
    }
  }

  public void get2DPartialWeight(double the_h) {
    // Uses the same grid layout as get2DWeight; there is no sv==0 case, so a single-cell grid
    // holds 0 because the centre has r=0.
    sv=(int)(2.0*the_h); 
    wx=null; wx=new double[(2*sv+1)*(2*sv+1)]; 
    wy=null; wy=new double[(2*sv+1)*(2*sv+1)];
    int kk=0;
    setBasicParameter(2, the_h);
    for (int jj=-sv; jj<=sv; jj++) {
      for (int ii=-sv; ii<=sv; ii++) {
        double dist=Math.sqrt(1.0*ii*ii+jj*jj);
        wx[kk]=getPartialSplineKernal(ii, dist);
        wy[kk]=getPartialSplineKernal(jj, dist);
        kk++;
      }
    }
    
  }

 
}
