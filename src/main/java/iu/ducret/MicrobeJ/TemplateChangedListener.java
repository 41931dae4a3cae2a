package iu.ducret.MicrobeJ;

public interface TemplateChangedListener {

	void setTemplate(Template p0);
}
