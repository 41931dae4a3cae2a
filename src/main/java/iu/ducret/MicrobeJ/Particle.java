package iu.ducret.MicrobeJ;

import com.jmatio.types.MLStructure;
import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ImageProcessor;
import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class Particle extends Property implements EditListItem {

	public Particle(String p0, Contour p1, Parameter p2) {
	}

	public Particle(String p0, double p1, double p2, int p3, ImCalibration p4, Parameter p5) {
	}

	public Particle(String p0, Roi p1, int p2, ImCalibration p3, Parameter p4) {
	}

	public double sortingValue;

	public ImCalibration calibration;

	public int matlabIndex;

	public ListOfSubParticle aSubParticle;

	public static String getTestLabel(int p0) {
		return null;
	}

	public static Value getTypeValue(int p0, String p1, Color p2) {
		return null;
	}

	public String getName() {
		return null;
	}

	public void setName(String p0) {
	}

	public void setName(int p0) {
	}

	public String getId() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	public Particle getParent() {
		return null;
	}

	public void setParameters(Parameter p0) {
	}

	public void setColor(Color p0) {
	}

	public void setColor(Parameter p0) {
	}

	public int getCategory() {
		return 0;
	}

	public void setCategory(int p0) {
	}

	public void setCategory(ShapeFilter[] p0) {
	}

	public int getPosition() {
		return 0;
	}

	public void setPosition(int p0, int p1) {
	}

	public int getChannel() {
		return 0;
	}

	public void setChannel(int p0) {
	}

	public int getSlice() {
		return 0;
	}

	public void setSlice(int p0) {
	}

	public int getFrame() {
		return 0;
	}

	public void setFrame(int p0) {
	}

	public double getX() {
		return 0;
	}

	public double getY() {
		return 0;
	}

	public double getArea() {
		return 0;
	}

	public double getIntensity() {
		return 0;
	}

	public Rectangle getBounds() {
		return null;
	}

	public Roi getRoi() {
		return null;
	}

	public ImageProcessor getMask(double p0, int p1) {
		return null;
	}

	public ImPlus getImage() {
		return null;
	}

	public void setImage(ImPlus p0) {
	}

	public ImPlus[] getImages() {
		return null;
	}

	public boolean isRelevant() {
		return false;
	}

	public boolean isRelevant(Object p0) {
		return false;
	}

	public boolean isInterpolated() {
		return false;
	}

	public void setInterpolated(boolean p0) {
	}

	public void setTracked(boolean p0) {
	}

	public void setUserAccepted(boolean p0) {
	}

	public void setActive(boolean p0) {
	}

	public boolean isPresent(int p0) {
		return false;
	}

	public boolean isPresent(int p0, int p1, int p2) {
		return false;
	}

	public boolean contains(double p0, double p1) {
		return false;
	}

	public boolean contains(Particle p0) {
		return false;
	}

	public boolean inContactWithRoi(double p0, double p1, double p2) {
		return false;
	}

	public boolean isOverlapped(DoublePolygon p0) {
		return false;
	}

	public double[] overlapArea(Particle p0) {
		return null;
	}

	public double getDistWith(Particle p0) {
		return 0;
	}

	public double getDistWith(Particle p0, int p1) {
		return 0;
	}

	public double getDistWith(double p0, double p1) {
		return 0;
	}

	public double[] getDistBetween(Particle p0, Particle p1) {
		return null;
	}

	public double getAngle(Particle p0, Particle p1) {
		return 0;
	}

	public double getAngle(Particle p0, Particle p1, int p2) {
		return 0;
	}

	public Coordinate getCoord(int p0) {
		return null;
	}

	public Coordinate getCoord(int p0, Particle p1) {
		return null;
	}

	public RelativePosition getRelativePosition(double p0, double p1) {
		return null;
	}

	public DoublePolygon getMidQuarterPosition() {
		return null;
	}

	public Skeleton getSkeleton() {
		return null;
	}

	public Roi getLinkRoi(Particle p0) {
		return null;
	}

	public Object getProperty(String p0) {
		return null;
	}

	public double getPropertyD(String p0) {
		return 0;
	}

	public double getPropertyD(String p0, double p1) {
		return 0;
	}

	public Property getProperties(TimeParticle p0) {
		return null;
	}

	public void setProperty(Property p0) {
	}

	public void setProperty(Object p0, String p1, Object p2) {
	}

	public void setSignal(ImSignal p0) {
	}

	public void setType(int p0) {
	}

	public void setType(Particle p0) {
	}

	public void setPolarity() {
	}

	public boolean setPolarity(Particle p0) {
		return false;
	}

	public boolean isPolarityDefined() {
		return false;
	}

	public boolean isPolarityManuallyDefined() {
		return false;
	}

	public void flipPoles() {
	}

	public void flipSides() {
	}

	public void switchZPosition() {
	}

	public void setColocalization() {
	}

	public int getAssociationCount() {
		return 0;
	}

	public void addSpatialAssociation(int p0, Particle p1) {
	}

	public void setSpatialAssociation(int p0, ArrayList<Particle> p1) {
	}

	public void updateAssociation(Particle p0) {
	}

	public void removeAssociation() {
	}

	public void removeAssociationWith(Particle p0) {
	}

	public void filterAssociation(int p0) {
	}

	public Particle[] segment(Roi[] p0, boolean p1) {
		return null;
	}

	public Particle[] merge(Particle[] p0, Roi p1) {
		return null;
	}

	public void setToOverlay(Overlay p0, Object p1, boolean p2) {
	}

	public void setToResult(Result p0, Object p1) {
	}

	public void addToStructure(MLStructure p0, int p1) {
	}

	public DisplayFilter getDisplayFilter() {
		return null;
	}

	@Override
	public void set(String p0, Object p1) {
	}

	@Override
	public boolean fitCriteria(String p0) {
		return false;
	}

	@Override
	public boolean isItemActive() {
		return false;
	}

	@Override
	public boolean setItemActive(boolean p0) {
		return false;
	}

	@Override
	public void setItemVisible(boolean p0) {
	}

	@Override
	public boolean isItemVisible() {
		return false;
	}

	@Override
	public boolean isChildOf(String p0) {
		return false;
	}

	@Override
	public Set<String> keys() {
		return null;
	}

	@Override
	public void setValueAt(int p0, Object p1) {
	}

	@Override
	public Object getValueAt(int p0, Heading p1) {
		return null;
	}

	@Override
	public Overlay getItemOverlay() {
		return null;
	}

	@Override
	public Overlay setItemToOverlay(Overlay p0) {
		return null;
	}

	@Override
	public Overlay setSelectedItemToOverlay(Overlay p0) {
		return null;
	}

	@Override
	public boolean isItemSelected(int p0, int p1, int p2, DoublePolygon p3) {
		return false;
	}

	@Override
	public boolean isItemSelected(int p0, int p1, int p2, double p3, double p4) {
		return false;
	}

	@Override
	public boolean contains(ImPlus p0) {
		return false;
	}

	@Override
	public boolean contains(ImagePlus p0) {
		return false;
	}
	public static class DisplayFilter implements Serializable {
		public DisplayColor bond;
	}

}
