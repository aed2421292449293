/*
 * Accumulates movement measures for one tracked animal and stores them as Feature rows. Each
 * calculate call compares the new particle position with the previous one and turns the step into
 * a calibrated distance. Through calculateParameters it adds that distance and the elapsed
 * milliseconds to arena totals. When regions are given, it also adds them to per-region,
 * per-time-bin counters that are created on first use. saveFeatures rounds the values to two
 * decimals, turns times into seconds, derives mean velocities and inserts each Feature through
 * FeatureDAO.
 */
package prirevio.core;

import ij.gui.Roi;

import java.math.BigDecimal;

import renriria.tracking.Particle;

import prirevio.db.Animal;
import prirevio.db.Feature;
import prirevio.db.FeatureDAO;

public class Statistics {
    /**
     * Regions to score; when null, only arena totals are kept and the per-region arrays stay null.
     */
    private Roi[] rois = null;
    private int intervalTime;
    private int experimentTime;
    /**
     * Indexed [region][time bin]; a null entry means that region got no sample in that bin, and
     * saveFeatures skips it.
     */
    private Feature distance[][];
    private Feature amountEntry[][];
    /**
     * Holds milliseconds until saveFeatures divides them by 1000.
     */
    private Feature times[][];
    private Feature totalDistance;
    /**
     * Arena time in milliseconds until saveFeatures converts it to whole seconds.
     */
    private Feature totalTime;
    private Feature meanVelocity;
    private Feature totalEntry;
    /**
     * Copy of the previous position; null until the first calculate call.
     */
    private Particle particleAnt;
    private Particle particleLastMovement;
    /**
     * Region credited on the previous step, or -1 for none; calculateParameters compares against
     * it to count entries.
     */
    private int roiAnt;
    /**
     * Timer value of the previous sample, in milliseconds; each step's elapsed time is the current
     * time minus this.
     */
    private long timeAnt;
    private double valueCalibration;
    private Parameters parameters;
    /**
     * Pixel step below which the previous region keeps being credited.
     */
    private double distanceMin = 4;
    private boolean insertFeature = false;
    private Animal animal = null;

    public Statistics(Parameters parameters, Roi[] rois,int intervalTime,Animal anm) {
        this.rois = rois;
        animal = anm;
        this.parameters = parameters;
        this.intervalTime = intervalTime;
        this.experimentTime = parameters.getExperimenterTime();
        this.valueCalibration = parameters.getValueCalibration();
        
        totalDistance = this.getNewFeature(-1,"Distância Percorrida",parameters.getUnitCalibration());
        totalTime = this.getNewFeature(-1,"Tempo de Permanência","s");
        meanVelocity = this.getNewFeature(-1,"Velocidade Média",parameters.getUnitCalibration() +"/s");
        totalEntry = this.getNewFeature(-1,"Freqüência de Entradas","vezes");        
        
        // Ceiling division for the bin count: 310 and 60 give 5 with remainder 10, so 6 bins.
        int tam = experimentTime / intervalTime;
        if((experimentTime % intervalTime) != 0){
            tam++;
        }       
        
        if(this.rois != null){
            distance = new Feature[this.rois.length][tam];
            times = new Feature[this.rois.length][tam];
            amountEntry = new Feature[this.rois.length][tam];
            for(int i = 0; i < distance.length ;i++){
                for(int j = 0; j < distance[i].length ;j++){
                    distance[i][j] = null;
                    times[i][j] = null;
                    amountEntry[i][j] = null;
                }
            }
        }
        this.particleAnt = null;
        this.particleLastMovement = null;
        this.roiAnt = -1;
        this.timeAnt = -1;   
    }
    
