/*
 * Builds Updaters whose init() sets the relation and classes, points each at a unique file in the
 * working directory, and gives them moments extracted from a blank 20x20 image with a 10x10 ROI.
 * The tests write rows with update(label), then read the files back and delete them.
 */
package renriria.machineLearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ByteProcessor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import renriria.parameterExtraction.ImageMomentsExtractor_;
import renriria.parameterExtraction.ParameterExtractors;

/** Updater.update(label) writes the row with the label it is given. */
public class UpdaterTest {

    @Test
    public void rowLabelledWithTheGivenValue() throws Exception {
        Updater updater = new Updater() {
            public void init() {
                arffRelationName = "labels";
                arffClasses = "1,2";
            }
        };
        updater.init();
        // fileName is set directly, and the nanoTime suffix gives each run a new file.
        updater.fileName = new File("updaterTest" + System.nanoTime() + ".arff").getPath();
        ImagePlus imp = new ImagePlus("sample", new ByteProcessor(20, 20));
        imp.setRoi(new Roi(2, 2, 10, 10));
        ParameterExtractors pe = new ParameterExtractors(new ImageMomentsExtractor_());
        pe.extract(imp);
        updater.setParameterExtractors(pe);
        // startUpdating receives "1" but update receives "2", so a row ending in " 2" shows that
        // the explicit label wins.
        updater.startUpdating("1");
        updater.update("2");
        updater.stopUpdating();
        String arff = new String(Files.readAllBytes(new File(updater.getFileName()).toPath()));
        new File(updater.getFileName()).delete();
        // trim drops the trailing line break, so the check sees the last row's final value.
        assertTrue(arff, arff.trim().endsWith(" 2"));
    }

    /** Two Updaters on different files: each row goes to its own updater's file. */
    @Test
    public void rowsStayInTheirOwnFile() throws Exception {
        Updater[] u = new Updater[2];
        ImagePlus imp = new ImagePlus("sample", new ByteProcessor(20, 20));
        imp.setRoi(new Roi(2, 2, 10, 10));
        ParameterExtractors pe = new ParameterExtractors(new ImageMomentsExtractor_());
        pe.extract(imp);
        // Both updaters share the same extracted parameters, so only their files differ.
        for (int i = 0; i < 2; i++) {
            u[i] = new Updater() {
                public void init() {
                    arffRelationName = "files";
                    arffClasses = "1,2";
                }
            };
            u[i].init();
            u[i].fileName = new File("updaterTest" + i + "-" + System.nanoTime() + ".arff").getPath();
            u[i].setParameterExtractors(pe);
        }
        // The calls are interleaved: u[0] writes twice with "1" and u[1] once with "2".
        u[0].update("1");
        u[1].update("2");
        u[0].update("1");
        String a = new String(Files.readAllBytes(new File(u[0].getFileName()).toPath()));
        String b = new String(Files.readAllBytes(new File(u[1].getFileName()).toPath()));
        new File(u[0].getFileName()).delete();
        new File(u[1].getFileName()).delete();
        // The header's class line ends in "}", so only data rows count. Two rows in a and none in
        // b show that no row crossed files.
        assertEquals(a, 2, a.lines().filter(l -> l.endsWith(" 1")).count());
        assertEquals(b, 0, b.lines().filter(l -> l.endsWith(" 1")).count());
    }
}
