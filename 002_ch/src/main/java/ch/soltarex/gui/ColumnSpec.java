/*
 * Describes one display column: label, width, editability, format string and alignment, on top of
 * the id and type held by FieldBase. Every constructor leads into the seven-argument one. That
 * constructor runs applyFormat to derive precision, scale or maxLength from the type and format,
 * and picks an alignment from the type when -1 is given. copy rebuilds a column through that same
 * constructor.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.FieldBase;

/**
 * ColumnSpec describes the format and behavior of a column for display.
 */
public class ColumnSpec extends FieldBase {

	private String label;
	private int width;
	private boolean editable;
	private String format;
	private int align; // derived alignment, public getAlign

	private int precision;
	private int scale;
	private int maxLength;

	// 0: left, 1: center, 2: right, -1: default
	private static int parseAlignment(String alignment) {
		// Unrecognized strings fall through and yield 0, the same as "left".
		int align = 0;

		if (alignment.equals("left"))
			align = 0;
		else if (alignment.equals("center"))
			align = 1;
		else if (alignment.equals("right"))
			align = 2;
		else if (alignment.equals("default"))
			align = -1;

		return (align);
	}
    
	// Properties:

	public String getLabel() {
		return (label);
	}

	/**
	 * An empty label yields an empty string and a null bundle yields the raw label; otherwise the
	 * label is the bundle key, with "?" passed as the second argument.
	 */
	public String getLocalizedLabel(ConfigBundle cb) {
		if (label.length() == 0)
			return ("");
		else if (cb == null) return label;
		else return cb.getString(label, "?");
	}

	public void setLabel(String label) {
		if (label.equals(id)) id = label;
		this.label = label;
	}

	public int getWidth() {
		return (width);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isEditable() {
		return (editable);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getFormat() {
		return (format);
	}

	// sets the format and derives precision and scale from the field type
	public void applyFormat(String format) {

		this.format = format;

		// The switch seeds precision and scale per type code before the format string can override
		// them; other types keep their current values, 0 on a new column.
		switch (type) {
		case 5:
		case 15:
			precision = 5;
			break;

		case 8:
		case 18:
			precision = 5;
			scale = 3;
			break;

		case 91:
			precision = 1;
			break;

		case 92:
			precision = 5;
			break;

		case 102:
			precision = 1;
			scale = 2;

		default:
			break;
		}

		// precision and scale separated by ';'

		if (format != null && format.length() > 0) {
			// For types with a seeded precision the format is "p", "p;s" or ";s": type 8 with
			// "7;2" gives precision 7 and scale 2, "7" keeps scale 3, and ";4" keeps precision 5
			// and sets scale 4. A non-numeric part throws NumberFormatException out of this
			// method.
			char fc = format.charAt(0);
			if (precision > 0) {
				int si = format.indexOf(';');
				if (si == -1)
					precision = Integer.parseInt(format);

				if (si > 0)
					precision = Integer.parseInt(format.substring(0, si));

				if (si != -1 && si < format.length() - 1) {
					scale = Integer.parseInt(format.substring(si + 1));
				}
			} else if (type == 0
					&& ('0' <= fc && fc <= '9')) {
				// for a string type field allow a simple maxlength format
				try {
					// A type 0 format starting with a digit, such as "40", becomes maxLength 40
					// and clears the format; if parsing fails, the format stays as given.
					maxLength = Integer.parseInt(format);
					this.format = null;
				} catch (NumberFormatException e) {
					// stay with current format
				}
			}
		}
	}

	public int getAlign() {
		return align;
	}

	// methods:

	public String getRawFormat() {
		return (format);
	}

	public int getPrecision() {
		return (precision);
	}

	public int getScale() {
		return (scale);
	}

	public int getMaxLength() {
		return (maxLength);
	}

	// constructors:

	public ColumnSpec(String label, int type, int width, boolean editable) {
		this(label, type, width, editable, null, -1, null);
	}

	public ColumnSpec(String label, int type, int width, boolean editable,
			String format) {
		this(label, type, width, editable, format, -1, label);
	}

	public ColumnSpec(String label, int type, int width, boolean editable,
			String format, String alignment, String id) {
		this(label, type, width, editable, format, parseAlignment(alignment), id);
	}

	public ColumnSpec(String label, int type, int width, boolean editable,
			String format, int alignment, String id) {
		// A null id makes the label the id.
		super((id == null ? label : id), type); // label as default id

		this.label = label;
		this.width = width;
		this.editable = editable;

		applyFormat(format);

		// Default alignment follows the type: one group of codes centers, another right-aligns,
		// and type 0 centers only up to width 50, so width 30 centers and width 80 aligns left.
		if (alignment == -1) { // define default alignment
			switch (type) {

			case -7:
			case 91:
			case 92:
			case 109:
				this.align = 1;
				break;

			case 5:
			case 8:
			case 15:
			case 18:
			case 102:
				this.align = 2;
				break;

			default:
				if (type == 0 && width <= 50)
					this.align = 1;
				else
					this.align = 0;
			}
		} else
			this.align = alignment;
	}

	public ColumnSpec(String label, int type, int width) {
		this(label, type, width, false, null);
	}

	public ColumnSpec(String label, int type) {
		this(label, type, 0);
	}

	public ColumnSpec(String label, int type, int width, String id) {
		this(label, type, width, false, null, -1, id);
	}

	public ColumnSpec copy() {
		// align is passed explicitly, so no default is derived again. maxLength is copied because
		// a format used as a maximum length was cleared to null and would not yield it again;
		// precision and scale are rebuilt from format.
		ColumnSpec c = new ColumnSpec(label, getType(), width, editable, format, align, getId());
		c.maxLength = maxLength;
		return(c);
	}
}
