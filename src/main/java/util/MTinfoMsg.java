/*
 * Supplies fixed text screens: a notice, a welcome screen, and usage steps for two tool options.
 * Each string begins with blank lines and uses indentation and doubled newlines so it reads well
 * in a text area such as the one MTinfoPanel builds.
 */
package util;

public class MTinfoMsg
{
  /**
   * Notice text with a disclaimer and a licence contact.
   */
  public String get_str_zero()
  {
    String info = "\n\n\n"+
    "   Thanks for interested in Metallurgical Tools\n\n"+
    "   Please note: We accept no responsibility for any damage and/or loss to your data or computer system that \n\n"+
    "   may result from the use of this product, the programs or data on it except to the extent required by law.\n\n"+
    "   If you like to go ahead, please contact Prof. Jordan Miller via jmiller@mail.example for a license \n\n"+
    "   Hope we can help! \n";
    return(info);
  }

  /**
   * Welcome text that points the user to the Option menu to begin.
   */
  public String get_str_1st()
  {
    String info = "\n\n\n"+
    "   Welcome to Metallurgical Tools\n\n"+
    "   Please note: We accept no responsibility for any damage and/or loss to your data or computer system that \n\n"+
    "   may result from the use of this product, the programs or data on it except to the extent required by law.\n\n"+
    "   If you have any question please contact Prof. Jordan Miller via jmiller@mail.example  \n\n"+
    "   To click Option -> one of the available options in the menu items to start\n\n"+
    "   Enjoy your adventure! \n";
    return(info);
  }

  /**
   * Steps for picking data points from a graph after setting up the x and y axes.
   */
  public String get_str_opt1()
  {
    String info = "\n\n\n"+
    "How to use\n\n"+
    "   1.Load a graph by File -> Open Image  \n\n"+
    "   2.Specify x-axis using the buttons and text boxes in the bottom of this page, then click \u2018confirm x\u2019 \n\n"+
    "   3.Specify y-axis following the same procedures as step 2\n\n"+
    "   4.Start to pick data by Setting -> Pick Data, then click all the interested points\n\n"+
    "   5.Stop picking data by Setting -> Stop Picking\n\n"+
    "   6.Output data by File -> Save Data As\n\n"+
    "   7.Coordinates can be changed by Setting -> Reset Coordinates\n\n"+
    "   8.Obtained data are editable \n";
    return(info);
  }

  /**
   * Steps for turning an image into a data file of slices or plotting such a file, the two paths
   * that MTimgPanel3's save and plot methods implement.
   */
  public String get_str_opt3()
  {
    String info = "\n\n\n"+
    "How to use\n\n"+
    "   You can either use this to convert image to ML datafile or plot a ML datafile \n\n"+
    "   To convert an image to ML datafile, you should \n\n"+
    "   1.Load a image file by File -> Open Image  \n\n"+
    "   2.Define number of slice, width of slice, and height of slice, the input values should be integers\n\n"+
    "   3.Choose the method by either select manual pick, uniform generate, regularly random or completely random\n\n"+
    "   4.Click confirm button to generate the data in buffer\n\n"+
    "   5.Click save data to save the generated data to a datafile\n\n" +
    "   6.If you want to change the setting, click the change button\n\n"+ 
    "   \n\n"+
    "   To plot a data file, you should\n\n"+
    "   1.Load a data file by File -> Plot Data\n\n"+
     "   \n\n";
    return(info);
  }
  
}
