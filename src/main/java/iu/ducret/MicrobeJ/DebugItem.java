package iu.ducret.MicrobeJ;

public class DebugItem {


}
