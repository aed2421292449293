package prirevio.core;

import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.media.Format;
import javax.swing.ImageIcon;

import renriria.core.ConfigControl;

import prirevio.db.Experiment;
import prirevio.db.ExperimentDAO;
import prirevio.db.ExperimentalGroup;
import prirevio.db.ExperimentalGroupDAO;
import prirevio.db.RegionOfInterest;
import prirevio.db.RegionOfInterestDAO;
import prirevio.gui.Prirevio;
import prirevio.gui.TreeExperimentalGroup;
import prirevio.util.I18n;

/**
 * Classe que armazena objetos necessários para todos os elementos teste do
 * programa Prirevio.
 */
public class Parameters {

	/** Experimento atual. */
	private Experiment experiment = null;

	/**  Grupo experimental */
	private ExperimentalGroup experimentalGroup = null;

	/** Features obtidas do arquivo do experimento (dados experimentais). */
	public Statistics[] feature = null;

	/**
	 * Instância única de i18n (<i>Singleton</i>).
	 */
	private final I18n i18n = I18n.getInstance();

	/**
	 * Passos sequenciais.
	 */
	private int[] sequentialSteps = {1, 2, 3};

	/**
	 * Ícone do passo quando for essencial para um determinado contexto não está
	 * satisfeito.
	 */
	private String[] iconsNotSequentialSteps = { "cancel.png",
			"cancel.png", "cancel.png" };

	/**
	 * Ícone do passo quando for essencial para um determinado contexto está
	 * satisfeito.
	 */
	private String[] iconsYesSequentialSteps = { "apply.png",
			"apply.png", "apply.png" };

	/**
	 * Textos dos passos.
	 */
	private String[] textSteps = { i18n.getMessage("novo"),
			i18n.getMessage("areas"),
			i18n.getMessage("calibracao") };

	/**
	 * Dicas dos passos.
	 */
	private String[] toolTipSteps = { i18n.getMessage("cria.novo.experimento"),
			i18n.getMessage("seleciona.areas"),
			i18n.getMessage("realiza.calibracao.sistema") };

	/** Deve salvar as imagens? */
	private boolean saveImages;

	/** Definir Região Desejada. */
	public Roi arenaRegion = null;

	/** Região Desejada. */
	public RegionOfInterest arenaRoiSave = null;

	/** Definir Região Alvo. */
	public Roi targetRegion = null;

	/** Região Alvo. */
	public RegionOfInterest targetRoiSave = null;

	/** Definir Regiões de Interesse. */
	public Vector<Roi> rois = new Vector<Roi>();

	/** Regiões de Interesse. */
	public Vector<RegionOfInterest> vectorRoisSave = new Vector<RegionOfInterest>();

	/** Tempo que o animal permanece em uma determinada região. */
	public int timeInTargetRegion = 5;

	/**
	 * Segmentador: Subtração do Fundo.
	 */
	public String segmentator = "Subtracao do Fundo";

	/**
	 * Algoritmo de Rastreamento: Filtro de Partículas.
	 */
	public String tracker = "Filtro de Particulas";

	/**
	 * Tamanho do caminho.
	 */
	public int maximumLengthPath = 90;

	/**
	 * Deve Desenhar o caminho percorrido?
	 */
	public boolean drawPath = true;

	/**
	 * Deve Desenhar o centro de massa?
	 */
	public boolean drawCM = false;

	/**
	 * Deve Desenhar as Partículas?
	 */
	public boolean drawParticles = false;

	/**
	 * Deve Desenhar a Elípse?
	 */
	public boolean drawEllipse = false;

	/**
	 * Deve desenhar as regiões de interesse.
	 */
	public boolean drawRois = true;

	/**
	 * Cor da Imagem: Verdadeiro para Branco e Falso para Preto. 
	 */
	public boolean backgroundColor = false;

	/**
	 * Número de Objetos.
	 */
	public int numberObjects = 1;

