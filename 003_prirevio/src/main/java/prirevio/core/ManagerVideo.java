/*
 * Writes captured frames as JPEG files and turns one animal's frames into a .mov, keeping folders
 * and the animal's stored video path in step. The constructor fixes the experiment folder from
 * parameters; saveBackgroundImage is called once and also records the frame size, saveImages is
 * called per frame and needs an animal set. createVideo then sorts the frames, puts the background
 * first, builds the movie, deletes the JPEGs and updates the animal through AnimalDAO. The other
 * methods rename or delete videos and group folders on disk.
 */
package prirevio.core;

import JpegImagesToMovie.core.JpegImagesToMovie_2;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ColorProcessor;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import renriria.util.file.FilterFiles;

import prirevio.db.Animal;
import prirevio.db.AnimalDAO;
import prirevio.db.ExperimentalGroup;

/**
 * Keeps frames and videos under user.home/prirevioVideos/<experiment name>/<group name>. The
 * background is stored once per experiment as 0_Image.jpg; tracking frames go into the group
 * folder, numbered from 1.
 */
public class ManagerVideo {

    private Parameters  parameters;
    private Animal      animal;
    private String      experimentPath;
    private boolean     savedBackgroundImage = false;
    /**
     * Starts at 1 because 0 is the background's number; it only grows, so frames of later animals
     * keep counting on, which the numeric sort in createVideo tolerates.
     */
    private int         amountSavedImages = 1;
    /** Size of the captured frames, taken from the background image. */
    private int         width = 320, height = 240;

    /**
     * parameters must already hold an experiment; its folder is created here if missing.
     */
    public ManagerVideo(Parameters parameters) {
        this.parameters=parameters;
        experimentPath= System.getProperty("user.home")+File.separator+
                 "prirevioVideos"+File.separator+
                 parameters.getExperiment().getExperimentName();
        if (!(new File(experimentPath).exists())) {
            new File(experimentPath).mkdirs();
        }
    }
    public ManagerVideo(Parameters parameters, Animal animal) {
        this.parameters=parameters;
        this.animal=animal;
        experimentPath= System.getProperty("user.home")+File.separator+
                 "prirevioVideos"+File.separator+
                 parameters.getExperiment().getExperimentName();
        if (!(new File(experimentPath).exists())) {
            new File(experimentPath).mkdirs();
        }
    }
    public void setAnimal(Animal animal) {
        this.animal=animal;
    }
    private String getExperimentalGroupPath(Animal animal) {
        return getExperimentalGroupPath(animal.getExperimentalGroup().getExperimentalGroupName());
    }
    private String getExperimentalGroupPath(ExperimentalGroup experimentalGroup) {
        return getExperimentalGroupPath(experimentalGroup.getExperimentalGroupName());
    }
    /**
     * Every lookup creates the group folder if absent, even when the caller goes on to delete it.
     */
    private String getExperimentalGroupPath(String experimentalGroup) {
        String path=experimentPath+File.separator+experimentalGroup;
        if (!(new File(path).exists())) {
            new File(path).mkdirs();
        }
        return path;
    }

    /**
     * The background goes into the experiment folder, not a group folder, so all groups and
     * animals of the experiment share it.
     */
    public void saveBackgroundImage(int width, int height, int[] pixels) {
        ColorProcessor ip = new ColorProcessor(width,height);
        ip.setPixels( pixels );
        ImagePlus imp = new ImagePlus("Input Image", ip);
        System.out.println("Salvando em "+experimentPath+File.separator+ "0_Image.jpg");
        FileSaver file=new FileSaver(imp);
        file.saveAsJpeg(experimentPath + File.separator + "0_Image.jpg");
        this.width = width;
        this.height = height;
        savedBackgroundImage =true;
    }
    /**
     * Needs a non-null animal; the first call after construction writes 1_Image.jpg in the
     * animal's group folder, the next 2_Image.jpg.
     */
    public void saveImages(int width, int height, int[] pixels) {
        ColorProcessor ip = new ColorProcessor(width,height);
        ip.setPixels( pixels );
        ImagePlus imp = new ImagePlus("Input Image", ip);
        FileSaver file=new FileSaver(imp);
        file.saveAsJpeg(getExperimentalGroupPath(animal) + 
                        File.separator + (amountSavedImages)+"_Image.jpg");
        amountSavedImages++;
    }

