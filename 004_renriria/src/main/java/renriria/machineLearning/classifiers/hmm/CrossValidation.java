/*
 * Splits a list of samples, each itself a list of observations, into nbGroups folds for
 * cross-validation. The constructor shuffles the caller's list in place with 2000 random swaps and
 * then cuts it into consecutive groups of equal size. getClassificationGroup(pos) returns fold pos
 * as the held-out set, and getTrainingGroup(pos) joins every other fold, so both should be called
 * with the same pos.
 */
package renriria.machineLearning.classifiers.hmm;

import be.ac.ulg.montefiore.run.jahmm.Observation;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class CrossValidation<O extends Observation> {
	
	private List<List<List<? extends O>>> samplesGroup = null;
	private int nbGroups = 10;
 
	public CrossValidation(int nbGroups, List<List<? extends O>> samplesGroup){
		this.nbGroups = nbGroups;
		getAttributes(samplesGroup);
	}
	
	/**
	 * To divided samples in groups
	 * @param samplesGroup
	 */
	private void getAttributes(List<List<? extends O>> samplesGroup){
		// Integer division, so any remainder goes to the last group below: 23 samples in 10 groups
		// gives 2 per group, 20 samples placed, and the last group ends with 5.
		int nbItemsPerGroup = samplesGroup.size()/nbGroups;
		this.samplesGroup = new LinkedList<List<List<? extends O>>>();
	
		// To shuffle samples
		Random random = new Random();
		int i,j, nbShuffles=2000;
		List<? extends O> list;
		for(int k=0; k<nbShuffles; k++){
			i = random.nextInt(samplesGroup.size());
			j = random.nextInt(samplesGroup.size());
			
			list = samplesGroup.get(i);
			samplesGroup.set(i, samplesGroup.get(j));
			samplesGroup.set(j, list);
		}
		
		int it=0;
		List<List<? extends O>> groups;
		for(int k=0; k<nbGroups; k++){
			groups = new LinkedList<List<? extends O>>();
			for(int l=0; l<nbItemsPerGroup; l++){
				groups.add(samplesGroup.get(it));
				it++;
			}
			this.samplesGroup.add(groups);
		}
		
		// to put the rest of the samples into the latest group
		groups = this.samplesGroup.get(this.samplesGroup.size()-1);
		// Starts where the equal-size loop stopped. With fewer samples than groups,
		// nbItemsPerGroup is 0 and every sample lands in the last group.
		for(int k=it; k<samplesGroup.size(); k++){
			groups.add(samplesGroup.get(k));
		}
	}
	
	/**
	 * To get the training group
	 * @param pos
	 * @return
	 */
	public List<List<? extends O>> getTrainingGroup(int pos){
		List<List<? extends O>> trainingGroup = new LinkedList<List<? extends O>>();
		List<List<? extends O>> testGroup = null;
		
		for(int i=0; i<nbGroups; i++){
			testGroup = samplesGroup.get(i);
			// Skipping fold pos keeps the held-out samples out of training.
			if(i!=pos){
				trainingGroup.addAll(testGroup);
			}
		}
		
		return trainingGroup;
	}
	
	/**
	 * To get the classification group
	 * @param pos
	 * @return
	 */
	public List<List<? extends O>> getClassificationGroup(int pos){
		if(pos < samplesGroup.size()){
			return samplesGroup.get(pos);
		}
		else{
			return null;
		}
	}
	
}
