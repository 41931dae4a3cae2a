package iu.ducret.MicrobeJ;

import java.util.Arrays;

/** Statistics and geometric helpers; NaN values are left out of every statistic. */
public class Geometry {

	/** Filter index (ListOfParticle.FILTER_NAME: median, mean, min, max) to the statistic it takes on a window */
	private static final int[] FILTER_STATISTIC = { 0, 5, 1, 7, 3 };

	/**
	 * Unsigned angle between the directions (x0,y0)→(x1,y1) and (x2,y2)→(x3,y3)
	 * 
	 * @return the angle in radians, 0 to PI
	 */
	public static double getAngle(double x0, double y0, double x1, double y1, double x2, double y2, double x3,
			double y3) {
		return Math.abs(getSignedAngle(x1 - x0, y1 - y0, x3 - x2, y3 - y2));
	}

	/** Signed angle from the vector (dx0, dy0) to the vector (dx1, dy1), -PI to PI */
	static double getSignedAngle(double dx0, double dy0, double dx1, double dy1) {
		double angle = Math.atan2(dy1, dx1) - Math.atan2(dy0, dx0);
		return angle > Math.PI ? angle - 2 * Math.PI : angle < -Math.PI ? angle + 2 * Math.PI : angle;
	}

	public static double getDist(double x0, double y0, double x1, double y1) {
		return Math.hypot(x1 - x0, y1 - y0);
	}

	/** a / b, NaN when b is 0 */
	public static double getRatio(double a, double b) {
		return b != 0 ? a / b : Double.NaN;
	}

	/**
	 * Statistic of the values
	 * 
	 * @param i      index in Result.STATISTIC_NAME: 1 mean, 2 stdv, 3 max, 4 Q3, 5 median, 6 Q1, 7 min, 8 sum,
	 *               9 count, 10 percentage of non-zero values
	 * @param values the values
	 * @return the statistic, NaN when it has no value
	 */
	public static double getStat(int i, double[] values) {
		double[] v = getSorted(values);
		int n = v.length;
		switch (i) {
		case 1:
			return n > 0 ? sum(v) / n : Double.NaN;
		case 2:
			return n > 1 ? Math.sqrt(getSquaredDeviation(v) / (n - 1)) : Double.NaN;
		case 3:
			return n > 0 ? v[n - 1] : Double.NaN;
		case 4:
			return getQuantile(v, 0.75);
		case 5:
			return getQuantile(v, 0.5);
		case 6:
			return getQuantile(v, 0.25);
		case 7:
			return n > 0 ? v[0] : Double.NaN;
		case 8:
			return sum(v);
		case 9:
			return n;
		case 10:
			return n > 0 ? 100.0 * (n - getCount(v, 0, 0)) / n : Double.NaN;
		default:
			return Double.NaN;
		}
	}

	private static double[] getSorted(double[] values) {
		double[] v = Arrays.stream(values).filter(d -> !Double.isNaN(d)).toArray();
		Arrays.sort(v);
		return v;
	}

	/** Quantile of sorted values, linearly interpolated between ranks */
	private static double getQuantile(double[] sorted, double q) {
		if (sorted.length == 0)
			return Double.NaN;
		double rank = q * (sorted.length - 1);
		int low = (int) rank;
		return low + 1 < sorted.length ? sorted[low] + (rank - low) * (sorted[low + 1] - sorted[low]) : sorted[low];
	}

	private static double getSquaredDeviation(double[] values) {
		double mean = sum(values) / values.length, sum = 0;
		for (double d : values)
			sum += (d - mean) * (d - mean);
		return sum;
	}

	/** a weighted by w plus b weighted by 1 - w */
	public static double mean(double a, double b, double w) {
		return a * w + b * (1 - w);
	}

	/** Mean of the values, defaultValue when there is none */
	public static double mean(float[] values, float defaultValue) {
		double[] v = getSorted(toDouble(values));
		return v.length > 0 ? sum(v) / v.length : defaultValue;
	}

	/** Mean of the values weighted by the weights */
	public static double meanW(double[] values, double[] weights) {
		double sum = 0, weight = 0;
		for (int i = 0; i < values.length && i < weights.length; i++)
			if (!Double.isNaN(values[i])) {
				sum += values[i] * weights[i];
				weight += weights[i];
			}
		return weight != 0 ? sum / weight : Double.NaN;
	}

	public static double median(double[] values) {
		return getStat(5, values);
	}

	public static double min(double[] values) {
		return getStat(7, values);
	}

	public static double max(double[] values) {
		return getStat(3, values);
	}

	public static double max(float[] values) {
		return max(toDouble(values));
	}

	public static double sum(double[] values) {
		double sum = 0;
		for (double d : values)
			if (!Double.isNaN(d))
				sum += d;
		return sum;
	}

