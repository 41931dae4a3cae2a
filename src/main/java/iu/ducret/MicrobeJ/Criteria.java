package iu.ducret.MicrobeJ;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Criteria expressions such as "AREA*2>LENGTH & INDEX.phase=1 | NAME=b1": comparisons (>, <, >=,
 * <=, =, ==, !=) joined by & and | (or && and ||), & binding first. Each side is read through Property.get, so it
 * may be a key, a dotted key, a number or arithmetic; when a side is not a number both compare as
 * text, and only for equality.
 */
public class Criteria {

	private static final Pattern COMPARATOR = Pattern.compile(">=|<=|==|!=|=|>|<");

	public static boolean eval(String expression, Property property) {
		for (String alternative : expression.split("\\|+")) {
			boolean fit = true;
			for (String comparison : alternative.split("&+"))
				fit = fit && compare(comparison.trim(), property);
			if (fit)
				return true;
		}
		return false;
	}

	private static boolean compare(String comparison, Property property) {
		Matcher matcher = COMPARATOR.matcher(comparison);
		if (!matcher.find())
			return Property.toBoolean(property.get(comparison));
		Object left = read(comparison.substring(0, matcher.start()), property);
		Object right = read(comparison.substring(matcher.end()), property);
		double a = Property.toDouble(left);
		double b = Property.toDouble(right);
		switch (matcher.group()) {
			case ">": return a > b;
			case "<": return a < b;
			case ">=": return a >= b;
			case "<=": return a <= b;
		}
		boolean equal = Double.isNaN(a) || Double.isNaN(b) ? Property.toString(left).equals(Property.toString(right)) : (float) a == (float) b;
		return matcher.group().equals("!=") ? !equal : equal;
	}

	/**
	 * @return the value of the side, or the side itself as text when the property cannot resolve it
	 */
	private static Object read(String side, Property property) {
		String key = side.trim();
		return property.get(key, key);
	}
}
