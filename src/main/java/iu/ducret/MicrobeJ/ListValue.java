package iu.ducret.MicrobeJ;

/**
 * The counts of particle lists in an experiment: "relevant/total", with "relevant", "total" and
 * "tracked" (trajectories); for several lists, one such value per list name.
 */
public class ListValue extends TextValue {

	public ListValue(int relevant, int total) {
		super(relevant + "/" + total);
		set("relevant", relevant);
		set("total", total);
	}

	public ListValue(int relevant, int total, int tracked) {
		this(relevant, total);
		set("tracked", tracked);
	}

	public ListValue(String[] names, int[] relevant, int[] total) {
		this(names, relevant, total, null);
	}

	public ListValue(String[] names, int[] relevant, int[] total, int[] tracked) {
		super(getText(names, relevant, total));
		for (int i = 0; i < names.length; i++)
			if (names[i] != null)
				set(names[i], tracked != null ? new ListValue(relevant[i], total[i], tracked[i]) : new ListValue(relevant[i], total[i]));
	}

	private static String getText(String[] names, int[] relevant, int[] total) {
		String text = "";
		for (int i = 0; i < names.length; i++)
			if (names[i] != null)
				text += (text.isEmpty() ? "" : ", ") + names[i] + ": " + relevant[i] + "/" + total[i];
		return text;
	}
}
