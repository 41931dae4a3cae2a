/*
 * Models one tracked trajectory: a list of particles indexed by zero-based stack position, with
 * derived per-time-point motion data, optional phases (sub-trajectories) and a tree of daughter
 * trajectories. Particles are placed with set, which calls updateSliceEnd to refresh start, end,
 * extents and lifespan. updateTemporalData then fills gaps, rebuilds the TimePoint and per-step
 * arrays, classifies displacement and rotation, and recomputes phase summaries. Phases come from
 * subRunDetection or a user polygon and are rebuilt by getSubRun. The cached trajectory overlay is
 * invalidated by nulling overlayTimeParticle, and the getScore family rates candidate links during
 * tracking.
 */
package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

import java.awt.Color;
import java.awt.Polygon;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Serializable through custom writeObject and readObject, because phases and lineageChilds are
 * transient lists that travel as the phasesTemp and childsTemp arrays; EditListItem lets a
 * trajectory be listed, shown, selected and switched on or off in an item table.
 */
public class TimeParticle extends ListOfParticle implements Serializable, EditListItem{

    /**
     * Kept in step with the NAME property only when written through setName; a direct assignment
     * leaves NAME holding the old label.
     */
    public String name;
    /**
     * A fresh random UUID per constructed object, so split pieces and phases built from this
     * trajectory get ids of their own.
     */
    public String id;
    /**
     * Starts at 1; setType stores the type parameter index plus one, and getType(slice) may answer
     * from a phase instead of this field.
     */
    public int type;  // user defined population type
    public int start;             // starting index of time particle (as slice number)
    public int end;               // ending index of time particle (as slice number)
    /**
     * updateSliceEnd resets the minimums to Integer.MAX_VALUE and the maximums to 0 before
     * scanning, so with no particle the minimums stay at Integer.MAX_VALUE.
     */
    public int minChannel, maxChannel, minSlice, minFrame, maxSlice, maxFrame;
    /**
     * Chooses whether successive positions advance the frame or the slice coordinate when overlays
     * are drawn and when selection tests pick a position.
     */
    private boolean isFrameStack;
    /**
     * Number of non-null positions between start and end, as counted by updateSliceEnd.
     */
    public int count;
    /**
     * Equals end minus start, or -1 when no particle is set; e.g. particles at positions 3 to 7
     * give 4 whatever the gaps inside.
     */
    public int lifeSpan;          // lifespan of time particle
    /**
     * Phase-change code of the boundary that opens this phase, taken from the y value of the phase
     * polygon: 0 for the first phase, then 1 to 5 as coded by subRunDetection.
     */
    public int typeStart;
    /**
     * Position in the owning table, used only for sorting and titles.
     */
    private int index;
    public ListOfSubParticle aSubParticle;
    private Property properties;
    /**
     * One entry per position from start to end, at index position minus start; null until
     * updateTemporalData runs, and every method that indexes it assumes it is built.
     */
    public TimePoint[] aTimePoint;
    /**
     * Coordinate of every position in the tracking coordinate mode, filled by updateTemporalData
     * after gaps are interpolated.
     */
    public Coordinate[] trajectory;
    /**
     * Set to true once subRunDetection runs with at least one detection criterion enabled; never
     * reset in this class.
     */
    private boolean subRunDetection;
    /**
     * Ordered phases; a list of size one means the trajectory was reset by clearSubRun, so callers
     * test size greater than 1 when they need real splits.
     */
    private transient ArrayList<TimeParticle> phases; // phases of time particle
    /**
     * Set only on phase objects, pointing to the trajectory they were cut from; updateTemporalData
     * reuses the parent's rotation center through it.
     */
    public TimeParticle parent;
    /**
     * Filled from phases just before serialization and read back into a new list after it.
     */
    public TimeParticle[] phasesTemp;
    /**
     * Rank of a phase among the valid phases of its parent, assigned by
     * setSubRunRelatedProperties; the parent itself gets 0.
     */
    public int phaseIndex;
    
    //Lineages    
    public int divisionIndex, childIndex, lineageIndex;  // stores index of lineage tree i.e 0=root 1=first order... , index of child i.e. 1st, 2nd.. 
    public String lineageName;  // 0 root, 0.1 1st first order child of root 0.2 2nd first order child of root 
    public TimeParticle lineageParent;           // stores parent
    /**
     * Daughter trajectories; transient, so it is rebuilt from childsTemp in readObject.
     */
    public transient ArrayList<TimeParticle> lineageChilds;
    public TimeParticle[] childsTemp;     // for serilization purpose only

    /**
     * All four start true; active gates setToResult, divisionActive is cleared when correctLineage
     * absorbs a trajectory, and correctionActive when correctTimeOverlap absorbs one.
     */
    private boolean active, visible, divisionActive, correctionActive;
    /**
     * Cleared at the start of setLineage, so a trajectory already visited by the lineage walk is
     * no longer offered as a daughter to another mother.
     */
    public boolean lineageActive;
    /**
     * Cache of the trajectory drawing; every method that changes drawn data sets it to null and
     * getOverlay rebuilds it on the next call.
     */
    public transient Overlay overlayTimeParticle;
    /**
     * Cache of the particle outlines, built once by getOverlay and dropped only by
     * updateTemporalData.
     */
    public transient Overlay overlayParticle;
    /**
     * Filled by updateTemporalData when the rotation analysis runs; phases take it from their
     * parent so their angles share one pivot.
     */
    private Coordinate center; // static position center of rotation
    /**
     * All arrays have one slot per position from start to end, indexed like aTimePoint.
     */
    public float[] aDist, aVelocity, aDirection, aDistFromOrigin, aTeta, aDistCenter, aDistC; // distance, velocity, direction, distance from origin, angle and distances to center
    /**
     * dTot is the summed step distance, dFromOrigin the net distance at the last position,
     * confinementRatio their quotient and totalTime the calibrated lifespan.
     */
    public float dMean, dTot, dFromOrigin, confinementRatio, totalTime; 
    /**
     * Mean square displacement fits of the position series and of the cumulative rotation angle;
     * both are reset and refitted by updateTemporalData when displacement typing is enabled.
     */
    public MSD msd, angularMsd;
    
    
    /**
     * Ordering key for lineage children, set in setLineage from the daughter's first position
     * relative to the mother.
     */
    public double sortingValue;
    
    //User information
    public boolean direction = false;
    
    
    /**
     * Recomputed by updateSliceEnd through getMovingType.
     */
    public int movingType;
    /**
     * Values for movingType and for the movementType argument of getScore, where
     * MOVING_AND_NOT_MOVING or any higher value accepts either kind of step.
     */
    public static final int NOT_MOVING = 0, MOVING = 1, MOVING_AND_NOT_MOVING = 2, UNDEFINED = 3, ALL=4;
    public static final String[] MOVING_TYPE_NAME = {"Not Moving", "Moving", "Both", "Undefined", "All"};
    public static final char[] ALPHABET = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
    
    
    public int displacementType;
    /**
     * Display names indexed by the DISPLACEMENT_TYPE constants below; DISPLACEMENT_TYPE_NAME_2 is
     * a parallel short-name list with the same indices.
     */
    public static final String[] DISPLACEMENT_TYPE_NAME = {"Undefined", "Not_Moving", "Diffusing_Confined", "Diffusing", "Moving_Confined", "Moving", "Composite", "Spinning"};
    public static final String[] DISPLACEMENT_TYPE_NAME_2 = {"","IMMOBILE", "TILTING", "DIFFUSING", "TILTING","MOVING", "COMPLEX", "SPINNING"};
    /**
     * Maps each displacement type to UNDEFINED (0), NOT_MOVING (1) or MOVING (5): diffusing (3)
     * becomes 5, diffusing confined (2) and rotating (7) become 1, composite (6) becomes 0.
     */
    public static final int[] DISPLACEMENT_TYPE_SIMPLIFICATION = {0,1,1,5,1,5,0,1};
    public static final int  DISPLACEMENT_TYPE_UNDEFINED = 0, DISPLACEMENT_TYPE_NOT_MOVING = 1, DISPLACEMENT_TYPE_DIFFUSING_CONFINED = 2, DISPLACEMENT_TYPE_DIFFUSING = 3, DISPLACEMENT_TYPE_MOVING_CONFINED = 4, DISPLACEMENT_TYPE_MOVING = 5, DISPLACEMENT_TYPE_COMPOSITE = 6,  DISPLACEMENT_TYPE_ROTATING = 7;
    
    public int behaviorType;
    /**
     * Values of behaviorType, derived in setSubRunRelatedProperties from the sequence of
     * simplified phase displacement types.
     */
    public static final int BEHAVIOR_TYPE_STEADY = 0, BEHAVIOR_TYPE_UNDEFINED = 1, BEHAVIOR_TYPE_LEAVING = 2, BEHAVIOR_TYPE_TETHERING = 3, BEHAVIOR_TYPE_PAUSING = 4, BEHAVIOR_TYPE_BOUNCING = 5;
    public static final String[] BEHAVIOR_TYPE_NAME = {"Steady", "Undefined", "Leaving", "Tethering", "Pausing", "Bouncing"};
    
    public static final String[] TRACKING_MODE = {"Basic", "Advanced"};
    /**
     * setLineage compares the tracking polarity mode with POLARITY_LOCKED to decide whether
     * re-polarizing a flipped daughter overrides polarity already defined.
     */
    public static final int POLARITY_LOCKED = 0, POLARITY_CHANGEABLE = 1, POLARITY_MOVEMENT = 2;
    public static final String[] POLARITY_MODE = {"default", "Property", "Movement"};

    /**
     * Empty time particle
     * @param name name of time particle
     * @param parameter tracking parameter
     */
    public TimeParticle(String name, int slice, Parameter parameter) {
        // The slice is not used when no particle is given: the object starts empty with start and
        // end at 0 and lifeSpan -1.
        this(name, null, parameter, slice);
    }    
    
    /**
     * Construct a new time particle
     *
     * @param name name of new time particle
     * @param particle particle used to initiate new time particle
     * @param parameter Tracking parameter
     */
    public TimeParticle(String name, Particle particle, Parameter parameter) {
        // The particle must not be null, since its position is read to choose the slot.
        this(name, particle, parameter, particle.getPosition());
    }

    /**
     * Builds the state every other method relies on (property store, sub-particle lists, empty
     * phase and child lists, all activity flags true) before any particle is placed.
     */
    public TimeParticle(String name, Particle particle, Parameter parameter, int slice) {
        super(parameter);

        // Created before setName, which writes the NAME property into it.
        properties = new Property();
        
        setName(name);
        id = UUID.randomUUID().toString();
        aSubParticle = new ListOfSubParticle(this);
        phases = new ArrayList<TimeParticle>();
        
        // Stays UNDEFINED until updateSliceEnd recomputes it from the particles.
        movingType = UNDEFINED;
        
        active = true;
        visible = true;
        divisionActive = true;
        correctionActive = true;
        lineageActive = true;
        lineageChilds = new ArrayList<TimeParticle>();
        divisionIndex = 0;
        lineageIndex = 1;
        lineageName = "";
        
        type = 1;

        
        // set marks the particle tracked and calls updateSliceEnd itself; the else branch still
        // calls it so start, end, lifeSpan and the FRAME and LIFESPAN properties are initialised.
        if (particle != null) {
            set(slice, particle);
        } else {
            updateSliceEnd();
        }
    }
    
      /**
       * Wraps the name together with the id, so the NAME property identifies this exact trajectory
       * rather than only its text.
       */
      public StringValue getNameLabel() {
        NameValue nameValue = new NameValue(name);
        nameValue.setId(id);
        return nameValue;
    }
    
    /**
     * Answers the base list's position count, which updateSliceEnd uses as its scan bound; count
     * holds the number of non-null particles.
     */
    @Override
    public int size() {
        return getNPosition();
    }

    /**
     * Appends at position size(), one past the last position the base list reports.
     */
    @Override
    public void add(Particle p) {
        set(size(), p);
    }

