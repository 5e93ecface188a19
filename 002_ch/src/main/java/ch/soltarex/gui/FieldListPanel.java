package ch.soltarex.gui;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.data.TableData;
import ch.soltarex.util.mcUtilChar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Form panel implementation
 */
public class FieldListPanel extends BasePanel implements TableData {

	private static final FormItem2[] EMPTY_FIELDS = new FormItem2[] {};
	/**
	 * Widget data keys caching the last pane height, content height and width cap; the constructor
	 * seeds them so the unboxing casts in adjustSize never meet null.
	 */
	private static final String HEIGHT_KEY = "sh";
	private static final String CHILD_HEIGHT_KEY = "ch";
	private static final String WIDTH = "w";
	private static final int MAX_WIDTH = Colors.maxFormWidth;
	private static final Integer MAX_WIDTH_VALUE = new Integer(Colors.maxFormWidth);
	/**
	 * One listener for all panels; per-panel state lives in the widget data, not in the listener.
	 */
	private static Listener sizeListener = new LayoutResizeListener();

	private int count;
	private String [] ids = ProtocolConstants.EmptyStringArray;
	private FormItem2[] fields = EMPTY_FIELDS;

	/**
	 * Adjust size of form components according to current width of shell
	 */
	private static void adjustSize(Event event) {
		if (event.widget instanceof ScrolledComposite) {
			ScrolledComposite scrolledPane = (ScrolledComposite)event.widget;
			// handle resize of scrolled pane in height
			int paneHeight = scrolledPane.getClientArea().height;
			// Layout runs only when the visible height changes; the page increment equals that
			// height so one page step scrolls a full view.
			if (paneHeight != ((Integer)scrolledPane.getData(HEIGHT_KEY)).intValue()) {
				scrolledPane.setData(HEIGHT_KEY, new Integer(paneHeight));
				scrolledPane.layout();
				scrolledPane.getVerticalBar().setPageIncrement(paneHeight);
			}
		} else {
			// Any other sender is taken to be a content composite with a GridLayout and its data
			// keys set.
			Composite content = (Composite)event.widget;
			ScrolledComposite scrolledPane = content.getParent() instanceof ScrolledComposite ? (ScrolledComposite)content.getParent() : null;
			if (scrolledPane != null) {
				// handle resize of content pane in height
				int contentHeight = content.computeSize(SWT.DEFAULT,SWT.DEFAULT).y;
				// A changed preferred height becomes the minimum height, so the pane scrolls when
				// the form is taller than the view.
				if (contentHeight != ((Integer)content.getData(CHILD_HEIGHT_KEY)).intValue()) {
					content.setData(CHILD_HEIGHT_KEY, new Integer(contentHeight));
					scrolledPane.setMinHeight(contentHeight);
					scrolledPane.layout();
				}
			}
			Point contentSize = content.getSize();
			GridLayout contentLayout = (GridLayout)content.getLayout();
			int maxWidth = ((Integer)content.getData(WIDTH)).intValue();
			// Content wider than the cap is centred by splitting the excess into margins: 800 wide
			// with a 600 cap gives 100 each side. A cap of 0 or less disables this.
			if (maxWidth > 0 && contentSize.x > maxWidth) {
				contentLayout.marginWidth = (contentSize.x - maxWidth)/2;
			} else {
				contentLayout.marginWidth = 0;
			}
		}
	}

	/**
	 * Add form item to form and grow array if necessary
	 */
	public void addField(String fieldId, FormItem2 formItem) {
		// Grows ids and fields together by 10 slots so they stay parallel; a duplicate id is
		// stored again, not replaced.
		if (ids.length <= count) {
			// build new array length 10 larger and copy values
			String [] newIds = new String [count+10];
			System.arraycopy(ids,0,newIds,0,count);
			ids = newIds;
			// build new array and copy values
			FormItem2 [] newFields = new FormItem2 [count+10];
			System.arraycopy(fields,0,newFields,0,count);
			fields = newFields;
		}
		ids[count] = fieldId;
		fields[count] = formItem;
		count++;
	}

	/**
	 * 	Get form item by id or null if not found
	 */
	public FormItem2 findField(String fieldId) {
		FormItem2 field = null;
		// Scans newest first, so with duplicate ids the last added field wins; fieldId must not be
		// null.
		for (int i=count-1;i>=0;i--) {
			if (fieldId.equals(ids[i])) {
				field=fields[i];
				break;
			}
		}
		return field;
	}

