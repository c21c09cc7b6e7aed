/*
 * Calibrates the two image axes from mouse clicks and then turns further clicks into data
 * coordinates. A start or end button arms the next click on the scroll pane. That click records
 * one pixel coordinate, shows it in a read-only field and marks the spot on the image panel.
 * Confirming an axis parses the typed start and end values and fixes the pixel and value spans.
 * Once both axes are ready, a click in mode 5 is mapped linearly onto those spans and the pair is
 * appended to the shared text area, and scrolling clears both confirmations through
 * resetCoordinates.
 */
package opt1;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import util.MTvaluePanel;

public class MTaxes extends JPanel implements ActionListener, MouseListener {
  public JButton xsbt, ysbt, xebt, yebt, xcfbt, ycfbt;

  public JTextField xslb, xsvtf, xelb, xevtf, yslb, ysvtf, yelb, yevtf;

  /**
   * Recorded click positions: xs_x and xe_x hold x pixels, ys_y and ye_y hold y pixels, all
   * relative to the scroll pane that the mouse listener is attached to.
   */
  public int xs_x, xe_x, ys_y, ye_y, xss, yss, xtt, ytt, tslide;

  public float xs, xe, ys, ye;

  JFrame refFrame = null;
  JScrollPane jsp;

  MTimgPanel imgpanel;

  /**
   * Which click the mouse handler expects: 0 none, 1 to 4 the x start, x end, y start and y end
   * positions, 5 data points. Modes 1 to 4 fall back to 0 after one click, while mode 5 stays on
   * for repeated points.
   */
  public int clkstate = 0;

  /**
   * The ready flags turn true only after a successful confirm. The defined flags turn true on the
   * first click for their position, and nothing in this class sets them back.
   */
  public boolean xready = false, xsdefined = false, xedefined = false;

  public boolean yready = false, ysdefined = false, yedefined = false;

  /**
   * Signed pixel spans, end minus start, so a y axis whose values grow upward gets a negative
   * span.
   */
  public int xs1, ys1;

  /**
   * Value spans from confirm, read by every later data click, plus the last converted point.
   */
  public float xsp, ysp, x0, y0;

  public JTextArea textArea;

  DecimalFormat df;

  public MTaxes(JFrame refFrame, MTvaluePanel textPanel, 
                JScrollPane jsp, MTimgPanel imgPanel) {

    this.refFrame = refFrame;

    textArea = textPanel.textArea;
    imgpanel = imgPanel;

    this.jsp = jsp;
    // Clicks are heard on the scroll pane, so every recorded coordinate is in the scroll pane's
    // own coordinates.
    this.jsp.addMouseListener(this);

    setLayout(new GridLayout(2, 1, 20, 5));

    setBackground(new Color(200, 200, 225));
    setPreferredSize(new Dimension(refFrame.getWidth(), 90));

    JPanel pnx = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnx.setBackground(new Color(230, 230, 245));
    JPanel pny = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pny.setBackground(new Color(230, 230, 245));

    add(pnx);
    add(pny);

    pnx.add(new JLabel("x-axis: "));

    xsbt = new JButton("get start position");
    xsbt.addActionListener(this);
    xslb = new JTextField(6);
    xslb.addActionListener(this);
    xslb.setEditable(false);
    JLabel xsflb = new JLabel("start value:");
    xsvtf = new JTextField(4);

    xebt = new JButton("get end position");
    xebt.addActionListener(this);
    xelb = new JTextField(6);
    xelb.addActionListener(this);
    xelb.setEditable(false);
    JLabel xeflb = new JLabel("end value:");
    xevtf = new JTextField(4);

    xcfbt = new JButton("confirm x");
    xcfbt.addActionListener(this);

    pnx.add(xsbt);
    pnx.add(xslb);
    pnx.add(xsflb);
    pnx.add(xsvtf);
    pnx.add(xebt);
    pnx.add(xelb);
    pnx.add(xeflb);
    pnx.add(xevtf);
    pnx.add(xcfbt);

    pny.add(new JLabel("y-axis: "));

    ysbt = new JButton("get start position");
    ysbt.addActionListener(this);
    yslb = new JTextField(6);
    yslb.addActionListener(this);
    yslb.setEditable(false);
    JLabel ysflb = new JLabel("start value:");
    ysvtf = new JTextField(4);
    ysvtf.addActionListener(this);

    yebt = new JButton("get end position");
    yebt.addActionListener(this);
    yelb = new JTextField(6);
    yelb.setEditable(false);
    JLabel yeflb = new JLabel("end value:");
    yevtf = new JTextField(4);

    ycfbt = new JButton("confirm y");
    ycfbt.addActionListener(this);

    pny.add(ysbt);
    pny.add(yslb);
    pny.add(ysflb);
    pny.add(ysvtf);
    pny.add(yebt);
    pny.add(yelb);
    pny.add(yeflb);
    pny.add(yevtf);
    pny.add(ycfbt);

    // Any viewport change moves the image under the recorded positions, so every confirmed axis
    // is dropped.
    jsp.getViewport().addChangeListener(e -> {
      if (xready || yready) {
        resetCoordinates();
        JOptionPane.showMessageDialog(this, "coordinates need to be redefined due to scrolling");
      }
    });

    df = new DecimalFormat();
    // Output keeps at most six fraction digits.
    df.setMaximumFractionDigits(6);
  }