    /**
     * Sets a particle at given slice position (0 based)
     *
     * @param slice
     * @param p
     */
    @Override
    public boolean set(int slice, Particle p) {
        // A null particle is refused with false. Otherwise the particle is marked tracked, its
        // images are registered in the property store and the extents are refreshed; aTimePoint
        // and the motion arrays are not rebuilt here, updateTemporalData does that.
        if (p != null) {
            super.set(slice, p);
            p.setTracked(true);
            properties.addImage(p.getImages());
            updateSliceEnd();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets a time particle to the object
     *
     * @param timeParticle object used to initiate new time particle
     */
    public void set(TimeParticle timeParticle) {
        // Copies each non-null particle of the other trajectory into the same position through the
        // base set, so unlike set(int, Particle) it neither marks them tracked nor registers their
        // images; the other's daughters replace this one's only when it has any.
        if (timeParticle != null) {
            for (int slice = timeParticle.start; slice <= timeParticle.end; slice++) {
                if (timeParticle.get(slice) != null) {
                    super.set(slice, timeParticle.get(slice));
                }
            }

            setLineageChilds(timeParticle); // update tree topology
            updateSliceEnd();
        }
    }
    
    public void setLineageParent(TimeParticle timeParticle) {
        this.lineageParent = timeParticle;
    }

    /**
     * Replaces the content of the existing list, keeping the same list object; child ranks are not
     * renumbered here.
     */
    public void setLineageChilds(ArrayList<TimeParticle> timeParticles) {
        this.lineageChilds.clear();
        this.lineageChilds.addAll(timeParticles);
    }   
    
    public void setDivisionIndex(int i) {
        this.divisionIndex = i;
    }
    
    private void setChildIndex(int i) {
        this.childIndex = i;
    }        
    
    private void setPhaseIndex(int i) {
        this.phaseIndex = i;
    }
    
   @Override
    public void setProperty(String label, Object value) {
        setProperty(label, value, false);
    }

    /**
     * With children set, the base class setProperty also receives this trajectory and the
     * lower-cased label.
     */
    public void setProperty(String label, Object value, boolean children) {
        properties.set(label, value);
        if (children) {
            super.setProperty(this, label.toLowerCase(), value);
        }
    }

    @Override
    public void set(String label, Object value) {
        setProperty(label, value);
    }
    
    /**
     * The daughter's depth becomes this depth plus one and its tree parent becomes this; there is
     * no duplicate check, so adding the same daughter twice lists it twice. Always returns true.
     */
    public boolean addChild(TimeParticle timeParticle) {
        timeParticle.setDivisionIndex(this.divisionIndex+1);
        timeParticle.setLineageParent(this);
        this.lineageChilds.add(timeParticle);
        updateChildIndex();
        return true;
    }
    
    /**
     * First ranks children 1, 2, ... in list order; then, for one or two children whose mother
     * ends on a particle with a skeleton, re-ranks each child after the mother pole nearest to the
     * child's first pole, so child 1 is the daughter at pole 1.
     */
    public void updateChildIndex() {
        int i=1;
        for (TimeParticle timeParticle : lineageChilds) {
            timeParticle.setChildIndex(i++);
            
        }
        
        // Try to set correct child orientation by looking at the last particle before "replication initiation"
        Particle lastParticle = getLast();
        
        if (lastParticle != null) {
            // The pole matching is attempted only for one or two children; with more, the
            // sequential ranks stand.
            if (lineageChilds.size() > 0 && lineageChilds.size() <= 2) {
                Skeleton skeleton = lastParticle.getSkeleton();
                if (skeleton != null) {
                    Pole[] poles = skeleton.getAllPoles();
                    if (poles.length > 0) {
                        
                        TimeParticle[] childs = lineageChilds.toArray(new TimeParticle[0]);
                        
                        // Rows are poles of the mother's last particle, columns are children; a
                        // cell stays NaN when the child has no first particle, no skeleton or no
                        // pole near that mother pole.
                        double[][] dist = new double[poles.length][childs.length];
                        
                        for (int d=0;d<poles.length;d++) {
                            for (int c=0;c<childs.length;c++) {
                                dist[d][c] = Double.NaN;
                                if (childs[c] != null) {
                                    Particle firstParticle = childs[c].getFirst();
                                    if (firstParticle != null) {
                                        Skeleton firstSkeleton = firstParticle.getSkeleton();
                                        if (firstSkeleton != null) {
                                            // Looks up the child's pole near the mother pole
                                            // center, then measures the distance between the two
                                            // pole centers.
                                            Pole firstPole = firstSkeleton.getPole(poles[d].center.x, poles[d].center.y);
                                             if (firstPole != null) {
                                            dist[d][c] = poles[d].getCenterDistWith(firstPole);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        
                        
                        // Greedy matching: each pass takes the cell Geometry.minIndex returns,
                        // gives that child the rank pole plus one, and blanks its row and column.
                        // With distances {{1,5},{4,2}} the first pass ranks child 0 as 1, the
                        // second ranks child 1 as 2; when the chosen cell is NaN the child keeps
                        // its sequential rank.
                        for (int c=0;c<childs.length;c++) { // assign the nearest pole to each child
                            int[] minIndex;
                            minIndex = Geometry.minIndex(dist);
                            if (!Double.isNaN(dist[minIndex[0]][minIndex[1]])) {
                                childs[minIndex[1]].setChildIndex(minIndex[0]+1);
                                for (int d=0;d<poles.length;d++) {
                                    dist[d][minIndex[1]] = Double.NaN;
                                }
                                for (int child=0;child<childs.length;child++) {
                                    dist[minIndex[0]][child] = Double.NaN;
                                }
                            } 
                        } 
                    }
                }
            }
        }
    }

    /**
     * Iterates over a copy because removeChild modifies lineageChilds during the loop; always
     * returns true.
     */
    public boolean clearChild() {
        for (TimeParticle timeParticle : new ArrayList<TimeParticle>(lineageChilds)) {
            removeChild(timeParticle);
        }
        return true;
    }
    
    /**
     * Only a trajectory actually in the list is detached and the remaining children renumbered;
     * the result is true either way.
     */
    public boolean removeChild(TimeParticle timeParticle) {
        if (lineageChilds.remove(timeParticle)) {
            timeParticle.setDivisionIndex(0);
            timeParticle.setLineageParent(null);
            updateChildIndex();
        }
        return true;
    }    
    
    
    
    /**
     * Copies the lineage children of given time particle
     *
     * @param timeParticle
     */
    public void setLineageChilds(TimeParticle timeParticle) {
        // An empty child list on the source leaves this trajectory's children untouched instead of
        // clearing them.
        if (timeParticle != null) {
            if (timeParticle.lineageChilds.size() > 0) {
                setLineageChilds(timeParticle.lineageChilds);
            }
        }
    }

    /**
     * Retrieves all phases defined in the subruns
     *
     * @return
     */
    public ArrayList<TimeParticle> getPhases() {
        // Returns the live list, so callers changing it change this trajectory's phases directly.
        return phases;
    }

    /**
     * Set the name of the time particle
     *
     * @param name name of time particle
     */
    @Override
    public final void setName(String name) {
        // Declared final because the constructor calls it; refreshes the NAME property along with
        // the field.
        this.name = name;
        properties.set("NAME", getNameLabel());
    }
   

    /**
     * Splits the time particle at given slice position (0 based converted to real slice in the image stack)
     *
     * @param slice
     * @return 2 time particles obtained after split (starting and ending
     * particles including reference slice)
     */
    public TimeParticle[] split(int slice) {
        // Splits after the given position: with start 2, end 8 and slice 5, piece "a" holds 2 to 5
        // and piece "b" holds 6 to 8. Outside start to end-1 the array holds only this trajectory.
        // Neither piece gets temporal data; callers run updateTemporalData on them.
        TimeParticle[] timeParticle;
        // slice equal to end is excluded because the second piece would be empty.
        if (slice >= start && slice < end) { 
            timeParticle = new TimeParticle[2];
            timeParticle[0] = new TimeParticle(name + "a", start, getParameters());
            timeParticle[1] = new TimeParticle(name + "b", slice+1, getParameters());

            // Interpolated particles are left out, so the pieces carry gaps where this trajectory
            // held interpolated positions.
            for (int i = start; i <= slice; i++) {
                Particle particle = get(i);
                if (particle != null && !particle.isInterpolated()) {
                    timeParticle[0].set(i, particle);
                }
            }
            // The first piece keeps this trajectory's tree parent and the second piece takes its
            // daughters, so the tree stays connected across the cut.
            timeParticle[0].setLineageParent(lineageParent);
            timeParticle[0].updateSliceEnd();

            for (int i = slice+1; i <= end; i++) {
                Particle particle = get(i);
                if (particle != null && !particle.isInterpolated()) {
                    timeParticle[1].set(i, particle);
                }
            }  
            timeParticle[1].setLineageChilds(this);
            timeParticle[1].updateSliceEnd();

        } else {
            timeParticle = new TimeParticle[1];
            timeParticle[0] = this;
        }
        return timeParticle;
    }

    /**
     *
     * Concatenates particles with current time particle
     *
     * @param timeParticle Time particle to concatenate
     * @return
     */
    public boolean concatenate(TimeParticle timeParticle) {
        // Only a trajectory starting strictly after this one ends is appended; null or overlapping
        // input returns false. Its particles go in through the base set, so they are not re-marked
        // tracked.
        if (timeParticle != null) {
            if (this.end < timeParticle.start) {
                for (int i = timeParticle.start; i <= timeParticle.end; i++) {
                    if (timeParticle.get(i) != null) {
                        super.set(i, timeParticle.get(i));
                    }
                }
                setLineageChilds(timeParticle);
                // Any phase split is reduced to a single phase, because the appended part was
                // never analysed for phase changes.
                clearSubRun();
                updateSliceEnd();
                return true;
            }
        }
        return false;
    }

    @Override
    public Particle get(int slice) {
        return super.get(slice, 0);
    }


    /**
     * Get particle at given offset from a slice, skipping missing particles
     *
     * @param slice
     * @param delta
     * @return
     */
    public Particle getDelta(int slice, int delta) {
        // Steps from slice in the direction of delta, counting only non-null positions, and
        // returns the one whose count matches |delta|. With particles at 4, 5 and 7,
        // getDelta(7,-2) counts 7 as 0, skips the empty 6, counts 5 as 1 and returns the particle
        // at 4.
        int index = 0, dir = delta < 0 ? -1 : 1;
        // The raw target slice plus delta must lie inside start to end, otherwise null is returned
        // without walking.
        if (slice + delta >= start && slice + delta <= end) {
            for (int i = 0; slice + i * dir >= start && slice + i * dir <= end; i++) {
                Particle particle = get(slice + i * dir);
                if (particle != null) {
                    if (index * dir == delta) {
                        return particle;
                    }
                    index++;
                }
            }
        }
        return null;
    }

    /**
     * Retrieves the last particle
     *
     * @return Particle
     */
    public Particle getLast() {
        // end always holds a particle after updateSliceEnd, so this is normally get(end); an empty
        // trajectory gives null.
        return getLast(0);
    }

    /**
     * Retrieves the last particle at given offset
     *
     * @return Particle
     */
    public Particle getLast(int offset) {
        // Counts offset particles back from end, skipping empty positions, so getLast(1) is the
        // previous existing particle.
        return getDelta(end, -offset);
    }

    /**
     * Retrieves the first particle
     *
     * @return Particle
     */
    public Particle getFirst() {
        // start always holds a particle after updateSliceEnd, so this is normally get(start).
        return getFirst(0);
    }

    /**
     * Retrieves the first particle at given offset
     *
     * @return Particle
     */
    public Particle getFirst(int offset) {
        // Counts offset particles forward from start, skipping empty positions.
        return getDelta(start, offset);
    }
    
    /**
     * Get time point at a given slice
     *
     * @param slice
     * @return
     */  
    public TimePoint getTimePoint(int slice) {
        // Null before updateTemporalData has built aTimePoint and for positions outside start to
        // end.
        if (aTimePoint != null) {
            if (slice-start >= 0 && slice-start  < aTimePoint.length) {
                return aTimePoint[slice-start];
            }
        }
        return null;
    }
    
    /**
     * Retrieves the time particle (or subparticle) at given slice
     *
     * @param slice
     * @return time particle at given slice
     */
    public TimeParticle getTimeParticle(int slice) {
        // A single phase is treated as the whole trajectory, so only real splits are searched; the
        // first phase whose range contains the slice wins and otherwise this trajectory is
        // returned.
        if (phases.size() > 1) {
            for (TimeParticle timeParticle : phases) {
                if (timeParticle != null) {
                    if (timeParticle.start <= slice && timeParticle.end >= slice) {
                        return timeParticle;
                    }
                }
            }
        }
        return this;
    }

    /**
     * Remove particle at given slice
     *
     * @param slice
     * @return
     */
    @Override
    public boolean remove(int slice) {
        // Removes the particle at slice together with the interpolated particles directly around
        // it, since they were derived from it. With a real particle at 2, interpolated 3 and 4,
        // real 5, interpolated 6 and real 7, removing 5 clears 3 to 6. start and end are not
        // refreshed here; removeParticle does that.
        int startIndex = slice - 1; // inclusive limit
        // The walk stops at the first real or empty position, so interpolations belonging to other
        // gaps are kept.
        while (startIndex >= start && get(startIndex) != null && (get(startIndex).isInterpolated())) {
            startIndex--;
        }

        int endIndex = slice + 1;  // inclusive limit
        while (endIndex <= end && get(endIndex) != null && (get(endIndex).isInterpolated())) {
            endIndex++;
        }

        // Only particles the base list reports as removed are marked untracked.
        for (int s = startIndex + 1; s <= endIndex - 1; s++) {
            Particle p = super.get(s, 0);
            if(super.remove(s,p))
                p.setTracked(false);
        }

        // The drawing is stale once particles go; the result is always true.
        overlayTimeParticle = null;
        return true;

    }

    /**
     * Removes particle at given slice
     *
     * @param slice
     */
    public void removeParticle(int slice) {
        // Refreshes the extents before recomputing the motion data, since updateTemporalData reads
        // start, end and lifeSpan.
        remove(slice);
        updateSliceEnd();
        updateTemporalData();
    }

    /**
     * Removes deleted particles in array from time particle
     *
     * @param particle
     * @return
     */
    public boolean clearRemovedParticle(Particle[] particle) {
        // Searches each given particle between start and end and removes it together with its
        // adjacent interpolations, nulling its array entry, so the caller's array is modified.
        // Returns true when every entry ends null, i.e. each was found or was already null.
        int missCount = particle.length;
        boolean updated = false;
        for (int i = 0; i < particle.length; i++) {
            if (particle[i] != null) {
                // start and end are refreshed only after the loop, so later searches use the
                // original range, which still covers every remaining particle.
                for (int slice = start; slice <= end; slice++) {
                    if (particle[i].equals(get(slice))) {
                        updated = true;
                        particle[i] = null;
                        remove(slice);
                        break;
                    }
                }
            }
            if (particle[i] == null) {
                missCount--;
            }
        }

        // The costly refresh runs once, and only if something was removed.
        if (updated) {
            updateSliceEnd();
            updateTemporalData();
        }

        return missCount == 0;
    }

    /**
     * Updates starting, ending and length of time particle
     */
    public final void updateSliceEnd() {
        // Rescans every position of the base list: with particles at 3, 4 and 6, start is 3, end
        // 6, count 3 and lifeSpan 3; with none, start and end are 0 and lifeSpan -1.
        this.start = 0;
        this.end = 0;
        
        this.minSlice = Integer.MAX_VALUE;
        this.maxSlice = 0;
        
        this.minFrame = Integer.MAX_VALUE;
        this.maxFrame = 0;
        
        this.minChannel = Integer.MAX_VALUE;
        this.maxChannel = 0;

        this.lifeSpan = -1;
        this.count = 0;

        boolean isFirst = true;
        if (size() > 0) {
            for (int slice = 0; slice < size(); slice++) {
                Particle particle = get(slice);
                if (particle != null) {
                    if (isFirst) {
                        this.start = slice;
                        isFirst = false;
                    }
                    this.end = slice;
                    
                    this.minSlice = Math.min(particle.getSlice(), minSlice);
                    this.minFrame = Math.min(particle.getFrame(), minFrame);
                    this.minChannel = Math.min(particle.getChannel(), minChannel);
                    
                    this.maxSlice = Math.max(particle.getSlice(), maxSlice);
                    this.maxFrame = Math.max(particle.getFrame(), maxFrame);
                    this.maxChannel = Math.max(particle.getChannel(), maxChannel);

                    this.count++;
                    this.lifeSpan = end - start;
                }
            }
        }
        
        
        // True when the highest frame number equals the last position, i.e. positions follow
        // frames; an empty trajectory also gives true since both are 0.
        this.isFrameStack = this.maxFrame == this.end;
        
        // Stored 1-based, so positions 3 to 6 show as 4 to 7.
        TimeSpanValue timeSpan = new TimeSpanValue(start + 1, end + 1);
        properties.set("FRAME", timeSpan);
        properties.set("LIFESPAN", lifeSpan);
        
        // Must come last because getMovingType reads the lifeSpan just computed.
        movingType = getMovingType();
    }


    /**
     *
     * @return true if at least one particle is interpolated or missing
     */
    public boolean isDiscontinuous() {
        // A gap or an interpolated particle anywhere between start and end makes the trajectory
        // discontinuous.
        for (int i = start; i <= end; i++) {
            Particle particle = get(i);
            if (particle != null && particle.isInterpolated() || particle == null) {
                return true;
            }
        }
        return false;
    }

    //LIST OF SUBPARTICLES
    // child particles and sub particles are updated / written here from particle
    
    /**
     * Adds a list of sub-particle defined with given index and updates its time.
     * Subparticles are set and updated from a particle to a trajectory. 
     * 
     * @param particles
     */
    public void setSubTimeParticle(ListOfParticle particles) {
        // Clears only the sub-particle slot matching the given list's index, then copies every
        // sub-particle of every particle into the trajectory's lists at the sub-particle's own
        // position, and finally links the slot to the given list and rebuilds its trajectory.
        int index = particles.getIndex();
        
        aSubParticle.clear(index); 
        for (Particle particle : this.toArray()) {
            if (particle != null) {               
                for (int i = 0; i < particle.aSubParticle.size(); i++) {
                    Particle[] subParticle = particle.aSubParticle.toArray(i); // copy subparticle
                    for (Particle p : subParticle) {
                        if (p != null) {
                            aSubParticle.put(i, p.getPosition(), p); // add subparticle to trajectory
                        }
                    }
                }
            }
        }
        aSubParticle.get(index).setMainList(particles);
        aSubParticle.setTimeParticle(index);     
    }
    
 
    @Override
    public Overlay setToOverlay() {
        return setToOverlay(null);
    }

    @Override
    public Overlay setToOverlay(Overlay overlay) {
        return setToOverlay(overlay, true);
    }

    /**
     * Copies the drawing into the given overlay, or into a new one when null, and returns that
     * overlay.
     */
    public Overlay setToOverlay(Overlay overlay, boolean particleOverlay) {
        Overlay o = overlay != null ? overlay : new Overlay();
        ListOfRoi.copyOverlay(o, this.getOverlay(null, particleOverlay));
        return o;
    }

    @Override
    public Overlay getOverlay() {
        return getOverlay(null, true);
    }

    @Override
    public Overlay getOverlay(boolean particleOverlay) {
        return getOverlay(null, particleOverlay);
    }
    
    @Override
    public Overlay getOverlay(Object object, boolean particleOverlay) {
        if (overlayTimeParticle == null) {

            overlayTimeParticle = new Overlay();
            // With real phases, each phase draws its own time points into the shared cache over
            // the parent's whole range, so colours follow the phases.
            if (phases.size() > 1) {
                for (TimeParticle timeParticle : phases) {
                    if (timeParticle != null) {
                        timeParticle.setTrajectoryToOverlay(start, end, overlayTimeParticle);
                    }
                }

            } else {
                setTrajectoryToOverlay(overlayTimeParticle);
            }
        }

        if (particleOverlay) {
            // The particle outline overlay is built once and reused until updateTemporalData drops
            // it.
            overlayParticle = overlayParticle != null ? overlayParticle : super.getOverlay(this, false);
            Overlay overlay = new Overlay();
            ListOfRoi.copyOverlay(overlay, overlayTimeParticle);
            ListOfRoi.copyOverlay(overlay, overlayParticle);
            return overlay;
        }
        return overlayTimeParticle;
    }
    
    /**
     * Draws the whole range of this trajectory.
     */
    public void setTrajectoryToOverlay(Overlay overlay) {
        setTrajectoryToOverlay(start, end, overlay);
    }

    /**
     * Does nothing before updateTemporalData. Each time point inside the range adds its own
     * drawing, its flags and its trajectory segment; the same polygon object is handed to every
     * time point in order, and the previous flag overlay is passed back in each time.
     */
    public void setTrajectoryToOverlay(int startSlice, int endSlice, Overlay overlay) {
        
       
        if (aTimePoint != null) {

            TimePoint last = null;
            Overlay timePointOverlay = null, trajectoryOverlay = null;
            // One polygon shared by all time points of this call, passed to each in turn.
            DoublePolygon polygon = new DoublePolygon(6);
            for (TimePoint timePoint : aTimePoint) {
                if (timePoint != null && timePoint.position >= startSlice && timePoint.position <= endSlice) {
                    ListOfRoi.copyOverlay(overlay, timePoint.getOverlay());

                    timePointOverlay = timePoint.getFlagOverlay(timePointOverlay); //flag
                    ListOfRoi.copyOverlay(overlay, timePointOverlay);

                    trajectoryOverlay = timePoint.getTrajectoryOverlay(polygon);
                    ListOfRoi.copyOverlay(overlay, trajectoryOverlay);    

                    last = timePoint;
                }
            }

            // Only a drawn last point that still holds a particle extends the path to the end of
            // the range.
            if (last != null) {
                if (last.particle != null) {
                    if (trajectoryOverlay != null) {
                        // Flags are merged into the final segment so they keep showing on the
                        // positions that follow.
                        ListOfRoi.copyOverlay(trajectoryOverlay, timePointOverlay);

                        int position = last.getPosition();
                        int channel = last.getChannel();
                        int slice = last.getSlice();
                        int frame = last.getFrame();

                        // Repeats the final segment on every position from the last drawn point to
                        // endSlice, advancing the frame on frame stacks and the slice otherwise; a
                        // last point at position 9 with endSlice 12 gives four copies, one per
                        // position 9 to 12.
                        for (int i = position; i <= endSlice; i++) {
                            ListOfRoi.copyOverlay(overlay, trajectoryOverlay, channel, slice + 1, frame + 1);
                            if (isFrameStack) {
                                frame++;
                            } else {
                                slice++;
                            }
                        }
                    }
                }
            }
        }
    }

    
    /**
     * Returns the trajectory spanning between given slice range
     *
     * @param slice0
     * @param slice1
     * @return
     */
    public DoublePolygon getTrajectory(int slice0 , int slice1) { 
        // Collects the points of the time points whose position falls between slice0 and slice1
        // inclusive; the polygon stays empty before updateTemporalData.
        DoublePolygon polygon = new DoublePolygon(6);
        if (aTimePoint != null) {
 
            for (TimePoint timePoint : aTimePoint) {
                if (timePoint != null && timePoint.position >= slice0 && timePoint.position <= slice1) {
                    timePoint.setToTrajectory(polygon);
                }
            }
        }
        return polygon;
    } 

   
    

    public Coordinate getCenter() {
        return center;
    }

    public void setCenter(Coordinate center) {
        this.center = center;
    }

    

   
    /**
     * -1 asks for the trajectory's own type rather than a phase's.
     */
    public int getType() {
        return getType(-1);
    }

    /**
     * With phases and a slice of 0 or more, answers the type of the phase covering that slice, or
     * 0 if none does; without phases the slice is ignored and the own type is returned.
     */
    public int getType(int slice) {
        if(this.phases.size() > 0) {
            if(slice < 0) {
                return this.type;
            }
            for (TimeParticle timeParticle : this.phases) {
                if (timeParticle != null && slice >= timeParticle.start && slice <= timeParticle.end) {
                    return timeParticle.type;
                }
            }
            return 0;
        } else {
            return this.type;
        }
    }

    /**
     * Sets the type of time particle
     *
     * @param flagIndex flag number ( 0 for trajectory color)
     * @param typeParameters type parameters
     * @return type value
     */
    public int setType(int flagIndex, TypeParameters typeParameters) {
        // The type index is picked from the current properties and stored plus one; each phase
        // then picks its own type from its own properties. The returned value is the whole
        // trajectory's type.
        int index = typeParameters.getType(getProperties());
        type = index+1;
        setType(flagIndex, type , typeParameters.getLabel(flagIndex+1), typeParameters.getTitle(index),  typeParameters.getColor(index));
        if (this.phases.size() > 0) {
            for (TimeParticle timeParticle : this.phases) {
                if (timeParticle != null) {
                    timeParticle.setType(flagIndex, typeParameters);
                }
            }
        }
        return getType();
    }

    /**
     * An empty label stores the value under TYPE, otherwise under TYPE_ plus the upper-cased
     * label; only flag 0 recolours the trajectory.
     */
    public void setType(int flagIndex, int index, String typeLabel, String label, Color color) {
        
        setProperty(typeLabel.isEmpty() ? "TYPE" : "TYPE_"+typeLabel.toUpperCase(), Particle.getTypeValue(index, label, color));
        if (flagIndex == 0) {
            setTrajectoryColor(color);
        }
    }

    /**
     * Sets a flag to the trajectory
     *
     * @param timeMode time index or range as [time]-[interval]
     * @param filters filters to discriminant particles
     * @param colors Flag colors
     */
    public void setFlag(String[] timeMode, String[] filters, Color[] colors) {
        // For each non-empty filter, finds runs of consecutive time points matching it, chooses
        // one run by timeMode and flags its first point. Time points without a particle are
        // skipped without ending a run. Matches at 2, 3, 4, 8 and 9 give runs (2,3) and (8,2);
        // mode "-1" flags index 8, while a range with minimum length 3 keeps only (2,3) and flags
        // index 2.
        if ( aTimePoint!=null) {
            for (int f = 0; f < filters.length; f++) {
                if (filters[f].length()>0 ) {
                    // Each run stores its first time point index and its length.
                    int[][] runs = new int[aTimePoint.length][2]; 
                    int j = -1;
                    boolean previous = false;
                    for (int i = 0; i < aTimePoint.length; i++){
                        // A time point without a particle leaves previous unchanged, so a run goes
                        // on across it without growing.
                        if (aTimePoint[i] != null && aTimePoint[i].particle != null) {
                            boolean fit = aTimePoint[i].fitCriteria(filters[f], aTimePoint[i].getPhase());
                            if (fit) {
                                if (!previous) { // start new count
                                    j++;
                                    runs[j][0] = i;
                                    runs[j][1] = 1;
                                } else {
                                    runs[j][1]++;
                                }
                            }
                            
                            previous = fit;
                        }
                    }
                    // j stays -1 when nothing matched, and then no flag is placed.
                    if (j >= 0) {
                        runs = Arrays.copyOf(runs, j + 1);
                        int time = 1;
                        int interval = 0;
                        
                        // An empty mode picks the first run.
                        if (timeMode[f].length() > 0) {
                            // The dash is searched after the first character so a negative run
                            // number such as "-1" is not taken for a range; a range is split by
                            // Range.toRange into a run number and a minimum run length.
                            if (timeMode[f].substring(1).contains("-")) {
                                String[] timeFilter = Range.toRange(timeMode[f]);
                                time = Property.toInt(timeFilter[0]);
                                interval = Property.toInt(timeFilter[1]);
                            } else {
                                time = Property.toInt(timeMode[f]);
                            }
                        }                        
                        
                        // Runs shorter than the minimum length are dropped before a run is chosen.
                        if (interval > 0) {
                            int[][] longRuns = new int[runs.length][2];
                            int longRunCount = 0;
                            for (int i = 0; i < runs.length; i++){
                                if (runs[i][1] >= interval) {
                                    longRuns[longRunCount] = runs[i];
                                    longRunCount++;
                                }
                            }
                            runs = Arrays.copyOf(longRuns, longRunCount);
                        }                       
                        
                        // Positive values count from the first run (1 is the first), negative ones
                        // from the end (-1 is the last); 0 gives an index past the end, so no flag
                        // is set.
                        int index = time > 0 ? time-1 : runs.length+time;
                        if (index >= 0 && index < runs.length) {
                            
                            // Run indices are relative to start, so start is added back to get the
                            // position.
                            setFlag(runs[index][0]+start,  Integer.toString(f+1), colors[f]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Places a flag at given slice position
     *
     * @param slice Current slice
     * @param flagIndex Flag index
     * @param color Flag color
     */
    public void setFlag(int slice, String flagIndex, Color color) {
        // Toggles a flag: an equal flag found on any time point is removed first; if it sat on
        // this slice it stays removed, otherwise it is placed here. aTimePoint must already be
        // built, and out-of-range slices are ignored.
        if (slice-start >= 0 && slice-start < aTimePoint.length) {
            Flag flag = new Flag(flagIndex, color);          
            boolean updateFlag = true;          
            for (int i = 0; i < aTimePoint.length; i++) {     
                if (aTimePoint[i].flags.contains(flag)) {
                    // Re-flagging the same slice means switching the flag off, so updateFlag turns
                    // false.
                    updateFlag = i+start != slice;
                    aTimePoint[i].flags.remove(flag);
                    properties.remove("FLAG"+flagIndex);
                    break;
                }
            }   
            // The FLAG property records the position together with the trajectory range and the
            // calibration.
            if (updateFlag) {               
                aTimePoint[slice-start].flags.add(flag);
                properties.set("FLAG"+flagIndex, new FlagValue(slice, start, end, getParameters().calibration));
            }
             overlayTimeParticle = null;
        }
    }

    /**
     * Passing null leaves all colours unchanged, so this call has no effect on its own.
     */
    public void setTrajectoryColor() {
        setTrajectoryColor(null);
    }
    
    /**
     * Recolours every time point and, recursively, every phase, then drops the cached drawing;
     * null is ignored.
     */
    public void setTrajectoryColor(Color color) {
        if (color != null) {
                if (this.aTimePoint != null) {
                    for (TimePoint timePoint : this.aTimePoint) {
                        timePoint.setTrajectoryColor(color);
                    }
                }
                for (TimeParticle timeParticle : phases) {
                    timeParticle.setTrajectoryColor(color);
                }
            overlayTimeParticle = null;
        }
    }

    /**
     * Refreshes the INDEX value with the current phase, division and child indices on every call,
     * so filters and results always see up-to-date ranks.
     */
    public Property getProperties() {
        Value vIndex = new Value(phaseIndex);
        vIndex.set("phase", phaseIndex);
        vIndex.set("division", divisionIndex);
        vIndex.set("child", childIndex);
        properties.set("INDEX", vIndex);
        return properties;
    }

    @Override
    public boolean fitCriteria(String filter) {
        return !filter.isEmpty() ? getProperties().fitCriteria(filter) : true;
    }

    /**
     * Encodes time particle into a result
     *
     * @return result (with phase data included if applicable)
     */
    @Override
    public Result getResult() {
        // getTitle always answers "Trajectory", whatever the index.
        return setToResult(new Result(getTitle(getIndex())));
    }

    @Override
    public Result setToResult(Result result) {
        return setToResult(result, true);
    }

    /**
     * An inactive trajectory adds nothing and the result is returned unchanged. Otherwise one data
     * row is built from the properties and overlays, and child results gather the MSD tables,
     * phases, particles and sub-particle trajectories.
     */
    public Result setToResult(Result result, boolean trace) {
        if (this.active) {
            // Always true, so the sub-particle trajectories are always exported.
            boolean subParticle = true;
            Result childResults = new Result();
            Data data = new Data(getProperties());
            data.setOverlay(setToOverlay(null, false));

            data.setOverlaySelected(super.getOverlay(null, false));

            // MSD tables are added only when they were computed and their export is enabled.
            if (getParameters().tracking.msdResult) {
                
                if (msd != null) {
                    childResults.put("Msd", msd.getResult("Msd", name)); 
                }
                
                if (angularMsd != null) {
                        childResults.put("Msd_a", angularMsd.getResult("AngularMsd", name)); 
                }
               
            }

            // Each phase writes its own row into a shared "phases" result.
            if (this.phases.size() > 0 && getParameters().tracking.sbResult) {
                Result subTimeParticle = new Result("phases", MJ.getIcon("subrun_icon"));
                for (TimeParticle timeParticle : this.phases) {
                    if (timeParticle != null) {
                        timeParticle.setToResult(subTimeParticle, trace);
                    }
                }
                childResults.put("phases", subTimeParticle);
                
            }
            
            if (trace) {
                // With real phases that are not exported separately, each particle is written with
                // its phase as context, which requires aTimePoint; only particles relevant for
                // their phase are kept.
                if (phases.size() > 1 && !getParameters().tracking.sbResult) {
                    Result resultParticles = new Result(getParticleTitle(), getParticleIcon());
                    for (TimePoint timePoint: this.aTimePoint) {
                        if (timePoint.particle != null) {
                            if (timePoint.particle.isRelevant(timePoint.getPhase())) {
                                timePoint.particle.setToResult(resultParticles, timePoint.getPhase());
                            }
                        }
                    }   
                    childResults.put(getParticleTitle(), resultParticles);
                } else {
                    // Otherwise the base list writes its particles under the particle title and
                    // icon.
                    Result resultParticles = getResult(this);
                    resultParticles.setIcon(this.getParticleIcon());  
                    childResults.put(getParticleTitle(), resultParticles);
                }
            }
            

            if (subParticle) {
                ListOfParticle[] particles = aSubParticle.toArray();
                for (ListOfParticle particle : particles) {
                    // Only sub-particle lists linked to a trajectory list contribute.
                    if (particle.getTimeParticles() != null) {                        
                        childResults.put(particle.getTimeParticles().getTitle(particle.getIndex()), particle.getTimeParticles().getResult(trace));
                    }
                }
            } 

            result.add(data, childResults);
        }
        return result;
    }

    /**
     * Tries to correct missing particles based on orientation of the line and
     * current center of mass
     * this function is called before updateTemporalData
     * 
     */
    public void correctMissingParticle() {
        // No trajectory list is given, so new particles are created by this trajectory alone.
        correctMissingParticle(null);
    }

    /**
     * Scans start to end, remembers the last particle before each gap and fills the gap when the
     * next particle appears; particles at 2, 3 and 6 give one fill between 3 and 6 that creates 4
     * and 5.
     */
    public void correctMissingParticle(ListOfTimeParticle trajectories) {
        int slice0 = -1;
        for (int slice = start; slice <= end; slice++) {
            // slice0 is set only at the first empty position of a gap and stays fixed until that
            // gap closes.
            slice0 = slice0 < 0 && get(slice) == null ? slice - 1 : slice0;
            if (get(slice) != null && slice0 >= 0) {
                correctMissingParticle(trajectories, slice0, slice);
                slice0 = -1;
            }
        }
    }

    /**
     * Creates particles strictly between slice0 and slice1. A curve is used when the particles
     * just outside the gap exist, the path bends by more than pi/6 and the jump across the gap is
     * over twice the neighbouring steps; otherwise positions are linear between the two ends.
     */
    private void correctMissingParticle(ListOfTimeParticle trajectories, int slice0, int slice1) { // create particles between given slices
        boolean correctCoordinate = true;

        // Ends outside the trajectory leave the gap unfilled.
        if (slice0 >= start && slice1 <= end) {
            if (slice1 - slice0 > 1) {

                // pStart and pEnd can be null or outside the range; then the curve is skipped and
                // linear interpolation is used.
                Particle pStart = get(slice0 - 1);
                Particle p0 = get(slice0);
                Particle p1 = get(slice1);
                Particle pEnd = get(slice1 + 1);
            
                DoublePolygon polygon = new DoublePolygon(6); // use flaot polygon to avoid rounding effects
                if ( slice1 - slice0 > 1) {
                        
                    
                    // Counts both ends, so filling between 3 and 6 needs 4 points of which indices
                    // 1 and 2 are new.
                    int npoints = slice1 - slice0 + 1;
                    if (correctCoordinate) {
                        if (pStart != null && pEnd != null) {
                            double shape = Geometry.getAngle(pStart.getX(), pStart.getY(), p0.getX(), p0.getY(), p1.getX(), p1.getY(), pEnd.getX(), pEnd.getY());
                            double dist0 = Geometry.getDist(pStart.getX(), pStart.getY(), p0.getX(), p0.getY());
                            double dist1 = Geometry.getDist(p1.getX(), p1.getY(), pEnd.getX(), pEnd.getY());
                            double dist01 = Geometry.getDist(p0.getX(), p0.getY(), p1.getX(), p1.getY());
                            // A sharp turn with a long jump means a straight line would cut the
                            // corner.
                            if (shape > Math.PI / 6 && dist01 > 2*Math.max(dist0, dist1)) {
                                polygon = DoublePolygon.getBezierCurve(pStart.getX(), pStart.getY(), p0.getX(), p0.getY(), p1.getX(), p1.getY(), pEnd.getX(), pEnd.getY()); // interpolate position at time point using bezier curve
                                // Simplified to exactly npoints so index i lines up with position
                                // slice0 plus i.
                                polygon.simplify(3, npoints);

                            } 
                        } 
                    }
                    
                    for (int i = 1; i < slice1 - slice0; i++) { //intrapolate missing coordinates  
                        int s = slice0 + i;

                        // intrapolation using linear interpolation 
                        double d = (double) i / (slice1 - slice0);
                        double x, y;
                        // If the curve did not yield exactly npoints, every new point falls back
                        // to linear interpolation.
                        if (polygon.npoints == npoints) {
                            x = polygon.xpoints[i];
                            y = polygon.ypoints[i];
                        } else {
                            x = Geometry.mean(p1.getX(), p0.getX(), d);
                            y = Geometry.mean(p1.getY(), p0.getY(), d);
                        }
                       
                        // A NaN coordinate leaves that position empty.
                        if (!Double.isNaN(x) && !Double.isNaN(y)) {
                            Particle particle = null;

                            // With a trajectory list, the new particle is also created and stored
                            // in its main particle list so the image data holds it too.
                            if (trajectories != null) {
                                ListOfParticle listOfParticles = trajectories.particles.getMainList();
                                if (listOfParticles != null) {
                                    particle = listOfParticles.newParticle(x, y, s, p0, p1, d);
                                    listOfParticles.add(s, particle); // add particle at given slice
                                }
                            }
                            // Falls back to a particle built by this trajectory when no list could
                            // make one.
                            if (particle == null) {
                                particle = newParticle(x, y, s, p0, p1, d);
                            }
                            set(s, particle); // add particle at given slice
                        }  
                    }  
                } 
            }
        }
    }

    /**
     * Tries to set correct polarity of trajectory
     *
     * @param polarityManual if true keep current user defined polarity
     */
    public void setPolarity(boolean polarityManual) {

        // Needs at least two positions. An anchor is chosen and polarity is propagated from it
        // backward to start and forward to end, each particle aligned with the last particle that
        // accepted it.
        if (end-this.start > 0) {

            // get first particle with fixed polarity that can be used as initial value
            int fixedIndex = -1;
            // A user-set polarity is the preferred anchor, then any defined polarity, then the
            // first position.
            for (int slice = this.start; slice <= end; slice++) {
                if (get(slice)!= null && get(slice).isPolarityManuallyDefined()) {
                    fixedIndex = slice;
                    break;
                }
            }
            
            if (fixedIndex < 0) {
                for (int slice = this.start; slice <= end; slice++) {
                    if (get(slice)!= null && get(slice).isPolarityDefined()) {
                        fixedIndex = slice;
                        break;
                    }
                }
            }
            
            // With no defined polarity anywhere, the first position is the anchor and only the
            // forward pass runs.
            fixedIndex = fixedIndex < 0 ? start : fixedIndex;

            
            if (fixedIndex > start) {
                Particle previous = get(fixedIndex);
                for (int i = fixedIndex-1; i >= start; i--) {
                    if (get(i) != null) {
                        // Without polarityManual, particles whose polarity is already defined are
                        // left alone and do not become the new reference.
                        if(polarityManual || !get(i).isPolarityDefined()) {
                            if (get(i).setPolarity(previous)) {
                                previous = get(i); 
                            }
                        }
                    }
                }
            }

            if (fixedIndex < end ) {
                Particle previous = get(fixedIndex);           
                for (int i = fixedIndex+1; i <= end; i++) {
                    if (get(i) != null) {
                         if(polarityManual || !get(i).isPolarityDefined()) {
                            if (get(i).setPolarity(previous)) {
                                previous = get(i);
                            }
                         }
                    }
                }
            }
        }
    }

    /**
     * Total distance traveled
     *
     * @return
     */
    public double getTotalDist() {
        // Sums the distances between every pair of consecutive positions, so every position from
        // start to end must hold a particle, as it does after gap filling.
        double dist = 0;
        for (int i = start; i <= end; i++) {
            if (i > start) {
                dist += get(i - 1).getDistWith(get(i), parameters.tracking.coordinateMode);
            }
        }
        return dist;
    }

    /**
     * Distance traveled at next frame = inclinaison line defined by last points
     * [n] [n-(resolution-1)] , [n] [n-(resolution-2)] , ... [n] [n];
     *
     * @param resolution distance between last points
     * @param distanceMode distance mode
     * @return
     */
    public double getNextDist(int resolution, int distanceMode) {

        // Estimates the next step length from up to resolution past steps, each distance divided
        // by its position gap. With fewer than 3 steps the most recent speed is returned: with
        // resolution 2, last particle at 10 and the previous at 8 six units away, it answers 3.
        if (lifeSpan >= 1 && getLast() != null) {

            DoublePolygon polV = new DoublePolygon();
            Particle pLast = null;
            // getLast(i) skips empty positions, so each step joins two existing particles.
            for (int i = 0; i <= resolution; i++) {
                Particle p = getLast(i);
                if (pLast != null && p != null) {
                    // x is resolution minus i, so the most recent step gets the largest x; the
                    // later particle comes first, keeping the position difference positive.
                    polV.addPoint(resolution - i,  pLast.getDistWith(p, distanceMode) / (pLast.getPosition() - p.getPosition())); // time intervale should be absolute value
                }
                pLast = p;
            }
            // Reversed so the most recent step becomes the last point.
            polV.reverse();

            double nextDist = Double.NaN;
            // With 3 or more steps, the speeds and their x values are combined by Geometry.meanW.
            if (polV.npoints >= 3) {
                nextDist = Geometry.meanW(DoublePolygon.toDoubleArray(polV.ypoints), DoublePolygon.toDoubleArray(polV.xpoints));

            } else if (polV.npoints > 0 ) {
                nextDist = polV.ypoints[polV.npoints - 1];
            }
            return nextDist;

        }
        return Double.NaN;
    }
    
    // use position of last particles and not last 10 particles to compute coefficient
    public double getNextDist2(int resolution, int distanceMode) {

        // Like getNextDist but walks fixed positions back from end; each empty position widens
        // deltaT, so the next distance is divided by the number of positions it spans.
        if (lifeSpan > 0 && getLast() != null && lifeSpan >= 1) {

            DoublePolygon polV = new DoublePolygon();
            int deltaT = 1;
            Particle lastParticle = getLast();
            
            for (int i = 1; i <= resolution; i++) {
                if (end-i >= start) {
                    if (get(end-i) != null) {
                        polV.addPoint(resolution - i,  lastParticle.getDistWith(get(end-i), distanceMode) / deltaT); // time intervale should be absolute value
                        lastParticle = get(end-i);
                        deltaT = 1;
                    } else {
                        // The gap is carried into the next measured step instead of skipping it.
                        deltaT++;
                    }
                }
            }
            polV.reverse();

            // The most recent step is the default answer, replaced by the Geometry.meanW
            // combination when 3 or more steps exist.
            double nextDist = polV.npoints > 0 ? polV.ypoints[polV.npoints - 1] : Double.NaN;
            if (polV.npoints >= 3) {
                
                nextDist = Geometry.meanW(DoublePolygon.toDoubleArray(polV.ypoints), DoublePolygon.toDoubleArray(polV.xpoints));

            } 
            return nextDist;

        }
        return Double.NaN;
    }
    
    /**
     * Returns the ratio between the actual and the expected distance
     * @param particle candidate particle
     * @param deltaSlice slice offset
     * @param movementType movement type
     * @return ratio defined by  pDist /  nextdist ; nextDist /  pDist
     */
    public double getRatioDist(Particle particle, int deltaSlice, int movementType, TrackingParameters parameters) {

        // Compares the per-position distance to the candidate with the expected step from the last
        // 4 steps. When the actual step is larger it returns expected over actual, in (0,1);
        // otherwise minus actual over expected, in [-1,0). Expected 4 gives 0.5 for an actual 8
        // and -0.5 for an actual 2.
        double distActual = getLast().getDistWith(particle, parameters.coordinateMode) / deltaSlice; // last time interval *deltaSlice
        double distFuture = getNextDist(4, parameters.coordinateMode);
        // Both distances are raised to at least half the moving threshold, so tiny steps do not
        // produce extreme ratios; a threshold of 2 floors them at 1.
        double d = parameters.movingThresholdRaw / 2;
        
        if (!Double.isNaN(distActual) && !Double.isNaN(distFuture)) {
            distActual = distActual < d ? d : distActual;     
            distFuture = distFuture < d ? d : distFuture;
            return  (distActual > distFuture) ? 
                    distFuture / distActual :
                    - distActual / distFuture;
        } else {
            return Double.NaN;
        }
    }

    
    /**
     * A trajectory of one position is UNDEFINED; otherwise the latest step decides, with a
     * threshold of 2 a latest speed of 1.5 gives NOT_MOVING, and a NaN step counts as MOVING.
     */
    public int getMovingType() {
        
        if (lifeSpan > 0) {
            double dist =  getNextDist(2, parameters.tracking.coordinateMode); 
            if (Double.isNaN(dist) || (dist < 0 || dist > parameters.tracking.movingThresholdRaw) ) {
                    return MOVING;
                } else {
                    return NOT_MOVING;
                }
        } else {  // LIFESPAN < 1 
            return UNDEFINED;
        }   
    }

    public double getRatioProperty(Particle particle, String label) { 
        return getRatioProperty(particle, label, true);
    }
    
    /**
     * Ratio of a numeric property between the last particle and the candidate; with
     * increaseRatioOnly the smaller value is divided by the larger, so areas 100 and 80 give 0.8
     * either way, while without it 100 over 80 gives 1.25.
     */
    public double getRatioProperty(Particle particle, String label, boolean increaseRatioOnly) {
        if (lifeSpan>0 && getLast() != null && particle != null) {
            double property = getLast().getPropertyD(label, Double.NaN);
            double particleProperty = particle.getPropertyD(label, Double.NaN);
            if (!Double.isNaN(property) && !Double.isNaN(particleProperty)) {
                return increaseRatioOnly ? property > particleProperty ? particleProperty / property : property / particleProperty : property / particleProperty;
            } else {
                return Double.NaN;
            }
        } else {
            return Double.NaN;
        }
    }

    /**
     * Distance from this trajectory's last particle to the other's first.
     */
    public double getDistWith(TimeParticle timeParticle, int distanceMode) {
        return getDistWith(timeParticle.getFirst(), distanceMode);
    }

    /**
     * NaN for a trajectory of one position, as well as for a null particle.
     */
    public double getDistWith(Particle p, int distanceMode) {
        if (lifeSpan > 0 && getLast() != null && p != null) {
            return getLast().getDistWith(p, distanceMode);

        }
        return Double.NaN;
    }

    /**
     * Gets current angle of time particle from the last position to given particle
     *
     * @param particle Point after direction change
     * @return angle of particle vs last direction
     */
    public double getAngle(Particle particle, int distanceMode) {
        // Angle at the last particle formed with the previous existing particle and the candidate;
        // needs two existing particles.
        if (lifeSpan >= 1 && getLast() != null && getLast(1) != null && particle != null) {
            return getLast(1).getAngle(getLast(), particle, distanceMode);
        }
        return Double.NaN;
    }

    /**
     * Uses the other trajectory's first two particles as the joining pair.
     */
    public double getAngle(TimeParticle timeParticle, int distanceMode) {
        return getAngle(timeParticle.getFirst(), timeParticle.getFirst(1), distanceMode);
    }

    /**
     * Gets current angle vs last direction and first point.
     *
     * @param firstPoint
     * @param firstPoint1
     * @return
     */
    public double getAngle(Particle firstPoint, Particle firstPoint1, int distanceMode) {
        // Takes the smaller of two turns: the one at this trajectory's end toward the candidate,
        // and the one at the candidate between this last particle and the candidate's follower; if
        // one is NaN the other is returned.
        double angle = getAngle(firstPoint, distanceMode);
        double angle2 = getLast().getAngle(firstPoint, firstPoint1, distanceMode);
        if (!Double.isNaN(angle) && !Double.isNaN(angle2)) {
            return Math.min(angle, angle2);
        } else if (!Double.isNaN(angle) && Double.isNaN(angle2)) {
            return angle;

        } else if (Double.isNaN(angle) && !Double.isNaN(angle2)) {
            return angle2;

        } else {
            return Double.NaN;
        }
    }

    /**
     * Depth-first: each phase is followed by all of its own phases before the next one.
     */
    public ArrayList<TimeParticle> getAllSubRun() {
        ArrayList<TimeParticle> subRun = new ArrayList<TimeParticle>();
        if (phases.size() > 0) {
            for (TimeParticle timeParticleSub : phases) {
                subRun.add(timeParticleSub);
                ArrayList<TimeParticle> list = timeParticleSub.getAllSubRun();
                if (list.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {
                        subRun.add(list.get(j));
                    }
                }
            }
        }
        return subRun;
    }

    /**
     * Updates particle
     */
    public void updateTemporalData() {
        // Uses this trajectory's parameters without recomputing phases.
        updateTemporalData(getParameters());
    }

    /**
     * Updates particle
     *
     * @param parameter
     */
    public void updateTemporalData(Parameter parameter) {
        updateTemporalData(parameter, false, null);
    }
    
    /**
     * Updates particle
     *
     * @param parameter
     */
    public void updateTemporalData(Parameter parameter, boolean updateSubRun) {
        updateTemporalData(parameter, updateSubRun, null);
    }

    /**
     * Updates particle
     *
     * @param parameter
     * @param updateSubRun
     * @param oldTimeParticle previous time particle
     */
    public void updateTemporalData(Parameter parameter, boolean updateSubRun, TimeParticle oldTimeParticle) {

        // Skipped for an empty trajectory. Gaps are filled first, then per-position arrays and
        // TimePoints are built, global motion values and properties are set, smoothed and
        // simplified profiles are stored in each time point, displacement and rotation are
        // classified, and finally phases are recomputed or summarised.
        if (parameter != null && lifeSpan >= 0) {
            ImCalibration calibration = parameter.getCalibration();

            // Both cached drawings depend on the data about to change.
            overlayTimeParticle = null;
            overlayParticle = null;

            //Correct missing particle 
            correctMissingParticle();

            //Creating array of coordinates
            int frameLength = end - start + 1;
            // Built after gap filling, so every position from start to end holds a particle and
            // the coordinate loop can read each one.
            trajectory = new Coordinate[frameLength];

            for (int slice = start; slice <= end; slice++) {
                trajectory[slice - start] = get(slice).getCoord(parameter.tracking.coordinateMode);
            }

            DoublePolygon polCoord = new DoublePolygon(6); // particle center coordonate
            DoublePolygon polCoordCM = new DoublePolygon(6); // center of mass coordinate
            aTimePoint = new TimePoint[frameLength]; //timePoint;
            
            aDist = new float[frameLength];
            aDirection = new float[frameLength];
            aVelocity = new float[frameLength];
            aDistFromOrigin = new float[frameLength];
            aTeta = new float[frameLength];
            aDistCenter = new float[frameLength];
            aDistC = new float[frameLength];
           
            // aTeta and aDistCenter keep NaN unless the rotation analysis below fills them; the
            // other arrays are overwritten in the next loop.
            Arrays.fill(aDist, Float.NaN);
            Arrays.fill(aDirection, Float.NaN);
            Arrays.fill(aDistFromOrigin, Float.NaN);
            Arrays.fill(aTeta, Float.NaN);
            Arrays.fill(aDistCenter, Float.NaN);
            Arrays.fill(aDistC, Float.NaN);
            

            // Each TimePoint gets the previous phase as context, so step values at a phase start
            // can refer to it.
            for (int slice = start; slice <= end; slice++) {
                int i = slice - start;
                aTimePoint[i] = new TimePoint(slice, this, oldTimeParticle, parameter);
                aDist[i] = aTimePoint[i].dist;
                aDirection[i] = aTimePoint[i].changeDirection;
                aVelocity[i] = aTimePoint[i].velocity;
                aDistFromOrigin[i] = aTimePoint[i].distFromOrigin;
                // Running sum of signed step distances starting at 0; signed steps 0, 2 and -1
                // give 0, 2 and 1.
                aDistC[i] = i > 0 ? aDistC[i-1]+aTimePoint[i].distSigned : 0;

                polCoordCM.addPoint(aTimePoint[i].xAbs, aTimePoint[i].yAbs); // store center of mass abs coordinate
                polCoord.addPoint(aTimePoint[i].x, aTimePoint[i].y); // store particle center coordinate

            }

            dTot = (float) Geometry.sum(aDist);
            dMean = (float) Geometry.mean(aDist, 0.0F);
            // A NaN final distance from origin counts as 0.
            dFromOrigin = Double.isNaN(aDistFromOrigin[end- start]) ? 0 : aDistFromOrigin[end- start];
            // Net over total distance: a straight path gives 1, a path returning to its start
            // gives about 0, and no movement gives 1.
            confinementRatio = dTot > 0 ? dFromOrigin / dTot : 1;
            totalTime = (float) parameter.calibration.getTime(lifeSpan);
            
            
            // The MOTION property is written only when motion descriptors are enabled.
            if (parameter.tracking.motionDescriptors) {
                Value vMotion = new Value(dMean);
                StatValue distance =  new StatValue(aDist, 1.0, 0.0F);
                distance.setNotNaN("from_origin", dFromOrigin);
                distance.setNotNaN("net", dFromOrigin);
                distance.setNotNaN("tot", dTot) ;
                vMotion.set("distance", distance);
                
                StatValue velocity =  new StatValue(aVelocity, 1.0, 0.0F);
                // Straight-line velocity is net distance over the calibrated duration, or 0 for a
                // single position.
                velocity.setNotNaN("straight", end- start > 0 ? dFromOrigin / calibration.getTime(end- start) : 0);
                vMotion.set("velocity", velocity);
                vMotion.setNotNaN("confinement", confinementRatio);
                
             
                properties.set("MOTION", vMotion);
            }

            // aTimePoint has at least one entry here because the trajectory is not empty.
            FloatPoint pStart = new FloatPoint(calibration.getX(aTimePoint[0].xAbs), calibration.getY(aTimePoint[0].yAbs));
            FloatPoint pEnd = new FloatPoint(calibration.getX(aTimePoint[aTimePoint.length - 1].xAbs), calibration.getY(aTimePoint[aTimePoint.length - 1].yAbs));

            // Both the mean position and the centroid of the absolute path are stored, the latter
            // also serving as default rotation center below.
            FloatPoint coordMean = calibration.getCoord(polCoordCM.getMeanPosition());
            FloatPoint centroid = polCoordCM.getCentroid();
            FloatPoint coordCentroid = calibration.getCoord(centroid);

            TimeCoordinateValue coordValue = new TimeCoordinateValue(pStart, pEnd, coordMean, coordCentroid);
            properties.set("COORDINATE", coordValue);
            properties.set("LIFESPAN", new LifespanValue(lifeSpan, totalTime));

            // Filtering with type 1 is applied even when filtering is off, so the arrays always
            // exist; the filtered values are published only when a filter type is set.
            int filterType = parameter.tracking.filterType > 0 ? parameter.tracking.filterType : 1;
            double[] aDistFiltered = Geometry.arrayFilter(aDist, filterType, parameter.tracking.filterDelta);
            
             //filter velocity
            double[] aVelocityFiltered = Geometry.arrayFilter(aVelocity, filterType, parameter.tracking.filterDelta);
            //filter distance from origin
            double[] aDistFromOriginFiltered = Geometry.arrayFilter(aDistFromOrigin, filterType, parameter.tracking.filterDelta);
            
            
            // compute cummulative distance
            float[] aCumulativeDistance = Geometry.getCumulative(aDist);
            
            
            // compute cummulative distance of filtered distances
            double[] aCumulativeDistance2 = Geometry.getCumulative(Geometry.arrayFilter(aDist, 1, 2.0));
            
            // The smoothed distances are accumulated, simplified by Douglas-Peucker with the
            // moving tolerance and turned back into per-step values; the result feeds
            // distFiltered2, which subRunDetection reads to decide moving steps, and the
            // displacement classification.
            double[] aCumulativeDistance2DP = Geometry.DouglasPeucker(aCumulativeDistance2, parameter.tracking.movingRaw, 1);
            double[] aDistance2 = Geometry.getInvCumulative(aCumulativeDistance2DP);

  
            // Every time point learns the trajectory range and its smoothed values.
            for (int i = 0; i < aTimePoint.length; i++) {
                aTimePoint[i].pFrame.setStart(this.start);
                aTimePoint[i].pFrame.setEnd(this.end);
                aTimePoint[i].distFiltered = (float) aDistFiltered[i];
                aTimePoint[i].velocityFiltered = (float) aVelocityFiltered[i];
                aTimePoint[i].distFiltered2 = (float) aDistance2[i];

                // Mode 1 is the "Advanced" tracking mode; only then is the cumulative distance
                // attached to each time point.
                if (parameter.tracking.mode == 1 && aTimePoint[i].pDistance != null) {
                    CumulativeDistanceValue cDistanceVal = new CumulativeDistanceValue(aCumulativeDistance[i]);
                    cDistanceVal.setSigned(aDistC[i]);
                    if (parameter.tracking.filterType > 0) {
                        aTimePoint[i].pVelocity.setFiltered((float) aVelocityFiltered[i]);
                        aTimePoint[i].pDistance.setFiltered((float) aDistFiltered[i]);
                        cDistanceVal.setFiltered((float) aCumulativeDistance2[i]);
                    }
                    aTimePoint[i].pDistance.setCumulative(cDistanceVal);
                }           


            }
            
            // Remains undefined when displacement typing is disabled.
            displacementType = DISPLACEMENT_TYPE_UNDEFINED;

            if (parameter.tracking.typeDisplacement) {
                // Cleared so a fit from an earlier call is not reported when MSD is switched off.
                msd = null;
                angularMsd = null;
                
                if (parameter.tracking.msdActive) {
                    // The maximum lag is capped by the number of points.
                    msd = new MSD(polCoord, Math.min(polCoord.npoints, parameter.tracking.deltaMSD));
                    msd.setCalibration(calibration);
                    msd.doFit();
                    msd.setToProperty("MSD", properties);
                }
                
                displacementType = getTypeDisplacement(aDistance2, aDistFromOriginFiltered, msd, parameter);

                // Rotation is analysed for confined types or when a center is already known,
                // provided the path's convex hull is round (circularity above 0.7) or the parent
                // has a center.
                if ( ( displacementType == TimeParticle.DISPLACEMENT_TYPE_MOVING_CONFINED || displacementType == TimeParticle.DISPLACEMENT_TYPE_DIFFUSING_CONFINED || center != null) 
                   && (polCoordCM.getConvexHull().getCircularity() > 0.7 || parent != null  && parent.getCenter() != null ) ) {

                    // A phase uses its parent's center so every phase measures angles around the
                    // same pivot.
                    center = parent != null  && parent.getCenter() != null ? parent.getCenter() :  new Coordinate(centroid.x, centroid.y) ;

                    for (int i = 0; i < aTimePoint.length; i++) {
                        // Signed angle swept around the center from the previous point to this
                        // one, negated; the first point gets 0.
                        aTeta[i] =  i > 0 ? (float) -aTimePoint[i - 1].getCoordinate().getSignedAngle(center, aTimePoint[i].getCoordinate()) : 0;  // angle with previous point around center
                        aDistCenter[i] = (float) aTimePoint[i].getCoordinate().getDist(center);  // distance to center

                        aTimePoint[i].teta =  aTeta[i];
                        aTimePoint[i].center = center;
                        aTimePoint[i].distCenter = aDistCenter[i];
                    }
                        
                    

                    // filter teta to compute clockwise 
                    double[] aTetaFiltered = Geometry.arrayFilter(aTeta, 1, 2.0);
                    // Cumulative angle of the smoothed steps; dividing by 2 pi gives revolutions.
                    double[] aTetaCumulative = Geometry.getCumulative(aTetaFiltered);
                    // filter Douglas-Peucker
                    double[] aTetaCumulativeDP = Geometry.DouglasPeucker(aTetaCumulative, parameter.tracking.rotation.min * 2);
                    double[] aTetaDP = Geometry.getInvCumulative(aTetaCumulativeDP);
                    
                    for (int i = 0; i < aTimePoint.length; i++) {
                        aTimePoint[i].tetaFiltered = (float) aTetaFiltered[i];
                        aTimePoint[i].tetaFiltered2 = (float) aTetaDP[i];
                        // The sign of the simplified step angle sets the rotation sense.
                        aTimePoint[i].clockWise = (float) aTetaDP[i] >= 0;
                        // A cumulative angle of 3 pi gives 1.5 revolutions; revolution_c rounds
                        // that up to 2.
                        aTimePoint[i].revolution = (float) (aTetaCumulative[i] / (2 * Math.PI));

                        if (aTimePoint[i].pDistance != null) {
                            aTimePoint[i].pDistance.setFromCenter(aDistCenter[i]);
                        }
                        
                        Value vAngular = new Value(aTeta[i]);
                        // Angular velocity uses the calibration's inverse time; frequency divides
                        // it by 2 pi.
                        vAngular.setNotNaN("velocity", calibration.getInvTime(aTeta[i]));
                        vAngular.setNotNaN("frequency", calibration.getInvTime(aTeta[i]) / (2 * Math.PI));
                        vAngular.setNotNaN("filtered", aTetaFiltered[i]);
                        vAngular.setNotNaN("dp", aTetaDP[i]);
                        vAngular.setNotNaN("cumulative", aTetaCumulative[i]);
                        vAngular.setNotNaN("cumulative_dp", aTetaCumulativeDP[i]);
                        vAngular.set("clockwise", aTimePoint[i].clockWise);
                        vAngular.setNotNaN("revolution", aTimePoint[i].revolution);
                        vAngular.setNotNaN("revolution_c", Math.ceil(aTimePoint[i].revolution));
                        // Position relative to the center, calibrated, so rotation can be plotted
                        // in the center's frame.
                        vAngular.setNotNaN("xRel", calibration.getX(aTimePoint[i].xAbs-center.xAbs));
                        vAngular.setNotNaN("yRel", calibration.getY(aTimePoint[i].yAbs-center.yAbs));
                        vAngular.setNotNaN("xCenter", calibration.getX(center.xAbs));
                        vAngular.setNotNaN("yCenter", calibration.getY(center.yAbs));
                        
                    
                        aTimePoint[i].properties.set("theta", vAngular);
                        
                    
                
                    }
                    
                    
                    if (parameter.tracking.msdActive) {
                        // Fitted on the cumulative angle series rather than on positions.
                        angularMsd = new MSD(aTetaCumulative, parameter.tracking.deltaMSD);
                        angularMsd.setCalibration(calibration);
                        angularMsd.doFit();
                        properties.set("ANGULAR_MSD", angularMsd.getValue());   
                    }
                    
                    

                    // Counts simplified step angles in the moving range; n is the smaller of
                    // moving and non-moving counts, so both kinds must occur for a composite
                    // result.
                    int nMovingFiltered = Geometry.getCount(aTetaDP, parameter.tracking.movingRaw,  Double.MAX_VALUE);
                    int n = Math.min(nMovingFiltered, aTetaDP.length - nMovingFiltered);
                    double teta0 = Geometry.max(aTetaDP);
                    double teta1 = Geometry.min(aTetaDP);
                    double tetaMeanVelocity = 0;  
                    // The MSD velocity is trusted only for a fit goodness above 0.95; otherwise
                    // the median of the smoothed step angles is used.
                    if (angularMsd != null && angularMsd.fitGoodness > 0.95) {
                        tetaMeanVelocity = angularMsd.velocity;                       
                    } else {
                        tetaMeanVelocity = Geometry.median(aTetaFiltered);                    
                    }
                    
                    
                    // Composite when the simplified angles span both sides of the minimum
                    // rotation, at least 3 steps are on the rarer side and the span exceeds that
                    // minimum; this overrides the positional type.
                    if (teta1 <= parameter.tracking.rotation.min && teta0 >= parameter.tracking.rotation.min && n >  2 && teta0 - teta1 > parameter.tracking.rotation.min)  { // detect composite behaviour
                        displacementType = TimeParticle.DISPLACEMENT_TYPE_COMPOSITE;
                    } else if (tetaMeanVelocity >= parameter.tracking.rotation.min) { // detect complete rotations ...
                        displacementType = TimeParticle.DISPLACEMENT_TYPE_ROTATING;
                    } else {
                        
                        // A confined path without rotation is immobile when no step exceeds the
                        // lower confinement bound.
                        if (Geometry.max(aDist) <=  parameter.tracking.confinementRaw.min) {
                            displacementType = TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING;
                        } else {
                            displacementType = TimeParticle.DISPLACEMENT_TYPE_DIFFUSING_CONFINED;
                        }
                    }
                }
 
                // Colours the trajectory by type and tags every time point and the trajectory with
                // the same type value.
                Color color = setColorType(displacementType,  parameter);   
                
                Value displacementTypeVal = Particle.getTypeValue(displacementType, DISPLACEMENT_TYPE_NAME[displacementType], color);
                
                for (TimePoint timePoint : aTimePoint) {
                    timePoint.properties.set("displacement", displacementTypeVal);
                }

                properties.set("DISPLACEMENT", Particle.getTypeValue(displacementType, DISPLACEMENT_TYPE_NAME[displacementType], color));
                
                
            } else {
                // Even without typing, the default trajectory colour is applied.
                setColorType(displacementType,  parameter);    
                for (TimePoint timePoint : aTimePoint) {}
                
            }
            
            
           if (oldTimeParticle != null) {  
                                    
                // With a previous phase, the turn is seen from its last particle toward this
                // phase's first two particles; a single-position phase gets NaN.
                double turningAngle = lifeSpan > 0 ? oldTimeParticle.getLast().getAngle(getFirst(), getFirst(1)) : Double.NaN;
                
                if (!Double.isNaN(turningAngle)) {
                    
                    Value val = new Value(turningAngle);
                    
                    val.setNotNaN("abs", turningAngle);
                    // The net variant uses the previous phase's first particle with this phase's
                    // first and last particles.
                    val.setNotNaN("net", lifeSpan > 0 ? oldTimeParticle.getFirst().getAngle(getFirst(), getLast()) : Double.NaN);
                    properties.set("DIRECTIONAL_CHANGE", val);
                }
                
                
            }
          
            
            // With updateSubRun each phase is recomputed, and each phase calls back with false so
            // there is no recursion; otherwise only the phase summaries are refreshed.
            if (updateSubRun) {
                updateSubRunTemporalData(phases, parameter);
            } else  {
                setSubRunRelatedProperties(parameter);
            }   
        }    
    }
    

    /**
     * For each sub-particle channel, matches the associations of each particle with those of the
     * previous one and gives each a temporal distance distT, then lets the particle filter its
     * associations; the first particle has no predecessor and is filtered as is.
     */
    public void setAssociation() {
        Particle pLast = null;
        
        boolean relative = this.getParameters().tracking.filterAssociationRelative;
        
        
        for (int slice = start; slice <= end; slice++) {
             
            Particle p = get(slice);
            if (p != null) {
                for (int i = 0; i < p.aSubParticle.size(); i++) {                  
                    if (pLast != null) {
                        // Associations of the current particle form the rows and those of the
                        // previous particle the columns.
                        Association[] aAssoc0 = p.aSubParticle.toAssociation(i).toArray(new Association[0]);
                        Association[] aAssoc1 = pLast.aSubParticle.toAssociation(i).toArray(new Association[0]);
                        
                        if (aAssoc0.length > 0 && aAssoc1.length > 0) {
                            double[][] a = new double[aAssoc0.length][aAssoc1.length];
                            double maxDist = 0, maxDistAssoc = 0;
                            for (int d = 0; d < aAssoc0.length; d++) {
                                for (int c = 0; c < aAssoc1.length; c++) {
                                    a[d][c] = aAssoc0[d].getDist(aAssoc1[c], relative);
                                    maxDist = Math.max(a[d][c], maxDist);
                                }
                                // Unmatched associations keep 10, well above the matched values,
                                // which are normalised to at most 1.
                                aAssoc0[d].distT = 10;
                                maxDistAssoc = Math.max(aAssoc0[d].dist, maxDistAssoc);
                            }
                            
                            // Greedy matching: each pass takes the smallest remaining distance and
                            // blanks its row and column, so at most the smaller of the two counts
                            // are matched.
                            for (int c = 0; c < aAssoc0.length; c++) { // match each association with its nearest one
                                int[] minIndex;
                                minIndex = Geometry.minIndex(a);
                                if (!Double.isNaN(a[minIndex[0]][minIndex[1]])) {
                                    // With a largest pairwise distance of 4, a match at distance 1
                                    // gets 0.25.
                                    aAssoc0[minIndex[0]].distT = a[minIndex[0]][minIndex[1]] / maxDist;
                                    for (int d = 0; d < aAssoc0.length; d++) {
                                        a[d][minIndex[1]] = Double.NaN;
                                    }
                                    for (int ii = 0; ii < aAssoc1.length; ii++) {
                                        a[minIndex[0]][ii] = Double.NaN;
                                    }
                                }
                            }
                            
                            // Adds each association's own distance relative to the largest one;
                            // own distance 2 with a maximum of 4 adds 0.5.
                            for (Association assoc : aAssoc0) {
                                assoc.distT += assoc.dist / maxDistAssoc;
                            }
                    
                        }
                    }
                    
                    p.filterAssociation(i);
                    
                    
                }
            
            
            }
            
            pLast = p;
            
        }
    }
    
    /**
     * Accumulates the values, simplifies the curve with tolerance dpMax and turns it back into
     * per-step values.
     */
    public double[] getDouglasPeuckerFilter(double[] values, double dpMax) {
        return Geometry.getInvCumulative(Geometry.DouglasPeucker(Geometry.getCumulative(values), dpMax));
    }

    /**
     * Sets the properties related to phases and behavior
     *
     * @param parameter
     */ 
    public void setSubRunRelatedProperties(Parameter parameter) {

        // Builds the PHASE summary and, when displacement and behaviour typing are both on, the
        // per-type counts and the BEHAVIOR label. This trajectory is rank 0 and valid phases are
        // ranked 0, 1, ... in order.
        setPhaseIndex(0);
        ImCalibration calibration = parameter.getCalibration();
        
        Value val;

        // Only real splits are summarised per phase; otherwise every average equals the whole
        // trajectory.
        if (this.phases.size() > 1) {

            double lifeSpanWithoutExtremities = 0, totalTimeWithoutExtremities = 0, distWithoutExtremities = 0;
            double count = 0;
            int k = 0, l = 0;
            for (TimeParticle timeParticle : this.phases) {
                if (timeParticle != null) {
                    if (timeParticle.lifeSpan >= 0) {
                        timeParticle.setPhaseIndex((int) count);
                        count++;
                        // l counts every list slot, so the first and last slots are left out of
                        // the core averages; lifespans 5, 3, 7 and 2 give a core lifespan of
                        // (3+7)/2 = 5.
                        if (l > 0 && l < phases.size()-1) { // exclude first and last phases
                            lifeSpanWithoutExtremities += timeParticle.lifeSpan;
                            totalTimeWithoutExtremities += timeParticle.totalTime;
                            distWithoutExtremities += timeParticle.dTot;
                            k++;
                        }
                    }
                }
                l++;
            }

            val = new Value(count);
            val.set("count", count);
            // shift is the number of boundaries between counted phases.
            val.set("shift", count-1);
            val.set("lifespan", (double) lifeSpan /count );
            val.set("time", (double) totalTime /count);
            val.set("distance", (double) dTot /count);
            // The core averages exist only when at least one middle phase is valid.
            if(k>0) {
                val.set("lifespan_c", lifeSpanWithoutExtremities / k);
                val.set("time_c", totalTimeWithoutExtremities / k);
                val.set("distance_c", distWithoutExtremities / k);               
            }

        } else {
            val = new Value(1.0);
            val.set("count", 1);
            val.set("shift", 0);
            val.set("lifespan", lifeSpan);
            val.set("time", totalTime);
            val.set("distance", dTot);
            val.set("lifespan_c", lifeSpan);
            val.set("time_c", totalTime);
            val.set("distance_c", dTot);
        }
        
        properties.set("PHASE", val);  


        if (parameter.tracking.typeDisplacement && parameter.tracking.typeBehavior) {            
            // One slot per displacement type, eight in all.
            int[] countType = new int[DISPLACEMENT_TYPE_NAME.length];
            int[] countLifeSpan = new int[DISPLACEMENT_TYPE_NAME.length];
            int[] countSimplifiedType = new int[DISPLACEMENT_TYPE_NAME.length];
            int index = 0;
            Arrays.fill(countType, 0);
            Arrays.fill(countLifeSpan, 0);
            Arrays.fill(countSimplifiedType, 0);
            int[] simplifiedDisplacement; // DISPLACEMENT_TYPE_SIMPLIFICATION
            
            // Builds the sequence of simplified types across phases with consecutive repeats
            // merged; phase types MOVING, DIFFUSING and NOT_MOVING give 5, 5, 1, merged to 5, 1.
            if (this.phases.size() > 0) {
                // Sized for the worst case where every phase differs from the previous one.
                int[] simplifiedSequence = new int[this.phases.size()];
                for (TimeParticle timeParticle : this.phases ) {
                    if (timeParticle != null) {
                        
                        if (timeParticle.lifeSpan >= 0) {

                            if (timeParticle.displacementType >= 0 && timeParticle.displacementType < countType.length) {
                                
                                int t =  timeParticle.displacementType;
                                int simplifiedType =  DISPLACEMENT_TYPE_SIMPLIFICATION[t];

                                countType[t]++;
                                countLifeSpan[t] += timeParticle.lifeSpan;
                                countSimplifiedType[simplifiedType]++;

                                if (index == 0) {
                                    simplifiedSequence[index] =  simplifiedType;
                                    index++;
                                } else if (index > 0 ) {
                                    if (simplifiedSequence[index-1] != simplifiedType) {
                                        simplifiedSequence[index] = simplifiedType;
                                        index++;
                                    }
                                }
                            }



                        }
                        
                    }
                }
                // Trimmed to the merged length.
                simplifiedDisplacement = Arrays.copyOf(simplifiedSequence, index);
            } else {
                
                simplifiedDisplacement = new int[1];
                // Without phases the trajectory's own type forms a one-element sequence, so the
                // behaviour is steady.
                simplifiedDisplacement[0] = DISPLACEMENT_TYPE_SIMPLIFICATION[this.displacementType];
                
                if (this.displacementType >= 0 && this.displacementType < countType.length) {
                    countType[this.displacementType]++;
                    countLifeSpan[this.displacementType] += lifeSpan;
                    countSimplifiedType[DISPLACEMENT_TYPE_SIMPLIFICATION[this.displacementType]]++;
                }
            }
            
            
            // behavior
            boolean steady = false, leaving =false, tethering =false, bouncing =false, pausing = false;  // behavior type
            behaviorType = BEHAVIOR_TYPE_UNDEFINED;  
            
            // One simplified type is steady; not moving then moving is leaving; moving then not
            // moving is tethering; not moving, moving, not moving is bouncing; moving, not moving,
            // moving is pausing; a longer sequence starting undefined is bouncing; anything else
            // stays undefined.
            if (simplifiedDisplacement.length == 1) {
                behaviorType = BEHAVIOR_TYPE_STEADY;  
                steady = true;
            } else if (simplifiedDisplacement.length == 2) {
                if (simplifiedDisplacement[0] == DISPLACEMENT_TYPE_NOT_MOVING && simplifiedDisplacement[1] == DISPLACEMENT_TYPE_MOVING) {
                    behaviorType = BEHAVIOR_TYPE_LEAVING;
                    leaving = true;
                } else if (simplifiedDisplacement[1] == DISPLACEMENT_TYPE_NOT_MOVING && simplifiedDisplacement[0] == DISPLACEMENT_TYPE_MOVING) {
                    behaviorType = BEHAVIOR_TYPE_TETHERING;       
                    tethering = true;
                }
            } else if (simplifiedDisplacement.length == 3) {
                if (simplifiedDisplacement[0] == DISPLACEMENT_TYPE_NOT_MOVING && simplifiedDisplacement[1] == DISPLACEMENT_TYPE_MOVING && simplifiedDisplacement[2] == DISPLACEMENT_TYPE_NOT_MOVING) {
                    behaviorType = BEHAVIOR_TYPE_BOUNCING;  
                    bouncing = true;
                } else if (simplifiedDisplacement[0] == DISPLACEMENT_TYPE_MOVING && simplifiedDisplacement[1] == DISPLACEMENT_TYPE_NOT_MOVING && simplifiedDisplacement[2] == DISPLACEMENT_TYPE_MOVING) {
                    behaviorType = BEHAVIOR_TYPE_PAUSING;    
                    pausing = true;
                }
            } else if (simplifiedDisplacement.length > 3) {
                 if (simplifiedDisplacement[0] == DISPLACEMENT_TYPE_UNDEFINED) { // check first type
                    behaviorType = BEHAVIOR_TYPE_BOUNCING;  
                    bouncing = true;
                } 
            }
            
            // Stores the name with one boolean per behaviour so filters can test a single kind.
            StringValue vBehaviorType = new StringValue(BEHAVIOR_TYPE_NAME[behaviorType]);
            vBehaviorType.set("index", behaviorType);
            vBehaviorType.set("steady", steady);
            vBehaviorType.set("leaving", leaving);
            vBehaviorType.set("tethering", tethering);
            vBehaviorType.set("bouncing", bouncing);
            vBehaviorType.set("pausing", pausing);

            properties.set("BEHAVIOR", vBehaviorType);
           
            
            int typeCount = 0;
            int simplifiedTypeCount = 0;
            for (int i=0;i<DISPLACEMENT_TYPE_NAME.length;i++) {
                Value vType = new Value(countType[i]);
                vType.set("count", countType[i]);
                // Integer division: a total lifespan of 7 over 2 phases gives 3.
                vType.set("lifespan", countType[i]!=0 ? countLifeSpan[i]/countType[i] : 0);                    
                // Stored as the total lifespan of that type divided by the calibration's inverse
                // time of the phase count.
                vType.set("time", countType[i]!=0 ? countLifeSpan[i] / calibration.getInvTime(countType[i]) : 0.0);  
                // Added to the PHASE value under the lower-cased type name, e.g. "not_moving".
                val.set(DISPLACEMENT_TYPE_NAME[i].toLowerCase(), vType);  

                // Counts how many distinct types and simplified types occur.
                typeCount += countType[i] > 0 ? 1 : 0;
                simplifiedTypeCount += countSimplifiedType[i] > 0 ? 1 : 0;
            }    
            
            val.set("type", typeCount);
            val.set("simplifiedType", simplifiedTypeCount);

        }
        
    }

    /**
     * -1 asks for the whole trajectory's type.
     */
    public int getTypeDisplacement () {
        return getTypeDisplacement(-1);
    }
    
    /**
     * Unlike getType, with no phases a slice of 0 or more yields 0 rather than the own type.
     */
    public int getTypeDisplacement (int slice) {
        if (slice < 0) {
            return this.displacementType;
        }
        for (TimeParticle timeParticle : this.phases) {
            if (timeParticle != null && slice >= timeParticle.start && slice <= timeParticle.end) {
                return timeParticle.displacementType;
            }
        }
        return 0;
    }
    
    /**
     * Classifies a per-step displacement profile against the tracking thresholds, testing in order
     * composite, immobile, slow within the confinement bound, slow beyond it and fast. With a
     * moving threshold of 1 and confinement 0.5 to 5, steps of 0.3, an extent of 2 and a path of 3
     * without MSD fit give a ratio of 0.67, so NOT_MOVING, or DIFFUSING_CONFINED in advanced mode.
     */
    public static int getTypeDisplacement (double[] displacement, double[] distOrigin, MSD msd, Parameter parameter) {
        if (displacement.length > 0) {
            
            // Outliers are removed from distances to origin before taking their maximum.
            double[] distOriginFiltered = Geometry.removeOutliers(distOrigin);

            double sumDisplacement =  Geometry.sum(displacement);
            
            // Largest distance from origin over total path: near 1 for a straight run, small for a
            // path that wanders around its start.
            double distToDisplacementRatio =  Geometry.max(distOriginFiltered) /  sumDisplacement;
            double displacementMeanVelocity = 0, displacementDiffusion = 0, distanceMax = 0;  
            
            // The MSD values are used only for a fit goodness above 0.95; the extent then also
            // takes the fitted confinement into account.
            if (msd != null && msd.fitGoodness > 0.95) {
                displacementMeanVelocity = msd.velocity;
                displacementDiffusion = msd.diffusion;
                distanceMax = Math.max(msd.confinement, Geometry.max(distOriginFiltered));
               
            } else {
                // Without a trusted fit, diffusion stays 0, so the diffusing-by-MSD branch cannot
                // fire for a positive threshold.
                displacementMeanVelocity = Geometry.median(displacement);  
                distanceMax = Geometry.max(distOriginFiltered);
            }
            double distMin = Geometry.min(displacement);
            double distMax = Geometry.max(displacement);

            // n is the smaller of the counts of moving and non-moving steps; a composite needs at
            // least 3 on the rarer side.
            int nMovingFiltered = Geometry.getCount(displacement, parameter.tracking.movingRaw,  Double.MAX_VALUE);
            int n = Math.min(nMovingFiltered, displacement.length - nMovingFiltered);
            
            // Advanced typing allows the confined variants; basic typing maps them to the plain
            // types.
            boolean composite = parameter.tracking.typeDisplacementAdvanced;

            // Composite when steps lie on both sides of the moving threshold and their spread
            // exceeds the lower confinement bound.
            if (distMin <=  parameter.tracking.movingRaw &&  distMax >= parameter.tracking.movingRaw &&  n >  2 && distMax - distMin > parameter.tracking.confinementRaw.min) { // detect composite behaviour
                return TimeParticle.DISPLACEMENT_TYPE_COMPOSITE; 
            } else if (distanceMax <=  parameter.tracking.confinementRaw.min && displacementMeanVelocity <=  parameter.tracking.confinementRaw.min) {
                return TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING;
            } else if (displacementMeanVelocity <=  parameter.tracking.movingRaw &&  distanceMax <= parameter.tracking.confinementRaw.max) {
                if (displacementDiffusion >=  parameter.tracking.movingRaw) {
                    return composite  ? TimeParticle.DISPLACEMENT_TYPE_MOVING_CONFINED : TimeParticle.DISPLACEMENT_TYPE_DIFFUSING;
                } else {
                    if (distToDisplacementRatio < 0.80) {
                        return composite  ? TimeParticle.DISPLACEMENT_TYPE_DIFFUSING_CONFINED : TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING;
                    } else {
                        return TimeParticle.DISPLACEMENT_TYPE_DIFFUSING;
                    }
                }
            } else if (displacementMeanVelocity <=  parameter.tracking.movingRaw && distanceMax > parameter.tracking.confinementRaw.max) {
                // Slow but spreading beyond the confinement bound: a winding path is diffusing, a
                // straight one moving.
                if (distToDisplacementRatio <  0.8) {
                    return TimeParticle.DISPLACEMENT_TYPE_DIFFUSING;
                } else {
                    return TimeParticle.DISPLACEMENT_TYPE_MOVING;
                }
                
            } else if (displacementMeanVelocity > parameter.tracking.movingRaw) {
                // A typical step above the moving threshold is always moving.
                return TimeParticle.DISPLACEMENT_TYPE_MOVING;
                
            } else {
                return TimeParticle.DISPLACEMENT_TYPE_UNDEFINED;
            }  
            
        } 
        return DISPLACEMENT_TYPE_UNDEFINED;
    }
    
    /**
     * Starts from the default trajectory colour and, only with colouring by type enabled, swaps in
     * the colour of the given type; undefined keeps the default. The colour is applied to the
     * trajectory and returned.
     */
    public Color setColorType(int displacementType, Parameter parameter) {
        Color color = parameter.tracking.getColorTrajectory() ;
        if (parameter.tracking.typeDisplacementColor && parameter.tracking.typeDisplacement) {     
            switch(displacementType) {
                case TimeParticle.DISPLACEMENT_TYPE_DIFFUSING :
                    color = parameter.tracking.colorTrajectory2;
                    break;
                case TimeParticle.DISPLACEMENT_TYPE_DIFFUSING_CONFINED :
                    color = parameter.tracking.colorTrajectory4;
                    break; 
                case TimeParticle.DISPLACEMENT_TYPE_MOVING :
                    color = parameter.tracking.colorTrajectory1;
                    break;
                case TimeParticle.DISPLACEMENT_TYPE_MOVING_CONFINED : 
                    color = parameter.tracking.colorTrajectory3;                    
                    break;
                case TimeParticle.DISPLACEMENT_TYPE_COMPOSITE : 
                    color = parameter.tracking.colorTrajectory6;
                    break;
                case TimeParticle.DISPLACEMENT_TYPE_ROTATING : 
                    color = parameter.tracking.colorTrajectory7;
                    break;
                case TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING :
                    color = parameter.tracking.colorTrajectory5;
                    break;
            } 
        }   
        
        setTrajectoryColor(color); 
        return color;
    }
    
    
    /**
     * Add a new phase
     */
    public void addSubRun(int slice, int phaseIndex) {
        // Inserts a phase start into the current start list in ascending order and rebuilds the
        // phases. Starts 0, 10 and 20 with slice 15 give 0, 10, 15, 20; a slice equal to an
        // existing start drops it instead, so slice 10 gives 0, 20.
        Polygon polygon = getPolygonSubRun();
        Polygon polygonNew = new Polygon();
        if (polygon.npoints == 0) {
            polygonNew.addPoint(slice, phaseIndex);
        } else {
            for (int i = 0; i < polygon.npoints; i++) {
                // Inserted before the first start greater than it, provided it is also greater
                // than the previous start.
                if (slice < polygon.xpoints[i] && (i == 0 || slice > polygon.xpoints[i-1])) {
                    polygonNew.addPoint(slice, phaseIndex);
                }
                // A start equal to the new slice is not copied.
                if (slice != polygon.xpoints[i]) {
                    polygonNew.addPoint(polygon.xpoints[i], polygon.ypoints[i]);
                }
            }
            // A slice after every existing start is appended.
            if (slice > polygon.xpoints[polygon.npoints-1]) {
                polygonNew.addPoint(slice, phaseIndex);
            }
        }
       setSubRun(polygonNew);
    }
    
    
    
   
    /**
     * Without real phases the whole trajectory is one phase starting at start with code 0.
     */
    public Polygon getPolygonSubRun() {
        Polygon polygon = new Polygon();
        if (phases.size() > 1) {
            for (TimeParticle particle : phases) {
                polygon.addPoint(particle.start, particle.typeStart);
            }
        } else {
             polygon.addPoint(this.start, 0);
        }
        return polygon;
    }

    /**
     * Detect and set subruns
     */
    public void updateSubRun() {
        // Splits into phases when phase detection is enabled, otherwise merges back to one phase.
        if (getParameters().tracking.subRun) {
            setSubRun();
        } else {
            clearSubRun();
        }
    }

    public void setSubRun() {
        // The method value 0 keeps the null-dropping branch of getSubRun.
        setSubRun(getSubRun(0));
    }
    
    public void setSubRun(Polygon polygon) {
        setSubRun(getSubRun(polygon));
    }
    
    /**
     * Replaces the phases, recomputes them and drops the cached drawing so the new phase colours
     * appear.
     */
    private void setSubRun(ArrayList<TimeParticle> timeParticles) {
        this.phases = timeParticles;
        updateSubRunTemporalData(phases, getParameters());
        this.overlayTimeParticle = null;
    }

    
    /**
     * clear all subruns definition
     */

    public void clearSubRun() {
        // Acts only when there are several phases and replaces them with one phase covering the
        // whole trajectory, so the list ends with size 1, not empty.
        if (phases.size() > 1) {
            Polygon polygon = new Polygon();
            polygon.addPoint(start, 0);
            setSubRun(polygon);
        }
    }

    /**
     * Recomputes each phase with the previous phase as context, tags it with the parent name,
     * renames it name_1, name_2, ..., links the parent's time points to it and finally refreshes
     * the summaries.
     */
    public void updateSubRunTemporalData(final ArrayList<TimeParticle> timeParticles, Parameter parameter) {

        int i = 1;
        TimeParticle last = null;
        //Update temporal data to take place as real particle not initial and add reference to primary
        for (TimeParticle timeParticle : timeParticles) {
            if (timeParticle != null) {
                
                // false keeps phases from recomputing phases of their own.
                timeParticle.updateTemporalData(parameter, false, last); // update but do not update any subrun

                timeParticle.properties.set("PARENT", name);  
                timeParticle.setName(name + "_" + i++);

                // Phase ranges are assumed to lie within this trajectory's range, since they index
                // aTimePoint relative to start.
                if (this.aTimePoint != null) {
                    for (int j = timeParticle.start; j <= timeParticle.end; j++) {
                        aTimePoint[j -start].setPhase(timeParticle);
                    }
                }
                
                last = timeParticle;
            }
        }  
        
        setSubRunRelatedProperties(parameter);
    }

    public ArrayList<TimeParticle> getSubRun(int method) {
        boolean reduce = true;
        ArrayList<TimeParticle> timeParticles = getSubRun(subRunDetection());
        // With a method of 2 or less, null entries are dropped from the detected phases.
        if (reduce && method <= 2) {
            ArrayList<TimeParticle> reduceTimeParticles = new ArrayList<TimeParticle>();
            for (TimeParticle p : timeParticles) {
                if (p != null) {
                    reduceTimeParticles.add(p);
                }
            }
            return reduceTimeParticles;
        } else {
            return timeParticles;
        }
    }

    /**
     * Each polygon point inside the trajectory starts a phase that ends at the next point,
     * inclusive, or at end for the last point. Points 2 and 6 on a trajectory 2 to 10 give phases
     * 2 to 6 and 6 to 10, sharing position 6.
     */
    public ArrayList<TimeParticle> getSubRun(Polygon polygon) {
        ArrayList<TimeParticle> timeParticles = new ArrayList<TimeParticle>();
        
        if (polygon.npoints > 0) {
            for (int i = 0; i < polygon.npoints; i++) { // for each subrun interval

                if (polygon.xpoints[i] >= this.start && polygon.xpoints[i] <= end) {
 
                    int slice0 = polygon.xpoints[i];
                    int slice1 = i == polygon.npoints - 1 ? this.end : polygon.xpoints[i + 1];

                    // Takes this trajectory's name for now; updateSubRunTemporalData renames it
                    // afterwards.
                    TimeParticle timeParticle = new TimeParticle(this.name, polygon.xpoints[i], getParameters()); // create subrun object
                    // The polygon's y value records which kind of change opened this phase.
                    timeParticle.typeStart = polygon.ypoints[i]; //defines phase
                    timeParticle.parent = this;
                    for (int j = slice0; j <= slice1; j++) {
                        // Empty positions are refused by set, so the phase keeps the same gaps.
                        timeParticle.set(j, get(j));
                    }
                    // Each phase gets its own motion data before the list is returned.
                    timeParticle.updateTemporalData(getParameters());
                    timeParticles.add(timeParticle);
                }
            }
        }
        return timeParticles;
    }

    /**
     * SubRun detection here particles are split to offer flexibility. each
     * particle defines phas
     *
     * @return polygon of phase starts (slice, phase change type)
     */
    public Polygon subRunDetection() {    
        // Always starts with (start, 0). Needs the time points, a lifespan above 2 and at least
        // one detection family; then one point is added at each position whose change code is
        // positive. Codes: 1 movement start or stop, 2 direction change, 3 rotation start or stop,
        // 4 rotation sense reversal, 5 property jump, later tests overwriting earlier codes.
        Polygon polygonSubRun = new Polygon();
        polygonSubRun.addPoint(start, 0);
        Parameter parameter = getParameters();
        if (aTimePoint!= null && (lifeSpan>2)) {
            if (parameter.tracking.sbDisplacement || parameter.tracking.sbRotation || parameter.tracking.sbProperty) {
                subRunDetection = true;
                boolean isMoving[] = new boolean[aTimePoint.length];
                boolean isRotating[] = new boolean[aTimePoint.length];
                double[] aProperty = new double[aTimePoint.length];
                // The displacement-typing threshold applies when typing is on, otherwise the
                // tracking moving threshold.
                double movingRaw = parameter.tracking.typeDisplacement ? parameter.tracking.movingRaw : parameter.tracking.movingThresholdRaw;
                // phase change type: 1 movement, 2 direction, 3 rotation, 4 rotation direction, 5 property
                int[] value =  new int[aTimePoint.length];

                for (int i = 0; i < aTimePoint.length; i++) {
                    value[i] = 0; // shift from state
                    // Uses the simplified per-step distance, so brief noise does not flip the
                    // moving state.
                    isMoving[i] = aTimePoint[i].distFiltered2 > movingRaw;
                    // Rotation needs a defined angle, which only exists when a rotation center was
                    // found.
                    isRotating[i] = !Double.isNaN(aTimePoint[i].teta) && Math.abs(aTimePoint[i].tetaFiltered2) > parameter.tracking.rotation.min;
                    if (parameter.tracking.sbProperty && aTimePoint[i].particle != null)  {
                        aProperty[i] = aTimePoint[i].particle.getProperties(this).getD(parameter.tracking.sbPropertyName, Double.NaN);
                    } else {
                        aProperty[i] = Double.NaN;
                    }
                }
 
                // The property series can be smoothed before its ratios are compared.
                if (parameter.tracking.sbPropertyFilter > 0) {
                    aProperty = Geometry.arrayFilter(aProperty, parameter.tracking.sbPropertyFilter, parameter.tracking.sbPropertyFilterSize);
                }
              
                int lastMovingIndex = -1;
                int lastRotatingIndex = -1;
                
                boolean direction = false;
                
                boolean stop_rotation = false;
                boolean start_rotation = false;
                boolean any_rotation = false;
                
                boolean stop_moving = false;
                boolean start_moving = false;
                boolean any_moving = false;
                
                boolean any_property = false;
                
                
                // compute change of dir in all cases ...
                for (int i = 0; i < aTimePoint.length; i++) { 
                    // The flags reflect only the current step; they are reset when the state does
                    // not change.
                    if (parameter.tracking.sbDisplacementDistance) {
                        if (i > 0) {
                            // A stop marks the first still point and a start marks the last still
                            // point: states F, F, T, T, F mark index 1 at the start and index 4 at
                            // the stop.
                            if (isMoving[i-1] && !isMoving[i] ) {
                                value[i] = 1;
                                any_moving = true;
                                stop_moving = true;
                                start_moving = false;
                            } else if (!isMoving[i-1] &&  isMoving[i]) {
                                value[i-1] = 1;
                                any_moving = true;
                                stop_moving = false;
                                start_moving = true;
                            } else {
                                any_moving = false;
                                stop_moving = false;
                                start_moving = false;
                            }
                        }
                    }

                    
                    if (parameter.tracking.sbDisplacementDirection) {
                        
                    
                        // Compares the current point with the point just after the latest moving
                        // one; once a direction change is seen the flag stays true for later
                        // points.
                        if (lastMovingIndex >= 0) {

                            double d = aTimePoint[i].getAngle(aTimePoint[lastMovingIndex+1]);
                            
                            if (isMoving[i] && d >= parameter.tracking.direction.min && d <= parameter.tracking.direction.max) {
                                value[i] = 2;
                                direction = true;
                            }
                        }
                    }
                    
                    if (parameter.tracking.sbRotationDistance ) {

                        if (i > 0 ) {
                            // Unlike movement, both the start and the stop of rotation mark the
                            // current point.
                            if (isRotating[i-1] && !isRotating[i] ) {
                                value[i] = 3;
                                any_rotation = true;
                                stop_rotation = true;
                                start_rotation = false;
                            } else if (!isRotating[i-1] &&  isRotating[i]) {
                                value[i] = 3;
                                any_rotation = true;
                                stop_rotation = false;
                                start_rotation = true;
                            } else {
                                any_rotation = false;
                                stop_rotation = false;
                                start_rotation = false;
                            }
                        }
                    }
              
                    
                    
                    // A change of rotation sense between two points with defined angles marks the
                    // earlier point.
                    if (parameter.tracking.sbRotationDirection && i > 0) {
                        if (!Double.isNaN(aTimePoint[i].teta) && !Double.isNaN(aTimePoint[i-1].teta)) {
                            
                            if (aTimePoint[i-1].clockWise && !aTimePoint[i].clockWise) {
                                value[i-1] = 4;
                            } else if (!aTimePoint[i-1].clockWise && aTimePoint[i].clockWise) {
                                value[i-1] = 4;
                            }
                        }
                    }
                    
                    if (parameter.tracking.sbProperty && i > 0) {
                        // Ratio of the property to its previous value; a NaN ratio fails both
                        // comparisons and marks nothing.
                        double sR = aProperty[i] / aProperty[i-1];
                        if (sR <  parameter.tracking.sbPropertyRatio.min || sR >  parameter.tracking.sbPropertyRatio.max) {
                            value[i] = 5;
                            any_property = true;
                        }
                    }
   

                    // Updated after the tests so the direction test above uses the state of
                    // earlier points.
                    lastMovingIndex = isMoving[i] ? i : lastMovingIndex;
                    lastRotatingIndex = isRotating[i] ? i : lastRotatingIndex;
                    
                    BooleanValue any_change = new BooleanValue(any_moving|| any_rotation|| direction|| any_property);
                    
                    BooleanValue vMovement = new BooleanValue(any_moving);
                    vMovement.set("change", any_moving);
                    vMovement.set("stop", stop_moving);
                    vMovement.set("start", start_moving);
                    any_change.set("movement", vMovement);
                     
                    BooleanValue vRotation = new BooleanValue(any_rotation);
                    vRotation.set("change", any_rotation);
                    vRotation.set("stop", stop_rotation);
                    vRotation.set("start", start_rotation);
                    any_change.set("rotation", vRotation);
                    
                    any_change.set("direction", direction);

                    any_change.set("property", any_property);

                    any_change.set("moving", isMoving[i]);
                    any_change.set("rotating", isRotating[i]);

                    // Stores the per-point change flags for filtering and export.
                    aTimePoint[i].properties.set("phases", any_change);
                }

                // Indices are relative to aTimePoint, so start is added to store positions.
                for (int i = 0; i < value.length; i++) {
                    if (value[i] > 0) {
                        polygonSubRun.addPoint(i + start, value[i]);
                    }
                }
            }
        }
        return polygonSubRun;

    }

    /**
     * Re-compute Auto correlation coefficient with last particle to given
     * particle
     *
     * @param timeParticle Particle to compute auto correlation function
     * @param movementType movement type
     * @param correctionMode correction mode
     * @return correlation coefficient of joined particle
     */
    public double getCoefficientCorrelation(TimeParticle timeParticle, int movementType, boolean correctionMode, TrackingParameters trackingParameters) {
        // Scores only a trajectory that starts after this one ends, joining this last particle to
        // its first and using its second as the angle reference; otherwise NaN.
        double score = Double.NaN;
        if (timeParticle != null) {
            if (timeParticle.start - end > 0) {
                score = getScore(getLast(), timeParticle.getFirst(), timeParticle.getFirst(1), movementType, correctionMode, trackingParameters);
            }
        }
        return score;
    }
    
    /**
     * Plain link score without angle reference, for either movement type and without correction
     * mode.
     */
    public double getScore(Particle p0, Particle p1, TrackingParameters trackingParameters) {
        return getScore(p0, p1, null, MOVING_AND_NOT_MOVING, false, trackingParameters);
    }

    /**
     * Computes coeficient associated to candidates partices
     *
     * @param p0
     * @param p1
     * @param particleRef particle following the candidate
     * @param movementType 
     * @param correctionMode
     * @return score of joining
     */
    
    public double getScore(Particle p0, Particle p1, Particle particleRef, int movementType, boolean correctionMode, TrackingParameters trackingParameters) {

        // Returns NaN when any gate fails, otherwise the combined score from the eight-argument
        // getScore. Gates: speed (distance over position gap) inside the distance range, distance
        // within the maximum, movement type, then angle and acceleration tests in mode 1, then
        // area and intensity ratio tests.
        double score = Double.NaN;
        if (p0 != null && p1 != null) {

            // Particles at the same position give a gap of 0, so the speed becomes infinite or NaN
            // and fails the range test unless the maximum is infinite.
            int tExchange = Math.abs(p0.getPosition() - p1.getPosition());
            double d = p0.getDistWith(p1, trackingParameters.coordinateMode);
            double velocity = d / tExchange;
            double movingThreshold = trackingParameters.movingThresholdRaw;
            double velocityMin = trackingParameters.distanceRaw.min;
            double velocityMax = trackingParameters.distanceRaw.max;
            double distanceMax = trackingParameters.getDistanceMax();
             
            
            // In advanced mode across a gap, the maximum speed becomes 1.6 times the latest step:
            // a latest step of 5 caps it at 8.
            if (trackingParameters.mode == 1 && tExchange > 1) {
                
                double nextDist = getNextDist(1, trackingParameters.coordinateMode) * 1.6;
                if (!Double.isNaN(nextDist)) {
                    velocityMax = nextDist;
                } 
            } 
            
            if (!Double.isNaN(velocity) && velocity >= velocityMin && velocity <= velocityMax && (Double.isNaN(distanceMax) || d <= distanceMax) ) {
                // MOVING_AND_NOT_MOVING or any higher value accepts both kinds of step; NOT_MOVING
                // and MOVING accept only steps on their side of the moving threshold.
                if (movementType >= MOVING_AND_NOT_MOVING || (movementType == NOT_MOVING && velocity <= movingThreshold) || (movementType == MOVING && velocity > movingThreshold)) {
                    double a = Double.NaN;
                    double distAcc = Double.NaN;
                    double teta = Double.NaN;
                    double areaInc = Double.NaN;
                    double intensityInc = Double.NaN;
                    boolean angleTest = true;
                    boolean accTest = true;
                    boolean areaTest = true;
                    boolean intensityTest = true;
                    
                    if (trackingParameters.mode == 1) {
                        
                        if (trackingParameters.angle.isNotNaN() && trackingParameters.angle.isNotMax() && particleRef != null) {
                            double angle = getAngle(p1, particleRef, trackingParameters.coordinateMode);
                             if (movementType == NOT_MOVING) {
                                // Not moving folds the angle into 0 to pi/2; moving uses pi minus
                                // the angle unless in correction mode, so an angle of 2.8 rad
                                // gives teta 0.34.
                                teta = angle > Math.PI / 2 ? Math.PI - angle : angle; // put in range 0-Pi
                            } else { // moving
                                teta = correctionMode ? angle : Math.PI - angle;  // put in Range 0-Pi
                            }
                            
                            //Check angular variation
                            if (trackingParameters.angle.isActive() && trackingParameters.angle.isOperative() && !(velocity <= movingThreshold) && !(getNextDist(1, trackingParameters.coordinateMode) <= movingThreshold)) {
                                // Applied only when both the candidate step and the latest step
                                // exceed the moving threshold; correction mode requires the angle
                                // at most the minimum, otherwise at least the maximum, and equal
                                // bounds leave the test passing.
                                angleTest = !Double.isNaN(angle) && trackingParameters.angle.max != trackingParameters.angle.min ? (correctionMode ? Math.abs(angle) <= trackingParameters.angle.min : Math.abs(angle) >= trackingParameters.angle.max) : angleTest;
                            }
                        }
                        
                        if (trackingParameters.acceleration.isNotNaN() && trackingParameters.acceleration.isNotMax()) {
                            // See getRatioDist: positive when the candidate step is longer than
                            // expected, negative when shorter.
                            distAcc = getRatioDist(p1, tExchange, movementType, trackingParameters);
                             
                            if (trackingParameters.acceleration.isActive() && !Double.isNaN(distAcc) && trackingParameters.acceleration.isOperative()) {
                                if (distAcc >= 0) {
                                    // Both branches compare actual over expected step with the
                                    // acceleration range: expected 4 and actual 8 give distAcc 0.5
                                    // and a ratio of 2, actual 2 gives -0.5 and a ratio of 0.5.
                                    accTest = 1 / distAcc >= trackingParameters.acceleration.min && 1 / distAcc <= trackingParameters.acceleration.max; // if / by zero -> infinie 
                                } else {
                                    accTest = Math.abs(distAcc) >= trackingParameters.acceleration.min && Math.abs(distAcc) <= trackingParameters.acceleration.max;
                                }
                            }
                            // The absolute value lies in (0,1], and the score adds (1 - a)
                            // squared.
                            a = Math.abs(distAcc);
                        }
                    }

                    if (trackingParameters.area.isNotNaN() && trackingParameters.area.isNotMax()) {
                        // Last particle's area over the candidate's, compared with the area range.
                        areaInc = p0.getArea() / p1.getArea();
                        areaTest = !Double.isNaN(areaInc) && trackingParameters.area.isActive() && trackingParameters.area.isNotMax() ? (areaInc >= trackingParameters.area.min && areaInc <= trackingParameters.area.max) : areaTest;
                    }

                    if (trackingParameters.intensity.isNotNaN() && trackingParameters.intensity.isNotMax() && !Double.isNaN(p0.getIntensity())) {
                        // A zero candidate intensity gives NaN, which leaves the intensity test
                        // passing.
                        intensityInc = p1.getIntensity() != 0 ? (p0.getIntensity() / p1.getIntensity()) : Double.NaN;
                        intensityTest = !Double.isNaN(intensityInc) && trackingParameters.intensity.isActive() && trackingParameters.intensity.isNotMax() ? (intensityInc >= trackingParameters.intensity.min && intensityInc <= trackingParameters.intensity.max) : intensityTest;
                    }
                    
                    // Any failed test rejects the candidate outright.
                    if (!angleTest || !accTest || !areaTest || !intensityTest) {
                        return Double.NaN;
                    } else {
                        score = getScore(p0, p1, velocity, a, teta, areaInc, intensityInc, trackingParameters);
                    }
                }
            }
        }  
        return score;
    }
    
  
    /**
     * Scores this trajectory dividing into one or two daughters starting at the same position; a
     * second daughter starting elsewhere gives NaN. The distance, area and intensity are compared
     * mother against daughters, and the result comes from the eight-argument getScore.
     */
    public double getDivisionCoefficientCorrelation(TimeParticle timeParticle0, TimeParticle timeParticle1, TrackingParameters trackingParameters) {

        double score = Double.NaN;
        if (timeParticle0 != null) {
            if (timeParticle1 == null || timeParticle0.start == timeParticle1.start) {
                Particle p0 = getLast();
                Particle p1 = timeParticle0.getFirst();
                Particle p2 = timeParticle1 != null ? timeParticle1.getFirst() : null;

                if (p0 != null && p1 != null) {
                    double d = Double.NaN;
                   
                    if (p2 != null) {
                        // setLineage passes the same daughter twice for the single-daughter case;
                        // then the distance is the minimum from the mother's mid-quarter region to
                        // the daughter.
                        if (p2.equals(p1)) {
                            d = p0.getMidQuarterPosition().getMinDist(p1.getX(), p1.getY());
                        } else {
                            // With two daughters the distance runs from the mother to the midpoint
                            // between them.
                            d = p0.getCoord(trackingParameters.coordinateMode).getDist(p1.getCoord(trackingParameters.coordinateMode).getCenter(p2.getCoord(trackingParameters.coordinateMode)));
                        }
                    } else {
                        d = p0.getDistWith(p1, trackingParameters.coordinateMode);
                    }

                    // By default the tighter of the link distance limit and the correction
                    // distance applies; lineage tracking replaces it with the lineage distance in
                    // mode 0 and no limit otherwise.
                    double maxDist = Math.min(trackingParameters.distanceRaw.max, trackingParameters.timeCorrectionDistanceC);
                    
                    if (trackingParameters.lineage) {
                        maxDist = trackingParameters.modeLineage == 0 ? trackingParameters.distanceRawLineage : Double.MAX_VALUE;
                    } 
                    
                    if (!Double.isNaN(d) && d < maxDist) {
                        double area = Double.NaN;
                        double intensity = Double.NaN;
                        boolean areaTest = true;
                        boolean intensityTest = true;
                        
                        if (trackingParameters.area.isNotNaN()) {
                            // The mother's area is compared with the daughters' sum: 200 against
                            // 95 plus 105 gives 1.0.
                            area = p2 != null ? p0.getArea() / (p1.getArea() + p2.getArea()) : p0.getArea() / p1.getArea();
                            areaTest = !Double.isNaN(area) && trackingParameters.area.isNotMax() ? (area >= trackingParameters.area.min && area <= trackingParameters.area.max) : areaTest;
                        }

                        if (trackingParameters.intensity.isNotNaN()  && !Double.isNaN(p0.getIntensity())) {
                            if (p2 != null && p1.getIntensity() + p2.getIntensity() != 0) {
                                // With two daughters the mother's intensity is compared with their
                                // mean.
                                intensity = p0.getIntensity() / ((p1.getIntensity() + p2.getIntensity()) / 2);
                            } else {
                                intensity = p1.getIntensity() != 0 ? p0.getIntensity() / p1.getIntensity() : Double.NaN;
                            }
                            intensityTest = !Double.isNaN(intensity) && trackingParameters.intensity.isNotMax() ? (intensity >= trackingParameters.intensity.min && intensity <= trackingParameters.intensity.max) : intensityTest;
                        }

                        if (!areaTest || !intensityTest) {
                            return Double.NaN;
                        } else {
                            score = getScore(p0, p1, d, Double.NaN, Double.NaN, area, intensity, trackingParameters);
                        }
                    }

                }
            }
        }
        return score;
    }
    
    
    /**
     * Returns score of linking candidate particle to particle
     *
     * @param p0 particle
     * @param p1 candidate
     * @param dist distance between particles
     * @return score
     */
    
    public double getScore(Particle p0, Particle p1, double dist, double distAccelerationRatio, double teta, double areaRatio, double intensityRatio, TrackingParameters trackingParameters) {

        // Square root of a sum of squared terms, so lower values mean closer matches. Distance 3
        // with a maximum of 10 adds 0.09, an area ratio of 0.8 adds 0.04 and an elapsed gap of 1
        // in a window of 5 adds 0.36, giving sqrt(0.49) = 0.7.
        double score = 0;
        int exp = 2;

        // The acceleration term replaces the distance term when it is known.
        if (!Double.isNaN(distAccelerationRatio)) {
            score += Math.pow(1 - distAccelerationRatio, exp);

        } else {
            score += Math.pow(dist / trackingParameters.distanceRaw.max, exp);
        }

        if (!Double.isNaN(areaRatio)) {
            // Ratios above 1 are inverted so growth and shrinkage weigh the same.
            score += Math.pow(1 - (areaRatio > 1 ? 1 / areaRatio : areaRatio), exp);
        }

        if (!Double.isNaN(teta)) {
            // teta is normalised by pi, so a teta of pi adds 1.
            score += Math.pow(teta / Math.PI, exp);
        }
        
        //Additional properties
        double delta;
        for (String property : trackingParameters.additionalProperies) {
            double a = Double.NaN;
            double b = Double.NaN;
            // For MAXIMA the sub-particle counts are compared: 3 against 5 gives a delta of 1.
            if ("MAXIMA".equals(property)) {
                a = (double) p0.aSubParticle.count();
                b = (double) p1.aSubParticle.count();
                delta = Math.abs(a - b) / 2;      
            } else {               
                a = p0.getPropertyD(property, Double.NaN);
                b = p1.getPropertyD(property, Double.NaN);
                
                // Other properties use the relative difference to the larger value: 8 against 10
                // gives 0.2.
                delta = Math.abs(a - b) / (Math.max(a, b));  
                
            }
            // A property missing on the last particle adds nothing; if only the candidate lacks
            // it, delta and so the score become NaN.
            if (!Double.isNaN(a)) {
                score +=  Math.pow(delta, exp);
            }
            
        }
        

        
        // time elapsed between particles
        int elapsed = Math.abs(p0.getPosition() - p1.getPosition());
        int correctionFrameWindow = trackingParameters.timeCorrectionDelta;
        // With a window of 5, an elapsed gap of 1 adds 0.36 and a gap of 4 adds 0.
        score += Math.pow((double) (correctionFrameWindow-elapsed-1)/correctionFrameWindow, exp);
        return Math.pow(score, (1 / (double) exp));
    }

    /**
     * Retrieves all angles of join trajectory
     *
     * @param slice
     * @return
     */
    public double getAngle(int slice) {
        
        // Turn at slice between the nearest existing particles before and after it.
        return getAngle(slice, -1, 1);
    }
    
    /**
     * NaN when the slice or either neighbour at the given offsets is missing.
     */
    public double getAngle(int slice, int delta0, int delta1) {
        if (getDelta(slice, delta0) != null && get(slice) != null && getDelta(slice, delta1) != null) {
            return getDelta(slice, delta0).getAngle(get(slice), getDelta(slice, delta1));
        } else {
            return Double.NaN;
        }
    }

    
    @Override
    public String toString() {
        Particle first = getFirst(), last = getLast();
        DecimalFormat df = new DecimalFormat("0.0");
        String result = super.toString().replace("iu.ducret.MicrobeJ.", "");
        return result + " (" + name + ") : " + start
                + (first != null ? " [" + df.format(first.getX()) + ";" + df.format(first.getY()) + "] " : "[ ; ]") + " - " + end
                + (last != null ? " [" + df.format(last.getX()) + ";" + df.format(last.getY()) + "] " : "[ ; ]");
    }

    /**
     * Copies the transient lists into arrays so default serialization writes them.
     */
    private void writeObject(ObjectOutputStream o)
            throws IOException {
        phasesTemp = phases.toArray(new TimeParticle[0]);
        childsTemp = lineageChilds.toArray(new TimeParticle[0]);
        o.defaultWriteObject();
    }

    /**
     * Rebuilds the transient lists from the arrays; the cached overlays come back null and are
     * rebuilt on demand.
     */
    private void readObject(ObjectInputStream o)
            throws IOException, ClassNotFoundException {
        o.defaultReadObject();
        phases = new ArrayList<TimeParticle>(Arrays.asList(phasesTemp));
        lineageChilds = new ArrayList<TimeParticle>(Arrays.asList(childsTemp));
    }

    /**
     * The base class title names the particle type, while getTitle here always answers
     * "Trajectory".
     */
    public String getParticleTitle() {
        return super.getTitle();
    }
    
    public String getParticleTitle(int index) {
        return super.getTitle(index);
    }
    
    @Override
    public String getTitle () {
        return "Trajectory";
    }  
    
    @Override
    public String getTitle (int index) {
        return "Trajectory";
    }     
    
    /**
     * The icon resource is the particle title in lower case followed by ".gif".
     */
    public Icon getParticleIcon() {
        return new ImageIcon(this.getClass().getResource( getParticleTitle().toLowerCase()+".gif"));
    }      
    
    @Override
    public Icon getIcon() {
        return new ImageIcon(this.getClass().getResource( "TimeParticle.gif"));
    }
    
    /**
     * Check if particle is active
     * @return true if particle is active
     */
    public boolean isActive() {
        return active;
    }
    
     /**
     * Check if particle is active for lienage
     * @return true if particle is active
     */
    public boolean isDivisionActive() {
        return divisionActive;
    }
    
     /**
     * Check if particle is active for correction
     * @return true if particle is active
     */
    public boolean isCorrectionActive() {
        return correctionActive;
    }
    
    @Override
    public boolean isItemActive() {
        return active;
    }
    
    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
    
    /**
     * Sets the active flag and always answers false.
     */
    @Override    
    public boolean setItemActive(boolean active) {
        this.active=active;
        return false;
    }

    @Override
    public void setItemVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isItemVisible() {
        return this.visible;
    }
    
    @Override
    public boolean isChildOf(String label) {
        return false;
    }    

    /**
     * Column keys for item tables, read back by getValueAt.
     */
    @Override
    public Set<String> keys() {
        Set<String> keys = new HashSet<String>();
        keys.add("NAME");
        keys.add("SLICE.start");
        keys.add("SLICE.end");
        keys.add("LIFESPAN");
        keys.add("PHASE");
        
        return keys;
    }
    
    /**
     * Cells are read-only; edits are ignored.
     */
    @Override
    public void setValueAt(int colIndex, Object value) {
    }
    
    
    /**
     * Slice columns are 1-based and PHASE reports the number of phases; unknown labels give null.
     */
    @Override
    public Object getValueAt(int colIndex, Heading heading) {
        String label = heading.getLabel();
        if ("NAME".equals(label)) return name;
        else if ("LIFESPAN".equals(label)) return lifeSpan;
        else if ("SLICE.start".equals(label)) return start+1;
        else if ("SLICE.end".equals(label)) return end+1;
        else if ("PHASE".equals(label)) return phases.size();
        
        return null;
        
    }
    
       
    @Override
    public ImPlus[] getImages() {
        return properties.getImages();
    }
    
    @Override
    public Overlay getItemOverlay() {
        // Trajectory drawing without particle outlines.
        return getOverlay(false);
    }
    
    @Override
    public Overlay setItemToOverlay(Overlay overlay) {
        return setToOverlay(overlay, false);
    }

    @Override
    public Overlay setSelectedItemToOverlay(Overlay overlay) {
        return setItemToOverlay(overlay);
    }
    
    /**
     * Uses the frame on frame stacks and the slice otherwise.
     */
    @Override
    public boolean isItemSelected(int c, int s, int f, DoublePolygon p) {
        return isOverlapped(p, c, s, f);
    }

    @Override
    public boolean isItemSelected(int c, int s, int f, double x, double y) {
        return contains(x, y, c, s, f);
    }

    /**
     * Set index of list of object (used to sorting in table list)
     * @param index 
     */
    @Override
    public void setIndex(int index) {
        // Set by the table when sorting.
        this.index = index;
    }
    
    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean contains(ImPlus image) {
        return properties.contains(image);
    }
    
    @Override
    public boolean contains(ImagePlus image) {
        return properties.contains(image);
    }

    /**
     * Determines whether or not the trajectory overlaps the given polygon
     * @param polygon selection polygon
     * @param s slice (negative for all slices)
     * @return true if overlapped
     */
    public boolean isOverlapped(DoublePolygon polygon,  int s) {
        // For a position within the trajectory, it overlaps when the particle there overlaps or
        // the path drawn up to that position does; an empty position or one outside the range
        // gives false, and a negative position checks every particle.
        if (s  >= 0) {
            if (s >= start && s <= end) {
                Particle p = get(s);
                if (p != null) {
                    if (p.isOverlapped(polygon)) {
                        return true;
                    } else {
                        return polygon.overlaps(getTrajectory(start, s));
                    }
                }
            }  
        } else {
            // Particles in sort order, as the base list returns them for true.
            Particle[] pp = toArray(true); // use sort order
            for (Particle p : pp) { 
                if (p.isOverlapped(polygon))
                return true;
            }     
        }
        return false;
    }
    
    public boolean isOverlapped(DoublePolygon polygon, int c, int s, int f) { 
        return isOverlapped(polygon, isFrameStack ? f : s);
    }
    
    /**
     * A negative slice tests every particle; an empty position or one outside the range gives
     * false.
     */
    public boolean contains(double x, double y, int slice) {
        if (slice  >= 0) {
            if (slice >= start && slice <= end) {
                Particle p = get(slice);
                if (p != null) {
                    return p.contains(x, y);
                }
            }
        } else {
            Particle[] pp = toArray(true);
            for (Particle p : pp) {  
                if (p.contains(x, y)) {
                    return true;
                }
            }        
        }
        return false;
    }
    
    public boolean contains(double x, double y, int c, int s, int f) { 
        return contains(x, y,  isFrameStack ? f : s);
    }
    
    /**
     * Repeatedly looks for pieces starting 1 to distance positions after this end that overlap the
     * last particle, then appends them; stops when a pass appends nothing or after 11 passes.
     */
    public void correctLineage(ListOfTimeParticle timeParticles, int distance, TrackingParameters trackingParameters) {
        boolean loop = true;

        int i = 0, maxIterations = 10;

        ArrayList<TimeParticle> tp = new ArrayList<TimeParticle>();
        
        while (loop) {
            Particle last = getLast();
            loop = false;
            if (last != null) {
                tp.clear();
                double minOverlapRatio = 0.7;
                TimeParticle matchedDaughter = null;
                // Searches the nearest start first and stops widening once a piece links with a
                // valid score.
                for (int j = 1; j <= distance; j++) {
                    if (matchedDaughter == null) {
                        for (TimeParticle nextDaughter : timeParticles.timeParticle) {
                            // Only pieces still free for division correction are considered.
                            if (nextDaughter != null && nextDaughter.isDivisionActive() && nextDaughter.start == end + j) {
                                double[] overlap = last.overlapArea(nextDaughter.getFirst());
                                // A NaN overlap means the first particles do not touch.
                                if (!Double.isNaN(overlap[0])) {                                   
                                    // The first overlapping piece that links with a valid score is
                                    // the match.
                                    if (!Double.isNaN(getCoefficientCorrelation(nextDaughter, MOVING_AND_NOT_MOVING, false, trackingParameters))) {
                                        matchedDaughter = nextDaughter;
                                        tp.add(nextDaughter);
                                        break;
                                    } else if ((Geometry.getRatio(overlap[0], overlap[1]) >= minOverlapRatio || Geometry.getRatio(overlap[0], overlap[2]) >= minOverlapRatio)) {
                                        tp.add(nextDaughter);
                                    }
                                
                                    
                                }
                            }
                        }
                    }
                }

                // Nothing is appended unless some piece linked with a valid score.
                if (matchedDaughter != null) {
                    loop = false;
                    ListOfTimeParticle.sort(tp);
                    // Contiguous candidates are all appended and marked consumed.
                    if (tp.size() > 0 && ListOfTimeParticle.isContinuous(tp)) {
                        for (TimeParticle timeParticle : tp) {
                            set(timeParticle);
                            loop = true;
                            // Consumed pieces are not offered again.
                            timeParticle.divisionActive = false;
                        }

                    } else if (tp.size() > 1) {
                        // Otherwise candidates ending before the match are merged into one piece,
                        // which replaces them in the list and is appended together with the match
                        // when it links with a valid score.
                        ArrayList<TimeParticle> missingTp = new ArrayList<TimeParticle>();
                        for (TimeParticle timeParticle : tp) {
                            if (timeParticle.end < matchedDaughter.start) {
                                missingTp.add(timeParticle);
                            }
                        }

                        if (missingTp.size() > 0) {
                            TimeParticle timeParticle = ListOfTimeParticle.merge(missingTp.toArray(new TimeParticle[0]), timeParticles.getParameters());
                            if (!Double.isNaN(getCoefficientCorrelation(timeParticle, MOVING_AND_NOT_MOVING, false, trackingParameters))) {                                 
                                for (TimeParticle timeParticleToRemove : missingTp) {     
                                    timeParticles.particles.remove(timeParticleToRemove.toArray(), false);
                                    timeParticleToRemove.divisionActive = false;
                                }
                                timeParticles.particles.add(timeParticle);
                                set(timeParticle);
                                set(matchedDaughter);
                                matchedDaughter.divisionActive = false;                                 
                                loop = true;
                            }
                        } 
                    }
                }
                // Counts passes so the loop stops after 11.
                i++;
                if (i > maxIterations) {
                    loop = false;
                }

            }
        }
    }


    /**
     * Absorbs pieces that exactly fill this trajectory's gaps, one per pass and at most 11 passes;
     * always returns true.
     */
    public boolean correctTimeOverlap(ListOfTimeParticle timeParticles, TrackingParameters trackingParameters) {
        boolean loop = true;

        int i = 0, maxIterations = 10;

        ArrayList<TimeParticle> tp = new ArrayList<TimeParticle>();

        while (loop) {
            tp.clear();
            // Takes the first piece starting after this start that complements it.
            for (TimeParticle p : timeParticles.timeParticle) {
                if (p != null && p.isCorrectionActive()) {
                    if (p.start > start) {
                        if (timeOverlap(p)) {
                            tp.add(p);
                            break;
                        }
                    }
                }

            }
            loop = false;

            if (tp.size() > 0) {
                for (TimeParticle p : tp) {
                    Particle firstP = p.getFirst();
                    // The piece's first particle is scored against this trajectory's particle at
                    // the previous position; an empty previous position gives NaN and the piece is
                    // left out.
                    if (!Double.isNaN(getScore(firstP, get(firstP.getPosition()-1), trackingParameters))) {
                       set(p);
                       // Absorbed pieces are not offered again.
                       p.correctionActive = false;
                       loop = true;
                    }
                }
            }
            i++;
            if (i > maxIterations) {
                loop = false;
            }

        }
        return true;
    }

  
    /**
     * True when a piece longer than 2 positions starts strictly inside this trajectory and, from
     * its start to this end minus one, exactly one of the two holds a particle at each position.
     * This trajectory at 0 to 4 and 8 to 10 with a piece at 5 to 7 qualifies.
     */
    public boolean timeOverlap(TimeParticle timeParticle) { 
        if (timeParticle != null) {
            if (timeParticle.lifeSpan > 1 && timeParticle.start >  this.start && timeParticle.start < end) { 
                for (int i = timeParticle.start; i < end; i++) {
                   // A position where both or neither hold a particle breaks the complement.
                   if ((get(i) != null || timeParticle.get(i) == null) && (get(i) == null || timeParticle.get(i) != null)) return false;
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Pre-order: this trajectory first, then each daughter with all its descendants.
     */
    public ArrayList<TimeParticle> getLineage() {
        ArrayList<TimeParticle> timeParticles = new ArrayList<TimeParticle>();
      
        timeParticles.add(this);
        
        for (TimeParticle timeParticle : this.lineageChilds) {
            if (timeParticle != null) {
                timeParticles.addAll(timeParticle.getLineage());
            }
        }
        
        return timeParticles;
    }    
    
    /**
     * Marks this trajectory as visited, optionally re-selects its daughters, orients each
     * daughter's poles after the mother, recurses into the daughters and sorts them by
     * sortingValue. Always returns true.
     */
    public boolean setLineage(ArrayList<TimeParticle> timeParticles, boolean divisionCorrection) {
        Particle last = getLast();
        lineageActive = false;
        
        final Parameter parameter = getParameters();
        if (last != null) {
            if (divisionCorrection) {
                DoublePolygon centralRegion = last.getMidQuarterPosition();
            
                ArrayList<TimeParticle> daughters = new ArrayList<TimeParticle>();

                for (TimeParticle timeParticle : timeParticles) {
                    // Candidates start right after this end and have not been visited by the walk.
                    if (timeParticle != null && timeParticle.lineageActive && timeParticle.start == this.end+1) {

                        Particle daughterFirst = timeParticle.getFirst();
                        
                        if (daughterFirst != null) {
                            boolean distOk = false;
                            // A candidate is accepted when its first particle is close enough to
                            // any point of the mother's mid-quarter region.
                            for (int i = 0; i < centralRegion.npoints; i++) {
                                
                                // Mode 0 uses a calibrated distance limit; mode 1 separate
                                // calibrated x and y ranges.
                                switch (parameter.tracking.modeLineage) {
                                    case 0:
                                        distOk = parameter.calibration.getDistance(Geometry.getDist(centralRegion.xpoints[i], centralRegion.ypoints[i], daughterFirst.getX(), daughterFirst.getY())) < parameter.tracking.distanceLineage;  
                                        break;
                                    case 1:
                                        double dx = parameter.calibration.getX(daughterFirst.getX()-centralRegion.xpoints[i]); 
                                        double dy = parameter.calibration.getY(daughterFirst.getY()-centralRegion.ypoints[i]); 
                                        distOk = parameter.tracking.deltaXLineage.contains(dx) && parameter.tracking.deltaYLineage.contains(dy);
                                        break;
                                }

                                if (distOk) {
                                    daughters.add(timeParticle);
                                break;
                                }
                            }
                        }
                    }
                }

                // Existing links are cleared before the new daughters are attached.
                clearChild();
                TimeParticle[] daughter = daughters.toArray(new TimeParticle[0]);

                int n = daughter.length;
                    
                // A single candidate is linked when its division score is valid.
                if (n == 1) {
                    if (!Double.isNaN(getDivisionCoefficientCorrelation(daughter[0], daughter[0], parameter.tracking))) { // create links with first daughter
                        addChild(daughter[0]);
                    }

                } else if (n >= 2) {   
                    // Pair scores fill only the upper triangle, so each unordered pair is scored
                    // once and the rest stays NaN.
                    double[][] a = new double[daughter.length][daughter.length];
                    for (int i= 0; i< daughter.length; i++) {
                        Arrays.fill(a[i], Double.NaN);
                        for (int j= i+1; j< daughter.length; j++) {
                            a[i][j] = getDivisionCoefficientCorrelation(daughter[i], daughter[j], parameter.tracking);
                        }
                    }
                    // The best-scoring pair becomes the daughters.
                    int[] d = Geometry.minIndex(a);
                    // If no pair scores, the best single daughter is used instead, or none at all.
                    if (Double.isNaN(a[d[0]][d[1]])) {
                        double[] b = new double[daughter.length];
                        Arrays.fill(b, Double.NaN);
                        for (int i= 0; i< daughter.length; i++) {
                            b[i] = getDivisionCoefficientCorrelation(daughter[i], daughter[i], parameter.tracking);
                        }
                        int f = Geometry.minIndex(b);
                        if (!Double.isNaN(b[f])) {
                            d = new int[] {f};
                        } else {
                            d = new int[] {};
                        }
                    }
                    for (int i : d) {
                        if (daughter[i] != null) {
                            addChild(daughter[i]);
                        }
                    }
                } 
            }

            // Without division correction the existing daughters are kept and only oriented,
            // walked and sorted.
            for (TimeParticle child : lineageChilds) {
                Particle first = child.getFirst();
                if (first != null) {
                    Skeleton skeleton = first.getSkeleton();
                    
                    if (skeleton != null) {
                        // Ordering key: the daughter's first position relative to the mother's
                        // pole 1, so later sorting puts daughters in pole order.
                        child.sortingValue = last.getRelativePosition(first.getX(), first.getY()).distPole1;
                        Pole pole1 = skeleton.getPole(0);
                        Pole pole2 = skeleton.getPole(1);
                        RelativePosition relativePole1 = last.getRelativePosition(pole1.tip.x, pole1.tip.y);
                        RelativePosition relativePole2 = last.getRelativePosition(pole2.tip.x, pole2.tip.y);
                        
                        
                        boolean flipped = false;
                        // Compares where the tips of the daughter's two poles fall relative to the
                        // mother's last particle, and flips the daughter's first particle when its
                        // poles face the wrong way.
                        switch(parameter.tracking.orientationLineageMode) {
                            case 0:
                                // Mode 0 flips when the daughter's pole 1 has the larger
                                // distPole1; mode 1 when it has the smaller.
                                if (relativePole1.distPole1 > relativePole2.distPole1) { 
                                    flipped = true; 
                                    first.flipPoles(); // flip if change of orientation occurs
                                }
                                break;  
                            case 1:
                                if (relativePole1.distPole1 < relativePole2.distPole1) { 
                                    flipped = true; 
                                    first.flipPoles();  // flip if change of orientation occurs
                                }
                                break; 
                        }
                        if (flipped) {
                            // A flipped first particle changes the reference, so polarity is
                            // propagated again, overriding defined polarity when the mode is
                            // locked.
                            child.setPolarity(parameter.tracking.timePolarityMode == TimeParticle.POLARITY_LOCKED );
                        }
                        
                    }
                }
                //propagate child
                child.setLineage(timeParticles, divisionCorrection);
            }

            
            // sort childs first child = 1 ; scond = 2
            Collections.sort(lineageChilds, new Comparator<TimeParticle>() {
                @Override
                public int compare(TimeParticle t1, TimeParticle t2) {
                    // A null on either side compares as less.
                    return t1 != null && t2 != null ? Double.compare( t1.sortingValue, t2.sortingValue) : -1;
                }
            }); 
        }
    return true;
    }

    /**
     * Each daughter gets this index plus its rank and this name plus "." plus its rank: (1, "1")
     * with two daughters gives (2, "1.1") and (3, "1.2"), and that second daughter's first child
     * gets (4, "1.2.1").
     */
    public void setLineageIndex(int lineageIndex, String lineageName) {
        this.lineageIndex = lineageIndex;
        this.lineageName = lineageName;
        // lineage index
        int i = 1;
        // Ranks follow the current list order, which setLineage sorts.
        for (TimeParticle timeParticle : lineageChilds) {
            timeParticle.setLineageIndex(lineageIndex + i, this.lineageName + "."+ i);
            i++;
        }
    }
    
     public Overlay setLineageToOverlay(Overlay overlay) {
         return setLineageToOverlay(overlay, true);
     }
     
     /**
      * Two daughters get a polyline from daughter 1's first point through the mother's last point
      * to daughter 2's first point; one daughter gets a small square at its first point. Each mark
      * is repeated over the daughters' positions and the walk continues into every daughter.
      */
     public Overlay setLineageToOverlay(Overlay overlay, boolean particleOnly) {

         final Parameter parameter = getParameters();

         if (lineageChilds.size() == 2) {
                    
             TimeParticle child1 = lineageChilds.get(0);
             TimeParticle child2 = lineageChilds.get(1);
             
             if (child1 != null && child2 != null) {
                Particle firstChild1 = child1.getFirst();
                Particle firstChild2 = child2.getFirst();  
                Particle lastP = getLast();
            
                if (firstChild1 != null && firstChild2 != null) {
                    // Repeated from the earlier daughter start to the earlier daughter end, so the
                    // link stops when either daughter ends.
                    int startS = Math.min(child1.start, child2.start);
                    int endS = Math.min(child1.end, child2.end);

                    Color color = parameter.tracking.lineageLinkerColor;

                    float[] x;
                    float[] y;
                    x = new float[3];
                    y = new float[3];
                    x[0] = (float) firstChild1.getX();
                    y[0] = (float) firstChild1.getY();
                    // The mother's last particle is expected to exist.
                    x[1] = (float) lastP.getX();
                    y[1] = (float) lastP.getY();

                    x[2] = (float) firstChild2.getX();
                    y[2] = (float) firstChild2.getY();


                    int channel = firstChild1.getChannel();
                    int slice = firstChild1.getSlice();
                    int frame = firstChild1.getFrame();
                    Roi roi;
                    // Positions advance by frame or slice according to the mother's stack layout.
                    for (int s=startS;s<=endS;s++) {
                        roi = new PolygonRoi(new FloatPolygon(x, y, x.length), Roi.POLYLINE); 
                        roi.setPosition(channel, slice+1, frame+1);//frame+1 is to allow t dim if channel and slice = 1
                        roi.setStrokeColor(color);
                        overlay.add(roi);
                        if (isFrameStack) {
                            frame++;
                        } else {
                            slice++;
                        }
                    }              
                }
            }
        } else if (lineageChilds.size() == 1) {
            TimeParticle child1 = lineageChilds.get(0);
            if (child1 != null) {
                Particle firstChild1 = child1.getFirst();
                if (firstChild1 != null) {

                    Color color = parameter.tracking.lineageLinkerColor;


                    // Integer halving, so the square is offset by 1 on each axis.
                    int size = 2;
                    int channel = firstChild1.getChannel();
                    int slice = firstChild1.getSlice();
                    int frame = firstChild1.getFrame();
                    for (int s = child1.start; s <= child1.end; s++) {
                        Roi roi = new Roi(firstChild1.getX() - (float) (size / 2), firstChild1.getY() - (float) (size / 2), size, size);
                        roi.setPosition(channel, slice+1, frame+1);
                        roi.setStrokeColor(color);
                        overlay.add(roi);
                        if (isFrameStack) {
                            frame++;
                        } else {
                            slice++;
                        }
                    }              
                }
                
            }
        }
        
        // Recurses through the whole tree below this trajectory.
        for (TimeParticle child : lineageChilds) {
            child.setLineageToOverlay(overlay, particleOnly);
        }

        return overlay;
    }
    
    /**
     * Returns a new empty list on every call.
     */
    public static ArrayList<String> getListProperty() {
        ArrayList<String> property = new ArrayList<String>();
        return property;
    }   

    

}
