/*
 * Holds process-wide static state and helpers shared by the MicrobeJ, BatchJ and TrackJ front
 * ends: lazily created window singletons, an escape flag, status and log routing, cached icons,
 * number and time formatting, OS detection and a save dialog. The init and get*Instance methods
 * register the front ends, and show and loadingState then fan each call out to whichever of them
 * are non-null. Plain status text obeys the silent flag, while warnings and errors are always
 * queued into each window's status list. Because everything is static, all callers in the JVM
 * share one escape flag, one icon cache and one debug list.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.Prefs;
import ij.gui.Toolbar;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.jfree.ui.ExtensionFileFilter;

// Collection of common variables and methods
public class MJ {

   /**
    * Lowercased once at class load so the is* checks can use plain substring tests.
    */
   private static final String OS = System.getProperty("os.name").toLowerCase();

   /**
    * escapePressed is set by setKeyDown or setEscape and cleared only by resetEscape; long loops
    * poll it through escapePressed().
    */
   private static boolean escapePressed, debugMode, devMode;
   private static boolean silent, log, IJlog;

   private static MicrobeJ microbej;
   private static BatchJ batchj;
   private static TrackJ trackJ;

   public static String INI_PATH = "MicrobeJ.xml";

   public static boolean tracker;

   /**
    * Cache keyed by resource base name; getIcon fills it on the first successful load, so each gif
    * is read once.
    */
   public static Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

   public static String NEWS_URL = "http://updates.example/news.php";
   public static String VERSION = "5.10";
   public static String BUILD = "w";

   /**
    * COLOR_NAME and COLOR_VALUE are parallel arrays, index i naming the colour at index i of the
    * other, so both must be edited together.
    */
   public static final String[] COLOR_NAME = {"black", "blue", "cyan", "darkGray", "gray", "green", "lightGray", "magenta", "orange", "pink", "red", "white", "yellow"};
   public static final Color[] COLOR_VALUE = {Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow};
   public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

   public static final Color BORDER = new Color(204, 204, 204);
   public static final Color BORDER_RAISED = new Color(102,102,102);
   public static final Color BACKGROUND = new Color(240, 240, 240);
   public static final Color GREEN_MJ = new Color(178, 255, 102);
   public static final boolean SPLINEFIT_ACTIVE = false;

   public static CombineStack cStack;
   public static Snapshot snapshot;

   public static ArrayList<DebugItem> debugItems = new ArrayList<DebugItem>();
   public static DebugPanel debugPanel;

   /**
    * DF[i] formats with exactly i fraction digits and is built in the static block from DECIMALS.
    */
   private static final DecimalFormat[] DF;

   /**
    * DECIMALS[i] is both the pattern suffix for i fraction digits and the all-zero tail that d2s
    * strips, so its length and order must stay aligned with DF.
    */
   private static final String[] DECIMALS = {"", ".0", ".00", ".000", ".0000", ".00000",
        ".000000", ".0000000", ".00000000", ".000000000"};

   /**
    * Passing this to d2s selects three decimal places.
    */
   public static final int DECIMALS_AUTO = -1;
   
   static {
     // A fixed '.' separator keeps output independent of the default locale, where a comma could
     // otherwise appear.
     DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
     otherSymbols.setDecimalSeparator('.');
     DF = new DecimalFormat[DECIMALS.length];
     // The pattern is "0" plus DECIMALS[i]; for i = 2 it is "0.00": at least one integer digit and
     // exactly two fraction digits.
     for (int i = 0; i < DF.length; i++) {
       DF[i] = new DecimalFormat("0" + DECIMALS[i], otherSymbols);
     }
  }

   /**
    * Registers the window so show and loadingState reach it; every init method also turns silent
    * and log off.
    */
   static void initMicrobeJ(MicrobeJ microbej) {
      MJ.microbej = microbej;
      silent = false;
      log = false;
   }

   static void initBatchJ(BatchJ batchj) {
      MJ.batchj = batchj;
      silent = false;
      log = false;
   }

   static void initTrackJ(TrackJ trackJ) {
      MJ.trackJ = trackJ;
      silent = false;
      log = false;
   }

   /**
    * When log is true, plain status messages (type 0) are also queued as Status entries by show.
    */
   static void initLog(boolean log) {
      MJ.log = log;
   }

   public static String getNewsPath() {
      String path = NEWS_URL;
      // tracker is overwritten by each get*Instance call, so the most recent call decides whether
      // the query is appended.
      if (!tracker) path += "?nostats";
      return path;
   }

   public static MicrobeJ getMicrobeJInstance() {
      return getMicrobeJInstance(true);
   }

   /**
    * Creates the window on the first call and returns the same instance afterwards; the tracker
    * argument is stored even when the instance already exists.
    */
   public static MicrobeJ getMicrobeJInstance(boolean tracker) {
      MJ.tracker = tracker;
      microbej = microbej == null ? new MicrobeJ() : microbej;
      return microbej;
   }

   public static BatchJ getBatchJInstance() {
      return getBatchJInstance(true);
   }

   public static BatchJ getBatchJInstance(boolean tracker) {
      MJ.tracker = tracker;
      batchj = batchj == null ? new BatchJ() : batchj;
      return batchj;
   }

   public static TrackJ getTrackJInstance() {
      return getTrackJInstance(true);
   }

   public static TrackJ getTrackJInstance(boolean tracker) {
      MJ.tracker = tracker;
      trackJ = trackJ == null ? new TrackJ() : trackJ;
      return trackJ;
   }

   /**
    * Obtaining the instance here creates MicrobeJ if needed and sets tracker to true. Macro tools
    * are always removed, and the ParticleSelecter tool is added back only for a non-empty list; a
    * null list throws at isEmpty once a panel exists.
    */
   public static void setList(ListOfParticle list) {
      MicrobeJ microbeJ = getMicrobeJInstance();
      EditListPanel listPanel = microbeJ != null ? microbeJ.getListPanel() : null;
      if (listPanel != null) {
         listPanel.setList(list);
         Toolbar.removeMacroTools();
         if (!list.isEmpty())
         Toolbar.addPlugInTool(new ParticleSelecter());
      }
   }

   public static void resetList() {
      // An empty list clears the panel and also leaves the particle tool removed.
      setList(new ListOfParticle());
   }

   public static void setKeyDown(int keyCode) {
      if (debugMode) IJ.log("setKeyDown: " + keyCode);
      switch (keyCode) {
         // Only the Escape key is handled; reporting it at error level makes it land in each window's
         // status list even when log is off.
         case KeyEvent.VK_ESCAPE :
            escapePressed = true;
            showError("Escape Key pressed");
            break;
      }
   }

   public static void debugMode() {
      // Toggles echoing of every show() message to the ImageJ log, independent of silent.
      IJlog = !IJlog;
   }

   public static void startDebugMode() {
      IJlog = true;
   }

   public static void stopDebugMode() {
      IJlog = false;
   }

   public static void setEscape() {
      escapePressed = true;
   }

   public static void resetEscape() {
      escapePressed = false;
      // Both flags must be cleared because escapePressed() ORs this flag with ImageJ's own.
      IJ.resetEscape();
   }

   public static void setDevMode() {
      devMode = true;
   }

   public static void switchDevMode() {
      devMode = !devMode;
   }

   public static boolean isDevMode() {
      return devMode;
   }

   public static boolean escapePressed() {
      return escapePressed || IJ.escapePressed();
   }

   /**
    * Splits a millisecond duration into days, hours, minutes, seconds and ms, then prints at most
    * two adjacent units starting from the largest nonzero one. For 3723500 the parts are 1 h, 2 m,
    * 3 s and 500 ms; seconds are suppressed because hours > 0 and ms because minutes > 0, giving
    * "1 h 2 m".
    */
   public static String formatTime(double time) {
      int days = (int) Math.floor(time / 86400000d);
      time -= days * 86400000d;
      int hours = (int) Math.floor(time / 3600000d);
      time -= hours * 3600000d;
      int minutes = (int) Math.floor(time / 60000d);
      time -= minutes * 60000d;
      int seconds = (int) Math.floor(time / 1000d);
      // ceil rounds any fractional remainder up, so 0.2 ms is printed as 1 ms.
      int ms = (int) Math.ceil(time - seconds * 1000d);
      String strTime = "";
      strTime += days > 0 ? days + " d " : "";
      strTime += hours > 0 ? hours + " h " : "";
      strTime += (minutes > 0) && (days == 0) ? minutes + " m " : "";
      strTime += (seconds > 0) && (hours == 0) && (days == 0) ? seconds + " s " : "";
      strTime += (ms > 0) && (minutes == 0) && (hours == 0) && (days == 0) ? ms + " ms " : "";
      // Drops the trailing space; an input of 0 leaves every part empty and returns "<1 ms".
      return strTime.length() > 0 ? strTime.substring(0, strTime.length() - 1) : "<1 ms";
   }

   public static void log(String text) {
      if (!silent) IJ.log(text);
   }

   /**
    * type 0 is plain status, 1 a warning and 2 an error, as the wrappers below pass. Text reaches
    * the ImageJ status bar and each registered window unless silent; a Status entry is added only
    * for non-empty text when log is on or type is nonzero, so showStatus("") clears status bars
    * without adding an entry. A null text throws at length().
    */
   public static void show(int type, String text) {
      if (!silent) {
         IJ.showStatus(text);
         if (microbej != null) microbej.setStatus(text);
         if (batchj != null) batchj.setStatus(text);
         if (trackJ != null) trackJ.setStatus(text);
      }
      if (IJlog) IJ.log(text);
      if ((text.length() > 0) && (log || (type != 0))) {
         Status status = new Status(type, text);
         if (microbej != null) microbej.addStatus(status);
         if (batchj != null) batchj.addStatus(status);
         if (trackJ != null) trackJ.addStatus(status);
      }
   }

   /**
    * Forwards the loading flag to every registered window; unregistered ones are skipped.
    */
   public static void loadingState(boolean loading) {
      if (microbej != null) microbej.setLoadingState(loading);
      if (batchj != null) batchj.setLoadingState(loading);
      if (trackJ != null) trackJ.setLoadingState(loading);
   }

   public static void showStatus(String text) {
      show(0, text);
   }

   public static void showWarning(String text) {
      show(1, text);
   }

   public static void showError(String text) {
      show(2, text);
   }

   public static void showProgress(double progress) {
      if (!silent) IJ.showProgress(progress);
   }

   public static void clearMemory() {
      showStatus("Clear Memory");
      System.gc();
      showStatus("");
   }

   /**
    * percent is a fraction compared with used over max memory; 0.8 triggers collection only above
    * 80% usage.
    */
   public static void clearMemory(double percent) {
      double usage = (double) IJ.currentMemory() / (double) IJ.maxMemory();
      if (usage > percent) clearMemory();
   }

   /**
    * Tries Windows, then Mac OS X, then Nimbus, installing the first one present. The UIManager
    * overrides are applied only after a successful install, followed by an immediate return, so
    * when none is installed the defaults stay untouched. Failures are reported through showError
    * rather than thrown.
    */
   public static void setLookAndFeel() {
      try {
         String[] lookAndFeels = {"Windows", "Mac OS X", "Nimbus"};
         for (String laf : lookAndFeels) {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
               if (laf.equals(info.getName())) {
                  UIManager.setLookAndFeel(info.getClassName());

                  UIManager.put("PopupMenu.background", Color.WHITE);
                  UIManager.put("PopupMenu.border", BorderFactory.createLineBorder(BORDER));
                  UIManager.put("PopupMenu.font", new Font("Tahoma", Font.PLAIN, 10));
                  UIManager.put("MenuItem.background", Color.WHITE);
                  UIManager.put("MenuItem.opaque", true);
                  UIManager.put("MenuItem.checkIcon", new BlankIcon());
                  UIManager.put("MenuItem.afterCheckIconGap", 0);
                  UIManager.put("MenuItem.iconTextGap", 0);
                  UIManager.put("MenuItem.checkIconOffset", 0);
                  UIManager.put("MenuItem.selectionBackground", Color.GRAY);
                  UIManager.put("MenuItem.font", new Font("Tahoma", Font.PLAIN, 10));
                  UIManager.put("Menu.background", Color.WHITE);
                  UIManager.put("Menu.opaque", true);
                  UIManager.put("Menu.selectionBackground", Color.GRAY);
                  UIManager.put("Menu.font", new Font("Tahoma", Font.PLAIN, 10));
                  UIManager.put("Menu.iconTextGap", 0);
                  UIManager.put("Menu.checkIcon", new BlankIcon());
                  UIManager.put("Menu.afterCheckIconGap", 0);
                  UIManager.put("Menu.checkIconOffset", 0);

                  UIManager.put("Separator.background", new Color(204, 204, 204));
                  UIManager.put("Separator.foreground", Color.WHITE);
                  UIManager.put("Separator.opaque", true);
                  UIManager.put("Separator.thickness", 2);

                  UIManager.put("TextField.background", Color.WHITE);

                  UIManager.put("SplitPane.highlight", BORDER);
                  UIManager.put("SplitPane.darkShadow", BORDER);
                  UIManager.put("SplitPane.shadow", BORDER);
                  UIManager.put("SplitPaneDivider.border", BorderFactory.createLineBorder(MJ.BACKGROUND));

                  return;
               }
            }
         }
      } catch (Exception e) {
         MJ.showError("MJ.setLookAndFeel: " + e);
      }
   }

   public static boolean isMacLookAndFeel() {
      if (UIManager.getLookAndFeel() != null) return true;
      return true;
   }

   public static ImageIcon getLoadingIcon() {
      return getIcon("loading2");
   }

   /**
    * Loads name + ".gif" relative to this class's package; a missing resource returns null and is
    * not cached, so it is looked up again on the next call.
    */
   public static ImageIcon getIcon(String name) {
      ImageIcon icon = null;
      if (icons.containsKey(name))
         icon = icons.get(name);
      else {
         URL iconURL = MJ.class.getResource(name + ".gif");
         if (iconURL != null) {
            icon = new ImageIcon(iconURL);
            icons.put(name, icon);
         }
      }
      return icon;
   }

   /**
    * Concrete types are checked first; any other AbstractValue is unwrapped via get() and checked
    * again recursively. null and unrecognised objects fall through to type_default.
    */
   public static ImageIcon getTypeIcon(Object obj) {
      if ((obj instanceof String) || (obj instanceof TextValue))
         return MJ.getIcon("type_string");
      if ((obj instanceof Double) || (obj instanceof Float) || (obj instanceof Integer) || (obj instanceof Value))
         return MJ.getIcon("type_number");
      if ((obj instanceof Boolean) || (obj instanceof BooleanValue))
         return MJ.getIcon("type_boolean");
      if ((obj instanceof Color) || (obj instanceof ColorValue))
         return MJ.getIcon("type_color");
      if (obj instanceof Property)
         return MJ.getIcon("type_string");
      if ((obj instanceof float[]) || (obj instanceof FloatArrayValue))
         return MJ.getIcon("type_array_number");
      if ((obj instanceof ImProcessor) || (obj instanceof ImPlus))
         return MJ.getIcon("type_image");
      if (obj instanceof AbstractValue)
         return getTypeIcon(((AbstractValue) obj).get());
      return MJ.getIcon("type_default");
   }

   /**
    * Returns the shared extension including its dot, ignoring null and dotless entries. For
    * {"a.tif", "b.tif", "c"} it returns ".tif"; for {"a.tif", "b.png"} it returns null, as it does
    * when no entry has a dot.
    */
   public static String getCommonExtension(String[] a) {
      String ext = null;
      for (String s : a) {
         if ((s != null) && s.contains(".")) {
            String entryExt = s.substring(s.lastIndexOf("."), s.length());
            if ((ext != null) && !ext.equals(entryExt)) return null;
            ext = entryExt;
         }
      }
      return ext;
   }

   public static boolean isWindows() {
      return (OS.indexOf("win") >= 0);

   }

   public static boolean isMac() {
      return (OS.indexOf("mac") >= 0);
   }

   public static boolean isUnix() {
      return (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") >= 0);
   }

   public static boolean isSolaris() {
      return (OS.indexOf("sunos") >= 0);
   }

   /**
    * Uses two decimal places.
    */
   public static String d2s(double value) {
     return d2s(value, 2);
  }

  /**
   * NaN and infinities print through string concatenation, and values at or above Float.MAX_VALUE
   * print a fixed string. Other counts are clamped to 0..9. An all-zero fraction is removed from
   * the text, so (2.0, 2) formats as "2.00" and returns "2", while (2.5, 2) stays "2.50".
   */
  public static String d2s(double value, int decimalPlaces) {
     if (Double.isNaN(value) || Double.isInfinite(value)) return "" + value;
     if (value>=Float.MAX_VALUE) return "3.4e38";
     if (decimalPlaces==DECIMALS_AUTO) {
        decimalPlaces = 3;
     } else {
        if (decimalPlaces<0) decimalPlaces = 0;
        if (decimalPlaces>9) decimalPlaces = 9;
     }
     return DF[decimalPlaces].format(value).replace(DECIMALS[decimalPlaces],"");
  }

  public static void resetDebugItems() {
    debugItems.clear();
  }

  public static void addDebugItems(DebugItem item) {
     debugItems.add(item);
  }

  public static void resetDebugPanel() {
    debugPanel=null;
  }

  /**
   * Does nothing when the list is empty. The first call creates and shows the panel; later calls
   * only replace its items until resetDebugPanel drops the reference.
   */
  public static void showDebugItems() {
    if (!debugItems.isEmpty()){
      if (debugPanel!=null){
        debugPanel.setItems(debugItems.toArray(new DebugItem[0]));
      } else {
        debugPanel = new DebugPanel();
        debugPanel.setItems(debugItems.toArray(new DebugItem[0]));
        debugPanel.showFrame();
      }
    }
  }


  /**
   * Adds one filter per extension described as "<EXT> <comment> Files", and the last one added is
   * preselected. The start folder is the directory argument or, when that is empty, the folder
   * remembered under a preference key built from comment. Returns null when the dialog is not
   * approved; extensions and directory must be non-null.
   */
  public static String showFileChooser(String comment, String directory, String[] extensions) {
     JFileChooser fc = new JFileChooser();
     ArrayList<String> extensionNames = new ArrayList<String>();
     ExtensionFileFilter filter = null;
     for (String extension : extensions) {
        String extensionName = extension.toUpperCase() + " " + comment + " Files";
        filter = new ExtensionFileFilter(extensionName, "." + extension);
        fc.addChoosableFileFilter(filter);
        extensionNames.add(extensionName);
     }
     if (filter != null) fc.setFileFilter(filter);
     String currentDirectory = "";
     if (!directory.isEmpty())
        currentDirectory = directory;
     else
        currentDirectory = Prefs.get("MicrobeJ.FileChooser_" + comment + ".filepath", "");
     if ((currentDirectory != null) && !currentDirectory.isEmpty()) fc.setCurrentDirectory(new File(currentDirectory));
     int returnVal = fc.showSaveDialog(IJ.getInstance());
     if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fc.getSelectedFile();
        FileFilter fi = fc.getFileFilter();

        // Remembering the parent folder per comment lets the next dialog of the same kind reopen
        // there.
        Prefs.set("MicrobeJ.FileChooser_" + comment + ".filepath", file.getParent());
        String currentExtension = getExtension(file);
        String path = fc.getSelectedFile().getPath();
        // extension matching the selected filter
        String ext = getExtension(fi.getDescription(), extensions, extensionNames.toArray(new String[0]));
        // A typed extension outside the list is replaced by the filter's, so "data.txt" with
        // {"csv"} becomes "data.csv"; a listed one is kept as typed.
        if (currentExtension != null) {
           if (!isExtensionCorrect(currentExtension, extensions))
              return path.substring(0, path.length() - currentExtension.length()) + ext;
           return path;
        }
        // A name without an extension gets a dot plus the selected filter's extension.
        return path + "." + ext;
     }
     return null;
  }

  public static boolean isExtensionCorrect(String extension, String[] extensions) {
     for (String e : extensions)
        if (e.equals(extension)) return true;
     return false;
  }

  /**
   * extensionNames[i] must describe extensions[i]. An unmatched description, such as the chooser's
   * accept-all filter, falls back to the first extension, or "" when the list is empty.
   */
  public static String getExtension(String fileDescription, String[] extensions, String[] extensionNames) {
     for (int i = 0; i < extensions.length; i++) {
        if (extensionNames[i].equals(fileDescription)) return extensions[i];
     }
     if (extensions.length > 0) return extensions[0];
     return "";
  }

  /**
   * Returns the lowercased text after the last dot, or null when there is no dot, the only dot is
   * the first character (".bashrc"), or the name ends with a dot.
   */
  public static String getExtension(File file) {
     String ext = null;
     String s = file.getName();
     int i = s.lastIndexOf('.');
     if ((i > 0) && (i < s.length() - 1)) ext = s.substring(i + 1).toLowerCase();
     return ext;
  }
}
