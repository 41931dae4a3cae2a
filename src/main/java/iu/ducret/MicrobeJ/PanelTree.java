package iu.ducret.MicrobeJ;

public interface PanelTree {


}
