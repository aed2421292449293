package prirevio.core;

import ij.ImagePlus;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

import renriria.tracking.Particle;
import renriria.tracking.ParticleFilterTracker;
import renriria.tracking.dynamics.BrownianMotionModel;
import renriria.tracking.dynamics.MotionModel;
import renriria.tracking.observation.ObservationModel;

/**
 * Esta classe tem como princípio o controle feito pelo filtro de partículas. 
 * Nessa classe, todos as etapas são realizadas.
 * 
 */
public class ParticleFilterController2 {

	/**
	 * Tracking Algorithm.
	 */
	private ParticleFilterTracker filterTracker = null;

	/**
     * Vetor de partículas, sendo gerado através do filtro de partículas. Sua
     * Posição indica o movimento dos animais (corpo, etc.).
     * */
	public Particle[] s1 = null;

	/**
	 * Estimativa da posição.
	 */
	private Particle estimate = null;

	/**
	 * Posição da partícula com mais peso.
	 */
	public Particle pb1 = null;

	/**
	 * Partículas obtidas pelo sensoriamento da imagem.
	 */
	private Particle[] sensedParticles = null;

	/**
	 * Modelo base das partículas usadas.
	 */
	private ObservationModel observationModel = null;

	/**
	 * Modelo dinâmico na qual as partículas se movem.
	 */
	private MotionModel motionModel = null;

	/**
	 * Tabela de resultados.
	 */
	private ResultsTable results = null;

	/**
	 * Número de partículas do filtro.
	 */
	private int numParticles = 100;

	/**
	 * Prepara a função para o experimento especificando os seguintes aspectos:
	 * resultados (tabela de resultados), parte abstrata, modelos do movimento e
	 * iniciação do modelo.
	 * 
	 * @param imp objeto ImagePlus
	 */
	private void prepareExecution(ImagePlus imp) {
		// The models and tracker must exist before initialPose, which senses with the observation
		// model and hands its samples to the tracker.
		results = new ResultsTable();

		observationModel = new ObservationModel(ParticleAnalyzer.RECORD_STARTS, Measurements.AREA+Measurements.CENTROID+Measurements.ELLIPSE+Measurements.SHAPE_DESCRIPTORS, 20.0, 9999.0, results);

		motionModel = new BrownianMotionModel(40.0, 40.0);

		filterTracker = new ParticleFilterTracker(observationModel, motionModel,
				numParticles, 4.0, 0);

		initialPose(imp);
	}

	/**
	 * Método que controla a análise experimental.
	 * 
	 * @param imp
	 *            objeto ImagePlus
	 * 
	 * @return A posição do objeto Particle
	 */
	public Particle[] track(ImagePlus imp) {
		Particle[] particles = new Particle[2];

		// The first call only locates the object and returns null. If no object is found, the
		// tracker is reset, so each later call retries and returns null until one is.
		if (filterTracker == null) {
			prepareExecution(imp);
			return null;
		}

		// sense runs first because it refreshes estimate from the previous frame's best particle,
		// and track then uses that estimate.
		sense(imp);
		s1 = filterTracker.track(imp, imp.getProcessor(), estimate);
		selectBestParticle();

		// partícula sentida mais próxima da melhor partícula
		double bestDist = 100000;
		// Sensed particles 100000 or more away from the best are ignored; if none is nearer, the
		// best particle itself is returned. particles[0] holds that position and particles[1] the
		// estimate.
		int maxSensedParticles = -1;
		for (int i = 0; i < sensedParticles.length; i++) {
			double distance = motionModel.getEuclidianDistance(pb1,
					sensedParticles[i]);
			if (distance < bestDist) {
				bestDist = distance;
				maxSensedParticles = i;
			}
		}
		if (maxSensedParticles != -1) {
			particles[0] = sensedParticles[maxSensedParticles];
		} else {
			particles[0] = pb1;
		}
		particles[1] = this.estimate;
		return particles;
	}

