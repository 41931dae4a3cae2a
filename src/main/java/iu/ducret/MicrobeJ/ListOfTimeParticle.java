package iu.ducret.MicrobeJ;

import com.jmatio.types.MLStructure;
import ij.gui.Overlay;
import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The trajectories (TimeParticles) of a list of particles: its particles linked
 * across the positions of the image, with gaps bridged and, for lineages,
 * divisions. The scores, corrections and measures are TimeParticle's.
 */
public class ListOfTimeParticle implements Serializable {

	public ListOfParticle particles;
	public ArrayList<TimeParticle> timeParticle;
	private boolean particleChanged; // particles added since the tracking

	public ListOfTimeParticle(ListOfParticle particles) {
		this.particles = particles;
		timeParticle = new ArrayList<TimeParticle>();
	}

	/**
	 * Links the particles of the list into trajectories, then analyses them
	 */
	public void set() {
		boolean silent = particles.setSilent(true);
		particles.removeInterpolated();
		timeParticle.clear();
		Parameter parameter = getParameters();
		TrackingParameters tracking = parameter.tracking;
		ArrayList<TimeParticle> open = new ArrayList<TimeParticle>();
		for (int position = 0; position < particles.getNPosition(); position++) {
			MJ.showStatus("Tracking: " + (position + 1) + "/" + particles.getNPosition());
			open = link(open, position, parameter);
		}
		while (bridge(tracking))
			;
		for (TimeParticle tp : new ArrayList<TimeParticle>(timeParticle))
			if (tp.isCorrectionActive())
				tp.correctTimeOverlap(this, tracking);
		if (tracking.lineage)
			for (TimeParticle tp : new ArrayList<TimeParticle>(timeParticle))
				if (tp.isDivisionActive())
					tp.correctLineage(this, tracking.timeCorrectionDelta, tracking);
		for (TimeParticle tp : new ArrayList<TimeParticle>(timeParticle))
			if (!tp.isCorrectionActive() || !tp.isDivisionActive())
				timeParticle.remove(tp);
		for (TimeParticle tp : timeParticle)
			tp.correctMissingParticle(this);
		if (tracking.lineage)
			splitDivisions(tracking);
		sort(timeParticle);
		for (int i = 0; i < timeParticle.size(); i++) {
			timeParticle.get(i).setName(Integer.toString(i + 1));
			timeParticle.get(i).setIndex(i);
		}
		if (tracking.lineage)
			setLineage();
		particleChanged = false;
		analyzeTimeParticle(parameter);
		updateSubTimeParticle();
		particles.setSilent(silent);
	}

	/**
	 * Extends the trajectories that reached the previous position with the
	 * particles of this position, best scores first; the others start new
	 * trajectories
	 *
	 * @return the trajectories that reach this position
	 */
	private ArrayList<TimeParticle> link(ArrayList<TimeParticle> open, int position, Parameter parameter) {
		Particle[] candidates = particles.toArray(position, true);
		ArrayList<TimeParticle> reached = new ArrayList<TimeParticle>();
		if (!open.isEmpty() && candidates.length > 0) {
			double[][] score = new double[open.size()][candidates.length];
			for (int i = 0; i < open.size(); i++)
				for (int j = 0; j < candidates.length; j++)
					score[i][j] = open.get(i).getScore(open.get(i).getLast(), candidates[j], parameter.tracking);
			for (int k = Math.min(open.size(), candidates.length); k > 0; k--) {
				int[] best = Geometry.minIndex(score);
				if (Double.isNaN(score[best[0]][best[1]]))
					break;
				open.get(best[0]).set(position, candidates[best[1]]);
				reached.add(open.get(best[0]));
				candidates[best[1]] = null;
				Arrays.fill(score[best[0]], Double.NaN);
				for (double[] row : score)
					row[best[1]] = Double.NaN;
			}
		}
		for (Particle particle : candidates)
			if (particle != null) {
				TimeParticle tp = new TimeParticle(Integer.toString(timeParticle.size() + 1), particle, parameter);
				timeParticle.add(tp);
				reached.add(tp);
			}
		return reached;
	}