	/**
	 * Set maximum width of the content
	 */
	public void setMaxWidth(int maxWidth) {
		// Takes effect on the next resize; 0 removes the width cap.
		content.setData(WIDTH,new Integer(maxWidth));
	}

	public FieldListPanel(FieldDescriptor parent, BasePanel parentPanel,int numColumns, int expectedRowCount) {
		super(parent, parentPanel, numColumns, expectedRowCount);
		content.setData(CHILD_HEIGHT_KEY, ProtocolConstants.ZeroInteger);
		content.setData(WIDTH, MAX_WIDTH_VALUE);
		content.addListener(SWT.Resize, sizeListener);
		// Only a panel with a scroll pane gets the height key and the pane listener.
		if (scrollPane != null) {
			scrollPane.setData(HEIGHT_KEY, ProtocolConstants.ZeroInteger);
			scrollPane.addListener(SWT.Resize, sizeListener);
		}
	}

	/**
	 * Set field focus to supplied field
	 * 
	 * @param fld field to focus
	 */
	public void focusField(FormItem2 fld) {
		fld.setFocus();
	}

	/**
	 * Set field focus to named field or do nothing
	 * 
	 * @param name id of field to focus
	 */
	public void focusFieldByName(String name) {
		FormItem2 fld = findField(name);
		if (fld != null) fld.setFocus();
	}

	public void onFieldExit(FormItem2 sender) {
	}
	
