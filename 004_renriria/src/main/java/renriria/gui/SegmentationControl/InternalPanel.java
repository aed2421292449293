/*
 * Abstract base for a Swing panel that edits one segmentator's parameters through reflection.
 * Subclasses supply the segmentator class name and a label, and register fields in addFields; each
 * field's parameter name is joined to the get and set prefixes to reach the segmentator's
 * accessors. show must run first: it creates the segmentator, applies stored values to it through
 * updateSegmentator, keeps only configured fields and sets enabled from that. buildPanel then lays
 * out the rows, and fields report edits back through fieldModified. In auto-refreshing mode each
 * edit is written and stored at once; otherwise edits queue in modifiedFields until Save writes
 * them or Reload discards them.
 */
package renriria.gui.SegmentationControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import renriria.segmentation.Segmentator;

public abstract class InternalPanel {

	/**
	 * Set by show only after initialize succeeds; it supplies the shared segmentator, the stored
	 * key/value pairs, persistence and panel highlighting.
	 */
	private SegmentationController controller;

	// Segmentador associado ao Painel.
	private Segmentator segmentator;

	// Booleano indicando se é válido o Painel, ou seja, se ele está ligado a
	// um segmentador.
	protected boolean enabled;

	// Nome do segmentador associado ao Painel.
	private String segmentatorClassName;
	// Rótulo do Painel.
	private String panelLabel;
	// Lista de campos que foram parametrizados pelo usuário.
	private LinkedList modifiedFields;

	// Lista de campos referentes aos parâmetros do segmentador.
	private LinkedList fields;

	/**
	 * When true, each valid edit is written to the segmentator and all fields are stored at once,
	 * and no Save or Reload buttons are built.
	 */
	protected boolean autoRefreshing;

	/**
	 * Created only by buildPanel when not auto-refreshing, so they stay null until then; the
	 * methods that enable or disable them depend on buildPanel having run.
	 */
	private JButton jbtSave;
	private JButton jbtReload;

	private Container container;

	/**
	 * Joined with a field's parameter name to find the segmentator's accessors, e.g. "set" +
	 * "Threshold" names the setter.
	 */
	protected String setMethodPrefix = "set";
	protected String getMethodPrefix = "get";

	public void show(SegmentationController controller) {
		this.show(controller, false);
	}

	/**
	 * Every call starts with new field lists and enabled false, so calling show again discards
	 * earlier fields; enabled becomes true only in checkConfiguration.
	 */
	public void show(SegmentationController controller, boolean autoRefreshing) {

		this.enabled = false;
		this.fields = new LinkedList();
		this.modifiedFields = new LinkedList();

		setAutoRefreshing(autoRefreshing);

		// A null controller or a failed initialize leaves the panel disabled and the controller
		// untouched.
		if (controller == null || !initialize()) {
			return;
		}
		this.controller = controller;

		// Seta o segmentador se não existir um segmentador criado.
		if (controller.getSegmentator() == null) {
			// With no shared segmentator yet, the new instance receives the stored values and
			// becomes the controller's.
			updateSegmentator();
			controller.setSegmentator(segmentator);
		} else {
			// Se ambos são da mesma classe,
			if (segmentator.getClass().getName().compareTo(
					controller.getSegmentator().getClass().getName()) == 0) {
				// On a matching class name the panel adopts the controller's instance and
				// reapplies stored values to it; the refreshFields call inside changeSegmentator
				// does nothing here because enabled is still false.
				changeSegmentator(controller.getSegmentator());
				updateSegmentator();
			} else {
				// Otherwise the panel keeps its own instance, and the controller keeps its
				// segmentator.
				updateSegmentator();
			}
		}

		checkConfiguration();
	}

	private void checkConfiguration() {

		for (int i = 0; i < fields.size(); i++) {
			((CustomField) fields.get(i)).checkConfiguration();
			if (!((CustomField) fields.get(i)).isConfigured()) {
				// The i-- keeps the index on the element that slid into the removed slot: with [A,
				// B] and A unconfigured, B is checked next at index 0.
				fields.remove(i--);
			}
		}
		// The panel is usable only if at least one field survives the check.
		this.enabled = fields.size() > 0;
	}