	/**
	 * Joins the best pair of trajectories that a gap of missing positions
	 * separates, within the allowed gap
	 *
	 * @return true if two trajectories were joined
	 */
	private boolean bridge(TrackingParameters tracking) {
		double min = Double.MAX_VALUE;
		TimeParticle first = null, next = null;
		for (TimeParticle tp0 : timeParticle)
			for (TimeParticle tp1 : timeParticle) {
				int elapsed = tp1.start - tp0.end;
				if (elapsed > 1 && elapsed <= tracking.timeCorrectionDelta) {
					double score = tp0.getCoefficientCorrelation(tp1, TimeParticle.MOVING_AND_NOT_MOVING, false, tracking);
					if (score < min) {
						min = score;
						first = tp0;
						next = tp1;
					}
				}
			}
		if (first == null)
			return false;
		first.concatenate(next);
		timeParticle.remove(next);
		return true;
	}

	/**
	 * Cuts, where a division starts a new trajectory, the trajectory beside it
	 * with the best (lowest) division score
	 */
	private void splitDivisions(TrackingParameters tracking) {
		for (TimeParticle daughter : new ArrayList<TimeParticle>(timeParticle)) {
			double min = Double.MAX_VALUE;
			TimeParticle mother = null;
			TimeParticle[] halves = null;
			for (TimeParticle tp : timeParticle)
				if (daughter.start > tp.start && daughter.start <= tp.end) {
					TimeParticle[] parts = tp.split(daughter.start - 1);
					double score = parts[0].getDivisionCoefficientCorrelation(parts[1], daughter, tracking);
					if (score < min) {
						min = score;
						mother = tp;
						halves = parts;
					}
				}
			if (mother != null) {
				timeParticle.remove(mother);
				timeParticle.addAll(Arrays.asList(halves));
			}
		}
	}

	/**
	 * Links each trajectory to its daughters and names the lineages
	 */
	private void setLineage() {
		for (TimeParticle tp : timeParticle)
			if (tp.lineageActive)
				tp.setLineage(timeParticle, true);
		for (TimeParticle tp : timeParticle)
			if (tp.lineageParent == null)
				tp.setLineageIndex(1, tp.name);
		for (TimeParticle tp : timeParticle)
			tp.setProperty("LINEAGE", tp.lineageName);
	}

	public int size() {
		return timeParticle.size();
	}

	public boolean isEmpty() {
		return timeParticle.isEmpty();
	}

	/**
	 * Recomputes the data of the trajectories, their phases, types (TYPES of the
	 * tracking settings) and flags
	 */
	public void analyzeTimeParticle(Parameter parameter) {
		Property tracking = parameter.getP("TRACKING", new Property());
		if (!tracking.contains("TYPES") && tracking.contains("TYPE_CRITERIUM"))
			TypeParameters.convertToNewFormat(tracking);
		TypeParameters[] types = TypeParameters.toArray(tracking.getArrayP("TYPES"));
		String[] filters = tracking.getArrayS("FLAG_CRITERIUM");
		String[] times = tracking.getArrayS("FLAG_TIME", filters.length, "");
		Color[] colors = tracking.getArrayC("FLAG_COLOR", filters.length, Color.RED);
		for (TimeParticle tp : timeParticle) {
			tp.updateTemporalData(parameter);
			tp.updateSubRun();
			for (int i = 0; i < types.length; i++)
				if (types[i].isActive())
					tp.setType(i, types[i]);
			tp.setFlag(times, filters, colors);
		}
	}

	/**
	 * Gives each trajectory the particles of the sub-lists (e.g. the maxima of
	 * tracked bacteria)
	 */
	public void updateSubTimeParticle() {
		for (ListOfParticle list : particles.getSubParticleLists())
			for (TimeParticle tp : timeParticle)
				tp.setSubTimeParticle(list);
	}

	public void setProperty(String key, Object value) {
		setProperty(key, value, false);
	}

	public void setProperty(String key, Object value, boolean children) {
		for (TimeParticle tp : timeParticle)
			tp.setProperty(key, value, children);
	}

	public Overlay setToOverlay(Overlay overlay, boolean particleOverlay) {
		Overlay o = overlay != null ? overlay : new Overlay();
		for (TimeParticle tp : timeParticle) {
			tp.setToOverlay(o, particleOverlay);
			if (tp.lineageParent == null && !tp.lineageChilds.isEmpty())
				tp.setLineageToOverlay(o);
		}
		if (particleOverlay && particles.getListOfSubParticle() != null)
			particles.getListOfSubParticle().setToOverlay(o, null);
		return o;
	}

	/**
	 * One row per trajectory, with its particles (trace) and sub-results
	 */
	public Result getResult(boolean trace) {
		Result result = new Result(getTitle(particles.getIndex()), MJ.getIcon("TimeParticle"));
		for (TimeParticle tp : timeParticle)
			tp.setToResult(result, trace);
		return result;
	}