    public void createVideo(){
        String path=getExperimentalGroupPath(animal);
        File files[]=(new File(path)).listFiles(new FilterFiles("jpg"));
        // ordena os quadros pelo número que antecede o "_" no nome do arquivo
        Arrays.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {
                File f1=new File(o1+"");
                String s1=(new StringTokenizer(f1.getName()+"","_")).nextToken();
                int i1=Integer.parseInt(s1);
                File f2=new File(o2+"");
                String s2=(new StringTokenizer(f2.getName()+"","_")).nextToken();
                int i2=Integer.parseInt(s2);
                if (i1>i2){ return 1;} else {return -1;}
            }
        });
        LinkedList<String> frames=new LinkedList<String>();
        for (int i=0; i<files.length; i++) {
            frames.add(files[i].getPath());
        }
        // The background from the experiment folder is placed at index 0, ahead of all tracking
        // frames.
        frames.add(0,experimentPath+File.separator+ "0_Image.jpg");
        /** Time execution */
        long time=0;
        // With 100 frames and timeExecution 10, time is 10; a zero timeExecution falls back to the
        // frame count.
        if (parameters.timeExecution!=0) {
            time=frames.size()/parameters.timeExecution;
        } else {
            time=frames.size();
        }
        // Uses the size stored by saveBackgroundImage, or 320x240 if this instance saved no
        // background.
        new JpegImagesToMovie_2( width, height, time, frames,
                               path+File.separator+animal.getAnimalName()+".mov");
        // Frames are removed only after the movie is built; the new path is then persisted for the
        // animal.
        clearImages();
        animal.setVideoPath(path+File.separator+animal.getAnimalName()+".mov");
        new AnimalDAO().update(animal);
    }
    public void renameVideo(){
        // Moves the current video to groupFolder/animalName.mov and points the animal at it; the
        // change is not written to the database here.
        File file1=new File(animal.getVideoPath());
        File file2=new File(getExperimentalGroupPath(animal)+File.separator+animal.getAnimalName()+".mov");
        if (file1.exists()) {
            file1.renameTo(file2);
            animal.setVideoPath(file2.getPath());
            if (!file1.getAbsolutePath().equals(file2.getAbsolutePath())) {
                file1.delete();
            }
        }
    }
    public void deleteVideo() {
        // An animal with no video path is left alone.
        if (animal.getVideoPath() == null) return;
        File file=new File(animal.getVideoPath());
        if (file.exists()) {
            file.delete();
        }
    }
    /**
     * Deletes the files directly inside the group folder, then the folder itself.
     */
    public void deleteExperimentalGroup(ExperimentalGroup group) {
        File path=new File(getExperimentalGroupPath(group));
        if (path.exists()) {
            File files[]=path.listFiles();
            if (files != null) {
                for (int i=0; i<files.length; i++) {
                    files[i].delete();
                }
            }
            path.delete();
        }
    }
    public void renameExperimentalGroup(ExperimentalGroup group, String newName) {
        File oldPath=new File(experimentPath+File.separator+group.getExperimentalGroupName());
        File newPath=new File(experimentPath+File.separator+newName);
        // Acts only when a folder for newName exists: it is renamed to the group's current name,
        // each animal of the group with a non-empty video path is pointed into that folder and
        // saved, and what remains under newName is deleted. Each animal's video path must be
        // non-null here.
        if (oldPath.getPath().equals(newPath.getPath())) return;
        if (newPath.exists()) {
            newPath.renameTo(oldPath);
            String s="SELECT * FROM Animal a WHERE a.ExperimentalGroupCode = "+group.getExperimentalGroupCode();
            List qryAnimals=new AnimalDAO().getList(s);
            for (int i=0; i<qryAnimals.size(); i++) {
                Animal animal=(Animal)qryAnimals.get(i);
                if (!animal.getVideoPath().equals("")) {
                    animal.setVideoPath(oldPath.getPath()+File.separator+animal.getAnimalName()+".mov");
                    new AnimalDAO().update(animal);
                }
            }
            File files[]=newPath.listFiles();
            if (files !=null) {
                for (int i=0; i<files.length; i++) {
                    files[i].delete();
                }
            }
            newPath.delete();
        }
    }
    /**
     * Deletes only the jpg files in the animal's group folder; the background in the experiment
     * folder and any .mov stay.
     */
    public void clearImages(){
        String s=getExperimentalGroupPath(animal);
        File files[]=(new File(s)).listFiles(new FilterFiles("jpg"));
        for (int i=0; i<files.length; i++) {
            files[i].delete();
        }
    }
    public boolean isSavedBackgroundImage(){
        return savedBackgroundImage;
    }
}
