package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class Contour implements Serializable {


}