	public String getTitle(int index) {
		return "Trajectory" + (index >= 0 ? Integer.toString(index + 1) : "");
	}

	public void updateParametersPanel() {
		updateParameters();
	}

	public void updateParameters() {
		for (TimeParticle tp : timeParticle)
			tp.setParameters(particles.getParameters());
	}

	public PanelTreeNode getPanelTree() {
		return new PanelTreeNode(getTitle(particles.getIndex()), particles.getEditPanel(false),
				MJ.getIcon("TimeParticle"));
	}

	/**
	 * Follows the edits of the list: removed particles leave their trajectories,
	 * a cleared list clears them, added particles call for a new tracking
	 */
	public void fireParticleListChanged(ListParticleChangedEvent event) {
		switch (event.getType()) {
		case 2:
			Particle[] removed = event.getParticles().clone();
			for (TimeParticle tp : new ArrayList<TimeParticle>(timeParticle)) {
				boolean all = tp.clearRemovedParticle(removed);
				if (tp.count == 0)
					timeParticle.remove(tp);
				if (all)
					break;
			}
			break;
		case 3:
			break;
		case 5:
			timeParticle.clear();
			break;
		default:
			particleChanged = true;
		}
	}

	/**
	 * Tracks the list again if particles were added since the tracking
	 *
	 * @return true if the trajectories still miss particles of the list
	 */
	public boolean checkFlagParticleChanged() {
		if (particleChanged)
			set();
		return particleChanged;
	}

	/**
	 * One element per trajectory: name, first and last frame, type, lineage
	 * parent, the coordinates (X, Y) and the index of its particle in each frame
	 * of the list's structure (object)
	 */
	public MLStructure getMatLabStructure() {
		MLStructure s = new MLStructure(getTitle(particles.getIndex()), new int[] { 1, timeParticle.size() });
		for (int a = 0; a < timeParticle.size(); a++) {
			TimeParticle tp = timeParticle.get(a);
			double[] object = new double[tp.end - tp.start + 1];
			for (int i = 0; i < object.length; i++)
				object[i] = tp.get(tp.start + i) != null ? tp.get(tp.start + i).matlabIndex : 0;
			Experiment.setStringTo(s, a, "name", tp.name);
			Experiment.setIntTo(s, a, "start", tp.start + 1);
			Experiment.setIntTo(s, a, "end", tp.end + 1);
			Experiment.setIntTo(s, a, "type", tp.getType());
			Experiment.setStringTo(s, a, "parent", tp.lineageParent != null ? tp.lineageParent.name : "");
			Experiment.setPolygonTo(s, a, "", tp.getTrajectory(tp.start, tp.end));
			Experiment.setDoubleTo(s, a, "object", object);
		}
		return s;
	}

	public Parameter getParameters() {
		return particles.getParameters();
	}

	/**
	 * Sorts trajectories by start, then end
	 */
	public static void sort(ArrayList<TimeParticle> timeParticles) {
		Collections.sort(timeParticles, new Comparator<TimeParticle>() {
			@Override
			public int compare(TimeParticle t1, TimeParticle t2) {
				return t1.start != t2.start ? Integer.compare(t1.start, t2.start) : Integer.compare(t1.end, t2.end);
			}
		});
	}

	/**
	 * True if the sorted trajectories follow each other without overlapping in
	 * time
	 */
	public static boolean isContinuous(ArrayList<TimeParticle> timeParticles) {
		for (int i = 1; i < timeParticles.size(); i++)
			if (timeParticles.get(i).start <= timeParticles.get(i - 1).end)
				return false;
		return true;
	}

	/**
	 * One trajectory of the particles of the given ones, the particles that
	 * share a position merged
	 */
	public static TimeParticle merge(TimeParticle[] timeParticles, Parameter parameter) {
		int start = Integer.MAX_VALUE, end = 0;
		for (TimeParticle tp : timeParticles) {
			start = Math.min(start, tp.start);
			end = Math.max(end, tp.end);
		}
		TimeParticle merged = new TimeParticle(timeParticles[0].name, start, parameter);
		for (int position = start; position <= end; position++) {
			ArrayList<Particle> list = new ArrayList<Particle>();
			for (TimeParticle tp : timeParticles)
				if (tp.get(position) != null)
					list.add(tp.get(position));
			Particle[] particle = ListOfParticle.merge(list.toArray(new Particle[0]));
			if (particle.length > 0)
				merged.set(position, particle[0]);
		}
		return merged;
	}
}
