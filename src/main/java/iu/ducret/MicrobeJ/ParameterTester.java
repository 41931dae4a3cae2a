package iu.ducret.MicrobeJ;

public class ParameterTester {

	public ParameterTester(int p0, ImPlus p1, Property p2, boolean p3) {
	}
}