    /**
     * Returns the index of the region the particle is in after this step, or -1; the first call
     * only records the position.
     */
    public int calculate(Particle p,Timer t){
        boolean inRoi = false;
        long tempo = t.getTime();
        // The first sample has no predecessor, so nothing is added and -1 is returned.
        if(particleAnt == null){
            particleAnt = new Particle();
            particleAnt.copy(p);
            this.timeAnt = tempo;
        }else{
            // Pixel step times calibration. With calibration 0.5, a 2-pixel step gives 1.0, which
            // is below 1.5 and becomes 0. A 5-pixel step gives 2.5 and is kept.
            double distancia = Math.sqrt(Math.pow((p.getX() - particleAnt.getX()),2) + Math.pow((p.getY() - particleAnt.getY()),2));
            distancia = distancia * valueCalibration;
            if(distancia < (3 * valueCalibration)){
                distancia = 0;
            }
            if(rois != null){               
                boolean pertoRoi = false;
                //verifica se a distância entre dois nódulos é mínima
                //atualiza da roi anterior até que o nódulo se afaste da roi atual.
                if(euclidianDistance(p.getX(),p.getY(), particleAnt.getX(), particleAnt.getY()) < distanceMin){
                    // A small move keeps crediting the previous region, even if the point has left
                    // it. pertoRoi then stops the loop below from crediting a second region for
                    // the same step.
                    if(roiAnt != -1){
                        calculateParameters(roiAnt,tempo,distancia);
                        pertoRoi = true;
                    }
                }
                // Only the first region that contains the truncated point counts, so overlapping
                // regions go to the lowest index.
                for(int i = 0; i < rois.length;i++){                    
                    if(rois[i].contains((int)p.getX(),(int)p.getY())){
                        if(!pertoRoi){
                            // calculateParameters reads roiAnt to detect an entry, so roiAnt must
                            // change only after this call.
                            calculateParameters(i,tempo,distancia);
                            roiAnt = i;
                        }
                        inRoi = true;
                        break;
                    }
                }
                  
            }
            // Arena totals receive every step, whether it is inside a region or not.
            calculateParameters(-1,tempo,distancia);
            particleAnt.copy(p);
            // Updated last because calculateParameters measures elapsed time from the previous
            // value.
            this.timeAnt = tempo;
            // A small move credited to the old region still returns -1 and clears roiAnt if the
            // point is outside every region.
            if(!inRoi){
                roiAnt = -1;
                return -1;
            }else{
                return roiAnt;
            }                
        }
        return -1;
    }
    
    private double euclidianDistance(double x1,double y1, double x2, double y2) {
        return Math.sqrt(Math.pow((x1 - x2),2) + Math.pow((y1 - y2),2));
    }
    
    /**
     * roi -1 updates the arena totals; any other index updates that region's counters for the bin
     * that holds time t.
     */
    private void calculateParameters(int roi, long t, double d){
        if(roi == -1){
            totalDistance.setFeatureValue(totalDistance.getFeatureValue() + d);
            totalTime.setFeatureValue(totalTime.getFeatureValue() + (t - timeAnt));
        }else{
            // Milliseconds to seconds, then to a bin: t = 125400 with intervalTime 60 gives 125 s
            // and bin 2. The bin must be below the column count from the constructor.
            int posTime = getPositionTime((int)t / 1000);
            if(distance[roi][posTime] == null){
                distance[roi][posTime] = getNewFeature(roi,"Distância Percorrida",parameters.getUnitCalibration());
            }
            distance[roi][posTime].setFeatureValue(distance[roi][posTime].getFeatureValue() + d);
            
            if(times[roi][posTime] == null){
                times[roi][posTime] = getNewFeature(roi,"Tempo de Permanência","s");
            }
            times[roi][posTime].setFeatureValue(times[roi][posTime].getFeatureValue() + (t - timeAnt));
            
            if(amountEntry[roi][posTime] == null){
                amountEntry[roi][posTime] = getNewFeature(roi,"Freqüência de Entradas","vezes");
            }
            // An entry counts only when the region differs from the one credited on the previous
            // step. The per-bin count and the arena total rise together.
            if(roiAnt != roi){
                amountEntry[roi][posTime].setFeatureValue(amountEntry[roi][posTime].getFeatureValue()+1);
                totalEntry.setFeatureValue(totalEntry.getFeatureValue() + 1);
            }
           

        }
    }   

