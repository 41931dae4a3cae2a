package iu.ducret.MicrobeJ;

/**
 * The full name of an experiment, with its "name", "description", "index", "serie", "position"
 * and "date".
 */
public class ExperimentNameValue extends TextValue {

	public ExperimentNameValue(String name, String description, String index, String fullName, int serie, int position, String date) {
		super(fullName);
		set("name", name);
		set("description", description);
		set("index", index);
		set("serie", serie);
		set("position", position);
		set("date", date);
	}
}
