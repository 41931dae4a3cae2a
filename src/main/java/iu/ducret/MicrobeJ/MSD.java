package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Mean squared displacement of a trajectory for time lags of 1 to delta
 * frames, fitted by MSD(t) = 2 d D t + V^2 t^2 (d the dimension). The fields
 * are in pixels and frames, as the tracking limits they are compared with; the
 * value and the result are calibrated.
 */
public class MSD implements Serializable {

	public double fitGoodness = Double.NaN;
	public double velocity = Double.NaN;
	public double diffusion = Double.NaN;
	public double confinement = Double.NaN;
	private final double[] msd; // msd[i]: lag of i+1 frames
	private final int dimension;
	private ImCalibration calibration = new ImCalibration();

	/**
	 * MSD of a 2D trajectory
	 *
	 * @param polygon coordinates of the trajectory, one point per frame
	 * @param delta largest time lag
	 */
	public MSD(DoublePolygon polygon, int delta) {
		this(new double[][] { Arrays.copyOf(polygon.xpoints, polygon.npoints),
				Arrays.copyOf(polygon.ypoints, polygon.npoints) }, delta);
	}

	/**
	 * MSD of a 1D trajectory (e.g. the cumulative angle of a rotation)
	 *
	 * @param values one value per frame
	 * @param delta largest time lag
	 */
	public MSD(double[] values, int delta) {
		this(new double[][] { values }, delta);
	}

	private MSD(double[][] coordinates, int delta) {
		dimension = coordinates.length;
		int n = coordinates[0].length;
		msd = new double[Math.max(0, Math.min(delta, n - 1))];
		for (int lag = 1; lag <= msd.length; lag++) {
			double sum = 0;
			for (int i = 0; i + lag < n; i++)
				for (double[] c : coordinates)
					sum += (c[i + lag] - c[i]) * (c[i + lag] - c[i]);
			msd[lag - 1] = sum / (n - lag);
		}
	}

	public void setCalibration(ImCalibration calibration) {
		this.calibration = calibration;
	}

	/**
	 * Least squares fit of a t + b t^2 over the lags: diffusion a / (2 d),
	 * velocity sqrt(b), confinement the square root of the largest MSD,
	 * fitGoodness the coefficient of determination
	 */
	public void doFit() {
		double s2 = 0, s3 = 0, s4 = 0, sy1 = 0, sy2 = 0, mean = 0;
		for (int i = 0; i < msd.length; i++) {
			double t = i + 1;
			s2 += t * t;
			s3 += t * t * t;
			s4 += t * t * t * t;
			sy1 += msd[i] * t;
			sy2 += msd[i] * t * t;
			mean += msd[i] / msd.length;
		}
		double det = s2 * s4 - s3 * s3;
		if (msd.length < 2 || det == 0)
			return;
		double a = (sy1 * s4 - sy2 * s3) / det;
		double b = (s2 * sy2 - s3 * sy1) / det;
		double residual = 0, total = 0;
		for (int i = 0; i < msd.length; i++) {
			double t = i + 1;
			residual += Math.pow(msd[i] - a * t - b * t * t, 2);
			total += Math.pow(msd[i] - mean, 2);
		}
		fitGoodness = total > 0 ? 1 - residual / total : residual == 0 ? 1 : 0;
		diffusion = Math.max(a, 0) / (2 * dimension);
		velocity = Math.sqrt(Math.max(b, 0));
		confinement = Math.sqrt(Geometry.max(msd));
	}

	/**
	 * Calibrated value: per time unit, and per unit of distance to the given
	 * power for a 2D trajectory
	 */
	private double calibrate(double value, int power, boolean time) {
		for (int i = 0; i < power && dimension > 1; i++)
			value = calibration.getDistance(value);
		return time ? calibration.getInvTime(value) : value;
	}

	public void setToProperty(String key, Property property) {
		property.set(key, getValue());
	}

	/**
	 * Diffusion coefficient, with the velocity, confinement and fit goodness as
	 * entries
	 */
	public Value getValue() {
		Value value = new Value(calibrate(diffusion, 2, true));
		value.setNotNaN("diffusion", calibrate(diffusion, 2, true));
		value.setNotNaN("velocity", calibrate(velocity, 1, true));
		value.setNotNaN("confinement", calibrate(confinement, 1, false));
		value.setNotNaN("fit", fitGoodness);
		return value;
	}

	/**
	 * One row per time lag
	 *
	 * @param title title of the result
	 * @param name name of the trajectory
	 */
	public Result getResult(String title, String name) {
		Result result = new Result(title);
		for (int i = 0; i < msd.length; i++) {
			Data data = new Data();
			data.set("NAME", name);
			data.set("LAG", i + 1);
			data.set("TIME", calibration.getTime(i + 1));
			data.set("MSD", calibrate(msd[i], 2, false));
			result.add(data);
		}
		return result;
	}
}
