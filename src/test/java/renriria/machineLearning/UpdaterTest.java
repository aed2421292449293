package renriria.machineLearning;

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
        updater.fileName = new File("updaterTest" + System.nanoTime() + ".arff").getPath();
        ImagePlus imp = new ImagePlus("sample", new ByteProcessor(20, 20));
        imp.setRoi(new Roi(2, 2, 10, 10));
        ParameterExtractors pe = new ParameterExtractors(new ImageMomentsExtractor_());
        pe.extract(imp);
        updater.setParameterExtractors(pe);
        updater.startUpdating("1");
        updater.update("2");
        updater.stopUpdating();
        String arff = new String(Files.readAllBytes(new File(updater.getFileName()).toPath()));
        new File(updater.getFileName()).delete();
        assertTrue(arff, arff.trim().endsWith(" 2"));
    }
}
