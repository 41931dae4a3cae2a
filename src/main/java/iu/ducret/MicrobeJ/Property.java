package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import com.fathzer.soft.javaluator.DoubleEvaluator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Property implements Serializable, Comparable, Xmlable, Headable {

    protected String name;
    protected String id;
    protected transient Map<String,Object> properties;
    protected transient Map<String,Object> tempProperties;
    private String[] tempKeys; // only used for serialisation
    private Object[] tempValue; // only used for serialisation
    protected ListOfImage images;
    protected boolean active;
    
    public final static boolean COPY_ALL = true;
    private static final long serialVersionUID = 1L;

    public Property() {
        this("", null, COPY_ALL);
    }

    public Property(String name) {
        this(name, null, COPY_ALL);
    }

    public Property(Property property) {
        this("", property, COPY_ALL);
    }
    
    /**
    * given an existing property, copy to this new one
    * @param name id or name of the property
    * @param  predecessor the existing property to copy the info to this one
    * @param  copyAll copy also referrences
    */
    public Property(String name, Property predecessor, boolean copyAll) {
        this.name = name.length() == 0 && predecessor != null ? predecessor.name : name;
        this.properties = new HashMap();
        this.id = UUID.randomUUID().toString(); // identifier, to be independent on name
        this.active = true;
        add(predecessor, copyAll);
    }
    
    /********************
    * GETTER & SETTER
    *********************/
    
    public String getId() { return id; }
    
    public String getName() { return name; }
    
    public static Property load(String path) {
        Property property = new Property();
        if (new File(path).exists()) {
            try {
                if (path.contains(".xml")) {
                    property = Property.getPropertyObject(XmlParser.getFirstChildElement(XmlParser.read(path)));
                }
                else {
                    try (FileInputStream fileIn = new FileInputStream(path); ObjectInputStream in = new ObjectInputStream(fileIn)) {
                        property = (Property) in.readObject();
                    }
                }
            }
            catch (IOException e) {
                MJ.showError("Property.load: " + e);
            } catch (ClassNotFoundException e) {
                MJ.showError("Property.load: " + e);
            }
        }
        return property;
    }

    public Property copy() {
        Property property = new Property();
        property.add(this);
        return property;
    }

    public void save() {
        FileDialog fileDialog = new FileDialog(IJ.getInstance(), "Save Settings", FileDialog.SAVE);
        fileDialog.setVisible(true);
        if (fileDialog.getFile() != null) {
            String path = fileDialog.getDirectory() + fileDialog.getFile();
            if (!path.contains(".")) {
                path += ".xml";
            }
            store(path);
        }
    }

    public void store(String path) {
        try {
            if (path.contains(".xml")) {
                XmlParser xmlParser = new XmlParser();
                Document document = xmlParser.getDocument();
                Element rootElement = document.createElement("settings");
                document.appendChild(rootElement);
                rootElement.appendChild(getElement(document));
                xmlParser.write(path);
            }
            else {
                try (FileOutputStream fileOut = new FileOutputStream(path); ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
                    out.writeObject(this);
                }
            }
        }
        catch (IOException e) {
            MJ.showError("Property.store: " + e);
        }
    }

    public String storeTemp() {
        try {
            File f = File.createTempFile("Property", ".xml");
            f.deleteOnExit();
            String path = f.getAbsolutePath();
            store(path);
            return path;
        }
        catch (IOException e) {
            MJ.showError("Property.storeTemp:" + e);
        }
        return "";
    }
    
    // the transient map is written as two parallel arrays
    private void writeObject(ObjectOutputStream oos) throws IOException {
        Set<Map.Entry<String,Object>> set = tempProperties != null ? tempProperties.entrySet() : properties.entrySet();
        tempKeys = new String[ set.size() ];
        tempValue = new Object[ set.size() ];
        int i= 0;
        for (Map.Entry<String,Object> pair : set) {
            tempKeys[i] = pair.getKey();
            tempValue[i] = pair.getValue();
            i++;
        }
        oos.defaultWriteObject();
    }
    
    // rebuilds the transient map from the two parallel arrays
    private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException {
        input.defaultReadObject();
        properties = new HashMap();
        for(int i = 0; i<tempValue.length; ++i) {
            properties.put(tempKeys[i], tempValue[i]);
        }
    }
    
    /********************
    * HEADABLE
    ********************/
    
    /**
     * true if both objects share the same key/value pairs
     * @param headable another Property/Headable to be compared
     * @return boolean yes or no
     */
    public boolean isIdentical(Object headable) { return isIdentical(headable, null); }
    
    /**
     * true if both objects share the same key/value pairs
     * @param headable another Property/Headable to be compared
     * @param ignoredHeaders header ignored in the comparison
     * @return boolean yes or no
     */
    public boolean isIdentical(Object headable, String[] ignoredHeaders) {
        if (headable instanceof Property) {
            Property property = (Property) headable;
            if (this.equals(property)) return true;
            ArrayList<String> keys = new ArrayList(keys());
            ArrayList<String> keysProperty = new ArrayList(property.keys());
            if (ignoredHeaders != null) {
                for(String ignoredHeader : ignoredHeaders) { 
                    keys.remove(ignoredHeader); 
                    keysProperty.remove(ignoredHeader);
                }
            }
            if (keys.size() == keysProperty.size()) {
                for(String key : keys) {
                    if (!equivalent(property, key)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * if this object are similar
     * @param headable another Property/Headable to be compared
     * @return boolean yes or no
     */
    public boolean equivalent(Property headable) {
        return headable != null ? equivalent(headable, headable.keys().toArray(new String[0]) ) : false;
    }
    
    /**
     * if this object are similar
     * @param headable another Property/Headable to be compared
     * @param key the key which is compared
     * @return boolean yes or no
     */
    public boolean equivalent(Property headable, String key) {
        return equals(get(key), headable.get(key) );
    }
    
    /**
     * if this object are similar
     * @param headable another Property/Headable to be compared
     * @param headers the according header which is compared
     * @return boolean yes or no+
     */
    public boolean equivalent(Property headable, String[] headers) {
        for(String n : headers) {            
            if (!equivalent(headable, n)) return false;
        }
        return true;
    }
    
    /**
     * if the two values are the same. For arrays it is check if all items share the same values
     * @param o1 the object 1
     * @param o2 the object 2
     * @return boolean yes or no
     */
    private boolean equals(Object o1, Object o2) {
        if (o1 instanceof int[] && o2 instanceof int[]) return Arrays.equals((int[])o1, (int[])o2);
        else if (o1 instanceof Float[] && o2 instanceof Float[]) return Arrays.equals((Float[])o1, (Float[])o2);
        else if (o1 instanceof String[] && o2 instanceof String[]) return Arrays.equals((String[])o1, (String[])o2);
        else if (o1 instanceof double[] && o2 instanceof double[]) return Arrays.equals((double[])o1, (double[])o2);
        else if (o1 instanceof boolean[] && o2 instanceof boolean[]) return Arrays.equals((boolean[])o1, (boolean[])o2);
        else if (o1 instanceof byte[] && o2 instanceof byte[]) return Arrays.equals((byte[])o1, (byte[])o2);
        else if (o1 instanceof char[] && o2 instanceof char[]) return Arrays.equals((char[])o1, (char[])o2);
        else if (o1 instanceof short[] && o2 instanceof short[]) return Arrays.equals((short[])o1, (short[])o2);
        else if (o1 instanceof long[] && o2 instanceof long[]) return Arrays.equals((long[])o1, (long[])o2);
        else if (o1 instanceof Property[] && o2 instanceof Property[]) {
            Property[] p1 = (Property[]) o1;
            Property[] p2 = (Property[]) o2;
            if (p1.length != p2.length) return false;
            for(int i=0; i<p1.length; i++) {
                if (!equals(p1[i], p2[i])) return false;
            }
            return true;
        }
        else if (o1 instanceof Object[] && o2 instanceof Object[]) return Arrays.equals((Object[])o1, (Object[])o2);
        else if (o1 instanceof Property && o2 instanceof Property) return ((Property)o1).isIdentical(o2);
        else if (o1 != null) return o1.equals(o2);
        else return false;
    }
    
    public static void log(ArrayList<String> keys1, ArrayList<String> keys2) {
        IJ.log(">>>" + keys1.size() + " / " + keys2.size());
        String[] key1 = keys1.toArray(new String[0]);
        String[] key2 = keys2.toArray(new String[0]);
        Arrays.sort(key1);
        Arrays.sort(key2);
        for(int i=0; i<Math.max(key1.length, key2.length); i++) {
            IJ.log( "" + i + ">" + (i < key1.length ? key1[i] : "" ) + " / " + (i < key2.length ? key2[i] : "" ));
        }
    }
    
    /**
     * Evaluate a criteria expression on this property
     * @param criteria the criteria
     * @return boolean yes or no, true for an empty criteria
     */
    public boolean fitCriteria(String criteria) {
        return criteria.length() > 0 ? Criteria.eval(criteria, this) : true;
    }
    
    /**
     * Set the name
     * @param name the new name
     */
    public void setName(String name) { this.name = name; }
    
    /**
     * Check if the set is empty
     * @return boolean empty or not
     */
    public boolean isEmpty() { return properties.isEmpty(); }
    
    /*********************************
    * MAP - KEY SET
    **********************************/
    
    /**
     * Get a sorted set of all key
     * @return the sorted keys
     */
    public ArrayList<String> sortedKeys() {
        return sortedKeys(false);
    }
    
    /**
     * Get a sorted set of all key
     * @param recursive not used, only the top-level keys are returned
     * @return the sorted keys
     */
    public ArrayList<String> sortedKeys(boolean recursive) {
        ArrayList<String> ks = new ArrayList(keys(recursive));
        Collections.sort(ks);
        return ks;
    }
    
    /**
     * Get the set of all existing keys
     * @return the set of keys
     */
    public Set<String> keys() {
        return properties.keySet();
    }
    
    /**
     * Get the set of all existing keys
     * @param recursive not used, only the top-level keys are returned
     * @return the set of keys
     */
    public Set<String> keys(boolean recursive) {
        return keys("", false);
    }
    
    /**
     * Get the set of all existing keys
     * @param prefix the prefix put before the keys, followed by a dot
     * @param recursive include the the keys of sub-properties
     * @return the set of keys
     */
    public Set<String> keys(String prefix, boolean recursive) {
        if (recursive) {
            Set<String> keys = new HashSet();
            String prefixWithDot = prefix.length() > 0 ? prefix + "." : "";
            for(String k : properties.keySet()) {
                Object o = get(k);
                keys.add(prefixWithDot + k);
                if (o instanceof Headable) {
                    keys.addAll(((Headable) o).keys(prefixWithDot + k, true));
                }
            }
            return keys;
        }
        else return properties.keySet();
    }
    
    /**
     * Check if a key exists
     * @param key the key
     * @return boolean = yes or no
     */
    public boolean contains(String key) {
        return !key.equals("") && properties.containsKey(key);
    }
    
    /**
     * Check if a key exists
     * @param key the key
     * @param index the index suffix
     * @return boolean = yes or no
     */
    public boolean contains(String key, int index) {
        return contains(key + "_" + index);
    }
    
    /**
     * Check if a key exists
     * @param index the index prefix
     * @param key the key
     * @return boolean = yes or no
     */
    public boolean contains(int index, String key) {
        return contains(index + "_" + key);
    }
    
    /**
     * Check if an ImPlus image is related to this property
     * @param imp the ImPlus image
     * @return boolean = yes or no
     */
    public boolean contains(ImPlus imp) {
        return images != null && images.contains(imp);
    }
    
    /**
     * Check if an ImagePlus image is related to this property
     * @param imp the ImagePlus image
     * @return boolean = yes or no
     */
    public boolean contains(ImagePlus imp) {
        return images != null && images.contains(imp);
    }
    
    /**
     * Remove the key/value pair related to the key or if the key contain a semicolon remove the key/values pairs related to the keys separated by semicolone
     * @param key the key
     * @return removed element
     */
    public Object remove(String key) {
        if (key.contains(";")) {
            // remove key/value pair separated by semicolone
            for(String k : key.split(";")) {
                properties.remove(k);
            }
            return null;
        }
        else {
            return properties.remove(key);
        }
    }
    
    /**
    * duplicate all fiels & properties
    * @return duplicated property
    */
    public Property duplicate() {return duplicate(COPY_ALL); }
    public Property duplicate(boolean copyAll) {
        return new Property(name, this, copyAll);
    }
    
    /**
     * 
     * @param p the property to add
     */
    public final void add(Property p) { add(p, COPY_ALL); }
    public final void add(Property p, boolean copyAll) {
        if (p != null){
            addImage(p.getImages());
            if (copyAll) properties.putAll(p.properties);
            else {
                for (String n : p.keys(false)) {
                    Object o = p.get(n);
                    if (!(o instanceof Property)) set(n, o); // only copy normal virables
                }   
            }
        }
    }
    
    /**
     * 
     * @param property the property
     */
    public void set(Property property) {
        clear();
        add(property);
    }
    
    /**
     * Copy the values of another property, appending a suffix to each key
     * @param keySuffix the suffix appended to the keys
     * @param property the property
     */
    public void set(Property property, String keySuffix) {
        for(String key : property.keys()) { set(key + keySuffix, property.get(key)); }
    }
    
    /**
     * Add values from a map
     * @param map map with input data
     */
    public void set(Map<String,String> map) {
        this.properties.putAll(map);
    }
    
    /**
     * Add a property as a group
     * @param groupName the group name
     * @param property the group element
     */
    public void setWithPrefix(String groupName, Property property) {
        for(String key : property.keys()) {
            this.properties.put(groupName + key, property.properties.get(key));
        }
    }

    /**
     * Parse a string min-max to a range
     * @param minField the minimum field
     * @param maxField the maxmimum field
     * @param range the range
     */
    public void setRange(String minField, String maxField, String range) {
        String[] r = Range.toRange(range);
        set(minField, r[0]);
        set(maxField, r[1]);
    }
    
    public void set(String key, int value) { set(key, new Integer(value)); }
    public void set(String key, double value) { set(key, new Float(value)); }
    public void set(String key, float value) { set(key, new Float(value)); }
    public void set(int repetition, String key, double value) { set(repetition + "_" + key, value); }
    public void set(String key, int repetition, double value) { set(key + "_" + repetition, value); }
    public void set(int repetition, String key, Object value) { set(repetition + "_" + key, value); }
    public void set(String key, int repetition, Object value) { set(key + "_" + repetition, value); }
    
    public void set(String n, Object o) {
        if (n.length() > 0) {
            if (o instanceof ImageProcessor)
                properties.put(n, new ImProcessor( (ImageProcessor) o ) );
            else if (o instanceof Headable) {
                properties.put(n, o );  // integratin Headables into the properties, but keep the Headables not Proeprties
                ((Headable)o).setName(n);
            }
            else if (o != null) {
                properties.put(n, o );
            }
        }
    }
    
    public void set(String n, String label, Color c) {
        if (label != null && label.length() > 0 && c != null) set(n, new ColoredLabel(label, c));
    }
    
    public void setNotNaN(String n, float value) {
        if (!Float.isNaN(value)) set(n, value);
    }
    
    public void setNotNaN(String n, double value) {
        if (!Double.isNaN(value)) set(n, value);
    }
    
    /**
     * Set the related imp image
     * @param imp the reference image
     */
    public void setImage(ImPlus imp) {
        if (images == null) images = new ListOfImage();
        else images.clear();
        images.add(imp);
    }
    
    /**
     * Remove all key/pair values
     */
    public void clear() {
        properties.clear();
    }
    
    public void addImage(ImPlus ni) {
        addImage(new ImPlus[]{ni});
    }
    
    /**
     * Add a image to the current property
     * @param images images to add
     */
    public void addImage(ImPlus[] images) {
        if (images != null && images.length > 0) {
            this.images = this.images != null ? this.images : new ListOfImage();
            this.images.addAll(images);
        }
    }
    
    /**
     * Add a image to the current property
     * @param images images to add
     */
    public void addImage(ListOfImage images) {
        if (images != null && images.size() > 0) {
            this.images = this.images != null ? this.images : new ListOfImage();
            this.images.addAll(images);
        }
    }
    
    /**
     * Get the parent related image
     * @return ImPlus parent image or null
     */
    public ImPlus getImage() {
        return images != null ? images.getImPlus() : null;
    }
    
    /**
     * Set the image of a frame, merged into the current image if there is one
     * @param frame the frame
     * @param newImage the new ImPlus image
     * @return the image which is set
     */
    public ImPlus getImage(int frame, ImPlus newImage) {
        ImPlus currentIm = getImage();
        ImPlus addedImage = currentIm == null ? (newImage.nbChannel > 1 ? newImage : new ImPlus(frame, newImage)) : (newImage.nbChannel > 1 ? newImage : currentIm.set(frame, newImage));
        setImage(addedImage);
        return addedImage;
    }
    
    public ListOfImage getListImage() { return images; }
    
    /**
     * Get the list of all related images
     * @return the list of related images or an empty array
     */
    public ImPlus[] getImages() {
        return images != null ? images.toArray() : new ImPlus[0];
    }
    
    /*********************************
     * DATA RETRIEVAL
     *********************************/
     
    /*** GENERIC ***/
    
    /**
     * get the mean value
     * @param header header
     * @param headable secondary "other" headable
     * @return the mean value of both headables
     */
    public double getMean(String header, Property headable) { return getMean(header, headable, 0.5); }
    
    /**
     * get the mean value
     * @param header header
     * @param headable secondary "other" headable
     * @param ratio mean = ratio*getD(header) + (1-ratio)*headable.getD(header)
     * @return the mean value of both headables
     */
    public double getMean(String header, Property headable, double ratio) {
        return getD(header )*ratio + headable.getD(header)*(1-ratio);}
    
    public double getD(String n) { return toDouble(get(n)); }
    
    /**
     * Get double
     * @param n the key
     * @param defaultValue the default value if key not included
     * @return the value
     */
    public double getD(String n, double defaultValue) {
        Object value = get(n);
        return value != null ? toDouble(value) : defaultValue;
    }
    
    public float getF(String n) { return toFloat(get(n)); }
    
    /**
     * Get float
     * @param n the key
     * @param defaultValue the default value if key not included
     * @return the value
     */
    public float getF(String n, float defaultValue) {
        Object value = get(n);
        return value != null ? toFloat(value) : defaultValue;
    }
    
    public int getI(String n) { 
        return getI(n, 0);
    }
    
    /**
     * Get int
     * @param n the key
     * @param defaultValue the default value if key not included
     * @return the value
     */
    public int getI(String n, int defaultValue) {
        Object value = get(n);
        return value != null ? toInt(value) : defaultValue;
    }
    
    public String getS(int repetition, String n) { return getS(repetition + "_" + n); }
    
    public String getS(String n, int repetition) { return getS(n + "_" + repetition); }
    
    public String getS(String n) { return toString(get(n)); }
    
    /**
     * Get String
     * @param n the key
     * @param defaultValue the default value if key not included
     * @return the value
     */
    public String getS(String n, String defaultValue) {
        Object value = get(n);
        return value != null ? toString(value) : defaultValue;
    }
    
    public boolean getB(int repetition, String n) { return getB(repetition + "_" + n); }
    
    public boolean getB(String n, int repetition) { return getB(n + "_" + repetition); }
    
    public boolean getB(String n) { return toBoolean(get(n));}
    
    /**
     * Get boolean
     * @param n the key
     * @param defaultValue the default value if key not included
     * @return the value
     */
    public boolean getB(String n, boolean defaultValue) {
        Object value = get(n);
        return value != null ? toBoolean(value) : defaultValue;
    }
    
    public ImageProcessor getImageProcessor(String n) {
        Object o = get(n);
        if (o instanceof ImageProcessor) return (ImageProcessor) o;
        else if (o instanceof ImProcessor) return ((ImProcessor) o).getProcessor();
        else return null;
    }
    
    public ImPlus getImPlus(String n) {
        Object o = get(n);
        if (o instanceof ImPlus) return (ImPlus) o;
        else return null;
    }
    
    public Image getIm(String n) {
        ImageProcessor processor = getImageProcessor(n);
        return processor != null ? new ImagePlus("t", processor ).getImage() : null;
    }
    
    public String getRange(String minField, String maxField) {
        return getRange(minField, maxField, "0", "max");
    }
    
    /**
     * Get range
     * @param minField the field for the minimum value
     * @param maxField the field for the maximum value
     * @param minDefaultVal the min direct value if not set
     * @param maxDefaultVal the max direct value if not set
     * @return the value
     */
    public String getRange(String minField, String maxField, String minDefaultVal, String maxDefaultVal) {
        return getS(minField, minDefaultVal) + "-" + getS(maxField, maxDefaultVal);
    }
    
    /**
     * Get range
     * @param minField the field for the minimum value
     * @param maxField the field for the maximum value
     * @param minDefaultVal the min direct value if not set
     * @param maxDefaultVal the max direct value if not set
     * @return the value
     */
    public Range getRange(String minField, String maxField, double minDefaultVal, double maxDefaultVal) {
        return new Range(getD(minField, minDefaultVal), getD(maxField, maxDefaultVal));
    }
    
    public Property getP(String n) { return getP(n, null); }
    
    /**
     * Get a sub-property, created and added if the key is not set
     * @param n the key
     * @param defaultValue returned if the value is not a property
     * @return the sub-property
     */
    public Property getP(String n, Property defaultValue) {
        Object o = get(n);
        if (o instanceof Property) return (Property) o;
        else if (o == null) {
            Property property = new Property(n);
            set(n, property);
            return property;
        }
        else return defaultValue;
    }
    
    public Property[] getArrayP(String n) { return getArrayP(n, new Property[0]); }
    
    public Property[] getArrayP(String n, Property[] defaultValue) {
        Object o = get(n);
        if (o instanceof Property[]) return (Property[]) o;
        else return defaultValue;
    }
    
    /**
     * Get an array of a given length, missing items are filled with the default value
     * @param n the key
     * @param length the length of the array
     * @param defaultValue the default item
     * @return the array
     */
    public Property[] getArrayP(String n, int length, Property defaultValue) {
        Property[] array = getArrayP(n, null);
        if (array != null) {
            if (array.length == length) return array;
            Property[] newArray = Arrays.copyOf(array, length);
            for(int i = array.length; i < length; i++) newArray[i] = defaultValue;
            return newArray;
        }
        Property[] newArray = new Property[length];
        for(int i = 0; i < length; i++) newArray[i] = defaultValue;
        return newArray;
    }
    
    public int[] getArrayI(String n) { return getArrayI(n, new int[0]); }
    
    public int[] getArrayI(String n, int[] defaultValue) {
        Object o = get(n);
        if (o instanceof int[]) return (int[]) o;
        else if (o instanceof Object[]) return toInt((Object[]) o);
        else if (o != null) return new int[]{toInt(o)};
        else return defaultValue;
    }
    
    /**
     * Get an array of a given length, missing items are filled with the default value
     * @param n the key
     * @param length the length of the array
     * @param defaultValue the default item
     * @return the array
     */
    public int[] getArrayI(String n, int length, int defaultValue) {
        int[] array = getArrayI(n, null);
        if (array != null) {
            if (array.length == length) return array;
            int[] newArray = Arrays.copyOf(array, length);
            for(int i = array.length; i < length; i++) newArray[i] = defaultValue;
            return newArray;
        }
        int[] newArray = new int[length];
        for(int i = 0; i < length; i++) newArray[i] = defaultValue;
        return newArray;
    }
    
    public double[] getArrayD(String n) { return getArrayD(n, new double[0]); }
    
    public double[] getArrayD(String n, double[] defaultValue) {
        Object o = get(n);
        if (o instanceof double[]) return (double[]) o;
        else if (o instanceof Object[]) return toDouble((Object[]) o);
        else if (o != null) return new double[]{toDouble(o)};
        else return defaultValue;
    }
    
    /**
     * Get an array of a given length, missing items are filled with the default value
     * @param n the key
     * @param length the length of the array
     * @param defaultValue the default item
     * @return the array
     */
    public double[] getArrayD(String n, int length, double defaultValue) {
        double[] array = getArrayD(n, null);
        if (array != null) {
            if (array.length == length) return array;
            double[] newArray = Arrays.copyOf(array, length);
            for(int i = array.length; i < length; i++) newArray[i] = defaultValue;
            return newArray;
        }
        double[] newArray = new double[length];
        for(int i = 0; i < length; i++) newArray[i] = defaultValue;
        return newArray;
    }
    
    public Color[] getArrayC(String n) { return getArrayC(n, new Color[0]); }
    
    public Color[] getArrayC(String n, Color[] defaultValue) {
        Object o = get(n);
        if (o instanceof Color[]) return (Color[]) o;
        else if (o instanceof Object[]) return toColor((Object[]) o);
        else if (o != null) return new Color[]{toColor(o)};
        else return defaultValue;
    }
    
    /**
     * Get an array of a given length, missing items are filled with the default value
     * @param n the key
     * @param length the length of the array
     * @param defaultValue the default item
     * @return the array
     */
    public Color[] getArrayC(String n, int length, Color defaultValue) {
        Color[] array = getArrayC(n, null);
        if (array != null) {
            if (array.length == length) return array;
            Color[] newArray = Arrays.copyOf(array, length);
            for(int i = array.length; i < length; i++) newArray[i] = defaultValue;
            return newArray;
        }
        Color[] newArray = new Color[length];
        for(int i = 0; i < length; i++) newArray[i] = defaultValue;
        return newArray;
    }
    
    public String[] getArrayS(String n) { return getArrayS(n, new String[0]); }
    
    public String[] getArrayS(String n, String[] defaultValue) {
        Object o = get(n);
        if (o instanceof String[]) return (String[]) o;
        else if (o instanceof Object[]) return toString((Object[]) o);
        else if (o != null) return new String[]{toString(o)};
        else return defaultValue;
    }
    
    /**
     * Get an array of a given length, missing items are filled with the default value
     * @param n the key
     * @param length the length of the array
     * @param defaultValue the default item
     * @return the array
     */
    public String[] getArrayS(String n, int length, String defaultValue) {
        String[] array = getArrayS(n, null);
        if (array != null) {
            if (array.length == length) return array;
            String[] newArray = Arrays.copyOf(array, length);
            for(int i = array.length; i < length; i++) newArray[i] = defaultValue;
            return newArray;
        }
        String[] newArray = new String[length];
        for(int i = 0; i < length; i++) newArray[i] = defaultValue;
        return newArray;
    }
    
    public boolean[] getArrayB(String n) { return getArrayB(n, new boolean[0]); }
    
    public boolean[] getArrayB(String n, boolean[] defaultValue) {
        Object o = get(n);
        if (o instanceof boolean[]) return (boolean[]) o;
        else if (o instanceof Object[]) return toBoolean((Object[]) o);
        else if (o != null) return new boolean[]{toBoolean(o)};
        else return defaultValue;
    }
    
    /**
     * Get an array of a given length, missing items are filled with the default value
     * @param n the key
     * @param length the length of the array
     * @param defaultValue the default item
     * @return the array
     */
    public boolean[] getArrayB(String n, int length, boolean defaultValue) {
        boolean[] array = getArrayB(n, null);
        if (array != null) {
            if (array.length == length) return array;
            boolean[] newArray = Arrays.copyOf(array, length);
            for(int i = array.length; i < length; i++) newArray[i] = defaultValue;
            return newArray;
        }
        boolean[] newArray = new boolean[length];
        for(int i = 0; i < length; i++) newArray[i] = defaultValue;
        return newArray;
    }
    
    public DisplayColor getDC(String n, Color defaultColor, boolean defaultStatus) {
        return new DisplayColor(getC(n, defaultColor), isColorActive(n, defaultStatus));
    }
    
    public Color getC(String n) {
        return getC(n, Color.green);
    }
    
    /** 
     * Get a color, where the color can be defined as 255;0;0;128 (0;0;0;0) or as directly true/false as Boolean
     * @param n the key
     * @param defaultColor the default color
     * @return the color
     */
    public Color getC(String n, Color defaultColor) {
        return getC(n, defaultColor, -1);
    }
    
    /** 
     * Get a color, where the color can be defined as 255;0;0;128 (0;0;0;0) or as directly true/false as Boolean
     * @param n the key
     * @param defaultColor the default color
     * @param alpha the alpha
     * @return the color
     */
    public Color getC(String n, Color defaultColor, int alpha) {
        Object o = get(n);
        if (o instanceof Color) {
            Color color = (Color) o;
            if (color.getAlpha() == 0 && color.getRed() == 255) color = getRandomColor();
            return alpha >= 0 ? new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha) : color;
        }
        else if (o instanceof Boolean) return new Color(defaultColor.getRed(), defaultColor.getGreen(), defaultColor.getBlue(), (Boolean) o ? 255 : 0);
        else if (o instanceof ColoredLabel) return ((ColoredLabel) o).color;
        else return defaultColor;
    }
    
    public Color getC(String n, int alpha) {
        Color color = getC(n);
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }
    
    public static Color getRandomColor() {
        Random rand = new Random();
        return Color.getHSBColor(rand.nextFloat(), 0.5f + rand.nextFloat()/2, 0.75f + rand.nextFloat()/4);
    }
    
    public boolean isColorActive(String n) { return isColorActive(n, false); }
    
    /** 
     * Check if the status of a color is expressed if the alpha channel is not 0 or the color defined by a indicator variable (true/false)
     * @param n the key
     * @return whether the color is visibly/active or not
     */
    public boolean isColorActive(String n, boolean defaultStatus) {
        Object o = get(n);
        if (o instanceof Color) {
            Color color = (Color) o;
            return color.getAlpha() != 0 || color.getRed() != 0;
        } else if (o instanceof Boolean) {
            return (Boolean) o;
        } else {
            return defaultStatus;
        }
    }
    
    public void setColorActive(String n) { if (!isColorActive(n)) set(n, true); }
    
    public boolean isRandomColor(String n) { 
        Object o = get(n);
        if (o instanceof Color) {
            Color color = (Color) o;
            if (color.getAlpha() == 0 && color.getRed() == 255) return true;
        }
        return false;
    }
    
    public String getField(String n) { return getS(n); }
    
    /** 
     * Get the object related to a key
     * @param key the key
     * @return object related to a key, if null no key avaliable
     */
    public Object g(String key) {
        return properties.get(key);
    }
    
    /** 
     * Get the object related to a key
     * @param key the key
     * @return object related to a key, if null no key avaliable
     */
    public Object get(String key) {
       return get(key, null);
    }
    
    /** 
     * Get the object related to a key
     * @param key the key
     * @param defaultValue the default value in case the key cannot be resolved
     * @return object related to a key, if null just use the default value
     */
    public Object get(String key, Object defaultValue) {
        if (key.length() > 0) {
            if (contains(key)) return g(key);
            else if (isNumeric(key)) {
                return key;
            }
            else if (key.contains(">") || key.contains("<") || key.contains("=") || key.contains("&") || key.contains("|")) {
                return fitCriteria(key);
            }
            else if (key.startsWith("'") ) {
                String formalised = key.replace("'", "");
                for(String token : formalised.split("[^A-Za-z0-9_.]")) {
                    String replacement = getS(token);
                    if (replacement != null && replacement.length() > 0) formalised = formalised.replaceFirst(token, replacement);
                }
                return formalised;
            }
            else if (key.contains("+") || key.contains("-") || key.contains("*") || key.contains("/")) {
                String newKey = key;
                for(String token : key.split("[-+/\\*()]")) {
                    if (!isNumeric(token) && token.length() > 0 ) {
                        if (properties.containsKey(token)) newKey = newKey.replaceFirst(token, BigDecimal.valueOf(getD(token)).toPlainString());
                        else {
                            double value = toDouble(get(token));
                            if (Double.isNaN(value)) return Double.NaN;
                            else newKey = newKey.replace(token, BigDecimal.valueOf(value).toPlainString());
                            
                        }
                    }
                }
                return newKey.length() > 0 ? new DoubleEvaluator().evaluate(newKey).doubleValue() : Double.NaN;
            }
            else if (key.contains(".") && key.matches("[\\w]+\\.[\\w]+.*")) {
                String headKey = key.substring(0,  key.indexOf("."));
                String subKey = key.substring(key.indexOf(".")+1, key.length());
                if (properties.containsKey(headKey)) {
                    Object o = get(headKey);
                    if (o instanceof Headable) return ((Headable) o).get(subKey);
                }
            }
            else {
                double v = toDouble(key);
                if (!Double.isNaN(v)) return v;
            }
            
            return defaultValue;
        }
        return defaultValue;
    }
    
    /*** TYPE CONVERTER *****/
    
    /**
     * Convert a object to a integer
     * @param currentValue the object to convert
     * @return the integer value
     */
    public static int toInt(Object currentValue) {
        if (currentValue instanceof Double) return (int) ((Double)currentValue).doubleValue();
        else if (currentValue instanceof Integer) return (Integer) currentValue;
        else if (currentValue instanceof Float) return ((Float)currentValue).intValue();
        else if (currentValue instanceof String) {
            String text = (String) currentValue;
            if (text.length() > 0) {
                if (isNumeric(text)) return (int) Double.parseDouble(text);
                else {
                    if (text.equals("nan")) return 0;
                    if (text.equals("true")) return 1;
                    if (text.equals("max") || text.equals("last")) return Integer.MAX_VALUE;
                    if (text.equals("min")) return 0;
                    if (text.equals("pi")) return (int) Math.round(Math.PI);
                }
            }
            return 0;
        }
        else if (currentValue instanceof Boolean) return (Boolean) currentValue ? 1 : 0;
        else if (currentValue instanceof Value) return ((Value)currentValue).getF().intValue();
        else if (currentValue instanceof Headable) return toInt(((Headable)currentValue).get());
        else return 0;
    }
    
    /**
     * Convert a object to a double
     * @param currentValue the object to convert
     * @return the double value
     */
    public static double toDouble(Object currentValue) {
        if (currentValue instanceof Double) return (Double)currentValue;
        else if (currentValue instanceof Integer) return ((Integer)currentValue).doubleValue();
        else if (currentValue instanceof Float) return ((Float)currentValue).doubleValue();
        else if (currentValue instanceof String) {
            String text = (String) currentValue;
            if (text.length() > 0) {
                if (isNumeric(text)) return Double.parseDouble(text);
                else {
                    if (text.equals("nan")) return Double.NaN;
                    if (text.equals("true")) return 1;
                    if (text.equals("max") || text.equals("last")) return Double.MAX_VALUE;
                    if (text.equals("min")) return 0;
                    if (text.equals("pi")) return Math.PI;
                }
            }
            return Double.NaN;
        }
        else if (currentValue instanceof Boolean) return (Boolean) currentValue ? 1 : 0;
        else if (currentValue instanceof Value) return ((Value)currentValue).getF().doubleValue();
        else if (currentValue instanceof ColorValue) return ((ColorValue)currentValue).getI();
        else if (currentValue instanceof Data) return 1.0;
        else if (currentValue instanceof Headable) return toDouble(((Headable)currentValue).get());
        else return Double.NaN;
    }
    
    /**
     * Convert a object to a float
     * @param currentValue the object to convert
     * @return the float value
     */
    public static float toFloat(Object currentValue) {
        if (currentValue instanceof Double) return ((Double)currentValue).floatValue();
        else if (currentValue instanceof Integer) return ((Integer)currentValue).floatValue();
        else if (currentValue instanceof Float) return (Float)currentValue;
        else if (currentValue instanceof String){
            String text = (String) currentValue;
            if (text.length() > 0) {
                if (isNumeric(text)) return Float.parseFloat(text);
                else {
                    if (text.equals("nan")) return Float.NaN;
                    if (text.equals("true")) return 1;
                    if (text.equals("max") || text.equals("last")) return Float.MAX_VALUE;
                    if (text.equals("min")) return 0;
                    if (text.equals("pi")) return (float) Math.PI;
                }
            }
            return Float.NaN;
        }
        else if (currentValue instanceof Boolean) return (Boolean) currentValue ? 1 : 0;
        else if (currentValue instanceof Value) return ((Value)currentValue).getF();
        else if (currentValue instanceof Headable) return toFloat(((Headable)currentValue).get());
        else return Float.NaN;
    }
    
    /**
     * Check if a text is numeric
     * @param text the text to check
     * @return boolean true-false
     */
    public static boolean isNumeric(String text) {
        if (text != null && text.length() > 0) {
            char[] charRange = new char[] {'0', '9', '.', 'e'};
            for(int i=0; i<text.length(); i++) {
                char item = text.charAt(i);
                if (item < charRange[0] || item > charRange[1]) {
                    if (item != charRange[2] && item != charRange[3] && !(i == 0 && item == '-')) return false;
                }
            }
            try { Double.parseDouble(text); return true; }
            catch (NumberFormatException e) { return false; }
        }
        return false;
    }
    
    /**
     * Check if a array is numeric
     * @param array the array to check
     * @return boolean true-false
     */
    public static boolean isNumeric(Object[] array) {
        if (array != null) {
            for(Object o : array) {
                if (o != null) {
                    if (!isNumeric(o.toString())) return false;
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Check if a text is alpha numeric
     * @param text the text to check
     * @return boolean true-false
     */
    public static boolean isAlphaNumeric(String text) {
        if (text != null && text.length() > 0) {
            char[] charRange = new char[] {'0', '9', 'a', 'z', 'A', 'Z', '_'};
            for(int i=0; i<text.length(); i++) {
                char item = text.charAt(i);
                if (!((item >= charRange[0] && item <= charRange[1]) || (item >= charRange[2] && item <= charRange[3]) || (item >= charRange[4] && item <= charRange[5]) || (item == charRange[6])  )) return false;
            }
            return true;
        }
        return false;
    }
    
    public static boolean isBoolean(String text) {
        return "true".equals(text) || "false".equals(text);
    }
    
    /**
     * Check if a number is an integer
     * @param number the number
     * @return boolean if the current value is an integer
     */
    public static boolean isInteger(double number) {
        return !Double.isNaN(number) && Math.floor(number) == number;
    }
    
    public static boolean isInteger(Object[] array) {
        if (array != null) {
            for(Object o : array) {
                if (o != null && !isInteger(toDouble(o))) return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Check if an array includes only interger
     * @param array the array
     * @return boolean true-false, if any member is not an integer
     */
    public static boolean isInteger(double[] array) {
        if (array != null) {
            for(double value : array) {
                if (!isInteger(value)) return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Check if a text includes an equation
     * @param text the text to check
     * @return boolean true-false
     */
    public static boolean isEquation(String text) {
        if (text != null && text.length() > 0) {
            char[] charRange = new char[] {'+', '/', '*', '-'};
            for(int i=0; i<text.length(); i++) {
                char item = text.charAt(i);
                if (item == charRange[0] || item == charRange[1] || item == charRange[2]) return true;
                else if (i>0 && item == charRange[3]) return true;
            }
        }
        return false;
    }
    
    public static boolean isCriteria(String text) {
        if (text != null && text.length() > 0) {
            char[] charRange = new char[] {'>', '<', '=', '&', '|'};
            for(int i=0; i<text.length(); i++) {
                char item = text.charAt(i);
                for(int c=0; c<charRange.length; c++) {
                    if (item == charRange[c]) return true;
                }
            }
            return false;
        }
        return false;
    }
    
    public static boolean isComparator(String text) {
        if (text != null && text.length() > 0) {
            char[] charRange = new char[] {'>', '<', '='};
            for(int i=0; i<text.length(); i++) {
                char item = text.charAt(i);
                for(int c=0; c<charRange.length; c++) {
                    if (item == charRange[c]) return true;
                }
            }
            return false;
        }
        return false;
    }
    
    
    /**
     * Check if a array is color like
     * @param array the array to check
     * @return boolean true-false
     */
    public static boolean isColor(Object[] array) {
        if (array != null) {
            for(Object o : array) {
                if (o != null && !isColor(o)) return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Check if an object is color like
     * @param o the object to check
     * @return boolean true-false
     */
    public static boolean isColor(Object o) {
        if (o != null) {
            if (o instanceof Color) return true;
            else if (o instanceof ColoredLabel) return true;
            else if (o instanceof ColorValue) return true;
            else if (o instanceof String) {
                if ( ((String) o).matches("\\d+;\\d+;\\d+;\\d*")) return true;
                else {
                    for(String name : MJ.COLOR_NAME) {
                        if (name.equals(o)) return true;
                    }
                }
            }
        }
        return false;
        
    }
    
    /**
     * Convert a Object array to a double array
     * @param objArray the array to convert
     * @return the new converted array
     */
    public static double[] toDouble(Object[] objArray) {
        if (objArray != null) {
            double[] newArray = new double[objArray.length];
            for(int i = 0; i < objArray.length; ++i) {
                newArray[i] = toDouble(objArray[i]);
            }
            return newArray;
        }
        return new double[0];
    }
    
    /**
     * Convert a Object double array to a double array
     * @param objArray the array to convert
     * @return the new converted array
     */
    public static double[][] toDouble(Object[][] objArray) {
        if (objArray != null && objArray.length > 0) {
            double[][] newArray = new double[objArray.length][objArray[0].length];
            for(int i=0; i<objArray.length; ++i) {
                for(int j = 0; j<objArray[i].length; ++j ) {
                    newArray[i][j] = toDouble(objArray[i][j]);
                }
            }
            return newArray;
        }
        return new double[0][0];
    }
    
    /**
     * Convert a Object array to a boolean array
     * @param objArray the array to convert
     * @return the new converted array
     */
    public static boolean[] toBoolean(Object[] objArray) {
        if (objArray != null) {
            boolean[] newArray = new boolean[objArray.length];
            for(int i = 0; i < objArray.length; ++i) {
                newArray[i] = toBoolean(objArray[i]);
            }
            return newArray;
        }
        return new boolean[0];
    }
    
    /**
     * Convert a double array to a Double array
     * @param objArray the array to convert
     * @return the new converted array
     */
    public static Double[] toPrimitive(double[] objArray) {
        if (objArray != null) {
            Double[] newArray = new Double[objArray.length];
            for(int i = 0; i < objArray.length; ++i) {
                newArray[i] = new Double(objArray[i]);
            }
            return newArray;
        }
        return new Double[0];
    }
    
    /**
     * Convert a Object array to a string array
     * @param objArray the array to convert
     * @return the new converted array
     */
    public static String[] toString(Object[] objArray) {
        if (objArray != null) {
            String[] newArray = new String[objArray.length];
            for(int i = 0; i < objArray.length; ++i) {
                newArray[i] = toString(objArray[i]);
            }
            return newArray;
        }
        return new String[0];
    }
    
    /**
     * Convert a Object array to a string array
     * @param objArray the array to convert
     * @return the new converted array
     */
    public static Comparable[] toComparable(Object[] objArray) {
        if (objArray != null) {
            Comparable[] newArray = new Comparable[objArray.length];
            for(int i = 0; i < objArray.length; ++i) {
                newArray[i] = toString(objArray[i]);
            }
            return newArray;
        }
        return new Comparable[0];
    }
    
    
    /**
     * Convert a Object array to a int array
     * @param objArray the array to convert
     * @return the new converted array
     */
    public static int[][] toInt(Object[][] objArray) {
        if (objArray != null && objArray.length > 0) {
            int[][] newArray = new int[objArray.length][objArray[0].length];
            for(int i=0; i<objArray.length; ++i) {
                for(int j = 0; j<objArray[i].length; ++j ) {
                    newArray[i][j] = toInt(objArray[i][j]);
                }
            }
            return newArray;
        }
        return new int[0][0];
    }
    
    /**
     * Convert a Object array to a int array
     * @param objArray the array to convert
     * @return the new converted array
     */
    public static int[] toInt(Object[] objArray) {
        if (objArray != null) {
            int[] newArray = new int[objArray.length];
            for(int i = 0; i < objArray.length; ++i) {
                newArray[i] = toInt(objArray[i]);
            }
            return newArray;
        }
        return new int[0];
    }
    
    /**
     * Convert a Object array to a color array
     * @param objArray the array to convert
     * @return the new converted array
     */
    public static Color[] toColor(Object[] objArray) {
        if (objArray != null) {
            Color[] newArray = new Color[objArray.length];
            for(int i = 0; i < objArray.length; ++i) {
                newArray[i] = toColor(objArray[i]);
            }
            return newArray;
        }
        return new Color[0];
    }
    
    /**
     * Convert a object to a color
     * @param obj the object to convert
     * @return the color, green by default
     */
    public static Color toColor(Object obj) {
        if (obj instanceof Color) return (Color) obj;
        else if (obj instanceof ColoredLabel) return ((ColoredLabel)obj).color;
        else if (obj instanceof ColorValue) return ((ColorValue)obj).getC();
        else if (obj instanceof String) {
            String text = (String) obj;
            if ("null".equals(text)) return Color.GREEN;
            else if (text.contains(";")) {
                
                String[] colorParts = text.split(";");
                if (colorParts.length == 3) return new Color(toInt(colorParts[0]), toInt(colorParts[1]), toInt(colorParts[2]));
                else if (colorParts.length == 4) return new Color(toInt(colorParts[0]), toInt(colorParts[1]), toInt(colorParts[2]), toInt(colorParts[3]));
                
            }
            else {
                String colorName = text.toLowerCase();
                for(int i=0; i<MJ.COLOR_NAME.length; i++) {
                    if (MJ.COLOR_NAME[i].equals(colorName)) return MJ.COLOR_VALUE[i];
                }
            }
        }
        else if (obj instanceof Headable) return toColor(((Headable)obj).get());
        return Color.GREEN;
    }
    
    /**
     * Convert a object to a string
     * @param currentValue the object to convert
     * @return the text
     */
    public static String toString(Object currentValue) {
        return toString(currentValue, 2);
    }

    public static String toString(Object currentValue, int nbDecimal) {
        if (currentValue instanceof String) return (String) currentValue;
        else if (currentValue instanceof TextValue) return ((TextValue)currentValue).getS();
        else if (currentValue instanceof ColorValue) return ((ColorValue)currentValue).getS();
        else if (currentValue instanceof Double) {
            Double value = (Double) currentValue;
            if (Double.isNaN(value)) return "";
            else if (value >= Double.MAX_VALUE) return "max";
            else if (value == Math.PI) return "pi";
            else try { return MJ.d2s(value, nbDecimal); }
                catch (NumberFormatException e) { MJ.showError("Property.toString: " + e); return "";}
            }
        else if (currentValue instanceof Float) {
            Float value = (Float) currentValue;
            if (Float.isNaN(value)) return "";
            else if (value >= Float.MAX_VALUE) return "max";
            else try { return MJ.d2s(value, nbDecimal); }
                catch (NumberFormatException e) { MJ.showError("Property.toString: " + e);;return "";}
        }
        else if (currentValue instanceof Value) {
            Float value = ((Value)currentValue).getF();
            if (Float.isNaN(value)) return "";
            else try { return MJ.d2s(value, nbDecimal); }
                catch (NumberFormatException e) { MJ.showError("Property.toString: " + e);;return "";}
        }
        else if (currentValue instanceof Headable) return toString(((Headable)currentValue).get());
        else if (currentValue instanceof Color) {
            Color color = (Color) currentValue;
            return color.getRed() + ";" + color.getGreen() + ";" + color.getBlue() + ";" + color.getAlpha();
        }
        else if (currentValue != null) return currentValue.toString();
        else return "";
    }
    
    /**
     * Convert a object to a boolean
     * @param currentValue the object to convert
     * @return the boolean value
     */
    public static Boolean toBoolean(Object currentValue) {
        if (currentValue instanceof Boolean) return ((Boolean) currentValue).booleanValue();
        else if (currentValue instanceof String) return Boolean.parseBoolean( (String) currentValue );
        else if (currentValue instanceof BooleanValue) return ((BooleanValue)currentValue).getB();
        else if (currentValue instanceof TextValue) return Boolean.parseBoolean( ((TextValue)currentValue).toString() );
        else if (currentValue instanceof Headable) return toBoolean(((Headable)currentValue).get());
        else if (currentValue instanceof Number) return toDouble(currentValue) != 0;
        else return false;
    }
    
    /**
     * Get the first leter in upper case
     * @param text the text
     * @return the text with its first letter in upper case and the rest in lower case
     */
    public static String getFirstLetterUpperCase(String text) {
        String rest = text.length() > 1 ? text.substring(1) : "";
        return text.length() > 0 ? Character.toString(text.charAt(0)).toUpperCase() + rest.toLowerCase(): text;
    }

    /**
     * get values of a property set with Strings like "a": "1.2", "b": "3.2", "c":"test", ...
     * @param keys the keys
     * @return the data set
     */
    public Map<String,String> get(Set<String> keys) {
        Map<String,String> selectedData = new HashMap();
        for(String header : keys) {
            String value = getS(header);
            if (!Double.isNaN(toDouble(value))) selectedData.put(header, value);
        }
        return selectedData;
    }
    
    /*******************
    * others
    ********************/

    public void log() { log(""); }
    public void log(String keyPrefix) {
        IJ.log(">" + toString());
        ArrayList<String> keys = new ArrayList(keys());
        Collections.sort(keys);
        for(String key : keys) {
            Object v = properties.get(key);
            if (v instanceof Property) ((Property) v).log(keyPrefix + key + ".");
            else IJ.log(keyPrefix + key + ": " + v);
        }
        if (images != null && images.size() > 0) images.log();
    }
    
    public void logClassName() {
        Set<String> classNames= new HashSet();
        logClassName(classNames);
        for(String className : classNames) {
            IJ.log(">" + className);
        }
    }
    
    public void logClassName(Set<String> classNames) {
        for(String key : keys()) {
            Object v = properties.get(key);
            if (v instanceof Property) ((Property) v).logClassName(classNames);
            else {
                classNames.add(v.getClass().getName());
            }
        }
    }
    
    public static int compare(Object o1, Object o2) {
        if (o1 != null && o2 != null) {
            if (o1 instanceof Double && o2 instanceof Double) return ((Double) o1).compareTo( (Double) o2);
            else if (o1 instanceof String && o2 instanceof String) return ((String) o1).compareTo( (String) o2);
            else if (o1 instanceof ImProcessor && o2 instanceof ImProcessor) return new Double(((ImProcessor)o1).width).compareTo(new Double(((ImProcessor)o2).width));
            else if (o1 instanceof Boolean && o2 instanceof Boolean) return ((Boolean) o1).compareTo( (Boolean) o2);
            else if (o1 instanceof ColoredLabel && o2 instanceof ColoredLabel) return ((ColoredLabel) o1).compareTo((ColoredLabel) o2);
        }
        else if (o1 == null && o2 != null) return -1;
        else if (o1 != null && o2 == null) return 1;
        return 0;
    }
    
    public boolean isActive() { return active; }
    public void setActive(boolean status) { this.active = status; }
    
    /** condition is [min,max] */
    public boolean isInsideRange(String key, Range range) {
        return isInsideRange(key, range.min, range.max);
    }
    
    /** condition is [min,max] */
    public boolean isInsideRange(String key, double min, double max) {
        double value = getD(key, Double.NaN);
        return !Double.isNaN(value) && value >= min && value <= max;
    }

    /********************
    * JMenu
    * @param  listener the listener
    * @return popupMenu
    ********************/
    
    @Override
    public Object get() { return name; }
    
    @Override
    public JPopupMenu getJPopupMenu(ActionListener listener) {
        JPopupMenu menu = new JPopupMenu(name);
        for(String n: this.sortedKeys()) {
            Object childObject = get(n);
            if (childObject instanceof Headable) {
                Headable childHeadable = (Headable) childObject;
                menu.add( childHeadable.getJMenu(childHeadable.getName(), name, listener) );
            }
            else {
                menu.add( new JHeaderItem(n, MJ.getTypeIcon(childObject), name, listener) );
            }
        }
        return menu;
    }
    
    @Override
    public JMenu getJMenu(String name, String prefixParentName, ActionListener listener) {
        String prefixParentNamePlus = prefixParentName.length() > 0 ? prefixParentName + "." : "";
        JHeaderMenu menu = new JHeaderMenu( name, MJ.getTypeIcon(this), prefixParentNamePlus, listener);
        for(String n: this.sortedKeys()) {
            Object childObject = get(n);
            if (childObject instanceof Headable) {
                Headable childHeadable = (Headable) childObject;
                menu.add( childHeadable.getJMenu(childHeadable.getName(), prefixParentNamePlus + name, listener) );
            }
            else {
                menu.add( new JHeaderItem(n, MJ.getTypeIcon(childObject), prefixParentNamePlus + name, listener) );
            }
        }
        return menu;
    }
    
    public String getToolTip() {
        String msg = "<html><b>" + name + ".</b>" + "<br/>";
        ArrayList<String> names = new ArrayList(keys("", true));
        Collections.sort(names);
        for(String key : names) msg += key + "<br/>";
        return msg + "</html>";
    }

    /********************
    * COMPARABLE
    ********************/
    
    @Override
    public int compareTo(Object object) {
        if (object instanceof Property) {
            Property property = (Property) object;
            if (this.name != null && property.name != null) return name.compareTo(property.name);
        }
        return -1;
    }

    /********************
    * Xmlable methods
    ********************/
    
    @Override
    public Element getElement(Document doc) { return getPropertyElement(doc, this); }
    
    public static Element getPropertyElement(Document doc, Property propertyParent) {
        Element parentElement = doc.createElement("property");
        parentElement.setAttribute("name", propertyParent.name);
        parentElement.setAttribute("class", propertyParent.getClass().getName());
        for(String id: propertyParent.keys()) {
            XmlParser.appendChild(doc, parentElement, id, propertyParent.get(id) );
        }
        return parentElement;
    }

    @Override
    public Property getObject(Element element) {
        return Property.getPropertyObject(element);
    }
    
    public static Property getPropertyObject(Element element) {
        if (element != null && element.getNodeName().equals("property")) {
            Property property = Parameter.class.getName().equals(element.getAttribute("class")) ? new Parameter(element.getAttribute("name")) : new Property(element.getAttribute("name"));
            NodeList nodes = element.getChildNodes();
            int length = nodes.getLength();
            for (int i = 0; i < length; i++) {
                if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element el= (Element) nodes.item(i);
                    Object object = XmlParser.getObject(el);
                    if (object != null) property.set(el.getAttribute("id"), object);
                }
            }
            return property;
        }
        return null;
    }
    
    /********************
    * Object methods
    ********************/
    
    @Override
    public boolean equals(Object obj) { return super.equals(obj); }
    
    @Override
    public int hashCode() { return super.hashCode(); }
    
    public String toString() {
        return name.length() > 0 ? name : super.toString().replace("iu.ducret.MicrobeJ.", "");
    }

}
