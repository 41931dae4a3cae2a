package iu.ducret.MicrobeJ;

public class Snapshot {


}