	/**
	 * Aparência (Look and Feel) da interface.
	 */
	public String skin = "javax.swing.plaf.metal.MetalLookAndFeel";

	/**
	 * Caminho até os ícones.
	 */
	public String pathToolbar = null;
	/**
	 * Not read in this class; getPathIcons returns pathToolbar instead.
	 */
	public String pathIcons = null;

	public ConfigControl configControl;
	
	/**
	 * Referência ao objeto Prirevio. 
	 */
	private Prirevio instance;

	/**
	 * Formato do arquivo a ser reproduzido.
	 */
	private Format[] formats;

	/**
	 * Resolução selecionada na mídia. Por padrão: 320.
	 */
	private int resolutionWebcamSelected = 320;

	/**
	 * Duração do experimento.
	 */
	public long timeExecution = -1;

	/**
	 * Árvore de Experimentos
	 */
	public TreeExperimentalGroup treeExperimentalGroup;

	/**
	 * Caminho base dos experimentos (Seqüências de Imagens).
	 */
	public String pathData;

	/**
	 * Construtor da classe.
	 *
	 * @param tracked
	 *            experimento teste
	 */
	public Parameters(Prirevio tracked,ConfigControl configControl) {
		// configControl may be null: loading, saving and frame positions then do nothing, but
		// getValue still needs it. tracked must be non-null for every method that updates the step
		// buttons or help.
		this.configControl = configControl;
		this.instance = tracked;
	}

	/**
	 * Método utilizado para salvar os formatos de vídeo.
	 * 
	 * @param formats
	 */
	public void setFormats(Format[] formats) {
		this.formats = formats;
	}

	/**
	 * Configura a resolução desejada a ser reproduzida.
	 * 
	 * @param resolutionWebcamSelected
	 */
	public void setResolutionWebcamSelected(int resolutionWebcamSelected) {
		this.resolutionWebcamSelected = resolutionWebcamSelected;
	}

	/**
	 * Devolve a resolução da webcam selecionada.
	 * 
	 * @return
	 */
	public int getResolutionWebcamSelected() {
		return resolutionWebcamSelected;
	}

	/**
	 * Configura os dados do experimento.
	 * 
	 * @param experiment
	 */
	public void setExperiment(Experiment experiment) {
		this.experiment = experiment;
	}

	/**
	 * Devolve os dados do experimento.
	 * 
	 * @return Experiment
	 */
	public Experiment getExperiment() {
		return experiment;
	}

	/**
	 * Configura o grupo experimental.
	 * 
	 * @param experimentalGroup
	 */
	public void setExperimentalGroup(ExperimentalGroup experimentalGroup) {
		this.experimentalGroup = experimentalGroup;
	}

	/**
	 * Devolve o grupo experimental que está associado ao Experimento.
	 * 
	 * @return ExperimentalGroup
	 */
	public ExperimentalGroup getExperimentalGroup() {
		return experimentalGroup;
	}

	/**
	 * Configura o passo em que o experimento teste se encontra.
	 * 
	 * @param step
	 */
	public void setStep(int step) {
		// Without an experiment the step is not recorded, so getStep keeps returning 0.
		if (this.experiment != null) {
			this.experiment.setStep(step);
		}
	}

	/**
	 * Devolve o passo em que o experimento teste se encontra.
	 * 
	 * @return O passo em que se encontra o grupo de dados experimentais
	 */
	public int getStep() {
		if (this.experiment != null) {
			return this.experiment.getStep();
		}
		// 0 means no experiment is set; 0 is not in sequentialSteps, so isStepNow then grants only
		// step 1.
		return 0;
	}

