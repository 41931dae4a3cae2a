package iu.ducret.MicrobeJ;

/**
 * Told by TemplatePanel when the merged template of its active templates changes.
 */
public interface TemplateChangedListener {

	void setTemplate(Template template);
}
