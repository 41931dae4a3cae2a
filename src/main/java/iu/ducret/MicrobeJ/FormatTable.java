package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class FormatTable implements Serializable {

	public FormatTable() {
	}
}