	/**
	 * Devolve se o passo solicitado é válido no contexto do passo atual.
	 * 
	 * @param step - passo solicitado
	 * @return true - passo em andamento ou false - passo para ser executado
	 */
	public boolean isStepNow(int step) {
		int currentStep = getStep();

		// Steps 2 and 3 stay reachable once reached: current step 3 reopens 2 and 3, current step
		// 2 reopens 2. Step 1 is handled by the position check below.
		if ((currentStep >= 2 && step == 2)
				|| (currentStep >= 3 && step == 3)) {
			return true;
		}

		int pos;
		// verificar a posição atual em relação aos passos
		for (pos = 0; pos < sequentialSteps.length; pos++) {
			if (sequentialSteps[pos] == step) {
				break;
			}
		}

		// se não achou o passo
		if (pos == sequentialSteps.length) {
			return false;
		}

		// significa que o passo atual é o 1.
		if (pos == 0) {
			// sempre pode ser acessado
			return true;
		}

		// se a posição atual estiver após o passo 1, verificar o anterior
		if (pos > 0) {
			// A later step opens only when the one before it is the current one: current 1 opens
			// 2, current 2 opens 3, and current 1 asking for 3 gets false.
			if (sequentialSteps[pos - 1] == currentStep) {
				// o passo anterior está selecionado, dessa forma pode acessar
				return true;
			}
		}
		return false;
	}