	/**
	 * Método que tem como função selecionar a partícula com maior peso, através
	 * de uma pesquisa linear.
	 */
	private void selectBestParticle() {
		// Starting at -1 lets any non-negative weight win; ties keep the first, and if every
		// weight is negative index 0 is used.
		double max = -1;
		int maxs = 0;

		for (int i = 0; i < s1.length; i++) {

			if (max < s1[i].getWeight()) {
				max = s1[i].getWeight();
				maxs = i;
			}
		}

		pb1 = s1[maxs];
	}

	/**
	 * Método que tem como função selecionar a partícula com maior peso, através
	 * de uma pesquisa linear, considerando apenas as que passam em
	 * <code>verifyPixels</code>.
	 */
	private void selectBestParticle(ImageProcessor ip) {
		double max = -1;
		int maxs = 0;

		for (int i = 0; i < s1.length; i++) {
			if (max < s1[i].getWeight()) {
				if (verifyPixels(s1[i], ip)) {
					max = s1[i].getWeight();
					maxs = i;
				}
			}
		}

		pb1 = s1[maxs];
	}

	/**
	 * Método privado para verificar se a vizinhança da posição desejada é preta.
	 * 
	 * @param particle
	 *            partícula
	 * @param fp
	 *            processor
	 * @return Verdadeiro ou Falso
	 */
	private boolean verifyPixels(Particle particle, ImageProcessor fp) {
		int x = (int) particle.getX();
		int y = (int) particle.getY();
		int count = 20;
		for (int i = x - count; i < x + count; i++) {
			for (int j = y - count; j < y + count; j++) {
				if (fp.getPixel(i, j) != 0)
					return false;
			}
		}
		return true;
	}

	/**
	 * Seleciona a partícula sentida cuja soma das distâncias às amostras,
	 * ponderadas pelo peso, supera o valor inicial.
	 */
	private void selectBestParticle2() {
		double min = 1000000;
		int mins = 0;

		double tempo;
		double distance;

		for (int i = 0; i < sensedParticles.length; i++) {
			tempo = 0;
			for (int j = 0; j < this.s1.length; j++) {
				distance = Math.sqrt(Math.pow(s1[j].getX()
						- sensedParticles[i].getX(), 2)
						+ Math.pow(s1[j].getY() - sensedParticles[i].getY(),
								2));

				tempo = tempo + (distance * s1[j].getWeight());
			}

			if (min < tempo) {
				min = tempo;
				mins = i;
			}

		}

		pb1 = sensedParticles[mins];

	}

	/**
	 * Método tem como função "sentir" as partículas, através da capturada nas
	 * imagens.
	 * 
	 * @param imp
	 *            objeto ImagePlus
	 */
	private void sense(ImagePlus imp) {

		// Converts imp itself to 8-bit, thresholds it and inverts it, so the caller's image is
		// changed.
		ImageConverter ic = new ImageConverter(imp);
		ic.convertToGray8();
		ImageProcessor bp = imp.getProcessor();

		bp.autoThreshold();
		bp.invert();

		sensedParticles = observationModel.sense(imp, imp.getProcessor());

		// With zero or several sensed particles, the estimate falls back to the previous best
		// particle; only a single detection is taken directly.
		if (sensedParticles.length != 1) {
			estimate.copy(pb1);
		} else {
			estimate.copy(sensedParticles[0]);
		}
	}

	/**
	 * Método configura a primeira posição do objeto.
	 * 
	 * @param imp
	 *            objeto ImagePlus
	 */
	public void initialPose(ImagePlus imp) {
		ImageConverter ic = new ImageConverter(imp);
		ic.convertToGray8();
		ImageProcessor bp = imp.getProcessor();

		bp.autoThreshold();
		bp.invert();

		// The three-argument sense returns one particle, or null when nothing is found.
		estimate = observationModel.sense(imp, imp.getProcessor(), 0);

		if (estimate == null) {
			filterTracker = null;
			return;
		}

		this.pb1 = new Particle(estimate);
		s1 = new Particle[this.numParticles];
		// All samples start as copies of the estimate with equal weight: 1/100 = 0.01 each. pb1 is
		// copied before this and keeps the sensed weight.
		double p = 1.0 / this.numParticles;

		estimate.setWeight(p);
		for (int i = 0; i < this.numParticles; i++)
			s1[i] = new Particle(estimate);

		filterTracker.setSamples(s1);

	}
}