	public Component buildPanel() {

		Container c = new Container();

		if (!enabled) {
			// Callers must handle null while the panel is disabled.
			return null;
		}

		// Loads the segmentator's current values into the fields before they are laid out.
		refreshFields();
		// One row per field plus the header row, plus a button row when not auto-refreshing: 3
		// fields give 5 rows, or 4 in auto mode.
		c.setLayout(new GridLayout(fields.size()
				+ (this.autoRefreshing ? 1 : 2),
				1));

		if (!autoRefreshing) {
			jbtSave = new JButton("Salvar");
			jbtSave.setEnabled(false);
			jbtReload = new JButton("Recarregar");
			jbtReload.setEnabled(false);

			jbtSave.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!wasItModified()) {
						return;
					}
					int returnValue = sendToSegmentator();
					// -1 means every pending edit was written, so all fields are stored and
					// persisted; fields.size() means the panel is disabled; any other value is the
					// index of a field whose value failed validation or whose setter call failed.
					if (returnValue == -1) {
						fullStoring();
						JOptionPane
								.showMessageDialog(null,
										"Par\ufffdmetros enviados ao segmentador com sucesso!");
					} else if (returnValue == fields.size()) {
						JOptionPane
								.showMessageDialog(
										null,
										"Os par\ufffdmetros n\ufffdo foram enviados ao segmentador! Por favor, verifique se este painel est\ufffd devidamente configurado.");
					} else {
						JOptionPane
								.showMessageDialog(
										null,
										"Os par\ufffdmetros n\ufffdo foram enviados ao segmentador pois existe(m) dado(s) inconsistente(s) .");
					}
				}
			});
			jbtReload.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Reload discards pending edits by reading the segmentator back into every
					// field.
					refreshFields();
				}
			});

			Container buttons = new JPanel(new GridLayout(1, 2));

			buttons.add(jbtSave);
			buttons.add(jbtReload);
			c.add(buttons);
		}

		Container labels = new JPanel(new GridLayout(1, 2));
		labels.add(new JLabel("Nome", SwingConstants.LEFT));
		labels.add(new JLabel("Valor", SwingConstants.LEFT));
		c.add(labels);

		for (int i = 0; i < fields.size(); i++) {
			CustomField field = (CustomField) fields.get(i);
			Container container = new JPanel(new GridLayout(1, 2));
			container.add(field.getLabelComponent());
			container.add(field.getParamComponent());
			c.add(container);
		}
		this.container = c;
		return c;
	}

	/**
	 * Por default, pode ser usado nos segmentadores que possuem na interface
	 * Segmentator, nas classes de implementação deste e nos seus respectivos
	 * painéis, os métodos padrões de get e set, com uma assinatura e a
	 * representação dos métodos get pelo prefixo "get", e dos métodos set pelo
	 * prefixo "set".
	 */
	protected abstract void addFields();

	/**
	 * Runs in order: class name and label from the subclass, the segmentator instance, then
	 * addFields; any exception or null result makes it return false.
	 */
	private final boolean initialize() {

		try {
			this.segmentatorClassName = setupSegmentatorClassName();
			this.panelLabel = setupLabel();
		} catch (Exception e) {
			return false;
		}

		if (segmentatorClassName == null) {
			return false;
		}
		this.segmentator = createSegmentator(segmentatorClassName);
		if (segmentator == null) {
			return false;
		}

		if (panelLabel == null) {
			return false;
		}

		modifiedFields.clear();

		// Cada implementação de painel cria e configura, em addFields, os
		// campos referentes aos parâmetros do segmentador.
		try {
			addFields();
			// A subclass that registers no fields yields a disabled panel.
			if (fields.size() == 0) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	protected abstract String setupSegmentatorClassName();

	protected abstract String setupLabel();

	private final Segmentator createSegmentator(String segmentatorName) {

		try {
			// Needs a public no-argument constructor; an unknown class, a failing constructor or a
			// class that is not a Segmentator all give null.
			return (Segmentator) (Class.forName(segmentatorName)).newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	private final boolean checkSegmentatorClassName(String name) {

		// The instance is built only to test the name and is then dropped.
		Segmentator segmentator = createSegmentator(name);
		if (segmentator == null) {
			return false;
		}
		return true;
	}

	// Retorna o segmentador associado ao painel.
	public Segmentator getSegmentator() {
		return this.segmentator;
	}

	// Seta o segmentador no painel.
	public void setSegmentator(Segmentator segmentator) {
		// Only an instance of exactly the configured class is accepted, since a subclass has a
		// different name; anything else is ignored.
		if (!enabled
				|| (segmentator == null)
				|| segmentator.getClass().getName().compareTo(
						segmentatorClassName) != 0) {
			return;
		}
		changeSegmentator(segmentator);
	}

	private void changeSegmentator(Segmentator segmentator) {

		this.segmentator = segmentator;
		// Reloading the fields also clears any pending edits.
		refreshFields();
	}

	// Retorna o índice do primeiro campo modificado com valor inválido. Se
	// todos forem válidos, envia-os ao segmentador e retorna -1.
	// Se o painel não estiver habilitado, retorna fields.size(), ou
	// seja, todos os campos têm erros associados.
	public int sendToSegmentator() {

		if (!enabled) {
			return fields.size();
		}

		// All pending fields are validated before any is written, so one invalid value stops the
		// batch with nothing sent.
		for (int i = 0; i < modifiedFields.size(); i++) {
			CustomField field = (CustomField) modifiedFields.get(i);
			if (!field.validValue()) {
				return fields.indexOf(field);
			}
		}

		// The loop ends because each written field leaves modifiedFields, and a field that
		// cannot be written stops the loop.
		while (modifiedFields.size() > 0) {
			CustomField field = (CustomField) modifiedFields.get(0);
			// When not auto-refreshing, callSetMethod takes the field out of modifiedFields
			// itself; in auto mode the next step does it.
			if (!callSetMethod(field)) {
				return fields.indexOf(field);
			}
			if (autoRefreshing) {
				modifiedFields.remove(field);
			}
		}

		return -1;
	}

	/**
	 * Algo parecido com o sendToSegmentator(), porém para um único campo.
	 */
	public boolean sendToSegmentator(String paramName) {

		if (!enabled) {
			return false;
		}

		CustomField field = getField(paramName);
		// When not auto-refreshing only a field with a pending edit may be sent; in auto mode any
		// field can be.
		if (!autoRefreshing && modifiedFields.indexOf(field) == -1) {
			return false;
		}

		if (field.validValue()) {
			return callSetMethod(paramName);
		}

		return false;
	}

	public String receiveFromSegmentator(String paramName) {

		// An unknown name gives null, because getField returns null and fields never holds a null
		// entry.
		if (!enabled
				|| fields.indexOf(getField(paramName)) == -1) {
			return null;
		}

		return callGetMethod(getField(paramName));
	}

	public CustomField getField(String paramName) {

		for (int i = 0; i < fields.size(); i++) {
			// Exact, case-sensitive match; the first matching field wins and null means no match.
			if (((CustomField) fields.get(i)).getParamName().compareTo(
					paramName) == 0) {
				return (CustomField) fields.get(i);
			}
		}
		return null;
	}

	public int getIndexOf(CustomField field) {

		for (int i = 0; i < fields.size(); i++) {
			// Compares by identity, while List.indexOf compares with equals.
			if (fields.get(i) == field) {
				return i;
			}
		}
		return -1;
	}

	public final String getPanelLabel() {

		if (!enabled) {
			return null;
		}

		return this.panelLabel;
	}

	public boolean equalSegmentator(Segmentator segmentator) {

		if (!enabled) {
			return false;
		}

		if (segmentator == null
				|| segmentator.getClass().getName().compareTo(
						segmentatorClassName) != 0) {
			return false;
		}
		return true;
	}

	protected void storeInformation(String key, String value) {
		if (!enabled) {
			return;
		}

		// Keys carry the segmentator's simple class name: class a.b.Seg with key threshold is
		// stored as Seg-threshold.
		controller.storeInformation(getClassName() + "-" + key, value);
	}

	private String getClassName() {
		// With no dot in the name, lastIndexOf gives -1, so the whole name is kept.
		return segmentatorClassName.substring(
				segmentatorClassName.lastIndexOf(".") + 1);
	}

	protected String restoreInformation(String key) {
		// Unlike storeInformation this does not check enabled; it needs controller set, which show
		// does before calling updateSegmentator.
		return controller.restoreInformation(getClassName() + "-" + key);
	}

	private Class getClassOfParam(String paramName) {

		String methodString;
		Method[] methods;
		Class[] param;
		Class param2;

		// Finds a public no-argument getter named prefix + paramName that returns one of the eight
		// primitive types and returns that type, or null when none matches.
		methods = getSegmentator().getClass().getMethods();
		methodString = getMethodPrefix + paramName;

		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().compareTo(methodString) == 0) {
				param = methods[i].getParameterTypes();
				param2 = methods[i].getReturnType();
				if ((param.length == 0)
						&& (param2.equals(double.class) || param2
								.equals(int.class) || param2
								.equals(byte.class)
								|| param2.equals(short.class) || param2
								.equals(long.class))) {
					return param2;
				} else if ((param.length == 0)
						&& (param2.equals(char.class)
								|| param2.equals(boolean.class) || param2
								.equals(float.class))) {
					return param2;
				}
			}
		}

		return null;
	}

	public void updateSegmentator() {

		CustomField field;
		String value;
		Class[] paramClass = new Class[1];
		Object[] params = new Object[1];

		// Preenchendo todos os campos com o último valor atribuído a eles.
		// Se nunca foi parametrizado, ou esta parametrização foi perdida,
		// pega-se o valor default do segmentador.
		for (int i = 0; i < fields.size(); i++) {
			field = (CustomField) fields.get(i);
			value = restoreInformation(field.getParamName());
			// Only parameters with a stored string are applied; the rest keep the segmentator's
			// own values.
			if (value != null) {
				// The setter is looked up with the getter's return type as its exact parameter
				// type, so a getter returning int needs a setter taking int.
				paramClass[0] = getClassOfParam(field.getParamName());
				// The stored text is parsed and boxed, and invoke unboxes it: "0.5" for a double
				// parameter becomes a setter call with 0.5. For boolean anything but "true" (any
				// case) gives false; for char only the first character is used.
				if (paramClass[0].equals(double.class)) {
					params[0] = Double.valueOf(value).doubleValue();
				} else if (paramClass[0].equals(int.class)) {
					params[0] = Integer.parseInt(value);
				} else if (paramClass[0].equals(byte.class)) {
					params[0] = Byte.valueOf(value).byteValue();
				} else if (paramClass[0].equals(short.class)) {
					params[0] = Short.valueOf(value).shortValue();
				} else if (paramClass[0].equals(long.class)) {
					params[0] = Long.parseLong(value);
				} else if (paramClass[0].equals(char.class)) {
					params[0] = Character.valueOf(value.charAt(0));
				} else if (paramClass[0].equals(boolean.class)) {
					params[0] = Boolean.valueOf(value).booleanValue();
				} else if (paramClass[0].equals(float.class)) {
					params[0] = Float.valueOf(value).floatValue();
				}

				// A missing setter or one that throws is skipped and the loop goes on to the next
				// field.
				try {
					segmentator
							.getClass()
							.getMethod(setMethodPrefix + field.getParamName(),
									paramClass).invoke(segmentator, params);
				} catch (Exception e) {
				}
			}
		}
	}

	protected void addTextField(String paramName, String paramLabel) {
		// Every other add method falls back to a text field under the same name and label when its
		// own field reports itself unconfigured.
		fields.add(new TextField(this, paramName, paramLabel));
	}

	protected void addSliderField(String paramName, String paramLabel,
			int paramLowerBound, int paramUpperBound, int paramTickSpacing,
			double paramStep) {

		SliderField field = new SliderField(this, paramName, paramLabel,
				paramLowerBound, paramUpperBound, paramTickSpacing, paramStep);
		if (field.isConfigured()) {
			fields.add(field);
		} else {
			addTextField(paramName, paramLabel);
		}
	}

	protected void addSliderField(String paramName, String paramLabel,
			int paramLowerBound, int paramUpperBound, int paramStep) {
		// The fifth int becomes the tick spacing and the step is fixed at 1.0: (0, 100, 10) gives
		// ticks every 10 with step 1.0.
		addSliderField(paramName, paramLabel, paramLowerBound, paramUpperBound,
				paramStep, 1.0);
	}

	protected void addBooleanField(String paramName, String paramLabel) {

		BooleanField field = new BooleanField(this, paramName, paramLabel);
		if (field.isConfigured()) {
			fields.add(field);
		} else {
			addTextField(paramName, paramLabel);
		}
	}

	protected void addRadioField(String paramName, String paramLabel) {
		RadioField field = new RadioField(this, paramName, paramLabel);
		if (field.isConfigured()) {
			fields.add(field);
		} else {
			addTextField(paramName, paramLabel);
		}
	}

	protected void addComboField(String paramName, String paramLabel,
			Vector list) {
		ComboField field = new ComboField(this, paramName, paramLabel, list);
		if (field.isConfigured()) {
			fields.add(field);
		} else {
			addTextField(paramName, paramLabel);
		}
	}

	protected void addComboField(String paramName, String paramLabel,
			Object[] list) {
		ComboField field = new ComboField(this, paramName, paramLabel, list);
		if (field.isConfigured()) {
			fields.add(field);
		} else {
			addTextField(paramName, paramLabel);
		}
	}

	protected void addGroupCheckBoxField(String paramName, String paramLabel,
			String[] options) {

		GroupCheckBoxField field = new GroupCheckBoxField(this, paramName,
				paramLabel, options);
		if (field.isConfigured()) {
			fields.add(field);
		} else {
			addTextField(paramName, paramLabel);
		}
	}

	protected void addGroupCheckBoxField(String paramName, String paramLabel,
			String[] options, int distribution) {

		GroupCheckBoxField field = new GroupCheckBoxField(this, paramName,
				paramLabel, options, distribution);
		if (field.isConfigured()) {
			fields.add(field);
		} else {
			addTextField(paramName, paramLabel);
		}
	}

	public boolean wasItModified() {
		return enabled && (modifiedFields.size() > 0);
	}

	public void refreshFields() {
		if (!enabled) {
			return;
		}

		// Each field rereads the segmentator's value and loses its highlight, then every pending
		// edit is dropped.
		for (int i = 0; i < fields.size(); i++) {
			((CustomField) fields.get(i)).receiveFromSegmentator();
			unemphasizeModification((CustomField) fields.get(i));
		}
		modifiedFields.clear();
		// The null check covers calls made before buildPanel has created the buttons.
		if (!autoRefreshing && jbtSave != null) {
			jbtSave.setEnabled(false);
			jbtReload.setEnabled(false);
		}
	}

	private boolean callSetMethod(String paramName) {

		if (!enabled) {
			return false;
		}
		return callSetMethod(getField(paramName));
	}

	private boolean callSetMethod(CustomField field) {

		if (!enabled) {
			return false;
		}

		// Rejects bad values before setMethods, whose parsing is not guarded.
		if (!field.validValue()) {
			return false;
		}

		boolean value = setMethods(field);
		if (!value) {
			return false;
		}

		if (!autoRefreshing) {
			// When not auto-refreshing the field must already be in modifiedFields, since the
			// index found there is removed, and the Save button must exist.
			modifiedFields.remove(modifiedFields.indexOf(field));
			unemphasizeModification(field);
			if (!autoRefreshing && (modifiedFields.size() == 0)) {
				jbtSave.setEnabled(false);
				jbtReload.setEnabled(false);
			}
		} else {
			// In auto mode each successful write stores every field and asks the controller to
			// persist.
			fullStoring();
		}
		return value;
	}

	private boolean callSetMethod(String paramName, String value) {

		CustomField field = getField(paramName);
		if (field == null || field.validValue(value)) {
			return false;
		}

		field.putValue(value);

		boolean ret = setMethods(field);
		if (!ret) {
			return false;
		}
		if (modifiedFields.indexOf(field) != -1) {
			modifiedFields.remove(modifiedFields.indexOf(field));
			unemphasizeModification(field);
		}
		if (!autoRefreshing && (modifiedFields.size() == 0)) {
			jbtSave.setEnabled(false);
			jbtReload.setEnabled(false);
		}

		return true;
	}

	private boolean setMethods(CustomField field) {

		String param = field.getValue();
		Class[] paramClass = new Class[1];
		Object[] params = new Object[1];

		// The target type comes from the field here, not from the getter lookup used by
		// updateSegmentator.
		paramClass[0] = (Class) field.getParamClass();
		// Parsing happens before the try, so a malformed value throws to the caller instead of
		// returning false.
		if (paramClass[0].equals(double.class)) {
			params[0] = Double.valueOf(param).doubleValue();
		} else if (paramClass[0].equals(int.class)) {
			params[0] = Integer.parseInt(param);
		} else if (paramClass[0].equals(byte.class)) {
			params[0] = Byte.valueOf(param).byteValue();
		} else if (paramClass[0].equals(short.class)) {
			params[0] = Short.valueOf(param).shortValue();
		} else if (paramClass[0].equals(long.class)) {
			params[0] = Long.parseLong(param);
		} else if (paramClass[0].equals(char.class)) {
			params[0] = Character.valueOf(param.charAt(0));
		} else if (paramClass[0].equals(boolean.class)) {
			params[0] = Boolean.valueOf(param).booleanValue();
		} else if (paramClass[0].equals(float.class)) {
			params[0] = Float.valueOf(param).floatValue();
		}

		// Stays false when the setter is missing, inaccessible or throws.
		boolean ret = false;
		try {
			segmentator.getClass().getMethod(setMethodPrefix + field.getParamName(),
					paramClass).invoke(segmentator, params);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	private String getMethods(CustomField field) {

		Class[] paramClass = null;
		Class paramClass2 = null;
		Object[] params = null;
		Object returnValue = null;
		String ret = null;

		paramClass2 = field.getParamClass();
		try {
			// Null parameter types and null arguments select and call the no-argument getter.
			returnValue = segmentator
					.getClass()
					.getMethod(getMethodPrefix + field.getParamName(),
							paramClass).invoke(segmentator, params);

			// The boxed result is turned back into text by the field's parameter class; any other
			// type, a missing getter or any exception leaves null.
			if (paramClass2.equals(double.class)) {
				ret = String.valueOf(((Double) returnValue).doubleValue());
			} else if (paramClass2.equals(int.class)) {
				ret = String.valueOf(((Integer) returnValue).intValue());
			} else if (paramClass2.equals(byte.class)) {
				ret = String.valueOf(((Byte) returnValue).byteValue());
			} else if (paramClass2.equals(short.class)) {
				ret = String.valueOf(((Short) returnValue).shortValue());
			} else if (paramClass2.equals(long.class)) {
				ret = String.valueOf(((Long) returnValue).longValue());
			} else if (paramClass2.equals(char.class)) {
				ret = String.valueOf(((Character) returnValue).charValue());
			} else if (paramClass2.equals(boolean.class)) {
				ret = String.valueOf(((Boolean) returnValue).booleanValue());
			} else if (paramClass2.equals(float.class)) {
				ret = String.valueOf(((Float) returnValue).floatValue());
			}
		} catch (Exception e) {
		}
		return ret;
	}

	protected String callGetMethod(CustomField field) {

		if (!enabled) {
			return null;
		}

		return getMethods(field);
	}

	public void fullStoring() {

		if (!enabled) {
			return;
		}

		// Each field saves its own value first, then the controller persists everything in one
		// call.
		for (int i = 0; i < fields.size(); i++) {
			((CustomField) fields.get(i)).storeInformation();
		}
		controller.permanentStoring();
	}

	public void setAutoRefreshing(boolean autoRefreshing) {
		this.autoRefreshing = autoRefreshing;
	}

	void fieldModified(CustomField field) {

		if (!enabled) {
			return;
		}

		try {
			// isInstance is false for null, so a null field is ignored.
			if (!Class.forName("renriria.gui.SegmentationControl.CustomField")
					.isInstance(field)) {
				return;
			}
		} catch (Exception e) {
			return;
		}

		// Entries are not checked for duplicates, so a field reported twice is queued twice.
		modifiedFields.add(field);
		if (!autoRefreshing) {
			// Needs buildPanel to have created the buttons when not auto-refreshing.
			jbtSave.setEnabled(true);
			jbtReload.setEnabled(true);
		}
		emphasizeModification(field);
	}

	public boolean workingInAutoRefreshingMode() {
		if (!enabled) {
			return false;
		}
		return autoRefreshing;
	}

	private void emphasizeModification(CustomField field) {

		if (!enabled) {
			return;
		}

		// The controller highlights the whole panel, the label turns red and the field adds its
		// own highlight; the label component must be a JLabel.
		controller.emphasizePanel(this);
		((JLabel) field.getLabelComponent()).setForeground(Color.RED);
		field.emphasizeModification();
	}

	private void unemphasizeModification(CustomField field) {

		if (!enabled) {
			return;
		}

		// Reverses each step of emphasizeModification: panel highlight, black label text, field
		// highlight.
		controller.unemphasizePanel(this);
		((JLabel) field.getLabelComponent()).setForeground(Color.BLACK);
		field.unemphasizeModification();
	}

	public Container getContainer() {
		return container;
	}
}