	public static double sum(float[] values) {
		return sum(toDouble(values));
	}

	/** Number of values from min to max */
	public static int getCount(double[] values, double min, double max) {
		int count = 0;
		for (double d : values)
			if (d >= min && d <= max)
				count++;
		return count;
	}

	/** Index of the smallest value, 0 when all are NaN */
	public static int minIndex(double[] values) {
		int index = 0;
		for (int i = 0; i < values.length; i++)
			if (!Double.isNaN(values[i]) && (Double.isNaN(values[index]) || values[i] < values[index]))
				index = i;
		return index;
	}

	/** Row and column of the smallest value, {0, 0} when all are NaN */
	public static int[] minIndex(double[][] values) {
		int[] index = { 0, 0 };
		double min = Double.NaN;
		for (int i = 0; i < values.length; i++) {
			int j = minIndex(values[i]);
			if (j < values[i].length && !Double.isNaN(values[i][j]) && (Double.isNaN(min) || values[i][j] < min)) {
				min = values[i][j];
				index = new int[] { i, j };
			}
		}
		return index;
	}

	/** The values within 1.5 interquartile ranges of the quartiles */
	public static double[] removeOutliers(double[] values) {
		double q1 = getStat(6, values), q3 = getStat(4, values);
		double range = 1.5 * (q3 - q1);
		return Arrays.stream(values).filter(d -> d >= q1 - range && d <= q3 + range).toArray();
	}

	/**
	 * Moving filter
	 * 
	 * @param values the values
	 * @param type   filter index in ListOfParticle.FILTER_NAME: 1 median, 2 mean, 3 min, 4 max; others copy
	 * @param size   radius of the window
	 * @return the filtered values, NaN where the value is NaN
	 */
	public static double[] arrayFilter(double[] values, int type, double size) {
		int statistic = type > 0 && type < FILTER_STATISTIC.length ? FILTER_STATISTIC[type] : 0;
		int radius = (int) size;
		double[] filtered = values.clone();
		for (int i = 0; statistic > 0 && i < values.length; i++)
			if (!Double.isNaN(values[i]))
				filtered[i] = getStat(statistic,
						Arrays.copyOfRange(values, Math.max(0, i - radius), Math.min(values.length, i + radius + 1)));
		return filtered;
	}

	public static double[] arrayFilter(float[] values, int type, double size) {
		return arrayFilter(toDouble(values), type, size);
	}

	/** Cumulative sums, NaN counted as 0 */
	public static double[] getCumulative(double[] values) {
		double[] cumulative = new double[values.length];
		for (int i = 0; i < values.length; i++)
			cumulative[i] = (i > 0 ? cumulative[i - 1] : 0) + (Double.isNaN(values[i]) ? 0 : values[i]);
		return cumulative;
	}

	public static float[] getCumulative(float[] values) {
		double[] cumulative = getCumulative(toDouble(values));
		float[] result = new float[cumulative.length];
		for (int i = 0; i < result.length; i++)
			result[i] = (float) cumulative[i];
		return result;
	}

	/** Differences of successive cumulative sums, the inverse of getCumulative */
	public static double[] getInvCumulative(double[] cumulative) {
		double[] values = new double[cumulative.length];
		for (int i = 0; i < values.length; i++)
			values[i] = cumulative[i] - (i > 0 ? cumulative[i - 1] : 0);
		return values;
	}

	public static double[] DouglasPeucker(double[] values, double epsilon) {
		return DouglasPeucker(values, epsilon, 1);
	}

	/**
	 * Douglas-Peucker simplification of the curve (i * step, values[i])
	 * 
	 * @return the values on the simplified curve: the points kept, linearly interpolated between them
	 */
	public static double[] DouglasPeucker(double[] values, double epsilon, int step) {
		double[] simplified = values.clone();
		if (values.length > 2)
			simplify(values, simplified, 0, values.length - 1, epsilon, step);
		return simplified;
	}

	private static void simplify(double[] values, double[] simplified, int start, int end, double epsilon, int step) {
		double dx = (end - start) * step, dy = values[end] - values[start], length = Math.hypot(dx, dy);
		int farthest = start;
		double max = 0;
		for (int i = start + 1; i < end; i++) {
			double d = Math.abs(dy * (i - start) * step - dx * (values[i] - values[start])) / length;
			if (d > max) {
				max = d;
				farthest = i;
			}
		}
		if (max > epsilon) {
			simplify(values, simplified, start, farthest, epsilon, step);
			simplify(values, simplified, farthest, end, epsilon, step);
		} else
			for (int i = start + 1; i < end; i++)
				simplified[i] = mean(values[end], values[start], (double) (i - start) / (end - start));
	}

	private static double[] toDouble(float[] values) {
		double[] d = new double[values.length];
		for (int i = 0; i < d.length; i++)
			d[i] = values[i];
		return d;
	}
}
