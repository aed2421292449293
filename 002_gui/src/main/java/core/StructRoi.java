/*
 * Holds a name, two public int arrays X and Y and a count n, and is built either from arrays with
 * a count or from a java.awt.Polygon; toString is overridden.
 */
package core;

import java.awt.Polygon;

public class StructRoi {

    public int[] X;
    public int[] Y;
    public int n;
    public String name;

    public StructRoi(int[] x, int[] y, int n, String name){
        throw new Error("Unresolved compilation problem: \n\tThe declared package \"prirevio.core\" does not match the expected package \"core\"\n");
    }

    public StructRoi(Polygon p, String name){
        throw new Error("Unresolved compilation problem: \n\tThe declared package \"prirevio.core\" does not match the expected package \"core\"\n");
    }

    @Override
    public String toString(){
        throw new Error("Unresolved compilation problem: \n");
    }
}
