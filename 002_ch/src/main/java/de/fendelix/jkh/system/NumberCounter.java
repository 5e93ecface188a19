/*
 * Hands out persistent running numbers, each kept as one column of the single row in the counter
 * table. Every new value is written back at once, so the next call, even from a new run, continues
 * from it.
 */
package de.fendelix.jkh.system;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.FieldDescriptor;

public class NumberCounter
	{
	private static NumberCounter	m_hInstance = null;

	private final int	c_iMaxValue = 99999999;
	private int	m_iValue;
	private TableHandle	m_hTable;

	public static NumberCounter getInstance(FieldDescriptor fd)
		{
		if (m_hInstance == null)
			m_hInstance = new NumberCounter(fd);
		return m_hInstance;
		}

	private NumberCounter(FieldDescriptor fd)
		{
		m_iValue = 0;
		m_hTable = TableHandle.open(SystemKeys.CounterTableName);
		m_hTable.activate();
		//if this table is empty, add a row for the counters
		if (m_hTable.getRowCount() == 0)
			m_hTable.appendRow();
		// All counters live in row 0, so the cursor stays there for every later read and write.
		m_hTable.setRow(0);
		}

	public String nextValue(String sField)
		{
		return nextLimitedValue(sField, c_iMaxValue);
		}

	public String nextLimitedValue(String sField, int iMaxValue)
		{
		m_iValue = m_hTable.getCurrentInt(sField);
		try
			{
			m_iValue++;
			}
		catch (Exception exc)
			{
			m_iValue = 0;
			}

		// Wraps to 1, not 0: with a limit of 99 and a stored 99, the value becomes 100 and then 1,
		// which is saved and returned.
		if (m_iValue > iMaxValue)
			m_iValue = 1;
		saveValue(sField);
		return String.valueOf(m_iValue);
		}

	public void resetValue(String sField)
		{
		m_iValue = 0;
		saveValue(sField);
		}

	private void saveValue(String sField)
		{
		m_hTable.setCurrentField(sField, String.valueOf(m_iValue));
		m_hTable.write();
		}

	}