  /**
   * Position buttons only arm a click while their axis is unconfirmed, so a confirmed axis cannot
   * take new positions until resetCoordinates runs.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == xsbt) {
      if (!xready)
        clkstate = 1;
    } else if (event.getSource() == xebt) {
      if (!xready)
        clkstate = 2;
    } else if (event.getSource() == ysbt) {
      if (!yready)
        clkstate = 3;
    } else if (event.getSource() == yebt) {
      if (!yready)
        clkstate = 4;
    } else if (event.getSource() == xcfbt) {
      try {
        // An empty or non-numeric value field throws NumberFormatException, which is caught below
        // and leaves the axis unconfirmed.
        xs = Float.parseFloat(xsvtf.getText());
        xe = Float.parseFloat(xevtf.getText());
        
        xcfbt.setEnabled(false);
        // The axis is marked ready before the checks and rolled back if they fail.
        xready = true;

        xs1 = xe_x - xs_x;
        xsp = xe - xs;

        // A zero pixel span would make every later mapping divide by zero, so equal start and end
        // clicks are refused like missing ones.
        if (!xsdefined || !xedefined || (xs1 == 0)) {
          JOptionPane.showMessageDialog(this, "x start or end position not defined");
          xready = false;
          xcfbt.setEnabled(true);
        }
      } catch (NumberFormatException exception) {
        JOptionPane.showMessageDialog(this, "x start or end value not defined properly");
        xcfbt.setEnabled(true);
        xready = false;
      }
    } else if (event.getSource() == ycfbt) {
      try {
        ys = Float.parseFloat(ysvtf.getText());
        ye = Float.parseFloat(yevtf.getText());

        ycfbt.setEnabled(false);
        yready = true;

        ys1 = ye_y - ys_y;
        ysp = ye - ys;

        if (!ysdefined || !yedefined || (ys1 == 0)) {
          JOptionPane.showMessageDialog(this, "y start or end position not defined");
          yready = false;
          ycfbt.setEnabled(true);
        }
      } catch (NumberFormatException exception) {
        JOptionPane.showMessageDialog(this, "y start or end value not defined properly");
        ycfbt.setEnabled(true);
        yready = false;
      }
    }
  }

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
      xs_x = e.getX();
      xslb.setText("" + xs_x);
      xsdefined = true;
      clkstate = 0;
      // Each recorded click also marks a small patch of the image at the same coordinates.
      imgpanel.changeColor(e.getX(), e.getY());
    } else if (clkstate == 2) {
      xe_x = e.getX();
      xelb.setText("" + xe_x);
      clkstate = 0;
      xedefined = true;
      imgpanel.changeColor(e.getX(), e.getY());
    } else if (clkstate == 3) {
      ys_y = e.getY();
      yslb.setText("" + ys_y);
      clkstate = 0;
      ysdefined = true;
      imgpanel.changeColor(e.getX(), e.getY());
    } else if (clkstate == 4) {
      ye_y = e.getY();
      yelb.setText("" + ye_y);
      clkstate = 0;
      yedefined = true;
      imgpanel.changeColor(e.getX(), e.getY());
    } else if (clkstate == 5) {
      if (xready && yready) {
        // With xs_x 100, xe_x 300, xs 0 and xe 10, xs1 is 200 and xsp is 10, so a click at x 150
        // gives 50 times 10 over 200 plus 0, that is 2.5.
        x0 = ((e.getX() - xs_x) * xsp) / xs1 + xs;
        // With ys_y 400, ye_y 100, ys 0 and ye 30, ys1 is -300, so a click at y 250 gives -150
        // times 30 over -300, that is 15; the signs cancel for an upward axis.
        y0 = ((e.getY() - ys_y) * ysp) / ys1 + ys;
        textArea.append("" + df.format(x0) + "\t" + 
                        df.format(y0) + "\n");
        imgpanel.changeColor(e.getX(), e.getY());
      } else {
        JOptionPane.showMessageDialog(refFrame, "coordinates not defined yet");
        // Mode 5 is dropped when the axes are not ready, so further clicks do nothing until
        // clkstate is set again.
        clkstate = 0;
      }
    }
  }
  
  /**
   * Only the confirmations are cleared. Recorded pixels, typed values and defined flags stay, so
   * pressing confirm again reuses the old clicks.
   */
  public void resetCoordinates() {
    xready = false;
    xcfbt.setEnabled(true);
    yready = false;
    ycfbt.setEnabled(true);
  }

}
