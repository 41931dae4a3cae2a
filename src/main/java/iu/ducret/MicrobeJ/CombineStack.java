package iu.ducret.MicrobeJ;

public class CombineStack {


}
