/*
 * Holds one jahmm Hmm per named behavior, kept in the same order as nameHMMs, and builds each with
 * the emission model chosen by typeHMM: 0 multivariate Gaussian, 1 Gaussian mixture, 2 integer
 * (discrete) distribution. initialize dispatches on a code to random, k-means or untrained
 * "equivalent" construction. The k-means path fits each state's distribution to one cluster of
 * that behavior's samples. nbGaussian and nbQuantization are read by the mixture and integer paths
 * but stay 0 until their setters run, so set them before initializing. Getters and setters then
 * expose the models by position or name.
 */
package renriria.machineLearning.classifiers.hmm;

import be.ac.ulg.montefiore.run.jahmm.CentroidFactory;
import be.ac.ulg.montefiore.run.jahmm.Hmm;
import be.ac.ulg.montefiore.run.jahmm.KMeansCalculator;
import be.ac.ulg.montefiore.run.jahmm.ObservationInteger;
import be.ac.ulg.montefiore.run.jahmm.ObservationVector;
import be.ac.ulg.montefiore.run.jahmm.OpdfInteger;
import be.ac.ulg.montefiore.run.jahmm.OpdfIntegerFactory;
import be.ac.ulg.montefiore.run.jahmm.OpdfMultiGaussian;
import be.ac.ulg.montefiore.run.jahmm.OpdfMultiGaussianFactory;
import be.ac.ulg.montefiore.run.jahmm.OpdfMultiGaussianMixture;
import be.ac.ulg.montefiore.run.jahmm.OpdfMultiGaussianMixtureFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class Hmms<K extends CentroidFactory<? super K>>{
	
	/**
	 * Parallel to nameHMMs. Entries stay null until an initialization path fills them.
	 */
	private Hmm[] HMMs = null;
	private String[] nameHMMs = null;
	private int typeHMM = 1; 
	
	private int nbStates, nbDimension, nbBehavior, nbGaussian, nbQuantization;
	/**
	 * isDiagonal is passed to every mixture factory and distribution. showGraphic makes
	 * initializeKmeans open a scatter window of the clusters for each behavior it trains.
	 */
	boolean isDiagonal = true;
	boolean showGraphic = false;
	
	public Hmms(String[] nameHMMs, int nbStates, int nbDimension, int typeHMM){
		this.nameHMMs = nameHMMs;
		this.HMMs = new Hmm[nameHMMs.length];
		this.nbBehavior = nameHMMs.length;
		this.nbStates = nbStates;
		this.nbDimension = nbDimension;
		this.typeHMM = typeHMM;
	}
	
	/**
	 * Initialization types: 6 random, 9 from files, 8 k-means, 7 equivalent.
	 * HMM types: 0 multi-Gaussian, 1 Gaussian mixture, 2 integer.
	 */
	public void initialize(int typeInitialization, List[] samples){
		
		// Any other code prints an error and leaves the models as they were.
		if(typeInitialization==6){
			initializeRandom();
		}
		else if(typeInitialization==9){
			initializeForFiles();
		}
		else if(typeInitialization==8){
			// samples[i] trains model i, so the array must follow the order of nameHMMs.
			for(int i=0; i<samples.length; i++){
				initializeKmeans(i, samples[i]);
			}
 		}
		else if(typeInitialization==7){
			initializeEquivalent();
		}
		else{
			System.out.println("ERRO: Tipo de inicialização dos HMMs!");
		}
	}
	
	private void initializeRandom(){
		for(int j=0; j<nbBehavior; j++){
		
			// pi and each row of a come from randomValues, so each sums to 1 as HMM probabilities
			// require.
			double[] pi = randomValues(nbStates);
			double[][] a = new double[nbStates][nbStates];
			
			for(int i=0; i<nbStates; i++){
				a[i] = randomValues(nbStates);
			}
			
			if(typeHMM==0){
				HMMs[j] = new Hmm(nbStates, new OpdfMultiGaussianFactory(nbDimension));
				
				for(int i=0; i<nbStates; i++){
					HMMs[j].setPi(i, pi[i]);
					for(int k=0; k<nbStates; k++){
						HMMs[j].setAij(i, k, a[i][k]);
					}
					HMMs[j].setOpdf(i, randomOpdfMultiGaussian());
				}
			}
			else if(typeHMM==2){
				HMMs[j] = new Hmm(nbStates, new OpdfIntegerFactory(nbDimension));
				
				for(int i=0; i<nbStates; i++){
					HMMs[j].setPi(i, pi[i]);
					for(int k=0; k<nbStates; k++){
						HMMs[j].setAij(i, k, a[i][k]);
					}
					// Each state's emission distribution is a random normalized vector over
					// nbQuantization symbols.
					HMMs[j].setOpdf(i, new OpdfInteger(randomValues(nbQuantization)));
				}
			}
			else if(typeHMM==1){
				HMMs[j] = new Hmm(nbStates, new OpdfMultiGaussianMixtureFactory(nbGaussian,nbDimension, isDiagonal));
				for(int i=0; i<nbStates; i++){
					HMMs[j].setPi(i, pi[i]);
					for(int k=0; k<nbStates; k++){
						HMMs[j].setAij(i, k, a[i][k]);
					}
					// The random mixture is not set directly; it is fitted to 1000 synthetic
					// vectors from randomCollection.
					HMMs[j].setOpdf(i,randomOpdfMultiGaussianMixture());
				}
			}
			else{
				System.out.println("ERRO: Tipo dos HMMs!");
			}
		}
	}
	
	private double[] randomValues(int size){
		return randomValues(size, 1);
	}
	
	/**
	 * Each entry is drawn from 10..99, scaled by limit and divided by the total, so the result
	 * sums to 1 and has no zero entry; limit scales everything equally and cancels out. Example
	 * with size 2: draws 30 and 70 become 0.3 and 0.7.
	 */
	private double[] randomValues(int size, int limit){
		double[] aux = new double[size];
		double sum = 0;
		
		Random random = new Random();
		for(int i=0; i<aux.length; i++){
			aux[i] = (10+random.nextInt(90)) * limit;	
			sum = sum + aux[i];
		}

		for(int i=0; i<aux.length; i++){
			aux[i] = aux[i]/sum;	
		}

		return aux;
	}
	
	/**
	 * Builds 1000 synthetic vectors of nbDimension components, each a uniform integer from 10 to
	 * 99.
	 */
	private Collection randomCollection(){
		Collection aux = new ArrayList();
		
		Random random = new Random();
		int nbObservation = 1000;
		double[] ob;
		for(int i=0; i<nbObservation; i++){
			ob = new double[nbDimension];
			for(int j=0; j<nbDimension; j++){
				ob[j] = 10+random.nextInt(90);	
			}
			aux.add(new ObservationVector(ob));
		}
		
		return aux;
	}
	
	private OpdfMultiGaussian randomOpdfMultiGaussian(){
		OpdfMultiGaussian aux = null;
		// The mean is a normalized random vector whose components sum to 1. The covariance is
		// diagonal, with entries from 1 to 99.
		aux = new OpdfMultiGaussian(randomValues(nbDimension), randomCovarianceMatrix(nbDimension));
		return aux;
	}
	
	private double[][] randomCovarianceMatrix(int dimension){
		double[][] matriz = new double[dimension][dimension];
		
		Random random = new Random();
		
		for(int i=0; i<dimension; i++){
			// The inner loop runs only for j == i, so only the diagonal gets values (1..99);
			// off-diagonal entries stay 0.
			for(int j=i; j<i+1;j++){
				matriz[i][j] = 1 + random.nextInt(99);
			}	
		}
		
		return matriz;
	}
	
	private OpdfMultiGaussian fitOpdfMultiGaussian(Collection observations){
		// fit re-estimates mean and covariance from the given observations, replacing the defaults
		// of the dimension-only constructor.
		OpdfMultiGaussian aux = new OpdfMultiGaussian(nbDimension);
		aux.fit(observations);
		return aux;
	}
	
	private OpdfMultiGaussianMixture randomOpdfMultiGaussianMixture(){
		return fitOpdfMultiGaussianMixture(randomCollection());
	}
	
	private OpdfMultiGaussianMixture fitOpdfMultiGaussianMixture(Collection observations){
		OpdfMultiGaussianMixture aux = new OpdfMultiGaussianMixture(nbGaussian, nbDimension,isDiagonal);
		aux.fit(observations);
		return aux;
	}
	

	/**
	 * Every behavior gets the same parameters, taken from the Hmm constructor and factory, so all
	 * models start identical until trained.
	 */
	private void initializeEquivalent(){
		if(typeHMM==0){
			for(int i=0; i<nbBehavior; i++){
				HMMs[i] = new Hmm(nbStates, new OpdfMultiGaussianFactory(nbDimension));
			}
		}
		else if(typeHMM==2){
			for(int i=0; i<nbBehavior; i++){
				HMMs[i] = new Hmm(nbStates, new OpdfIntegerFactory(nbQuantization));
			}
		}
		else if(typeHMM==1){
			for(int i=0; i<nbBehavior; i++){
				HMMs[i] = new Hmm(nbStates, new OpdfMultiGaussianMixtureFactory(nbGaussian,nbDimension, isDiagonal));
			}
		}
		else{
			System.out.println("ERRO: Tipo dos HMMs!");
		}
	}
	
	/**
	 * Public, so one behavior can be retrained alone. KMeansCalculator splits the samples into
	 * nbStates clusters, and cluster i sets state i's emission distribution; pi and the
	 * transitions are left as the constructor set them. Samples must be ObservationVector for
	 * types 0 and 1 and ObservationInteger for type 2.
	 */
	public void initializeKmeans(int pos, List samples){
		
		Collection[] stateSamples = null;
		Collection[] behaviorSamples = null;
		
		// The plotting arrays exist only when showGraphic is set, which is why every later use is
		// guarded by the same flag.
		if(showGraphic){
			stateSamples= new Collection[nbStates];
			behaviorSamples= new Collection[nbBehavior];
		}
		
		if(showGraphic){
			behaviorSamples[pos] = new ArrayList();
		}
		
		if(typeHMM==0){
			KMeansCalculator kMeansCalculator = new KMeansCalculator(nbStates, samples);
			
			HMMs[pos] = new Hmm(nbStates, new OpdfMultiGaussianFactory(nbDimension));
			for(int i=0; i<nbStates; i++){
				Collection cluster = kMeansCalculator.cluster(i);
				if(showGraphic){
					stateSamples[i] = cluster; 
					behaviorSamples[pos].addAll(cluster);
				}
				HMMs[pos].setOpdf(i,fitOpdfMultiGaussian(cluster));
			}
		}
		else if(typeHMM==1){
			KMeansCalculator kMeansCalculator = new KMeansCalculator(nbStates, samples);
			
			HMMs[pos] = new Hmm(nbStates, new OpdfMultiGaussianMixtureFactory(nbGaussian,nbDimension, isDiagonal));
			
			for(int i=0; i<nbStates; i++){
				
				double[][] valor = new double[nbGaussian][nbDimension];
				double[][][] matriz = new double[nbGaussian][nbDimension][nbDimension];
				double[] pesos = new double[nbGaussian];
				
				Collection cluster = kMeansCalculator.cluster(i);
				if(showGraphic){
					stateSamples[i] = cluster; 
					behaviorSamples[pos].addAll(cluster);
				}
				HMMs[pos].setOpdf(i,fitOpdfMultiGaussianMixture(cluster));
			}
		}
		else if(typeHMM==2){
			KMeansCalculator kMeansCalculator = new KMeansCalculator(nbStates, samples);
			HMMs[pos] = new Hmm(nbStates, new OpdfIntegerFactory(nbQuantization));
			for(int i=0; i<nbStates; i++){
				Iterator it = kMeansCalculator.cluster(i).iterator();
				
				if(showGraphic){
					stateSamples[i] = kMeansCalculator.cluster(i);
					behaviorSamples[pos].addAll(stateSamples[i]);
				}
								
				// Builds the state's distribution as a normalized histogram. Example with
				// nbQuantization 3 and cluster values 0, 0, 2: counts [2, 0, 1] divided by 3 give
				// [0.667, 0, 0.333]. Values must lie in 0..nbQuantization-1 or indexing throws. An
				// empty cluster leaves nb at 0, so every entry becomes NaN.
				double[] hist = new double[nbQuantization];
				Arrays.fill(hist,0);
			
				int nb = 0;
				while(it.hasNext()){
					hist[((ObservationInteger)it.next()).value]++;
					nb++;
				}
				
				for(int k=0; k<hist.length; k++){
					hist[k] = hist[k]/nb;
				}
				HMMs[pos].setOpdf(i, new OpdfInteger(hist));
			}
		}
		else{
			System.out.println("ERRO: Tipo dos HMMs!");
		}
				
		if(showGraphic){
			new Graphic(nameHMMs[pos], stateSamples);
		}		
	
	}
	
	private void initializeForFiles(){
	}
	
	////// GETs e SETs //////
	
	public Hmm[] getHMMs(){
		return HMMs;
	}
	
	public void setHMMs(Hmm[] hmm){
		HMMs = hmm;
	}
	
	public Hmm getHMM(int pos){
		// Out-of-range positions print an error and return null instead of throwing.
		if(pos>=0 && pos<HMMs.length){
			return HMMs[pos];
		}
		else{
			System.out.println("ERRO: Nenhum HMM na posição: "+pos+"!");
			return null;
		}
	}
	
	public Hmm getHMM(String name){
		// Linear search that returns the first match. equals is called on each stored name, so the
		// names must not be null.
		for(int i=0; i<nameHMMs.length; i++){
			if(nameHMMs[i].equals(name)){
				return HMMs[i];
			}
		}
		System.out.println("ERRO: Nenhum HMM com o nome: "+name+"!");
		return null;
	}
	
	public void setHMM(Hmm hmm, int pos){
		// An out-of-range position is ignored silently.
		if(pos>=0 && pos<HMMs.length){
			HMMs[pos] = hmm;
		}
	}
	
	public void setHMM(Hmm hmm, String name){
		// Replaces every entry whose name matches, not only the first. An unknown name changes
		// nothing.
		for(int i=0; i<nameHMMs.length; i++){
			if(nameHMMs[i].equals(name)){
				HMMs[i] = hmm;
			}
		}
	}
	
	public String[] getNameHMMs(){
		return nameHMMs;
	}
	
	public String getNameHMM(int pos){
		if(pos>=0 && pos<HMMs.length){
			return nameHMMs[pos];
		}
		else{
			System.out.println("ERRO: Nenhum HMM na posição: "+pos+"!");
			return null;
		}
	}
	
	/**
	 * Despite its name, this replaces the name array. HMMs and nbBehavior keep their sizes, so the
	 * new array should have the same length.
	 */
	public void getNameHMMs(String[] names){
		this.nameHMMs = names;
	}
	
	
	/**
	 * @param type the type of the HMM to set
	 */
	public void setTypeHMM(int type){
		// Changes only which branch later initializations take; models already built keep their
		// emission type.
		this.typeHMM = type;
	}
	
	/**
	 * @return the type of the HMM
	 */
	public int getTypeHMM(){
		return typeHMM;
	}
	
	/**
	 * @return the nbDimension
	 */
	public int getNbDimension() {
		return nbDimension;
	}
	
	/**
	 * @return the nbBehavior
	 */
	public int getNbBehavior() {
		return nbBehavior;
	}
	
	/**
	 * @return the number of Gaussian
	 */
	public int getNbGaussian() {
		return nbGaussian;
	}
	
	/**
	 * @return the NbStates
	 */
	public int getNbStates() {
		return nbStates;
	}
	
	/**
	 * @param nbGaussian set the number of Gaussian
	 */
	public void setNbGaussian(int nbGaussian) {
		this.nbGaussian = nbGaussian;
	}
	
	/**
	 * @param nbQuantization set the number of quantization
	 */
	public void setNbQuantization(int nbQuantization) {
		this.nbQuantization = nbQuantization;
	}
	
	/**
	 * @return the number of quantization
	 */
	public int getNbQuantization() {
		return nbQuantization;
	}
	
	//////// To String ////////
	
	@Override
	public String toString(){
		// Prints "OK" to standard output as a side effect. toString is called on each model, so
		// every entry must be initialized first; the results are separated by blank lines.
		System.out.println("OK");
		String the_string = "";
		for(int i=0; i<HMMs.length; i++){
			the_string += HMMs[i].toString()+" \n\n\n";
		}
		return the_string;
	}

}
