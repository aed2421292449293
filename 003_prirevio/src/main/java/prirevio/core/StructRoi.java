/*
 * Holds a named polygon outline as parallel x and y arrays plus a point count. The Polygon
 * constructor shares that polygon's arrays instead of copying them.
 */
package prirevio.core;

import java.awt.Polygon;

public class StructRoi {

    public int[] X = null;
    public int[] Y = null;
    public int n = 0;
    public String name = null;

    public StructRoi(int[] x, int[] y, int n, String name) {
        this.X = x;
        this.Y = y;
        this.n = n;
        this.name = name;
    }

    public StructRoi(Polygon p, String name) {
        this.X = p.xpoints;
        this.Y = p.ypoints;
        this.n = p.npoints;
        this.name = name;
    }

    @Override
    public String toString() {
        return " X " + X + " Y " + Y + " n " + n + " name " + name;
    }
}