	/**
	 * Configura a interface visual indicando que um passo específico foi
	 * concluído com êxito.
	 * 
	 * @param step - O passo que se deseja marcar como concluído
	 */
	public void setConcludedStep(int step) {
		// Becomes true once the concluded step's button is set, so buttons before it keep the done
		// icon and buttons after it get the pending one. For step 2, buttons 0 and 1 get apply.png
		// and button 2 gets cancel.png. A step outside 1..3 marks all three as done.
		boolean isNotConfigured = false;

		// Concluding step 3 replaces the tree panel with a new TreeExperimentalGroup; this happens
		// before setStep, so the tree is built while getStep still returns the previous step.
		if (step == 3) {
			// Recria a árvore de grupos experimentais.
			treeExperimentalGroup = new TreeExperimentalGroup(this);
			instance.splitPane.remove(instance.panelXTree);

			instance.createTitledPanelTree(instance.splitPane,
					"\u00C1rvore de Grupos", treeExperimentalGroup, 0);
			instance.splitPane.updateUI();
		}

		setStep(step);
		setHelp(step);

		for (int i = 0; i < sequentialSteps.length; i++) {
			if (sequentialSteps[i] == step) {
				// configurar o ícone que representa o passo como concluído
				try {
					// Icon URLs are pathToolbar followed by the file name, so pathToolbar must be
					// a URL prefix ending in a separator. Any failure, including a malformed URL
					// while pathToolbar is null, is ignored and leaves that button's icon as it
					// was.
					instance.buttonSteps[i].setIcon(new ImageIcon(new java.net.URL(
							pathToolbar + iconsYesSequentialSteps[i])));
					isNotConfigured = true;
				} catch (Exception e) {
				}
			} else {
				try {
					if (isNotConfigured) {
						instance.buttonSteps[i].setIcon(new ImageIcon(new java.net.URL(
								pathToolbar + iconsNotSequentialSteps[i])));
					} else {
						instance.buttonSteps[i].setIcon(new ImageIcon(new java.net.URL(
								pathToolbar + iconsYesSequentialSteps[i])));
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Configura a interface visual indicando o próximo passo a ser dado pelo
	 * usuário.
	 * 
	 * @param step - o passo que precisa de ajuda.
	 */
	private void setHelp(int step) {
		// configurar texto
		instance.panelXHelp.setTitle("Ajuda - O Próximo Passo...");
		// Steps outside 1..5 leave the previous help text in place; the title is set regardless.
		switch (step) {
		case 1:
			instance.taHelp.setText("O próximo passo é a captura de áreas do experimento.");
			break;
		case 2:
			instance.taHelp.setText("O próximo passo é a calibração.");
			break;
		case 3:
			instance.taHelp.setText("O próximo passo é o NOVO GRUPO EXPERIMENTAL.");
			break;
		case 4:
			instance.taHelp.setText("O próximo passo é o RASTREAMENTO.");
			break;
		case 5:
			instance.taHelp.setText("Aqui você possui a opção de parar o rastreamento.");
			break;

		}
	}

	/**
	 * Limpa as seleções dos ícones.
	 */
	public void clearSteps() {
		// -1 is stored only when an experiment is set; otherwise getStep stays 0.
		setStep(-1);
		for (int i = 0; i < sequentialSteps.length; i++) {
			try {
				// Every button is reset to the pending icon; load failures are silently skipped.
				instance.buttonSteps[i].setIcon(new ImageIcon(new java.net.URL(
						pathToolbar + iconsNotSequentialSteps[i])));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Configura o valor da calibração.
	 * 
	 * @param valueCalibration
	 * @param nameCalibration
	 */
	public void setValueCalibration(double valueCalibration, String nameCalibration) {
		// Requires a non-null experiment. The calibration is written to the database at once, not
		// when saveExperiment runs.
		experiment.setCalibration(valueCalibration);
		experiment.setCalibrationUnit(nameCalibration);

		ExperimentDAO experimentDAO = new ExperimentDAO();
		experimentDAO.update(experiment);
	}

	/**
	 * Devolve o valor da calibração.
	 * 
	 * @return Valor da calibração.
	 */
	public double getValueCalibration() {
		// Requires a non-null experiment, as do the other calibration and time getters.
		return experiment.getCalibration();
	}

	/**
	 * Devolve o nome da calibração.
	 * 
	 * @return Nome da calibração.
	 */
	public String getUnitCalibration() {
		return experiment.getCalibrationUnit();
	}

	/**
	 * Configura se deve salvar as imagens.
	 * 
	 * @param valueSelected  Salvar imagens selecionado?
	 */
	public void setSaveImages(boolean valueSelected) {
		this.saveImages = valueSelected;
	}

	/**
	 * Devolve se deve salvar as imagens.
	 * 
	 * @return
	 */
	public boolean getSaveImages() {
		return this.saveImages;
	}

	/**
	 * Devolve o valor procurado dentro do documento.
	 * 
	 * @param item
	 *            (procurar valor)
	 * @param from
	 *            (seção)
	 * @return resultado
	 */
	public String getValue(String item, String from) {
		// configControl must be non-null here, unlike in the load and save methods.
		return configControl.getValue(item, from);
	}

	/**
	 * Devolve o tempo do experimento.
	 * 
	 * @return time
	 */
	public int getExperimenterTime() {
		return experiment.getExperimentTime();
	}

	/**
	 * Método salva o experimento: grupo de dados experimentais, experimento.
	 */
	public void saveExperiment(boolean salvarFeatures) {
		// Experiment and group are each updated only when set; nothing is inserted here.
		if (experiment != null) {
			// Update Database > Experiment.
			new ExperimentDAO().update(experiment);
		}
		if (experimentalGroup != null) {
			// Update Database > ExperimentalGroup.
			new ExperimentalGroupDAO().update(experimentalGroup);
		}
		if (salvarFeatures) {
			// When salvarFeatures is true, feature must already have been set through setFeatures.
			for (int i = 0; i < feature.length; i++) {
				// Salvar informações para posterior análise.
				feature[i].saveFeatures();
			}
		}
	}

	/** Adiciona uma região de interesse. 
	 *  @param roi */
	public void addRoi(Roi roi) {
		// Duplicates are not checked here; see contains and compareBounds.
		rois.add(roi);
	}

	/**
	 * Método remove regiões de interesse.
	 * 
	 * @param index
	 */
	public void removeRoi(int index) {
		// An index at or past the end makes getRoi return null, so nothing is removed; a negative
		// index throws from Vector.get.
		if (!roisEmpty()) {
			rois.remove(getRoi(index));
		}
	}

	/**
	 * Método remove regiões de interesse.
	 * 
	 * @param name
	 */
	public void removeRoi(String name) {
		if (!roisEmpty()) {
			// Removes the first region whose name equals name; an unknown name removes nothing.
			rois.remove(getRoi(name));
		}
	}

	/**
	 * Teste de região.
	 * 
	 * @return true - se a lista existe e está vazia.
	 */
	public boolean roisEmpty() {
		// A null list counts as not empty.
		if (rois != null && rois.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Devolve vetor de regiões de interesse.
	 * @return regions
	 */
	public Roi[] getRois() {
		// Returns null, not an empty array, when there are no regions.
		Roi[] i = new Roi[rois.size()];
		if (!roisEmpty()) {
			for (int j = 0; j < rois.size(); j++) {
				i[j] = rois.get(j);
			}
			return i;
		} else {
			return null;
		}
	}

	/**
	 * Método verifica se uma determinada região de interesse existe.
	 * @param roi
	 * @return
	 */
	public boolean contains(Roi roi) {
		for (int i = 0; i < rois.size(); i++) {
			// Matching is by name only, so a different shape with the same name counts as present;
			// every stored region needs a non-null name.
			if (rois.get(i).getName().equals(roi.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Método devolve uma determinada região de interesse existente.
	 * 
	 * @param i
	 * @return region roi
	 */
	public Roi getRoi(int i) {
		// i must be non-negative; an i at or past the end yields null.
		if (i < rois.size())
			return rois.get(i);
		return null;
	}

	/**
	 * Método devolve uma determinada região de interesse existente.
	 * 
	 * @param name
	 * @return region roi
	 */
	public Roi getRoi(String name) {
		for (int i = 0; i < rois.size(); i++) {
			if (rois.get(i).getName().equals(name)) {
				return rois.get(i);
			}
		}
		return null;
	}

	/**
	 * Método compara os limites de uma determinada região com as já inseridas.
	 * 
	 * @param roiNew
	 */
	public boolean compareBounds(Roi roiNew) {
		for (int i = 0; i < rois.size(); i++) {
			// Two regions count as the same when their bounding rectangles are equal, so an oval
			// and a rectangle over the same box match. A null roiNew never matches.
			if (roiNew != null && rois.get(i).getBounds().equals(roiNew.getBounds())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Salvar a posição de um frame.
	 * 
	 * @param point
	 * @param key
	 */
	public void savePositionFrame(Point point, String key) {
		if (configControl != null) {
			// Coordinates are stored as decimal strings under section key, and the whole
			// configuration is written out on each call.
			configControl.store(key, "X", point.x + "");
			configControl.store(key, "Y", point.y + "");
			configControl.saveFeatures();
		}
	}

	/**
	 * Devolve a posição de um frame (feito como "non-modal").
	 * 
	 * @param key
	 * @return Ponto (x,y).
	 */
	public Point getPositionFrame(String key) {
		// Returns null unless both coordinates are stored; a stored value that is not an integer
		// throws NumberFormatException.
		if (configControl != null && configControl.getValue(key, "X") != null
				&& configControl.getValue(key, "Y") != null) {
			int x = Integer.parseInt(configControl.getValue(key, "X"));
			int y = Integer.parseInt(configControl.getValue(key, "Y"));
			return new Point(x, y);
		} else {
			return null;
		}
	}

	/**
	 * Método devolve quantidade de passos sequenciais.
	 * 
	 * @return
	 */
	public int getNumberSteps() {
		return sequentialSteps.length;
	}

	/**
	 * Devolve o ícone que não foi utilizado.
	 * 
	 * @param numberIcon
	 * 
	 * @return
	 */
	public ImageIcon getIconNotSteps(int numberIcon) {
		// numberIcon is a 0-based button index. Any failure, including an index outside 0..2 or a
		// null pathToolbar, returns null instead of an icon.
		try {
			return new ImageIcon(new java.net.URL(pathToolbar
					+ iconsNotSequentialSteps[numberIcon]));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Devolve o ícone que foi utilizado.
	 * 
	 * @param pathIcone
	 * @param numberIcon
	 * 
	 * @return
	 */
	public ImageIcon getIconYesSteps(String pathIcone, int numberIcon) {
		// Same rule as getIconNotSteps, using the done icon.
		try {
			return new ImageIcon(new java.net.URL(pathToolbar
					+ iconsYesSequentialSteps[numberIcon]));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Devolve o texto que representa um passo, de acordo com a ordem (índice) na
	 * matriz de strings
	 * 
	 * @param id
	 * 
	 * @return texto
	 */
	public String getTextStep(int id) {
		// id is 0-based, so step 1 is id 0; ids outside 0..2 throw.
		return textSteps[id];
	}

	/**
	 * Devolve o texto que representa a dica de um passo, de acordo com a ordem
	 * (índice) na matriz de strings
	 * 
	 * @param id
	 * @return texto
	 */
	public String getToolTipStep(int id) {
		return toolTipSteps[id];
	}

	/**
	 * Carrega os parâmetros da configuração.
	 */
	public void loadParameters() {
		if (configControl == null) {
			return;
		}

		// Each key missing from the "Parameters" section leaves the field at its current value.
		String seg = configControl.getValue("Parameters", "segmentator");
		if (seg != null) {
			this.segmentator = seg;
		}

		String tracker = configControl.getValue("Parameters", "tracker");
		if (tracker != null) {
			this.tracker = tracker;
		}
		String time = configControl.getValue("Parameters", "maximumLengthPath");
		if (time != null) {
			// A non-numeric value throws NumberFormatException, and the keys after it are not
			// loaded.
			maximumLengthPath = Integer.parseInt(time);
		}

		String path = configControl.getValue("Parameters", "drawPath");
		if (path != null) {
			// Only the exact text "true" sets the flag; any other value, such as "TRUE" or "yes",
			// clears it.
			drawPath = path.equals("true");
		}
		path = configControl.getValue("Parameters", "drawCM");
		if (path != null) {
			drawCM = path.equals("true");
		}

		path = configControl.getValue("Parameters", "drawParticles");
		if (path != null) {
			drawParticles = path.equals("true");
		}
		path = configControl.getValue("Parameters", "drawEllipse");
		if (path != null) {
			drawEllipse = path.equals("true");
		}
		path = configControl.getValue("Parameters", "drawRois");
		if (path != null) {
			drawRois = path.equals("true");
		}
		// The key "save" holds saveImages; saveParameters writes the same key.
		path = configControl.getValue("Parameters", "save");
		if (path != null) {
			saveImages = path.equals("true");
		}
		String skin = configControl.getValue("Parameters", "skin");
		if (skin != null) {
			this.skin = skin;
		}
		String cor = configControl.getValue("Parameters", "backgroundColor");
		if (cor != null) {
			this.backgroundColor = cor.equals("true");
		}
		String nObjects = configControl.getValue("Parameters", "numberObjects");
		if (nObjects != null) {
			this.numberObjects = Integer.parseInt(nObjects);
		}
	}

	/**
	 * Salva os parâmetros na configuração.
	 */
	public void saveParameters() {
		if (configControl == null) {
			return;
		}

		// Keys must match those read by loadParameters for values to survive a save and reload.
		configControl.store("Parameters", "segmentator", segmentator + "");
		configControl.store("Parameters", "tracker", tracker + "");
		configControl.store("Parameters", "maximumLengthPath", maximumLengthPath + "");
		configControl.store("Parameters", "drawPath", drawPath + "");
		configControl.store("Parameters", "drawCM", drawCM + "");
		configControl.store("Parameters", "drawParticles", drawParticles + "");
		configControl.store("Parameters", "drawEllipse", drawEllipse + "");
		configControl.store("Parameters", "drawRois", drawRois + "");
		configControl.store("Parameters", "save", saveImages + "");
		configControl.store("Parameters", "backgroundColor", this.backgroundColor + "");
		configControl.store("Parameters", "numberObjects", numberObjects + "");
		configControl.store("Parameters", "skin", skin + "");

		// The configuration is written out once, after all values are stored.
		configControl.saveFeatures();
	}

	/**
	 * Método tem como principal função salvar as regiões de interesse
	 * utilizando ROI (Region of Interest).
	 */
	public void saveRois() {
		// Ordinary regions get shape code 7, the target 6 and the arena 5; transformROI reads the
		// type from getTypeRoi, not this code.
		int tipo = 7;
		for (int i = 0; i < rois.size(); i++) {
			// Transforma em um objeto
			RegionOfInterest regionOfInterest = saveRoi(rois.get(i), tipo);
			// Each call appends to vectorRoisSave and inserts again, so calling twice stores every
			// region twice.
			vectorRoisSave.addElement(regionOfInterest);
			// Update Database > RegionOfInterest.
			new RegionOfInterestDAO().insert(regionOfInterest);
		}
		if (targetRegion != null) {
			if (targetRegion.getName() == null) {
				// An unnamed target or arena gets a fixed name before it is stored.
				targetRegion.setName("TargetRegion");
			}
			targetRoiSave = saveRoi(targetRegion, 6);
			// Update Database > RegionOfInterest.
			new RegionOfInterestDAO().insert(targetRoiSave);
		}
		if (arenaRegion != null) {
			if (arenaRegion.getName() == null) {
				arenaRegion.setName("Total");
			}
			arenaRoiSave = saveRoi(arenaRegion, 5);
			// Update Database > RegionOfInterest.
			new RegionOfInterestDAO().insert(arenaRoiSave);
		}

		// Saving the regions concludes step 1, which updates the step buttons and help text.
		setConcludedStep(1);
	}

	/**
	 * Método que preenche os dados e transforma ROI para objeto. 
	 * 
	 * @param roi
	 * @param tipo
	 * @return regionOfInterest
	 */
	public RegionOfInterest saveRoi(Roi roi, int tipo) {
		// Transforma em um objeto
		RegionOfInterest regionOfInterest = new RegionOfInterest();

		// Links the region to the current experiment, which may be null.
		regionOfInterest.setExperiment(getExperiment());

		regionOfInterest.setRegionOfInterestName(roi.getName());

		// Points are stored as two space-separated strings plus their count; transformROI needs
		// all three to rebuild the shape.
		regionOfInterest.setX(getX(roi));

		regionOfInterest.setY(getY(roi));

		regionOfInterest.setAmountPoints(roi.getPolygon().npoints);

		regionOfInterest.setRegionOfInterestShape(tipo);

		regionOfInterest.setRegionOfInterestType(getTypeRoi(roi));

		return regionOfInterest;
	}

	/**
	 * Método que devolve valores inteiros que definem o tipo: Forma Retangular ou
	 * Elíptica.
	 * 
	 * @param roi
	 * @return type
	 */
	public int getTypeRoi(Roi roi) {
		// These codes must match the cases in transformROI: 2 rebuilds a rectangle, 3 an oval, and
		// anything else a traced polygon.
		if (roi.getType() == Roi.OVAL) {
			return 3;
		} else if (roi.getType() == Roi.RECTANGLE) {
			return 2;
		} else {
			return 4;
		}
	}

	/**
	 * Devolve valores "X" - recupera pontos da região.
	 * @param roi
	 * @return X String region
	 */
	public String getX(Roi roi) {
		Polygon poly = roi.getPolygon();
		return convertVetInteiroString(poly.xpoints, poly.npoints);
	}

	/**
	 * Devolve valores "Y" - recupera pontos da região.
	 * @param roi
	 * @return Y String region
	 */
	public String getY(Roi roi) {
		Polygon poly = roi.getPolygon();
		return convertVetInteiroString(poly.ypoints, poly.npoints);
	}

	/**
	 * Converte e organiza vetor de inteiros para representar uma região.
	 * 
	 * @param vetor - VETOR
	 * @param npontos - nº pontos
	 * @return 
	 */
	private String convertVetInteiroString(int[] vetor, int npontos) {
		String result = "";
		// Only the first npontos entries are used, since Polygon arrays can be longer than
		// npoints. Example: xpoints {10, 20, 30} with 3 points gives " 10 20 30", with a leading
		// space.
		for (int i = 0; i < npontos; i++) {
			result += " " + vetor[i];
		}
		return result;
	}

	/** 
	 * Transforma regionOfInterest para Roi.
	 * 
	 * @param regionOfInterest
	 * @return Roi
	 */
	public Roi transformROI(RegionOfInterest regionOfInterest) {
		int tipo = regionOfInterest.getRegionOfInterestType();
		Rectangle rec = null;
		Roi r = null;

		Roi newRoi = null;
		int orientation = PolygonRoi.POLYGON;

		String name = regionOfInterest.getRegionOfInterestName();
		String xs = regionOfInterest.getX();
		String ys = regionOfInterest.getY();
		int npoints = regionOfInterest.getAmountPoints();

		int[] x = getPoints(xs, npoints);
		int[] y = getPoints(ys, npoints);

		// Rectangles and ovals are rebuilt from the bounding box of the stored points, so only
		// that box survives the round trip; every other type comes back as a traced polygon.
		if (tipo == 2) {
			r = new PolygonRoi(x, y, npoints, orientation);
			rec = r.getBounds();
			newRoi = new Roi(rec.x, rec.y, rec.width, rec.height);
			newRoi.setName(name);
		} else if (tipo == 3) {
			r = new PolygonRoi(x, y, npoints, orientation);
			rec = r.getBounds();
			newRoi = new OvalRoi(rec.x, rec.y, rec.width, rec.height);
			newRoi.setName(name);
		} else {
			newRoi = new PolygonRoi(x, y, npoints, Roi.TRACED_ROI);
			newRoi.setName(name);
		}
		return newRoi;
	}

	/**
	 * Recupera pontos da região.
	 * 
	 * @param str
	 * @param npontos
	 * @return points
	 */
	private int[] getPoints(String str, int npontos) {
		int[] vetor = new int[npontos];
		int i = 0;
		// StringTokenizer splits on whitespace, so the leading space is ignored. More tokens than
		// npontos throw ArrayIndexOutOfBoundsException; fewer leave trailing zeros.
		StringTokenizer st = new StringTokenizer(str);
		while (st.hasMoreTokens()) {
			vetor[i] = Integer.parseInt(st.nextToken());
			i = i + 1;
		}
		return vetor;
	}

	public void setFeatures(Statistics[] feature) {
		this.feature = feature;
	}
	
	public void setArenaRegion(Roi arenaRegion) {
		this.arenaRegion = arenaRegion;
	}
	
	public void setTargetRegion(Roi targetRegion) {
		this.targetRegion = targetRegion;
	}

	public void setArenaRoiSave(RegionOfInterest arenaRoiSave) {
		this.arenaRoiSave = arenaRoiSave;
	}

	public void setTargetRoiSave(RegionOfInterest targetRoiSave) {
		this.targetRoiSave = targetRoiSave;
	}

	/**
	 * The given vector replaces rois; it is not copied.
	 */
	public void setRois(Vector rois) {
		this.rois = rois;
	}

	public void setVectorRoisSave(Vector rois) {
		this.vectorRoisSave = rois;
	}
	
	/**
	 * Devolve referência de Handlers.
	 * 
	 * @return handlers
	 */
	public Handlers getHandlers() {
		return instance.handlers;
	}

	/**
	 * Devolve caminho base para os ícones.
	 * @return pathToolbar
	 */
	public String getPathIcons() {
		// Returns pathToolbar, the same base used for the step icons.
		return pathToolbar;
	}


	/**
	 * Devolve referência desta instância.
	 * @return instance
	 */
	public Prirevio getInstance() {
		return instance;
	}
	
	/**
	 * @return the pathData
	 */
	public String getPathData() {
		return pathData;
	}

	/**
	 * @param pathData the pathData to set
	 */
	public void setPathData(String pathData) {
		this.pathData = pathData;
	}

	
}