    private int getPositionTime(long tAnt) {
		return (int)(tAnt/intervalTime);
	}

    /**
     * Starts every feature at 0.0 and links it to the animal. Arena features use
     * parameters.arenaRoiSave, and region features use the matching element of vectorRoisSave.
     */
    private Feature getNewFeature(int roi, String name, String unit) {
        Feature feature = new Feature();
        feature.setFeatureName(name);
        feature.setFeatureUnit(unit);
        feature.setFeatureValue(0.0);
        feature.setAnimal(animal);
        if(rois == null || roi == -1){
            // Renames the shared arena region on every call, so all total features point to the
            // same object named Total.
            parameters.arenaRoiSave.setRegionOfInterestName("Total");
            feature.setRegionOfInterest(parameters.arenaRoiSave);
        }else{
            feature.setRegionOfInterest(parameters.vectorRoisSave.get(roi));            
        }
        return feature;
    }
    
    /**
     * Does nothing without an animal. Call it after the last calculate, because it nulls the
     * totals it saves.
     */
    public void saveFeatures(){
        if(animal != null){
            totalDistance.setFeatureValue(this.formatNumber(totalDistance.getFeatureValue()));
            new FeatureDAO().insert(totalDistance);
            // Milliseconds become whole seconds for the stored time. For example, 12345 ms gives
            // 12.35 s, then 12; the mean velocity divides the rounded distance by 12.345 s.
            double seconds = totalTime.getFeatureValue()/1000;
            totalTime.setFeatureValue(Math.round(this.formatNumber(seconds)));
            new FeatureDAO().insert(totalTime);
            meanVelocity.setFeatureValue(seconds > 0 ? this.formatNumber(totalDistance.getFeatureValue()/seconds) : 0.0);
            new FeatureDAO().insert(meanVelocity);
            new FeatureDAO().insert(totalEntry);
            meanVelocity = null;
            totalTime = null;
            totalEntry = null;
            totalDistance = null;
            if(distance != null){
                for(int i = 0; i < distance.length;i++){
                    for(int j = 0; j < distance[i].length; j++){
                        if(distance[i][j] != null){
                            distance[i][j].setFeatureValue(this.formatNumber(distance[i][j].getFeatureValue()));
                            new FeatureDAO().insert(distance[i][j]);
                        }
                        if(times[i][j] != null){
                            // 4567 ms becomes 4.567 s and then 4.57 s.
                            times[i][j].setFeatureValue(this.formatNumber(times[i][j].getFeatureValue()/1000));
                            new FeatureDAO().insert(times[i][j]);
                        }
                        if(distance[i][j] != null && times[i][j] != null){
                            // A fresh velocity feature per bin, built from the already rounded
                            // distance and seconds: 12.5 over 5.0 gives 2.5, and zero time gives
                            // 0.0.
                            Feature vel = getNewFeature(i,"Velocidade Média",parameters.getUnitCalibration() +"/s");
                            vel.setFeatureValue(times[i][j].getFeatureValue() > 0 ? this.formatNumber(distance[i][j].getFeatureValue()/times[i][j].getFeatureValue()) : 0.0);
                            new FeatureDAO().insert(vel);
                        }
                        if(amountEntry[i][j] != null){
                            new FeatureDAO().insert(amountEntry[i][j]);
                        }
                    }
                }
            } 
        }
    }
    
    /**
     * Rounds half-up to two decimals from the exact binary value of d, so 2.675, stored just below
     * that value, gives 2.67.
     */
    private double formatNumber(double d){
       BigDecimal big = new BigDecimal(d);
       big = big.setScale(2,BigDecimal.ROUND_HALF_UP);
       return big.doubleValue();
    }
}
