package gui;

import java.awt.Component;

import org.jdesktop.swingx.JXTipOfTheDay;
import org.jdesktop.swingx.tips.DefaultTip;
import org.jdesktop.swingx.tips.DefaultTipModel;

/**
 * Singleton to manage a single instance of the tip of the day: Handling of the
 * parent component and the welcome screen state.
 */
public final class TipOfTheDay {
	/**
	 * One dialog shared by all callers. It is created on the first show and reused afterwards;
	 * nothing synchronizes access to it.
	 */
	private static JXTipOfTheDay tipOfTheDay;

	private TipOfTheDay() {
		// do nothing
	}

	/**
	 * The preferred method to show the tip of the day: if it's not showing,
	 * shows it.
	 * 
	 * @param parentComponent
	 *            the parent, that is nearest frame/desktop member will become
	 *            the owner of the tip of the day.
	 */
	public static void show(Component parentComponent) {
			// The parent is used only as the owner passed to showDialog; create ignores it.
			if (tipOfTheDay == null) {
				tipOfTheDay = create(parentComponent);
			}

			if (!tipOfTheDay.isShowing()) {
				tipOfTheDay.showDialog(parentComponent);
			}

	}

	/**
	 * Always shows the tip of the day unless it is already showing.
	 * 
	 * 
	 * @param parentComponent
	 *            the parent, that is nearest frame/desktop member will become
	 *            the owner of the tip of the day.
	 */
	public static void show(Component parentComponent, boolean force) {
			// The force flag is not read, so this overload behaves exactly like show(Component).
			if (tipOfTheDay == null) {
				tipOfTheDay = create(parentComponent);
			}

			if (!tipOfTheDay.isShowing()) {
				tipOfTheDay.showDialog(parentComponent);
			}

	}

	private static JXTipOfTheDay create(Component parentComponent) {
			JXTipOfTheDay tipOfTheDay = null;
			// The array size must match the ten assignments below, or null entries become tips.
			// Each tip uses the same string as its name and its text.
			String message[] = new String[10];
			
			message[0] = CONST.ABOUT_DESC1;
			message[1] = CONST.ABOUT_DESC2;
			message[2] = CONST.ABOUT_DESC3;
			message[3] = CONST.ABOUT_DESC4;
			message[4] = CONST.ABOUT_DESC5;
			message[5] = CONST.ABOUT_DESC6;
			message[6] = CONST.ABOUT_DESC7;
			message[7] = CONST.TITLE_DETAIL;
			message[8] = CONST.TITLE_RESEARCH;
			message[9] = CONST.TITLE_WHAT_IS_JAVA;
			
			DefaultTipModel model = new DefaultTipModel();
			for (String tip : message) {
				model.add(new DefaultTip(tip, tip));
			}
			// Tips are shown in the order they were added to the model.
			tipOfTheDay = new JXTipOfTheDay(model);

		return tipOfTheDay;
	}

}
