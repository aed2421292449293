/*
 * Wraps a byte array given as an Object in four byte channels, indexed 0 to 3, and builds a tile
 * of width x and height y from them. It returns this as a BufferedImage with the default RGB color
 * model. drawBufferedImage casts such an object back and draws it at (x, y) on the graphics, which
 * must be a Graphics2D.
 */
package sun.media.renderer.video;

import java.awt.Graphics;
import java.java2d.BufferedImage;
import java.java2d.ByteDiscreteChannel;
import java.java2d.ColorModel;
import java.java2d.Graphics2D;
import java.java2d.Tile;

public class Java2DWrap
{
    static public final Object createBufferedImage(int x, int y, Object buf) {
        byte    bb[] = (byte[])buf;
        ByteDiscreteChannel  image_channels[] = new ByteDiscreteChannel[4];
        
        // Each channel gets its index j and the value x*4 over the same buffer, so for x = 320 it
        // receives 1280.
        for (int j=0; j<4; j++) {
            image_channels[j] = new ByteDiscreteChannel(8, j,
                                                4, x*4, bb);
        }
        
        Tile        tile = new Tile(x, y, image_channels);
        BufferedImage   buffered_image = new BufferedImage(ColorModel.getRGBdefault(),
                                                tile, false);
        if (buffered_image == null) {
            System.out.println("Could not create buffered Image");
        } 
        return buffered_image;
    }
    
    static public final void drawBufferedImage(Object bi, Graphics g,
                                               int x, int y) {
        Graphics2D      g2da = (Graphics2D) g;   
        BufferedImage   buffered_image = (BufferedImage)  bi;
        
        
        if (buffered_image == null) {
             System.out.println("null buffered Image");
        }
        // A null image is only reported, not skipped; drawing is skipped only when the graphics is
        // null.
        if (g2da != null)
             g2da.drawImage(buffered_image, null, x, y);
    } 
}
