/*
 * Numeric keypad dialog that edits a number as text in a display label. One shared instance is
 * built at class load, and setup loads a value, hides keys by field type and opens it through
 * Dialog2. Each key or command reaches handleCommand, which either closes with a result or lets
 * applyKey rewrite the display string. The display text is the working state: every key reads it,
 * edits a copy and writes it back, and OK copies it into result.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

class CalculatorPad extends RecordPanel implements CommandHandler {
	/**
	 * These strings serve both as the button captions and as the ids that applyKey tests against.
	 */
	private static final String KEY_7 = "7";
	private static final String KEY_8 = "8";
	private static final String KEY_9 = "9";
	private static final String KEY_CLEAR = "C";
	private static final String KEY_4 = "4";
	private static final String KEY_5 = "5";
	private static final String KEY_6 = "6";
	private static final String KEY_BACKSPACE = "<=";
	private static final String KEY_1 = "1";
	private static final String KEY_2 = "2";
	private static final String KEY_3 = "3";
	private static final String KEY_DELETE = "DEL";
	private static final String KEY_0 = "0";
	private static final String KEY_DOT = ".";
	private static final String KEY_NEGATE = "+/-";

	private static CalculatorPad instance = new CalculatorPad();
	private Dialog2 dialog;
	private Label display;
	private Button negateButton;
	private Button dotButton;
	private Listener listener;

	static {
		instance.disposed = true;
	}

	public static CalculatorPad getInstance() {
		return instance;
	}

	private CalculatorPad() {
		super(null, null, 1, 4);
		setMaxWidth(240);
		dialog = Dialog2.getDefault();
		commandNames = Dialog2.okCancelDeleteCommands;
		// Equal column widths keep the four keys in each row the same size.
		contentLayout.makeColumnsEqualWidth = true;

		display = new Label(content, SWT.BORDER | SWT.RIGHT);
		display.setFont(Colors.numberFont);
		// An empty tab list makes Tab traversal skip every control in the content area.
		content.setTabList(new Control[0]);
		GridData data = new GridData();
		// Spanning all four columns puts the display on its own row above the key grid.
		data.horizontalSpan = 4;
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		display.setLayoutData(data);

		createKeyButton(KEY_7);
		createKeyButton(KEY_8);
		createKeyButton(KEY_9);
		createKeyButton(KEY_CLEAR);

		createKeyButton(KEY_4);
		createKeyButton(KEY_5);
		createKeyButton(KEY_6);
		createKeyButton(KEY_BACKSPACE);

		createKeyButton(KEY_1);
		createKeyButton(KEY_2);
		createKeyButton(KEY_3);
		createKeyButton(KEY_DELETE);

		// row 4
		createKeyButton(KEY_0);
		dotButton = createKeyButton(KEY_DOT);
		// The blank label fills the third column of the last row so that the negate key lands in
		// the fourth.
		new Label(content, SWT.NONE); // empty cell
		negateButton = createKeyButton(KEY_NEGATE);
	}

	private Button createKeyButton(String text) {
		Button button = new Button(content, SWT.PUSH | SWT.BORDER);
		GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		data.horizontalIndent = 1;
		button.setLayoutData(data);
		button.setText(text);
		button.setFont(Colors.numberFont);
		// Every key shares the dialog's listener, so Dialog2 dispatches the presses rather than
		// this class.
		button.addListener(SWT.Selection, dialog.getListener());
		return button;
	}

	/**
	 * Type 15 hides both the dot and the sign, type 5 hides only the dot, and type 18 hides only
	 * the sign. An empty value shows as "0", and value must not be null.
	 */
	public void setup(int type, String title, String value) {
		this.title = title;
		result = value;
		if (value.length() == 0)
			display.setText("0");
		else
			display.setText(value);

		if (type == 15 || type == 5) {
			dotButton.setVisible(false);
		} else {
			dotButton.setVisible(true);
		}
		if (type == 18 || type == 15) {
			negateButton.setVisible(false);
		} else {
			negateButton.setVisible(true);
		}

		dialog.open(this);
	}

	@Override
	public int handleCommand(String id) {
		command = id;
		if (id.equals("CmdOkx")) {
			result = display.getText();
			// A trailing dot is completed, so "12." is returned as "12.0".
			if (result.endsWith(".")) {
				result =result + "0";
			}
			dialog.close();
		} else if (id.equals("CmdDel")) {
			// Delete closes with an empty result instead of keeping the display text.
			result = "";
			dialog.close();
		} else if (id.equals("CmdCan")) {
			dialog.close();
		} else {
			applyKey(id);
		}
		// Every command returns 0, whether it closes the dialog or only edits the display.
		return 0;
	}

	/**
	 * Shifts every character after idx one place left and drops the last one. With idx at the end,
	 * only the truncation runs. The buffer must not be empty, since setLength(-1) throws.
	 */
	private void deleteCharAt(StringBuffer text, int idx) {
		int length = text.length();
		for (int i = idx; i < length - 1; i++) {
			text.setCharAt(i, text.charAt(i + 1));
		}
		text.setLength(length - 1);
	}

	private void applyKey(String id) {
		StringBuffer text = new StringBuffer(display.getText());

		char c = id.charAt(0);
		// Digits are appended, and the leading-zero trim below turns "0" followed by 5 into "5".
		if (c >= '0' && c <= '9') {
			text.append(c);
		} else if (id == KEY_CLEAR) {
			text.setLength(0);
			text.append('0');
		} else if (id == KEY_BACKSPACE) {
			// Backspace on "-5" leaves "-", which the sign check replaces with "0". On "7" it
			// leaves "", which is refilled with "0".
			int length = text.length();
			deleteCharAt(text, length - 1);
			if (length == 1) {
				// if there is nothing left in buffer, fill with <0>
				text.append('0');
			} else if (length == 2 && text.charAt(0) == '-') {
				// if there is the sign and nothing else left in buffer, fill with <0>
				text.setLength(0);
				text.append('0');
			}
		} else if (id == KEY_DELETE) {
			int length = text.length();
			// Delete removes the first digit and skips a leading sign. "-5.3" becomes "-.3", and a
			// zero is then inserted to give "-0.3". "-5" becomes "0", and "5" also becomes "0".
			if (text.charAt(0) == '-') {
				deleteCharAt(text, 1);
				if (length == 2) {
					text.setLength(0);
					text.append('0');
				} else if (text.charAt(1) == '.') {
					text.insert(1, '0');
				}
			} else {
				deleteCharAt(text, 0);
				if (length == 1) {
					text.append('0');
				}
			}
		} else if (id == KEY_NEGATE) {
			// Negating "0" gives "-0", and a following 7 then makes "-07", which the trim turns
			// into "-7".
			if (text.charAt(0) == '-') {
				deleteCharAt(text, 0);
			} else {
				text.insert(0, '-');
			}
		} else if (id == KEY_DOT) {
			// The dot is added only if the text does not contain one yet.
			boolean dotFound = false;
			int i = 0;
			int end = text.length();
			while (i < end) {
				if (text.charAt(i) == '.') {
					dotFound = true;
				}
				i++;
			}
			if (!dotFound) {
				text.append('.');
			}
		}

		// trim leading zero
		if (text.length() == 2 && text.charAt(0) == '0' && text.charAt(1) != '.') {
			// A zero before a digit is dropped when the text has length 2 or 3: "05" becomes "5"
			// and "-07" becomes "-7", while "0." and "-0." keep their zero.
			deleteCharAt(text, 0);
		} else // if the input starts with -0, the 0 is removed
		if (text.length() == 3 && text.charAt(0) == '-' && text.charAt(1) == '0' && text.charAt(2) != '.') {
			deleteCharAt(text, 1);
		}
		display.setText(text.toString());
	}
}