	/**
	 * Validate one field.
	 *
	 * @param sender a field with validator to call
	 * @return true if value is okay ( in range )
	 */
	public boolean validateField(FormItem2 sender) {
		boolean isValid = true;
		if (sender.getType() == 11 && sender.getText().equals("xxx")) {
			MainFrame.instance.showMessage("Wrong value", SWT.ICON_ERROR);
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Set record state to indicate changeability of information
	 * 
	 * @param editable entities of record can be edited and committed to database
	 */
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		for (int i=count-1;i>=0;i--) {
			fields[i].setEditable(editable);
		}
		// Read-only moves focus to the content so no field keeps it; editable focuses the first
		// field when there is one.
		if (!editable) {
			content.setFocus();
		} else if ( count > 0 ) {
			fields[0].setFocus();
		}
	}

	/**
	 * Reset field values
	 */
	public void reset() {
		for (int i=count-1;i>=0;i--) {
			fields[i].setText("");
		}
	}

	// public implementation of interface TableData

	/**
	 * Find first row that has supplied value at given column.
	 */
	public int findRow2(String columnId, int initRow, String keyword, boolean exactMatch) {
		/* the result */
		int result = -1;
		// A form holds one record, so only row 0 can match and initRow is ignored. Both modes
		// ignore case; a prefix match fails when the value is shorter than the keyword, and an
		// empty keyword matches any value.
		if (hasColumn(columnId)) {
			String value = getField(0,columnId);
			if (exactMatch && keyword.equalsIgnoreCase(value) ||
			!exactMatch && keyword.regionMatches(true,0,value,0,keyword.length())) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Check if a column with supplied id exists
	 */
	public boolean hasColumn(String columnId) {
		return findField(columnId) != null;
	}

	/**
	 * Get the number of rows in record panel is 1.
	 */
	public int getRowCount() {
		// The row operations below are constants or no-ops because the form is always exactly one
		// row.
		return 1;
	}

	public void setRowCount(int count) {
		return;
	}

	/**
	 * Initialize rows and add one
	 */
	public void appendRow() {
		return;
	}

	/**
	 * Insert supplied row into internal list.
	 */
	public void insertRow(int row) {
		return;
	}

	/**
	 * Remove row from internal list.
	 */
	public void removeRow(int row) {
		return;
	}

	/**
	 * Remove all rows from view
	 */
	public void removeAllRows() {
		return;
	}

	/**
	 * Get the number of selected row currently selected from a view.
	 */
	public int getRow() {
		return 0;
	}

	/**
	 * Set the number of selected row in a view.
	 */
	public void setRow(int row) {
		return;
	}

	/**
	 * Set current rows field value to supplied value.
	 */
	public void setField(int row, String columnId,  String value) {
		FormItem2 field = findField(columnId);
		// Unknown columns are ignored; row is not used.
		if (field != null) field.setText(value);
	}

	/**
	 * Get current rows text value from field with supplied column id.
	 *
	 * @param row number of the table row
	 * @param columnId specifies column
	 */
	public String getField( int row, String columnId) {
		String text;
		FormItem2 field = findField(columnId);
		if (field != null) {
			text = field.getText();
		} else {
			// An unknown column yields an empty string.
			text = "";
		}
		return text;
	}

	/**
	 * Fill record form from supplied buffer.
	 *
	 * Form is namevalue list with unknown number of items
	 * and unknown item ids
	 *
	 * UUUUUUUUUUTTTTTTTTTT
	 * must be either
	 * IIIIIIIIII
	 * or
	 * UUUUUUUUUU
	 * which case it is blanked
	 */
	public void load(char mode, char [] buffer, int offset, int length) {
		int pos = offset;
		if (mode == 'I') pos = 2; // UU
		int [] tokens = mcUtilChar.tokenize(closeChar,buffer,pos,length);
		int fieldLen;
		int valueLen = tokens.length - 2;

		// get recentry field list
		String [] currentFields = mcUtilChar.fieldArrayOf (openChar,buffer,pos,tokens[1]-1);
		fieldLen = currentFields.length;
		// Without a value section, modes 'I' and 'O' blank every field and other modes keep the
		// current text.
		if (valueLen > 0) {
			String [] currentValues = mcUtilChar.fieldArrayOf (openChar,buffer,tokens[1],tokens[2]-1);
			// Values are padded with empty strings or cut to the id count so every matched index
			// is valid: ids a,b,c with values 1,2 leave c empty.
			if (currentValues.length != fieldLen) {
				// trim or extend value array
				String [] safeValues = new String [fieldLen];
				for (int i=currentValues.length;i<fieldLen;i++) safeValues[i] = "";
				System.arraycopy(currentValues,0,safeValues,0,currentValues.length > fieldLen ? fieldLen : currentValues.length);
				currentValues = safeValues;
			}
			for (int i=count-1;i>=0;i--) {
				int vidx = -1;
				for (int j=0;j<fieldLen;j++) {
					if (currentFields[j].equals(ids[i])) {
						vidx = j;
						break;
					}
				}
				if ( vidx > -1) {
					fields[i].setText(currentValues[vidx]);
				} else if (mode == 'I' || mode == 'O') {
					fields[i].setText("");
				}
			}
		} else if (mode == 'I' || mode == 'O') {
			// blank values
			for (int i=count-1;i>=0;i--) {
				fields[i].setText("");
			}
		}
	}

	/**
	 * Get text containing rows values in transfer format.
	 * Format of result:
	 * UU qqqq qqqq TTTTTTTTTT  where
	 *
	 * UU is prefix for 'U'pdate request ( request we use )
	 * qqqq is column ids of columns that might contain any text
	 * TTTTTTTTTT is text of columns in same order as their field ids
	 */
	public char [] getText() {
		// Output is openChar, closeChar, ids joined by openChar, closeChar, then texts joined by
		// openChar in the same order: ids a,b with texts x,y give open close a open b close x open
		// y.
		StringBuffer buffer = new StringBuffer();
		buffer.append(openChar);
		buffer.append(closeChar);
		for (int i=0;i<count;i++) {
			if (i>0) buffer.append(openChar);
			buffer.append(ids[i]);
		}
		buffer.append(closeChar);
		for (int i=0;i<count;i++) {
			if (i > 0) buffer.append(openChar);
			buffer.append(fields[i].getText());
		}
		int bufferLength = buffer.length();
		char[] result = new char[bufferLength];
		buffer.getChars(0,bufferLength,result,0);
		return result;
	}

	/**
	 * Get column ids all ready in the transfer send order.
	 */
	public String[] getColumnIds() {
		String [] result = new String[count];
		System.arraycopy(ids,0,result,0,count);
		return result;
	}

	/**
	 * Get the fields of the row rownum in an array .
	 *
	 * @param rownum is number of row to fetch fiels from ( only 0 is okay )
	 * @return array of strings with values not null
	 */
	public String[] getRowFields(int rownum) {
		String [] result = new String[count];
		for (int i=count-1;i>=0;i--) {
			// rownum is ignored; the single record is always returned.
			result[i] = fields[i].getText();
		}
		return result;
	}

	/**
	 * Attach parents content to some other TableData object
	 */
	public void attachView(TableData view) {
		for (int i=count-1;i>=0;i--) {
			// Copies every field into row 0 of the other view, matched by id.
			view.setField(0, ids[i], fields[i].getText());
		}
	}

	// accessor for the resize listener

	static void onResize(Event event) {
		adjustSize(event);
	}
}
